/*
 * Gives the item at position 0 the span count passed to the constructor, and every other item one
 * span.
 */
package com.teltatro.friday.customviews;

import android.support.v7.widget.GridLayoutManager;

public class HeaderSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    private int headerSpan = 0;

    public HeaderSpanSizeLookup(int spanSize) {
        this.headerSpan = spanSize;
    }

    @Override
    public int getSpanSize(int position) {
        return position == 0 ? headerSpan : 1;
    }
}
