/*
 * Shows the finished-order screen for an order paid at a store, through the BaseCartFinishFragment
 * hooks, with no payer section. bindRecipientInfo does nothing, and the recipient section shows
 * the shipping contact under a buyer title. loadData fixes which groups are shown, unselects the
 * three headers, and blanks the texts. bindOrderInfo fills the order summary plus the retailer
 * info, and bindFooter fills only the name, email and mobile.
 */
package com.teltatro.friday.fragments;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teltatro.friday.R;
import com.teltatro.friday.beans.custombeans.GetOrderDetailResult;
import com.teltatro.friday.fragments.base.BaseCartFinishFragment;
import com.teltatro.friday.utils.UiUtils;

public class CartFinishStoreFragment extends BaseCartFinishFragment {

    /**
     * The group that holds the store text; updateLayoutVisibility shows it on each load.
     */
    private ViewGroup storeParent;
    private ViewGroup transactionDataLayout;
    private ViewGroup dateLineLayout;

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);

        orderInforParent = (ViewGroup) rootView.findViewById(R.id.layout_order_infor_parent);
        orderInforContent = (ViewGroup) rootView.findViewById(R.id.layout_order_infor_subparent);
        orderDetailParent = (ViewGroup) rootView.findViewById(R.id.layout_order_detail_parent);
        orderDetailContent = (ViewGroup) rootView.findViewById(R.id.layout_order_detail_subparent);
        // No payer views are looked up here, which is why bindRecipientInfo can stay empty.
        recipientParent = (ViewGroup) rootView.findViewById(R.id.layout_order_recipient_parent);
        recipientContent = (ViewGroup) rootView.findViewById(R.id.layout_order_recipient_subparent);

        thanksBackground = rootView.findViewById(R.id.view_cart_finish_thanks_background);
        thanksMessageView = (TextView) rootView.findViewById(R.id.text_cart_finish_thanks_logo_name_message);

        storeText = (TextView) rootView.findViewById(R.id.text_cart_finish_order_infor_store);
        invoiceTypeText = (TextView) rootView.findViewById(R.id.text_cart_finish_order_infor_invoice_type);

        textMessageParent = (ViewGroup) rootView.findViewById(R.id.layout_cart_finish_order_infor_text_message_parent);
        storeParent = (ViewGroup) rootView.findViewById(R.id.layout_cart_finish_store_parent);
        transactionDataLayout = (ViewGroup) rootView.findViewById(R.id.layout_cart_finish_transaction_data_parent);
        dateLineLayout = (ViewGroup) rootView.findViewById(R.id.layout_cart_finish_date_line_parent);
    }

    @Override
    protected void bindOrderInfo(GetOrderDetailResult result) {
        final GetOrderDetailResult.OrderTransaction orderTransaction =
                result.getOrderTransaction();

        transactionNoView.setText(orderTransaction.getOrderTransactionNo());
        transactionDateView.setText(orderTransaction.getOrderTime());

        // The paid amount must parse as a decimal integer, for example "980" becomes 980. Any
        // other text throws NumberFormatException.
        UiUtils.setPrice(paymentAmountView, Integer.parseInt(orderTransaction.getPaidAmount()));

        shippingMethodView.setText(orderTransaction.getShippingMethod());
        paymentMethodView.setText(orderTransaction.getPaymentMethod());

        // Only the retailer info is read from the payment info, so getPaymentInfo() must be
        // non-null for store orders.
        storeText.setText(orderTransaction.getPaymentInfo().getRetailerInfo());
        invoiceTypeText.setText(orderTransaction.getInvoice().getInvoiceName());
    }

    @Override
    protected void bindRecipientInfo(GetOrderDetailResult result) {
    }

    @Override
    protected void initData() {
        super.initData();

        orderInforParent.setOnClickListener(expandClickListener);
        orderDetailParent.setOnClickListener(expandClickListener);
        recipientParent.setOnClickListener(expandClickListener);
    }

    @Override
    protected void bindFooter(GetOrderDetailResult result) {
        // Only three fields are bound because updateLayoutVisibility hides the recipient phone and
        // address views.
        GetOrderDetailResult.Shipping shipping = result.getShipping();

        recipientNameView.setText(getString(R.string.custom_text_cart_finish_recipient_infor_name,
                                            shipping.getName()));
        recipientEmailView.setText(getString(R.string.custom_text_cart_finish_recipient_infor_email,
                                             shipping.getEmail()));
        recipientMobileView.setText(getString(R.string.custom_text_cart_finish_recipient_infor_mobile,
                                              shipping.getMobile()));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_cart_finish_store;
    }

    @Override
    protected void loadData() {
        super.loadData();

        updateLayoutVisibility();
        resetSelection();
        clearBuyerAndRecipientInfo();
        resetStoreFields();
    }

    /**
     * In the final state the store group is visible. The transaction data, date line, SMS row,
     * recipient phone and recipient address are hidden.
     */
    private void updateLayoutVisibility() {
        storeParent.setVisibility(View.VISIBLE);
        transactionDataLayout.setVisibility(View.VISIBLE);

        transactionDataLayout.setVisibility(View.GONE);
        dateLineLayout.setVisibility(View.GONE);
        textMessageParent.setVisibility(View.GONE);
        recipientPhoneView.setVisibility(View.GONE);
        recipientAddressView.setVisibility(View.GONE);
    }

    /**
     * Only three headers exist on this screen, matching the three that initData wires to
     * expandClickListener.
     */
    private void resetSelection() {
        orderInforParent.setSelected(false);
        orderDetailParent.setSelected(false);
        recipientParent.setSelected(false);
    }

    private void clearBuyerAndRecipientInfo() {
        // The recipient section is retitled with the buyer title string, so the shipping contact
        // appears under that heading.
        recipientInfoTitle.setText(getString(R.string.custom_text_cart_order_infor_buyer_title));
        recipientNameView.setText(getString(R.string.custom_text_cart_finish_recipient_infor_name,
                                            ""));
        recipientEmailView.setText(getString(R.string.custom_text_cart_finish_recipient_infor_email,
                                             ""));
        recipientMobileView.setText(getString(R.string.custom_text_cart_finish_recipient_infor_mobile,
                                              ""));
    }

    private void resetStoreFields() {
        // Cleared on each load; bindOrderInfo sets it again from the retailer info.
        storeText.setText("");
    }

}
