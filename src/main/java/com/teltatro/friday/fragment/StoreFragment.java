/*
 * Lets the user pick a convenience store on a web page and returns the choice to the hosting
 * activity. When the view is created, a loader fetches a ConvenientURL. Once that call succeeds,
 * involkeWebClient wires up the WebView and loads one of the two URLs it holds, chosen by
 * paymentMethodId. WebClient then watches each navigation the WebView hands to it. A URL matching
 * the compare URL for the same paymentMethodId ends the flow, either with RESULT_OK and the store
 * fields as intent extras or with a toast of the page's error message; any other URL is loaded in
 * place.
 */
package com.teltatro.friday.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.teltatro.friday.R;
import com.teltatro.friday.bean.ApiResult;
import com.teltatro.friday.bean.ConvenientURL;
import com.teltatro.friday.constant.Constant;
import com.teltatro.friday.loader.ApiLoaderCallback;
import com.teltatro.friday.loader.purchase.GetConvinceLoader;
import com.teltatro.friday.util.Logger;
import com.teltatro.friday.util.ValueUtil;
import com.teltatro.friday.util.ViewUtil;

public class StoreFragment extends BaseFragment {

    private static final Logger LOGGER = Logger.getInstance(StoreFragment.class);

    /**
     * The 711 and FAMI key constants hold the same strings, so both branches in WebClient read the
     * same query parameters from the returned URL.
     */
    private static final String PARAM_711_STORE_ID = "storeCode";
    private static final String PARAM_711_STORE_NAME = "storeName";
    private static final String PARAM_711_STORE_ADDRESS = "storeAddress";
    private static final String PARAM_FAMI_STORE_ID = "storeCode";
    private static final String PARAM_FAMI_STORE_NAME = "storeName";
    private static final String PARAM_FAMI_STORE_ADDRESS = "storeAddress";
    private static final String PARAM_ERR_MSG = "errMsg";

