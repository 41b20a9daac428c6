/*
 * Paged list of orders. The adapter is created once in onCreate, and onCreateView wires it to the
 * ListView with a scroll listener; it starts the first load only while the list is empty.
 * Scrolling calls doLoadMore, which restarts the same loader. onCreateLoader asks for current page
 * plus one, and onStatusOk records the paging returned and appends the rows. onPostLoadFinished
 * hides the progress bar and clears the loading flag. Back, dial and item clicks go to the host
 * activity through CallBack, or to the service dialog.
 */
package com.teltatro.friday.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.teltatro.friday.R;
import com.teltatro.friday.adapter.OrderImageListAdapter;
import com.teltatro.friday.bean.ApiResult;
import com.teltatro.friday.bean.DataSet;
import com.teltatro.friday.bean.Order;
import com.teltatro.friday.imagecache.ImageFetcherWrapper;
import com.teltatro.friday.loader.ApiLoaderCallback;
import com.teltatro.friday.loader.member.GetOrderLoader;
import com.teltatro.friday.util.FlurryUtil;
import com.teltatro.friday.util.FragmentUtil;
import com.teltatro.friday.view.OnDataScrollListener;

import java.util.HashMap;
import java.util.Map;

/**
 * my order list
 */
public class OrderListFragment extends ImageCacheFragment {

	/**
	 * main layout
	 */
	private ImageView backImage;
	private ImageView dialImage;
	private ListView orderListView;
	private ProgressBar progressBar;
	private ViewGroup emptyLayout;

	private CallBack callBack;
	private OrderImageListAdapter orderAdapter;

	private ApiLoaderCallback<DataSet<Order>> getOrderCallback =
		new ApiLoaderCallback<DataSet<Order>>() {

			@Override
			public Loader<ApiResult<DataSet<Order>>> onCreateLoader(
				int id,
				Bundle args) {

				// The loading flag is raised before the request and lowered in onPostLoadFinished,
				// which marks a request as in progress to the scroll listener.
				onScrollListener.setOnLoading(true);
				progressBar.setVisibility(View.VISIBLE);
				// The next page is derived from the last page received; for example, after page 2
				// arrives, current page is 2 and the next request asks for page 3.
				return new GetOrderLoader(
					getActivity(),
					onScrollListener.getCurrentPage() + 1);
			}

			@Override
			protected void onStatusOk(DataSet<Order> data) {

				// A null result shows the empty layout and stops. An empty page also shows it but
				// still updates paging and adds nothing. Nothing here hides the empty layout
				// again.
				if (data == null || data.getData().size() == 0) {
					emptyLayout.setVisibility(View.VISIBLE);
					if (data == null) {
						return;
					}
				}
				onScrollListener.setTotalPage(data.getTotalPage());
				onScrollListener.setCurrentPage(data.getCurrentPage());

				// A page-1 response replaces the rows instead of appending, so reloading from the
				// start does not duplicate orders.
				if (onScrollListener.getCurrentPage() == 1) {
					orderAdapter.clear();
				}
				orderAdapter.addAll(data.getData());
				orderAdapter.notifyDataSetChanged();
			}

			@Override
			protected void onPostLoadFinished() {

				progressBar.setVisibility(View.GONE);
				onScrollListener.setOnLoading(false);
			}

		};

	@Override
	public void onStart() {

		super.onStart();
		Map<String, String> flurryParameters =
			new HashMap<String, String>();
		flurryParameters.put(
			getString(R.string.flurry_event_fragment_tracking_title),
			getString(
				R.string.flurry_event_fragment_tracking_order_list_fragment));
		FlurryUtil.logFlurryEvent(
			getString(R.string.flurry_event_fragment_tracking),
			flurryParameters);
	}

	@Override
	public void onAttach(Activity activity) {

		super.onAttach(activity);
		// Casting the host throws ClassCastException when the activity does not implement
		// CallBack.
		callBack = (CallBack)activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		ImageFetcherWrapper imageFetcherWrapper = createImageFetcherWrapper();
		// The adapter is created in onCreate, not in onCreateView, so its rows survive view
		// recreation.
		orderAdapter = new OrderImageListAdapter(getActivity(), imageFetcherWrapper);
	}

	@Override
	public View onCreateView(
		LayoutInflater inflater,
		ViewGroup container,
		Bundle savedInstanceState) {

		View contenView = inflater.inflate(R.layout.order, null);

		progressBar =
			(ProgressBar)contenView.findViewById(
				R.id.progress_loading);
		emptyLayout =
			(ViewGroup)contenView.findViewById(R.id.layout_general_empty);

		backImage =
			(ImageView)contenView.findViewById(R.id.imgbtn_order_back);
		dialImage =
			(ImageView)contenView.findViewById(R.id.imgbtn_order_dial);

		orderListView =
			(ListView)contenView.findViewById(R.id.listview_order);

		orderListView.setAdapter(orderAdapter);
		orderListView.setOnScrollListener(onScrollListener);

		backImage.setOnClickListener(onBackClickListener);
		dialImage.setOnClickListener(onDialClickListener);

		orderListView.setOnItemClickListener(onOrderItemClickListener);

		// A recreated view reattached to an adapter that already holds rows skips the reload.
		if (orderListView.getCount() == 0) {
			ApiLoaderCallback.startApiLoader(
				getActivity(),
				getOrderCallback);
		}

		return contenView;
	}

	/**
	 * listener
	 */

	private View.OnClickListener onBackClickListener =
		new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				callBack.doBack();
			}
		};

	private View.OnClickListener onDialClickListener =
		new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The dial button opens the service dialog and logs a separate Flurry event.
				FragmentUtil.showServiceDialog(getActivity());

				// flurry report
				FlurryUtil.logFlurryEvent(getString(
					R.string.flurry_event_myorder_dial));
			}
		};

	private AdapterView.OnItemClickListener onOrderItemClickListener =
		new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(
				AdapterView<?> parent,
				View view,
				int position,
				long id) {

				// Only rows whose tag is an Order open the detail; any other tag is ignored.
				if (view.getTag() instanceof Order) {
					Order order = (Order)view.getTag();
					callBack.enterOrderInforActivity(order);
				}
			}
		};

	private OnDataScrollListener onScrollListener = new OnDataScrollListener() {

		@Override
		public int getAdapterCount() {

			return orderAdapter.getCount();
		}

		@Override
		public void doLoadMore() {

			ApiLoaderCallback.startApiLoader(
					getActivity(),
					getOrderCallback);
		}

		@Override
		public void handleScrollOnFlingState(boolean onFling) {

			// Fling state is forwarded to the inherited handleScrollStateOnFling.
			handleScrollStateOnFling(onFling);
		}
	};

	/**
	 * callback
	 */
	public interface CallBack {

		void doBack();

		void enterOrderInforActivity(Order order);
	}
}
