/*
 * RecyclerView counterpart of the list scroll listener: scroll-state changes go to a
 * RecyclerImpressionHelper, which owns the impressed-position set that this class reads and
 * updates.
 */
package com.teltatro.friday.fragments.helpers.impression2;

import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;

public class RecyclerImpressionScrollListener extends RecyclerView.OnScrollListener {

    protected RecyclerImpressionHelper helper;

    public RecyclerImpressionScrollListener(RecyclerImpressionHelper helper) {
        this.helper = helper;
    }

    public void clearImpressions() { helper.clearImpressions();  }
    public void markImpressed(int position) {
        // get returns false for a missing key, so only positions not yet marked are written; the
        // end state matches an unconditional put.
        if (!helper.getImpressedPositions().get(position)) {
            helper.getImpressedPositions().put(position, true);
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        helper.onRecyclerScrolled(recyclerView, newState);
    }

    public SparseBooleanArray getImpressedPositions() { return helper.getImpressedPositions(); }
}
