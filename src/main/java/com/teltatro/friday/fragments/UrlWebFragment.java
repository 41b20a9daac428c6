/*
 * Web screen whose address comes from the host activity's intent extra "CONTENT1". resolveUrl
 * reads that address, hides the toolbar, sets the URL, adds the "type" and "viewType" parameters
 * and turns on progress. When the base calls dismissMessageDialog and the screen is active, a
 * non-cancelable retry dialog offers a return home or a reload.
 */
package com.teltatro.friday.fragments;

import android.app.Dialog;

import com.teltatro.friday.R;
import com.teltatro.friday.constants.Constants;
import com.teltatro.friday.dialogs.base.DialogListener;
import com.teltatro.friday.dialogs.presets.RetryDialog;
import com.teltatro.friday.fragments.helpers.common.MainController;
import com.teltatro.friday.fragments.helpers.urlrouting.PageWebViewClient;

public class UrlWebFragment extends com.teltatro.friday.fragments.base.WebFragment implements DialogListener, PageWebViewClient.ErrorListener {
    //webview
    private String url;

    //dialog
    private RetryDialog retryDialog;

    private void readUrlArgument() {
        // When the intent has no extras, url keeps its previous value, which is null on first use.
        if (getActivity().getIntent().getExtras() != null) {
            url = getActivity().getIntent().getExtras().getString("CONTENT1");
        }

        logger.debug("Input URL >> " + url);
    }

    @Override
    public void onPositiveClick(Dialog dialog) {
        MainController.getInstance().onTabChange(getActivity(), MainController.HOME_TAB.HOME);
        getActivity().finish();
    }

    @Override
    public void onNegativeClick(Dialog dialog) {
        reloadUrl();
    }

    @Override
    protected void resolveUrl() {
        super.resolveUrl();

        readUrlArgument();
        setToolbarShown(false);
        setUrl(url);
        addUrlParam("type", "Android");
        addUrlParam("viewType", "0");
        setShowProgress(true);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_web;
    }

    @Override
    public String getDefaultUrl() {
        return Constants.referralSpecialUrl;
    }

    @Override
    public void dismissMessageDialog() {
        if (getActivity() != null && !getActivity().isFinishing() && resumed) {
            logger.debug("Show WebRetryDialog >>");

            // The dialog is built on first need and reused on every later call.
            if(retryDialog == null) {
                retryDialog = new RetryDialog(getActivity(), R.string.error_web_no_activity, R.string.action_back_home);
                retryDialog.setListener(this).setCancelable(false);
            }

            retryDialog.show();
        }
    }
}
