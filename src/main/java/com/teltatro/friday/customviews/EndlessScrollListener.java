/*
 * Calls onLoadMore when a list's scroll comes to rest with its last visible row at or past
 * getTotalItemCount(). onScroll only records the visible window, and the decision is made when the
 * scroll state changes. This class never changes loading or previousTotal itself, so the caller
 * must keep them current through the setters.
 */
package com.teltatro.friday.customviews;

import android.widget.AbsListView;

import com.teltatro.friday.utils.Logger;

public abstract class EndlessScrollListener implements AbsListView.OnScrollListener {

    private Logger logger = Logger.forClass(EndlessScrollListener.class);

    protected int firstVisibleItem, visibleItemCount, previousTotal;
    protected int visibleThreshold;
    protected boolean loading;

    public void setPreviousTotal(int previousTotal) {
        this.previousTotal = previousTotal;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public abstract void onLoadMore();

    public abstract int getTotalItemCount();

    public void setVisibleThreshold(int visibleThreshold) {
        this.visibleThreshold = visibleThreshold;
    }

    public int getVisibleThreshold() {
        return this.visibleThreshold;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        this.firstVisibleItem = firstVisibleItem;
        this.visibleItemCount = visibleItemCount;
    }

    /**
     * A load starts only if the list is idle with something visible, no load is running, and
     * previousTotal exceeds visibleThreshold. For example, first 10, visible 10 and total 20
     * triggers a load, but previousTotal 0 with threshold 0 does not.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // 加载更多
        if (this.visibleItemCount > 0 && scrollState == SCROLL_STATE_IDLE && this.firstVisibleItem + this.visibleItemCount >= (int) getTotalItemCount() && !this.loading && this.previousTotal > visibleThreshold) {
            this.onLoadMore();
        }
    }
}
