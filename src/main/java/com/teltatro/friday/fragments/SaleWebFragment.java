/*
 * Shows a sale's description (type 0) or detail (type 1) as HTML fetched from the sale endpoint,
 * not loaded from a URL. onCreate reads the type and sale number from the intent and starts the
 * request. A response goes to loadHtml through a ContentLoader, while a null result or an API
 * error shows a retry dialog; that dialog's negative button requests again and its positive button
 * closes the activity. The type also selects the title and which analytics events are sent on each
 * resume and each logo tap.
 */
package com.teltatro.friday.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.ImageView;

import com.teltatro.friday.R;
import com.teltatro.friday.beans.custombeans.ApiError;
import com.teltatro.friday.beans.custombeans.GetSaleDescription;
import com.teltatro.friday.beans.custombeans.GetSaleDetail;
import com.teltatro.friday.dialogs.base.DialogListener;
import com.teltatro.friday.dialogs.presets.RetryDialog;
import com.teltatro.friday.fragments.base.WebFragment;
import com.teltatro.friday.fragments.helpers.analytics.flurry.FlurryUtil;
import com.teltatro.friday.endpoints.SaleUrls;
import com.teltatro.friday.network.request.ApiRequest;
import com.teltatro.friday.network.request.builder.UrlBuilder;
import com.teltatro.friday.utils.GAUtil;

public class SaleWebFragment extends WebFragment implements DialogListener {
    private ImageView backButton;
    /**
     * From the "TYPE" extra. Only 0 and 1 are handled; any other value gets no request, no
     * tracking and the "sale others" title.
     */
    private int saleWebType;
    /**
     * From the "SALE_NO" extra; it is inserted into the request path and passed to the tracking
     * calls.
     */
    private String saleNo;
    /**
     * Created on first need in dismissMessageDialog and reused afterwards.
     */
    private RetryDialog retryDialog;

