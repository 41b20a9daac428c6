/*
 * Scroll listener for AbsListView lists that keeps its parent's endless-scroll behaviour and hands
 * impression state to an AbsListImpressionHelper. Every setter and the impression set go straight
 * to the helper, so the helper owns all the state and this class adds none.
 */
package com.teltatro.friday.fragments.helpers.impression2;

import android.util.SparseBooleanArray;
import android.widget.AbsListView;

import com.teltatro.friday.customviews.EndlessScrollListener;
import com.teltatro.friday.fragments.base.ProductListFragment;

public abstract class AbsListImpressionScrollListener extends EndlessScrollListener {

    protected final String tag = getClass().getSimpleName();
    protected AbsListImpressionHelper helper;

    public AbsListImpressionScrollListener(AbsListImpressionHelper helper) {
        this.helper = helper;
    }

    public void setViewType(ProductListFragment.ViewModeSwitcher.ViewMode viewType) {
        helper.setViewType(viewType);
    }

    /**
     * Overwrites any existing entry, so marking the same position twice is harmless.
     */
    public void markImpressed(int position) {
        helper.getImpressedPositions().put(position, true);
    }

    public void clearImpressions() {
        helper.clearImpressions();
    }

    public void setPosition(int position) {
        helper.setPosition(position);
    }

    public SparseBooleanArray getImpressedPositions() {
        return helper.getImpressedPositions();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // The parent's handling runs before the helper sees the new scroll state.
        super.onScrollStateChanged(view, scrollState);
        helper.onListScrolled(view, scrollState);
    }
}
