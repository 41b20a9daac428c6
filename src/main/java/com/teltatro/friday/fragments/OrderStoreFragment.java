/*
 * Order detail screen for store orders with three collapsible sections: order info, detail, and a
 * recipient section retitled for the buyer. initViews looks up the views. loadData collapses the
 * headers, sets which containers show and blanks the buyer labels. initData attaches the shared
 * section click listener. bindDetails fills the buyer from the shipping data and bindSummary fills
 * the transaction and store info, while bindRecipient leaves the screen unchanged.
 */
package com.teltatro.friday.fragments;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teltatro.friday.R;
import com.teltatro.friday.beans.custombeans.GetOrderDetailResult;
import com.teltatro.friday.fragments.base.OrderDetailFragment;
import com.teltatro.friday.utils.UiUtils;

public class OrderStoreFragment extends OrderDetailFragment {
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_order_store;
    }

    /**
     * storeParent exists only in this layout and is the one extra container left visible.
     */
    private ViewGroup storeParent, dateLineParent, transactionDataParent, summaryContainer;

    @Override
    protected void initViews(View rootView) {
        // The base lookup runs first, so the assignments below are what the shared fields hold
        // afterwards.
        super.initViews(rootView);

        inforHeader = (ViewGroup) rootView.findViewById(R.id.layout_order_infor_parent);
        inforBody = (ViewGroup) rootView.findViewById(R.id.layout_order_infor_subparent);

        detailHeader = (ViewGroup) rootView.findViewById(R.id.layout_order_detail_parent);
        detailBody = (ViewGroup) rootView.findViewById(R.id.layout_order_detail_subparent);

        recipientHeader = (ViewGroup) rootView.findViewById(R.id.layout_order_recipient_parent);
        recipientBody = (ViewGroup) rootView.findViewById(R.id.layout_order_recipient_subparent);

        // shippingFeeText is bound to the store view and later shows the retailer info.
        shippingFeeText = (TextView) rootView.findViewById(R.id.text_cart_finish_order_infor_store);
        pointsText = (TextView) rootView.findViewById(R.id.text_cart_finish_order_infor_invoice_type);

        summaryContainer = (ViewGroup) rootView.findViewById(R.id.layout_cart_finish_order_infor_text_message_parent);
        storeParent = (ViewGroup) rootView.findViewById(R.id.layout_cart_finish_store_parent);
        transactionDataParent = (ViewGroup) rootView.findViewById(R.id.layout_cart_finish_transaction_data_parent);
        dateLineParent = (ViewGroup) rootView.findViewById(R.id.layout_cart_finish_date_line_parent);
    }

    @Override
    protected void loadData() {
        showOrderListTitle();
        deselectTabs();
        hideLayouts();
        setBuyerDefaults();
    }

    private void showOrderListTitle() {
        titleView.setText(getString(R.string.custom_text_order_list_title));
        cartIcon.setVisibility(View.VISIBLE);
    }

    private void deselectTabs() {
        // Set initial tab state to collapse
        inforHeader.setSelected(false);
        detailHeader.setSelected(false);
        recipientHeader.setSelected(false);
    }

    /**
     * Ends with the store container visible and the transaction data, date line and summary
     * hidden. The recipient phone and address rows are hidden too, since only name, email and
     * mobile are filled.
     */
    private void hideLayouts() {
        storeParent.setVisibility(View.VISIBLE);
        transactionDataParent.setVisibility(View.VISIBLE);
        transactionDataParent.setVisibility(View.GONE);
        dateLineParent.setVisibility(View.GONE);
        summaryContainer.setVisibility(View.GONE);
        recipientPhoneText.setVisibility(View.GONE);
        recipientAddressText.setVisibility(View.GONE);
    }

    private void setBuyerDefaults() {
        // The recipient section is relabelled with the buyer title, and its three rows start
        // blank.
        recipientTitleText.setText(getString(R.string.custom_text_cart_order_infor_buyer_title));

        recipientNameText.setText(getString(R.string.custom_text_cart_finish_recipient_infor_name, ""));
        recipientEmailText.setText(getString(R.string.custom_text_cart_finish_recipient_infor_email, ""));
        recipientMobileText.setText(getString(R.string.custom_text_cart_finish_recipient_infor_mobile, ""));
    }

    @Override
    protected void initData() {
        // There is no payer header here, so only three headers share sectionClickListener.
        super.initData();

        inforHeader.setOnClickListener(sectionClickListener);
        detailHeader.setOnClickListener(sectionClickListener);
        recipientHeader.setOnClickListener(sectionClickListener);
    }

    @Override
    protected void bindDetails(GetOrderDetailResult orderDetail) {
        // Shipping data fills the buyer rows; phone and address are not set because their rows are
        // hidden.
        GetOrderDetailResult.Shipping shipping = orderDetail.getShipping();

        recipientNameText.setText(getString(R.string.custom_text_cart_finish_recipient_infor_name, shipping.getName()));
        recipientEmailText.setText(getString(R.string.custom_text_cart_finish_recipient_infor_email, shipping.getEmail()));
        recipientMobileText.setText(getString(R.string.custom_text_cart_finish_recipient_infor_mobile, shipping.getMobile()));
    }

    @Override
    protected void bindSummary(GetOrderDetailResult orderDetail) {
        GetOrderDetailResult.OrderTransaction tx = orderDetail.getOrderTransaction();

        transactionNoText.setText(tx.getOrderTransactionNo());
        transactionDateText.setText(tx.getOrderTime());
        // The paid amount string must parse as an int, e.g. "980" gives 980, while "9.80" throws
        // NumberFormatException.
        UiUtils.setPrice(paymentAmountText, Integer.parseInt(tx.getPaidAmount()));
        shippingMethodText.setText(tx.getShippingMethod());
        paymentMethodText.setText(tx.getPaymentMethod());
        // Payment info and invoice are both read through the transaction, so each must be
        // non-null.
        shippingFeeText.setText(tx.getPaymentInfo().getRetailerInfo());
        pointsText.setText(tx.getInvoice().getInvoiceType());
    }

    /**
     * Left empty, so this class shows no purchaser data.
     */
    @Override
    protected void bindRecipient(GetOrderDetailResult orderDetail) {

    }
}
