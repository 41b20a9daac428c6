package com.teltatro.friday.indicator;

import android.content.Context;
import android.util.AttributeSet;

import com.teltatro.friday.customviews.indicators.tab.TabScrollPageIndicator;
import com.teltatro.friday.handler.FlurryUtilHandler;

/**
 * The older version's tab indicator: the main version's TabScrollPageIndicator that also logs each
 * selected tab to Flurry under its screen's mode (FlurryUtilHandler.HOME_MODE, PRODUCT_MODE).
 */
public class TabPageIndicator extends TabScrollPageIndicator {
	/**
	 * Stays -1 until a mode is set; tabs selected before then are logged under -1.
	 */
	private int tabModeForFlurry = -1;

	public TabPageIndicator(Context context) {
		super(context);
	}

	public TabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTabModeForFlurry(int mode) {
		tabModeForFlurry = mode;
	}

	/**
	 * Builds the tabs again from the pager's adapter.
	 */
	public void notifyDataSetChanged() {
		populateTabs();
	}

	@Override
	public void onPageSelected(int position) {
		// The tab selection is handled first, and the log entry then records the pager position.
		super.onPageSelected(position);
		FlurryUtilHandler.checkTabPage(getContext(), tabModeForFlurry, position);
	}
}
