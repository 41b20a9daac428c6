/*
 * A ViewPager adapter that inflates a data-binding layout for each page and binds that page's item
 * to one variable. The page's root view is the key object handed back to the pager, which is why
 * isViewFromObject compares by identity and destroyItem removes it directly. When cacheEnabled is
 * set, bindings are kept per position in a small LRU cache and reattached instead of being
 * inflated again.
 */
package com.teltatro.friday.adapter;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.Observable;
import android.support.v4.util.LruCache;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class BindingPagerAdapter<T extends Observable> extends PagerAdapter {
    private int layoutId;
    private int variableId;
    /**
     * Keyed by page position and holds at most five bindings, evicting the least recently used.
     */
    private LruCache<Integer, ViewDataBinding> bindingCache = new LruCache<>(5);
    private List<T> items = new ArrayList<>();
    private boolean cacheEnabled = false;

    public BindingPagerAdapter(int layoutId, int variableId) {
        this.layoutId = layoutId;
        this.variableId = variableId;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ViewDataBinding binding = null;
        if (cacheEnabled) {
            binding = bindingCache.get(position);
        }
        if (binding == null) {
            binding = DataBindingUtil.inflate(LayoutInflater.from(container.getContext()), layoutId, container, false);
            if (cacheEnabled) {
                bindingCache.put(position, binding);
            }
        }
        // A cached root may still be attached to the container. Removing it first avoids adding a
        // view that already has a parent, which throws IllegalStateException.
        container.removeView(binding.getRoot());
        container.addView(binding.getRoot());
        binding.setVariable(variableId, items.get(position));
        binding.executePendingBindings();
        return binding.getRoot();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the root view returned by instantiateItem, so it can be removed as is.
        container.removeView((View) object);
    }

    /**
     * Replaces the list without notifying; callers must call notifyDataSetChanged for the pager to
     * refresh.
     */
    public void setItems(List<T> items) {
        this.items = items;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public List<T> getItems() {
        return items;
    }
}
