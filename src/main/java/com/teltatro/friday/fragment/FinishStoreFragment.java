/*
 * Shows the finished-order screen for an order picked up at a store. It inflates the finish_store
 * layout and stores each of its views in fields inherited from BaseFinishFragment. It then wires
 * the finish and continue click listeners and starts the inherited order-detail loader through
 * ApiLoaderCallback. All view lookups happen before the loader is started.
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

public class FinishStoreFragment extends BaseFinishFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with a null parent, so the layout's root layout_ attributes are not resolved
		// against a container; the fragment manager attaches the returned view itself.
		View contentView = inflater.inflate(R.layout.finish_store, null);
		// The progress bar and the back, finish and continue views come first; the back, finish
		// and continue views get their click listeners at the end of this method.
		progress = (ProgressBar) contentView.findViewById(R.id.progress_loading);
		backImage = (ImageView) contentView.findViewById(R.id.imgbtn_bar_back_home);
		finishLayout = (ViewGroup) contentView.findViewById(R.id.layout_finish_order);
		continueLayout = (ViewGroup) contentView.findViewById(R.id.layout_finish_cotinue);

		orderIdText = (TextView) contentView.findViewById(R.id.text_order_id);
		orderDateText = (TextView) contentView.findViewById(R.id.text_order_date);
		orderAmountText = (TextView) contentView.findViewById(R.id.text_order_amount);

		// Store-pickup details: shipping and payment method, two store-name views (711 and fami),
		// the store address and an order number.
		orderShippingMethodText = (TextView) contentView.findViewById(R.id.text_order_shipping_method);
		orderPaymentMethodText = (TextView) contentView.findViewById(R.id.text_order_payment_method);
		orderStore711NameText = (TextView) contentView.findViewById(R.id.text_order_711_sotre_location);
		orderStoreFamiNameText = (TextView) contentView.findViewById(R.id.text_order_fami_sotre_location);
		orderStoreAddressText = (TextView) contentView.findViewById(R.id.text_order_store_address);
		orderNoText = (TextView) contentView.findViewById(R.id.text_order_no);

		productImage = (ImageView) contentView.findViewById(R.id.image_product);
		productNameText = (TextView) contentView.findViewById(R.id.text_product_name);
		productSpecText = (TextView) contentView.findViewById(R.id.text_product_spec);
		salePriceText = (TextView) contentView.findViewById(R.id.text_sale_price);
		productQuantityText = (TextView) contentView.findViewById(R.id.text_product_quantity);

		// The gift and fitting sections each bind three views: a text view, an outer layout and a
		// content layout.
		giftText = (TextView) contentView.findViewById(R.id.text_gift);
		giftLayout = (ViewGroup) contentView.findViewById(R.id.layout_finish_gift);
		giftContentLayout = (ViewGroup) contentView.findViewById(R.id.layout_gift_content);
		fittingText = (TextView) contentView.findViewById(R.id.text_fitting);
		fittingLayout = (ViewGroup) contentView.findViewById(R.id.layout_finish_fitting);
		fittingContentLayout = (ViewGroup) contentView.findViewById(R.id.layout_fitting_content);

		// Order totals: the total, coupon, discount and amount-to-pay results.
		totalResultText = (TextView) contentView.findViewById(R.id.text_finish_total_result);
		couponResultText = (TextView) contentView.findViewById(R.id.text_finish_coupon_result);
		discountResultText = (TextView) contentView.findViewById(R.id.text_finish_discount_result);
		payResultText = (TextView) contentView.findViewById(R.id.text_finish_pay_result);

		nameText = (TextView) contentView.findViewById(R.id.text_name);
		emailText = (TextView) contentView.findViewById(R.id.text_email);

		// The receptor phone and address rows each have a layout and a separate divider view.
		mobileText = (TextView) contentView.findViewById(R.id.text_mobile);
		receptorPhoneLayout = (ViewGroup) contentView.findViewById(R.id.layout_receptor_phone);
		receptorAddressLayout = (ViewGroup) contentView.findViewById(R.id.layout_receptor_address);
		receptorPhoneDivider = contentView.findViewById(R.id.view_phone_divider);
		receptorAddressDivider = contentView.findViewById(R.id.view_address_divider);
		// Six invoice variants each get their own layout and label text view. Mobile, nature and
		// donation add a carrier-id text; two adds buyer name and address; three adds an id, buyer
		// name and address.
		invoiceFridayLayout = (ViewGroup) contentView.findViewById(R.id.layout_order_invoice_friday_infor);
		invoiceMobileLayout = (ViewGroup) contentView.findViewById(R.id.layout_order_invoice_mobile_infor);
		invoiceNatureLayout = (ViewGroup) contentView.findViewById(R.id.layout_order_invoice_nature_infor);
		invoiceDonationLayout = (ViewGroup) contentView.findViewById(R.id.layout_order_invoice_donation_infor);
		invoiceTwoLayout = (ViewGroup) contentView.findViewById(R.id.layout_order_invoice_two_infor);
		invoiceThreeLayout = (ViewGroup) contentView.findViewById(R.id.layout_order_invoice_three_infor);
		invoiceFridayText = (TextView) contentView.findViewById(R.id.text_firday_invoice);
		invoiceMobileText = (TextView) contentView.findViewById(R.id.text_mobile_invoice);
		invoiceMobileCarrierIdText = (TextView) contentView.findViewById(R.id.text_invoice_mobile_carrier_id);
		invoiceNatureText = (TextView) contentView.findViewById(R.id.text_nature_invoice);
		invoiceNatureCarrierIdText = (TextView) contentView.findViewById(R.id.text_invoice_nature_carrier_id);
		invoiceDonationText = (TextView) contentView.findViewById(R.id.text_donation_invoice);
		invoiceDonationCarrierIdText = (TextView) contentView.findViewById(R.id.text_invoice_donation_carrier_id);
		invoiceTwoText = (TextView) contentView.findViewById(R.id.text_two_invoice);
		invoiceTwoBuyerNameText = (TextView) contentView.findViewById(R.id.text_invoice_two_buyer_name);
		invoiceTwoAddressText = (TextView) contentView.findViewById(R.id.text_invoice_two_address);
		invoiceThreeText = (TextView) contentView.findViewById(R.id.text_three_invoice);
		invoiceThreeIdText = (TextView) contentView.findViewById(R.id.text_three_invoice_id);
		invoiceThreeBuyerNameText = (TextView) contentView.findViewById(R.id.text_three_invoice_buyer_name);
		invoiceThreeAddressText = (TextView) contentView.findViewById(R.id.text_three_invoice_address);
		
		// The order comment has a layout and its text view.
		commentLayout = (ViewGroup) contentView.findViewById(R.id.layout_order_comment);
		commentText = (TextView) contentView.findViewById(R.id.text_comment);
		backImage.setOnClickListener(onFinishClickListener);


		finishLayout.setOnClickListener(onFinishClickListener);
		continueLayout.setOnClickListener(onContinueClickListener);
		// A view keeps only one click listener, so this later call replaces the finish listener
		// set a few lines above. The back image therefore ends up with the continue listener.
		backImage.setOnClickListener(onContinueClickListener);

		// Started last, after every view field above has been assigned.
		ApiLoaderCallback.startApiLoader(getActivity(), getOrderDetailLoader);
		return contentView;
	}

	
}
