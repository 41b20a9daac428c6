/*
 * Loads a member's orders page by page into a list and opens the clicked order in OrderActivity.
 * loadOrders sends a request with the history type, the page number and a page size of 10. Its
 * result is cached, then passed to showOrders, which stores the total page count in the
 * pagination's previousTotal and the current page number in its visibleThreshold. onLoadMore reads
 * that page number to request the next page. The loading bar must be set before loadOrders runs,
 * because the request callbacks show and hide it.
 */
package com.teltatro.friday.fragments.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.teltatro.friday.activities.OrderActivity;
import com.teltatro.friday.adapter.OrderAdapter;
import com.teltatro.friday.beans.custombeans.GetOrderDataSet;
import com.teltatro.friday.beans.custombeans.GetOrderDataSet.OrderData;
import com.teltatro.friday.customviews.EndlessScrollListener;
import com.teltatro.friday.endpoints.MemberUrls;
import com.teltatro.friday.network.request.ApiRequest;
import com.teltatro.friday.network.request.builder.UrlBuilder;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseOrderListFragment extends BaseFragment {

    /**
     * Holds only the most recent request; each call to loadOrders replaces it.
     */
    protected ApiRequest<GetOrderDataSet> orderListRequest;

    /**
     * Sent as the history parameter, and reused by onLoadMore, so later pages keep the same
     * history type.
     */
    protected int historyType;

    protected ProgressBar loadingBar;

    protected OrderAdapter adapter;
    protected ListView orderListView;

    /**
     * The last result received, kept so onStart can redraw it.
     */
    protected GetOrderDataSet orderDataSet;

    protected EndlessScrollListener pagination = new EndlessScrollListener() {

        @Override
        public int getTotalItemCount() {
            return adapter.getCount();
        }

        @Override
        public void onLoadMore() {
            // For example, after page 2 is shown the visibleThreshold is 2, so the next request
            // asks for page 3.
            loadOrders(historyType, getVisibleThreshold() + 1);
        }
    };

    protected AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        private void openOrder(OrderData orderData) {
            Intent intent = new Intent(getActivity(), OrderActivity.class);
            intent.putExtra("CONTENT1", orderData);
            getActivity().startActivity(intent);
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The clicked row's view must carry its OrderData as its tag, or the cast fails.
            openOrder((OrderData) view.getTag());
        }
    };

    protected void loadOrders(int history, int page) {

        Map<String, String> params = new HashMap<String, String>();
        params.put("history", Integer.toString(history));
        params.put("page", Integer.toString(page));
        int records = 10;
        params.put("perPage", Integer.toString(records));

        orderListRequest = new ApiRequest<GetOrderDataSet>(getActivity(), UrlBuilder.buildUrlWithPath(MemberUrls.ordersPath, params), GetOrderDataSet.class, 0, true, false) {
            @Override
            public void prepare() {
                super.prepare();

                // The loading flag is set here, and both onComplete and onFailed clear it, so it
                // goes back to false however the request ends.
                loadingBar.setVisibility(View.VISIBLE);
                pagination.setLoading(true);
            }

            @Override
            public void onResult(GetOrderDataSet result) {
                // Cached before drawing, so onStart can show it again later.
                orderDataSet = result;
                showOrders(result);
            }

            @Override
            public void onComplete() {
                super.onComplete();

                loadingBar.setVisibility(View.GONE);
                pagination.setLoading(false);
            }

            @Override
            public void onFailed() {
                super.onFailed();

                loadingBar.setVisibility(View.GONE);
                pagination.setLoading(false);
            }
        };

        orderListRequest.send(getActivity());
    }

    protected void showOrders(GetOrderDataSet result) {

        // A null result, as in onStart before any load, changes nothing.
        if (result != null) {
            pagination.setPreviousTotal(result.getTotalPage());
            pagination.setVisibleThreshold(result.getCurrentPage());

            // Page 1 clears the adapter, so a fresh first page replaces the old rows; later pages,
            // such as 2 or 3, are appended after them.
            if (pagination.getVisibleThreshold() == 1) {
                adapter.clear();
            }

            adapter.addItems(result.getOrderDataList());
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter is created once per fragment instance, so the pagination and onStart can use
        // it whenever the fragment's view is rebuilt.
        adapter = new OrderAdapter(getActivity());
    }

    @Override
    public void onStart() {
        super.onStart();

        // Redraws the cached result. Before any load it is null, so nothing happens. It is only
        // redrawn when the adapter holds no items, so no page is appended twice.
        if (adapter.getCount() == 0) {
            showOrders(orderDataSet);
        }
    }
}
