/*
 * Shows an intro screen whose image button, when tapped, asks the hosting activity to close it
 * through the CallBack interface it must implement.
 */
package com.teltatro.friday.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.teltatro.friday.R;

public class IntroFragment extends BaseFragment {
	private ImageButton imageButton;
	private CallBack callback;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast throws ClassCastException if the hosting activity does not implement CallBack.
		callback = (CallBack) activity;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.intro, null);
		imageButton = (ImageButton) contentView.findViewById(R.id.img_intro);

		imageButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				callback.close();
			}
		});
		return contentView;
	}
	
	/**
	 * Implemented by the hosting activity, which decides what closing the intro means.
	 */
	public interface CallBack {
		public void close();
	}
}
