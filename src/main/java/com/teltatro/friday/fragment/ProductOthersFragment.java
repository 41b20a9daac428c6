/*
 * Shows a sale product's detail HTML in a WebView. The product comes from the "data" argument, and
 * once the view exists a loader fetches the detail by sale number and loads it into the WebView on
 * success. Links tapped in the page are handed to an external activity instead of opening inside
 * the WebView.
 */
package com.teltatro.friday.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.teltatro.friday.R;
import com.teltatro.friday.bean.ApiResult;
import com.teltatro.friday.bean.SaleDetail;
import com.teltatro.friday.bean.SaleProduct;
import com.teltatro.friday.loader.ApiLoaderCallback;
import com.teltatro.friday.loader.sale.GetSaleDetailByIdLoader;
import com.teltatro.friday.util.IntentUtil;
import com.teltatro.friday.util.ViewUtil;

public class ProductOthersFragment extends BaseProductFragment {

	private WebView specWeb;
	private ProgressBar progressLoading;
	
	private SaleProduct saleProduct;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The fragment must be created with arguments holding a SaleProduct under "data"; the
		// loader later reads its sale number.
		saleProduct = (SaleProduct) getArguments().getSerializable("data");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.product_others, null);
		
		specWeb = (WebView) contentView.findViewById(R.id.web_product_spec);
		progressLoading = (ProgressBar) contentView.findViewById(R.id.progress_loading);
		
		setWebClient();
		
		// Started only after the views are found, because onCreateLoader shows progressLoading and
		// onStatusOk writes into specWeb.
		ApiLoaderCallback.startApiLoader(getActivity(), getHSaleDetailCallback);
		return contentView;
	}
	
	private void setWebClient() {
		WebClient webClient = new WebClient();
		specWeb.setWebViewClient(webClient);
		ViewUtil.initWebSetting(specWeb.getSettings());
	}
	
	final class WebClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Each link is opened with ACTION_VIEW, but only if some activity can handle it.
			// Returning true stops the WebView from loading the link itself, so a link nothing can
			// handle does nothing.
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(url));
	        if (IntentUtil.hasIntentActivities(getActivity(), intent)) {
				startActivity(intent);
	        }
			
			return true;
		}
	}
	
	private ApiLoaderCallback<SaleDetail> getHSaleDetailCallback = new ApiLoaderCallback<SaleDetail>() {
		@Override
		public Loader<ApiResult<SaleDetail>> onCreateLoader(int id, Bundle args) {
			progressLoading.setVisibility(View.VISIBLE);
			return new GetSaleDetailByIdLoader(getActivity(), saleProduct.getSaleNo());
		}
		
		@Override
		protected void onStatusOk(SaleDetail data) {
			// Loads the detail string as UTF-8 HTML with no base URL or history URL.
			specWeb.loadDataWithBaseURL(null, data.getDetail(), "text/html", "UTF-8", null);
		}
		
		@Override
		protected void onPostLoadFinished() {
			progressLoading.setVisibility(View.GONE);
		}
	};
}
