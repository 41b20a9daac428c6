/*
 * Gates actions behind a login on one shared static instance whose context is replaced by every
 * getInstance call. Callers configure it through the builder, hand it a callback and call
 * resolveLogin, which runs the callback at once when a stored auth value exists and otherwise
 * shows a login dialog or starts the login activity. That activity's result returns through
 * onActivityResult, which completes or cancels the pending callback and then drops it. logout
 * sends a request whose success and failure paths both clear stored account and cart data, notify
 * home observers and fetch a new cart id.
 */
package com.teltatro.friday.fragments.helpers.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.teltatro.friday.activities.LoginActivity;
import com.teltatro.friday.beans.custombeans.ApiError;
import com.teltatro.friday.beans.custombeans.GetCartUniqueInfor;
import com.teltatro.friday.dialogs.LoginDialog;
import com.teltatro.friday.dialogs.base.DialogListener;
import com.teltatro.friday.endpoints.MemberUrls;
import com.teltatro.friday.network.request.ApiRequest;
import com.teltatro.friday.network.request.builder.UrlBuilder;
import com.teltatro.friday.utils.AppPreferences;

import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * Helper that handles actions requiring a login and the login activity result.
 */
public class ActivityResultRouter implements DialogListener {

	public interface CancelCallback {

		void onCancel();
	}

	public interface HomeObserver {

		/**
		 * Invoked on showing.
		 */
		void onShow();

		/**
		 * Invoked on hiding.
		 */
		void onHide();
	}

	/**
	 * Writes straight into the shared router, not a copy, so settings outlive the builder; the
	 * constructor resets requireBoth, but showLoginDialog and cancelableLogin keep whatever an
	 * earlier builder set.
	 */
	public static class LoginRequiredDialogBuilder {

		private ActivityResultRouter router;

		public LoginRequiredDialogBuilder(Context context) {
			router = ActivityResultRouter.getInstance(context);
			setRequireBoth(false);
		}

		public LoginRequiredDialogBuilder setCallback(Callback callback) {
			router.setCallback(callback);
			return this;
		}

		public LoginRequiredDialogBuilder setCancelCallback(
				CancelCallback callback) {
			router.cancelCallback = callback;
			return this;
		}

		public LoginRequiredDialogBuilder setRequireBoth(boolean requireBoth) {
			router.requireBoth = requireBoth;
			return this;
		}

		public ActivityResultRouter build() {
			return router;
		}

		public LoginRequiredDialogBuilder setShowLoginDialog(
				boolean showLoginDialog) {
			router.showLoginDialog = showLoginDialog;
			return this;
		}

		public LoginRequiredDialogBuilder setCancelableLogin(
				boolean cancelableLogin) {
			router.cancelableLogin = cancelableLogin;
			return this;
		}
	}

	@SuppressLint("StaticFieldLeak")
	private static ActivityResultRouter instance;
	/**
	 * Keyed by class, so each class holds at most one observer and registering it again replaces
	 * the old one.
	 */
	private static Map<Class<?>, HomeObserver> homeObservers;
	/**
	 * Every request and preference lookup below uses whichever context was passed to getInstance
	 * last.
	 */
	@SuppressLint("StaticFieldLeak")
	private static Context context;

	private LogoutCallback logoutCallback;
	private LoginDialog loginDialog;
	private OnLoginSuccessListener loginSuccessListener;
	private Callback callback;
	private CancelCallback cancelCallback;

	/**
	 * Holds the request created by logout; cancelLoginRequest cancels it.
	 */
	private ApiRequest<String> loginRequest;

	/**
	 * Consumed once: a resolver that opens the dialog sets it back to false.
	 */
	private boolean showLoginDialog = false;
	private boolean requireBoth = false;
	private boolean cancelableLogin = false;

	static {
		instance = new ActivityResultRouter();
		homeObservers = new HashMap<Class<?>, HomeObserver>();
	}

	private ActivityResultRouter() {
	}

