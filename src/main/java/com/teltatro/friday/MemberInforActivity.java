/*
 * Hosts MemberInforFragment in R.id.view and finishes through FragmentUtil when the fragment calls
 * onBack.
 */
package com.teltatro.friday;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.teltatro.friday.fragment.MemberInforFragment;
import com.teltatro.friday.util.FragmentUtil;

public class MemberInforActivity extends FragmentActivity implements MemberInforFragment.CallBack {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_layout);

		// The fragment is added only on a fresh start; after recreation the fragment manager
		// restores it, so it is not added twice.
		if (!FragmentUtil.containFragment(this, R.id.view)) {
			MemberInforFragment memberInforFragment = new MemberInforFragment();
			FragmentUtil.addFragment(this, R.id.view, memberInforFragment, null);
		}
	}

	@Override
	public void onBack() {
		FragmentUtil.doFinishActivity(this);
	}
}
