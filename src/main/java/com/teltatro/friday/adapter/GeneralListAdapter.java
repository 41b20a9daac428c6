package com.teltatro.friday.adapter;

import android.content.Context;
import android.view.LayoutInflater;

import com.teltatro.friday.adapters.base.BaseListAdapter;

import java.util.List;

/**
 * The older version's base list adapter: the main version's BaseListAdapter under the names its
 * list adapters use (list, layoutInflater and the IGeneralListOperation calls).
 */
public abstract class GeneralListAdapter<T> extends BaseListAdapter<T> implements IGeneralListOperation<T> {
	/**
	 * These are set once, after the base constructor has run. If the base later replaces items or
	 * inflater, these names still point to the old objects.
	 */
	protected final List<T> list = items;
	protected final LayoutInflater layoutInflater = inflater;

	public GeneralListAdapter(Context context) {
		super(context);
	}

	@Override
	public boolean addAll(List<? extends T> _list) {
		return addItems(_list);
	}

	@Override
	public boolean add(T _object) {
		// Adds straight to the aliased list rather than going through addItems.
		return list.add(_object);
	}

	@Override
	public List<T> list() {
		return getItems();
	}

	@Override
	public T remove(int _index) {
		return list.remove(_index);
	}

}
