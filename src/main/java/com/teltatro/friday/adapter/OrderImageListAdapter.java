/*
 * Binds each Order to a reusable order row with a success or failure badge, transaction number,
 * product image and name, quantity, paid amount, payment method and status, and the order and
 * shipping dates. Most fields are copied straight from Order getters. The amount is parsed and
 * formatted through ViewUtil, and the payment line appends a bank name for some method ids. The
 * product image loads through the inherited imageFetcherWrapper, and the bound Order is kept as
 * the row tag.
 */
package com.teltatro.friday.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltatro.friday.R;
import com.teltatro.friday.bean.Order;
import com.teltatro.friday.imagecache.ImageFetcherWrapper;
import com.teltatro.friday.util.ViewUtil;

public class OrderImageListAdapter extends GeneralImageListAdapter<Order> {

	public OrderImageListAdapter(Context context, ImageFetcherWrapper imageFetcherWrapper) {
		super(context, imageFetcherWrapper);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A null parent means the XML root's layout params are not applied against the list.
			convertView = layoutInflater.inflate(R.layout.list_item_order, null);
		}

		Order order = getItem(position);

		TextView orderSuccessStatus = (TextView) convertView.findViewById(R.id.text_order_success);
		TextView orderFailureStatus = (TextView) convertView.findViewById(R.id.text_order_failure);
		TextView orderId = (TextView) convertView.findViewById(R.id.text_order_id);
		ImageView orderProduct = (ImageView) convertView.findViewById(R.id.image_order_product);
		TextView orderProductName = (TextView) convertView.findViewById(R.id.text_order_product_name);
		TextView orderNumberValue = (TextView) convertView.findViewById(R.id.text_order_number_value);
		TextView orderAmountValue = (TextView) convertView.findViewById(R.id.text_order_amount_value);
		TextView orderPaymentType = (TextView) convertView.findViewById(R.id.text_order_payment_type);
		TextView orderPaymentStatus = (TextView) convertView.findViewById(R.id.text_order_payment_status);
		TextView orderDate = (TextView) convertView.findViewById(R.id.text_order_date_value);
		TextView orderShippingDate = (TextView) convertView.findViewById(R.id.text_order_shipping_date_value);

		// Only an exact match on this status literal shows the success badge; any other value,
		// including an empty string, shows the failure badge, and a null status throws.
		if (order.getOutputTransactionStatus().equals("訂單成立")) {
			orderSuccessStatus.setVisibility(View.VISIBLE);
			orderFailureStatus.setVisibility(View.GONE);
		} else {
			orderSuccessStatus.setVisibility(View.GONE);
			orderFailureStatus.setVisibility(View.VISIBLE);
		}

		// The method id must parse as an integer or NumberFormatException is thrown. Ids 1 to 5
		// render as method text, a space-dash-space, then the bank name; any other id, such as 0
		// or 6, renders the method text alone.
		switch (Integer.parseInt(order.getPaymentMethodId()))
        {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                orderPaymentType.setText(order.getOutputPaymentMethod() + " - " + order.getCredidBankName());
                break;
            default:
                orderPaymentType.setText(order.getOutputPaymentMethod());
                break;
        }

		orderId.setText(order.getOrderTransactionNo());

		imageFetcherWrapper.loadImage(order.getProductImage(), orderProduct);
		orderProductName.setText(order.getSaleName());
		orderNumberValue.setText(order.getQuantity());

		// The paid amount must be a whole-number string; a decimal or empty value throws before
		// ViewUtil formats it.
		ViewUtil.setPriceString(orderAmountValue, Integer.parseInt(order.getPaidAmount()));

		orderPaymentStatus.setText(order.getOutputPaymentStatus());

		orderDate.setText(order.getOrderDate());
		orderShippingDate.setText(order.getShippingDate());

		// Lets code holding the row view recover the Order it shows.
		convertView.setTag(order);

		return convertView;
	}

}
