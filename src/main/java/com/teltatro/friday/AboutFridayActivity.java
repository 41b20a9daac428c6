/*
 * Hosts an AboutFridayFragment in the shared fragment_layout container and marks the Teltatro item
 * on the floating menu while the page is visible. The mark is set in onStart and cleared in
 * onPause, and the fragment's cancel callback finishes the activity through FragmentUtil.
 */
package com.teltatro.friday;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.teltatro.friday.constant.ArcMenuItemType;
import com.teltatro.friday.floating.view.FloatWindowShowView;
import com.teltatro.friday.fragment.AboutFridayFragment;
import com.teltatro.friday.util.FragmentUtil;

/**
 * 
 * 關於Friday頁面
 */
public class AboutFridayActivity extends FragmentActivity implements AboutFridayFragment.CallBack {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.fragment_layout);
		
		// Skipped when the container already holds a fragment, as after recreation, so the
		// restored one is not added twice.
		if (!FragmentUtil.containFragment(this, R.id.view)) {
			
			AboutFridayFragment fragment = new AboutFridayFragment();
			FragmentUtil.addFragment(this, R.id.view, fragment, null);
		
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		FloatWindowShowView.clearItemStatus();
		FloatWindowShowView.setItemDrawableStatus(ArcMenuItemType.ITEM_TELTATRO_TYPE.getValue());
	}	
	
	@Override
	protected void onPause() {
		super.onPause();
		FloatWindowShowView.clearItemStatus();
	}
	
	@Override
	public void onCancel() {
		FragmentUtil.doFinishActivity(this);
	}
}
