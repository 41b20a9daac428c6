/*
 * Runs the SSO login inside a web view and then exchanges the resulting token for app tokens.
 * Setup builds the login query string, installs web and chrome clients, clears session cookies and
 * loads the SSO page; LoginUrlWebViewClient reports close, login and relogin requests back to this
 * fragment. A Teltatro token from CallbackRegistry or a Facebook token from the host goes to the
 * matching API. On success the tokens are stored, the member is loaded, and the activity finishes
 * with RESULT_OK. onStop cancels both API tasks and drops the token listener.
 */
package com.teltatro.friday.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.teltatro.friday.R;
import com.teltatro.friday.beans.custombeans.ApiError;
import com.teltatro.friday.beans.custombeans.GetMember;
import com.teltatro.friday.beans.custombeans.GetToken;
import com.teltatro.friday.beans.jsonbeans.JSONBeanFbToken;
import com.teltatro.friday.beans.jsonbeans.JSONBeanTeltatroToken;
import com.teltatro.friday.constants.Constants;
import com.teltatro.friday.fragments.base.WebFragment;
import com.teltatro.friday.fragments.helpers.common.ActivityResultRouter;
import com.teltatro.friday.fragments.helpers.common.CallbackRegistry;
import com.teltatro.friday.fragments.helpers.common.MainController;
import com.teltatro.friday.fragments.helpers.urlrouting.JsAlertChromeClient;
import com.teltatro.friday.fragments.helpers.urlrouting.LoginUrlWebViewClient;
import com.teltatro.friday.network.request.ApiItemTask;
import com.teltatro.friday.network.request.builder.UrlBuilder;
import com.teltatro.friday.utils.AppPreferences;
import com.teltatro.friday.utils.GAUtil;
import com.teltatro.friday.utils.Logger;
import com.teltatro.friday.utils.NetworkUtil;
import com.teltatro.friday.utils.UiUtils;
import com.teltatro.friday.utils.ValueUtil;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class LoginFragment extends WebFragment implements CallbackRegistry.TokenListener,
                                                          CallbackRegistry.GetMemberCallback,
                                                          LoginUrlWebViewClient.Callback {

    /**
     * The attaching context must implement this, or the cast in onAttach fails.
     */
    public interface LoginHost {
        void reload();
    }

    private static final String redirectUrl = Constants.loginUrl;

    /**
     * SSO page URL; reloadUrl appends loginParams to it.
     */
    private static final String loginUrl = Constants.ssoHost + "/mobile/login";

    private Logger logger = Logger.forClass(LoginFragment.class);

    private LoginHost loginHost;

    private String loginParams;

    private ApiItemTask<GetToken> teltatroLoginRequest;

    private ApiItemTask<GetToken> fbLoginRequest;

    @Override
    public void trackScreenView() {
        GAUtil.trackMemberLogin();
    }

    @Override
    public void onPositiveClick(Dialog dialog) {
        MainController.getInstance().onTabChange(getActivity(), MainController.HOME_TAB.HOME);

        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void onMemberLoaded(GetMember member) {
        // A null member leaves the login screen open.
        if (member != null) {
            finishWithResult();
        }
    }

    /**
     * Login chain: token, then postTeltatroLogin, then saveTokens and registerSsoListeners, then
     * onMemberLoaded, then finishWithResult.
     */
    @Override
    public void onTokenReceived(String teltatroToken) {
        postTeltatroLogin(teltatroToken);
    }

    /**
     * Callback for facebook login result
     */
    public void onFacebookAuthorized(String facebookToken) {
        logger.debug("LoginFragment::onFacebookAuthorizeComplete()");
        postFacebookLogin(facebookToken);
    }

    @Override
    protected void resolveUrl() {
        // Params must exist before super.resolveUrl, which can reach reloadUrl through
        // configureWebSettings.
        buildLoginParams();
        showMessageDialog(R.string.error_web_no_activity, R.string.action_back_home);
        setWebClient(new LoginUrlWebViewClient(getActivity(), this));
        setChromeClient(new JsAlertChromeClient(getActivity()));
        super.resolveUrl();
    }

    @Override
    protected void configureWebSettings() {
        UiUtils.configureWebSettings(webView.getSettings());

        // Session cookies are removed before the page loads, so the SSO page starts without an
        // earlier web session.
        clearSessionCookies();
        setProgressClickable(false);
        setReloadOnResume(false);
        setShowProgress(true);
        reloadUrl();
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public void onCloseRequested() {
        getActivity().finish();
    }

    @Override
    public String getDefaultUrl() {
        return null;
    }

    @Override
    public void onLoginRequested() {
        // Delegates to the host activity rather than reloading the web view here.
        loginHost.reload();
    }

    @Override
    public void onReloginRequested() {
        reloadUrl();
    }

    @Override
    public void reloadUrl() {
        // Reloads the SSO page with the same params, without rebuilding them.
        webView.loadUrl(loginUrl + loginParams);
    }

    /**
     * Passes the CONTENT1 argument, when present, back to the caller. It notifies the router's
     * login observers (the side menu) before closing.
     */
    public void finishWithResult() {
        Intent result = new Intent();

        if (getArguments() != null && getArguments().containsKey("CONTENT1")) {
            result.putExtra("CONTENT1", getArguments().getString("CONTENT1"));
        }

        getActivity().setResult(Activity.RESULT_OK, result);

        hideProgressView();

        ActivityResultRouter.getInstance(getActivity()).notifyObserversShow();

        getActivity().finish();
    }

    @Override
    public void onFinish() {
        hideProgressView();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        this.loginHost = (LoginHost) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // An already logged-in user never sees the page; the result is returned at once.
        if (isLoggedIn()) {
            finishWithResult();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        trackScreenView();
    }

    @Override
    public void onStop() {
        super.onStop();

        if (teltatroLoginRequest != null) {
            teltatroLoginRequest.cancel();
        }

        if (fbLoginRequest != null) {
            fbLoginRequest.cancel();
        }

        // Clears the listener set in registerSsoListeners, so tokens arriving after stop are not
        // handled by this fragment.
        CallbackRegistry.getInstance().clearTokenListener();
    }

    private void buildLoginParams() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("appKey", getString(R.string.sso_app_key));
        params.put("redirectUrl", redirectUrl);
        params.put("fb", "2");
        params.put("back", "1");
        // Set to "2" only on a non-WiFi connection with the hotspot off; for example, WiFi, or
        // mobile data with the hotspot on, gives "1".
        params.put("fetnet", NetworkUtil.isNotWifi(getActivity())
                && !NetworkUtil.isWifiApEnabled(getActivity()) ? "2" : "1");

        try {
            // On an encoding failure the error is only logged and loginParams keeps its previous
            // value.
            loginParams = ValueUtil.buildQueryString(params);
        } catch (UnsupportedEncodingException e) {
            logger.verboseWithError(e.getMessage(), e);
        }
    }

    private void clearSessionCookies() {
        CookieSyncManager.createInstance(getActivity());
        CookieSyncManager.getInstance().startSync();

        CookieManager.getInstance().removeSessionCookie();
    }

    private void registerSsoListeners() {
        // Member info is requested with this fragment as callback, so onMemberLoaded finishes the
        // login.
        CallbackRegistry.getInstance().setTokenListener(this);
        CallbackRegistry.getInstance().getMemberInfo(getContext(), this);
    }

    private void saveTokens(GetToken token) {
        // When detached, nothing is stored, but the debug lines are still logged.
        if (getActivity() != null) {
            AppPreferences.saveAccount(getActivity(), token.getFridayToken(), token.getTeltatroToken());
        }
        logger.debug("teltatroToken saved");
        logger.debug("fridayToken saved");
    }

    private void postTeltatroLogin(String teltatroToken) {
        logger.debug("LoginFragment::invokePostLoginRequest()");

        JSONBeanTeltatroToken teltatroTokenJson = new JSONBeanTeltatroToken(teltatroToken);

        // This local URL is the API path, separate from the static SSO page URL.
        String loginUrl = UrlBuilder.buildUrlWithPath("/login", null);
        teltatroLoginRequest = new ApiItemTask<GetToken>(getActivity(), loginUrl, GetToken.class,
                teltatroTokenJson.toJSONObject(), false, false) {

            @Override
            public void onApiError(ApiError error) {
                super.onApiError(error);
                // The progress view is hidden on error and again on completion, so it cannot stay
                // visible after the task ends.
                hideProgressView();
            }

            @Override
            public void onResult(GetToken result) {
                saveTokens(result);
                registerSsoListeners();
            }

            @Override
            public void onComplete() {
                super.onComplete();
                hideProgressView();
            }

        };

        // Shown before sending, so it is visible for the whole request.
        showProgressView();
        teltatroLoginRequest.send(getActivity());
    }

    private void postFacebookLogin(String fbToken) {
        JSONBeanFbToken fbTokenJson = new JSONBeanFbToken(fbToken);

        String fbLoginUrl = UrlBuilder.buildUrlWithPath("/fbLogin", null);
        fbLoginRequest = new ApiItemTask<GetToken>(getActivity(), fbLoginUrl, GetToken.class,
                fbTokenJson.toJSONObject(), false, false) {

            @Override
            public void onApiError(ApiError error) {
                super.onApiError(error);
                hideProgressView();
            }

            @Override
            public void onResult(GetToken result) {
                // Same success path as the Teltatro login: store the tokens, then load the member.
                saveTokens(result);
                registerSsoListeners();
            }

            @Override
            public void onComplete() {
                super.onComplete();
                hideProgressView();
            }

        };

        showProgressView();
        fbLoginRequest.send(getActivity());
    }

}
