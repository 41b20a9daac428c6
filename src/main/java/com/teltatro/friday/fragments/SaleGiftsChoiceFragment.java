/*
 * Lets the user pick gifts for a sale taken from the "SALE_OBJ" extra, up to a limit stored in the
 * sale's gift combo product. GiftItemFilter turns the sale into list rows, and SaleGiftsAdapter
 * tracks the selection and calls back into this fragment through onLimitReached. The header shows
 * the total, selectable and selected counts, and refresh updates the selected count. The OK button
 * returns the selected specifications and the adapter's items with result code 4005 and then
 * finishes the activity.
 */
package com.teltatro.friday.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.teltatro.friday.R;
import com.teltatro.friday.adapter.SaleGiftsAdapter;
import com.teltatro.friday.beans.custombeans.GetSale;
import com.teltatro.friday.beans.custombeans.GiftSelectedResult;
import com.teltatro.friday.dialogs.base.ConfirmDialog2;
import com.teltatro.friday.fragments.base.CartIconFragment;
import com.teltatro.friday.fragments.helpers.sale.GiftItemFilter;
import com.teltatro.friday.fragments.helpers.sale.ItemFilter;
import com.teltatro.friday.utils.ValueUtil;

import java.util.Iterator;

public class SaleGiftsChoiceFragment extends CartIconFragment implements SaleGiftsAdapter.GiftSelectionListener {

	private ListView giftsList;
	private TextView totalNumberView, selectableNumberView, selectedNumberView, okButton, titleView;
	private ImageView backButton;
	private GetSale sale;
	private SaleGiftsAdapter adapter;
	private ItemFilter<GetSale.GiftItem> giftsHelper;
	/**
	 * totalGifts counts the gift combo items. selectableCount is the parsed limit, or totalGifts
	 * when that limit is 0.
	 */
	private int totalGifts, selectableCount;

