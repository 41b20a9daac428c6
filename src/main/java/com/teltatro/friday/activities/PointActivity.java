/*
 * Shows the points website in a WebView with JavaScript enabled and cookies cleared, loading the
 * CONTENT1 URL or the points index when none is given. The stored token is appended as a token
 * query parameter only when the target has the same scheme and host as the points index. The
 * onPointPage flag is updated whenever a load begins, and the shared JsBridge checks it so bridge
 * calls are accepted only while a points-site page is showing. Links that are not http or https go
 * to other apps instead of loading.
 */
package com.teltatro.friday.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.teltatro.friday.R;
import com.teltatro.friday.activities.base.BaseActivity;
import com.teltatro.friday.constants.Constants;
import com.teltatro.friday.utils.AppPreferences;
import com.teltatro.friday.utils.UiUtils;
import com.teltatro.friday.utils.VersionUtil;

public class PointActivity extends BaseActivity {

    // 網頁
    private WebView webView;

    // 目前頁面是否在點數網站（JsBridge 只接受點數網站的呼叫）
    private volatile boolean onPointPage;

    // WebViewClient
    final WebViewClient webClient = new WebViewClient() {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Recomputed for every navigation, including redirects and link clicks, so leaving the
            // points host turns the bridge off as soon as the new page starts. The field is
            // volatile because the bridge reads it from the WebView's JavaScript thread.
            onPointPage = url != null && isPointUrl(url);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // >>> app-loading error dialog
            UiUtils.showRetryDialog(PointActivity.this, view, errorCode, description, failingUrl);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            log.debug("shouldOverrideUrlLoading > url = "+url);

            // Only schemes other than http and https are intercepted. A URL such as tel:… goes to
            // an ACTION_VIEW intent and is blocked from loading even when no app can open it; http
            // and https return false and load in place.
            boolean shouldBlock = false;

            // >>> prevent from custom link
            if ( !url.startsWith("http:") && !url.startsWith("https:")) {
                try {
                    // link to browser or apps
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    startActivity(i);
                } catch (Exception ex) {
                    log.verboseWithError(ex.getMessage(), ex);
                }
                shouldBlock = true;
            }

            return shouldBlock;
        }
    };

    // 清除Cookies
    private void clearCookies() {

        // createInstance has to run before CookieSyncManager.getInstance. Clearing before the
        // first load means the page starts without cookies.
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();

        cookieManager.setAcceptCookie(true);
        cookieManager.removeAllCookie();
        CookieSyncManager.getInstance().sync();
    }

    // Configure Web Settings
    protected void configureWebSettings(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setJavaScriptEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);

        // setDisplayZoomControls exists only from API 11, so it is called only on those versions.
        if (VersionUtil.isHoneycombOrLater()) {
            settings.setDisplayZoomControls(false);
        }
    }

    // Load Web Page
    protected void loadPage(String url) {

        // token 結合網址
        String teltatroToken = AppPreferences.getTeltatroToken(this);
        log.verbose(" teltatroToken empty = "  + TextUtils.isEmpty(teltatroToken));

        // A null or empty URL falls back to the points index.
        if ( TextUtils.isEmpty(url)) {
            url = Constants.pointIndexUrl;
        }

        if ( !TextUtils.isEmpty(teltatroToken) ) {
            // token 只附加於點數網站
            if ( isPointUrl(url) ) {
                url = Uri.parse(url).buildUpon().appendQueryParameter("token", teltatroToken).build().toString();
            }
        }

        // Also set here, because loadUrl returns before onPageStarted fires.
        onPointPage = isPointUrl(url);
        webView.loadUrl(url);
    }

    // 是否為點數網站
    private static boolean isPointUrl(String url) {
        // The host is compared without regard to case and the scheme exactly. If the index URL has
        // no host, no URL counts as a points URL.
        Uri target = Uri.parse(url);
        Uri index = Uri.parse(Constants.pointIndexUrl);
        return index.getHost() != null && index.getHost().equalsIgnoreCase(target.getHost())
                && TextUtils.equals(index.getScheme(), target.getScheme());
    }

    // JsBridge 只接受點數網站的呼叫
    boolean isOnPointPage() {
        return onPointPage;
    }


    // JavaScript Bridge
    protected void attachJsBridge(WebView webView) {
        webView.setWebViewClient(new WebViewClient());

        // Exposes PointAlertActivity's bridge to page scripts as fridayPoint. Passing this
        // activity makes the bridge check isOnPointPage before page changes and token returns.
        webView.addJavascriptInterface(new PointAlertActivity.JsBridge(this), "fridayPoint");

        // the page client is set after the bridge
        webView.setWebViewClient(webClient);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Plays the slide-out-bottom animation as this screen closes.
        overridePendingTransition(R.anim.abc_slide_out_bottom, R.anim.abc_slide_out_bottom);
    }

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_point);
        // Cookies are cleared and the bridge attached before loadPage, so the first page starts
        // without old cookies and with the bridge in place.
        overridePendingTransition(R.anim.abc_slide_in_bottom, R.anim.abc_slide_in_bottom);

        // 網頁
        webView = (WebView) this.findViewById(R.id.webView);
        // 網頁設定
        configureWebSettings(webView);
        // 清除Cookies
        clearCookies();
        // JavaScript Bridge
        attachJsBridge(webView);
        // 载入页面
        loadPage(getIntent().getStringExtra("CONTENT1"));
    }
}
