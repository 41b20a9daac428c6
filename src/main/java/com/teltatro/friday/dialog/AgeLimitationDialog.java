/*
 * Shows a confirm/cancel dialog fragment that cannot be dismissed by back or outside touches and
 * reports the choice to an optional DialogEventListener. While attached it calls removeView on
 * FridayApplication, and it calls createView again when stopped. createDialog is the intended
 * factory, setting the listener and the non-cancelable flag.
 */
package com.teltatro.friday.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import com.teltatro.friday.R;
import com.teltatro.friday.activities.application.FridayApplication;
import com.teltatro.friday.util.ViewUtil;

public class AgeLimitationDialog extends DialogFragment {

	private FridayApplication application;
	private DialogEventListener eventListener;
	
	@Override
	public void onAttach(Activity activity) {
		
		super.onAttach(activity);
		application = (FridayApplication)activity.getApplicationContext();
		// Paired with createView in onStop; each attach must be followed by a stop to restore the
		// application's view.
		application.removeView();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.dialog_age_limitation, null);
		// The title bar must be removed before the dialog's window content is shown, which is why
		// this runs in onCreateView.
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		
		DisplayMetrics displayMetrics = ViewUtil.getDisplayMetrics(getActivity());
		// Keeps the dialog nearly full width: on a 1080-pixel-wide screen the minimum width is
		// 1000 pixels.
		view.setMinimumWidth(displayMetrics.widthPixels - 80);
		
		Button buttonConfirm = (Button)view.findViewById(R.id.button_confirm);
		Button buttonCancel = (Button)view.findViewById(R.id.button_cancel);
		
		buttonConfirm.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if (eventListener != null) {
					eventListener.onPositiveClick();
				}
				// The dialog is cancelled after the listener runs, whether or not a listener was
				// set.
				getDialog().cancel();
			}
		});
		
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
		
		return view;
	}
	
	@Override
	public void onStop() {
		
		super.onStop();
		application.createView();
	}
	
	public void setEventListener(DialogEventListener eventListener) {
		
		this.eventListener = eventListener;
	}
	
	public static AgeLimitationDialog createDialog(Context context, DialogEventListener eventListener) {
		
		AgeLimitationDialog dialog = new AgeLimitationDialog();
		dialog.setCancelable(false);
		// The listener lives only in a field, not in the arguments bundle.
		dialog.setEventListener(eventListener);
		
		return dialog;
	}
}
