/*
 * Shows the points order page for a purchase in a WebView under a close button, with the same
 * fridayPoint bridge as PointActivity, and shows the thanks dialog on create. The price comes from
 * the "data" extra and the log point number from "id"; both go into the query string along with
 * the stored token. Its client loads every link inside the WebView and, like PointActivity, sets
 * pointPageLoaded on each page start from PointActivity.isPointUrl, which gates the bridge's token
 * and page-change calls.
 */
package com.teltatro.friday;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.teltatro.friday.constant.Constant;
import com.teltatro.friday.util.FragmentUtil;
import com.teltatro.friday.util.Logger;
import com.teltatro.friday.util.PrefsUtil;
import com.teltatro.friday.util.ViewUtil;

public class PointAlertActivity extends FragmentActivity {
	private static final Logger logger = Logger.getInstance(PointAlertActivity.class);

	private boolean showThanksDialog;
	/**
	 * Package-private so PointActivity.PointJavaScriptInterface can read it; volatile because
	 * bridge calls arrive off the UI thread.
	 */
	volatile boolean pointPageLoaded;
	
	@SuppressLint("SetJavaScriptEnabled") 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.point_alert);

		showThanksDialog = false;
		
		WebView webView = (WebView) findViewById(R.id.webView);
		Button closeBotton = (Button) findViewById(R.id.button_close);
		closeBotton.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
		    	PointAlertActivity.this.finish();
		    }
		});
		
		WebSettings websettings = webView.getSettings();
		websettings.setSupportZoom(false);
		websettings.setBuiltInZoomControls(false);
		websettings.setJavaScriptEnabled(true);
		websettings.setLoadWithOverviewMode(true);
		websettings.setUseWideViewPort(true);
		webView.setWebViewClient(new WebViewClient());
		webView.addJavascriptInterface(new PointActivity.PointJavaScriptInterface(this), "fridayPoint");

		CookieSyncManager.createInstance(this);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		cookieManager.removeAllCookie();
		CookieSyncManager.getInstance().sync();
		// This client replaces the plain one set above.
		webView.setWebViewClient(webClient);
		
		String token = PrefsUtil.getTeltatroToken(this);
		
		String price = getIntent().getStringExtra("data");
		String logPointNumber = getIntent().getStringExtra("id");
		// Example: price 500 and id 12 give
		// POINT_ORDER_URL?token=<token>&price=500&logPointNumber=12; values are joined as they
		// are, and a missing extra appears as the text null.
		String url = Constant.POINT_ORDER_URL + "?token=" + token + "&price=" + price + "&logPointNumber=" + logPointNumber;
		
		// Only the base URL is logged, not the token or price.
		logger.v(" url = " + Constant.POINT_ORDER_URL);
		webView.loadUrl(url);

		// The flag is set to false just above, so every create shows the dialog.
		if (showThanksDialog == false) {
			showThanksDialog = true;
			FragmentUtil.showThanksDialog(this);
		}
	}
	
	final WebViewClient webClient = new WebViewClient() {
		@Override
		public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
			logger.d("shouldOverrideUrlLoading > url = " + url);
			// Every link, whatever its scheme, loads in this WebView, unlike PointActivity's
			// client.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// Recomputed on every page start, so moving to a host outside the points URLs turns
			// the bridge's gated calls off.
			pointPageLoaded = url != null && PointActivity.isPointUrl(url);
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			ViewUtil.onWebViewReceivedError(PointAlertActivity.this, view, errorCode, description, failingUrl);
		}
	};
}
