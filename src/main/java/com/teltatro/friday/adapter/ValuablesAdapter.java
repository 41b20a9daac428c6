/*
 * Lists a sale's add-on products as checkable rows, each with a name, price, image and a spinner
 * of its specifications, and collects what the user picks. Per-position checked flags and option
 * indexes live in two sparse arrays that initStates must create before the first getView. Checking
 * a box stores the flag and re-binds the list through notifyDataSetChanged. Selecting a spinner
 * option on a checked row stores a new product built from the row's item and the chosen
 * specification, and each selection ends with the listener's refresh; unlike the gift list, any
 * number of rows may be checked.
 */
package com.teltatro.friday.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.teltatro.friday.R;
import com.teltatro.friday.adapters.base.BaseListAdapter;
import com.teltatro.friday.adapters.base.Reloadable;
import com.teltatro.friday.beans.custombeans.GetSale;
import com.teltatro.friday.utils.UiUtils;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ValuablesAdapter extends BaseListAdapter<GetSale.IncreaseComboProduct> {

	private ArrayAdapter<String> optionAdapter;
	/**
	 * Maps list position to the combined product for that row; callers read it through
	 * getSelectedItems as the live map.
	 */
	private Map<Integer, GetSale.IncreaseComboProduct> selectedItems = new HashMap<Integer, GetSale.IncreaseComboProduct>();
	private SparseBooleanArray checkedStates;
	private SparseIntArray selectedPositions;
	private Reloadable listener;

	public ValuablesAdapter(Context context, Reloadable listener) {
		super(context);
		this.listener = listener;
	}

	public Map<Integer, GetSale.IncreaseComboProduct> getSelectedItems() {
		return selectedItems;
	}

	/**
	 * Resets rows 0 to size-1 to unchecked with option 0. Entries already in selectedItems stay
	 * until the spinner listener removes them.
	 */
	public void initStates(int size) {
		checkedStates = new SparseBooleanArray();
		selectedPositions = new SparseIntArray();
		for (int i = 0; i < size; i++) {
			selectedPositions.put(i, 0);
			checkedStates.put(i, false);
		}
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_item_sale_valuables,
					null);
		}
		final GetSale.IncreaseComboProduct item = getItem(position);
		List<String> options = new ArrayList<String>();
		for (int i = 0; i < item.getComboProductSpecification().size(); i++) {
			options.add(item.getComboProductSpecification().get(i)
					.getDisplayName());
		}
		optionAdapter = new ArrayAdapter<String>(convertView.getContext(),
				android.R.layout.simple_list_item_1, options);
		final ViewGroup valuablesParent = (ViewGroup) convertView
				.findViewById(R.id.layout_sale_valuables_parent);
		final CheckBox checkSaleValuables = (CheckBox) convertView
				.findViewById(R.id.check_sale_valuables);
		ImageView imgvSaleValuables = (ImageView) convertView
				.findViewById(R.id.imgv_sale_valuables);
		TextView textSaleValuablesName = (TextView) convertView
				.findViewById(R.id.text_sale_valuables_name);
		TextView textSaleValuablesPrice = (TextView) convertView
				.findViewById(R.id.text_sale_valuables_price);
		Spinner valuablesOption = (Spinner) convertView
				.findViewById(R.id.spinner_sale_valuables);
		Picasso.with(convertView.getContext()).load(item.getImagePath())
				.networkPolicy(NetworkPolicy.NO_CACHE).placeholder(R.drawable.ic_loading)
				.into(imgvSaleValuables);
		textSaleValuablesName.setText(item.getDisplayName());
		// The sale price is parsed with no empty check, so a null, empty or non-numeric value
		// makes parseInt throw while binding.
		UiUtils.setPrice(textSaleValuablesPrice,
				Integer.parseInt(item.getSalePrice()));
		valuablesOption.setAdapter(optionAdapter);
		valuablesOption.setEnabled(false);
		if (checkedStates.get(position) == true) {
			valuablesParent
					.setBackgroundResource(R.drawable.custom_bg_red_thin_border);
			checkSaleValuables.setChecked(true);
			valuablesOption.setEnabled(true);
		} else {
			valuablesParent
					.setBackgroundResource(R.drawable.custom_bg_gray_thin_border);
			checkSaleValuables.setChecked(false);
			valuablesOption.setEnabled(false);
		}
		// A stored 0 and a position not in the array both select the first option, since
		// SparseIntArray.get returns 0 for missing keys.
		if (selectedPositions.get(position) == 0) {
			valuablesOption.setSelection(0);
		} else {
			valuablesOption.setSelection(selectedPositions.get(position));
		}
		// Re-attached on each bind so the closures use this row's position and item rather than
		// whatever a recycled view last showed.
		checkSaleValuables.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (checkSaleValuables.isChecked()) {
					checkedStates.put(position, true);
				} else {
					checkedStates.put(position, false);
					selectedPositions.put(position, 0);
				}
				notifyDataSetChanged();
			}
		});
		valuablesOption
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int which, long id) {
						if (checkedStates.get(position) == true) {
							GetSale.IncreaseComboProductItem product = item
									.getComboProductSpecification().get(which);
							// For example, checking row 3 and picking option 2 stores, under key
							// 3, a new product made from that row's item and its third
							// specification, and records 2 as its option index.
							GetSale.IncreaseComboProduct products = new GetSale.IncreaseComboProduct(
									item, product);
							selectedItems.put(position, products);
							selectedPositions.put(position, which);
						} else {
							selectedItems.remove(position);
							selectedPositions.put(position, 0);
						}
						listener.refresh();
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});
		return convertView;
	}
}
