/*
 * Fills an order detail screen for ATM-style payments on top of OrderDetailFragment, overriding
 * its view setup, layout id and the summary, detail and recipient binding hooks. loadData first
 * shows the title, deselects the four section headers and blanks the payer and recipient fields.
 * The bind methods then fill them from a GetOrderDetailResult. The summary binding shows or hides
 * the ATM transfer block by payment method id and order status, and stores the result on the
 * message section. Tapping that section asks for confirmation, then opens an SMS composer
 * prefilled with the payment instructions.
 */
package com.teltatro.friday.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teltatro.friday.R;
import com.teltatro.friday.beans.custombeans.GetOrderDetailResult;
import com.teltatro.friday.dialogs.base.ConfirmDialog;
import com.teltatro.friday.dialogs.base.DialogBuilder;
import com.teltatro.friday.dialogs.base.DialogListener;
import com.teltatro.friday.fragments.base.OrderDetailFragment;
import com.teltatro.friday.utils.UiUtils;

public class OrderAtmFragment extends OrderDetailFragment {

    /**
     * The transaction, date and message sections are the blocks bindSummary shows or hides for ATM
     * transfers.
     */
    private ViewGroup transactionDataParent, dateLineParent, messageParent;
    private TextView transactionInfoText, paymentDateText, invoiceTypeText;
    private TextView payerNameText, payerEmailText, payerMobileText, payerPhoneText, payerAddressText;

    /**
     * Takes the order from the clicked view's tag; bindSummary sets that tag on messageParent only
     * in its default payment-method branch.
     */
    private View.OnClickListener atmClickListener = new View.OnClickListener(){

        private void showAtmDialog(final GetOrderDetailResult result){
            DialogBuilder dialog = new ConfirmDialog(getActivity() , getString(R.string.custom_message_atm_title) , getString(R.string.custom_message_atm_message) , getString(R.string.action_ok) , getString(R.string.action_cancel));
            // Not cancelable, so the dialog closes only through OK or Cancel, and both call
            // cancel.
            dialog.setCancelable(false);
            dialog.showFromListener(new DialogListener() {
                @Override
                public void onPositiveClick(Dialog dialog) {

                    // Builds the text from four formatted parts in order: purchaser name, ATM time
                    // limit, paid amount and ATM name.
                    String message = "" ;
                        message += getString(R.string.custom_action_cart_finish_order_infor_text_message_contents_first_body , result.getPurchaser().getName()) ;
                        message += getString(R.string.custom_action_cart_finish_order_infor_text_message_contents_second_body , result.getOrderTransaction().getPaymentInfo().getAtmTimeLimit());
                        message += getString(R.string.custom_action_cart_finish_order_infor_text_message_contents_third_body , result.getOrderTransaction().getPaidAmount()) ;
                        message += getString(R.string.custom_action_cart_finish_order_infor_text_message_contents_forth_body , result.getOrderTransaction().getPaymentInfo().getAtmName()) ;

                    // Create new sms intent
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // The "sms" scheme and the mms-sms type, plus the "sms_body" extra, are meant
                    // to open a messaging app with the text already filled in.
                    intent.setData(Uri.parse("sms:"));
                    intent.setType("vnd.android-dir/mms-sms");
                    intent.putExtra("sms_body" , message);
                    // Start sms activity
                    getActivity().startActivity(intent);

                    dialog.cancel();
                }

                @Override
                public void onNegativeClick(Dialog dialog) {
                    dialog.cancel();
                }
            });
        }

        @Override
        public void onClick(View v) {
            showAtmDialog((GetOrderDetailResult) v.getTag());
        }
    };

    /**
     * The cart icon is made visible on this screen.
     */
    private void showOrderTitle() {
        titleView.setText(getString(R.string.custom_text_order_list_title));
        cartIcon.setVisibility(View.VISIBLE);
    }

    /**
     * Formats each label with an empty value, so the caption shows with nothing after it until
     * bindDetails fills it.
     */
    private void clearRecipientInfo() {
        recipientNameText   .setText(getString(R.string.custom_text_cart_finish_recipient_infor_name    , "")) ;
        recipientEmailText  .setText(getString(R.string.custom_text_cart_finish_recipient_infor_email   , "")) ;
        recipientMobileText .setText(getString(R.string.custom_text_cart_finish_recipient_infor_mobile  , "")) ;
        recipientPhoneText  .setText(getString(R.string.custom_text_cart_finish_recipient_infor_phone   , "")) ;
        recipientAddressText.setText(getString(R.string.custom_text_cart_finish_recipient_infor_address , "")) ;
    }

