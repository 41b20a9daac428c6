/*
 * Fetches and caches the logged-in member's profile, hands it to callbacks and mirrors parts of it
 * into OneSignal tags. getMemberInfo either reuses the cached member or, when forced or nothing is
 * cached, sends a member request, which runs only while ActivityResultRouter reports a login. A
 * response is parsed with Gson, stored, pushed to OneSignal, passed to GAUtil.setUserId and then
 * given to the callback. A single tokenListener, set beforehand, hears the request's prepare,
 * completion and failure hooks. reset, called on logout, cancels the request and drops the cache.
 */
package com.teltatro.friday.fragments.helpers.common;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.teltatro.friday.R;
import com.teltatro.friday.activities.application.FridayApplication;
import com.teltatro.friday.beans.custombeans.ApiError;
import com.teltatro.friday.beans.custombeans.GetMember;
import com.teltatro.friday.endpoints.MemberUrls;
import com.teltatro.friday.network.request.ApiRequest;
import com.teltatro.friday.network.request.builder.UrlBuilder;
import com.teltatro.friday.utils.GAUtil;
import com.teltatro.friday.utils.Logger;
import com.onesignal.OneSignal;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Callback registry which is used for handling callbacks.
 */
public class CallbackRegistry {

	public interface GetMemberCallback {

		void onMemberLoaded(GetMember member);
	}

	public interface TokenListener {

		void onFinish();
	}

	public interface ProfileListener extends TokenListener {

		void onProfileLoaded();
	}

	private static final CallbackRegistry instance;
	/**
	 * The request in flight, kept so cancelMemberRequest can stop it.
	 */
	private ApiRequest<String> memberRequest;
	private final Logger logger;

	/**
	 * Null until a response is parsed, and again after reset.
	 */
	private GetMember member;
	/**
	 * One listener shared by all requests; a later setTokenListener replaces the earlier one.
	 */
	private TokenListener tokenListener;

	static {
		instance = new CallbackRegistry();
	}

	private CallbackRegistry() {
		logger = Logger.forClass(getClass());
	}

	public static CallbackRegistry getInstance() {
		return instance;
	}
	
	/**
	 * Any value other than "female", including null, maps to the male tag.
	 */
	private String getGenderTag(String gender) {
		Context context = FridayApplication.getAppContext();
		if ("female".equals(gender)) {
			return context
					.getString(R.string.one_signal_tag_key_gender_female);
		}

		return context.getString(R.string.one_signal_tag_key_gender_male);
	}

	/**
	 * Takes the first part of a date split on '-', but only when there are exactly three parts:
	 * "1990-05-01" gives "1990", while "1990-05" or null gives an empty string.
	 */
	private String getBirthYear(String birthDay) {
		String birthYear = "";
		if (birthDay == null || TextUtils.isEmpty(birthDay)) {
			return birthYear;
		}
		String[] splitArray = birthDay.split("-");
		if (splitArray.length == 3) {
			birthYear = splitArray[0];
			logger.info("os tags - year: " + birthYear);
		}

		return birthYear;
	}

