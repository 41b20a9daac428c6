/*
 * Maps adapter view types to grid spans. Types -3 and -2 get two spans. Type -1 items get two
 * spans at positions 0 and 5 of each 12-item cycle and one otherwise. Every other type gets one
 * span.
 */
package com.teltatro.friday.customviews;

import android.support.v7.widget.GridLayoutManager;

import com.teltatro.friday.adapter.HeaderFooterAdapter;
import com.teltatro.friday.presenters.ProductPresenter;

public class SectionSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    HeaderFooterAdapter<ProductPresenter> adapter;

    public SectionSpanSizeLookup(HeaderFooterAdapter<ProductPresenter> adapter) {
        this.adapter=adapter;
    }

    @Override
    public int getSpanSize(int position) {
        switch (adapter.getItemViewType(position)) {
            case -3:
                return 2;
            case -2:
                return 2;
            case -1:
                // Counting after the header starts the cycle at the first item. For example, with
                // a header, position 6 becomes 5, and (5 - 5) % 12 is 0, so it gets two spans.
                if (adapter.hasHeaderView()) position--;
                // every 12 items, positions 0 and 5 take the full row
                return (position % 12 == 0) || (((position - 5) % 12) == 0) ? 2 : 1;
            default:
                return 1;
        }
    }
}
