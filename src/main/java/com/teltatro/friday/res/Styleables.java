package com.teltatro.friday.res;

import com.teltatro.friday.R;

/**
 * Holders for styleable arrays read by index; the order is that of the declare-styleable in
 * res/values/attrs.xml.
 */
public final class Styleables {

    /**
     * Private, so this holder is never instantiated.
     */
    private Styleables() {
    }

    /**
     * LoopViewPager: 0 loop, 1 stop looping after a user drag, 2 auto-scroll interval in ms,
     * 3 slide mode (0 right to left, 1 left to right).
     */
    public static final int[] LoopViewPagerAttrs = R.styleable.LoopViewPager;
}
