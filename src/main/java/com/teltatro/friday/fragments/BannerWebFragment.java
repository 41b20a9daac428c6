/*
 * Loads a web page whose address comes from the "CONTENT1" fragment argument, using the shared
 * WebFragment base for loading and display. A back button and the dialog's positive action both
 * finish the host activity. A result for request code 3003 that carries RESULT_OK and a "CONTENT1"
 * extra replaces the URL, re-appends the token and reloads the page. On destroy, the WebView's SSL
 * choices are cleared and its client is detached before the view itself is destroyed.
 */
package com.teltatro.friday.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.ImageView;

import com.teltatro.friday.R;

public class BannerWebFragment extends com.teltatro.friday.fragments.base.WebFragment {
    private ImageView backButton;

    @Override
    public void onPositiveClick(Dialog dialog) {
        getActivity().finish();
    }

    @Override
    protected void initViews(View v) {
        super.initViews(v);
        backButton = (ImageView) v.findViewById(R.id.imgv_back);
        // cartIcon is declared in the base class; it is assigned here from this layout.
        cartIcon = (ImageView) v.findViewById(R.id.imgv_cart);
    }

    @Override
    protected void initData() {
        super.initData();
        backButton.setOnClickListener(backClickListener);
    }

    @Override
    protected void resolveUrl() {
        super.resolveUrl();
        setShowProgress(true);
        // Resolving the URL also turns on the progress display and prepares a message dialog whose
        // close action finishes the activity through onPositiveClick.
        showMessageDialog(R.string.error_web_no_activity, R.string.action_close);
    }

    @Override
    protected void configureWebSettings() {
        super.configureWebSettings();
        WebSettings settings = webView.getSettings();
        // Scripts cannot open windows by themselves, and every load bypasses the WebView cache, so
        // each page is fetched fresh.
        settings.setJavaScriptCanOpenWindowsAutomatically(false);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        setProgressClickable(true);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_banner_web;
    }

    @Override
    public String getDefaultUrl() {
        return getArguments().getString("CONTENT1");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 3003:
                if (resultCode == Activity.RESULT_OK) {
                    if (data.hasExtra("CONTENT1")) {
                        url = data.getExtras().getString("CONTENT1");
                        // The token is appended after the new URL is stored, so the reloaded
                        // request carries it too.
                        appendTokenToUrl();
                        reloadPage();
                    }
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The client is set to null before destroy, so this fragment's client stops receiving page
        // callbacks while the view is torn down.
        webView.clearSslPreferences();
        webView.setWebViewClient(null);
        webView.destroy();
    }

    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            getActivity().finish();
        }
    };
}