	public static ActivityResultRouter getInstance(Context newContext) {
		context = newContext;
		return instance;
	}

	private void requestCartUniqueId() {
		Map<String, String> params = new HashMap<String, String>();
		// firstTime is 1 when no cart id is stored yet and 0 otherwise.
		if (TextUtils.isEmpty(AppPreferences.getCartUniqueId(context))) {
			params.put("firstTime", "1");
		} else {
			params.put("firstTime", "0");
		}

		params.put("timeout", AppPreferences.getCartTimeout(context));

		new ApiRequest<GetCartUniqueInfor>(context, UrlBuilder
				.buildUrlWithPath("/system/id", params),
				GetCartUniqueInfor.class, 0, false, false) {

			@Override
			public void onApiError(ApiError error) {
			}

			@Override
			public void onResult(GetCartUniqueInfor obj) {
				// The returned id and timeout replace the stored cart values.
				String uniqueId = obj.getUniqueId();
				String timeout = obj.getTimeout();
				AppPreferences.saveCart(context, uniqueId, timeout);
			}
		}.send(context);
	}

	private void clearSuccessCallbacks() {
		this.loginSuccessListener = null;
		this.callback = null;
	}

	private void clearLogoutCallbacks() {
		this.logoutCallback = null;
		this.callback = null;
	}

	/**
	 * When logged out, callback stays set so onActivityResult can complete it after the login
	 * activity returns.
	 */
	private void resolveCallback() {
		if (isLoggedIn()) {
			if (callback != null) {
				callback.onComplete();
			}
		} else if (showLoginDialog) {
			showLoginDialog = false;
			openLoginDialog();
		} else {
			startLoginActivity();
		}
	}

	private void resolveSuccessListener() {
		if (isLoggedIn()) {
			if (loginSuccessListener != null) {
				loginSuccessListener.onComplete();
			}
		} else if (showLoginDialog) {
			showLoginDialog = false;
			openLoginDialog();
		} else {
			startLoginActivity();
		}
	}

	/**
	 * Does nothing unless the context is an Activity; 3003 is the request code that
	 * onActivityResult checks for.
	 */
	private void startLoginActivity() {
		if (context instanceof Activity) {
			final Intent intent = new Intent(context, LoginActivity.class);
			((Activity) context).startActivityForResult(intent, 3003);
		}
	}

	/**
	 * cancelCallback is not cleared here.
	 */
	public void clearCallbacks() {
		clearSuccessCallbacks();
		clearLogoutCallbacks();
	}

	/**
	 * Only request code 3003 with RESULT_OK completes; any other code or result goes to
	 * cancelCallback. loginSuccessListener wins over callback, and both are dropped afterwards
	 * while logoutCallback and cancelCallback remain.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 3003 && resultCode == Activity.RESULT_OK) {
			if (loginSuccessListener != null) {
				loginSuccessListener.onComplete();
			} else if (callback != null) {
				callback.onComplete();
			}
		} else if (cancelCallback != null) {
			cancelCallback.onCancel();
		}
		clearSuccessCallbacks();
	}

	/**
	 * Starts the login activity before dismissing; callbacks stay set for onActivityResult.
	 */
	@Override
	public void onPositiveClick(Dialog dialog) {
		startLoginActivity();
		loginDialog.dismiss();
	}

	/**
	 * Routes by runtime type: an OnLoginSuccessListener or LogoutCallback goes to its own slot,
	 * and anything else, including null, replaces callback.
	 */
	public void setCallback(Callback callback) {
		if (callback instanceof OnLoginSuccessListener) {
			this.loginSuccessListener = (OnLoginSuccessListener) callback;
		} else if (callback instanceof LogoutCallback) {
			this.logoutCallback = (LogoutCallback) callback;
		} else {
			this.callback = callback;
		}
	}

