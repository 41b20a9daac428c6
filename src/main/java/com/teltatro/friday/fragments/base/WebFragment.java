/*
 * Hosts a web page in a WebView as a base fragment that subclasses give a layout and a start url.
 * onCreateView inflates the layout, finds the views, rebuilds the url with extra params and the
 * saved token, and then sets up settings, cookies, the JS bridge and the page and chrome clients.
 * Nothing is loaded until onResume, which reloads the url when the device is online and otherwise
 * shows a no-network dialog. Page errors and certificate errors from the page client come back
 * through the listener methods and drive the retry and SSL dialogs.
 */
package com.teltatro.friday.fragments.base;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.teltatro.friday.R;
import com.teltatro.friday.activities.application.FridayApplication;
import com.teltatro.friday.dialogs.base.DialogListener;
import com.teltatro.friday.dialogs.presets.NoNetworkDialog;
import com.teltatro.friday.dialogs.presets.RetryDialog;
import com.teltatro.friday.dialogs.presets.SslCertificationDialog;
import com.teltatro.friday.fragments.helpers.urlrouting.JsBridge;
import com.teltatro.friday.fragments.helpers.urlrouting.PageWebViewClient;
import com.teltatro.friday.utils.AppPreferences;
import com.teltatro.friday.utils.NetworkUtil;
import com.teltatro.friday.utils.ValueUtil;
import com.teltatro.friday.utils.VersionUtil;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * 웹을 기반으로 한 화면 구성의 프레그먼트의 기반이 되는 클래스
 */
public abstract class WebFragment extends CartIconFragment implements DialogListener, PageWebViewClient.PageListener, PageWebViewClient.ErrorListener {

    /**
     * A value of zero or less makes onCreateView fall back to R.layout.fragment_web.
     */
    public abstract int getLayoutId();
    public abstract String getDefaultUrl();

    /**
     * Null until initViews runs, which is why most methods below check it first.
     */
    public WebView webView;
    protected String url;
    /**
     * baseUrl is the url before params and token were added, and builtUrl is the result;
     * appendTokenToUrl uses the pair to tell its own output from a new url.
     */
    private String baseUrl;
    private String builtUrl;
    private WebChromeClient chromeClient;
    private boolean chromeClientEnabled = true;
    private PageWebViewClient webClient;
    private View progressView;
    private boolean showProgress;
    private View toolbarView;
    private boolean toolbarShown = true;
    /**
     * Created on first addUrlParam; a repeated key replaces the earlier value, and the map is
     * emptied in onDestroy.
     */
    private Map<String, String> urlParams;

    /**
     * True only between onResume and onPause; every dialog method returns early while it is false.
     */
    protected boolean resumed;

    private NoNetworkDialog loadingDialog;
    private RetryDialog messageDialog;
    private SslCertificationDialog sslErrorDialog;

    protected boolean reloadOnResume = true;

    protected void addJsBridge(JsBridge jsBridge) {
        // Pages reach the bridge in JavaScript through the global name fridayPoint.
        bindJsInterface(jsBridge, "fridayPoint");
    }

    @SuppressLint("AddJavascriptInterface")
    protected void bindJsInterface(JsBridge jsBridge, String name) {
        webView.addJavascriptInterface(jsBridge, name);
    }

    /**
     * If the WebView does not exist yet, the stored client is picked up later by initData through
     * getWebClient.
     */
    protected void setWebClient(PageWebViewClient webClient) {
        this.webClient = webClient;
        if (webView != null) {
            webView.setWebViewClient(webClient);
        }
    }

    protected PageWebViewClient getWebClient() {
        if (webClient == null) {
            // Created lazily, so the first caller fixes the client unless a subclass called
            // setWebClient before.
            webClient = new PageWebViewClient(getActivity());
        }
        return webClient;
    }

    public void addUrlParam(String key, String value) {
        if (urlParams == null)
            urlParams = new HashMap<>();
        urlParams.put(key, value);
    }

    protected void setShowProgress(boolean show) {
        showProgress = show;
        attachProgressView();
    }

    /**
     * The progress view is handed over only once a client exists; initData calls this again after
     * creating the client, so a setShowProgress call made earlier still takes effect.
     */
    protected void attachProgressView() {
        if (showProgress && webClient != null) {
            webClient.setLoadingView(progressView);
        }
    }

    /**
     * progressview 의 클릭 가능 여부를 설정한다.
     *
     * @param clickable true 이면 progressview 가 클릭을 받지 않는다.
     */
    protected void setProgressClickable(boolean clickable) {
        // progressView is only set in initViews, so this must be called after the views exist.
        progressView.setClickable(!clickable);
    }

