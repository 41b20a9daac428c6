package com.teltatro.friday.view;

import android.widget.AbsListView;

/**
 * Scroll listener of a paged list: asks for the next page when the list is scrolled to the end of
 * its rows while no page is loading and pages are left, and reports whether the list flings.
 */
public abstract class OnDataScrollListener implements AbsListView.OnScrollListener {
	private int currentPage;
	private int totalPage;
	private boolean onLoading;

	public abstract int getAdapterCount();

	public abstract void doLoadMore();

	public abstract void handleScrollOnFlingState(boolean onFling);

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		handleScrollOnFlingState(scrollState == SCROLL_STATE_FLING);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		int adapterCount = getAdapterCount();
		// onScroll runs on every scroll step, so doLoadMore is called again and again until
		// setOnLoading(true); with no rows nothing loads.
		if (!onLoading && currentPage < totalPage && adapterCount > 0
				&& firstVisibleItem + visibleItemCount >= adapterCount) {
			doLoadMore();
		}
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}

	public void setTotalPage(int totalPage) {
		this.totalPage = totalPage;
	}

	public void setOnLoading(boolean onLoading) {
		this.onLoading = onLoading;
	}
}
