/*
 * Lists the fitting combo products of a sale taken from the activity's "SALE_OBJ" extra, with a
 * back button that closes the activity and a visible cart icon. onCreate reads the sale and
 * creates the adapter. onCreateView then binds the views, fills the list and attaches the
 * listeners, in that order.
 */
package com.teltatro.friday.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.teltatro.friday.R;
import com.teltatro.friday.adapter.SaleFittingsAdapter;
import com.teltatro.friday.beans.custombeans.GetSale;
import com.teltatro.friday.fragments.base.CartIconFragment;

public class SaleFittingsChoiceFragment extends CartIconFragment {
	private ImageView backButton;
	private TextView titleView;
	private ListView fittingsList;
	private SaleFittingsAdapter adapter;
	/**
	 * Read from the intent in onCreate; loadData needs it set before the view is created.
	 */
	private GetSale sale;

	private View.OnClickListener backClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			getActivity().finish();
		}
	};

	/********************
	 * OverrideMethods
	 ********************/

	@Override
	protected void initViews(View rootView) {
		backButton = (ImageView) rootView.findViewById(R.id.imgv_back);
		titleView = (TextView) rootView.findViewById(R.id.text_title_name);
		cartIcon = (ImageView) rootView.findViewById(R.id.imgv_cart);
		fittingsList = (ListView) rootView.findViewById(R.id.listview_fittings_choice);
	}

	@Override
	protected void initData() {
		backButton.setOnClickListener(backClickListener);
		cartIcon.setOnClickListener(iconClickListener);
		cartIcon.setOnClickListener(iconClickListener);
	}

	@Override
	protected void loadData() {
		titleView.setText(R.string.custom_text_sale_fittings_title_name);
		cartIcon.setVisibility(View.VISIBLE);

		// Clearing first keeps items from an earlier load from being listed twice if loadData runs
		// again.
		adapter.clear();
		adapter.addItems(sale.getFittingComboProduct());
		fittingsList.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	/********************
	 * JavaLifeCycle
	 ********************/

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (getActivity().getIntent() != null) {
			sale = (GetSale) getActivity().getIntent().getExtras().get("SALE_OBJ");
			logger.debug("SaleFittingsChoiceFragment::onCreate()-this.sale.getName(): " + sale.getName());
		}

		// The adapter is made in onCreate so that it already exists when onCreateView calls
		// loadData.
		adapter = new SaleFittingsAdapter(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_sale_fittings_choice, container, false);

		// initViews must run first because both later steps use the bound views. loadData runs
		// before initData, so the list is filled before any click listener is attached.
		initViews(view);
		loadData();
		initData();

		return view;
	}

}
