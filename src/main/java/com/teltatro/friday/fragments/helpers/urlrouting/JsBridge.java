/*
 * Exposes native actions to JavaScript in a WebView through its @JavascriptInterface methods,
 * which the page can call once the object is added to the WebView. A call goes to a lazily created
 * DeepLinkHandler, loads a URL in the owning WebFragment, finishes the activity, registers a
 * logout callback, or hands a token to TeltatroTokenService. The activity and fragment given to
 * the constructor are the shared state; the methods that use them check them for null first.
 */
package com.teltatro.friday.fragments.helpers.urlrouting;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.teltatro.friday.R;
import com.teltatro.friday.activities.application.FridayApplication;
import com.teltatro.friday.fragments.base.WebFragment;
import com.teltatro.friday.fragments.helpers.common.ActivityResultRouter;
import com.teltatro.friday.fragments.helpers.common.DeepLinkHandler;
import com.teltatro.friday.fragments.helpers.common.LogoutCallback;
import com.teltatro.friday.fragments.helpers.common.MainController;
import com.teltatro.friday.services.TeltatroTokenService;
import com.teltatro.friday.utils.AppPreferences;
import com.teltatro.friday.utils.Logger;
import com.teltatro.friday.utils.UiUtils;

public class JsBridge {
    private static final Logger LOG = Logger.forClass(JsBridge.class);
    private DeepLinkHandler actionHandler;
    /**
     * Applied by nativeClose only when positive, so the initial -1 leaves the activity's result as
     * it was.
     */
    private int resultCode = -1;
    /**
     * The anonymous class reads the activity field when onComplete runs, not when it is created,
     * so it sees the value the constructor sets.
     */
    protected final LogoutCallback logoutCallback = new LogoutCallback() {
        @Override
        public void onComplete() {
            if (activity != null) {
                MainController.getInstance().onLogout(activity);
                UiUtils.showToast(activity, FridayApplication.getAppResources().getString(R.string.custom_text_test_logout_success));
            }
        }
    };
    protected Activity activity;
    protected WebFragment fragment;

    public JsBridge(Activity activity, WebFragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    /**
     * Creates the DeepLinkHandler on first use with its no-argument constructor and reuses it for
     * later actions.
     */
    protected void handleAction(String action, String param) {
        if (actionHandler == null) {
            actionHandler = new DeepLinkHandler();
        }

        actionHandler.handleQuery(action, param);
    }

    @JavascriptInterface
    public void nativeAction(String action, String param) {
        LOG.debug("nativeAction() >> Action: " + action + ", Param: " + param);
        handleAction(action, param);
    }

    @JavascriptInterface
    public void nativeChangePage(String url) {
        LOG.debug("nativeChangePage() >> URL: " + url);
        if (fragment != null) {
            fragment.loadUrl(url);
        }
    }

    @JavascriptInterface
    public void nativeClose() {
        LOG.debug("nativeClose()");
        if (activity != null) {
            if (resultCode > 0) {
                activity.setResult(resultCode);
            }
            activity.finish();
        }
    }
    @JavascriptInterface
    public void nativeLogout() {
        if (activity != null) {
            LOG.debug("nativeLogout()");
            // Logout is not done here. It happens when the router calls logoutCallback.onComplete,
            // which runs MainController.onLogout and shows a toast.
            ActivityResultRouter.getInstance(activity).setLogoutCallback(logoutCallback);
        }
    }

    @JavascriptInterface
    public void nativeReturnToken(String token) {
        // Only whether a token arrived is logged, never the token itself.
        LOG.verbose("nativeReturnToken() >> token received: " + !TextUtils.isEmpty(token));
        if (fragment != null && !TextUtils.isEmpty(token)) {
                // The token service is started only when no auth value is stored yet; the token
                // travels as the "TEXT" extra.
                if (TextUtils.isEmpty(AppPreferences.getAuth(FridayApplication.getAppContext()))) {
                    Intent intent = new Intent();
                    intent.setClass(FridayApplication.getAppContext(), TeltatroTokenService.class);
                    intent.putExtra("TEXT", token);
                    FridayApplication.getAppContext().startService(intent);
                }
        }
    }
}
