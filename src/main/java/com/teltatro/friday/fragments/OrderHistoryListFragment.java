/*
 * Order list tab for history-type orders: it sets historyType to 1 at creation, wires the list
 * view, then asks the base class to load orders of type 1.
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

public class OrderHistoryListFragment extends BaseOrderListFragment {

    @Override
    protected void initViews(View rootView) {
        loadingBar = (ProgressBar) rootView.findViewById(R.id.progress_loading);
        orderListView = (ListView) rootView.findViewById(R.id.listview_order_history);
    }

    @Override
    protected void initData() {
        orderListView.setOnScrollListener(pagination);
        orderListView.setOnItemClickListener(itemClickListener);
    }

    @Override
    protected void loadData() {
        // The adapter is attached before initData adds the pagination scroll listener and the item
        // click listener.
        orderListView.setAdapter(adapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        historyType = 1;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_order_history_list, container, false);
        initViews(rootView);
        loadData();
        initData();

        // Runs after the list is wired, so loaded rows reach the adapter; the first argument
        // repeats the historyType of 1.
        loadOrders(1, 1);

        return rootView;
    }
}
