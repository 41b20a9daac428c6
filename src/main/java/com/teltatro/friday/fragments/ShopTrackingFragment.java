/*
 * Product list screen under the "/shop" path that sends its title and keyword to analytics as a
 * shop screen view.
 */
package com.teltatro.friday.fragments;

import android.os.Bundle;
import android.view.View;

import com.teltatro.friday.fragments.base.ProductListFragment;
import com.teltatro.friday.utils.GAUtil;

public class ShopTrackingFragment extends ProductListFragment {
	@Override
	public void trackScreenView() {
		GAUtil.trackCategoryShop(pageTitle, keyword);
	}

	@Override
	public void onViewAction(View sender, Object... params) {
		// Reads only params[0], so at least one non-null param is required.
		GAUtil.trackCategoryCollection(params[0].toString());
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        pagePath = "/shop";
    }
}
