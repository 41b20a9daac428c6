package com.teltatro.friday.customviews.indicators.tab;

import android.content.Context;
import android.content.res.TypedArray;
import android.widget.LinearLayout;

/**
 * Horizontal row holding the tab views of TabScrollPageIndicator. Only the divider settings are
 * taken from the style the theme attribute points at; the rest of that style is for the tabs.
 */
public class TabContainerLayout extends LinearLayout {

    /**
     * Sorted by attribute id, as obtainStyledAttributes requires.
     */
    private static final int[] DIVIDER_ATTRS = new int[] {
            android.R.attr.divider,
            android.R.attr.showDividers,
            android.R.attr.dividerPadding,
    };

    public TabContainerLayout(Context context, int themeAttr) {
        super(context);

        // There is no AttributeSet and defStyleRes is 0, so values come only from the style that
        // themeAttr points at.
        TypedArray a = context.obtainStyledAttributes(null, DIVIDER_ATTRS, themeAttr, 0);
        setDividerDrawable(a.getDrawable(0));
        // Missing attributes give no divider drawable, no dividers and zero padding.
        setShowDividers(a.getInteger(1, SHOW_DIVIDER_NONE));
        setDividerPadding(a.getDimensionPixelSize(2, 0));
        // The TypedArray must not be read after recycle.
        a.recycle();
    }
}