    /**
     * Reuses the recipient label strings for the payer fields; bindRecipient later formats the
     * same strings with purchaser values.
     */
    private void clearPayerInfo() {
        payerNameText   .setText(getString(R.string.custom_text_cart_finish_recipient_infor_name    , "")) ;
        payerEmailText  .setText(getString(R.string.custom_text_cart_finish_recipient_infor_email   , "")) ;
        payerMobileText .setText(getString(R.string.custom_text_cart_finish_recipient_infor_mobile  , "")) ;
        payerPhoneText  .setText(getString(R.string.custom_text_cart_finish_recipient_infor_phone   , "")) ;
        payerAddressText.setText(getString(R.string.custom_text_cart_finish_recipient_infor_address , "")) ;
    }

    /**
     * All four section headers start unselected; sectionClickListener changes them on tap.
     */
    private void deselectTabs() {
        inforHeader     .setSelected(false);
        detailHeader    .setSelected(false);
        payerHeader     .setSelected(false);
        recipientHeader .setSelected(false);
    }

    /**
     * Status 0 or 1 shows the SMS message section, and 2 through 4 hide it; any other status
     * leaves its visibility as it already was.
     */
    private void updateMessageVisibility() {
        switch (statusCode) {
            case 0:
            case 1:
                messageParent.setVisibility(View.VISIBLE);
                break;

            case 2:
            case 3:
            case 4:
                messageParent.setVisibility(View.GONE);
                break;

            default:
                break;
        }
    }

    @Override
    protected void initViews(View rootView) {
        // The base setup runs first, then the header and body fields it declares are pointed at
        // this layout's views.
        super.initViews(rootView);

        inforHeader     = (ViewGroup) rootView.findViewById(R.id.layout_order_infor_parent)         ;
        inforBody  = (ViewGroup) rootView.findViewById(R.id.layout_order_infor_subparent)      ;
        detailHeader    = (ViewGroup) rootView.findViewById(R.id.layout_order_detail_parent)        ;
        detailBody = (ViewGroup) rootView.findViewById(R.id.layout_order_detail_subparent)     ;
        payerHeader     = (ViewGroup) rootView.findViewById(R.id.layout_order_payer_parent)         ;
        payerBody  = (ViewGroup) rootView.findViewById(R.id.layout_order_payer_subparent)      ;
        recipientHeader = (ViewGroup) rootView.findViewById(R.id.layout_order_recipient_parent)     ;
        recipientBody = (ViewGroup) rootView.findViewById(R.id.layout_order_recipient_subparent) ;

        transactionDataParent = (ViewGroup) rootView.findViewById(R.id.layout_cart_finish_transaction_data_parent);
        transactionInfoText = (TextView) rootView.findViewById(R.id.text_cart_finish_order_infor_transaction_infor);
        dateLineParent   = (ViewGroup) rootView.findViewById(R.id.layout_cart_finish_date_line_parent);
        paymentDateText = (TextView) rootView.findViewById(R.id.text_cart_finish_order_infor_payment_date_line);
        invoiceTypeText = (TextView) rootView.findViewById(R.id.text_cart_finish_order_infor_invoice_type);
        messageParent = (ViewGroup) rootView.findViewById(R.id.layout_cart_finish_order_infor_text_message_parent);

        payerNameText = (TextView) rootView.findViewById(R.id.text_cart_finish_payer_infor_name);
        payerEmailText = (TextView) rootView.findViewById(R.id.text_cart_finish_payer_infor_email);
        payerMobileText = (TextView) rootView.findViewById(R.id.text_cart_finish_payer_infor_mobile);
        payerPhoneText = (TextView) rootView.findViewById(R.id.text_cart_finish_payer_infor_phone);
        payerAddressText = (TextView) rootView.findViewById(R.id.text_cart_finish_payer_infor_address);
    }

