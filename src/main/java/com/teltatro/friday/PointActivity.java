/*
 * Shows the points web pages in a WebView with JavaScript on and a bridge named fridayPoint,
 * starting from a page given in the "data" extra or, failing that, the index or guide page chosen
 * by the stored token and guide flag. Cookies are wiped before loading, and the token is appended
 * as a query parameter only to URLs whose scheme and host match one of the three points URLs. The
 * WebViewClient records in pointPageLoaded whether the page now loading is such a URL, and the
 * bridge's token and page-change methods act only while that flag is true. PointAlertActivity
 * reuses the bridge class and isPointUrl.
 */
package com.teltatro.friday;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.teltatro.friday.constant.Constant;
import com.teltatro.friday.util.Logger;
import com.teltatro.friday.util.PrefsUtil;
import com.teltatro.friday.util.VersionUtil;
import com.teltatro.friday.util.ViewUtil;

public class PointActivity extends FragmentActivity {
	private static final Logger logger = Logger.getInstance(PointActivity.class);
	/**
	 * Written by onPageStarted and read by bridge calls, which WebView runs on a thread other than
	 * the UI thread, hence volatile.
	 */
	private volatile boolean pointPageLoaded;

	@SuppressLint("SetJavaScriptEnabled") 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.point);

		WebView webView = (WebView) findViewById(R.id.webView);

		WebSettings websettings = webView.getSettings();
		websettings.setSupportZoom(false);
		websettings.setBuiltInZoomControls(false);
		websettings.setJavaScriptEnabled(true);
		websettings.setLoadWithOverviewMode(true);
		websettings.setUseWideViewPort(true);
		// setDisplayZoomControls exists only from API 11, hence the version check.
		if (VersionUtil.hasHoneycomb()) {
			websettings.setDisplayZoomControls(false);
		}
		webView.setWebViewClient(new WebViewClient());
		// Page script reaches the bridge as window.fridayPoint; on API 17 and up only its
		// @JavascriptInterface methods are callable.
		webView.addJavascriptInterface(new PointJavaScriptInterface(this), "fridayPoint");

		// All cookies are removed on each create, before any page loads.
		CookieSyncManager.createInstance(this);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		cookieManager.removeAllCookie();
		CookieSyncManager.getInstance().sync();
		// This client replaces the plain one set above and handles navigation, page starts and
		// load errors.
		webView.setWebViewClient(webClient);

		String token = PrefsUtil.getTeltatroToken(this);
		
		// An explicit URL, as passed by nativeChangePage, wins; otherwise a user with a token who
		// has passed the guide gets the index page and everyone else the guide page.
		String url = getIntent().getStringExtra("data");
		if (TextUtils.isEmpty(url)) { // first check
			if (TextUtils.isEmpty(token) == false && PrefsUtil.isAfterPointGuide(this)) {
				url = Constant.POINT_INDEX_URL;
			} else {
				url = Constant.POINT_GUIDE_URL;
			}
		}
		
		// Without a token the URL loads unchanged and the guide flag is left as it is.
		if (TextUtils.isEmpty(token)) {
			logger.v(" url =  " + url);
			webView.loadUrl(url);
		} else {
			logger.v(" url =  " + url);
			// Example: with token t, a points URL with no query becomes the same URL plus
			// ?token=t, or gets &token=t if it already has a query; URLs on other hosts load
			// without it.
			if (isPointUrl(url)) {
				webView.loadUrl(Uri.parse(url).buildUpon().appendQueryParameter("token", token).build().toString());
			} else {
				webView.loadUrl(url);
			}
			
			// Any load made with a token marks the guide as passed, so the next start without a
			// URL opens the index page.
			PrefsUtil.setAfterPointGuide(this);
		}
	}

	/**
	 * Matches only scheme and host, both ignoring case; path, port and query play no part. A URL
	 * with no scheme or host, such as a bare relative path, returns false.
	 */
	static boolean isPointUrl(String url) {
		Uri uri = Uri.parse(url);
		String host = uri.getHost();
		String scheme = uri.getScheme();
		if (host == null || scheme == null) {
			return false;
		}
		for (String pointUrl : new String[] { Constant.POINT_INDEX_URL, Constant.POINT_GUIDE_URL, Constant.POINT_ORDER_URL }) {
			Uri pointUri = Uri.parse(pointUrl);
			if (host.equalsIgnoreCase(pointUri.getHost()) && scheme.equalsIgnoreCase(pointUri.getScheme())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Bridge exposed to page script; every method needs a non-null activity, and the token and
	 * page-change methods also need the activity's current page to be a points URL.
	 */
	static class PointJavaScriptInterface {
        private FragmentActivity activity;
        
        PointJavaScriptInterface(FragmentActivity activity) {
            this.activity = activity;
        }

        private boolean isPointPage() {
            // PointAlertActivity shares this bridge and, like PointActivity, follows links to any host.
            if (activity instanceof PointAlertActivity) {
                return ((PointAlertActivity) activity).pointPageLoaded;
            }
            // Any other activity type counts as not being on a points page.
            return activity instanceof PointActivity && ((PointActivity) activity).pointPageLoaded;
        }

        @JavascriptInterface
        public void nativeReturnToken(String token) {
    		logger.d("nativeReturnToken()");
    		// Starts the token service with the token in "data" only for a points page, a
    		// non-empty token and no stored auth value; once auth is stored the call does nothing.
    		if (activity != null && isPointPage() && TextUtils.isEmpty(token) == false && TextUtils.isEmpty(PrefsUtil.getAuth(activity))) {
    			Intent tokenIntent = new Intent(activity, TeltatroTokenService.class);
    			tokenIntent.putExtra("data", token);
    			activity.startService(tokenIntent);
    			
    			PrefsUtil.setAfterPointGuide(activity);
    		}
    	}

        @JavascriptInterface
        public void nativeChangePage(String url) {
    		logger.d("nativeChangePage()");
    		logger.v("nativeReturnToken() > url = " + url);
    		if (activity != null && isPointPage()) {
    			// Finishes the current screen and opens a new PointActivity on the given URL,
    			// which its onCreate loads, adding the token for a points URL; from
    			// PointAlertActivity this moves to the full points screen.
    			activity.finish();
    			
    			Intent intent = new Intent(activity, PointActivity.class);
    			intent.putExtra("data", url);
    			activity.startActivity(intent);
    		}
        }

        @JavascriptInterface
        public void nativeClose() {
    		logger.d("nativeClose()");
    		if (activity != null) {
    			// Closing works from any page, points or not.
    			activity.finish();
    		}
        }
    }

    /**
     * As a field initializer this client exists before onCreate runs and installs it.
     */
    final WebViewClient webClient = new WebViewClient() {
		@Override
		public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
			logger.d("shouldOverrideUrlLoading > url = " + url);
			// http and https links stay in this WebView; any other scheme is parsed as an intent
			// URI and sent to another app.
			if (url.startsWith("http:") || url.startsWith("https:")) {
				view.loadUrl(url);
			} else {
				try {
					Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
					// The intent is limited to browsable activities and has its explicit component
					// cleared, so the link cannot name the activity to start.
					intent.addCategory(Intent.CATEGORY_BROWSABLE);
					intent.setComponent(null);
					// setSelector exists only from API 15.
					if (Build.VERSION.SDK_INT >= 15) {
						intent.setSelector(null);
					}
					startActivity(intent);
				} catch (Exception e) {
					logger.e(e.getMessage(), e);
				}
			}
			// Returning true tells WebView this method handled the URL in every case.
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// Recomputed on every page start, so moving to another host clears the flag.
			pointPageLoaded = url != null && isPointUrl(url);
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			ViewUtil.onWebViewReceivedError(PointActivity.this, view, errorCode, description, failingUrl);
		}
	};
}
