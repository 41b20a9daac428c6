/*
 * Gives each RecyclerView item a top inset of general_small_length, and adds the same bottom inset
 * to every item from layout position 4 onward.
 */
package com.teltatro.friday.customviews;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.teltatro.friday.R;

public class GridRowItemDecoration extends RecyclerView.ItemDecoration{
    public GridRowItemDecoration() {
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        int position = parent.getChildLayoutPosition(view); // item position
        int spacing = (int) view.getContext().getResources().getDimension(R.dimen.general_small_length);

        // Integer division puts positions 0 to 3 in group 0, so only those four get no bottom
        // inset.
        if (position / 4 == 0) {
            outRect.top = spacing;
        } else {
            outRect.top = spacing;
            outRect.bottom = spacing;
        }
    }
}
