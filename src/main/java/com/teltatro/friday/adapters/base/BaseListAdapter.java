/*
 * Base adapter that keeps items in its own list, reports items by position and uses each position
 * as the item id. Subclasses only need to supply getView.
 */
package com.teltatro.friday.adapters.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import com.teltatro.friday.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {

    protected Logger logger = Logger.forClass(BaseListAdapter.class);
    protected final List<T> items;
    protected final LayoutInflater inflater;

    public BaseListAdapter(Context context) {
        super();

        this.items = new ArrayList<T>();
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Copies the given elements into the internal list and does not call notifyDataSetChanged, so
     * callers must notify. Passing null throws.
     */
    public boolean addItems(List<? extends T> items) {
        return this.items.addAll(items);
    }

    public void clear() {
        items.clear();
    }

    public List<T> getItems() {
        // Returns a copy, so changes the caller makes to the returned list do not reach the
        // adapter.
        return new ArrayList<T>(items);
    }

    @Override
    public int getCount() {
        return (items == null ? 0 : items.size());
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // An item's id is its current position, so ids move when items are added or removed ahead
        // of it.
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isEmpty() {
        return (getCount() == 0);
    }

}
