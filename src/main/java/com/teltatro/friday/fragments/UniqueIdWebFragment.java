/*
 * Web screen for Constants.videoShoppingUrl. It adds "type" and "uniqueId" parameters, with the
 * stored cart unique id as the value of "uniqueId". clearCookies does not clear cookies here: it
 * stores a "uniqueId" cookie for that same URL. loadData hides the toolbar and shows progress, and
 * DOM storage is enabled. When the base calls dismissMessageDialog while the fragment is resumed
 * and its activity is not finishing, a non-cancelable retry dialog offers a return home or a
 * reload.
 */
package com.teltatro.friday.fragments;

import android.app.Dialog;
import android.webkit.CookieManager;

import com.teltatro.friday.R;
import com.teltatro.friday.constants.Constants;
import com.teltatro.friday.dialogs.base.DialogListener;
import com.teltatro.friday.dialogs.presets.RetryDialog;
import com.teltatro.friday.fragments.helpers.common.MainController;
import com.teltatro.friday.fragments.helpers.urlrouting.PageWebViewClient;
import com.teltatro.friday.utils.AppPreferences;

/**
 * This class contains a specialized webView fragment.
 */
public class UniqueIdWebFragment extends com.teltatro.friday.fragments.base.WebFragment implements DialogListener, PageWebViewClient.ErrorListener {
    private RetryDialog retryDialog;

    /**
     * Shows the retry dialog, creating a new one when none is given.
     */
    private void setWebClient(RetryDialog dialog) {
        logger.debug("Show WebRetryDialog >> Activity Error Alert.");

        // A new dialog's buttons call back into this fragment's onPositiveClick and
        // onNegativeClick.
        if (dialog == null) {
            dialog = new RetryDialog(getActivity(), R.string.error_web_no_activity, R.string.action_back_home);
            dialog.setListener(this).setCancelable(false);
        }
        dialog.show();
    }

    /**
     * Switches to the home tab and closes this screen.
     */
    @Override
    public void onPositiveClick(Dialog dialog) {
        MainController.getInstance().onTabChange(getActivity(), MainController.HOME_TAB.HOME);

        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * Reloads the page.
     */
    @Override
    public void onNegativeClick(Dialog dialog) {
        reloadUrl();
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void resolveUrl() {
        super.resolveUrl();
        addUrlParam("type", "Android");
        addUrlParam("uniqueId", AppPreferences.getCartUniqueId(getActivity()));
    }

    @Override
    protected void loadData() {
        super.loadData();
        setToolbarShown(false);
        setShowProgress(true);
    }

    @Override
    protected void configureWebSettings() {
        super.configureWebSettings();
        webView.getSettings().setDomStorageEnabled(true);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_web;
    }

    @Override
    public String getDefaultUrl() {
        return Constants.videoShoppingUrl;
    }

    @Override
    public void dismissMessageDialog() {
        // The activity is checked first, because a dialog cannot be shown over a missing or
        // finishing activity.
        if (getActivity() != null && !getActivity().isFinishing() && resumed) {
            setWebClient(retryDialog);
        }
    }

    @Override
    protected void clearCookies() {
        CookieManager cookieManager = CookieManager.getInstance();
        // Cookies are accepted first so that the following setCookie call is stored.
        cookieManager.setAcceptCookie(true);
        cookieManager.setCookie(Constants.videoShoppingUrl, "uniqueId=" + AppPreferences.getCartUniqueId(getActivity()));
    }

    @Override
    public void onDestroy() {
        // The WebView is destroyed before the base class runs its own teardown.
        webView.destroy();
        super.onDestroy();
    }
}
