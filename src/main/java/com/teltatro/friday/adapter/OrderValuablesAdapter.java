/*
 * Shows each product line of an order detail with its name, a specification line, the quantity and
 * the sale price. Unlike the cart list, it has no delete action and no specification lookup: each
 * order line already carries its specification display text, and the row is only filled in.
 */
package com.teltatro.friday.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teltatro.friday.R;
import com.teltatro.friday.adapters.base.BaseListAdapter;
import com.teltatro.friday.beans.custombeans.GetOrderDetailResult;
import com.teltatro.friday.utils.UiUtils;

public class OrderValuablesAdapter extends BaseListAdapter<GetOrderDetailResult.OrderContent> {

    public OrderValuablesAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        if (v == null) {
            v = inflater.inflate(R.layout.list_item_cart_finish_valuables, null);
        }
        final GetOrderDetailResult.OrderContent product = getItem(position);
        TextView textName = (TextView) v.findViewById(R.id.text_cart_finish_valuables_list_item_name);
        TextView textSpec = (TextView) v.findViewById(R.id.text_cart_finish_valuables_list_item_spec);
        TextView textAmount = (TextView) v.findViewById(R.id.text_cart_finish_valuables_list_item_amount);
        TextView textPrice = (TextView) v.findViewById(R.id.text_cart_finish_valuables_list_item_price);

        textName.setText(product.getName());
        // The spec and amount lines come from resource format strings that take the display text
        // and the amount as arguments.
        textSpec.setText(v.getContext().getString(R.string.custom_text_cart_finish_order_infor_details_spec_title, product.getComboProductSpecificationDisplay()));
        textAmount.setText(v.getContext().getString(R.string.custom_text_cart_finish_order_infor_details_amount_title, product.getAmount()));
        // The sale price arrives as a string and must parse as an integer before UiUtils formats
        // it, otherwise parseInt throws.
        UiUtils.setPrice(textPrice, Integer.parseInt(product.getSalePrice()));
        return v;
    }
}
