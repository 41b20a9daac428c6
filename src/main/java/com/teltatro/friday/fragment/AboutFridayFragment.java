/*
 * Shows an HTML "about" page in a web view. The page comes from preferences when a copy is stored
 * there; otherwise it is fetched through a loader, and a successful result is rendered the same
 * way. The host activity must implement CallBack: the home button reports back through it, and the
 * dial button opens a service dialog and logs an analytics event. Each time the fragment starts,
 * it also logs a screen-tracking event to Flurry.
 */
package com.teltatro.friday.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.teltatro.friday.R;
import com.teltatro.friday.bean.ApiResult;
import com.teltatro.friday.loader.ApiLoaderCallback;
import com.teltatro.friday.loader.system.GetTeltatroLoader;
import com.teltatro.friday.util.FlurryUtil;
import com.teltatro.friday.util.FragmentUtil;
import com.teltatro.friday.util.PrefsUtil;
import com.teltatro.friday.util.ViewUtil;

import java.util.HashMap;
import java.util.Map;

public class AboutFridayFragment extends BaseFragment {

	private WebView contentWeb;

	private ImageButton homeButton;

	private ImageView dialImage;

	/**
	 * Set in onAttach by casting the host activity, so a host that does not implement CallBack
	 * fails there with a ClassCastException.
	 */
	private CallBack callback;

	private String teltatroData;

	/**
	 * Started only when preferences hold no content; only a successful status reaches onStatusOk
	 * and renders the returned HTML.
	 */
	private ApiLoaderCallback<String> getTeltatroCallback = new ApiLoaderCallback<String>() {

		@Override
        public Loader<ApiResult<String>> onCreateLoader(int id, Bundle args) {
			return new GetTeltatroLoader(getActivity());
		}

		@Override
		protected void onStatusOk(String data) {
			setWebViewContent(data);
		}

	};


	private OnClickListener onHomeClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			callback.onCancel();
		}

	};

	private OnClickListener onDialClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			FragmentUtil.showServiceDialog(getActivity());
            FlurryUtil.logFlurryEvent(getString(R.string.flurry_event_dial));
		}
	};

    @Override
    public void onStart() {
        super.onStart();
        Map<String, String> flurryParameters = new HashMap<String, String>();
        flurryParameters.put(getString(R.string.flurry_event_fragment_tracking_title), getString(R.string.flurry_event_fragment_tracking_about_fragment));
        FlurryUtil.logFlurryEvent(getString(R.string.flurry_event_fragment_tracking), flurryParameters);
    }

    @Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		callback = (CallBack) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.about_teltatro, null);
		contentWeb = (WebView) contentView.findViewById(R.id.web_content);
		homeButton = (ImageButton) contentView
				.findViewById(R.id.imgbtn_home);
		dialImage = (ImageView) contentView.findViewById(R.id.imgbtn_order_dial);
		WebClient webClient = new WebClient();
		contentWeb.setWebViewClient(webClient);
        ViewUtil.initWebSetting(contentWeb.getSettings());
		homeButton.setOnClickListener(onHomeClickListener);
		dialImage.setOnClickListener(onDialClickListener);
		// A stored non-empty copy wins and no request is made; on null or empty the web view stays
		// blank until the loader reports success.
		teltatroData = PrefsUtil.getAboutTeltatro(getActivity());
		if (!TextUtils.isEmpty(teltatroData)) {
			setWebViewContent(teltatroData);
		} else {
			ApiLoaderCallback.startApiLoader(getActivity(), getTeltatroCallback);
		}
		return contentView;
	}

	private void setWebViewContent(String content) {
		// With a null base URL, relative links in the HTML have no site to resolve against; the
		// string is treated as UTF-8 HTML.
		contentWeb.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
	}

	// Keeps link navigation inside the web view.
	final class WebClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true after loading the URL here tells the web view the app has handled it,
			// so no other app is asked to open the link.
			view.loadUrl(url);
			return true;
		}

	}

	/**
	 * Implemented by the host activity; onCancel is the only way this fragment asks to be left.
	 */
	public interface CallBack {

		public abstract void onCancel();

	}

}
