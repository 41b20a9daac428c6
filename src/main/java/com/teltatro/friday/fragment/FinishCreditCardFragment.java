/*
 * Builds the order-complete screen for credit-card payment by inflating finish_credit_card and
 * binding its views into fields inherited from BaseFinishFragment. It binds the order, product,
 * gift, fitting, totals, buyer, invoice and comment views, but not the bank account or payment
 * deadline text. After binding, it wires the finish, continue and back controls to the base
 * class's listeners and starts the inherited order-detail loader.
 */
package com.teltatro.friday.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.teltatro.friday.R;
import com.teltatro.friday.loader.ApiLoaderCallback;

public class FinishCreditCardFragment extends BaseFinishFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A null parent means the root's layout parameters are not resolved against the container.
		View contentView = inflater.inflate(R.layout.finish_credit_card, null);

		// Any id absent from finish_credit_card leaves its field null, since findViewById returns
		// null and the cast accepts it.
		this.progress = (ProgressBar) contentView.findViewById(R.id.progress_loading);
		this.backImage = (ImageView) contentView.findViewById(R.id.imgbtn_bar_back_home);

		this.finishLayout = (ViewGroup) contentView.findViewById(R.id.layout_finish_order);
		this.continueLayout = (ViewGroup) contentView.findViewById(R.id.layout_finish_cotinue);

		this.orderIdText = (TextView) contentView.findViewById(R.id.text_order_id);
		this.orderDateText = (TextView) contentView.findViewById(R.id.text_order_date);
		this.orderAmountText = (TextView) contentView.findViewById(R.id.text_order_amount);
		this.orderShippingMethodText = (TextView) contentView.findViewById(R.id.text_order_shipping_method);
		this.orderPaymentMethodText = (TextView) contentView.findViewById(R.id.text_order_payment_method);
		// Bank account and payment deadline fields are not assigned in this method.
		this.orderNoText = (TextView) contentView.findViewById(R.id.text_order_no);

		this.productImage = (ImageView) contentView.findViewById(R.id.image_product);
		this.productNameText = (TextView) contentView.findViewById(R.id.text_product_name);
		this.productSpecText = (TextView) contentView.findViewById(R.id.text_product_spec);
		this.salePriceText = (TextView) contentView.findViewById(R.id.text_sale_price);
		this.productQuantityText = (TextView) contentView.findViewById(R.id.text_product_quantity);

		// Gift and fitting each bind a label, an outer layout and an inner content layout.
		this.giftText = (TextView) contentView.findViewById(R.id.text_gift);
		this.giftLayout = (ViewGroup) contentView.findViewById(R.id.layout_finish_gift);
		this.giftContentLayout = (ViewGroup) contentView.findViewById(R.id.layout_gift_content);
		this.fittingText = (TextView) contentView.findViewById(R.id.text_fitting);
		this.fittingLayout = (ViewGroup) contentView.findViewById(R.id.layout_finish_fitting);
		this.fittingContentLayout = (ViewGroup) contentView.findViewById(R.id.layout_fitting_content);

		this.totalResultText = (TextView) contentView.findViewById(R.id.text_finish_total_result);
		this.couponResultText = (TextView) contentView.findViewById(R.id.text_finish_coupon_result);
		this.discountResultText = (TextView) contentView.findViewById(R.id.text_finish_discount_result);
		this.payResultText = (TextView) contentView.findViewById(R.id.text_finish_pay_result);

		this.nameText = (TextView) contentView.findViewById(R.id.text_name);
		this.emailText = (TextView) contentView.findViewById(R.id.text_email);
		this.mobileText = (TextView) contentView.findViewById(R.id.text_mobile);
		this.phoneText = (TextView) contentView.findViewById(R.id.text_phone);
		this.addressText = (TextView) contentView.findViewById(R.id.text_address);

		// Six invoice layouts are looked up here, and the text views for each follow.
		this.invoiceFridayLayout = (ViewGroup) contentView.findViewById(R.id.layout_order_invoice_friday_infor);
		this.invoiceMobileLayout = (ViewGroup) contentView.findViewById(R.id.layout_order_invoice_mobile_infor);
		this.invoiceNatureLayout = (ViewGroup) contentView.findViewById(R.id.layout_order_invoice_nature_infor);
		this.invoiceDonationLayout = (ViewGroup) contentView.findViewById(R.id.layout_order_invoice_donation_infor);

		this.invoiceTwoLayout = (ViewGroup) contentView.findViewById(R.id.layout_order_invoice_two_infor);
		this.invoiceThreeLayout = (ViewGroup) contentView.findViewById(R.id.layout_order_invoice_three_infor);

		this.invoiceFridayText = (TextView) contentView.findViewById(R.id.text_firday_invoice);

		this.invoiceMobileText = (TextView) contentView.findViewById(R.id.text_mobile_invoice);
		this.invoiceMobileCarrierIdText = (TextView) contentView.findViewById(R.id.text_invoice_mobile_carrier_id);

		this.invoiceNatureText = (TextView) contentView.findViewById(R.id.text_nature_invoice);
		this.invoiceNatureCarrierIdText = (TextView) contentView.findViewById(R.id.text_invoice_nature_carrier_id);

		this.invoiceDonationText = (TextView) contentView.findViewById(R.id.text_donation_invoice);
		this.invoiceDonationCarrierIdText = (TextView) contentView.findViewById(R.id.text_invoice_donation_carrier_id);

		this.invoiceTwoText = (TextView) contentView.findViewById(R.id.text_two_invoice);
		this.invoiceTwoBuyerNameText = (TextView) contentView.findViewById(R.id.text_invoice_two_buyer_name);
		this.invoiceTwoAddressText = (TextView) contentView.findViewById(R.id.text_invoice_two_address);

		this.invoiceThreeText = (TextView) contentView.findViewById(R.id.text_three_invoice);
		this.invoiceThreeIdText = (TextView) contentView.findViewById(R.id.text_three_invoice_id);
		this.invoiceThreeBuyerNameText = (TextView) contentView.findViewById(R.id.text_three_invoice_buyer_name);
		this.invoiceThreeAddressText = (TextView) contentView.findViewById(R.id.text_three_invoice_address);

		// The comment layout is bound together with its text view.
		this.commentLayout = (ViewGroup) contentView.findViewById(R.id.layout_order_comment);
		this.commentText = (TextView) contentView.findViewById(R.id.text_comment);


		// finishLayout runs onFinishClickListener, while continueLayout and backImage both run
		// onContinueClickListener.
		this.finishLayout.setOnClickListener(onFinishClickListener);
		this.continueLayout.setOnClickListener(onContinueClickListener);
		this.backImage.setOnClickListener(onContinueClickListener);

		// Started only after all views and listeners are in place.
		ApiLoaderCallback.startApiLoader(getActivity(), getOrderDetailLoader);
		return contentView;
	}
}
