/*
 * Runs a login flow in a WebView: it loads the SSO login page with query parameters built in
 * onCreate, then intercepts every navigation. When the page redirects to the token URL, the token
 * in that URL goes to PostLogInLoader. A Facebook link is handed to the activity, which later
 * calls onFacebookAuthorizeComplete to run PostFBLogInLoader. Either login path stores the
 * returned tokens with PrefsUtil and then fetches the member with GetMemberLoader. On success, the
 * service is started, RESULT_OK is set and the activity finishes.
 */
package com.teltatro.friday.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.teltatro.friday.R;
import com.teltatro.friday.RegularService;
import com.teltatro.friday.bean.ApiResult;
import com.teltatro.friday.bean.Member;
import com.teltatro.friday.bean.Token;
import com.teltatro.friday.constant.Constant;
import com.teltatro.friday.loader.ApiLoaderCallback;
import com.teltatro.friday.loader.member.GetMemberLoader;
import com.teltatro.friday.loader.system.PostFBLogInLoader;
import com.teltatro.friday.loader.system.PostLogInLoader;
import com.teltatro.friday.util.FragmentUtil;
import com.teltatro.friday.util.HttpUtil;
import com.teltatro.friday.util.Logger;
import com.teltatro.friday.util.PrefsUtil;
import com.teltatro.friday.util.ValueUtil;
import com.teltatro.friday.util.ViewUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class LogInFragment extends BaseFragment {
	private static final String DEFAULT_ENCODING = "UTF-8";
	private static final String LOGIN_URL = Constant.SSO_URL + "/mobile/login";
	private static final String TOKEN_URL = Constant.TOKEN_URL;
	private static final String CLOSE_URL = Constant.SSO_URL + "/mobile/close";
	private static final String RELOGIN_URL = Constant.SSO_URL + "/mobile/relogin";
	private static final String PARAM_APP_KEY = "appKey";
	private static final String PARAM_REDIRECT_URL = "redirectUrl";
	private static final String PARAM_FB = "fb";
	private static final String PARAM_NO_BACK = "back";
	private static final String PARAM_TOKEN = "token";
	private static final String HEADER_PACKAGENAME = "PACKAGENAME";
	private static final String PRRAM_FENET = "fetnet";
	
	private static final Logger logger = Logger.getInstance(LogInFragment.class);
	
	public interface CallBack {
		public void onFacebookAuthorize();
	}
	
	private WebView contentWeb;
	private ProgressBar loadingProgress;
	private Map<String, String> headers;
	private String loginQueryString;
	private String appkey;
	private String teltatroToken;
	private String facebookToken;
	private CallBack callBack;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		callBack = (CallBack) activity;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only assigned here, so appkey falls back to the app-key string resource.
		if (TextUtils.isEmpty(appkey)) {
			appkey = getString(R.string.sso_app_key);
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put(PARAM_APP_KEY, appkey);
		params.put(PARAM_REDIRECT_URL, TOKEN_URL);
		params.put(PARAM_FB, "2");
		params.put(PARAM_NO_BACK, "0");
		// The fetnet value is "2" only when network info is available and the Wi-Fi AP check
		// fails, and "1" otherwise.
		if(HttpUtil.checkNetWorkInfor(getActivity())){
			if(HttpUtil.checkWifiApEnabled(getActivity())){
				params.put(PRRAM_FENET, "1");
			}else{
				params.put(PRRAM_FENET, "2");	
			}
		}else{
			params.put(PRRAM_FENET, "1");
		}
		// If encoding fails, loginQueryString stays null and the error is only logged.
		try {
			loginQueryString = getQueryString(params);
		} catch (UnsupportedEncodingException e) {
			logger.e(e.getMessage(), e);
		}
		headers = new HashMap<String, String>();
		// These headers go with the first page load and with every link loaded through the default
		// branch of shouldOverrideUrlLoading.
		headers.put(HEADER_PACKAGENAME, "");
	}
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.webview, null);
		contentWeb = (WebView) contentView.findViewById(R.id.web_content);
		loadingProgress = (ProgressBar) contentView.findViewById(R.id.progress_loading);
		
		contentWeb.setWebViewClient(new WebClient());
		contentWeb.setWebChromeClient(new ChromeClient());
		
		ViewUtil.initWebSetting(contentWeb.getSettings());
		
		// Session cookies are cleared right after the login page load is started, with cookie sync
		// turned on for this activity.
		contentWeb.loadUrl(LOGIN_URL + loginQueryString, headers);
		CookieSyncManager.createInstance(getActivity());
		CookieSyncManager.getInstance().startSync();    
		CookieManager.getInstance().removeSessionCookie();

		return contentView;
	}
	
	/**
	 * First step of the login chain: it sends the token taken from the redirect URL, stores the
	 * Friday and Teltatro tokens from the response, then starts the member request.
	 */
	private final ApiLoaderCallback<Token> postLogInCallback = new ApiLoaderCallback<Token>() {
		@Override
		public Loader<ApiResult<Token>> onCreateLoader(int id, Bundle args) {
			loadingProgress.setVisibility(View.VISIBLE);
			return new PostLogInLoader(getActivity(), teltatroToken);
		}

		@Override
		protected void onStatusOk(Token data) {
			PrefsUtil.setAuth(getActivity(), data.getFridayToken(), data.getTeltatroToken());
			invokeGetBaseApi();
		}
		
		@Override
		protected void onPostLoadFinished() {
			loadingProgress.setVisibility(View.GONE);
		}
	};
	
	/**
	 * Last step of either login path: once the member request succeeds, it starts RegularService,
	 * returns RESULT_OK with an empty intent, hides the keyboard, shows a success toast and
	 * finishes the activity.
	 */
	private final ApiLoaderCallback<Member> getBaseCallback = new ApiLoaderCallback<Member>() {
		@Override
		public Loader<ApiResult<Member>> onCreateLoader(int id, Bundle args) {
			return new GetMemberLoader(getActivity());
		}

		@Override
		protected void onStatusOk(Member data) {
			Intent serviceIntent = new Intent(getActivity(), RegularService.class);
			getActivity().startService(serviceIntent);
			Intent intent = new Intent();
			getActivity().setResult(Activity.RESULT_OK, intent);
			FragmentUtil.closeSoftwareInputMethod(getActivity(), null);
			Toast.makeText(getActivity(), "登入成功", Toast.LENGTH_LONG).show();
			getActivity().finish();
		}
	};
	
	/**
	 * Same chain as postLogInCallback, but it starts from the Facebook access token, and
	 * onCreateLoader does not show the progress bar.
	 */
	private final ApiLoaderCallback<Token> postFBLoginCallback = new ApiLoaderCallback<Token>() {
		@Override
		public Loader<ApiResult<Token>> onCreateLoader(int id, Bundle args) {
			return new PostFBLogInLoader(getActivity(), facebookToken);
		}

		@Override
		protected void onStatusOk(Token data) {
			PrefsUtil.setAuth(getActivity(), data.getFridayToken(), data.getTeltatroToken());
			invokeGetBaseApi();
		}
		
		@Override
		protected void onPostLoadFinished() {
			loadingProgress.setVisibility(View.GONE);
		}
	};
	
	/**
	 * Called by the activity once Facebook authorization returns an access token, and only after
	 * that token is set.
	 */
	public void onFacebookAuthorizeComplete(String accessToken) {
		facebookToken = accessToken;
		ApiLoaderCallback.startApiLoader(getActivity(), postFBLoginCallback);
	}
	
	private void invokeGetBaseApi() {
		ApiLoaderCallback.startApiLoader(getActivity(), getBaseCallback);
	}
	
	/**
	 * Builds "?key=value&..." with both sides URL-encoded as UTF-8, so {appKey:"a b", fb:"2"}
	 * gives "?appKey=a+b&fb=2" or "?fb=2&appKey=a+b". HashMap sets the order, and a null or empty
	 * map gives "".
	 */
	private static String getQueryString(Map<String, String> params) throws UnsupportedEncodingException {
		StringBuffer queryString = new StringBuffer();
		if (params != null) {
			boolean first = true;
			for (String param : params.keySet()) {
				if (first) {
					first = false;
					queryString.append("?");
				} else {
					queryString.append("&");
				}
				queryString.append(URLEncoder.encode(param, DEFAULT_ENCODING));
				queryString.append("=");
				queryString.append(URLEncoder.encode(params.get(param), DEFAULT_ENCODING));
			}
		}
		return queryString.toString();
	}
	
	private final class WebClient extends WebViewClient {
		
		/**
		 * The checks run in a fixed order: token redirect, Facebook link, close, relogin, and
		 * anything else. The first match wins.
		 */
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			logger.v("url = " + url);
			Uri uri = Uri.parse(url);
			
			if (ValueUtil.isEqualsUrl(TOKEN_URL, url)) {
				teltatroToken = uri.getQueryParameter(PARAM_TOKEN);
				logger.v("teltatroToken received");
				ApiLoaderCallback.startApiLoader(getActivity(), postLogInCallback);
			} else if (ValueUtil.isToContainFBUrl(url)) {
				logger.v("Facebook_URL: "+url);
				callBack.onFacebookAuthorize();
			} else if (ValueUtil.isEqualsUrl(CLOSE_URL, url)) {
				logger.v("CLOSE_URL");
				getActivity().finish();
			} else if (ValueUtil.isEqualsUrl(RELOGIN_URL, url)) {
				logger.v("RELOGIN_URL");
				// This reload does not pass the PACKAGENAME header.
				contentWeb.loadUrl(LOGIN_URL + loginQueryString);
			} else {
				logger.v("Other");
				// Reloading the URL here attaches the headers to pages the user navigates to.
				view.loadUrl(url, headers);
			}
			// Returning true stops the WebView from navigating by itself, so each URL is loaded
			// only by the branches above.
			return true; 
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			logger.w("onReceivedError : [" + errorCode + "] " + description);
			logger.v("onReceivedError : " + failingUrl);
		}
	}
	
	private final class ChromeClient extends WebChromeClient {
		
		/**
		 * The JavaScript alert is shown as a toast and confirmed at once, so the page script never
		 * waits for a dialog.
		 */
		public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
			ViewUtil.showToast(getActivity(), message);
			result.confirm();
			return true;
		}
	}
}
