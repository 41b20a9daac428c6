/*
 * Fills each order row with the date, payment method, formatted amount, payment status, product
 * count and a cancel icon. Each row is tagged with its OrderData so a click handler can read it
 * back.
 */
package com.teltatro.friday.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltatro.friday.R;
import com.teltatro.friday.adapters.base.BaseListAdapter;
import com.teltatro.friday.beans.custombeans.GetOrderDataSet;
import com.teltatro.friday.utils.UiUtils;

public class OrderAdapter extends BaseListAdapter<GetOrderDataSet.OrderData> {

	public OrderAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_item_order, null);
		}

		GetOrderDataSet.OrderData item = getItem(position);

		TextView textOrderDate = (TextView) convertView.findViewById(R.id.text_order_date);
		TextView textOrderPaymentMethod = (TextView) convertView.findViewById(R.id.text_order_payment_method);
		TextView textOrderPrice = (TextView) convertView.findViewById(R.id.text_order_price);
		TextView textOrderPaymentStatus = (TextView) convertView.findViewById(R.id.text_order_payment_status);
		ImageView imgvOrderCancel = (ImageView) convertView.findViewById(R.id.imgv_order_cancel);
		TextView textOrderCount = (TextView) convertView.findViewById(R.id.text_order_count);

		textOrderDate.setText(item.getOrderDate());
		textOrderPaymentMethod.setText(item.getPaymentMethodName());
		// getOrderAmount must be a plain integer string, or parseInt throws.
		UiUtils.setPrice(textOrderPrice, Integer.parseInt(item.getOrderAmount()));
		textOrderPaymentStatus.setText(item.getPaymentStatus());
		// The product count is inserted into a format string, so its text depends on that
		// resource.
		textOrderCount.setText(convertView.getContext().getString(R.string.custom_text_order_list_item_amount, item.getOrderProduct()));

		// Boolean.parseBoolean is true only for "true" in any letter case; "1", "yes", empty text
		// and null all hide the icon. Both branches set visibility, so recycled rows are reset.
		if (Boolean.parseBoolean(item.getIsCancel())) {
			imgvOrderCancel.setVisibility(View.VISIBLE);
		} else {
			imgvOrderCancel.setVisibility(View.GONE);
		}

		convertView.setTag(item);

		return convertView;
	}
}
