/*
 * Order detail screen for credit-card orders that fills the base order detail layout with four
 * collapsible sections: order info, detail, payer and recipient. initViews looks up the views.
 * loadData resets the screen to collapsed headers, hidden extra containers and blank labels.
 * initData attaches the shared section click listener to each header. The bind methods then
 * replace the blanks with the order's shipping, transaction and purchaser data.
 */
package com.teltatro.friday.fragments;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teltatro.friday.R;
import com.teltatro.friday.beans.custombeans.GetOrderDetailResult;
import com.teltatro.friday.fragments.base.OrderDetailFragment;
import com.teltatro.friday.utils.UiUtils;

public class OrderCreditCardFragment extends OrderDetailFragment {
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_order_credit_card;
    }

    /**
     * These containers exist only in this layout; loadData hides them and nothing here shows them
     * again.
     */
    private ViewGroup dateLineParent, transactionDataParent, summaryContainer;

    @Override
    protected void initViews(View rootView) {
        // The base lookup runs first, so the assignments below, which use this layout's ids, are
        // what the shared fields hold afterwards.
        super.initViews(rootView);

        inforHeader = (ViewGroup) rootView.findViewById(R.id.layout_order_infor_parent);
        inforBody = (ViewGroup) rootView.findViewById(R.id.layout_order_infor_subparent);

        detailHeader = (ViewGroup) rootView.findViewById(R.id.layout_order_detail_parent);
        detailBody = (ViewGroup) rootView.findViewById(R.id.layout_order_detail_subparent);

        payerHeader = (ViewGroup) rootView.findViewById(R.id.layout_order_payer_parent);
        payerBody = (ViewGroup) rootView.findViewById(R.id.layout_order_payer_subparent);

        recipientHeader = (ViewGroup) rootView.findViewById(R.id.layout_order_recipient_parent);
        recipientBody = (ViewGroup) rootView.findViewById(R.id.layout_order_recipient_subparent);

        // pointsText is given the invoice-type view, and bindSummary fills it with the invoice
        // type.
        paymentStatusText = (TextView) rootView.findViewById(R.id.text_cart_finish_order_infor_transaction_infor);
        couponText = (TextView) rootView.findViewById(R.id.text_cart_finish_order_infor_payment_date_line);
        pointsText = (TextView) rootView.findViewById(R.id.text_cart_finish_order_infor_invoice_type);

        summaryContainer = (ViewGroup) rootView.findViewById(R.id.layout_cart_finish_order_infor_text_message_parent);
        transactionDataParent = (ViewGroup) rootView.findViewById(R.id.layout_cart_finish_transaction_data_parent);
        dateLineParent = (ViewGroup) rootView.findViewById(R.id.layout_cart_finish_date_line_parent);

        // The payer section reuses these label fields: salePriceLabel shows the name, followed in
        // order by email, mobile, phone and address in the next four fields.
        salePriceLabel = (TextView) rootView.findViewById(R.id.text_cart_finish_payer_infor_name);
        voucherLabel = (TextView) rootView.findViewById(R.id.text_cart_finish_payer_infor_email);
        discountLabel = (TextView) rootView.findViewById(R.id.text_cart_finish_payer_infor_mobile);
        totalPriceLabel = (TextView) rootView.findViewById(R.id.text_cart_finish_payer_infor_phone);
        orderInfoTitleText = (TextView) rootView.findViewById(R.id.text_cart_finish_payer_infor_address);
    }

    @Override
    protected void loadData() {
        // Every step below needs the views that initViews found.
        showOrderListTitle();
        deselectTabs();
        hideLayouts();
        setPayerInfoDefaults();
        setRecipientInfoDefaults();
    }

    private void showOrderListTitle() {
        titleView.setText(getString(R.string.custom_text_order_list_title));
        cartIcon.setVisibility(View.VISIBLE);
    }

    private void deselectTabs() {
        // Set initial tab state to collapse
        inforHeader.setSelected(false);
        detailHeader.setSelected(false);
        payerHeader.setSelected(false);
        recipientHeader.setSelected(false);
    }

    private void hideLayouts() {
        // Transaction data, date line and summary message stay hidden for credit-card orders.
        transactionDataParent.setVisibility(View.GONE);
        dateLineParent.setVisibility(View.GONE);
        summaryContainer.setVisibility(View.GONE);
    }

    private void setPayerInfoDefaults() {
        // Each label is formatted with an empty value, so it shows with a blank value until
        // bindRecipient fills in the purchaser.
        salePriceLabel.setText(getString(R.string.custom_text_cart_finish_recipient_infor_name, ""));
        voucherLabel.setText(getString(R.string.custom_text_cart_finish_recipient_infor_email, ""));
        discountLabel.setText(getString(R.string.custom_text_cart_finish_recipient_infor_mobile, ""));
        totalPriceLabel.setText(getString(R.string.custom_text_cart_finish_recipient_infor_phone, ""));
        orderInfoTitleText.setText(getString(R.string.custom_text_cart_finish_recipient_infor_address, ""));
    }

    private void setRecipientInfoDefaults() {
        // The recipient section gets the same blank labels, which bindDetails later replaces with
        // the shipping contact.
        recipientNameText.setText(getString(R.string.custom_text_cart_finish_recipient_infor_name, ""));
        recipientEmailText.setText(getString(R.string.custom_text_cart_finish_recipient_infor_email, ""));
        recipientMobileText.setText(getString(R.string.custom_text_cart_finish_recipient_infor_mobile, ""));
        recipientPhoneText.setText(getString(R.string.custom_text_cart_finish_recipient_infor_phone, ""));
        recipientAddressText.setText(getString(R.string.custom_text_cart_finish_recipient_infor_address, ""));
    }

    @Override
    protected void initData() {
        // Base setup runs first; then all four headers share the same sectionClickListener.
        super.initData();

        inforHeader.setOnClickListener(sectionClickListener);
        detailHeader.setOnClickListener(sectionClickListener);
        payerHeader.setOnClickListener(sectionClickListener);
        recipientHeader.setOnClickListener(sectionClickListener);
    }

    @Override
    protected void bindDetails(GetOrderDetailResult orderDetail) {
        // The recipient section shows the shipping contact; a null shipping object would throw at
        // the first getter.
        GetOrderDetailResult.Shipping shipping = orderDetail.getShipping();

        recipientNameText.setText(getString(R.string.custom_text_cart_finish_recipient_infor_name, shipping.getName()));
        recipientEmailText.setText(getString(R.string.custom_text_cart_finish_recipient_infor_email, shipping.getEmail()));
        recipientMobileText.setText(getString(R.string.custom_text_cart_finish_recipient_infor_mobile, shipping.getMobile()));
        recipientPhoneText.setText(getString(R.string.custom_text_cart_finish_recipient_infor_phone, shipping.getPhone()));
        recipientAddressText.setText(getString(R.string.custom_text_cart_finish_recipient_infor_address, shipping.getAddress()));
    }

    @Override
    protected void bindSummary(GetOrderDetailResult orderDetail) {
        GetOrderDetailResult.OrderTransaction tx = orderDetail.getOrderTransaction();

        transactionNoText.setText(tx.getOrderTransactionNo());
        transactionDateText.setText(tx.getOrderTime());
        // The paid amount arrives as a string and must parse as a plain int, e.g. "1200" gives
        // 1200, while "12.5" or "1,200" throws NumberFormatException.
        UiUtils.setPrice(paymentAmountText, Integer.parseInt(tx.getPaidAmount()));
        shippingMethodText.setText(tx.getShippingMethod());
        paymentMethodText.setText(tx.getPaymentMethod());
        // The invoice is read through the transaction, so both must be non-null.
        pointsText.setText(tx.getInvoice().getInvoiceType());
    }

    @Override
    protected void bindRecipient(GetOrderDetailResult orderDetail) {
        // The payer section shows the purchaser and replaces the blank defaults set in loadData.
        GetOrderDetailResult.Purchaser recipient = orderDetail.getPurchaser();

        salePriceLabel.setText(getString(R.string.custom_text_cart_finish_recipient_infor_name, recipient.getName()));
        voucherLabel.setText(getString(R.string.custom_text_cart_finish_recipient_infor_email, recipient.getEmail()));
        discountLabel.setText(getString(R.string.custom_text_cart_finish_recipient_infor_mobile, recipient.getMobile()));
        totalPriceLabel.setText(getString(R.string.custom_text_cart_finish_recipient_infor_phone, recipient.getPhone()));
        orderInfoTitleText.setText(getString(R.string.custom_text_cart_finish_recipient_infor_address, recipient.getAddress()));
    }
}
