/*
 * Opens an analytics session through FlurryUtil when the fragment starts and ends it when the
 * fragment stops.
 */
package com.teltatro.friday.fragment;

import android.support.v4.app.Fragment;

import com.teltatro.friday.util.FlurryUtil;

public class BaseFragment extends Fragment {

	@Override
	public void onStart() {
		super.onStart();
		FlurryUtil.onStartFlurrySession(getActivity());
	}

	@Override
	public void onStop() {
		super.onStop();
		FlurryUtil.onEndFlurrySession(getActivity());
	}

}
