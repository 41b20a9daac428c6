/*
 * Scans a code and opens its text as a web page in QRCodeWebActivity, passing the text under
 * "CONTENT1" and true under "TYPE". The inherited cameraActive flag lets the first result through
 * and blocks the ones after it.
 */
package com.teltatro.friday.fragments;

import android.content.Intent;

import com.teltatro.friday.R;
import com.teltatro.friday.activities.QRCodeWebActivity;
import com.teltatro.friday.fragments.base.QrCodeFragment;
import com.journeyapps.barcodescanner.BarcodeResult;

import java.util.List;

public class QrCodeWebFragment extends QrCodeFragment {

	/**
	 * Handles result from code scanning and opens the scanned content as a
	 * web page.
	 *
	 * @param result Result from code scanning.
	 */
	private void handleScanResult(BarcodeResult result) {
		// Clearing cameraActive before opening the page makes later scan results be ignored until
		// something sets it back to true; nothing in this class does.
		if (cameraActive) {
			cameraActive = false;
			openQrCodeWeb(result.getText());
		}
	}

	private void openQrCodeWeb(String website) {
		cameraActive = false;
		Intent intent = new Intent(getActivity(), QRCodeWebActivity.class);
		intent.putExtra("CONTENT1", website);
		intent.putExtra("TYPE", true);
		startActivity(intent);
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
		// This is set after super.loadData, so it replaces whatever value the base load left.
		requiresPermission = false;
		titleView.setText(getString(R.string.custom_text_qr_code_menu_title));
		hintView.setText(getString(R.string.custom_text_qr_frame_menu_note));
	}

}
