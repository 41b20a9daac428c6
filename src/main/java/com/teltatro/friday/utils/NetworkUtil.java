/*
 * Interprets network failures and device connectivity for the app's screens. getApiError turns a
 * Volley error into an ApiError, maps HTTP statuses through getErrorStringRes to toast messages or
 * opens a login prompt via showLoginRequired, and returns the ApiError only when the caller should
 * still handle it, otherwise null. isOnline, isNotWifi and isWifiApEnabled query the system
 * connectivity and Wi-Fi services. Callers of getApiError must pass a FragmentActivity as context
 * whenever a 403 or a 400 with code "100102" can occur, since the login prompt casts to it.
 */
package com.teltatro.friday.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.support.v4.app.FragmentActivity;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.teltatro.friday.R;
import com.teltatro.friday.activities.CartFinishActivity;
import com.teltatro.friday.activities.CartFinishSuggestionsActivity;
import com.teltatro.friday.activities.CartOrderActivity;
import com.teltatro.friday.activities.LoginActivity;
import com.teltatro.friday.activities.OrderActivity;
import com.teltatro.friday.activities.SaleActivity;
import com.teltatro.friday.beans.custombeans.ApiError;
import com.teltatro.friday.dialogs.base.ConfirmDialog2;
import com.teltatro.friday.dialogs.base.DialogBuilder;
import com.teltatro.friday.dialogs.base.DialogListener;
import com.teltatro.friday.fragments.helpers.common.ActivityResultRouter;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class NetworkUtil {
	private static Logger log = Logger.forClass(NetworkUtil.class);

	/**
	 * HTTP 상태 코드에 맞는 오류 문자열 리소스
	 */
	public static int getErrorStringRes(int status) {
		int res;
		// Example: 405 shares the forbidden message with 403, and any unlisted status such as 404
		// or 502 falls to the not-found message.
		switch (status) {
		case 400:
			res = R.string.error_http_bad_request;
			break;
		case 401:
			res = R.string.error_http_unauthorized;
			break;
		case 403:
		case 405:
			res = R.string.error_http_forbidden;
			break;
		case 408:
			res = R.string.error_socket_timeout;
			break;
		case 500:
			res = R.string.error_http_internal_error;
			break;
		default:
			res = R.string.error_http_not_found;
			break;
		}

		return res;
	}

	public static ApiError getApiError(Context context, com.google.gson.Gson mGson, VolleyError error) {
		ApiError err = null;
		// 400 is the fallback when networkResponse is missing: the resulting NullPointerException
		// lands in the catch, which then toasts the bad-request message.
		int statusCode = 400;

		try {
			statusCode = error.networkResponse.statusCode;
			log.debug("Status Code: " + statusCode);

			String json = new String(error.networkResponse.data, HttpHeaderParser.parseCharset(error.networkResponse.headers));

			log.debug("ApiError json: " + json);

			// If the body is empty, Gson yields null and setStatusCode throws, which also ends in
			// the catch with a toast for the real status.
			err = mGson.fromJson(json, ApiError.class);
			err.setStatusCode(statusCode);

			if (statusCode >= 400) {

				int res = error.networkResponse.statusCode;

				// A 403 shows the login prompt, and null tells the caller there is nothing left to
				// handle.
				if(statusCode == 403){

					showLoginRequired(context);
					err = null;
				}
				else if(statusCode == 400){

					// Only code "100102" on a 400 triggers login; any other 400 returns the parsed
					// ApiError so the caller can show its message, and a null code throws into the
					// catch.
					if(err.getCode().equals("100102") ){
						showLoginRequired(context);
						err = null;
					}

				}
				else {
					// Every other status of 400 or above, for example 500, gets a generic toast
					// and null.
					UiUtils.showToast(context, context.getString(getErrorStringRes(res)));
					err = null;
				}

			} else {
				log.debug("NetworkUtil::getApiError()-apiError.getStatusCode(): " + err.getStatusCode() + "\n");
				log.debug("NetworkUtil::getApiError()-apiError.getStatus(): " + err.getStatus() + "\n");
				log.debug("NetworkUtil::getApiError()-apiError.getCode(): " + err.getCode() + "\n");
				log.debug("NetworkUtil::getApiError()-apiError.getMessage(): " + err.getMessage() + "\n");
			}

		} catch (Exception e) {
			e.printStackTrace();

			// Uses whatever statusCode was read before the failure, so a parse error on a 500
			// response still shows the internal-error text.
			UiUtils.showToast(context, context.getString(getErrorStringRes(statusCode)));
			err = null;
		}

		return err;
	}

	public static boolean isOnline(Context context) {
		boolean online = false;
		if (context != null) {
			ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo netInfo = cm.getActiveNetworkInfo();
			// A network that is still connecting counts as online, so this can be true before
			// traffic can flow.
			online = netInfo != null && netInfo.isConnectedOrConnecting();
		}
		return online;
	}

	public static boolean isNotWifi(Context context) {
		if (context != null) {
			ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			// Returns true for a null context or no active network as well as for mobile data, so
			// it means "not on Wi-Fi" rather than "on mobile".
			if (info != null && info.getType() == ConnectivityManager.TYPE_WIFI) {
				return false;
			}
		}
		return true;
	}

	public static boolean isWifiApEnabled(Context context) {
		boolean enabled = false;

		if (context != null) {
			WifiManager wifi_service = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			// The hotspot check is found by name among the runtime class's declared methods and
			// invoked with no arguments; if none matches, enabled stays false, and a failed invoke
			// leaves the previous value.
			for (Method method : wifi_service.getClass().getDeclaredMethods()) {
				if (method.getName().equals("isWifiApEnabled")) {
					try {
						enabled = (Boolean) method.invoke(wifi_service);
					} catch (IllegalArgumentException | IllegalAccessException | InvocationTargetException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return enabled;
	}

	private static void showLoginRequired(final Context context) {

		// Precondition: context must be a FragmentActivity, otherwise this cast throws
		// ClassCastException before any dialog appears.
		final FragmentActivity activity = (FragmentActivity) context;

		ActivityResultRouter.getInstance(context).clearCallbacks();

		DialogBuilder dialogBuilder = new ConfirmDialog2((FragmentActivity) context,
														context.getString(R.string.action_title),
														context.getString(R.string.error_no_token),
														context.getString(R.string.action_ok),
														"");
		dialogBuilder.setCancelable(false);

		// For these five screens the positive click passes the dialog to the activity through
		// setDialog and starts LoginActivity for result with request code 1, so the same activity
		// receives the result when login ends.
		if(activity instanceof CartOrderActivity){

			dialogBuilder.showWithListener(new DialogListener() {
				@Override
				public void onPositiveClick (Dialog dialog){
					((CartOrderActivity) activity).setDialog(dialog);
					Intent intent = new Intent(context, LoginActivity.class);
					activity.startActivityForResult(intent, 1);
				}

				@Override
				public void onNegativeClick (Dialog dialog){
					// do nothing
				}
			}, true);

		}
		else if(activity instanceof CartFinishActivity){

			dialogBuilder.showWithListener(new DialogListener() {
				@Override
				public void onPositiveClick (Dialog dialog){
					((CartFinishActivity) activity).setDialog(dialog);
					Intent intent = new Intent(context, LoginActivity.class);
					activity.startActivityForResult(intent, 1);
				}

				@Override
				public void onNegativeClick (Dialog dialog){
					// do nothing
				}
			}, true);

		}
		else if(activity instanceof CartFinishSuggestionsActivity){

			dialogBuilder.showWithListener(new DialogListener() {
				@Override
				public void onPositiveClick (Dialog dialog){
					((CartFinishSuggestionsActivity) activity).setDialog(dialog);
					Intent intent = new Intent(context, LoginActivity.class);
					activity.startActivityForResult(intent, 1);
				}

				@Override
				public void onNegativeClick (Dialog dialog){
					// do nothing
				}
			}, true);

		}
		else if(activity instanceof OrderActivity){

			dialogBuilder.showWithListener(new DialogListener() {
				@Override
				public void onPositiveClick (Dialog dialog){
					((OrderActivity) activity).setDialog(dialog);
					Intent intent = new Intent(context, LoginActivity.class);
					activity.startActivityForResult(intent, 1);
				}

				@Override
				public void onNegativeClick (Dialog dialog){
					// do nothing
				}
			}, true);

		}
		else if(activity instanceof SaleActivity){

			dialogBuilder.showWithListener(new DialogListener() {
				@Override
				public void onPositiveClick (Dialog dialog){
					((SaleActivity) activity).setDialog(dialog);
					Intent intent = new Intent(context, LoginActivity.class);
					activity.startActivityForResult(intent, 1);
				}

				@Override
				public void onNegativeClick (Dialog dialog){
					// do nothing
				}
			}, true);

		}
		else {

			// Any other activity launches LoginActivity as a new task without awaiting a result,
			// and the dialog cancels itself.
			dialogBuilder.showWithListener(new DialogListener() {
				@Override
				public void onPositiveClick(Dialog dialog) {
					Intent intent = new Intent(context, LoginActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
					dialog.cancel();
				}

				@Override
				public void onNegativeClick(Dialog dialog) {
					// do nothing
				}
			}, true);

		}

	}

}
