/*
 * Presents a wrapped PagerAdapter to the pager, with two extra positions when looping is on and
 * the wrapped adapter has more than one page. Each call is forwarded with its position translated,
 * and created items are cached per wrapped position. That cache is emptied when the wrapped
 * adapter reports a data change, and setDelegate must be called before any forwarded method.
 */
package com.teltatro.friday.customviews.loopviewpager;

import android.database.DataSetObserver;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.SoftReference;
import java.util.HashMap;

// Wraps an adapter; when looping is enabled, a copy of the last and the first page is added at both ends
class LoopPagerAdapter extends PagerAdapter {

	private PagerAdapter delegate;
	/**
	 * Softly referenced, so the map may be dropped under memory pressure; ensureCache recreates an
	 * empty map before each use.
	 */
	private SoftReference<HashMap<Integer, Object>> cache = new SoftReference<>(new HashMap<Integer, Object>());
	private boolean loopEnabled = false;

	public LoopPagerAdapter() {

	}

	private Object getCachedView(int index) {
		ensureCache();
		return cache.get().get(index);
	}

	private void cacheView(int index, Object v) {
		ensureCache();
		cache.get().put(index, v);
	}

	private void ensureCache() {
		if (cache.get() == null)
			cache = new SoftReference<HashMap<Integer, Object>>(new HashMap<Integer, Object>());
	}

	/**
	 * Example with three real pages (wrapped count 5): position 0 maps to 2, position 4 maps to 0,
	 * and position 2 maps to 1.
	 */
	private int toDelegatePosition(int position) {
		if (!loopEnabled)
			return position;
		if (position == 0)
			return delegate.getCount() - 1;
		if (position == getCount() - 1)
			return 0;
		return position - 1;
	}

	@Override
	public void startUpdate(ViewGroup container) {
		delegate.startUpdate(container);
	}

	@Override
	public void finishUpdate(ViewGroup container) {
		delegate.finishUpdate(container);
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		delegate.setPrimaryItem(container, toDelegatePosition(position), object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {

		if (loopEnabled) {

			Object item = getCachedView(position);
			if (item == null) {
				if (position == 0)
					item = delegate.instantiateItem(container, delegate.getCount() - 1);
				else if (position == getCount() - 1)
					item = delegate.instantiateItem(container, 0);
				else
					item = delegate.instantiateItem(container, position - 1);

				// The created item is cached per wrapped position and returned again on later
				// calls for that position until it is destroyed or the data changes.
				cacheView(position, item);
			}
			return item;
		} else {
			return delegate.instantiateItem(container, position);
		}
	}

	public void setDelegate(PagerAdapter delegate) {
		this.delegate = delegate;
		delegate.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				// Cached items belong to the old data, so they are discarded before the pager is
				// told to refresh.
				ensureCache();
				cache.get().clear();
				notifyDataSetChanged();
			}
		});
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		ensureCache();
		// The cache entry is dropped first, so a later instantiateItem for this position creates a
		// new item instead of returning the destroyed one.
		cache.get().remove(position);
		delegate.destroyItem(container, toDelegatePosition(position), object);
	}

	public void setLoopEnabled(boolean loopEnabled) {
		this.loopEnabled = loopEnabled;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return delegate.isViewFromObject(view, object);
	}

	@Override
	public int getCount() {
		// Copies are added only above one real page: three pages give 5, one page gives 1.
		return loopEnabled && delegate.getCount() > 1 ? delegate.getCount() + 2 : delegate.getCount();
	}

	public PagerAdapter getDelegate() {
		return delegate;
	}

	/**
	 * True only while the copies are added: a single page is never wrapped.
	 */
	public boolean isLoopEnabled() {
		return loopEnabled && delegate != null && delegate.getCount() > 1;
	}
}
