/*
 * Base for list-view impression tracking. It holds the positions already counted as impressed, the
 * current position and the view mode, and maps that mode to the view-type string used in reports.
 * Subclasses implement onListScrolled and getItemProvider. AbsListImpressionScrollListener
 * forwards scroll-state changes and setters to it.
 */
package com.teltatro.friday.fragments.helpers.impression2;

import android.util.SparseBooleanArray;

import com.teltatro.friday.R;
import com.teltatro.friday.activities.application.FridayApplication;
import com.teltatro.friday.fragments.base.ProductListFragment;
import com.teltatro.friday.fragments.helpers.analytics.impression.TrackerHelper;

public abstract class AbsListImpressionHelper implements AbsListImpressionListener {
    protected final String tag = getClass().getSimpleName();
    protected final String gridType = "grid";
    protected final String listType = "list";
    protected final String oneType = "one";

    // available at subclass
    protected ProductListFragment.ViewModeSwitcher.ViewMode viewType = null;
    protected int position = -1;
    /**
     * getItemProvider runs during this class's field initialization, before any subclass field
     * initializer or constructor body, so its implementation cannot rely on subclass state.
     */
    protected ImpressionItemProvider itemProvider = getItemProvider();
    protected TrackerHelper tracker = FridayApplication.getTrackerHelper();

    /**
     * Keyed by item position; a true entry means that position has already been impressed.
     */
    protected SparseBooleanArray impressedPositions = new SparseBooleanArray();

    public void setPosition(int position) {
        this.position = position;
    }

    public void setViewType(ProductListFragment.ViewModeSwitcher.ViewMode viewType) {
        this.viewType = viewType;
    }

    public void clearImpressions() {
        impressedPositions.clear();
    }

    public SparseBooleanArray getImpressedPositions() {
        return impressedPositions;
    }

    /**
     * SingleGridMode is tested before GridMode; a null or any other mode falls through to the
     * one-view string.
     */
    protected String getViewTypeName() {
        if (viewType instanceof ProductListFragment.ViewModeSwitcher.SingleGridMode) {
            return FridayApplication.getAppContext().getString(R.string.ga_tracker_impression_grid_view_type);
        } else if (viewType instanceof ProductListFragment.ViewModeSwitcher.GridMode) {
            return FridayApplication.getAppContext().getString(R.string.ga_tracker_impression_list_view_type);
        } else {
            return FridayApplication.getAppContext().getString(R.string.ga_tracker_impression_one_view_type);
        }
    }

}
