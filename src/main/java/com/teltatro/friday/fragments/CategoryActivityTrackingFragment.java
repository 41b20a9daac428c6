/*
 * Product list screen that reports its screen view, with the page title and keyword, and each
 * collection action to analytics.
 */
package com.teltatro.friday.fragments;

import android.os.Bundle;
import android.view.View;

import com.teltatro.friday.fragments.base.ProductListFragment;
import com.teltatro.friday.utils.GAUtil;

public class CategoryActivityTrackingFragment extends ProductListFragment {
	@Override
	public void trackScreenView() {
		GAUtil.trackCategoryAct(pageTitle, keyword);
	}

	@Override
	public void onViewAction(View sender, Object... params) {
		// Needs at least one param; an empty array or a null first value throws.
		GAUtil.trackCategoryCollection(params[0].toString());
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        pagePath = "/category/activity";
    }
}
