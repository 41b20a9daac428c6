package com.teltatro.friday.customviews.indicators.tab;

import android.support.v4.view.ViewPager;

/**
 * Tab Helper Interface
 */

public interface TabPageListener extends ViewPager.OnPageChangeListener {}
