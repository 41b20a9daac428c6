/*
 * Runs the form for adding a new recipient address. onCreateView binds the fields, most of them
 * inherited from BaseReceptorFragment, connects the city and area buttons to zipAddressHandler,
 * and wires the listeners. On confirm, obtainEachFieldData copies the input into result fields and
 * checkEachField validates them. Only when validation passes does the keyboard close and
 * postAddressCallback start a loader, which sends those result fields. A successful response
 * notifies callBack through onReceptorChanged, and cancel closes the keyboard and pops the back
 * stack without sending anything.
 */
package com.teltatro.friday.fragment;

import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.teltatro.friday.R;
import com.teltatro.friday.bean.ApiResult;
import com.teltatro.friday.bean.MemberAddressSeeId;
import com.teltatro.friday.loader.ApiLoaderCallback;
import com.teltatro.friday.loader.member.PostAddressLoader;
import com.teltatro.friday.util.ViewUtil;
import com.teltatro.friday.view.softkeyboard.KeyboardAwareRelativeLayout;

public class ReceptorAddFragment extends BaseReceptorFragment {
	private ProgressBar progressLoading;
	private ViewGroup confirmLayout, cancelLayout;
	/**
	 * The progress bar is shown when the loader is created and hidden in onPostLoadFinished.
	 * onStatusOk is the only path that reports the new address to callBack.
	 */
	private ApiLoaderCallback<MemberAddressSeeId> postAddressCallback = new ApiLoaderCallback<MemberAddressSeeId>() {
		@Override
		public Loader<ApiResult<MemberAddressSeeId>> onCreateLoader(int id, Bundle args) {
			ReceptorAddFragment.this.progressLoading.setVisibility(View.VISIBLE);
			// The loader gets the result fields as they stand when it is created, so
			// obtainEachFieldData must run before startApiLoader. Later edits are not sent unless
			// the user confirms again.
			return new PostAddressLoader(ReceptorAddFragment.this.getActivity(), ReceptorAddFragment.this.nameEditResult,
					ReceptorAddFragment.this.addressCityResult, ReceptorAddFragment.this.addressAreaResult,
					ReceptorAddFragment.this.addressZipResult, ReceptorAddFragment.this.addressEditResult,
					ReceptorAddFragment.this.emaiEditResult, ReceptorAddFragment.this.mobileEditResult,
					ReceptorAddFragment.this.phoneAreaEditResult, ReceptorAddFragment.this.phoneEditResult,
					ReceptorAddFragment.this.phoneExtEditResult);
		}

		@Override
		protected void onStatusOk(MemberAddressSeeId data) {
			ReceptorAddFragment.this.onReceptorChanged();
		}

		@Override
		protected void onPostLoadFinished() {
			ReceptorAddFragment.this.progressLoading.setVisibility(View.GONE);
		}
	};
	/**
	 * Validation gates the request: if checkEachField returns false, no loader starts and the
	 * keyboard stays open.
	 */
	private View.OnClickListener onConfirmClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			ReceptorAddFragment.this.obtainEachFieldData();

			if (ReceptorAddFragment.this.checkEachField()) {
				ReceptorAddFragment.this.closeSoftwareKeyboard();
				ApiLoaderCallback.startApiLoader(getActivity(), ReceptorAddFragment.this.postAddressCallback);
			}
		}
	};
	/**
	 * Leaves without reading or sending any field values.
	 */
	private View.OnClickListener onCancelClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			closeSoftwareKeyboard();
			callBack.popBackStack();
		}
	};

	/**
	 * Calls application.createView when the keyboard hides and application.removeView when it
	 * shows, so the two calls alternate with keyboard visibility.
	 */
	private KeyboardAwareRelativeLayout.OnKeyboardHiddenListener mRootLayoutOnKeyboardHiddenListener = new KeyboardAwareRelativeLayout.OnKeyboardHiddenListener() {
		@Override
		public void onKeyboardHidden() {
			application.createView();
		}

		@Override
		public void onKeyboardShown() {
			application.removeView();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View contentView = inflater.inflate(R.layout.receptor_add, null);
		this.receptorRootLayout = (KeyboardAwareRelativeLayout) contentView.findViewById(R.id.layout_receptor_root);
		this.progressLoading = (ProgressBar) contentView.findViewById(R.id.progress_loading);
		this.backImage = (ImageView) contentView.findViewById(R.id.imgbtn_receptor_back);
		this.nameEdit = (EditText) contentView.findViewById(R.id.edit_receptor_name);
		this.emaiEdit = (EditText) contentView.findViewById(R.id.edit_receptor_email);
		this.mobileEdit = (EditText) contentView.findViewById(R.id.edit_receptor_mobile);
		this.phoneAreaEdit = (EditText) contentView.findViewById(R.id.edit_receptor_phone_area);
		this.phoneEdit = (EditText) contentView.findViewById(R.id.edit_receptor_phone);
		this.phoneExtEdit = (EditText) contentView.findViewById(R.id.edit_receptor_phone_ext);
		this.addressEdit = (EditText) contentView.findViewById(R.id.edit_receptor_address);
		this.cityButton = (Button) contentView.findViewById(R.id.button_add_city);
		this.areaButton = (Button) contentView.findViewById(R.id.button_add_area);
		this.confirmLayout = (ViewGroup) contentView.findViewById(R.id.layout_finish_confirm);
		this.cancelLayout = (ViewGroup) contentView.findViewById(R.id.layout_finish_cancel);

		// The buttons are bound and the zip text initialised before the city and area click
		// listeners are attached below.
		this.zipAddressHandler.setButtons(this.cityButton, this.areaButton);
		this.zipAddressHandler.setZipText();
		this.setCommonEditTextHandlerBehavior();
        this.backImage.setOnClickListener(onBackClickListener);
		this.confirmLayout.setOnClickListener(this.onConfirmClickListener);
		this.cancelLayout.setOnClickListener(this.onCancelClickListener);
		this.cityButton.setOnClickListener(this.onCityClickListener);
		this.areaButton.setOnClickListener(this.onAreaClickListener);
		this.receptorRootLayout.setOnKeyboardHiddenListener(this.mRootLayoutOnKeyboardHiddenListener);

		return contentView;
	}

	/**
	 * Wraps the notification in a Runnable handed to ViewUtil.runOnMainLooper, so
	 * callBack.onReceptorChanged is not called directly from the loader callback's onStatusOk.
	 */
	private void onReceptorChanged() {
		ViewUtil.runOnMainLooper(new Runnable() {
			@Override
			public void run() {
				ReceptorAddFragment.this.callBack.onReceptorChanged();
			}
		});
	}
}
