/*
 * Fills each cart row with the product's name and sale price and, when the product's chosen
 * specification is found, a spec line and the amount. getView resolves that specification from the
 * product's combo specification tree. When a second level exists, it walks every first-level
 * option and looks up that option's second-level list by the first-level id. Otherwise it searches
 * the first-level list directly. The row's delete icon is always hidden, so rows here show no
 * delete control.
 */
package com.teltatro.friday.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltatro.friday.R;
import com.teltatro.friday.adapters.base.BaseListAdapter;
import com.teltatro.friday.beans.custombeans.GetCartItems;
import com.teltatro.friday.utils.Logger;
import com.teltatro.friday.utils.UiUtils;

public class CartValuablesAdapter2 extends BaseListAdapter<GetCartItems.CartProducts> {

	@SuppressWarnings("unused")
	private Logger logger5 = Logger.forClass(CartValuablesAdapter2.class);

	public CartValuablesAdapter2(Context context) {
		super(context);


	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused when one is given; the layout is inflated without a parent only
		// when there is nothing to recycle.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_item_cart_valuables, null);
		}

		GetCartItems.CartProducts item = getItem(position);

		ImageView imgvCartValuablesListItemDelete = (ImageView) convertView.findViewById(R.id.imgv_cart_valuables_list_item_delete);
		TextView textCartValuablesListItemName = (TextView) convertView.findViewById(R.id.text_cart_valuables_list_item_name);
		TextView textCartValuablesListItemSpec = (TextView) convertView.findViewById(R.id.text_cart_valuables_list_item_spec);
		TextView textCartValuablesListItemAmount = (TextView) convertView.findViewById(R.id.text_cart_valuables_list_item_amount);
		TextView textCartValuablesListItemPrice = (TextView) convertView.findViewById(R.id.text_cart_valuables_list_item_price);

		// INVISIBLE hides the icon but keeps its layout space, unlike GONE.
		imgvCartValuablesListItemDelete.setVisibility(View.INVISIBLE);
		textCartValuablesListItemName.setText(item.getName());
		// getSalePrice must hold a plain integer string; Integer.parseInt throws
		// NumberFormatException on anything else, including null or empty text.
		UiUtils.setPrice(textCartValuablesListItemPrice, Integer.parseInt(item.getSalePrice()));

		// The second level is used only when it is non-null and has at least one entry; otherwise
		// the first-level branch below runs.
		if (item.getCartComboProductSpecifications().getLv2() != null && item.getCartComboProductSpecifications().getLv2().getContent() != null && item.getCartComboProductSpecifications().getLv2().getContent().size() != 0) {
			// Example: first-level ids [A, B], second-level map {A: [a1, a2], B: [b1]} and a cart
			// specification id of b1. The walk reaches i = 1, looks up B, matches at j = 0 and
			// shows b1's display text.
			for (int i = 0; i < item.getCartComboProductSpecifications().getLv1().getContent().size(); i++) {
				String levelOneId = item.getCartComboProductSpecifications().getLv1().getContent().get(i).getComboProductSpecificationId();

				for (int j = 0; j < item.getCartComboProductSpecifications().getLv2().getContent().get(levelOneId).size(); j++) {
					String productSpecId = item.getCartComboProductSpecifications().getLv2().getContent().get(levelOneId).get(j).getComboProductSpecificationId();

					if (productSpecId.equals(item.getComboProductSpecificationId())) {
						// The spec line is hidden only when both the level title and the matched
						// option's display text equal 無; if either differs, the line shows the
						// display text.
						if (item.getCartComboProductSpecifications().getLv2().getTitle().equals("無") &&
							item.getCartComboProductSpecifications().getLv2().getContent().get(levelOneId).get(j).getDisplay().equals("無")) {
							textCartValuablesListItemSpec.setVisibility(View.INVISIBLE);
						}
						else {
							textCartValuablesListItemSpec.setVisibility(View.VISIBLE);
							textCartValuablesListItemSpec.setText(convertView.getContext().getString(R.string.custom_text_cart_item_spec, item
									.getCartComboProductSpecifications().getLv2().getContent().get(levelOneId).get(j).getDisplay()));
						}

						// The amount is written only inside a match, in the same pass that chose
						// the spec text.
						textCartValuablesListItemAmount.setText(convertView.getContext().getString(R.string.custom_text_cart_item_amount, item.getAmount()));
					}
				}
			}
		}
		else if (item.getCartComboProductSpecifications().getLv1() != null && item.getCartComboProductSpecifications().getLv1().getContent() != null && item.getCartComboProductSpecifications().getLv1().getContent().size() != 0) {
			for (int i = 0; i < item.getCartComboProductSpecifications().getLv1().getContent().size(); i++) {
				String productSpecId = item.getCartComboProductSpecifications().getLv1().getContent().get(i).getComboProductSpecificationId();

				if (productSpecId.equals(item.getComboProductSpecificationId())) {
					if (item.getCartComboProductSpecifications().getLv1().getTitle().equals("無") &&
						item.getCartComboProductSpecifications().getLv1().getContent().get(i).getDisplay().equals("無")) {
						textCartValuablesListItemSpec.setVisibility(View.INVISIBLE);
					}
					else {
						textCartValuablesListItemSpec.setVisibility(View.VISIBLE);
						textCartValuablesListItemSpec.setText(convertView.getContext().getString(R.string.custom_text_cart_item_spec, item
								.getCartComboProductSpecifications().getLv1().getContent().get(i).getDisplay()));
					}

					textCartValuablesListItemAmount.setText(convertView.getContext().getString(R.string.custom_text_cart_item_amount, item.getAmount()));
				}
			}
		}

		return convertView;
	}
}
