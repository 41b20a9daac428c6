/*
 * Builds a title-less dialog from the thanks layout, at least 160 pixels narrower than the screen,
 * that the confirm button cancels.
 */
package com.teltatro.friday.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;

import com.teltatro.friday.R;
import com.teltatro.friday.util.ViewUtil;

/**
 * Thanks the member for the order, over the points page that follows it; the confirm button
 * closes it.
 */
public class ThanksDialog extends DialogFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dialog_thanks, null);
		// The no-title feature has to be requested before the dialog's window gets its content,
		// which is why it is done here in onCreateView.
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

		DisplayMetrics metrics = ViewUtil.getDisplayMetrics(getActivity());
		// For example, a 1080-pixel-wide screen gives a minimum width of 920 pixels.
		view.setMinimumWidth(metrics.widthPixels - 160);

		view.findViewById(R.id.button_confirm).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				getDialog().cancel();
			}
		});
		return view;
	}

	/**
	 * The context is not used; each call returns a new instance with no arguments.
	 */
	public static ThanksDialog createDialog(Context context) {
		return new ThanksDialog();
	}
}
