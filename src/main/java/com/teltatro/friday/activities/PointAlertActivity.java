/*
 * Shows an order-finish page from the points website in a WebView sized to about half the screen.
 * The token, price and point number from the intent are added to the URL. The file also defines
 * JsBridge, which this screen and PointActivity both expose to page scripts as fridayPoint.
 * Through it, pages can open another URL in PointActivity, close the screen, register a logout, or
 * return a login token. When PointActivity is the host, page changes and tokens are accepted only
 * while it reports a points-site page; here every call is taken.
 */
package com.teltatro.friday.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.teltatro.friday.R;
import com.teltatro.friday.activities.application.FridayApplication;
import com.teltatro.friday.activities.base.BaseActivity;
import com.teltatro.friday.constants.Constants;
import com.teltatro.friday.fragments.helpers.common.ActivityResultRouter;
import com.teltatro.friday.fragments.helpers.common.LogoutCallback;
import com.teltatro.friday.fragments.helpers.common.MainController;
import com.teltatro.friday.services.TeltatroTokenService;
import com.teltatro.friday.utils.AppPreferences;
import com.teltatro.friday.utils.Logger;
import com.teltatro.friday.utils.UiUtils;

public class PointAlertActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Returns false for every URL, so all navigation stays inside the WebView. onCreate installs
     * this client after configureWebView.
     */
    final WebViewClient webClient = new WebViewClient() {

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // >>> app-loading error dialog
            UiUtils.showRetryDialog(PointAlertActivity.this, view, errorCode, description, failingUrl);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            log.debug("shouldOverrideUrlLoading > url = " + url);
            return false;
        }
    };

    private void configureWebView(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setJavaScriptEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);

        // Temporary client; onCreate replaces it with webClient once configureWebView returns.
        webView.setWebViewClient(new WebViewClient());

        // >>> JavaScript Bridge
        webView.addJavascriptInterface(new JsBridge(this), "fridayPoint");
    }

    private void adjustWebViewHeight(WebView webView) {

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Half the screen height minus 110 raw pixels, not density-scaled; for a 1920-pixel-tall
        // display, 1920 / 2 - 110 = 850.
        int height = displayMetrics.heightPixels / 2 - 110;

        // The layout must already have given the view its layout params.
        ViewGroup.LayoutParams layoutParams = webView.getLayoutParams();
        layoutParams.height = height;
        webView.setLayoutParams(layoutParams);
    }

    private void clearCookies() {
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.removeAllCookie();
        CookieSyncManager.getInstance().sync();
    }

    @Override
    public void onClick(View v) {
        // 返回上一個Activity
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_point_alert);

        final WebView webView = (WebView) this.findViewById(R.id.webView);
        // The close image finishes the activity through onClick.
        findViewById(R.id.imgv_close).setOnClickListener(this);

        // 调整 WebView 高度
        adjustWebViewHeight(webView);
        // 网页设定
        configureWebView(webView);
        // 清除 Cookies
        clearCookies();
        // >>> Web Client
        webView.setWebViewClient(webClient);

        // The extras and token are concatenated into the query as they are. With price 100 and
        // point number 5 the URL ends ?token=…&price=100&logPointNumber=5, and a missing extra
        // appears as the text null.
        String price = getIntent().getStringExtra("CONTENT1");
        String logPointNumber = getIntent().getStringExtra("TEXT");

        String teltatroToken = AppPreferences.getTeltatroToken(this);

        log.verbose(" token empty = "  + TextUtils.isEmpty(teltatroToken));

        String url = Constants.orderFinishUrl
                + "?token="          + teltatroToken
                + "&price="          + price
                + "&logPointNumber=" + logPointNumber;

        webView.loadUrl(url);

    }

    // 將JavaScript與Java做橋接
    public static class JsBridge {

        private Logger logger = Logger.forClass(JsBridge.class);

        /**
         * Set once in the constructor; each bridge call checks it before use.
         */
        private FragmentActivity activity;

        // >>> logout callback
        private final LogoutCallback logoutCallback = new LogoutCallback() {

            @Override
            public void onComplete() {

                // Runs when the registered callback is invoked: MainController logs out on the
                // hosting activity, and then a toast confirms it.
                MainController.getInstance().onLogout(activity);

                // logout toast message
                UiUtils.showToast(activity, FridayApplication.getAppResources().getString(R.string.custom_text_test_logout_success));
            }
        };


        /**
         * Package-private, so it can be created from this package, as this class and PointActivity
         * do.
         */
        JsBridge(FragmentActivity activity) {
            this.activity = activity;
        }

        // PointActivity 會開啟任何網站，只接受點數網站的呼叫
        private boolean isAllowed() {
            // Any host other than PointActivity is always allowed. PointActivity is allowed only
            // while its current page is on the points host.
            return !(activity instanceof PointActivity) || ((PointActivity) activity).isOnPointPage();
        }

        // 頁面切換(Call by javaScript)
        @JavascriptInterface
        public void nativeChangePage(String url) {
            logger.debug("nativeChangePage()");
            logger.verbose("nativeReturnToken() > url = " + url);

            // The current screen finishes and PointActivity starts with the URL as CONTENT1, so
            // the new page takes this screen's place.
            if ( activity != null && isAllowed() ) {
                // Close current activity and goto page activity
                activity.finish();

                // 開啟PointActivity
                Intent intent = new Intent(activity, PointActivity.class);
                intent.putExtra("CONTENT1", url);
                activity.startActivity(intent);
            }
        }

        // 完成點擊(Call by javaScript)
        @JavascriptInterface
        public void nativeClose() {
            logger.debug("nativeClose()");

            // Has no isAllowed check, so any page in either host can close the screen.
            if ( activity != null ) {
                activity.finish();
            }
        }

        // 登出(Call by javaScript)
        @JavascriptInterface
        public void nativeLogout() {
            logger.debug("nativeLogout()");
            // Only registers the callback with ActivityResultRouter; the logout runs later, when
            // the router invokes onComplete.
            ActivityResultRouter.getInstance(activity).setLogoutCallback(logoutCallback);
        }

        // 登入回傳Token(Call by javaScript)
        @JavascriptInterface
        public void nativeReturnToken(String token) {

            logger.debug("nativeReturnToken()");
            logger.verbose("nativeReturnToken() > token empty = " + TextUtils.isEmpty(token));

            // 確認 activity 還在，且回傳之 token 不為空時
            if (    ( activity != null                            )
                    &&
                    ( isAllowed()                                 )
                    &&
                    (!TextUtils.isEmpty(token)                    )
                    &&
                    (TextUtils.isEmpty(AppPreferences.getAuth(activity)) )
                    ) {

                Intent intent = new Intent(activity, TeltatroTokenService.class);
                intent.putExtra("TEXT", token);
                activity.startService(intent);
            }
        }
    }

}
