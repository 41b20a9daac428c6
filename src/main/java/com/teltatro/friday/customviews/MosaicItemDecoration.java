/*
 * Sets item insets in a repeating 12-item pattern and leaves an optional header flush. Items 0 and
 * 5 of each cycle get full spacing on both sides. The other items alternate between full left with
 * half right and half left with full right, so two neighbours meet with half plus half, a gap
 * equal to the outer margin.
 */
package com.teltatro.friday.customviews;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.teltatro.friday.R;
import com.teltatro.friday.adapter.HeaderFooterAdapter;

public class MosaicItemDecoration extends RecyclerView.ItemDecoration {
    private HeaderFooterAdapter adapter;

    public MosaicItemDecoration(HeaderFooterAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        int spacing = (int) view.getContext().getResources().getDimension(R.dimen.general_normal_length);
        int halfSpacing = ((int) view.getContext().getResources().getDimension(R.dimen.general_normal_length)) / 2;

        int position = parent.getChildAdapterPosition(view);
        // Subtracting one when there is a header starts the cycle at the first real item. For
        // example, adapter position 6 becomes item 5 and gets full spacing on both sides.
        int itemPosition = adapter.hasHeaderView() ? position - 1 : position ;

        // The header gets all four insets set to zero, so it sits edge to edge.
        if(adapter.hasHeaderView() && position == 0) {
            outRect.left = 0;
            outRect.top = 0;
            outRect.right = 0;
            outRect.bottom = 0;
        } else {
            outRect.top = spacing;
            switch (itemPosition % 12) {
                case 0 :
                case 5 :
                    outRect.left = spacing;
                    outRect.right = spacing;
                    break;
                case 1 :
                case 3 :
                case 6 :
                case 8 :
                case 10 :
                    outRect.left = spacing;
                    outRect.right = halfSpacing;
                    break;
                case 2 :
                case 4 :
                case 7 :
                case 9 :
                case 11 :
                default:
                    outRect.left = halfSpacing;
                    outRect.right = spacing;
                    break;
            }
        }
    }
}
