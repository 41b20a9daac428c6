/*
 * Shows a non-cancelable certification dialog with no buttons through one shared static instance.
 * Callers obtain it with createDialog and dismiss it with cancelDialog. onCreate points the static
 * field at the live instance, so cancelDialog reaches the fragment actually shown. It calls
 * removeView on FridayApplication when attached and createView again when stopped.
 */
package com.teltatro.friday.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.teltatro.friday.R;
import com.teltatro.friday.activities.application.FridayApplication;
import com.teltatro.friday.util.ViewUtil;

public class CertificationDialog extends DialogFragment {

	/**
	 * Created at class load, so every caller gets the same fragment and its state. An instance
	 * restored after recreation takes its place.
	 */
	private static CertificationDialog dialog = new CertificationDialog();
	private FridayApplication application;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		application = (FridayApplication) activity.getApplicationContext();
		application.removeView();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		dialog = this;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.dialog_certification, null);
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

		DisplayMetrics displayMetrics = ViewUtil.getDisplayMetrics(getActivity());
		// Narrower than the other dialogs: on a 1080-pixel-wide screen the minimum width is 920
		// pixels.
		view.setMinimumWidth(displayMetrics.widthPixels - 160);

		return view;
	}

	@Override
	public void onStop() {

		super.onStop();
		application.createView();
	}

	public static CertificationDialog createDialog(Context context) {
		// createDialog returns the same instance every time; context is not used.
		dialog.setCancelable(false);
		return dialog;
	}

	public static void cancelDialog() {
		// Valid only while the dialog exists; before onCreateView or after it is dismissed,
		// getDialog() returns null.
		dialog.getDialog().cancel();
	}
}
