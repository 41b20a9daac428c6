/*
 * Shows search-history keywords as plain text rows, inflating list_item_search only when no
 * recycled view is given.
 */
package com.teltatro.friday.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teltatro.friday.R;
import com.teltatro.friday.adapters.base.BaseListAdapter;

public class SearchHistoryAdapter extends BaseListAdapter<String> {

	public SearchHistoryAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.list_item_search, null);
		}
		String keyword = getItem(position);
		TextView search = (TextView) convertView.findViewById(R.id.text_search_history);
		search.setText(keyword);
		// The keyword is also stored as the row's tag, so whoever receives the row view can read
		// it back without the adapter.
		convertView.setTag(keyword);
		return convertView;
	}
}
