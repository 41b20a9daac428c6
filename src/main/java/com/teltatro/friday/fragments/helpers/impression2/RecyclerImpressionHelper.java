/*
 * Holds the impressed-position set for RecyclerView impression tracking; subclasses implement
 * onRecyclerScrolled and getItemProvider, and RecyclerImpressionScrollListener reads and updates
 * the set through this class.
 */
package com.teltatro.friday.fragments.helpers.impression2;

import android.util.SparseBooleanArray;

public abstract class RecyclerImpressionHelper implements RecyclerImpressionListener {

    protected final String tag = getClass().getSimpleName();
    protected ImpressionItemProvider itemProvider = getItemProvider();
    protected SparseBooleanArray impressedPositions = new SparseBooleanArray();

    public void clearImpressions() {
        impressedPositions.clear();
    }

    public SparseBooleanArray getImpressedPositions() {
        return impressedPositions;
    }
}
