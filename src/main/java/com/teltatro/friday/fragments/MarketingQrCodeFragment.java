/*
 * Shows a web page with a back button and, in its header, either a logo or a fixed title. During
 * URL resolution, readArguments takes the page address and the logo flag from the fragment
 * arguments, and then two query parameters are appended to that address. loadData shows the back
 * button, hides the cart icon and shows exactly one of the logo or the title. dismissMessageDialog
 * shows a single reusable retry dialog: its negative button reloads the page and its positive
 * button closes the activity.
 */
package com.teltatro.friday.fragments;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltatro.friday.R;
import com.teltatro.friday.constants.Constants;
import com.teltatro.friday.dialogs.base.DialogListener;
import com.teltatro.friday.dialogs.presets.RetryDialog;
import com.teltatro.friday.fragments.base.WebFragment;
import com.teltatro.friday.fragments.helpers.urlrouting.PageWebViewClient;

public class MarketingQrCodeFragment extends WebFragment implements DialogListener, PageWebViewClient.ErrorListener {
	private ImageView backButton;
	private TextView titleView;
	private ImageView logoView;
	/**
	 * Page address from the "CONTENT1" argument; readArguments sets it and resolveUrl hands it to
	 * setUrl.
	 */
	private String url2;
	/**
	 * False by default; only a true "TYPE" argument sets it, and nothing in this class clears it.
	 */
	private boolean showLogo;
	/**
	 * Created on first use in dismissMessageDialog and reused afterwards, so repeated failures
	 * show the same dialog instead of stacking new ones.
	 */
	private RetryDialog retryDialog;

	private View.OnClickListener backClickListener = new View.OnClickListener() {

		// Only the back image finishes the activity; clicks from any other view id fall through
		// and do nothing.
		private void handleClick(int viewId) {
			switch (viewId) {
				case R.id.imgv_back:
					getActivity().finish();
					break;
				default:
					break;
			}
		}

		@Override
		public void onClick(View view) {
			handleClick(view.getId());
		}
	};

	/**
	 * Reads the page URL and whether the logo replaces the title.
	 */
	private void readArguments() {
		url2 = getArguments().getString("CONTENT1");

		// A missing "TYPE" key reads as false, which leaves the title shown instead of the logo.
		if (getArguments().getBoolean("TYPE")) {
			showLogo = true;
		}

		logger.debug("QRCode Activity URL >> " + url2);
	}

	/********************
	 * OverrideMethods
	 ********************/
	@Override
	public void onPositiveClick(Dialog dialog) {
		getActivity().finish();
	}

	@Override
	protected void initViews(View rootView) {
		super.initViews(rootView);
		backButton = (ImageView) rootView.findViewById(R.id.imgv_back);
		titleView = (TextView) rootView.findViewById(R.id.text_title_name);
		logoView = (ImageView) rootView.findViewById(R.id.img_friday_logo);
		// cartIcon is an inherited field bound here so that loadData can hide it.
		cartIcon = (ImageView) rootView.findViewById(R.id.imgv_cart);
	}

	@Override
	public void onNegativeClick(Dialog dialog) {
		// The retry dialog's negative button reloads the current page.
		reloadUrl();
	}

	@Override
	protected void initData() {
		super.initData();
		backButton.setOnClickListener(backClickListener);
	}

	@Override
	protected void resolveUrl() {
		super.resolveUrl();
		// The arguments are read after the base step and before setUrl, so url2 is already filled
		// when it becomes the page address and the two params are added to it.
		readArguments();
		setUrl(url2);
		addUrlParam("type", "Android");
		addUrlParam("viewType", "1");
		setShowProgress(true);
	}

	@Override
	protected void loadData() {
		super.loadData();
		backButton.setVisibility(View.VISIBLE);
		cartIcon.setVisibility(View.GONE);

		// Exactly one of logo or title is made visible, and the other is set GONE so the header
		// never shows both.
		if (showLogo) {
			titleView.setVisibility(View.GONE);
			logoView.setVisibility(View.VISIBLE);
		}
		else {
			logoView.setVisibility(View.GONE);
			titleView.setVisibility(View.VISIBLE);
			titleView.setText(getString(R.string.custom_action_menu_option_marketing_activity));
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_web_marketing_qrcode;
	}

	@Override
	public String getDefaultUrl() {
		return Constants.couponQrcodeUrl;
	}

	@Override
	public void dismissMessageDialog() {
		// The dialog is shown only when the activity exists, is not finishing and the fragment is
		// resumed; in any other case the call does nothing.
		if (getActivity() != null && !getActivity().isFinishing() && resumed) {
			logger.debug("Show WebRetryDialog >>");

			if (retryDialog == null) {
				retryDialog = new RetryDialog(getActivity(), R.string.error_web_no_activity, R.string.action_close);
				retryDialog.setListener(this).setCancelable(false);
			}

			retryDialog.show();
		}
	}

}
