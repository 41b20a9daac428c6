/*
 * Shows a configurable dialog with an optional title, message and two optional buttons, and
 * reports button presses to an optional DialogEventListener. createCheckNetworkingDialog stores
 * the four texts in the argument bundle and onCreate reads them back. onCreateView then hides each
 * view whose text is null or empty and fills the rest. Messages longer than 17 characters go to
 * one text view and shorter ones to another. Like the other dialogs here, it calls removeView on
 * FridayApplication when attached and createView when stopped, and it cannot be dismissed by back
 * or outside touches.
 */
package com.teltatro.friday.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.teltatro.friday.R;
import com.teltatro.friday.activities.application.FridayApplication;

public class CheckNetworkingDialog extends DialogFragment {

	private FridayApplication application;

	/**
	 * These four texts stay null when no arguments were set, which hides every title, message and
	 * button view.
	 */
	protected String title;
	protected String message;
	protected String positive;
	protected String negative;

	private DialogEventListener eventListener;

	@Override
	public void onAttach(Activity activity) {

		super.onAttach(activity);
		application = (FridayApplication) activity.getApplicationContext();
		application.removeView();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Reading from arguments rather than constructor fields lets the texts survive fragment
		// recreation.
		if (getArguments() != null) {
			title = getArguments().getString("title");
			message = getArguments().getString("message");
			positive = getArguments().getString("positive");
			negative = getArguments().getString("negative");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.dialog_common, null);
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

		TextView textTitle = (TextView) view.findViewById(R.id.text_id);
		TextView textMessage = (TextView) view.findViewById(R.id.text_message);
		TextView textMessageShort = (TextView) view.findViewById(R.id.text_message_short);
		Button buttonConfirm = (Button) view.findViewById(R.id.button_confirm);
		Button buttonCancel = (Button) view.findViewById(R.id.button_cancel);

		// TextUtils.isEmpty treats both null and an empty string as missing.
		if (TextUtils.isEmpty(title)) {
			textTitle.setVisibility(View.GONE);
		} else {
			textTitle.setVisibility(View.VISIBLE);
			textTitle.setText(title);
		}
		if (TextUtils.isEmpty(message)) {
			textMessage.setVisibility(View.GONE);
			textMessageShort.setVisibility(View.GONE);
		} else {
			// A 20-character message uses the full text view; one of 17 characters or fewer uses
			// the short view.
			if (message.length() > 17) {
				textMessageShort.setVisibility(View.GONE);
				textMessage.setVisibility(View.VISIBLE);
				textMessage.setText(message);
			} else {
				textMessage.setVisibility(View.GONE);
				textMessageShort.setVisibility(View.VISIBLE);
				textMessageShort.setText(message);
			}
		}
		// A hidden button gets no click listener, so the listener method for that button is never
		// called.
		if (TextUtils.isEmpty(positive)) {
			buttonConfirm.setVisibility(View.GONE);
		} else {
			buttonConfirm.setVisibility(View.VISIBLE);
			buttonConfirm.setText(positive);
			buttonConfirm.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (eventListener != null) {
						eventListener.onPositiveClick();
					}
					// The dialog is cancelled after the listener runs, whether or not a listener
					// was set.
					getDialog().cancel();
				}
			});
		}
		if (TextUtils.isEmpty(negative)) {
			buttonCancel.setVisibility(View.GONE);
		} else {
			buttonCancel.setVisibility(View.VISIBLE);
			buttonCancel.setText(negative);
			buttonCancel.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (eventListener != null) {
						eventListener.onNegativeClick();
						getDialog().cancel();
					}
					getDialog().cancel();
				}
			});
		}
		return view;
	}

	@Override
	public void onStop() {
		super.onStop();
		application.createView();
	}

	/**
	 * The listener lives only in this field, not in the arguments bundle.
	 */
	public void setEventListener(DialogEventListener eventListener) {

		this.eventListener = eventListener;
	}

	public static CheckNetworkingDialog createCheckNetworkingDialog(Context context, String title, String message, String positive, String negative, DialogEventListener eventListener) {

		CheckNetworkingDialog dialog = new CheckNetworkingDialog();

		Bundle bundle = new Bundle();
		bundle.putString("title", title);
		bundle.putString("message", message);
		bundle.putString("positive", positive);
		bundle.putString("negative", negative);

		// Non-cancelable: the dialog closes only through a visible button, or not at all if both
		// texts are empty.
		dialog.setCancelable(false);
		dialog.setArguments(bundle);
		dialog.setEventListener(eventListener);

		return dialog;
	}
}
