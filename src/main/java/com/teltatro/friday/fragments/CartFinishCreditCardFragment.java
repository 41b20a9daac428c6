/*
 * Shows the finished-order screen for a credit-card order through the same BaseCartFinishFragment
 * hooks as the ATM screen, but with no payment-method branch and no SMS action. loadData hides the
 * transaction data, date line and SMS groups, unselects the headers, and blanks the payer and
 * recipient texts. Nothing in this class makes those groups visible again. bindOrderInfo fills the
 * order summary, bindRecipientInfo fills the payer views from the purchaser, and bindFooter fills
 * the recipient views from the shipping data.
 */
package com.teltatro.friday.fragments;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teltatro.friday.R;
import com.teltatro.friday.beans.custombeans.GetOrderDetailResult;
import com.teltatro.friday.fragments.base.BaseCartFinishFragment;
import com.teltatro.friday.utils.UiUtils;

public class CartFinishCreditCardFragment extends BaseCartFinishFragment {

    /**
     * These are this class's own handles for the transaction data and date line groups, and only
     * hideLayouts uses them.
     */
    private ViewGroup transactionDataLayout;
    private ViewGroup dateLineLayout;

    @Override
    protected void initViews(View rootView) {
        // Base lookups run first. This class then assigns the inherited section fields from
        // fragment_cart_finish_credit_card, and initData, loadData and the bind methods all
        // dereference them.
        super.initViews(rootView);

        orderInforParent = (ViewGroup) rootView.findViewById(R.id.layout_order_infor_parent);
        orderInforContent = (ViewGroup) rootView.findViewById(R.id.layout_order_infor_subparent);
        orderDetailParent = (ViewGroup) rootView.findViewById(R.id.layout_order_detail_parent);
        orderDetailContent = (ViewGroup) rootView.findViewById(R.id.layout_order_detail_subparent);
        payerParent = (ViewGroup) rootView.findViewById(R.id.layout_order_payer_parent);
        payerContent = (ViewGroup) rootView.findViewById(R.id.layout_order_payer_subparent);
        recipientParent = (ViewGroup) rootView.findViewById(R.id.layout_order_recipient_parent);
        recipientContent = (ViewGroup) rootView.findViewById(R.id.layout_order_recipient_subparent);

        transactionInforText = (TextView) rootView.findViewById(R.id.text_cart_finish_order_infor_transaction_infor);
        paymentDateText = (TextView) rootView.findViewById(R.id.text_cart_finish_order_infor_payment_date_line);
        invoiceTypeText = (TextView) rootView.findViewById(R.id.text_cart_finish_order_infor_invoice_type);

        // The SMS row is looked up only so hideLayouts can hide it. No click listener is attached
        // to it in this class.
        textMessageParent = (ViewGroup) rootView.findViewById(R.id.layout_cart_finish_order_infor_text_message_parent);
        transactionDataLayout = (ViewGroup) rootView.findViewById(R.id.layout_cart_finish_transaction_data_parent);
        dateLineLayout = (ViewGroup) rootView.findViewById(R.id.layout_cart_finish_date_line_parent);

        payerNameText = (TextView) rootView.findViewById(R.id.text_cart_finish_payer_infor_name);
        payerEmailText = (TextView) rootView.findViewById(R.id.text_cart_finish_payer_infor_email);
        payerMobileText = (TextView) rootView.findViewById(R.id.text_cart_finish_payer_infor_mobile);
        payerPhoneText = (TextView) rootView.findViewById(R.id.text_cart_finish_payer_infor_phone);
        payerAddressText = (TextView) rootView.findViewById(R.id.text_cart_finish_payer_infor_address);
    }

    @Override
    protected void bindOrderInfo(GetOrderDetailResult result) {
        final GetOrderDetailResult.OrderTransaction orderTransaction =
                result.getOrderTransaction();

        transactionNoView.setText(orderTransaction.getOrderTransactionNo());
        transactionDateView.setText(orderTransaction.getOrderTime());

        // Integer.parseInt needs a plain decimal string. For example, "2500" becomes 2500 for
        // UiUtils.setPrice, while "2,500" or "" throws NumberFormatException and stops the rest of
        // the binding.
        UiUtils.setPrice(paymentAmountView, Integer.parseInt(orderTransaction.getPaidAmount()));

        shippingMethodView.setText(orderTransaction.getShippingMethod());
        paymentMethodView.setText(orderTransaction.getPaymentMethod());

        // Payment info is never read here, so unlike on the ATM screen only the invoice object
        // must be non-null.
        invoiceTypeText.setText(orderTransaction.getInvoice().getInvoiceName());
    }

