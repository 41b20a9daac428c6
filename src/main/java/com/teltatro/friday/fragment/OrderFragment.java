/*
 * Tabbed order detail screen. It hosts a ViewPager whose three pages come from
 * OrderTabPagerAdapter, and it hands the Order from the "data" argument to that adapter. It logs a
 * Flurry screen event on each start. The back button is forwarded to the host activity through
 * CallBack, which the activity must implement.
 */
package com.teltatro.friday.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.teltatro.friday.R;
import com.teltatro.friday.adapter.OrderTabPagerAdapter;
import com.teltatro.friday.bean.Order;
import com.teltatro.friday.indicator.TabPageIndicator;
import com.teltatro.friday.util.FlurryUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @description : {此page為顯示訂單明細}
 */
public class OrderFragment extends ImageCacheFragment {

	private CallBack callBack;

	private OrderTabPagerAdapter orderInforTabAdapter;

	private Order selectedOrder;

	private ViewPager pager;
	private TabPageIndicator tabIndicator;
	private List<String> tabName;

	private ImageButton barBackImageButton;

	@Override
	public void onStart() {

		super.onStart();
		Map<String, String> flurryParameters =
			new HashMap<String, String>();
		// The event is sent on every onStart, so returning to this screen logs it again.
		flurryParameters.put(
			getString(R.string.flurry_event_fragment_tracking_title),
			getString(
				R.string.flurry_event_fragment_tracking_order_infor_fragment));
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
		tabName = new ArrayList<String>();
		// The adapter uses the child fragment manager, so its pages belong to this fragment.
		orderInforTabAdapter =
			new OrderTabPagerAdapter(getChildFragmentManager());
		if (getArguments() != null) {
			selectedOrder =
				(Order)getArguments().getSerializable("data");
			// The adapter receives the order only when arguments exist; without them it never gets
			// one.
			orderInforTabAdapter.setSaleProductInfo(selectedOrder);
		}
	}

	@Override
	public View onCreateView(
		LayoutInflater inflater,
		ViewGroup container,
		Bundle savedInstanceState) {

		View contentView = inflater.inflate(
			R.layout.order_detail,
			null);

		pager = (ViewPager)contentView.findViewById(R.id.pager);
		tabIndicator =
			(TabPageIndicator)contentView.findViewById(R.id.viewpager_tabs);

		barBackImageButton =
			(ImageButton)contentView.findViewById(R.id.imgbtn_bar_back_home);

		// tabName is created in onCreate and survives view recreation, so this check stops the
		// three titles from being added again each time onCreateView runs.
		if (tabName.isEmpty()) {
			addTabContent();
			orderInforTabAdapter.addAll(tabName);
		}
		pager.setAdapter(orderInforTabAdapter);
		// A limit of 3 covers every other page from any position among the three tabs, so no tab
		// page is torn down while swiping.
		pager.setOffscreenPageLimit(3);
		tabIndicator.setViewPager(pager);
		tabIndicator.setCurrentItem(0);

		barBackImageButton.setOnClickListener(OnBackClickListener);

		return contentView;
	}

	private View.OnClickListener OnBackClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			callBack.onCancel();
		}
	};

	/**
	 * Tab titles are added in page order: order info, shopping detail, recipient info.
	 */
	private void addTabContent() {

		tabName.add("訂單資訊");
		tabName.add("購物明細");
		tabName.add("收件人資訊");
	}

	public interface CallBack {

		public void onCancel();

	}
}
