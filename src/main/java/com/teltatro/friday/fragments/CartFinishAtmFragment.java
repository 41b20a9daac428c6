/*
 * Shows the finished-order screen for an order paid at an ATM, through the BaseCartFinishFragment
 * hooks. initViews looks up the views of fragment_cart_finish_atm, initData wires the click
 * listeners, loadData resets the sections, and the three bind methods fill them from a
 * GetOrderDetailResult. bindOrderInfo uses the payment method ID to decide whether the transaction
 * data, date line and SMS rows are shown. On the shown branch it also stores the result as the SMS
 * row's tag. A click on that row reads the tag back, asks for confirmation, and opens a messaging
 * app with a text built from the payer name, ATM time limit, paid amount and ATM name.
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
import com.teltatro.friday.fragments.base.BaseCartFinishFragment;
import com.teltatro.friday.utils.UiUtils;

public class CartFinishAtmFragment extends BaseCartFinishFragment {

    /**
     * Expects the clicked view's tag to hold the GetOrderDetailResult; bindOrderInfo sets that tag
     * only on the branch that shows the SMS row.
     */
    private View.OnClickListener smsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is null until bindOrderInfo has run the visible branch, and a null result
            // would fail inside the dialog's positive handler.
            final GetOrderDetailResult orderDetailResult = (GetOrderDetailResult) v.getTag();
            showSmsDialog(orderDetailResult);
        }

        // Builds an OK/Cancel confirmation from string resources. Only the positive button
        // composes and sends the message, and each button handler closes the dialog itself.
        private void showSmsDialog(final GetOrderDetailResult result) {
            final DialogBuilder dialog = new ConfirmDialog(getActivity(), getString(R.string.custom_message_atm_title),
                                                           getString(R.string.custom_message_atm_message),
                                                           getString(R.string.action_ok),
                                                           getString(R.string.action_cancel));

            dialog.setCancelable(false);

            dialog.showFromListener(new DialogListener() {
                @Override
                public void onPositiveClick(Dialog dialog) {
                    // The message is four formatted resource strings joined in order: payer name,
                    // ATM time limit, paid amount, then ATM name. getPurchaser,
                    // getOrderTransaction and getPaymentInfo must all return non-null, or the
                    // handler throws before the messaging app opens.
                    String smsContent = getString(R.string.custom_action_cart_finish_order_infor_text_message_contents_first_body,
                                                  result.getPurchaser().getName());

                    smsContent += getString(R.string.custom_action_cart_finish_order_infor_text_message_contents_second_body,
                                            result.getOrderTransaction().getPaymentInfo().getAtmTimeLimit());

                    smsContent += getString(R.string.custom_action_cart_finish_order_infor_text_message_contents_third_body,
                                            result.getOrderTransaction().getPaidAmount());

                    smsContent += getString(R.string.custom_action_cart_finish_order_infor_text_message_contents_forth_body,
                                            result.getOrderTransaction().getPaymentInfo().getAtmName());

                    // ACTION_VIEW with the sms scheme and the MMS-SMS type asks the system for a
                    // messaging app. The composed text travels in the sms_body extra so that app
                    // can prefill it.
                    Intent sendTo = new Intent(Intent.ACTION_VIEW);

                    sendTo.setData(Uri.parse("sms:"));
                    sendTo.setType("vnd.android-dir/mms-sms");

                    sendTo.putExtra("sms_body", smsContent);
                    // getActivity() is read when the button is pressed, so the fragment must still
                    // be attached to its activity at that moment.
                    getActivity().startActivity(sendTo);
                    dialog.cancel();
                }

                @Override
                public void onNegativeClick(Dialog dialog) {
                    dialog.cancel();
                }
            });
        }
    };

    @Override
    protected void initViews(View rootView) {
        // The base class's lookups run first. The lines below then assign the inherited section
        // fields from this layout's IDs, and initData, loadData and the bind methods all
        // dereference them, so an ID missing from the layout leaves a null field that fails later.
        super.initViews(rootView);

        orderInforParent = (ViewGroup) rootView.findViewById(R.id.layout_order_infor_parent);
        orderInforContent = (ViewGroup) rootView.findViewById(R.id.layout_order_infor_subparent);
        orderDetailParent = (ViewGroup) rootView.findViewById(R.id.layout_order_detail_parent);
        orderDetailContent = (ViewGroup) rootView.findViewById(R.id.layout_order_detail_subparent);
        payerParent = (ViewGroup) rootView.findViewById(R.id.layout_order_payer_parent);
        payerContent = (ViewGroup) rootView.findViewById(R.id.layout_order_payer_subparent);
        recipientParent = (ViewGroup) rootView.findViewById(R.id.layout_order_recipient_parent);
        recipientContent = (ViewGroup) rootView.findViewById(R.id.layout_order_recipient_subparent);

        // transactionDataParent, dateLineParent and textMessageParent are the three groups whose
        // visibility bindOrderInfo switches together.
        transactionDataParent = (ViewGroup) rootView.findViewById(R.id.layout_cart_finish_transaction_data_parent);
        transactionInforText = (TextView) rootView.findViewById(R.id.text_cart_finish_order_infor_transaction_infor);

        dateLineParent = (ViewGroup) rootView.findViewById(R.id.layout_cart_finish_date_line_parent);
        paymentDateText = (TextView) rootView.findViewById(R.id.text_cart_finish_order_infor_payment_date_line);
        invoiceTypeText = (TextView) rootView.findViewById(R.id.text_cart_finish_order_infor_invoice_type);

        textMessageParent = (ViewGroup) rootView.findViewById(R.id.layout_cart_finish_order_infor_text_message_parent);

        // The payer views show the purchaser. The recipient views used by bindFooter are not
        // looked up in this class.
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

        // The paid amount arrives as a string and must be a plain decimal integer. For example,
        // Integer.parseInt turns "1200" into 1200 for UiUtils.setPrice, but "1,200", "12.5" or ""
        // throws NumberFormatException and stops the rest of the binding.
        UiUtils.setPrice(paymentAmountView, Integer.parseInt(orderTransaction.getPaidAmount()));

        shippingMethodView.setText(orderTransaction.getShippingMethod());
        paymentMethodView.setText(orderTransaction.getPaymentMethod());

        // The ID is parsed the same way, so a non-numeric payment method ID also throws here,
        // before any visibility changes.
        int paymentMethodId = Integer.parseInt(result.getOrderTransaction().getPaymentMethodId());

        // IDs 6 and 14 hide all three groups and leave the SMS row's tag as it was. Any other ID,
        // for example 3, shows all three groups, fills the ATM name and time limit, and attaches
        // the result for the SMS click.
        if (paymentMethodId == 6 || paymentMethodId == 14) {
            transactionDataParent.setVisibility(View.GONE);
            dateLineParent.setVisibility(View.GONE);
            textMessageParent.setVisibility(View.GONE);
        } else {
            transactionDataParent.setVisibility(View.VISIBLE);
            dateLineParent.setVisibility(View.VISIBLE);
            textMessageParent.setVisibility(View.VISIBLE);

            // Only this branch reads getPaymentInfo(), so a null payment info is tolerated for IDs
            // 6 and 14 but not for any other ID.
            transactionInforText.setText(orderTransaction.getPaymentInfo().getAtmName());
            paymentDateText.setText(orderTransaction.getPaymentInfo().getAtmTimeLimit());

            textMessageParent.setTag(result);
        }

        // The invoice is set after both branches, so getInvoice() must be non-null for every
        // payment method.
        invoiceTypeText.setText(orderTransaction.getInvoice().getInvoiceName());
    }

    @Override
    protected void bindRecipientInfo(GetOrderDetailResult result) {
        // Despite the method name, this fills the payer views from the purchaser. Each label
        // resource is formatted with the raw field value as its single argument.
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

    /**
     * The SMS row gets its listener here, but a click only works after bindOrderInfo has set its
     * tag.
     */
    @Override
    protected void initData() {
        super.initData();

        textMessageParent.setOnClickListener(smsClickListener);

        // All four section headers share expandClickListener, and resetSelection clears the
        // selected flag on exactly these four.
        orderInforParent.setOnClickListener(expandClickListener);
        orderDetailParent.setOnClickListener(expandClickListener);
        payerParent.setOnClickListener(expandClickListener);
        recipientParent.setOnClickListener(expandClickListener);
    }

    @Override
    protected void bindFooter(GetOrderDetailResult result) {
        // Fills the recipient views from the shipping data rather than from the purchaser, so a
        // null shipping object throws here.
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
        // Must name the layout that holds every ID looked up in initViews.
        return R.layout.fragment_cart_finish_atm;
    }

    @Override
    protected void loadData() {
        // Base loading runs first, then the headers are unselected and the texts blanked. Nothing
        // in loadData resets visibility, so the groups keep whatever the last bindOrderInfo branch
        // chose.
        super.loadData();

        resetSelection();
        clearPayerInfo();
        clearRecipientInfo();
    }

    private void resetSelection() {
        orderInforParent.setSelected(false);
        orderDetailParent.setSelected(false);
        payerParent.setSelected(false);
        recipientParent.setSelected(false);
    }

    private void clearPayerInfo() {
        // Each label keeps its prefix and gets "" as its value: the same format bindRecipientInfo
        // later fills with purchaser data.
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

    private void clearRecipientInfo() {
        // Applies the same blanking to the shipping-backed views that bindFooter fills.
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
