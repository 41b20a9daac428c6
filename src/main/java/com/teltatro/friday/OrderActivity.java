/*
 * Shows OrderFragment in R.id.view, handing it the launching intent, and finishes through
 * FragmentUtil when the fragment calls onCancel.
 */
package com.teltatro.friday;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.teltatro.friday.fragment.OrderFragment;
import com.teltatro.friday.util.FragmentUtil;

public class OrderActivity extends FragmentActivity implements OrderFragment.CallBack {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_layout);

		// Skipped after recreation, when the container already holds the restored fragment.
		if (!FragmentUtil.containFragment(this, R.id.view)) {
			OrderFragment orderFragment = new OrderFragment();
			FragmentUtil.addFragment(this, R.id.view, orderFragment, getIntent());
		}
	}

	@Override
	public void onCancel() {
		FragmentUtil.doFinishActivity(this);
	}
}