    private View.OnClickListener backClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            getActivity().finish();
        }
    };

    /**
     * Loads the sale description or detail HTML, depending on the page type.
     */
    private void requestContent() {
        // Each request gets a new loader, so a retry starts with fresh content.
        final ContentLoader loader = new ContentLoader();

        switch (saleWebType) {
            // Sale Description
            case 0:
                // The path is salePath, then the sale number, then "/description"; for example,
                // saleNo "123" gives salePath + "/123/description".
                new ApiRequest<GetSaleDescription>(
                        getActivity(),
                        UrlBuilder.buildUrlWithPath(SaleUrls.salePath + "/" + saleNo + "/description", null),
                        GetSaleDescription.class,
                        0,
                        false,
                        false) {

                    @Override
                    public void onResult(GetSaleDescription result) {
                        // A null result is handled like an API error and shows the retry dialog.
                        if (result != null) {
                            log.debug("SaleWebFragment::invokeGetSaleDetailOrDescriptionRequest()-response: " + result.getDescription());

                            loader.setContent(result.getDescription()).loadContent();
                        }
                        else {
                            loader.showError();
                        }
                    }

                    @Override
                    public void onApiError(ApiError error) {
                        super.onApiError(error);
                        loader.showError();
                    }

                }.send(getActivity());
                break;

            // Sale Detail
            case 1:
                // Same flow as case 0, but it requests "/detail" and loads getDetail.
                new ApiRequest<GetSaleDetail>(
                        getActivity(),
                        UrlBuilder.buildUrlWithPath(SaleUrls.salePath + "/" + saleNo + "/detail", null),
                        GetSaleDetail.class,
                        0,
                        false,
                        false) {

                    @Override
                    public void onResult(GetSaleDetail result) {
                        if (result != null) {
                            log.debug("SaleWebFragment::invokeGetSaleDetailOrDescriptionRequest()-response: " + result.getDetail());

                            loader.setContent(result.getDetail()).loadContent();
                        }
                        else {
                            loader.showError();
                        }
                    }

                    @Override
                    public void onApiError(ApiError error) {
                        super.onApiError(error);
                        loader.showError();
                    }

                }.send(getActivity());
                break;

            // Any other type sends nothing, so neither content nor a retry dialog appears.
            default:
                break;
        }
    }

    @Override
    public void trackScreenView() {
        // Sends the screen event that matches the type through GAUtil; onResume calls it.
        switch (saleWebType) {
            // Sale Description
            case 0:
                GAUtil.trackSaleDescription(saleNo);
                break;

            // Sale Detail
            case 1:
                GAUtil.trackSaleOthers(saleNo);
                break;

            default:
                break;
        }
    }

    @Override
    public void onPositiveClick(Dialog dialog) {
        getActivity().finish();
    }

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);
        // Any type other than 0 gets the "sale others" title. saleWebType is already set here
        // because onCreate runs before the view is built.
        setTitle(saleWebType == 0 ?
                R.string.custom_text_sale_details
                : R.string.custom_text_sale_others);
        backButton = (ImageView) rootView.findViewById(R.id.imgv_back);
        cartIcon = (ImageView) rootView.findViewById(R.id.imgv_cart);
    }

    @Override
    public void onViewAction(View view, Object... params) {
        switch (view.getId()) {

            // Only logo taps are tracked, and the event is chosen by page type.
            case R.id.img_friday_logo:
                switch (saleWebType) {
                    // Sale Description
                    case 0:
                        GAUtil.trackSaleDescriptionLogo();
                        break;

                    // Sale Detail
                    case 1:
                        GAUtil.trackSaleOtherLogo();
                        break;

                    default:
                        break;
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onNegativeClick(Dialog dialog) {
        // Retry sends the same request again for the current type and sale number.
        requestContent();
    }

    @Override
    protected void initData() {
        super.initData();
        backButton.setOnClickListener(backClickListener);
    }

    @Override
    protected void resolveUrl() {
        super.resolveUrl();
        // Only turns on the progress indicator; no URL is set because the content comes from
        // loadHtml.
        setShowProgress(true);
    }

    @Override
    protected void configureWebSettings() {
        super.configureWebSettings();

        WebSettings settings = webView.getSettings();
        // Zoom is enabled with built-in controls, scripts cannot open windows on their own, and
        // LOAD_NO_CACHE makes every load go to the network instead of the cache.
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(false);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_sale_web;
    }

    @Override
    public String getDefaultUrl() {
        // Null means there is no default address; the page is filled by loadHtml.
        return null;
    }

    @Override
    public void dismissMessageDialog() {
        // The retry dialog is shown only while the fragment is resumed; otherwise the call has no
        // effect.
        if (resumed) {
            if (retryDialog == null) {
                retryDialog = new RetryDialog(getActivity(), R.string.error_web_no_activity,
                        R.string.action_close);
                retryDialog.setListener(this).setCancelable(false);
            }

            retryDialog.show();
        }
    }

    /**
     * Logs a page view through FlurryUtil with the type's title resource and the sale number;
     * onResume calls it right after trackScreenView.
     */
    public void trackScreen() {
        switch (saleWebType) {
            // Sale Description
            case 0:
                FlurryUtil.logPageViewWithTitle(R.string.custom_text_sale_details, saleNo);
                break;

            // Sale Detail
            case 1:
                FlurryUtil.logPageViewWithTitle(R.string.custom_text_sale_others, saleNo);
                break;

            default:
                break;
        }
    }

    /********************
     * Java Life Cycle
     ********************/

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getActivity().getIntent() != null) {
            // Bundle.getInt returns 0 when "TYPE" is missing, which selects the description page.
            saleWebType = getActivity().getIntent().getExtras().getInt("TYPE");
            saleNo = getActivity().getIntent().getStringExtra("SALE_NO");

            logger.debug("onCreate()-this.saleWebType: " + saleWebType);
            logger.debug("onCreate()-this.saleNo: " + saleNo);
        }

        // The request starts here, before the view exists; its callback later passes the HTML to
        // loadHtml.
        requestContent();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The WebView is destroyed after the base onDestroy has run.
        webView.destroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both trackers run on every resume, so each return to the screen logs another view.
        trackScreenView();
        trackScreen();
    }

    /********************
     * Inner Classes
     ********************/

    /**
     * Loads fetched HTML into the page, or shows the retry dialog on failure.
     */
    private class ContentLoader {
        /**
         * HTML from the last setContent call; loadContent passes it unchanged to loadHtml.
         */
        private String content;

        public ContentLoader() {
        }

        public ContentLoader setContent(String content) {
            this.content = content;
            // Returns this so that setContent(...).loadContent() can be chained.
            return this;
        }

        public void loadContent() {
            loadHtml(content);
        }

        public void showError() {
            // A failure reuses dismissMessageDialog, which shows the retry dialog while the
            // fragment is resumed.
            dismissMessageDialog();
        }
    }
}
