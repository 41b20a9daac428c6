/*
 * Order list tab for record-type orders. historyType is 0, the list view gets the pagination
 * scroll listener and the item click listener, and the first load asks for type 0.
 */
package com.teltatro.friday.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.teltatro.friday.R;
import com.teltatro.friday.fragments.base.BaseOrderListFragment;

public class OrderRecordListFragment extends BaseOrderListFragment {

    @Override
    protected void initViews(View rootView) {
        loadingBar = (ProgressBar) rootView.findViewById(R.id.progress_loading);
        orderListView = (ListView) rootView.findViewById(R.id.listview_order_record);
    }

    @Override
    protected void initData() {
        orderListView.setOnScrollListener(pagination);
        orderListView.setOnItemClickListener(itemClickListener);
    }

    @Override
    protected void loadData() {
        orderListView.setAdapter(adapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set here so it is in place before onCreateView triggers the first load.
        historyType = 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_order_record_list, container, false);
        initViews(rootView);
        loadData();
        initData();

        // The first argument matches historyType 0; the calls above have already attached the
        // adapter and listeners.
        loadOrders(0, 1);

        return rootView;
    }

    @Override
    public void onStart() {
        // Adds nothing beyond the base behaviour.
        super.onStart();
    }
}
