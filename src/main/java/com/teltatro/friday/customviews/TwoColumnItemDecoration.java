/*
 * Gives two-column grid items a top inset of general_normal_length and splits the side insets: the
 * outer edge gets full spacing and the inner edge half. That makes the gap between columns, half
 * plus half, equal to the outer margin. A header at position 0 is left flush, and positions after
 * it shift down by one before the column is chosen.
 */
package com.teltatro.friday.customviews;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.teltatro.friday.R;
import com.teltatro.friday.adapter.HeaderFooterAdapter;

public class TwoColumnItemDecoration extends RecyclerView.ItemDecoration{
    HeaderFooterAdapter adapter;

    public TwoColumnItemDecoration(HeaderFooterAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        int spacing = (int) view.getContext().getResources().getDimension(R.dimen.general_normal_length);
        int halfSpacing = ((int) view.getContext().getResources().getDimension(R.dimen.general_normal_length)) / 2;

        int position = parent.getChildAdapterPosition(view);

        if (adapter.hasHeaderView()) {
            // The header's bottom inset is not set here, so it keeps the zero from the superclass
            // call.
            if( position == 0) {
                outRect.top = 0;
                outRect.left = 0;
                outRect.right = 0;
            } else {
                // For example, adapter position 1 becomes 0 and is treated as the left column:
                // full spacing on the left and half on the right.
                position = position - 1;
                if (position % 2 == 0) {
                    outRect.left = spacing;
                    outRect.top = spacing;
                    outRect.right = halfSpacing;
                } else {
                    outRect.left = halfSpacing;
                    outRect.top = spacing;
                    outRect.right = spacing;
                }
            }
        } else {
            // With no header, even adapter positions go in the left column and odd positions in
            // the right.
            if (position % 2 == 0) {
                outRect.left = spacing;
                outRect.top = spacing;
                outRect.right = halfSpacing;
            } else {
                outRect.left = halfSpacing;
                outRect.top = spacing;
                outRect.right = spacing;
            }
        }
    }
}
