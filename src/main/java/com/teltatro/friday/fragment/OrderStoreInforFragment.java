/*
 * Builds the order view for orders tied to a store. It inflates the store layout and assigns about
 * forty views to fields that this class does not declare, so they come from
 * BaseOrderInforFragment. It then starts that class's getOrderDetailByIdCallback. The views fall
 * into three progress steps, an order summary, store name and address fields, and six invoice
 * layouts with their detail texts.
 */
package com.teltatro.friday.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltatro.friday.R;
import com.teltatro.friday.loader.ApiLoaderCallback;

public class OrderStoreInforFragment extends BaseOrderInforFragment {

	/**
	 * Only onCreateView is overridden here, so reading arguments and handling loader results rest
	 * with the superclass.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.order_store_infor_main, null);

		// Step one has a time and solid and dashed connector lines, but no solid or hollow marker
		// image, unlike steps two and three.
		step1Text = (TextView) contentView.findViewById(R.id.text_title_step1);
		step1TimeText = (TextView) contentView.findViewById(R.id.text_time_step1);
		step1SolidLineView = contentView.findViewById(R.id.view_solid_line_step1);
		step1DashLineView = contentView.findViewById(R.id.view_dash_line_step1);
		step2Text = (TextView) contentView.findViewById(R.id.text_title_step2);
		step2SolidImage = (ImageView) contentView.findViewById(R.id.image_process_step2_solid);
		step2HollowImage = (ImageView) contentView.findViewById(R.id.image_process_step2_hollow);
		step2TimeText = (TextView) contentView.findViewById(R.id.text_time_step2);
		step2SolidLineView = contentView.findViewById(R.id.view_solid_line_step2);
		step2DashLineView = contentView.findViewById(R.id.view_dash_line_step2);
		// Step three has marker images and a time but no connector lines.
		step3Text = (TextView) contentView.findViewById(R.id.text_title_step3);
		step3SolidImage = (ImageView) contentView.findViewById(R.id.image_process_step3_solid);
		step3HollowImage = (ImageView) contentView.findViewById(R.id.image_process_step3_hollow);
		step3TimeText = (TextView) contentView.findViewById(R.id.text_time_step3);
		// These five summary fields (id, date, amount, shipping method and payment method) belong
		// to the order itself, not to any progress step.
		orderIdText = (TextView) contentView.findViewById(R.id.text_order_id);
		orderDateText = (TextView) contentView.findViewById(R.id.text_order_date);
		orderAmountText = (TextView) contentView.findViewById(R.id.text_order_amount);
		orderShippingMethodText = (TextView) contentView.findViewById(R.id.text_order_shipping_method);
		orderPaymentMethodText = (TextView) contentView.findViewById(R.id.text_order_payment_method);
		// There are two separate store-name views but only one store-address view, which serves
		// both.
		orderStore711NameText = (TextView) contentView.findViewById(R.id.text_order_711_sotre_location);
		orderStoreFamiNameText = (TextView) contentView.findViewById(R.id.text_order_fami_sotre_location);
		orderStoreAddressText = (TextView) contentView.findViewById(R.id.text_order_store_address);
		// Each of the six invoice kinds has its own layout, so whatever fills them can show one
		// kind and hide the others.
		invoiceFridayLayout = (ViewGroup) contentView.findViewById(R.id.layout_order_invoice_friday_infor);
		invoiceMobileLayout = (ViewGroup) contentView.findViewById(R.id.layout_order_invoice_mobile_infor);
		invoiceNatureLayout = (ViewGroup) contentView.findViewById(R.id.layout_order_invoice_nature_infor);
		invoiceDonationLayout = (ViewGroup) contentView.findViewById(R.id.layout_order_invoice_donation_infor);
		invoiceTwoLayout = (ViewGroup) contentView.findViewById(R.id.layout_order_invoice_two_infor);
		invoiceThreeLayout = (ViewGroup) contentView.findViewById(R.id.layout_order_invoice_three_infor);
		// Each invoice layout has a title text, plus carrier-id, buyer-name, address or id fields
		// where that kind needs them.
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

		// The loader starts last, so every field above is already assigned when its results
		// arrive.
		ApiLoaderCallback.startApiLoader(getActivity(), getOrderDetailByIdCallback);
		return contentView;
	}
}