    @Override
    protected void bindRecipientInfo(GetOrderDetailResult result) {
        // Fills the payer views, not the recipient ones, from the purchaser. Each label resource
        // is formatted with the raw value as its single argument.
        GetOrderDetailResult.Purchaser purchaser = result.getPurchaser();

        payerNameText.setText(getString(R.string.custom_text_cart_finish_recipient_infor_name,
                                        purchaser.getName()));
        payerEmailText.setText(getString(R.string.custom_text_cart_finish_recipient_infor_email,
                                         purchaser.getEmail()));
        payerMobileText.setText(getString(R.string.custom_text_cart_finish_recipient_infor_mobile,
                                          purchaser.getMobile()));
        payerPhoneText.setText(getString(R.string.custom_text_cart_finish_recipient_infor_phone,
                                         purchaser.getPhone()));
        payerAddressText.setText(getString(R.string.custom_text_cart_finish_recipient_infor_address,
                                           purchaser.getAddress()));
    }

    @Override
    protected void initData() {
        super.initData();

        // All four headers share expandClickListener, and resetSelection clears the selected flag
        // on the same four.
        orderInforParent.setOnClickListener(expandClickListener);
        orderDetailParent.setOnClickListener(expandClickListener);
        payerParent.setOnClickListener(expandClickListener);
        recipientParent.setOnClickListener(expandClickListener);
    }

    @Override
    protected void bindFooter(GetOrderDetailResult result) {
        // The recipient views come from the shipping data, not from the purchaser that
        // bindRecipientInfo uses.
        GetOrderDetailResult.Shipping shipping = result.getShipping();

        recipientNameView.setText(getString(R.string.custom_text_cart_finish_recipient_infor_name,
                                            shipping.getName()));
        recipientEmailView.setText(getString(R.string.custom_text_cart_finish_recipient_infor_email,
                                             shipping.getEmail()));
        recipientMobileView.setText(getString(R.string.custom_text_cart_finish_recipient_infor_mobile,
                                              shipping.getMobile()));
        recipientPhoneView.setText(getString(R.string.custom_text_cart_finish_recipient_infor_phone,
                                             shipping.getPhone()));
        recipientAddressView.setText(getString(R.string.custom_text_cart_finish_recipient_infor_address,
                                               shipping.getAddress()));
    }

    @Override
    protected int getLayoutId() {
        // Must name the layout that contains every ID found in initViews; an absent ID leaves its
        // field null.
        return R.layout.fragment_cart_finish_credit_card;
    }

    @Override
    protected void loadData() {
        // Base loading runs first, then the three groups are hidden, the headers unselected, and
        // the payer and recipient texts blanked.
        super.loadData();

        hideLayouts();
        resetSelection();
        clearPayerInfo();
        clearRecipientInfo();
    }

    private void hideLayouts() {
        // These are hidden on every load and never shown again by this class, so they stay GONE
        // for credit-card orders.
        transactionDataLayout.setVisibility(View.GONE);
        dateLineLayout.setVisibility(View.GONE);
        textMessageParent.setVisibility(View.GONE);
    }

    private void resetSelection() {
        orderInforParent.setSelected(false);
        orderDetailParent.setSelected(false);
        payerParent.setSelected(false);
        recipientParent.setSelected(false);
    }

    /**
     * Empty arguments keep each label with a blank value until bindRecipientInfo fills the fields.
     */
    private void clearPayerInfo() {
        payerNameText.setText(getString(R.string.custom_text_cart_finish_recipient_infor_name,
                                        ""));
        payerEmailText.setText(getString(R.string.custom_text_cart_finish_recipient_infor_email,
                                         ""));
        payerMobileText.setText(getString(R.string.custom_text_cart_finish_recipient_infor_mobile,
                                          ""));
        payerPhoneText.setText(getString(R.string.custom_text_cart_finish_recipient_infor_phone,
                                         ""));
        payerAddressText.setText(getString(R.string.custom_text_cart_finish_recipient_infor_address,
                                           ""));
    }

    /**
     * Blanks the shipping-backed views that bindFooter fills, keeping each label's prefix.
     */
    private void clearRecipientInfo() {
        recipientNameView.setText(getString(R.string.custom_text_cart_finish_recipient_infor_name,
                                            ""));
        recipientEmailView.setText(getString(R.string.custom_text_cart_finish_recipient_infor_email,
                                             ""));
        recipientMobileView.setText(getString(R.string.custom_text_cart_finish_recipient_infor_mobile,
                                              ""));
        recipientPhoneView.setText(getString(R.string.custom_text_cart_finish_recipient_infor_phone,
                                             ""));
        recipientAddressView.setText(getString(R.string.custom_text_cart_finish_recipient_infor_address,
                                               ""));
    }

}