	/**
	 * Setting the callback immediately sends the logout request.
	 */
	public void setLogoutCallback(LogoutCallback logoutCallback) {
		this.logoutCallback = logoutCallback;
		logout();
	}

	public void unregisterObserver(Class<?> clazz) {
		if (clazz != null) {
			homeObservers.remove(clazz);
		}
	}

	public void registerObserver(Class<?> clazz, HomeObserver observer) {
		homeObservers.put(clazz, observer);
	}

	public void cancelLoginRequest() {
		if (loginRequest != null) {
			loginRequest.cancel();
		}
	}

	/**
	 * Reports the cancel before dismissing, then drops the success callbacks so a later login
	 * result finds none of them.
	 */
	@Override
	public void onNegativeClick(Dialog dialog) {
		if (cancelCallback != null) {
			cancelCallback.onCancel();
		}
		loginDialog.dismiss();
		clearSuccessCallbacks();
	}

	/**
	 * Read from stored preferences on each call, using the current static context.
	 */
	public boolean isLoggedIn() {
		return !TextUtils.isEmpty(AppPreferences.getAuth(context));
	}

	/**
	 * Only a FragmentActivity context shows the dialog, and the router itself receives its button
	 * clicks.
	 */
	public void openLoginDialog() {
		if (context instanceof FragmentActivity) {
			loginDialog = new LoginDialog((FragmentActivity) context);
			loginDialog.setCancelable(cancelableLogin);
			loginDialog.showFromListener(this);
		}
	}

	/**
	 * Logout.
	 */
	public void logout() {
		loginRequest = new ApiRequest<String>(context, UrlBuilder
				.buildUrlWithPath(MemberUrls.logoutPath, null), String.class,
				1, true, false) {
			@Override
			public void onResult(String obj) {
				// logoutCallback wins over callback; only one of them is notified.
				if (logoutCallback != null) {
					logoutCallback.onComplete();
				} else if (callback != null) {
					callback.onComplete();
				}
				AppPreferences.clearAccount(context);
				AppPreferences.clearCart(context);
				// Cancels any member request and drops the cached member, so the next lookup
				// fetches again.
				CallbackRegistry.getInstance().reset();
				notifyObserversHide();
				requestCartUniqueId();
				clearCallbacks();
			}

			// Clears the stored account and cart and notifies observers the same way as the
			// success path.
			@Override
			public void onFailed() {
				super.onFailed();
				if (logoutCallback != null) {
					logoutCallback.onComplete();
				} else if (callback != null) {
					callback.onComplete();
				}
				AppPreferences.clearAccount(context);
				AppPreferences.clearCart(context);
				notifyObserversHide();
				requestCartUniqueId();
				clearLogoutCallbacks();
				clearCallbacks();
			}
		};
		loginRequest.send(context);
	}

	/**
	 * Resolve the pending callbacks, asking for a login when needed.
	 */
	public void resolveLogin() {
		// With requireBoth both resolvers run in turn; otherwise a plain callback takes
		// precedence. Example: logged out, showLoginDialog true, requireBoth set: the first
		// resolver opens the dialog and clears the flag, so the second starts the login activity.
		if (requireBoth) {
			resolveCallback();
			resolveSuccessListener();
		} else {
			if (callback != null) {
				resolveCallback();
			} else {
				resolveSuccessListener();
			}
		}
	}

	public void notifyObserversShow() {
		if (homeObservers.size() > 0) {
			Set<Entry<Class<?>, HomeObserver>> entries = homeObservers
					.entrySet();
			for (Entry<Class<?>, HomeObserver> entry : entries) {
				if (entry != null) {
					entry.getValue().onShow();
				}
			}
		}
	}

	public void notifyObserversHide() {
		if (homeObservers.size() > 0) {
			Set<Entry<Class<?>, HomeObserver>> entries = homeObservers
					.entrySet();
			for (Entry<Class<?>, HomeObserver> entry : entries) {
				if (entry != null) {
					entry.getValue().onHide();
				}
			}
		}
	}
}
