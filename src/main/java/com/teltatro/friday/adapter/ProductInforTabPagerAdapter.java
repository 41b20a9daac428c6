/*
 * Builds the product screen's tab pages on demand. The host adds the tab titles with addAll and
 * the sale with setSaleProductInfo, and the pager then calls getCount, getPageTitle and getItem.
 * Each call to getItem makes a new fragment, and the position alone picks its class.
 */
package com.teltatro.friday.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.teltatro.friday.bean.SaleProduct;
import com.teltatro.friday.fragment.BaseProductFragment;
import com.teltatro.friday.fragment.ProductDescriptionFragment;
import com.teltatro.friday.fragment.ProductIntroFragment;
import com.teltatro.friday.fragment.ProductOthersFragment;
import com.teltatro.friday.handler.LoginHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Tab pager of the product screen: one page per tab title, the intro, the description and the
 * other information of the sale, each given the sale as "data" and the screen's login handler.
 */
public class ProductInforTabPagerAdapter extends FragmentStatePagerAdapter {
	/**
	 * Titles in tab order; its size is the page count, so every position from 2 up gets
	 * ProductOthersFragment.
	 */
	private final List<String> list = new ArrayList<String>();
	private final LoginHandler loginHandler;
	/**
	 * Read only inside getItem, so it must be set before pages are built; a page built earlier
	 * gets null as its "data" argument.
	 */
	private SaleProduct saleProduct;

	public ProductInforTabPagerAdapter(FragmentManager fm, LoginHandler loginHandler) {
		super(fm);
		this.loginHandler = loginHandler;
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
		// Typed as BaseProductFragment so that setLoginHandler can be called on whichever page
		// class the switch picks.
		BaseProductFragment fragment;
		switch (position) {
		case 0:
			fragment = new ProductIntroFragment();
			break;
		case 1:
			fragment = new ProductDescriptionFragment();
			break;
		default:
			fragment = new ProductOthersFragment();
			break;
		}
		Bundle bundle = new Bundle();
		bundle.putSerializable("data", saleProduct);
		fragment.setArguments(bundle);
		fragment.setLoginHandler(loginHandler);
		return fragment;
	}

	/**
	 * Appends rather than replaces, so titles from repeated calls add up and raise the page count;
	 * returns List.addAll's result.
	 */
	public boolean addAll(List<String> _list) {
		return list.addAll(_list);
	}

	public void setSaleProductInfo(SaleProduct saleProduct) {
		this.saleProduct = saleProduct;
	}
}