    /**
     * The paid amount and payment method id are parsed with Integer.parseInt, which throws
     * NumberFormatException for non-integer text. For example, id "6" or "14" hides the
     * transaction, date and message blocks. Any other id, such as "3", shows the transaction and
     * date blocks with the ATM name and time limit, then sets message visibility from statusCode.
     */
    @Override
    protected void bindSummary(GetOrderDetailResult result) {
        GetOrderDetailResult.OrderTransaction orderTransaction = result.getOrderTransaction();
        transactionNoText   .setText(orderTransaction.getOrderTransactionNo());
        transactionDateText .setText(orderTransaction.getOrderTime());
        UiUtils.setPrice(paymentAmountText , Integer.parseInt(orderTransaction.getPaidAmount()));
        shippingMethodText  .setText(orderTransaction.getShippingMethod());
        paymentMethodText   .setText(orderTransaction.getPaymentMethod());

        int paymentMethodCase = Integer.parseInt(result.getOrderTransaction().getPaymentMethodId());
        switch (paymentMethodCase) {
            case 6:
            case 14:
                transactionDataParent.setVisibility(View.GONE);
                dateLineParent.setVisibility(View.GONE);
                messageParent.setVisibility(View.GONE);
                break;

            default:
                transactionDataParent.setVisibility(View.VISIBLE);
                dateLineParent.setVisibility(View.VISIBLE);
                updateMessageVisibility();
                transactionInfoText.setText(orderTransaction.getPaymentInfo().getAtmName());
                paymentDateText.setText(orderTransaction.getPaymentInfo().getAtmTimeLimit());
                // The tag is what atmClickListener reads to build the SMS text when the section is
                // tapped.
                messageParent.setTag(result);
                break;
        }

        invoiceTypeText     .setText(orderTransaction.getInvoice().getInvoiceType());
    }

    /**
     * Fills the payer fields from the purchaser, each through the same labelled format used to
     * blank them in loadData.
     */
    @Override
    protected void bindRecipient(GetOrderDetailResult result) {
        GetOrderDetailResult.Purchaser purchaser = result.getPurchaser();
        payerNameText   .setText(getString(R.string.custom_text_cart_finish_recipient_infor_name    , purchaser.getName())) ;
        payerEmailText  .setText(getString(R.string.custom_text_cart_finish_recipient_infor_email   , purchaser.getEmail())) ;
        payerMobileText .setText(getString(R.string.custom_text_cart_finish_recipient_infor_mobile  , purchaser.getMobile())) ;
        payerPhoneText  .setText(getString(R.string.custom_text_cart_finish_recipient_infor_phone   , purchaser.getPhone())) ;
        payerAddressText.setText(getString(R.string.custom_text_cart_finish_recipient_infor_address , purchaser.getAddress())) ;
    }

    /**
     * The base initData runs first; after it, the message section opens the ATM dialog and all
     * four headers share sectionClickListener.
     */
    @Override
    protected void initData() {
        super.initData();
        messageParent.setOnClickListener(atmClickListener);
        inforHeader     .setOnClickListener(sectionClickListener);
        detailHeader    .setOnClickListener(sectionClickListener);
        payerHeader     .setOnClickListener(sectionClickListener);
        recipientHeader .setOnClickListener(sectionClickListener);
    }

    /**
     * Fills the recipient fields from the shipping data; the final local is not used by any inner
     * class here.
     */
    @Override
    protected void bindDetails(GetOrderDetailResult result) {
        final GetOrderDetailResult.Shipping shipping = result.getShipping();
        recipientNameText   .setText(getString(R.string.custom_text_cart_finish_recipient_infor_name    , shipping.getName())) ;
        recipientEmailText  .setText(getString(R.string.custom_text_cart_finish_recipient_infor_email   , shipping.getEmail())) ;
        recipientMobileText .setText(getString(R.string.custom_text_cart_finish_recipient_infor_mobile  , shipping.getMobile())) ;
        recipientPhoneText  .setText(getString(R.string.custom_text_cart_finish_recipient_infor_phone   , shipping.getPhone())) ;
        recipientAddressText.setText(getString(R.string.custom_text_cart_finish_recipient_infor_address , shipping.getAddress())) ;
    }

    @Override
    protected int getLayoutId() {
        // Supplies the ATM order layout, whose ids initViews looks up.
        return R.layout.fragment_order_atm;
    }

    /**
     * Puts the screen in a blank, unselected state, so labels show with no values until the bind
     * methods run.
     */
    @Override
    protected void loadData() {
        showOrderTitle();
        deselectTabs();
        clearPayerInfo();
        clearRecipientInfo();
    }
}