	private View.OnClickListener okClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			returnSelectedGifts();
		}
	};

	private View.OnClickListener backClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			getActivity().finish();
		}
	};
	
	/**
	 * A selectable count of 0 means every gift may be chosen.
	 */
	private void readGiftCounts() {
		totalGifts = sale.getGiftComboProduct().getItems().size();
		// getLimit must hold a decimal integer string; otherwise parseInt throws
		// NumberFormatException and loadData fails.
		selectableCount = Integer.parseInt(sale.getGiftComboProduct().getLimit());
		
		// Example: 5 gift items with limit "0" give a selectableCount of 5, and limit "2" gives 2.
		if (selectableCount == 0) {
			selectableCount = totalGifts;
		}
	}
	
	private void showLimitDialog() {
		// The message is filled with the limit and the current selection size, for example 2 and
		// 2.
		String message = getString(R.string.
				custom_dialog_choose_sale_gifts_limitation_message,
				selectableCount,
				adapter.getSelectedItems().size());

		new ConfirmDialog2(
				getActivity(),
				getString(R.string.action_title),
				message,
				getString(R.string.action_ok),
				"").setCancelable(false).show();
	}

	private void returnSelectedGifts() {
		GiftSelectedResult result = new GiftSelectedResult();
		result.setSelectedGiftComboProductSpecResult(adapter.getSelectedItems());
		// The adapter's current item list is returned next to the selection, as the reorganized
		// gift items the caller receives.
		result.setReorganizedGiftItems(adapter.getItems());

		Intent data = new Intent();
		data.putExtra("CONTENT1", result);
		// The result is set before finish so that the caller receives it.
		getActivity().setResult(4005, data);
		getActivity().finish();
	}

	/********************
	 * OverrideMethods
	 ********************/

	@Override
	protected void initViews(View rootView) {
		backButton = (ImageView) rootView.findViewById(R.id.imgv_back);
		titleView = (TextView) rootView.findViewById(R.id.text_title_name);
		cartIcon = (ImageView) rootView.findViewById(R.id.imgv_cart);
		totalNumberView = (TextView) rootView.findViewById(R.id.text_gift_total_number);
		selectableNumberView = (TextView) rootView.findViewById(R.id.text_gift_selectable_number);
		selectedNumberView = (TextView) rootView.findViewById(R.id.text_gift_selected_number);
		giftsList = (ListView) rootView.findViewById(R.id.listview_gifts_choice);
		okButton = (TextView) rootView.findViewById(R.id.text_sale_gifts_ok);
	}

	@Override
	public void refresh() {
		// The count text is rebuilt from the size of the adapter's selection map, so it follows
		// the adapter's state.
		selectedNumberView.setText(ValueUtil.getColoredHtml(getActivity(),
				R.string.custom_text_sale_gifts_selected_number,
				adapter.getSelectedItems().size()), TextView.BufferType.SPANNABLE);

		logger.debug("KeySet: " + adapter.getSelectedItems().keySet());
		Iterator iterator = adapter.getSelectedItems().keySet().iterator();
		while (iterator.hasNext()) {
			// Values in the selection map are cast to GiftComboProductSpecification only to log
			// their display names; the loop changes nothing.
			logger.debug("Values: " + ((GetSale.GiftComboProductSpecification) adapter.getSelectedItems().get(iterator.next())).getDisplayName());
		}
	}

	@Override
	protected void initData() {
		backButton.setOnClickListener(backClickListener);
		cartIcon.setOnClickListener(iconClickListener);
		okButton.setOnClickListener(okClickListener);
	}

	@Override
	protected void loadData() {
		// The counts are computed first because the header texts and adapter.setLimit below depend
		// on them.
		readGiftCounts();
		
		titleView.setText(R.string.custom_text_sale_gifts_title_name);
		cartIcon.setVisibility(View.VISIBLE);

		totalNumberView.setText(getString(R.string.
				custom_text_sale_gifts_total_number, totalGifts));
		selectableNumberView.setText(getString(R.string.
				custom_text_sale_gifts_selectable_number, selectableCount));
		// The selected count starts at 0 on each load.
		selectedNumberView.setText(ValueUtil.getColoredHtml(
				getActivity(), R.string.custom_text_sale_gifts_selected_number, 0),
				TextView.BufferType.SPANNABLE);

		// Clearing before adding keeps repeated loads from duplicating rows.
		adapter.clear();
		adapter.addItems(giftsHelper.filter(sale));
		// The limit is set before initStates. initStates receives the filtered row count, which
		// comes from a second filter call on the same sale.
		adapter.setLimit(selectableCount);
		adapter.initStates(giftsHelper.filter(sale).size());
		giftsList.setAdapter(adapter);
	}

	/********************
	 * GiftSelectionListener
	 ********************/

	@Override
	public void onLimitReached() {
		// Called by the adapter through GiftSelectionListener; the dialog shows the limit and how
		// many gifts are selected.
		showLimitDialog();
	}

	/********************
	 * JavaLifeCycle
	 ********************/

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (getActivity().getIntent() != null) {
			sale = (GetSale) getActivity().getIntent().getExtras().get("SALE_OBJ");
			logger.debug("SaleGiftsChoiceFragment::onCreate()-this.sale.getGiftComboProduct().getItems().size(): " + ((GetSale.GiftItem) sale.getGiftComboProduct().getItems().get(0)).getComboProductSpecification().size());
		}

		// The fragment passes itself as the adapter's listener. The adapter and the filter are
		// built here so that they exist when onCreateView calls loadData.
		adapter = new SaleGiftsAdapter(getActivity(), this);
		giftsHelper = new GiftItemFilter();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_sale_gifts_choice, container, false);

		// initViews must come first because loadData writes to the bound views, and the listeners
		// are attached only after the list is filled.
		initViews(view);
		loadData();
		initData();

		return view;
	}

}