    @Override
    protected void initViews(View view) {
        if (view == null)
            return;

        webView = (WebView) view.findViewById(R.id.webView);
        progressView = view.findViewById(R.id.progressView);
        toolbarView = view.findViewById(R.id.layout_toolbar);
        // Applies a choice made through setToolbarShown before the views existed.
        setToolbarShown(toolbarShown);
    }

    /**
     * Shows or hides the header bar above the page. It may be called before the views exist; the
     * choice is then applied in initViews.
     */
    protected void setToolbarShown(boolean shown) {
        toolbarShown = shown;
        if (toolbarView != null) {
            toolbarView.setVisibility(shown ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void initData() {
        super.initData();

        // Settings are applied before the bridge and clients are attached, so JavaScript is
        // enabled before any page is loaded.
        configureWebSettings();
        // Every time the view is created, all cookies in the WebView's cookie store are removed.
        clearCookies();

        addJsBridge(new JsBridge(getActivity(), this));

        // The same client instance gets both listeners, so page and error callbacks arrive at this
        // fragment.
        webView.setWebViewClient(getWebClient());
        getWebClient().setErrorListener(this);
        getWebClient().setPageListener(this);

        applyChromeClient();
        attachProgressView();
    }

    protected void resolveUrl() {
        // Runs from onCreate, so a subclass can override it to pick the url before the view is
        // built.
        url = getDefaultUrl();
    }

    public void setUrl(String url) {
        // Null or empty values are ignored, keeping the previous url.
        if (!TextUtils.isEmpty(url)) {
            this.url = url;
        }
    }

    protected void applyChromeClient() {
        if (chromeClientEnabled && webView != null) {
            // Reuses a client given through setChromeClient instead of replacing it.
            chromeClient = (chromeClient == null) ? new WebChromeClient() : chromeClient;
            webView.setWebChromeClient(chromeClient);
        }

    }

    /**
     * Unlike applyChromeClient, this installs the client without checking chromeClientEnabled.
     */
    protected void setChromeClient(WebChromeClient chromeClient) {
        this.chromeClient = chromeClient;
        if (webView != null) {
            webView.setWebChromeClient(this.chromeClient);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        resolveUrl();
    }

    /**
     * Does not change the url field, so reloadUrl and onResume still go back to that url
     * afterwards.
     */
    public void loadUrl(String target) {
        if (webView != null && !TextUtils.isEmpty(target)) {
            webView.loadUrl(target);
        }
    }

    public void setReloadOnResume(boolean reloadOnResume) {
        this.reloadOnResume = reloadOnResume;
    }

    /**
     * reload url이 지정된 setUrl의 변수 url 을 대상으로 한다
     */
    public void reloadUrl() {
        // Starts a fresh load of the stored url, whereas reloadPage reloads whatever page the
        // WebView is showing, which may differ after navigation.
        if (webView != null && !TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    public void reloadPage() {
        if (webView != null && !TextUtils.isEmpty(url)) {
            logger.info("WebView Reload");
            webView.reload();
        }
    }

    public void loadHtml(String html) {
        // A null base url means the HTML has no page url against which relative links could be
        // resolved.
        if (webView != null)
            webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
    }

    protected void configureWebSettings() {

        if (webView != null) {
            WebSettings settings = webView.getSettings();

            settings.setSupportZoom(false);
            settings.setBuiltInZoomControls(false);
            settings.setJavaScriptEnabled(true);
            settings.setLoadWithOverviewMode(true);
            settings.setUseWideViewPort(true);
            settings.setDefaultTextEncodingName("UTF-8");
            // setDisplayZoomControls exists only from Honeycomb on, hence the version check.
            if (VersionUtil.isHoneycombOrLater()) {
                settings.setDisplayZoomControls(false);
            }
        }

    }

    protected void clearCookies() {
        // remove all cookies
        CookieSyncManager.createInstance(getActivity());
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.removeAllCookie();
        CookieSyncManager.getInstance().sync();
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        logger.info("onWebClientPageStarted >> url: " + url);

        if (isLoggedIn()) {
            Uri uri = Uri.parse(url);

            String scheme = uri.getScheme();
            String host = uri.getHost();
            String query = uri.getQuery();
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
    }

    @Override
    public void onLoadError(int errorCode, String description) {
        // A load error closes an open retry dialog held in messageDialog.
        dismissMessageDialog();
    }

    @Override
    public void onSslError(WebView view, SslErrorHandler handler, SslError error) {
        showSslErrorDialog(handler);
    }

    public void dismissMessageDialog() {
        if (messageDialog != null) {
            messageDialog.dismiss();
        }
    }

    protected void showProgressView() {
        if (progressView != null) {
            progressView.setVisibility(View.VISIBLE);
        }
    }

    protected void hideProgressView() {
        if (progressView != null) {
            progressView.setVisibility(View.GONE);
        }
    }


    @Override
    protected void loadData() {
        // Only prepares the url; the actual load happens in onResume through reloadUrl.
        hideProgressView();
        appendTokenToUrl();
    }

    protected void appendTokenToUrl() {
        // An url this method built is rebuilt from the url it came from, so token and params are
        // appended once, with the token of now.
        if (url != null && url.equals(builtUrl)) {
            // Example: a url set with setUrl after the last build differs from builtUrl, so it
            // becomes the new base instead of being reset.
            url = baseUrl;
        }
        baseUrl = url;
        url = appendParams(url);
        builtUrl = url;
    }

    /**
     * 토큰있는지점검후 붙이기
     *
     * @param targetUrl 기본이되는 uri
     * @return 구성된 결과 String url
     */
    protected String appendParams(String targetUrl) {
        String logUrl = targetUrl;
        // A null or empty url is returned unchanged and only logged.
        if (!TextUtils.isEmpty(targetUrl)) {
            String teltatroToken = AppPreferences.getTeltatroToken(FridayApplication.getAppContext());

            logger.debug(" teltatroToken = " + (TextUtils.isEmpty(teltatroToken) ? "" : "****"));
            String z = "";
            if (urlParams != null && urlParams.size() > 0) {
                try {
                    // If encoding fails, z stays empty and only the token is appended.
                    z = ValueUtil.buildQueryString(urlParams);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    logger.error("concatUrlParams Exception: " + e.getMessage());
                }
                z = z + "";
                logger.debug("Concat Result: " + z);
            }
            // With params, the token follows them after '&'; without params it starts the query
            // with '?'; with no token, only the params are used.
            String query = TextUtils.isEmpty(teltatroToken) ? z : z.length() > 0 ? z + "&token=" + teltatroToken : z + "?token=" + teltatroToken;
            // 이미 query가 있는 url에는 '&'로 잇는다
            if (query.startsWith("?") && targetUrl.contains("?")) {
                // Example: target /a?x=1, no params and token T give ?token=T, which becomes
                // &token=T, so the result is /a?x=1&token=T.
                query = "&" + query.substring(1);
            }
            targetUrl += query;
            // the token itself is never written to the log
            logUrl = TextUtils.isEmpty(teltatroToken) ? targetUrl : targetUrl.replace(teltatroToken, "****");
        }
        logger.debug(" Final url >>  " + logUrl);
        return targetUrl;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        int layoutId = getLayoutId();

        View v = inflater.inflate(layoutId > 0 ? layoutId : R.layout.fragment_web, container, false);

        // Views must exist before loadData and initData, and loadData runs before the client is
        // created, so it must not rely on the WebView being configured.
        initViews(v);
        loadData();
        initData();

        return v;
    }

    @Override
    public void onDestroy() {
        if (urlParams != null) {
            // Clears the params so that a rebuilt url from this instance would carry none.
            urlParams.clear();
        }
        webClient = null;
        webView.setWebChromeClient(null);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        // When offline nothing is loaded; the no-network dialog can show because resumed was set
        // just before.
        if (NetworkUtil.isOnline(getActivity())) {
            if (reloadOnResume)
                reloadUrl();
        } else {
            showLoadingDialog();
        }
    }

    private void showLoadingDialog() {

        if (getActivity() == null || getActivity().isFinishing() || !resumed)
            return;

        // One no-network dialog is kept and shown again on each offline resume.
        if (loadingDialog == null) {
            loadingDialog = new NoNetworkDialog(getActivity());
        }
        loadingDialog.show();
    }

    protected void showMessageDialog(int title, int message) {
        if (getActivity() == null || getActivity().isFinishing() || !resumed)
            return;

        // A new dialog is created on each call, and the field keeps only the latest one for
        // dismissMessageDialog.
        messageDialog = new RetryDialog(getActivity(), title, message);
        messageDialog.setListener(this).show();
    }

    @Override
    public void onNegativeClick(Dialog dialog) {
        // The negative button of the retry dialog, whose listener is this fragment, loads the
        // stored url again.
        reloadUrl();
    }

    private void showSslErrorDialog(final SslErrorHandler handler) {

        if (getActivity() == null || getActivity().isFinishing() || !resumed)
            return;

        // The dialog is only built and shown while the field is null, so only the first SSL error
        // creates it and later calls do nothing.
        if (sslErrorDialog == null) {
            sslErrorDialog = new SslCertificationDialog(getActivity());
            sslErrorDialog.setListener(createSslDialogListener(handler)).show();
        }

    }

    private DialogListener createSslDialogListener(final SslErrorHandler handler) {
        // Both buttons cancel the handler, so the page behind the certificate error is never
        // loaded; the negative button also closes the activity.
        return new DialogListener() {
            @Override
            public void onPositiveClick(Dialog dialog) {
                handler.cancel();
            }

            @Override
            public void onNegativeClick(Dialog dialog) {
                handler.cancel();
                getActivity().finish();
            }
        };
    }

}
