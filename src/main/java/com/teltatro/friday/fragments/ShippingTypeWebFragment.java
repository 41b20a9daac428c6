/*
 * Shows a shipping-type web page inside a WebFragment, with a back arrow, a title and a cart icon.
 * The URL comes from the CONTENT1 argument; it is read in resolveUrl and then returned by
 * getDefaultUrl. On load errors a retry dialog opens. One of its buttons closes the activity and
 * the other reloads the page.
 */
package com.teltatro.friday.fragments;

import android.app.Dialog;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltatro.friday.R;
import com.teltatro.friday.dialogs.base.DialogListener;
import com.teltatro.friday.dialogs.presets.RetryDialog;
import com.teltatro.friday.fragments.base.WebFragment;
import com.teltatro.friday.fragments.helpers.urlrouting.PageWebViewClient;

public class ShippingTypeWebFragment extends WebFragment implements DialogListener, PageWebViewClient.ErrorListener {

	private ImageView backButton;
	private TextView titleView;

	private RetryDialog retryDialog;

	/**
	 * Any tap closes the whole activity rather than stepping back through the web history.
	 */
	private View.OnClickListener backClickListener = new View.OnClickListener() {

		private void handleBack(int viewId) {
			getActivity().finish();
		}

		@Override
		public void onClick(View v) {
			handleBack(v.getId());
		}
	};

	private void readUrlArgument() {
		// This must run before the page loads, since getDefaultUrl returns this field.
		url = getArguments().getString("CONTENT1");

		logger.debug(
				"ShippingTypeWeb Activity URL >> " + url);
	}

	/** Implementation **/

	@Override
	public void onPositiveClick(Dialog dialog) {
		getActivity().finish();
	}
	
	/** Life cycle **/

	@Override
	protected void initViews(View view) {
		super.initViews(view);

		backButton = (ImageView)view.findViewById(R.id.imgv_back);

		titleView = (TextView)view.findViewById(R.id.text_title_name);

		cartIcon = (ImageView)view.findViewById(R.id.imgv_cart);
	}

	@Override
	public void onNegativeClick(Dialog dialog) {
		reloadUrl();
	}

	@Override
	protected void initData() {
		super.initData();

		backButton.setOnClickListener(backClickListener);
		cartIcon.setOnClickListener(iconClickListener);
	}

	@Override
	protected void resolveUrl() {
		// The argument is read after the base class has run, and progress display is turned on for
		// the load.
		super.resolveUrl();

		readUrlArgument();
		setShowProgress(true);
	}

	@Override
	protected void loadData() {
		backButton.setVisibility(View.VISIBLE);

		titleView.setVisibility(View.VISIBLE);

		cartIcon.setVisibility(View.VISIBLE);

		titleView.setText(R.string.custom_text_shipping_web_title);
	}

	@Override
	protected void configureWebSettings() {
		super.configureWebSettings();

		WebSettings settings = webView.getSettings();

		// Turns on zoom, built-in zoom controls and DOM storage for this page.
		settings.setSupportZoom(true);
		settings.setBuiltInZoomControls(true);
		settings.setDomStorageEnabled(true);
	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_web_shipping_type;
	}

	@Override
	public String getDefaultUrl() {
		return url;
	}

	@Override
	public void dismissMessageDialog() {
		// Shows the retry dialog only while the activity is alive, not finishing, and this
		// fragment is resumed. The dialog is built once, cannot be cancelled, and is reused on
		// later errors.
		if (getActivity() != null && !getActivity().isFinishing() && resumed) {
			logger.debug("Show WebRetryDialog >>");

			if (retryDialog == null) {
				retryDialog = new RetryDialog(getActivity(),
						R.string.custom_dialog_shipping_web_error_message,
						R.string.action_close);

				retryDialog.setListener(this).setCancelable(false);
			}

			retryDialog.show();
		}
	}

	@Override
	public void onDestroy() {
		// The web view is destroyed before the base class's teardown runs.
		webView.destroy();

		super.onDestroy();
	}

}
