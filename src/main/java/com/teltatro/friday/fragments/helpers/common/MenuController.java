/*
 * Shows the transmit dialogs with itself as their action listener; any action from either dialog
 * opens another app, or its market page when that app is not installed, through ActivityLauncher.
 */
package com.teltatro.friday.fragments.helpers.common;

import android.support.v4.app.FragmentActivity;

import com.teltatro.friday.R;
import com.teltatro.friday.dialogs.TransmitConfirmDialog;
import com.teltatro.friday.dialogs.TransmitDialog;
import com.teltatro.friday.dialogs.base.DialogBuilder;
import com.teltatro.friday.d.a.DialogActionListener;
import com.teltatro.friday.utils.AppIntentUtils;

/**
 * Menu item controller.
 */
public class MenuController implements DialogActionListener {

	private FragmentActivity activity;

	/**
	 * A null activity throws at once, so the other methods use it without checks.
	 */
	public MenuController(FragmentActivity activity) {
		if (activity == null) {
			throw new IllegalArgumentException(
					"Helper without context, FragmentActivity.");
		}
		this.activity = activity;
	}

	/**
	 * Target id 4 goes with the package string and 2 with the market url; the same string resource
	 * serves both the installed check and the market lookup.
	 */
	protected void openPackage() {
		int idTarget = 4;
		String url = activity.getString(R.string.app_gohappy_package_url);
		// fall back to the market url when the package is not installed
		if (!AppIntentUtils.isPackageInstalled(activity, url)) {
			idTarget = 2;
			url = AppIntentUtils.getMarketUrl(activity, activity
					.getString(R.string.app_gohappy_package_url));
		}

		new ActivityLauncher.Builder(activity).setTargetId(idTarget)
				.setParam(url).build().launch();
	}

	public void showTransmitConfirmDialog() {
		new TransmitConfirmDialog(activity, this).show();
	}

	public void showTransmitDialog() {
		new TransmitDialog(activity, this).show();
	}

	@Override
	public void onDialogAction(DialogBuilder dialog, int which) {
		openPackage();
	}
}
