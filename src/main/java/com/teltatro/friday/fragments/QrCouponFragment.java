/*
 * Scans a code and chooses what to do with its text. Text that contains http and that
 * CouponValidator accepts as a coupon URL opens in QRCodeWebActivity, and other http text gets an
 * invalid-code dialog. Any other text is posted to the coupon endpoint as a coupon serial,
 * together with the cart id from the activity's "TEXT" extra when that id is present. Each
 * accepted scan clears the inherited cameraActive flag, and within this class only the confirm
 * buttons of the dialogs set it back, so codes are handled one at a time.
 */
package com.teltatro.friday.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.teltatro.friday.R;
import com.teltatro.friday.activities.QRCodeWebActivity;
import com.teltatro.friday.beans.custombeans.ApiError;
import com.teltatro.friday.beans.custombeans.GetMyCouponSuccess;
import com.teltatro.friday.beans.jsonbeans.JSONBeanPostMyCoupon;
import com.teltatro.friday.dialogs.base.ConfirmDialog2;
import com.teltatro.friday.dialogs.base.DialogBuilder;
import com.teltatro.friday.dialogs.base.DialogListener;
import com.teltatro.friday.fragments.base.QrCodeFragment;
import com.teltatro.friday.fragments.helpers.common.CouponValidator;
import com.teltatro.friday.endpoints.CouponUrls;
import com.teltatro.friday.network.request.ApiItemTask;
import com.teltatro.friday.network.request.builder.UrlBuilder;
import com.teltatro.friday.utils.ValueUtil;
import com.journeyapps.barcodescanner.BarcodeResult;

import java.util.List;

public class QrCouponFragment extends QrCodeFragment {
	/**
	 * Null when the activity's extras lack "TEXT"; submitCoupon then sends no cart id.
	 */
	private String cartId;
	private CouponValidator couponValidator;
	/**
	 * True while a dialog from showMessageDialog is on screen, so a second message cannot stack on
	 * top of it.
	 */
	private boolean dialogShowing;
	private ApiItemTask<GetMyCouponSuccess> couponRequest;

	/**
	 * Re-enables scanning once the invalid code dialog is confirmed.
	 */
	private DialogListener dialogListener = new DialogListener() {

		@Override
		public void onPositiveClick(Dialog dialog) {
			cameraActive = true;
			dialog.dismiss();
		}

		@Override
		public void onNegativeClick(Dialog dialog) {
		}

	};

	/**
	 * Posts the scanned coupon and shows the server's answer.
	 * 
	 * @param bean
	 */
	private void requestCoupon(JSONBeanPostMyCoupon bean) {
		// The bean is sent as the JSON body along with the current login state. Both success and
		// API error end in showMessageDialog, and confirming that dialog is what resumes scanning.
		couponRequest = new ApiItemTask<GetMyCouponSuccess>(getActivity(),
				UrlBuilder.buildUrlWithPath(CouponUrls.couponPath, null),
				GetMyCouponSuccess.class, bean.toJSONObject(),
				ValueUtil.isLoggedIn(getActivity()), false) {

			@Override
			public void onResult(GetMyCouponSuccess result) {
				showMessageDialog(result.getMessage());
			}

			@Override
			public void onApiError(ApiError error) {
				super.onApiError(error);
				// After the base error handling, the server's error message is shown, so a failed
				// request still leads to a dialog that re-enables scanning.
				showMessageDialog(error.getMessage());
			}
		};

		couponRequest.send(getActivity());
	}

	/**
	 * Shows a single message dialog at a time; scanning resumes when it is confirmed.
	 */
	private void showMessageDialog(String text) {
		// If a dialog is already showing, the new message is dropped and cameraActive is left
		// unchanged.
		if (!dialogShowing) {
			dialogShowing = true;

			final DialogBuilder alertDialog = new ConfirmDialog2(
					getActivity(),
					getString(R.string.action_title),
					text,
					getString(R.string.action_ok),
					"");

			alertDialog.setCancelable(false);
			alertDialog.showFromListener(new DialogListener() {
				@Override
				public void onPositiveClick(Dialog dialog) {
					// Scanning is re-enabled and the guard is cleared together, so the next scan
					// can show its own dialog.
					cameraActive = true;
					dialogShowing = false;
					alertDialog.dismiss();
				}

				@Override
				public void onNegativeClick(Dialog dialog) {
				}
			});
		}
	}

	private void submitCoupon(String couponSN) {
		JSONBeanPostMyCoupon bean = new JSONBeanPostMyCoupon();
		bean.setCouponSN(couponSN);

		// TextUtils.isEmpty covers both null and "", so an absent or blank extra leaves the cart
		// id unset in the request.
		if (!TextUtils.isEmpty(cartId)) {
			bean.setCartId(cartId);
		}

		requestCoupon(bean);
	}

	private void readCartId() {
		// Without extras, cartId stays null.
		if (getActivity().getIntent().getExtras() != null) {
			cartId = (String) getActivity().getIntent().getExtras().get("TEXT");
			logger.debug("this.cartId: " + cartId);
		}
	}

	private void openQrCodeWeb(String text) {
		Intent intent = new Intent(getActivity(), QRCodeWebActivity.class);
		intent.putExtra("CONTENT1", text);
		startActivity(intent);
	}

	/**
	 * This dialog is not guarded by dialogShowing; confirming it goes through dialogListener,
	 * which re-enables scanning.
	 */
	private void showInvalidDialog() {
		new ConfirmDialog2(
				getActivity(),
				getString(R.string.action_title),
				getString(R.string.custom_message_invalid_message),
				getString(R.string.action_ok),
				null).showFromListener(dialogListener);
	}

	/**
	 * Handles result from code scanning: a valid link is opened, an invalid
	 * link is reported, and any other text is submitted as a coupon.
	 * 
	 * @param result
	 *            Result from code scanning.
	 */
	private void handleScanResult(BarcodeResult result) {
		// A null text is ignored without touching cameraActive.
		if (result.getText() != null) {
			if (cameraActive) {
				cameraActive = false;
				// Text containing http never reaches submitCoupon: it is either opened as a page
				// or reported as invalid. On the page path, this class leaves cameraActive false.
				if (couponValidator.containsHttp(result.getText())) {
					if (couponValidator.isCouponUrl(result.getText())) {
						openQrCodeWeb(result.getText());
					}
					else {
						showInvalidDialog();
					}
				}
				else {
					submitCoupon(result.getText());
				}
			}
		}
	}

	/********************
	 * OverrideMethods
	 ********************/
	@Override
	public void barcodeResult(BarcodeResult rawResult) {
		handleScanResult(rawResult);
	}

	@Override
	public void possibleResultPoints(List<com.google.zxing.ResultPoint> resultPoints) {
	}

	@Override
	protected void loadData() {
		super.loadData();
		titleView.setText(getString(R.string.custom_text_my_coupon_category_title));
	}

	/********************
	 * Java Life Cycle
	 ********************/
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cart id is read once at creation, and the validator is created here because
		// handleScanResult needs it before any result can be handled.
		readCartId();
		couponValidator = new CouponValidator();
	}
}
