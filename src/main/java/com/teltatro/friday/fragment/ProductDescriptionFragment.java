/*
 * Shows a sale product's HTML description in a WebView. onCreate takes the SaleProduct from the
 * arguments. onCreateView sets up the WebView and starts a loader that fetches the description by
 * sale number. The progress bar shows when the loader is created and hides when loading finishes.
 * Taps on links inside the page open an external app instead of loading in the WebView.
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
import com.teltatro.friday.bean.SaleProduct;
import com.teltatro.friday.loader.ApiLoaderCallback;
import com.teltatro.friday.loader.sale.GetSaleDescriptionByIdLoader;
import com.teltatro.friday.util.IntentUtil;
import com.teltatro.friday.util.ViewUtil;

public class ProductDescriptionFragment extends BaseProductFragment {
	private SaleProduct saleProduct;
	private WebView descriptionWeb;
	private ProgressBar progressLoading;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (super.getArguments() != null) {
			this.saleProduct = (SaleProduct) getArguments().getSerializable("data");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.product_description, null);

		descriptionWeb = (WebView) contentView.findViewById(R.id.web_content);
		progressLoading = (ProgressBar) contentView.findViewById(R.id.progress_loading);

		WebClient webClient = new WebClient();

		// The custom client must be set before any content loads, or link taps would navigate
		// inside this WebView.
		descriptionWeb.setWebViewClient(webClient);
		ViewUtil.initWebSetting(descriptionWeb.getSettings());

		ApiLoaderCallback.startApiLoader(getActivity(), getSaleDescriptionByIdLoader);

		return contentView;
	}

	/**
	 * Every link the page tries to open is turned into an ACTION_VIEW intent, handed to another
	 * app, and kept out of the WebView.
	 */
	final class WebClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(url));

			// The check keeps startActivity from throwing ActivityNotFoundException when no app
			// can handle the URI.
			if (IntentUtil.hasIntentActivities(getActivity(), intent)) {
				startActivity(intent);
			}

			// Returning true cancels loading in the WebView even when no app matched, so a tap on
			// such a link does nothing.
			return true;
		}
	}

	private ApiLoaderCallback<String> getSaleDescriptionByIdLoader =
			new ApiLoaderCallback<String>() {

				@Override
				public Loader<ApiResult<String>> onCreateLoader(int id, Bundle args) {
					progressLoading.setVisibility(View.VISIBLE);
					// The loader needs saleProduct, so the fragment must be created with a
					// serializable SaleProduct under "data".
					return new GetSaleDescriptionByIdLoader(getActivity(), saleProduct.getSaleNo());
				}

				@Override
				protected void onStatusOk(String data) {
					// With a null base URL, relative links and resources in the HTML resolve
					// against about:blank, not a server.
					descriptionWeb.loadDataWithBaseURL(null, data, "text/html", "UTF-8", null);
				}

				@Override
				protected void onPostLoadFinished() {
					// This hides the spinner that onCreateLoader made visible.
					progressLoading.setVisibility(View.GONE);
				}

			};
}
