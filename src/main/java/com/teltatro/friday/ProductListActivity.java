/*
 * Shows ProductListFragment on its own screen, handing it the launching intent, and leaves the
 * fragment's menu callback empty since this screen has no sliding menu.
 */
package com.teltatro.friday;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.teltatro.friday.fragment.ProductListFragment;
import com.teltatro.friday.util.FragmentUtil;

public class ProductListActivity extends FragmentActivity implements ProductListFragment.CallBack {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_layout);

		// Added only on a fresh start; a recreated activity keeps the restored list.
		if (!FragmentUtil.containFragment(this, R.id.view)) {
			ProductListFragment productListFragment = new ProductListFragment();
			FragmentUtil.addFragment(this, R.id.view, productListFragment, getIntent());
		}
	}

	/* ProductListFragment CallBack */

	@Override
	public void onMenuClick() {
	}
}
