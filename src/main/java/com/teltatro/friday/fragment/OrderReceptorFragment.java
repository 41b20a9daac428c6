/*
 * Shows who receives an order: the name, email and mobile number, plus phone and address unless
 * the order's payment method is one that hides them. onCreate takes the Order from the arguments,
 * and onCreateView binds the views and then starts the order-detail loader. The loader fetches the
 * order detail by transaction number and order number. Its success callback keeps the shipping
 * address and calls setInitialView, which fills the bound text views.
 */
package com.teltatro.friday.fragment;

import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teltatro.friday.R;
import com.teltatro.friday.bean.ApiResult;
import com.teltatro.friday.bean.Order;
import com.teltatro.friday.bean.OrderDetail;
import com.teltatro.friday.bean.OrderDetailAddress;
import com.teltatro.friday.loader.ApiLoaderCallback;
import com.teltatro.friday.loader.member.GetOrderByIdlLoader;

public class OrderReceptorFragment extends ImageCacheFragment {
	private Order selectedOrder;
	private OrderDetailAddress currentOrderDetailAddress;
	private TextView nameText;
	private TextView emailText;
	private TextView mobileText;
	private TextView phoneText;
	private TextView addressText;
	private ViewGroup receptorPhoneLayout;
	private ViewGroup receptorAddressLayout;
	private View receptorPhoneDivider;
	private View receptorAddressDivider;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (super.getArguments() != null) {
			// The loader needs selectedOrder, so the fragment must be created with a serializable
			// Order under the "data" key.
			this.selectedOrder = (Order) getArguments().getSerializable("data");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.order_receptor_infor, null);

		nameText = (TextView) contentView.findViewById(R.id.text_name);
		emailText = (TextView) contentView.findViewById(R.id.text_email);
		mobileText = (TextView) contentView.findViewById(R.id.text_mobile);
		phoneText = (TextView) contentView.findViewById(R.id.text_phone);
		addressText = (TextView) contentView.findViewById(R.id.text_address);
		receptorPhoneLayout = (ViewGroup) contentView.findViewById(R.id.layout_receptor_phone);
		receptorAddressLayout = (ViewGroup) contentView.findViewById(R.id.layout_receptor_address);
		receptorPhoneDivider = contentView.findViewById(R.id.view_phone_divider);
		receptorAddressDivider = contentView.findViewById(R.id.view_address_divider);

		// The loader starts only after every view field is assigned, because its success callback
		// writes into those views.
		ApiLoaderCallback.startApiLoader(getActivity(), getOrderDetailByIdCallback);

		return contentView;
	}

	/**
	 * The anonymous callback reads selectedOrder and the view fields when it runs, not when it is
	 * built, so it sees the values set in onCreate and onCreateView.
	 */
	private ApiLoaderCallback<OrderDetail> getOrderDetailByIdCallback =
			new ApiLoaderCallback<OrderDetail>() {

				@Override
				public Loader<ApiResult<OrderDetail>> onCreateLoader(int id, Bundle args) {
					return new GetOrderByIdlLoader(getActivity(), selectedOrder.getOrderTransactionNo()
							, selectedOrder.getOrderNo());
				}

				@Override
				protected void onStatusOk(OrderDetail data) {
					// The address is kept in a field so that setInitialView can read it without
					// taking a parameter.
					currentOrderDetailAddress = data.getOrderDetailAddress();

					setInitialView();
				}
			};

	private void setInitialView() {
		// With a null address nothing is filled in, and every view keeps the text and visibility
		// it was inflated with.
		if (this.currentOrderDetailAddress != null) {
			nameText.setText(this.currentOrderDetailAddress.getShippingName());
			emailText.setText(this.currentOrderDetailAddress.getShippingEmail());
			mobileText.setText(this.currentOrderDetailAddress.getShippingMobile());

			// payment methods 11 and 12 show no receptor phone or address
			switch (Integer.parseInt(selectedOrder.getPaymentMethodId())) {
				// The payment method id arrives as a string and is parsed here, so a non-numeric
				// id makes Integer.parseInt throw NumberFormatException.
				case 11:
				case 12:
					// Each layout is hidden together with its divider, so no separator line is
					// left without its row.
					receptorPhoneLayout.setVisibility(View.GONE);
					receptorAddressLayout.setVisibility(View.GONE);
					receptorPhoneDivider.setVisibility(View.GONE);
					receptorAddressDivider.setVisibility(View.GONE);
					break;

				// Any other id, for example 3, fills phone and address and leaves both rows at
				// their inflated visibility.
				default:
					phoneText.setText(this.currentOrderDetailAddress.getShippingPhone());
					addressText.setText(this.currentOrderDetailAddress.getShippingAddress());
					break;
			}
		}
	}

}
