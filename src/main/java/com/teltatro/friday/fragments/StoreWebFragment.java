/*
 * Shows a chain's store-locator web page and turns the page's redirect to a known callback address
 * into an activity result. onCreate reads the TYPE argument: 11 means 7-ELEVEN, and any other
 * value is treated as FAMILY. onCreateView starts an API request for the page addresses, and its
 * onResult configures the WebView and loads the address for that type. StoreUrlClient checks every
 * navigation. When one matches the type's callback path, it packs storeCode, storeName and
 * storeAddress into result 7016 and finishes; AlertChromeClient turns JavaScript alerts into
 * native dialogs.
 */
package com.teltatro.friday.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.teltatro.friday.R;
import com.teltatro.friday.beans.custombeans.GetConvenientURL;
import com.teltatro.friday.constants.Constants;
import com.teltatro.friday.fragments.base.BaseFragment;
import com.teltatro.friday.network.request.ApiRequest;
import com.teltatro.friday.network.request.builder.UrlBuilder;
import com.teltatro.friday.utils.UiUtils;
import com.teltatro.friday.utils.ValueUtil;

public class StoreWebFragment extends BaseFragment {
	private WebView webView;

	private ApiRequest<GetConvenientURL> storeUrlRequest;

	/**
	 * Callback addresses that each navigation is compared against. They come from Constants, not
	 * from the API response.
	 */
	private String storeUrl711 = Constants.shopping7StoreInfoUrl;

	private String storeUrlFamily = Constants.familyStoreInfoUrl;

	private int storeType;

	/**
	 * Clients, cookies and settings are applied just before the first loadUrl, so the first page
	 * already uses them.
	 */
	private void loadStoreUrl(GetConvenientURL result) {
		final StoreUrlClient client;
		final AlertChromeClient chromeClient;

		client = new StoreUrlClient();
		webView.setWebViewClient(client);
		chromeClient = new AlertChromeClient();
		webView.setWebChromeClient(chromeClient);

		CookieManager.getInstance().setAcceptCookie(true);
		UiUtils.configureWebSettings(webView.getSettings());

		final String dataUrl711 = result.getShopping7();
		final String dataUrlFamily = result.getFamily();
		// Only 11 picks the 7-ELEVEN address. 12, or 0 when no TYPE argument was given, loads the
		// FAMILY one.
		switch (storeType) {
			// 7-ELEVEN
			case 11:
				logger.info("CartOrderPaymentMethodFragment.PAYMENT_711");
				webView.loadUrl(dataUrl711);
				break;

			// FAMILY
			default:
				logger.info("CartOrderPaymentMethodFragment.PAYMENT_FAMILY");
				webView.loadUrl(dataUrlFamily);
				break;
		}
	}

	private void readArguments() {
		if (getArguments() != null) {
			// Bundle.getInt yields 0 when TYPE is missing.
			storeType = getArguments().getInt("TYPE");
		}
	}

	private void requestStoreUrls() {
		storeUrlRequest =
				new ApiRequest<GetConvenientURL>(getActivity(), UrlBuilder.buildUrlWithPath("/purchase/convience", null),
						GetConvenientURL.class, 0, true, false) {
					@Override
					public void onResult(GetConvenientURL result) {
						log.info("GetConvenientURL");
						loadStoreUrl(result);
					}
				};
		// Kept in a field so onStop can cancel it.
		storeUrlRequest.send(getActivity());
	}

	@Override
	protected void initViews(View view) {
		webView = (WebView) view.findViewById(R.id.web_content);
	}

	@Override
	protected void initData() {
		// Do nothing
	}

	@Override
	protected void loadData() {
		// Do nothing
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		readArguments();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View view;

		view = inflater.inflate(R.layout.fragment_store_web, container, false);
		initViews(view);
		requestStoreUrls();
		return view;
	}

	@Override
	public void onStop() {
		super.onStop();
		if (storeUrlRequest != null) {
			storeUrlRequest.cancel();
		}
	}

	private final class AlertChromeClient extends WebChromeClient {
		@Override
		public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
			AlertDialog.Builder dialog;

			dialog = new AlertDialog.Builder(getActivity());
			dialog.setMessage(message);
			dialog.setPositiveButton(R.string.action_ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					result.confirm();
					dialog.dismiss();
				}
			});
			dialog.create().show();

			return true;
		}
	}

	private final class StoreUrlClient extends WebViewClient {
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			logger.error("onReceivedError : [" + errorCode + "] " + description);
			logger.debug("onReceivedError : " + failingUrl);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			String compareURL;
			logger.debug("url = " + url);
			switch (storeType) {
				// 7-ELEVEN
				case 11:
					compareURL = storeUrl711;
					break;

				// FAMILY
				default:
					compareURL = storeUrlFamily;
					break;
			}

			logger.debug("compareURL = " + compareURL);
			// A navigation to the callback path ends the screen instead of loading a page.
			// Example: for type 11, a URL on storeUrl711's path whose query carries storeCode,
			// storeName and storeAddress becomes the TYPE, CONTENT1 and TEXT extras.
			if (ValueUtil.isSameUrlPath(compareURL, url)) {
				final Uri uri = Uri.parse(url);
				Intent intent;
				intent = new Intent();
				// A non-empty errMsg query value means the pick failed. Its text is toasted and no
				// result is set before finishing.
				if (TextUtils.isEmpty(uri.getQueryParameter("errMsg"))) {
					switch (storeType) {
						// A storeType other than 11 or 12 still sets result 7016, but with no
						// extras.
						default:
							break;

						// 7-ELEVEN
						case 11:
							intent.putExtra("TYPE", uri.getQueryParameter("storeCode"));
							intent.putExtra("CONTENT1", uri.getQueryParameter("storeName"));
							intent.putExtra("TEXT", uri.getQueryParameter("storeAddress"));

							logger.debug("PARAM_711_STORE_ID = " + uri.getQueryParameter("storeCode"));
							logger.debug("PARAM_711_STORE_NAME = " + uri.getQueryParameter("storeName"));
							logger.debug("PARAM_711_STORE_ADDRESS = " + uri.getQueryParameter("storeAddress"));
							break;

						// FAMILY
						case 12:
							intent.putExtra("TYPE", uri.getQueryParameter("storeCode"));
							intent.putExtra("CONTENT1", uri.getQueryParameter("storeName"));
							intent.putExtra("TEXT", uri.getQueryParameter("storeAddress"));

							logger.debug("PARAM_FAMI_STORE_ID = " + uri.getQueryParameter("storeCode"));
							logger.debug("PARAM_FAMI_STORE_NAME = " + uri.getQueryParameter("storeName"));
							logger.debug("PARAM_FAMI_STORE_ADDRESS = " + uri.getQueryParameter("storeAddress"));
							break;
					}

					getActivity().setResult(7016, intent);
				} else {
					UiUtils.showToast(getActivity(), uri.getQueryParameter("errMsg"));
				}
				getActivity().finish();
			} else {
				// Ordinary web addresses stay in the WebView. Anything else, such as a tel: link,
				// is handed to another app through ACTION_VIEW.
				if (Patterns.WEB_URL.matcher(url).matches()) {
					view.loadUrl(url);
				} else {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(url));
					startActivity(intent);
				}
			}

			// Always true, so the WebView never loads a URL by itself; every load goes through
			// this method.
			return true;
		}
	}
}
