/*
 * Product list screen for search results that logs a search-list screen view, without title or
 * keyword, and each collection action to analytics.
 */
package com.teltatro.friday.fragments;

import android.os.Bundle;
import android.view.View;

import com.teltatro.friday.fragments.base.ProductListFragment;
import com.teltatro.friday.utils.GAUtil;

public class SearchTrackingFragment extends ProductListFragment {
	@Override
	public void trackScreenView() {
		GAUtil.trackSearchList();
	}

	@Override
	public void onViewAction(View sender, Object... params) {
		// Only the first param is read, and calling with none throws.
		GAUtil.trackSearchCollection(params[0].toString());
	}

	@Override
	protected void initState() {
		super.initState();
	}

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        pagePath = "/search";
    }
}