	/**
	 * Actually perform a member info get request.
	 * 
	 * @param context
	 *            Context
	 * @param callback
	 *            CallbackRegistry.GetMemberCallback
	 */
	private void sendMemberRequest(final Context context,
			final GetMemberCallback callback) {
		logger.info("Invoke_GetMemberInfo");
		// When not logged in, no request is sent and the callback is never called.
		if (ActivityResultRouter.getInstance(context).isLoggedIn()) {
			memberRequest = new ApiRequest<String>(context, UrlBuilder
					.buildUrlWithPath(MemberUrls.memberPath, null),
					String.class, 0, true, false) {

				// onProfileLoaded fires from the request's prepare hook rather than after the
				// response; a plain TokenListener is skipped here.
				@Override
				public void prepare() {
					super.prepare();
					if (tokenListener != null
							&& tokenListener instanceof ProfileListener) {
						((ProfileListener) tokenListener).onProfileLoaded();
					}
				}

				@Override
				public void onApiError(ApiError error) {
					super.onApiError(error);
					log.error("GetMember_Info_Failed >> "
							+ error.getMessage());
				}

				@Override
				public void onResult(String resultJasonStr) {
					if (!TextUtils.isEmpty(resultJasonStr)) {
						log.info("GetMemberInfo_Success >> "
								+ resultJasonStr);
					}

					// If Gson throws, member keeps its previous value and that value still goes to
					// the callback; if a later step throws, member is already replaced. Any
					// exception is only printed.
					try {
						member = new Gson().fromJson(resultJasonStr, GetMember.class);
						addOneSignalTags(member);
						GAUtil.setUserId(member.getMemberId());
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (callback != null) {
						callback.onMemberLoaded(member);
					}
				}

				// tokenListener.onFinish is called from both onComplete and onFailed.
				@Override
				public void onComplete() {
					super.onComplete();
					log.info("GetMember_Info_Success");
					if (tokenListener != null) {
						tokenListener.onFinish();
					}
				}

				@Override
				public void onFailed() {
					super.onFailed();
					log.error("GetMember_Info_Error");
					if (tokenListener != null) {
						tokenListener.onFinish();
					}
				}
			};
			memberRequest.send(context);
		}
	}

	public CallbackRegistry setTokenListener(TokenListener tokenListener) {
		this.tokenListener = tokenListener;
		return this;
	}

	/**
	 * Sends a request whenever logged in, ignoring the cache, with no callback.
	 */
	public void getMemberInfo(Context context) {
		sendMemberRequest(context, null);
	}

	public void getMemberInfo(Context context, GetMemberCallback callback) {
		getMemberInfo(context, callback, false);
	}

	/**
	 * A non-null context sends a request when forceRefresh is set or nothing is cached; otherwise
	 * the callback gets the cache directly. Example: context null, member null, callback set: the
	 * third branch passes null to the callback.
	 */
	public void getMemberInfo(Context context, GetMemberCallback callback,
			boolean forceRefresh) {
		if ((context != null) && forceRefresh) {
			sendMemberRequest(context, callback);
		} else if (context != null && member == null) {
			sendMemberRequest(context, callback);
		} else if (callback != null) {
			callback.onMemberLoaded(member);
		} else {
			logger.debug("updateMemberInfo() can't be handled.");
		}
	}

	/*
	 * Sync the OneSignal tags with the given member info.
	 */
	public void addOneSignalTags(final GetMember member) {
		// Tags are read asynchronously; tagsAvailable collects only keys that are missing or
		// differ into one object and sends it in a single sendTags call. A null tag object counts
		// as every key missing.
		OneSignal.getTags(new OneSignal.GetTagsHandler() {

			@Override
			public void tagsAvailable(JSONObject tag) {
				try {
					Context context = FridayApplication.getAppContext();
					JSONObject setTagObj = new JSONObject();

					logger.info("os tags: " + tag);

					// memberId
					if ((tag != null && tag.has(FridayApplication
							.getAppContext()
							.getString(R.string.one_signal_tag_key_memberId)))) {
						if (tag.has(context
								.getString(R.string.one_signal_tag_key_memberId))) {
							// member id is different in the local side and
							// OneSignal side
							if (!tag.getString(
									context.getString(R.string.one_signal_tag_key_memberId))
									.equals(member
											.getMemberId())) {
								setTagObj
										.put(context
												.getString(R.string.one_signal_tag_key_memberId),
												member.getMemberId());
							}
						}
					} else {
						// tag not set yet
						setTagObj.put(
								context.getString(R.string.one_signal_tag_key_memberId),
								member.getMemberId());
					}

					// gender
					if ((tag != null && tag.has(context
							.getString(R.string.one_signal_tag_key_gender)))) {
						// Gender is put in both branches, so it is sent on every sync even when
						// unchanged.
						if (tag.has(context
								.getString(R.string.one_signal_tag_key_gender))) {
							setTagObj.put(
									context.getString(R.string.one_signal_tag_key_gender),
									getGenderTag(member.getGender()));
						}
					} else {
						setTagObj.put(
								context.getString(R.string.one_signal_tag_key_gender),
								getGenderTag(member.getGender()));
					}
					
					
					 //birthday_year
					 if ((tag != null && tag.has(context
					 .getString(R.string.one_signal_tag_key_birthdayYear)))) {
					 // local birthDay is different from OneSignal tags birthDay
					  if (tag.has(context
							 .getString(R.string.one_signal_tag_key_birthdayYear))) { 
							// An empty birth year is compared and sent like any other value, so a
							// member without a three-part birthday can get an empty tag.
							if (!tag.getString(
										context
										.getString(R.string.one_signal_tag_key_birthdayYear))
											.equals(getBirthYear(member.getBirthday()))) { 
								setTagObj .put(context
							    .getString(R.string.one_signal_tag_key_birthdayYear),
							    getBirthYear(member.getBirthday())); 
							} }
							} else {
						 // tag not set yet
							setTagObj.put(context
									.getString(R.string.one_signal_tag_key_birthdayYear),
									getBirthYear(member.getBirthday()));
					}
					 

					// county
					if ((tag != null && tag.has(context
							.getString(R.string.one_signal_tag_key_addressCounty)))) {

						if (tag.has(context
								.getString(R.string.one_signal_tag_key_addressCounty))) {
							// A member with no address leaves the county tag as it is.
							if (member.getAddress() != null && !tag.getString(
									context.getString(R.string.one_signal_tag_key_addressCounty))
									.equals(member.getAddress().getCounty())) {
								setTagObj
										.put(context
												.getString(R.string.one_signal_tag_key_addressCounty),
												member.getAddress().getCounty());
							}
						}
					} else {
						// A member with no address sends no county tag.
						if (member.getAddress() != null) {
							setTagObj.put(
									context.getString(R.string.one_signal_tag_key_addressCounty),
									member.getAddress().getCounty());
						}
					}

					// Sent even when the object is empty.
					OneSignal.sendTags(setTagObj);

				} catch (JSONException e) {
					// Only JSONException is caught, and the tags collected before it are not sent.
					e.printStackTrace();
				}
			}
		});
	}

	public CallbackRegistry clearTokenListener() {
		tokenListener = null;
		return this;
	}

	/**
	 * Cancel member info request.
	 */
	public void cancelMemberRequest() {
		// Nulling the field keeps a second call from cancelling the same request.
		if (memberRequest != null) {
			logger.info("GetMemberInfo_Invoke_Cancel");
			memberRequest.cancel();
			memberRequest = null;
		}
	}

	/**
	 * Reset member info when logged out.
	 */
	public void reset() {
		cancelMemberRequest();
		// With member null, the next getMemberInfo with a context sends a new request instead of
		// reusing the cache.
		member = null;
	}
}
