/*
 * Lets the user pick a sale's increase combo products, taken from the "SALE_OBJ" extra, and shows
 * how many are picked and their summed sale price. IncreaseComboProductFilter produces the rows,
 * and ValuablesAdapter holds the selection and receives this fragment as its Reloadable. Each
 * refresh recomputes the total through buildSelectedText. The OK button sends that total and the
 * selection back with result code 5005 and finishes the activity.
 */
package com.teltatro.friday.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.teltatro.friday.R;
import com.teltatro.friday.adapter.ValuablesAdapter;
import com.teltatro.friday.adapters.base.Reloadable;
import com.teltatro.friday.beans.custombeans.GetSale;
import com.teltatro.friday.beans.custombeans.ValuablesSelectedResult;
import com.teltatro.friday.fragments.base.CartIconFragment;
import com.teltatro.friday.fragments.helpers.sale.IncreaseComboProductFilter;
import com.teltatro.friday.fragments.helpers.sale.ItemFilter;
import com.teltatro.friday.utils.StringResources;

import java.util.Iterator;

public class SaleValuablesChoiceFragment extends CartIconFragment implements Reloadable {
	private ListView listView;
	private ImageView backButton;
	private TextView selectedNumberView, okButton, titleView;
	private GetSale sale;
	private ValuablesAdapter adapter;
	/**
	 * Summed sale price of the selection. Only buildSelectedText updates it, so submitSelection
	 * sends whatever value the last call left.
	 */
	private int totalValuables;
	private ItemFilter<GetSale.IncreaseComboProduct> helper;

	private View.OnClickListener okClickListener = new View.OnClickListener() {
		private void submitSelection() {
			ValuablesSelectedResult result = new ValuablesSelectedResult();
			// The stored total is used instead of summing again, so it reflects the last refresh
			// or loadData.
			result.setTotalPrice(totalValuables);
			result.setSelectedValuablesComboProductSpecResult(adapter.getSelectedItems());

			Intent data = new Intent();
			data.putExtra("CONTENT1", result);
			// The result is set before finish so that the caller receives it.
			getActivity().setResult(5005, data);
			getActivity().finish();
		}

		@Override
		public void onClick(View v) {
			submitSelection();
		}
	};

	private View.OnClickListener backClickListener = new View.OnClickListener() {
		private void finishScreen() {
			getActivity().finish();
		}

		@Override
		public void onClick(View arg0) {
			finishScreen();
		}
	};

	/**
	 * Sums the sale prices of the selected items.
	 * 
	 * @return
	 */
	private int sumIncreaseValues() {
		// Starts at 0, so an empty selection gives a total of 0.
		int price = 0;

		for (GetSale.IncreaseComboProduct item : adapter.getSelectedItems().values()) {
			// Each sale price is a decimal string; for example, "150" and "50" sum to 200. A
			// non-numeric price throws NumberFormatException.
			price += Integer.parseInt(item.getSalePrice());
		}

		return price;
	}

	/**
	 * Updates the total price and builds the selected count and price text.
	 * 
	 * @return
	 */
	private Spanned buildSelectedText() {
		// This is a side effect: totalValuables is stored here, and both loadData and refresh go
		// through this method.
		totalValuables = sumIncreaseValues();

		// The format gets the selection count as text and the dollar text of the total wrapped
		// with a color resource, and Html.fromHtml turns the result into styled text.
		return Html.fromHtml(StringResources.
				getFormattedString(R.string.custom_text_sale_valuables_result_items,
						Integer.toString(adapter.getSelectedItems().size()),
						StringResources.getFormattedWithString(
								R.color.general_background_mid_red,
								StringResources.getDollarString(totalValuables))));
	}

	/********************
	 * OverrideMethods
	 ********************/

	@Override
	protected void initViews(View rootView) {
		backButton = (ImageView) rootView.findViewById(R.id.imgv_back);
		titleView = (TextView) rootView.findViewById(R.id.text_title_name);
		cartIcon = (ImageView) rootView.findViewById(R.id.imgv_cart);
		selectedNumberView = (TextView) rootView.findViewById(R.id.text_valuables_selected_number);
		listView = (ListView) rootView.findViewById(R.id.listview_valuables_choice);
		okButton = (TextView) rootView.findViewById(R.id.text_sale_valuables_ok);
	}

	@Override
	public void refresh() {
		selectedNumberView.setText(buildSelectedText(), TextView.BufferType.SPANNABLE);

		logger.debug("KeySet: " + adapter.getSelectedItems().keySet());
		Iterator iterator = adapter.getSelectedItems().keySet().iterator();
		while (iterator.hasNext()) {
			// Each value is cast to IncreaseComboProduct only to log its display name; the loop
			// changes nothing.
			logger.debug("Values: " + ((GetSale.IncreaseComboProduct) adapter.getSelectedItems().get(iterator.next())).getDisplayName());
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
		titleView.setText(R.string.custom_text_sale_valuables_title_name);
		cartIcon.setVisibility(View.VISIBLE);
		// This runs before the adapter is cleared and refilled below, so it reflects whatever
		// selection the adapter held at that moment.
		selectedNumberView.setText(buildSelectedText());

		adapter.clear();
		adapter.addItems(helper.filter(sale));
		// initStates receives the filtered row count, which comes from a second filter call on the
		// same sale.
		adapter.initStates(helper.filter(sale).size());
		listView.setAdapter(adapter);
	}

	/********************
	 * JavaLifeCycle
	 ********************/
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (getActivity().getIntent() != null) {
			sale = (GetSale) getActivity().getIntent().getExtras().get("SALE_OBJ");
			logger.debug("SaleValuablesChoiceFragment::onCreate()-this.sale.getIncreaseComboProduct().size(): " + sale.getIncreaseComboProduct().size());
		}

		// The fragment is passed as the adapter's Reloadable; the adapter and the filter are built
		// here so that they exist when onCreateView calls loadData.
		adapter = new ValuablesAdapter(getActivity(), this);
		helper = new IncreaseComboProductFilter();
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_sale_valuables_choice, container, false);

		// initViews must come first because loadData writes to the bound views, and the click
		// listeners are attached only after the list is filled.
		initViews(view);
		loadData();
		initData();

		return view;
	}

}
