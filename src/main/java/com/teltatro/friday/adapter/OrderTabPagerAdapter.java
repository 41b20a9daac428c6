package com.teltatro.friday.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.teltatro.friday.bean.Order;
import com.teltatro.friday.fragment.OrderATMInforFragment;
import com.teltatro.friday.fragment.OrderContentFragment;
import com.teltatro.friday.fragment.OrderCreditCardInforFragment;
import com.teltatro.friday.fragment.OrderReceptorFragment;
import com.teltatro.friday.fragment.OrderStoreInforFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Tab pager of the order detail screen: one page per tab title, the order information for its
 * payment method, the bought items and the receptor, each given the order as "data".
 */
public class OrderTabPagerAdapter extends FragmentStatePagerAdapter {
	/**
	 * Tab titles. Their count is the page count, so addAll must get them before the pager asks for
	 * pages.
	 */
	private final List<String> list = new ArrayList<String>();
	private Order order;

	public OrderTabPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return list.get(position);
	}

	@Override
	public Fragment getItem(int position) {
		Fragment fragment;
		// Position 0 depends on the payment method and 1 is the bought items. Every position from
		// 2 on is the receptor page.
		switch (position) {
		case 0:
			fragment = createOrderInforFragment();
			break;
		case 1:
			fragment = new OrderContentFragment();
			break;
		default:
			fragment = new OrderReceptorFragment();
			break;
		}
		Bundle bundle = new Bundle();
		// Each page gets the order that is set when the page is created. If setSaleProductInfo has
		// not been called, pages get null.
		bundle.putSerializable("data", order);
		fragment.setArguments(bundle);
		return fragment;
	}

	/**
	 * As the finish page: payment method 0 is ATM, 1 to 6 credit card, any other a store.
	 */
	private Fragment createOrderInforFragment() {
		// parseInt throws NumberFormatException on a null or non-numeric id. A null order throws
		// NullPointerException here.
		switch (Integer.parseInt(order.getPaymentMethodId())) {
		case 0:
			return new OrderATMInforFragment();
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
			return new OrderCreditCardInforFragment();
		default:
			return new OrderStoreInforFragment();
		}
	}

	public boolean addAll(List<String> _list) {
		return list.addAll(_list);
	}

	/**
	 * Despite its name, this sets the order that every page is given.
	 */
	public void setSaleProductInfo(Order order) {
		this.order = order;
	}
}