    /**
     * Selects the branch throughout this class: 11 picks the getShopping7 URL and compare711URL,
     * and any other value picks the getFamily URL and compareFAMIURL.
     */
    private int paymentMethodId;
    private WebView contentWeb;
    private String compare711URL = Constant.COMPARE_STORE_711_URL;
    private String compareFAMIURL = Constant.COMPARE_STORE_FAMI_URL;
    /**
     * Only the success path is handled here, so involkeWebClient runs only after the API reports
     * an OK status.
     */
    private ApiLoaderCallback<ConvenientURL> getConvinceCallback = new ApiLoaderCallback<ConvenientURL>() {

        @Override
        public Loader<ApiResult<ConvenientURL>> onCreateLoader(int arg0, Bundle arg1) {
            return new GetConvinceLoader(getActivity());
        }

        @Override
        protected void onStatusOk(ConvenientURL data) {
            involkeWebClient(data);
        }

    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // getInt returns 0 when "id" is missing, and 0 falls to the default branch; with no
            // arguments at all the field also stays 0.
            paymentMethodId = Integer.valueOf(getArguments().getInt("id"));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.webview, null);
        // Assigned before the loader starts on the next line, so contentWeb is set by the time
        // onStatusOk calls involkeWebClient.
        contentWeb = (WebView) contentView.findViewById(R.id.web_content);
        ApiLoaderCallback.startApiLoader(getActivity(), getConvinceCallback);
        return contentView;
    }

    private void involkeWebClient(ConvenientURL data) {
        WebClient webClient = new WebClient();
        contentWeb.setWebViewClient(webClient);
        ChromeClient chromeClient = new ChromeClient();
        contentWeb.setWebChromeClient(chromeClient);

        // Clients, cookie acceptance and settings are all applied before loadUrl, so the very
        // first page load is already intercepted and can keep cookies.
        CookieManager.getInstance().setAcceptCookie(true);

        ViewUtil.initWebSetting(contentWeb.getSettings());

        // load store url, either 7-11 or family mart
        String BASE_711_URL = data.getShopping7();
        String BASE_FAMI_URL = data.getFamily();

        // Example: paymentMethodId 11 loads data.getShopping7(), while 0 or any other value loads
        // data.getFamily().
        switch (paymentMethodId) {
            case 11:
                contentWeb.loadUrl(BASE_711_URL);
                break;
            default:
                contentWeb.loadUrl(BASE_FAMI_URL);
        }
    }

    /**
     * Shows the page's alert() calls as native dialogs; returning true tells the WebView the alert
     * is handled here, and the page's script waits until result.confirm() is called from the OK
     * button.
     */
    private final class ChromeClient extends WebChromeClient {

        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage(message);
            builder.setPositiveButton(R.string.action_ok, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    result.confirm();
                    dialog.dismiss();
                }
            });
            builder.create().show();
            return true;
        }
    }

    /**
     * Intercepts navigations the WebView offers to the app and decides between finishing the
     * activity and loading the URL in this same view.
     */
    private final class WebClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LOGGER.v("url = " + url);

            String compareURL = "";
            // Picks the branch the same way as involkeWebClient, so the watched URL belongs to the
            // page that was loaded.
            switch (paymentMethodId) {
                case 11:
                    compareURL = compare711URL;
                    break;
                default:
                    compareURL = compareFAMIURL;
            }
            LOGGER.v("compareURL = " + compareURL);

            // The match is decided by ValueUtil.isEqualsUrl against the compare URL; a match means
            // the store page has redirected back with its answer in the query string.
            if (ValueUtil.isEqualsUrl(compareURL, url)) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent();
                // An empty or absent errMsg counts as success: getQueryParameter returns null for
                // a missing key, and TextUtils.isEmpty treats null as empty.
                if (TextUtils.isEmpty(uri.getQueryParameter(PARAM_ERR_MSG))) {
                    switch (paymentMethodId) {
                        case 11:
                            // A key missing from the query string is stored as a null extra.
                            intent.putExtra("id", uri.getQueryParameter(PARAM_711_STORE_ID));
                            intent.putExtra("data", uri.getQueryParameter(PARAM_711_STORE_NAME));
                            intent.putExtra("text", uri.getQueryParameter(PARAM_711_STORE_ADDRESS));
                            LOGGER.v("PARAM_711_STORE_ID = " + uri.getQueryParameter(PARAM_711_STORE_ID));
                            LOGGER.v("PARAM_711_STORE_NAME = " + uri.getQueryParameter(PARAM_711_STORE_NAME));
                            LOGGER.v("PARAM_711_STORE_ADDRESS = " + uri.getQueryParameter(PARAM_711_STORE_ADDRESS));
                            break;
                        default:
                            intent.putExtra("id", uri.getQueryParameter(PARAM_FAMI_STORE_ID));
                            intent.putExtra("data", uri.getQueryParameter(PARAM_FAMI_STORE_NAME));
                            intent.putExtra("text", uri.getQueryParameter(PARAM_FAMI_STORE_ADDRESS));
                            LOGGER.v("PARAM_FAMI_STORE_ID = " + uri.getQueryParameter(PARAM_FAMI_STORE_ID));
                            LOGGER.v("PARAM_FAMI_STORE_NAME = " + uri.getQueryParameter(PARAM_FAMI_STORE_NAME));
                            LOGGER.v("PARAM_FAMI_STORE_ADDRESS = " + uri.getQueryParameter(PARAM_FAMI_STORE_ADDRESS));
                            break;
                    }
                    // The result must be set before finish() for the caller to receive it; on the
                    // error path no result is set here.
                    getActivity().setResult(Activity.RESULT_OK, intent);
                } else {
                    ViewUtil.showToast(getActivity(), uri.getQueryParameter(PARAM_ERR_MSG));
                }
                // Runs on both the success and the error path, so a matched URL always closes the
                // screen.
                getActivity().finish();
            } else {
                // Non-matching URLs are loaded in this same WebView; returning true below means
                // the WebView does not also load the URL on its own.
                view.loadUrl(url);
            }
            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            LOGGER.w("onReceivedError : [" + errorCode + "] " + description);
            LOGGER.v("onReceivedError : " + failingUrl);
        }
    }

}
