/*
 * Routes WebView events for a FragmentActivity. Page start and finish show and hide an optional
 * loading view and are forwarded to a PageListener. Load and SSL errors hide that view and go to
 * an ErrorListener when one is set, or otherwise to a UiUtils dialog. Link navigation is decided
 * solely by a DeepLinkHandler. Subclasses run their own URL checks before calling
 * shouldOverrideUrlLoading here, and the protected hooks allow replacement of dialogs, listener
 * calls and loading behaviour.
 */
package com.teltatro.friday.fragments.helpers.urlrouting;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.teltatro.friday.utils.Logger;
import com.teltatro.friday.utils.UiUtils;

public class PageWebViewClient extends WebViewClient {
    private static final Logger LOG = Logger.forClass(PageWebViewClient.class);
    private FragmentActivity activity;
    /**
     * Set by the constructor and required by shouldOverrideUrlLoading; setUrlInterceptor may
     * replace it but must not pass null.
     */
    private DeepLinkHandler urlInterceptor;
    private PageListener pageListener;
    private ErrorListener errorListener;
    private View loadingView;
    /**
     * While true, showLoading and hideLoading leave the loading view's visibility as it is.
     */
    private boolean loadingSuppressed = false;

    public PageWebViewClient(FragmentActivity activity) {
        this.activity = activity;
        setUrlInterceptor(new DeepLinkHandler(activity));
    }

    /**
     * The setters return this so a client can be configured in one chained expression.
     */
    public PageWebViewClient setPageListener(PageListener listener) {
        this.pageListener = listener;
        return this;
    }

    public PageWebViewClient setErrorListener(ErrorListener listener) {
        this.errorListener = listener;
        return this;
    }
    
    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        LOG.debug("onPageFinished >> ");
        // Only whether a cookie exists for the URL is logged, not its content.
        LOG.debug("cookie present: " + (CookieManager.getInstance().getCookie(url) != null));
        LOG.debug("url: " + url);
        // Hides before notifying the listener, so the listener sees the loading view already gone.
        hideLoading();

        if (pageListener != null) {
            pageListener.onPageFinished(view, url);
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        LOG.debug("onPageStarted >> ");
        showLoading();

        if (pageListener != null) {
            pageListener.onPageStarted(view, url, favicon);
        }
    }

    /**
     * Older signature with plain values; it takes the same failure path as the newer overload.
     */
    @SuppressWarnings("deprecation")
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        onLoadFailure(view, failingUrl, errorCode, description);
    }

    /**
     * Converts the request and error into a URL, code and description, which may be null or -1
     * when either object is missing, and then takes the shared failure path.
     */
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        String requestUrl = getRequestUrl(request);
        String errorDescription = getErrorDescription(error);
        onLoadFailure(view, requestUrl, getErrorCode(error), errorDescription);
    }

    public interface PageListener {
        void onPageFinished(WebView view, String url);
        void onPageStarted(WebView view, String url, Bitmap favicon);
    }

    public interface ErrorListener {
        void onLoadError(int errorCode, String description);
        void onSslError(WebView view, SslErrorHandler handler, SslError error);
    }

    /**
     * super is not called because the base implementation cancels the load. The handler is passed
     * on so the dialog or the listener chooses whether to proceed or cancel.
     */
    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        onSslFailure(view, handler, error);
    }

    /**
     * Shared failure path: a listener, when set, replaces the built-in retry dialog rather than
     * adding to it.
     */
    protected void onLoadFailure(WebView view, String url, int errorCode, String description) {
        LOG.debug("Web Loading Error >> errorCode: " + errorCode + ", description: " + description);
        hideLoading();

        if (errorListener == null) {
            showErrorDialog(view, url, errorCode, description);
        } else {
            notifyErrorListener(view, url, errorCode, description);
        }
    }

    /**
     * Only the code and description reach the listener; the view and URL are kept for overriding
     * subclasses.
     */
    protected void notifyErrorListener(WebView view, String url, int errorCode, String description) {
        errorListener.onLoadError(errorCode, description);
    }

    /**
     * With no listener, the UiUtils SSL dialog receives the handler, so the load stays pending
     * until the dialog settles it.
     */
    protected void onSslFailure(WebView view, SslErrorHandler handler, SslError error) {
        hideLoading();

        if (errorListener == null) {
            showSslErrorDialog(view, handler, error);
        } else {
            notifySslErrorListener(view, handler, error);
        }
    }

    protected void notifySslErrorListener(WebView view, SslErrorHandler handler, SslError error) {
        errorListener.onSslError(view, handler, error);
    }

    protected void showSslErrorDialog(WebView view, SslErrorHandler handler, SslError error) {
        UiUtils.showSslErrorDialog(activity, view, handler, error);
    }

    protected void showErrorDialog(WebView view, String url, int errorCode, String description) {
        UiUtils.showRetryDialog(activity, view, errorCode, description, url);
    }

    /**
     * Replaces the handler that shouldOverrideUrlLoading delegates to; null would break every
     * navigation check.
     */
    public void setUrlInterceptor(DeepLinkHandler urlInterceptor) {
        this.urlInterceptor = urlInterceptor;
    }

    public void setLoadingSuppressed(boolean suppress) {
        this.loadingSuppressed = suppress;
    }

    /**
     * The parsed parts are only logged. Whether the WebView skips loading depends entirely on the
     * DeepLinkHandler's answer.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        LOG.debug("shouldOverrideUrlLoading >> URL = " + url);
        boolean isIntercepted = false;
        Uri parsedUrl = Uri.parse(url);
        String scheme = parsedUrl.getScheme();
        String host = parsedUrl.getHost();
        String path = parsedUrl.getPath();
        String query = parsedUrl.getQuery();
        LOG.debug("host: " + host + " scheme: " + scheme + " path: " + path + " query: " + query);
        isIntercepted = urlInterceptor.handleUrl(url);

        return isIntercepted;
    }

    /**
     * Returns -1 when no error object is given.
     */
    @TargetApi(Build.VERSION_CODES.M)
    protected int getErrorCode(WebResourceError error) {
        int errorCode = -1;
        if (error != null) {
            errorCode = error.getErrorCode();
        }

        return errorCode;
    }

    /**
     * Null when the error or its description is missing; otherwise the description's text form.
     */
    @TargetApi(Build.VERSION_CODES.M)
    protected String getErrorDescription(WebResourceError error) {
        String description = null;
        if (error != null && error.getDescription() != null) {
            description = error.getDescription().toString();
        }

        return description;
    }

    /**
     * WebResourceRequest exists from API 21, hence the LOLLIPOP target; returns null without a
     * request or URL.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    protected String getRequestUrl(WebResourceRequest request) {
        String requestUrl = null;
        if (request != null && request.getUrl() != null) {
            requestUrl = request.getUrl().toString();
        }

        return requestUrl;
    }

    public void setLoadingView(View loadingView) {
        this.loadingView = loadingView;
    }

    /**
     * Does nothing without a loading view or while loading is suppressed.
     */
    protected void showLoading() {
        if (loadingView != null && !loadingSuppressed) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    protected void hideLoading() {
        if (loadingView != null && !loadingSuppressed) {
            loadingView.setVisibility(View.GONE);
        }
    }
}
