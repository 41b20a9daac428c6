package com.teltatro.friday;

/**
 * Holders for the styleable arrays of the app's custom views, which read their attributes by
 * index; the order of each array is that of its declare-styleable in res/values/attrs.xml.
 */
public final class AppResources {

    /**
     * Every member is static, so the private constructor keeps this class from being instantiated.
     */
    private AppResources() {
    }

    /**
     * Each array is the R.styleable array itself, not a copy. Its indices follow the order in
     * attrs.xml.
     */
    public static final class Styleables {

        private Styleables() {
        }

        /**
         * TabScrollPageIndicator tabs: 0 indicator colour, 1 indicator width, 2 indicator style,
         * 3 indicator match text, 4 text size, 5 text colour, 6-10 padding all/left/right/top/bottom.
         */
        public static final int[] TabPageIndicatorAttrs = R.styleable.TabScrollPageIndicator;

        /**
         * Loop pager indicator dots: 0 animation, 1 unselected colour, 2 selected colour, 3 stroke
         * colour, 4 dot radius, 5 dot margin, 6 stroke width, 7 stroke on/off.
         */
        public static final int[] Indicator = R.styleable.Indicator;
    }
}
