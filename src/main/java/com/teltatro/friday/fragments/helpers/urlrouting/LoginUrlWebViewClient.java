/*
 * Catches navigation in a login WebView and turns certain URLs into Callback events instead of
 * page loads. The checks run in a fixed order: the login URL path, a Facebook login URL, then the
 * SSO close path and the SSO relogin path. The first match fires its callback and consumes the
 * navigation. Any other URL, and every URL while no callback is set, falls back to
 * PageWebViewClient's deep-link handling.
 */
package com.teltatro.friday.fragments.helpers.urlrouting;

import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.util.Patterns;
import android.webkit.WebView;

import com.teltatro.friday.constants.Constants;
import com.teltatro.friday.utils.ValueUtil;

public class LoginUrlWebViewClient extends PageWebViewClient {
    private static final String baseUrl = Constants.loginUrl;
    private static final String closeUrl = Constants.ssoHost + "/mobile/close";
    private static final String reloginUrl = Constants.ssoHost + "/mobile/relogin";
    private Callback callback;

    public LoginUrlWebViewClient(FragmentActivity fragmentManager, Callback callback) {
        super(fragmentManager);
        setCallback(callback);
    }

    private void setCallback(Callback callback) {
        this.callback = callback;
    }

    private boolean handleUrl(String url) {
        boolean isHandled = false;
        Uri parsedUrl = Uri.parse(url);

        // Strings that Patterns.WEB_URL does not fully match are left to the parent.
        if (Patterns.WEB_URL.matcher(url).matches() && callback != null) {
            // For a URL on the login URL's path, the "token" query value is passed on; it is null
            // when the query has no token.
            if (ValueUtil.isSameUrlPath(baseUrl, url)) {
                // Suppression is set before the callback runs so later page events leave the
                // loading view alone; nothing in this class clears the flag again.
                setLoadingSuppressed(true);
                callback.onTokenReceived(parsedUrl.getQueryParameter("token"));
                isHandled = true;
            } else if (ValueUtil.isFacebookLoginUrl(url)) {
                setLoadingSuppressed(true);
                callback.onLoginRequested();
                isHandled = true;
            } else if (ValueUtil.isSameUrlPath(closeUrl, url)) {
                callback.onCloseRequested();
                isHandled = true;
            } else if (ValueUtil.isSameUrlPath(reloginUrl, url)) {
                callback.onReloginRequested();
                isHandled = true;
            }
        }

        return isHandled;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Short-circuit: a URL handled here returns true without consulting the parent's
        // DeepLinkHandler.
        return handleUrl(url) || super.shouldOverrideUrlLoading(view, url);
    }

    public interface Callback {
        void onTokenReceived(String token);
        void onLoginRequested();
        void onReloginRequested();
        void onCloseRequested();
    }
}
