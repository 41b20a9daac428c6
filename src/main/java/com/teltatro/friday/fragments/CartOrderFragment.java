/*
 * Runs the cart's order-confirmation screen: it lists the cart rows and price footer, gathers
 * payment method, payer, recipient, invoice, note and voucher choices from child screens, and
 * posts the finished order. Taps on a section go through sectionClickListener, which starts a
 * child activity; results return through onActivityResult into IntentResultHandler, which updates
 * the shared result fields and calls PaymentStepHandler to redraw the affected section.
 * PaymentStepHandler also prefills all four required sections from stored quick-pay data, in a
 * fixed order, because the payer step reads the stored payment method and the recipient step
 * copies the stored payer. CartItemsView does the price arithmetic and is the only writer of
 * payableAmount, which the purchase rules and the voucher reset read. The purchase button checks
 * the four required results, postOrder builds the request body, and onOrderResult polls, finishes
 * or shows a failure according to the returned status.
 */
package com.teltatro.friday.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.teltatro.friday.R;
import com.teltatro.friday.activities.CartFinishActivity;
import com.teltatro.friday.activities.CartOrderPayerActivity;
import com.teltatro.friday.activities.CartOrderPaymentMethodActivity;
import com.teltatro.friday.activities.CartOrderRecipientInforActivity;
import com.teltatro.friday.activities.CartOrderVoucherActivity;
import com.teltatro.friday.activities.HomeActivity;
import com.teltatro.friday.adapter.CartValuablesAdapter2;
import com.teltatro.friday.beans.custombeans.DeliveringInvoiceResultData;
import com.teltatro.friday.beans.custombeans.DeliveringNoteResultData;
import com.teltatro.friday.beans.custombeans.DeliveringPayerResultData;
import com.teltatro.friday.beans.custombeans.DeliveringPaymentMethodResultData;
import com.teltatro.friday.beans.custombeans.DeliveringRecipientResultData;
import com.teltatro.friday.beans.custombeans.GetCartItems;
import com.teltatro.friday.beans.custombeans.GetNewPaymentInfo;
import com.teltatro.friday.beans.custombeans.GetOrderTransactionResult;
import com.teltatro.friday.beans.custombeans.GetPaymentMethod;
import com.teltatro.friday.beans.custombeans.GetRecipients;
import com.teltatro.friday.beans.custombeans.GetVoucherData;
import com.teltatro.friday.beans.custombeans.VoucherData;
import com.teltatro.friday.beans.jsonbeans.JSONBeanPostOrder;
import com.teltatro.friday.dialogs.CreditCardCodeDialog;
import com.teltatro.friday.dialogs.base.ConfirmDialog2;
import com.teltatro.friday.dialogs.base.DialogListener;
import com.teltatro.friday.fragments.helpers.analytics.FacebookAnalytics;
import com.teltatro.friday.network.request.builder.UrlBuilder;
import com.teltatro.friday.network.request.ApiRequest;
import com.teltatro.friday.utils.AppPreferences;
import com.teltatro.friday.utils.ProductInfoMapper;
import com.teltatro.friday.utils.UiUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Currency;
import java.util.List;
import java.util.Locale;

/**
 * Reads and replaces the result fields, dialogs and section views it does not declare itself
 * (paymentMethodResult, payerResult, recipientResult, invoiceResult, noteResult, the recipient and
 * invoice views, the footer views) directly on the base fragment. Implementing
 * CreditCardCodeDialog.InputCallback gives the typed card code a path into postOrder through
 * onCreditCardInput.
 */
public class CartOrderFragment extends com.teltatro.friday.fragments.base.CartOrderFragment
        implements CreditCardCodeDialog.InputCallback {

    // 付款方式區塊
    protected ImageView paymentMethodWarmImage;
    /**
     * The warning icon, tick icon, hint and result layout of the payment section always change
     * together: warning plus hint while no method is stored, tick plus result layout once one is,
     * and the voucher reset returns them to the warning state.
     */
    protected ImageView paymentMethodTickImage;
    protected TextView paymentMethodHintText;

    /**
     * paymentMethodLayout opens the payment screen. Inside paymentMethodResultLayout either the
     * single name line (non-card methods) or the two card lines are visible, as showAtmResult and
     * the card display methods switch them.
     */
    protected ViewGroup paymentMethodLayout;
    protected ViewGroup paymentMethodResultLayout;
    protected TextView paymentMethodAtmResultText;

    // 信用卡結果
    protected TextView paymentMethodCreditCardNoText;
    protected TextView paymentMethodCreditCardDateText;

    /**
     * Payer section views follow the same warning/tick pattern as the payment section; tapping
     * payerInfoLayout only opens the payer screen once a payment method is stored.
     */
    protected ViewGroup payerInfoLayout;
    protected ImageView payerInfoWarmImage;
    protected ImageView payerInfoTickImage;
    protected TextView payerInfoHintText;

    // 付款人資料佈局
    protected ViewGroup payerInfoResultLayout;
    /**
     * The name and mobile lines are filled with payer or recipient format strings depending on the
     * payment kind, as chosen in showPayerResult and showPayerOrRecipient.
     */
    protected TextView payerInfoNameText;
    protected TextView payerInfoMobileText;

    // 折抵區塊與結帳按鈕
    protected ViewGroup voucherParent;
    /**
     * voucherParent and footerVoucherLayout are shown and hidden together by updateVoucherDiscount
     * and applyVoucher; voucherParent also carries the VoucherData tag read when it is tapped.
     */
    protected ViewGroup footerVoucherLayout;
    protected TextView footerVoucherText;
    /**
     * Checkout button, wired to purchaseClickListener in initData.
     */
    protected ViewGroup purchaseLayout;

    /**
     * Both helpers, and paymentInfoListener, are created in initHelpers during onAttach, so they
     * exist before onCreateView renders or any result arrives.
     */
    private CartItemsView itemsView;
    private IntentResultHandler resultHandler;

    /**
     * recipientInfo is the payer copied into recipient form by copyPayerToRecipient and is sent to
     * the recipient screen as CONTENT1. quicklyRecipient is a separate copy of the recipient,
     * taken from quick-pay data by saveRecipient or from the last chosen recipient by
     * copyPreorderRecipient.
     */
    private GetRecipients.Recipient recipientInfo;
    private GetRecipients.Recipient quicklyRecipient;
    /**
     * isQuicklyPay is true while the sections hold quick-pay prefill; it picks which recipient
     * goes to the recipient screen as CONTENT2 and is itself sent there as TYPE.
     */
    private boolean isQuicklyPay;
    /**
     * When true, onPaymentInfo prefills nothing and handlePaymentResult stores any returned method
     * through the non-card display and save path.
     */
    private boolean isPreOrder;
    /**
     * Amount still due after cart discount and voucher, written only by CartItemsView.calcPayable.
     * It is sent to the payment and recipient screens, decides the full reset in
     * handleVoucherResult when it reaches 0, and is capped at 100000 for non-card methods on
     * purchase.
     */
    private int payableAmount;
    /**
     * voucherDiscount is the integer value of voucherNo, e.g. a returned "150" gives 150.
     * voucherNo itself is the string from the voucher screen and goes into the order body
     * unchanged when not empty.
     */
    private int voucherDiscount;
    private String voucherNo;

    /**
     * Shared by the payment, payer and recipient sections, and by voucherParent once applyVoucher
     * finds a voucher; the tapped view's id picks the child screen and the request code it is
     * started with.
     */
    private View.OnClickListener sectionClickListener = new View.OnClickListener() {
        // Null until a recipient has been chosen on the recipient screen or prefilled by
        // saveRecipient.
        private GetRecipients.Recipient currentRecipient() {
            return recipientResult == null ? null : recipientResult.getRecipient();
        }

        private void handleSectionClick(View view) {
            switch (view.getId()) {
                // The payment screen receives orderType as TYPE and the current payableAmount as
                // TEXT, and the stored method as CONTENT1 only when one exists.
                case R.id.layout_cart_order_payment_method_parent: {
                    Intent intent = new Intent(getActivity(), CartOrderPaymentMethodActivity.class);
                    intent.putExtra("TYPE", orderType);
                    intent.putExtra("TEXT", payableAmount);

                    if (paymentMethodResult != null)
                        intent.putExtra("CONTENT1", paymentMethodResult);

                    startActivityForResult(intent, 7001);
                    break;
                }
                case R.id.layout_cart_order_payer_infor_parent: {
                    // The payer screen needs the selected payment id as TYPE, so with no stored
                    // method it stays closed and a toast asks for the method first.
                    if (paymentMethodResult != null) {
                        Intent intent = new Intent(getActivity(), CartOrderPayerActivity.class);
                        intent.putExtra("TYPE", paymentMethodResult.getSelectedPayment().getId());

                        if (payerResult != null)
                            intent.putExtra("CONTENT1", payerResult);

                        startActivityForResult(intent, 7003);
                    } else {
                        UiUtils.showToast(getActivity(), "請先選擇付款方式");
                    }
                    break;
                }
                // TEXT is always "1" here. CONTENT1 and CONTENT2 are added only once a payer copy
                // or a quick-pay recipient exists; before that the screen gets only TYPE and
                // DATA1, the payable amount.
                case R.id.layout_cart_order_recipient_parent: {
                    Intent intent = new Intent(getActivity(), CartOrderRecipientInforActivity.class);
                    intent.putExtra("TEXT", "1");

                    if (recipientInfo != null || quicklyRecipient != null) {
                        logger.debug("Trigger recipient result!");

                        // In quick-pay mode the prefilled quicklyRecipient is sent as CONTENT2;
                        // otherwise the currently chosen recipient is, which is null when only
                        // recipientInfo has been set.
                        if (isQuicklyPay) {
                            logger.debug("Trigger recipient result: isQuicklyPay");
                            intent.putExtra("CONTENT2", quicklyRecipient);
                        } else {
                            logger.debug("Trigger recipient result: not isQuicklyPay");
                            intent.putExtra("CONTENT2", currentRecipient());
                            // This also opens this screen in quick-pay mode ("TYPE" is put below), so
                            // the form shows CONTENT2, the chosen recipient, while CONTENT1, the payer
                            // copy, stays for the same-as-payer box.
                            isQuicklyPay = true;
                        }

                        intent.putExtra("CONTENT1", recipientInfo);
                    }

                    intent.putExtra("TYPE", isQuicklyPay);
                    intent.putExtra("DATA1", payableAmount);

                    startActivityForResult(intent, 7017);
                    break;
                }
                // applyVoucher sets this tag in the same step that attaches the listener, so it
                // holds the current payable amount and voucher string.
                case R.id.layout_cart_order_voucher_discount_parent: {
                    VoucherData voucherData = (VoucherData) view.getTag();

                    Intent intent = new Intent(getActivity(), CartOrderVoucherActivity.class);
                    intent.putExtra("CONTENT1", voucherData);
                    startActivityForResult(intent, 7011);
                    break;
                }
            }
        }

        @Override
        public void onClick(View view) {
            handleSectionClick(view);
        }
    };

    /**
     * Acts only when isOrderComplete passes. The stored payment id selects the rule: card ids 1 to
     * 5 and 7 need a validation code, and every other id is limited by payableAmount instead.
     */
    private View.OnClickListener purchaseClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (isOrderComplete()) {
                switch (Integer.parseInt(paymentMethodResult.getSelectedPayment().getId())) {
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 7: {
                        // With no stored validation code, simpleDialog is shown and nothing is
                        // posted from here; onCreditCardInput is the path that later posts with
                        // the typed code. With a stored code the order is posted at once with an
                        // empty argument, which postOrder replaces by the stored code.
                        if (TextUtils.isEmpty(paymentMethodResult.getCreditCardInfo().getValidationCode())) {
                            simpleDialog.show();
                        } else {
                            postOrder("");
                            // onViewAction receives the method name only after postOrder has run,
                            // so it is not reached when the order was held back for a code.
                            onViewAction(v, paymentMethodResult.getSelectedPayment().getName());
                        }
                        break;
                    }
                    default: {
                        // ATM 限制十萬以下
                        if (payableAmount <= 100000) {
                            postOrder("");
                            onViewAction(v, paymentMethodResult.getSelectedPayment().getName());
                        } else {
                            // 顯示警告
                            new ConfirmDialog2(getActivity(),
                                    getString(R.string.custom_dialog_error_title),
                                    getString(R.string.custom_dialog_atm_error_title),
                                    getString(R.string.action_ok),
                                    "")
                                    .showFromListener(new DialogListener() {
                                        @Override
                                        public void onPositiveClick(Dialog dialog) {
                                            dialog.cancel();
                                        }

                                        @Override
                                        public void onNegativeClick(Dialog dialog) {
                                        }
                                    });
                        }
                        break;
                    }
                }
            }
        }
    };

    /**
     * Implements the base PaymentInfoListener and is stored in paymentInfoListener;
     * IntentResultHandler casts that field back to this class to reach its public methods, so it
     * must stay the instance created in initHelpers. The show methods drive one section's views
     * and the save methods rebuild the matching result field from quick-pay data.
     */
    private class PaymentStepHandler implements PaymentInfoListener {

        /*
         * Helpers
         */
        private void showRecipientResult(GetNewPaymentInfo resultData) {
            // Fills the recipient section straight from quick-pay data; the address line joins
            // postal code, county, area and street with no separator between them.
            recipientHint.setVisibility(View.GONE);
            recipientResultParent.setVisibility(View.VISIBLE);
            recipientWarnIcon.setVisibility(View.GONE);
            recipientTickIcon.setVisibility(View.VISIBLE);

            recipientResultName.setText(
                    getString(R.string.custom_text_cart_order_recipient_name_result,
                            resultData.getAddressSee().getName()));

            recipientResultMobile.setText(
                    getString(R.string.custom_text_cart_order_recipient_mobile_result,
                            resultData.getAddressSee().getMobile()));

            recipientResultAddress.setText(
                    getString(R.string.custom_text_cart_order_recipient_address_result,
                            resultData.getAddressSee().getAddress().getCode()
                                    + resultData.getAddressSee().getAddress().getCounty()
                                    + resultData.getAddressSee().getAddress().getArea()
                                    + resultData.getAddressSee().getAddress().getAddress()));
        }

        /**
         * Builds a fresh Recipient from quick-pay data and makes it both quicklyRecipient and the
         * stored recipientResult, marked as not the same as the payer and to be saved, so
         * isOrderComplete sees a recipient after prefill.
         */
        private void saveRecipient(GetNewPaymentInfo resultData) {
            GetRecipients.Phone phone = new GetRecipients.Phone();
            phone.setArea(resultData.getAddressSee().getPhone().getPhoneArea());
            phone.setPhone(resultData.getAddressSee().getPhone().getPhone());
            phone.setExt(resultData.getAddressSee().getPhone().getPhoneExt());

            GetRecipients.AddressDetail detail = new GetRecipients.AddressDetail();
            detail.setCounty(resultData.getAddressSee().getAddress().getCounty());
            detail.setArea(resultData.getAddressSee().getAddress().getArea());
            detail.setCode(resultData.getAddressSee().getAddress().getCode());
            detail.setAddress(resultData.getAddressSee().getAddress().getAddress());

            quicklyRecipient = new GetRecipients.Recipient();
            quicklyRecipient.setName(resultData.getAddressSee().getName());
            quicklyRecipient.setEmail(resultData.getAddressSee().getEmail());
            quicklyRecipient.setMobile(resultData.getAddressSee().getMobile());
            quicklyRecipient.setPhone(phone);
            quicklyRecipient.setAddress(detail);

            recipientResult = new DeliveringRecipientResultData();
            recipientResult.setTheSamePayerInfor(false);
            recipientResult.setRecipient(quicklyRecipient);
            recipientResult.setSaveRecipientData(true);
        }

        /**
         * The stored card code needs at least 16 characters or substring throws, and characters
         * after the sixteenth are not shown: 1111222233334444 is displayed as 1111-2222-3333-4444.
         * The expiry line is month/year as stored.
         */
        private void showCreditCardResult(GetNewPaymentInfo paymentResult) {
            paymentMethodWarmImage.setVisibility(View.GONE);
            paymentMethodTickImage.setVisibility(View.VISIBLE);
            paymentMethodHintText.setVisibility(View.GONE);
            paymentMethodResultLayout.setVisibility(View.VISIBLE);
            paymentMethodAtmResultText.setVisibility(View.GONE);
            paymentMethodCreditCardNoText.setVisibility(View.VISIBLE);
            paymentMethodCreditCardDateText.setVisibility(View.VISIBLE);

            // 卡號每四碼以 - 分隔
            String creditNoConcat = paymentResult.getPayer().getCreditCode().substring(0, 4) + "-" +
                    paymentResult.getPayer().getCreditCode().substring(4, 8) + "-" +
                    paymentResult.getPayer().getCreditCode().substring(8, 12) + "-" +
                    paymentResult.getPayer().getCreditCode().substring(12, 16);

            // 填入文字
            paymentMethodCreditCardNoText.setText(
                    getString(R.string.custom_text_checkout_invoice_paper_selected_name_credit_no
                            , creditNoConcat));

            paymentMethodCreditCardDateText.setText(
                    getString(R.string.custom_text_checkout_invoice_paper_selected_name_credit_date
                            , paymentResult.getPayer().getCreditDate().getMonth() + "/" + paymentResult.getPayer().getCreditDate().getYear()));

        }

        // 只顯示卡號前八碼
        public void showMaskedCard(String numberPart1, String numberPart2, String numberPart3,
                                   String numberPart4, String expiryMonth, String expiryYear) {
            // Puts the payment section in the same card state as showCreditCardResult, but from
            // the separate fields returned by the payment screen.
            paymentMethodWarmImage.setVisibility(View.GONE);
            paymentMethodTickImage.setVisibility(View.VISIBLE);
            paymentMethodHintText.setVisibility(View.GONE);
            paymentMethodResultLayout.setVisibility(View.VISIBLE);
            paymentMethodAtmResultText.setVisibility(View.GONE);
            paymentMethodCreditCardNoText.setVisibility(View.VISIBLE);
            paymentMethodCreditCardDateText.setVisibility(View.VISIBLE);

            // numberPart3 and numberPart4 are not used; parts 1111 and 2222 give
            // 1111-2222-****-****.
            String creditNoConcat = numberPart1 + "-" + numberPart2 + "-****-****";

            // 填入文字
            paymentMethodCreditCardNoText.setText(getString(R.string.custom_text_checkout_invoice_paper_selected_name_credit_no, creditNoConcat));
            paymentMethodCreditCardDateText.setText(getString(R.string.custom_text_checkout_invoice_paper_selected_name_credit_date, expiryMonth + "/" + expiryYear));

        }

        /**
         * Used for both non-card ids and, in the pre-order path, for any method: one name line is
         * shown and both card lines are hidden.
         */
        private void showAtmResult(String atmPayment) {
            paymentMethodWarmImage.setVisibility(View.GONE);
            paymentMethodTickImage.setVisibility(View.VISIBLE);
            paymentMethodHintText.setVisibility(View.GONE);
            paymentMethodResultLayout.setVisibility(View.VISIBLE);
            paymentMethodAtmResultText.setVisibility(View.VISIBLE);

            paymentMethodAtmResultText.setText(atmPayment);
            paymentMethodCreditCardNoText.setVisibility(View.GONE);
            paymentMethodCreditCardDateText.setVisibility(View.GONE);
        }

        /**
         * payerType and payerNote are string resource ids of format strings, not payment ids; the
         * caller picks payer or recipient wording.
         */
        private void showPayerResult(GetNewPaymentInfo resultData, int payerType, int payerNote) {
            payerInfoWarmImage.setVisibility(View.GONE);
            payerInfoTickImage.setVisibility(View.VISIBLE);
            payerInfoHintText.setVisibility(View.GONE);
            payerInfoResultLayout.setVisibility(View.VISIBLE);
            payerInfoNameText.setText(getString(payerType, resultData.getPayer().getName()));
            payerInfoMobileText.setText(getString(payerNote, resultData.getPayer().getMobile()));
        }

        /**
         * Replaces paymentMethodResult with a card result built from quick-pay payer data.
         */
        private void saveCreditCardPayment(GetNewPaymentInfo resultData, int paymentType, String creditPayment) {
            GetPaymentMethod.Payment payment = new GetPaymentMethod.Payment();
            payment.setId(Integer.toString(paymentType));
            payment.setName(creditPayment);

            DeliveringPaymentMethodResultData.CreditCardInfo creditCardInfo = new DeliveringPaymentMethodResultData.CreditCardInfo();
            // Only the validation code comes from the previous result, so it is read before
            // paymentMethodResult is overwritten below; with no previous result it is empty and
            // the purchase button will show simpleDialog.
            if (paymentMethodResult != null) {
                creditCardInfo.setCompleteCreditCardCode(resultData.getPayer().getCreditCode());
                creditCardInfo.setDateMonth(resultData.getPayer().getCreditDate().getMonth());
                creditCardInfo.setDateYear(resultData.getPayer().getCreditDate().getYear());
                creditCardInfo.setValidationCode(paymentMethodResult.getCreditCardInfo().getValidationCode());
                // Stored cards are marked saved in both branches. postOrder sends this flag as
                // willingRecordCredit.
                creditCardInfo.setIsSaveData(true);
            } else {
                creditCardInfo.setCompleteCreditCardCode(resultData.getPayer().getCreditCode());
                creditCardInfo.setDateMonth(resultData.getPayer().getCreditDate().getMonth());
                creditCardInfo.setDateYear(resultData.getPayer().getCreditDate().getYear());
                creditCardInfo.setValidationCode("");
                creditCardInfo.setIsSaveData(true);
            }
            paymentMethodResult = new DeliveringPaymentMethodResultData();
            paymentMethodResult.setIsCredit(true);
            paymentMethodResult.setSelectedPayment(payment);
            paymentMethodResult.setCreditCardInfo(creditCardInfo);

        }

        /**
         * Non-card results carry no CreditCardInfo, and resultData is not read here.
         */
        private void saveAtmPayment(GetNewPaymentInfo resultData, int index, String atmPayment) {
            GetPaymentMethod.Payment payment = new GetPaymentMethod.Payment();
            payment.setId(Integer.toString(index));
            payment.setName(atmPayment);
            paymentMethodResult = new DeliveringPaymentMethodResultData();
            paymentMethodResult.setIsCredit(false);
            paymentMethodResult.setSelectedPayment(payment);
        }

        /**
         * Builds base payer data from quick-pay data. payerType records the payment id the payer
         * was built for; syncPayer and showPayerOrRecipient compare it with the current id to
         * decide whether the payer data has to change class.
         */
        private void savePayerNormal(GetNewPaymentInfo resultData) {
            DeliveringPayerResultData.BasePayerResultData baseData = new DeliveringPayerResultData.BasePayerResultData();

            payerResult = new DeliveringPayerResultData();
            baseData.setName(resultData.getPayer().getName());
            baseData.setMail(resultData.getPayer().getEmail());
            baseData.setMobile(resultData.getPayer().getMobile());
            baseData.setPhoneArea(resultData.getPayer().getPhone().getPhoneArea());
            baseData.setPhoneContent(resultData.getPayer().getPhone().getPhone());
            baseData.setPhoneExt(resultData.getPayer().getPhone().getPhoneExt());
            baseData.setAddress(resultData.getPayer().getAddress().getAddress());
            baseData.setAddressCity(resultData.getPayer().getAddress().getCounty());
            baseData.setAddressArea(resultData.getPayer().getAddress().getArea());
            baseData.setAddresZip(resultData.getPayer().getAddress().getCode());
            // This reads paymentMethodResult, so showPaymentMethod must have run first, as in
            // onPaymentInfo's step order.
            payerResult.setPayerType(paymentMethodResult.getSelectedPayment().getId());
            payerResult.setBasePayerResultData(baseData);
        }

        /**
         * Same fields as savePayerNormal plus id number and birthday, stored as the card subclass;
         * postOrder casts payer data to this subclass whenever the method is a card.
         */
        private void savePayerCreditCard(GetNewPaymentInfo resultData) {
            DeliveringPayerResultData.PayerCreditCardResultData payerCreditData = new DeliveringPayerResultData.PayerCreditCardResultData();
            payerResult = new DeliveringPayerResultData();

            payerCreditData.setName(resultData.getPayer().getName());
            payerCreditData.setMail(resultData.getPayer().getEmail());
            payerCreditData.setMobile(resultData.getPayer().getMobile());
            payerCreditData.setPhoneArea(resultData.getPayer().getPhone().getPhoneArea());
            payerCreditData.setPhoneContent(resultData.getPayer().getPhone().getPhone());
            payerCreditData.setPhoneExt(resultData.getPayer().getPhone().getPhoneExt());
            payerCreditData.setAddress(resultData.getPayer().getAddress().getAddress());
            payerCreditData.setAddressCity(resultData.getPayer().getAddress().getCounty());
            payerCreditData.setAddressArea(resultData.getPayer().getAddress().getArea());
            payerCreditData.setAddresZip(resultData.getPayer().getAddress().getCode());

            // Birthday day comes from getDay and is kept as birthDate, which postOrder joins with
            // year and month.
            payerCreditData.setId(resultData.getPayer().getIdNumbers());
            payerCreditData.setBirthYear(resultData.getPayer().getBirthday().getYear());
            payerCreditData.setBirthMonth(resultData.getPayer().getBirthday().getMonth());
            payerCreditData.setBirthDate(resultData.getPayer().getBirthday().getDay());

            payerResult.setPayerType(paymentMethodResult.getSelectedPayment().getId());
            payerResult.setBasePayerResultData(payerCreditData);
        }

        /**
         * Shared by all invoice types; it only swaps the section to its completed state with the
         * given title.
         */
        private void showInvoiceTitle(String invoiceTitle_String) {
            invoiceHint.setVisibility(View.GONE);
            invoiceResultParent.setVisibility(View.VISIBLE);
            invoiceWarnIcon.setVisibility(View.GONE);
            invoiceTickIcon.setVisibility(View.VISIBLE);
            invoiceResultText.setText(invoiceTitle_String);
        }

        /**
         * The carrier id becomes the mobile code. The invoice type is parsed again from the server
         * string, so it equals the case of showInvoiceSection that called this.
         */
        private void saveMobileInvoice(GetNewPaymentInfo resultData, String mobileString) {
            DeliveringInvoiceResultData.MobileInvoiceData data = new DeliveringInvoiceResultData.MobileInvoiceData();
            data.setInvoiceName(mobileString);
            data.setMobileInvoiceCode(resultData.getInvoice().getCarrierId());
            data.setIsSaveMobileInvoiceData(true);

            invoiceResult = new DeliveringInvoiceResultData();
            invoiceResult.setInvoiceType(Integer.parseInt(resultData.getInvoice().getInvoiceType()));
            invoiceResult.setInvoiceData(data);
        }

        /**
         * Types 4 and 5 share this builder; postOrder sends the invoice number only for type 5,
         * which is why type 4 keeps it blank.
         */
        private void savePaperInvoice(GetNewPaymentInfo resultData, String paperString, int index) {
            DeliveringInvoiceResultData.PaperInvoiceData data = new DeliveringInvoiceResultData.PaperInvoiceData();
            data.setInvoiceName(paperString);
            if (index == 4) {
                data.setInvoiceNumber("");
            } else {
                data.setInvoiceNumber(resultData.getInvoice().getIdentifier());
            }
            data.setBuyer(resultData.getInvoice().getName());
            data.setCity(resultData.getInvoice().getAddress().getCounty());
            data.setArea(resultData.getInvoice().getAddress().getArea());
            data.setZipCode(resultData.getInvoice().getAddress().getCode());
            data.setAddress(resultData.getInvoice().getAddress().getAddress());
            data.setIsSavePaperInvoiceData(true);

            invoiceResult = new DeliveringInvoiceResultData();
            invoiceResult.setInvoiceType(Integer.parseInt(resultData.getInvoice().getInvoiceType()));
            invoiceResult.setInvoiceData(data);
        }

        /**
         * Used for types 0 and 3, which need only a title and carry no extra invoice data.
         */
        private void saveBaseInvoice(GetNewPaymentInfo resultData, String titleString) {
            DeliveringInvoiceResultData.BaseInvoiceData data = new DeliveringInvoiceResultData.BaseInvoiceData();
            data.setInvoiceName(titleString);

            invoiceResult = new DeliveringInvoiceResultData();
            invoiceResult.setInvoiceType(Integer.parseInt(resultData.getInvoice().getInvoiceType()));
            invoiceResult.setInvoiceData(data);
        }

        /**
         * Like saveMobileInvoice but stores the carrier id as the nature code, which postOrder
         * sends for type 1.
         */
        private void saveNatureInvoice(GetNewPaymentInfo resultData, String natureString) {
            DeliveringInvoiceResultData.NatureInvoiceData data = new DeliveringInvoiceResultData.NatureInvoiceData();
            data.setInvoiceName(natureString);
            data.setNatureInvoiceCode(resultData.getInvoice().getCarrierId());
            data.setIsSaveNatureInvoiceData(true);

            invoiceResult = new DeliveringInvoiceResultData();
            invoiceResult.setInvoiceType(Integer.parseInt(resultData.getInvoice().getInvoiceType()));
            invoiceResult.setInvoiceData(data);
        }

        /*
         * Main Handlers
         */
        public void applyInvoiceIntent(Intent data) {
            // Takes the invoice result exactly as the invoice screen built it; nothing is rebuilt,
            // and getInvoiceData must be non-null for the title line.
            invoiceResult = (DeliveringInvoiceResultData) data.getExtras().get("CONTENT1");

            invoiceHint.setVisibility(View.GONE);
            invoiceResultParent.setVisibility(View.VISIBLE);
            invoiceWarnIcon.setVisibility(View.GONE);
            invoiceTickIcon.setVisibility(View.VISIBLE);
            invoiceResultText.setText(invoiceResult.getInvoiceData().getInvoiceName());
        }

        public void applyRecipientIntent(Intent data) {
            // A manually chosen recipient ends quick-pay mode, so the next recipient tap sends
            // this result's recipient as CONTENT2 and switches the flag back on.
            isQuicklyPay = false;
            recipientResult = (DeliveringRecipientResultData) data.getExtras().get("CONTENT1");

            recipientHint.setVisibility(View.GONE);
            recipientResultParent.setVisibility(View.VISIBLE);
            recipientWarnIcon.setVisibility(View.GONE);
            recipientTickIcon.setVisibility(View.VISIBLE);

            recipientResultName.setText(
                    getString(R.string.custom_text_cart_order_recipient_name_result,
                            recipientResult.getRecipient().getName()));

            recipientResultMobile.setText(
                    getString(R.string.custom_text_cart_order_recipient_mobile_result,
                            recipientResult.getRecipient().getMobile()));

            recipientResultAddress.setText(
                    getString(R.string.custom_text_cart_order_recipient_address_result,
                            recipientResult.getRecipient().getAddress().getCode()
                                    + recipientResult.getRecipient().getAddress().getCounty()
                                    + recipientResult.getRecipient().getAddress().getArea()
                                    + recipientResult.getRecipient().getAddress().getAddress()));
        }

        public void showPaymentMethod(GetNewPaymentInfo paymentMode) {
            // Ids 0 and 6 are stored as non-card payments with only a name. Every other listed id
            // also stores card data. An unlisted id leaves paymentMethodResult unchanged.
            switch (Integer.parseInt(paymentMode.getPaymentMethodId())) {
                case 0: {
                    String atmPayment_String = getString(R.string.custom_text_checkout_invoice_paper_selected_name_atm);
                    showAtmResult(atmPayment_String);
                    saveAtmPayment(paymentMode, 0, atmPayment_String);
                    break;
                }
                // Card ids 1 to 5 and 7 differ only in the name resource; each shows the full card
                // number and replaces paymentMethodResult through saveCreditCardPayment.
                case 1: {
                    String creditName_String = getString(R.string.custom_text_checkout_invoice_paper_selected_name_credit_all);
                    showCreditCardResult(paymentMode);
                    saveCreditCardPayment(paymentMode, 1, creditName_String);
                    break;
                }
                case 2: {
                    String creditName_String = getString(R.string.custom_text_checkout_invoice_paper_selected_name_credit_3);
                    showCreditCardResult(paymentMode);
                    saveCreditCardPayment(paymentMode, 2, creditName_String);
                    break;
                }
                case 3: {
                    String creditName_String = getString(R.string.custom_text_checkout_invoice_paper_selected_name_credit_6);
                    showCreditCardResult(paymentMode);
                    saveCreditCardPayment(paymentMode, 3, creditName_String);
                    break;
                }
                case 4: {
                    String creditName_String = getString(R.string.custom_text_checkout_invoice_paper_selected_name_credit_12);
                    showCreditCardResult(paymentMode);
                    saveCreditCardPayment(paymentMode, 4, creditName_String);
                    break;
                }
                case 5: {
                    String creditName_String = getString(R.string.custom_text_checkout_invoice_paper_selected_name_credit_24);
                    showCreditCardResult(paymentMode);
                    saveCreditCardPayment(paymentMode, 5, creditName_String);
                    break;
                }
                case 6: {
                    String atmPayment_String = getString(R.string.custom_text_checkout_invoice_paper_selected_name_voucher);
                    showAtmResult(atmPayment_String);
                    saveAtmPayment(paymentMode, 6, atmPayment_String);
                    break;
                }
                case 7: {
                    String creditName_String = getString(R.string.custom_text_checkout_invoice_paper_selected_name_credit_30);
                    showCreditCardResult(paymentMode);
                    saveCreditCardPayment(paymentMode, 7, creditName_String);
                    break;
                }
                default:
                    break;
            }
        }

        /**
         * copyPayerToRecipient has to run after showPayerSection stored payerResult, so that
         * recipientInfo holds the prefilled payer; saveRecipient then sets recipientResult from
         * the server recipient.
         */
        public void showRecipientSection(GetNewPaymentInfo resultData) {
            copyPayerToRecipient();
            showRecipientResult(resultData);
            saveRecipient(resultData);

        }

        public void showPayerSection(
                GetNewPaymentInfo paymentMode) {
            // This uses the already stored paymentMethodResult, not the server data, so it depends on
            // showPaymentMethod having run first. Id 6 falls into default and shows no payer.
            switch (Integer.parseInt(paymentMethodResult.getSelectedPayment().getId())) {
                case 0: {
                    // Id 0 shows the payer with the recipient format strings and stores base payer
                    // data; card ids use the payer format strings and the card subclass.
                    showPayerResult(paymentMode, R.string.custom_text_cart_order_recipient_name_result, R.string.custom_text_cart_order_recipient_mobile_result);
                    savePayerNormal(paymentMode);
                    break;
                }
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 7: {
                    showPayerResult(paymentMode, R.string.custom_text_cart_order_payer_name_result, R.string.custom_text_cart_order_payer_mobile_result);
                    savePayerCreditCard(paymentMode);
                    break;
                }
                default:
                    break;
            }
        }

        public void showInvoiceSection(GetNewPaymentInfo resultData) {
            // Types 0 to 5 each set a title and a result; an unlisted type leaves the invoice
            // section and invoiceResult as they were.
            switch (Integer.parseInt(resultData.getInvoice().getInvoiceType())) {
                case 0: {
                    String normalString = getString(R.string.custom_text_checkout_invoice_normal_title);
                    showInvoiceTitle(normalString);
                    saveBaseInvoice(resultData, normalString);
                    break;
                }
                case 1: {
                    String natureString = getString(R.string.custom_text_checkout_invoice_nature_title);
                    showInvoiceTitle(natureString);
                    saveNatureInvoice(resultData, natureString);
                    break;
                }
                case 2: {
                    String molibileString = getString(R.string.custom_text_checkout_invoice_mobile_title);
                    showInvoiceTitle(molibileString);
                    saveMobileInvoice(resultData, molibileString);
                    break;
                }
                case 3: {
                    // The donation title takes its name argument from the update data kept in
                    // AppPreferences.
                    String donationString = getString(R.string.custom_text_checkout_invoice_donation_title
                            , AppPreferences.getUpdate(getActivity()).getLove().getName());
                    showInvoiceTitle(donationString);
                    saveBaseInvoice(resultData, donationString);
                    break;
                }
                case 4: {
                    String paperString = getString(R.string.custom_text_checkout_invoice_paper_title);
                    showInvoiceTitle(paperString);
                    savePaperInvoice(resultData, paperString, 4);
                    break;
                }
                case 5: {
                    String paperString = getString(R.string.custom_text_checkout_invoice_paper_title);
                    showInvoiceTitle(paperString);
                    savePaperInvoice(resultData, paperString, 5);
                    break;
                }
                default:
                    break;
            }
        }

        /**
         * Called after handlePaymentResult stored the payment screen's result, so the card fields
         * copied here are the ones just returned; the result is rebuilt as a card with isSaveData
         * forced true. With no stored result the CreditCardInfo stays empty.
         */
        public void saveCreditCardInfo(int index, String autoPayment) {
            GetPaymentMethod.Payment payment = new GetPaymentMethod.Payment();
            payment.setId(Integer.toString(index));
            payment.setName(autoPayment);

            DeliveringPaymentMethodResultData.CreditCardInfo creditCardInfo = new DeliveringPaymentMethodResultData.CreditCardInfo();
            if (paymentMethodResult != null) {
                creditCardInfo.setCompleteCreditCardCode(paymentMethodResult.getCreditCardInfo().getCompleteCreditCardCode());
                creditCardInfo.setDateMonth(paymentMethodResult.getCreditCardInfo().getDateMonth());
                creditCardInfo.setDateYear(paymentMethodResult.getCreditCardInfo().getDateYear());
                creditCardInfo.setValidationCode(paymentMethodResult.getCreditCardInfo().getValidationCode());
                creditCardInfo.setIsSaveData(true);
            }

            paymentMethodResult = new DeliveringPaymentMethodResultData();
            paymentMethodResult.setIsCredit(true);
            paymentMethodResult.setSelectedPayment(payment);
            paymentMethodResult.setCreditCardInfo(creditCardInfo);
        }

        /**
         * Redraws the payer section for the current method. Callers run it before syncPayer, which
         * rewrites payerType; in the other order the ids would always match.
         */
        public void showPayerOrRecipient(boolean isPayer) {
            // Ids differ: a payer built for 0 or 6 goes back to the warning state with its text
            // set but hidden, a payer built for a card id shows as complete with the recipient
            // strings, and any other type changes nothing.
            if (!paymentMethodResult.getSelectedPayment().getId().equals(payerResult.getPayerType())) {
                switch (Integer.parseInt(payerResult.getPayerType())) {
                    case 0:
                    case 6: {
                        payerInfoNameText.setText(getString(R.string.custom_text_cart_order_payer_name_result, payerResult.getBasePayerResultData().getName()));
                        payerInfoMobileText.setText(getString(R.string.custom_text_cart_order_payer_mobile_result, payerResult.getBasePayerResultData().getMobile()));
                        payerInfoWarmImage.setVisibility(View.VISIBLE);
                        payerInfoTickImage.setVisibility(View.GONE);
                        payerInfoHintText.setVisibility(View.VISIBLE);
                        payerInfoResultLayout.setVisibility(View.GONE);
                        break;
                    }
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 7: {
                        payerInfoNameText.setText(getString(R.string.custom_text_cart_order_recipient_name_result, payerResult.getBasePayerResultData().getName()));
                        payerInfoMobileText.setText(getString(R.string.custom_text_cart_order_recipient_mobile_result, payerResult.getBasePayerResultData().getMobile()));
                        payerInfoWarmImage.setVisibility(View.GONE);
                        payerInfoTickImage.setVisibility(View.VISIBLE);
                        payerInfoHintText.setVisibility(View.GONE);
                        payerInfoResultLayout.setVisibility(View.VISIBLE);
                        break;
                    }
                }
            } else {
                // Ids match: isPayer only picks payer or recipient format strings, and the section
                // shows as complete.
                if (isPayer) {
                    payerInfoNameText.setText(getString(R.string.custom_text_cart_order_payer_name_result, payerResult.getBasePayerResultData().getName()));
                    payerInfoMobileText.setText(getString(R.string.custom_text_cart_order_payer_mobile_result, payerResult.getBasePayerResultData().getMobile()));
                } else {
                    payerInfoNameText.setText(getString(R.string.custom_text_cart_order_recipient_name_result, payerResult.getBasePayerResultData().getName()));
                    payerInfoMobileText.setText(getString(R.string.custom_text_cart_order_recipient_mobile_result, payerResult.getBasePayerResultData().getMobile()));
                }

                payerInfoWarmImage.setVisibility(View.GONE);
                payerInfoTickImage.setVisibility(View.VISIBLE);
                payerInfoHintText.setVisibility(View.GONE);
                payerInfoResultLayout.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Keeps the card info object from the payment screen in place of the one onPaymentInfo
         * stored from quick-pay data.
         */
        public void copyPaymentMethod(DeliveringPaymentMethodResultData data1) {
            paymentMethodResult = new DeliveringPaymentMethodResultData();
            paymentMethodResult.setIsCredit(true);
            paymentMethodResult.setSelectedPayment(data1.getSelectedPayment());
            paymentMethodResult.setCreditCardInfo(data1.getCreditCardInfo());
        }

        /**
         * Same result as saveAtmPayment, but from the chosen method alone without quick-pay data.
         */
        public void applyAtmPayment(int index, String atmPayment) {
            GetPaymentMethod.Payment payment = new GetPaymentMethod.Payment();
            payment.setId(Integer.toString(index));
            payment.setName(atmPayment);
            paymentMethodResult = new DeliveringPaymentMethodResultData();
            paymentMethodResult.setIsCredit(false);
            paymentMethodResult.setSelectedPayment(payment);
        }

        // 付款人資料的付款方式與目前付款方式不同時，轉成對應的資料類別
        public void syncPayer() {
            // When the kinds differ, the data is rebuilt as the other class. Moving from ATM to
            // card adds blank id number and birthday, and moving from card to ATM drops them; card
            // to card keeps the card data. The paymentType is then updated to the current id.
            if (!paymentMethodResult.getSelectedPayment().getId().equals(payerResult.getPayerType())) {
                // The old payer type picks the branch; a type outside these cases keeps its data
                // and its old type.
                switch (Integer.parseInt(payerResult.getPayerType())) {
                    case 0:
                    case 6: {
                        DeliveringPayerResultData.PayerCreditCardResultData payerData = new DeliveringPayerResultData.PayerCreditCardResultData();
                        payerData.setName(payerResult.getBasePayerResultData().getName());
                        payerData.setMail(payerResult.getBasePayerResultData().getMail());
                        payerData.setMobile(payerResult.getBasePayerResultData().getMobile());
                        payerData.setPhoneArea(payerResult.getBasePayerResultData().getPhoneArea());
                        payerData.setPhoneContent(payerResult.getBasePayerResultData().getPhoneContent());
                        payerData.setPhoneExt(payerResult.getBasePayerResultData().getPhoneExt());
                        payerData.setAddress(payerResult.getBasePayerResultData().getAddress());
                        payerData.setAddressCity(payerResult.getBasePayerResultData().getAddressCity());
                        payerData.setAddressArea(payerResult.getBasePayerResultData().getAddressArea());
                        payerData.setAddresZip(payerResult.getBasePayerResultData().getAddresZip());
                        payerData.setId("");
                        payerData.setBirthYear("");
                        payerData.setBirthMonth("");
                        payerData.setBirthDate("");

                        payerResult = new DeliveringPayerResultData();
                        payerResult.setPayerType(paymentMethodResult.getSelectedPayment().getId());
                        payerResult.setBasePayerResultData(payerData);
                        break;
                    }
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 7: {
                        // isCredit() of the new result, not its id, decides between only updating
                        // the type and rebuilding the payer as base data.
                        if (paymentMethodResult.isCredit()) {
                            payerResult.setPayerType(paymentMethodResult.getSelectedPayment().getId());
                            break;
                        }
                        DeliveringPayerResultData.BasePayerResultData payerData = new DeliveringPayerResultData.BasePayerResultData();
                        payerData.setName(payerResult.getBasePayerResultData().getName());
                        payerData.setMail(payerResult.getBasePayerResultData().getMail());
                        payerData.setMobile(payerResult.getBasePayerResultData().getMobile());
                        payerData.setPhoneArea(payerResult.getBasePayerResultData().getPhoneArea());
                        payerData.setPhoneContent(payerResult.getBasePayerResultData().getPhoneContent());
                        payerData.setPhoneExt(payerResult.getBasePayerResultData().getPhoneExt());
                        payerData.setAddress(payerResult.getBasePayerResultData().getAddress());
                        payerData.setAddressCity(payerResult.getBasePayerResultData().getAddressCity());
                        payerData.setAddressArea(payerResult.getBasePayerResultData().getAddressArea());
                        payerData.setAddresZip(payerResult.getBasePayerResultData().getAddresZip());

                        payerResult = new DeliveringPayerResultData();
                        payerResult.setPayerType(paymentMethodResult.getSelectedPayment().getId());
                        payerResult.setBasePayerResultData(payerData);
                        break;
                    }
                }
            }
        }

        // 以付款人資料做為收件人預設資料，沒有付款人時填入空白
        private void copyPayerToRecipient() {
            // Each call builds new Phone, AddressDetail and Recipient objects, so recipientInfo
            // does not change with later payer edits; handlePayerResult calls this after every
            // payer change to refresh it.
            if (payerResult != null) {
                GetRecipients.Phone phone = new GetRecipients.Phone();
                phone.setArea(payerResult.getBasePayerResultData().getPhoneArea());
                phone.setPhone(payerResult.getBasePayerResultData().getPhoneContent());
                phone.setExt(payerResult.getBasePayerResultData().getPhoneExt());

                GetRecipients.AddressDetail detail = new GetRecipients.AddressDetail();
                detail.setCounty(payerResult.getBasePayerResultData().getAddressCity());
                detail.setArea(payerResult.getBasePayerResultData().getAddressArea());
                detail.setCode(payerResult.getBasePayerResultData().getAddresZip());
                detail.setAddress(payerResult.getBasePayerResultData().getAddress());

                recipientInfo = new GetRecipients.Recipient();
                recipientInfo.setName(payerResult.getBasePayerResultData().getName());
                recipientInfo.setEmail(payerResult.getBasePayerResultData().getMail());
                recipientInfo.setMobile(payerResult.getBasePayerResultData().getMobile());
                recipientInfo.setPhone(phone);
                recipientInfo.setAddress(detail);
            } else {
                String langValuse = "";

                GetRecipients.Phone phone = new GetRecipients.Phone();
                phone.setArea(langValuse);
                phone.setPhone(langValuse);
                phone.setExt(langValuse);

                GetRecipients.AddressDetail detail = new GetRecipients.AddressDetail();
                detail.setCounty(langValuse);
                detail.setArea(langValuse);
                detail.setCode(langValuse);
                detail.setAddress(langValuse);

                recipientInfo = new GetRecipients.Recipient();
                recipientInfo.setName(langValuse);
                recipientInfo.setEmail(langValuse);
                recipientInfo.setMobile(langValuse);
                recipientInfo.setPhone(phone);
                recipientInfo.setAddress(detail);
            }
        }

        /**
         * Mirrors the recipient just chosen into a separate quicklyRecipient object; with no
         * recipientResult the old quicklyRecipient stays.
         */
        private void copyPreorderRecipient() {
            if (recipientResult != null) {
                GetRecipients.Phone phone = new GetRecipients.Phone();
                phone.setArea(recipientResult.getRecipient().getPhone().getArea());
                phone.setPhone(recipientResult.getRecipient().getPhone().getPhone());
                phone.setExt(recipientResult.getRecipient().getPhone().getExt());

                GetRecipients.AddressDetail detail = new GetRecipients.AddressDetail();
                detail.setCounty(recipientResult.getRecipient().getAddress().getCounty());
                detail.setArea(recipientResult.getRecipient().getAddress().getArea());
                detail.setCode(recipientResult.getRecipient().getAddress().getCode());
                detail.setAddress(recipientResult.getRecipient().getAddress().getAddress());

                quicklyRecipient = new GetRecipients.Recipient();
                quicklyRecipient.setName(recipientResult.getRecipient().getName());
                quicklyRecipient.setEmail(recipientResult.getRecipient().getEmail());
                quicklyRecipient.setMobile(recipientResult.getRecipient().getMobile());
                quicklyRecipient.setPhone(phone);
                quicklyRecipient.setAddress(detail);
            }
        }

        @Override
        public void onPaymentInfo(GetNewPaymentInfo paymentMode) {
            // Called with quick-pay lookup data. In pre-order mode nothing is prefilled and the
            // coupon state resets; otherwise ids -1, 11 and 12 only clear isQuicklyPay, and any
            // other id runs the four steps in order.
            if (isPreOrder) {
                isQuicklyPay = false;
                resetCouponState();
            } else {
                switch (Integer.parseInt(paymentMode.getPaymentMethodId())) {
                    case -1:
                    case 11:
                    case 12: {
                        isQuicklyPay = false;
                        break;
                    }
                    default: {
                        isQuicklyPay = true; // 快速付款
                        // 第一步 顯示付款方式
                        showPaymentMethod(paymentMode);
                        // 第二步 顯示付款人
                        showPayerSection(paymentMode);
                        // 第三步 顯示收件人
                        showRecipientSection(paymentMode);
                        // 第四步 顯示發票
                        showInvoiceSection(paymentMode);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Implements the base CartResultListener; onCartResult dispatches on the code that
     * onActivityResult passes on to one handler per section.
     */
    private class IntentResultHandler implements CartResultListener {
        private void handlePaymentResult(Intent data) {
            // DATA1 is the quick-pay lookup and may be null. DATA2 decides in the manual path
            // whether payer, recipient copies and invoice are kept (true) or cleared (false).
            // CONTENT1 is stored at once, so every branch below starts from the returned method.
            GetNewPaymentInfo resultData = (GetNewPaymentInfo) data.getExtras().get("DATA1");
            boolean isMaskMode = (Boolean) data.getExtras().get("DATA2");
            paymentMethodResult = (DeliveringPaymentMethodResultData) data.getExtras().get("CONTENT1");

            // Pre-order: any method is shown and stored as a name-only, non-card result, and an
            // existing payer is redrawn and converted.
            if (isPreOrder) {
                isQuicklyPay = false;
                ((PaymentStepHandler) paymentInfoListener).showAtmResult(paymentMethodResult.getSelectedPayment().getName());
                ((PaymentStepHandler) paymentInfoListener).applyAtmPayment(Integer.parseInt(paymentMethodResult.getSelectedPayment().getId()), paymentMethodResult.getSelectedPayment().getName());

                if (payerResult != null) {
                    ((PaymentStepHandler) paymentInfoListener).showPayerOrRecipient(false);
                    ((PaymentStepHandler) paymentInfoListener).syncPayer();
                }

            } else {
                // A payment type of -1 means the user picked a method manually. Any other value
                // carries quick-pay data to prefill. A lookup that never returned (null) counts as -1.
                switch (resultData == null ? -1 : Integer.parseInt(resultData.getPaymentMethodId())) {
                    case -1: {
                        isQuicklyPay = false;
                        // Manual choice: ids 0 and 6 go through applyAtmPayment, every other id
                        // through showMaskedCard and saveCreditCardInfo, and an existing payer is
                        // redrawn and converted to the matching kind.
                        switch (Integer.parseInt(paymentMethodResult.getSelectedPayment().getId())) {
                            case 0:
                            case 6: {
                                ((PaymentStepHandler) paymentInfoListener).showAtmResult(paymentMethodResult.getSelectedPayment().getName());
                                ((PaymentStepHandler) paymentInfoListener).applyAtmPayment(Integer.parseInt(paymentMethodResult.getSelectedPayment().getId()), paymentMethodResult.getSelectedPayment().getName());

                                if (payerResult != null) {
                                    ((PaymentStepHandler) paymentInfoListener).showPayerOrRecipient(false);
                                    ((PaymentStepHandler) paymentInfoListener).syncPayer();
                                }
                                break;
                            }
                            default: {
                                String numberPart1 = paymentMethodResult.getCreditCardInfo().getCodeFirstField();
                                String numberPart2 = paymentMethodResult.getCreditCardInfo().getCodeSecondField();
                                String numberPart3 = paymentMethodResult.getCreditCardInfo().getCodeThirdField();
                                String numberPart4 = paymentMethodResult.getCreditCardInfo().getCodeForthField();
                                String expiryMonth = paymentMethodResult.getCreditCardInfo().getDateMonth();
                                String expiryYear = paymentMethodResult.getCreditCardInfo().getDateYear();

                                ((PaymentStepHandler) paymentInfoListener).showMaskedCard(numberPart1, numberPart2, numberPart3, numberPart4, expiryMonth, expiryYear);
                                ((PaymentStepHandler) paymentInfoListener).saveCreditCardInfo(Integer.parseInt(paymentMethodResult.getSelectedPayment().getId()), paymentMethodResult.getSelectedPayment().getName());

                                if (payerResult != null) {
                                    ((PaymentStepHandler) paymentInfoListener).showPayerOrRecipient(true);
                                    ((PaymentStepHandler) paymentInfoListener).syncPayer();
                                }
                                break;
                            }
                        }

                        // A false DATA2 clears payerResult, invoiceResult, both recipient copies
                        // and the three section views, overriding the payer sync just done;
                        // recipientResult itself is kept.
                        if (!isMaskMode) {
                            // 移除付款人資料
                            payerResult = null;
                            payerInfoWarmImage.setVisibility(View.VISIBLE);
                            payerInfoTickImage.setVisibility(View.GONE);
                            payerInfoHintText.setVisibility(View.VISIBLE);
                            payerInfoResultLayout.setVisibility(View.GONE);

                            // 恢復收件人資料空白
                            recipientInfo = null;
                            quicklyRecipient = null;
                            recipientHint.setVisibility(View.VISIBLE);
                            recipientResultParent.setVisibility(View.GONE);
                            recipientWarnIcon.setVisibility(View.VISIBLE);
                            recipientTickIcon.setVisibility(View.GONE);

                            // 清除發票資料
                            invoiceResult = null;
                            invoiceHint.setVisibility(View.VISIBLE);
                            invoiceResultParent.setVisibility(View.GONE);
                            invoiceWarnIcon.setVisibility(View.VISIBLE);
                            invoiceTickIcon.setVisibility(View.GONE);
                        }
                        break;
                    }
                    default: {
                        // Reads CONTENT1 again as copyResult, the method chosen on the screen,
                        // which is applied after the quick-pay prefill.
                        DeliveringPaymentMethodResultData copyResult = (DeliveringPaymentMethodResultData) data.getExtras().get("CONTENT1");

                        isQuicklyPay = true;
                        paymentMethodWarmImage.setVisibility(View.GONE);
                        paymentMethodTickImage.setVisibility(View.VISIBLE);
                        paymentMethodHintText.setVisibility(View.GONE);
                        paymentMethodResultLayout.setVisibility(View.VISIBLE);

                        switch (Integer.parseInt(copyResult.getSelectedPayment().getId())) {
                            case 0: {
                                // Id 0: the whole quick-pay prefill runs first, then the chosen
                                // method overwrites the payment section and result as a non-card
                                // result.
                                paymentInfoListener.onPaymentInfo(resultData);
                                ((PaymentStepHandler) paymentInfoListener).showAtmResult(copyResult.getSelectedPayment().getName());
                                ((PaymentStepHandler) paymentInfoListener).applyAtmPayment(Integer.parseInt(copyResult.getSelectedPayment().getId()), copyResult.getSelectedPayment().getName());
                                break;
                            }
                            case 6: {
                                // Id 6 skips the prefill and ends quick-pay mode; only the payment
                                // section and result change.
                                isQuicklyPay = false;
                                ((PaymentStepHandler) paymentInfoListener).showAtmResult(copyResult.getSelectedPayment().getName());
                                ((PaymentStepHandler) paymentInfoListener).applyAtmPayment(Integer.parseInt(copyResult.getSelectedPayment().getId()), copyResult.getSelectedPayment().getName());
                                break;
                            }
                            default: {
                                // The card fields are read before onPaymentInfo replaces
                                // paymentMethodResult; copyPaymentMethod then puts the screen's
                                // card data back in place of the prefilled card.
                                String numberPart1 = copyResult.getCreditCardInfo().getCodeFirstField();
                                String numberPart2 = copyResult.getCreditCardInfo().getCodeSecondField();
                                String numberPart3 = copyResult.getCreditCardInfo().getCodeThirdField();
                                String numberPart4 = copyResult.getCreditCardInfo().getCodeForthField();
                                String expiryMonth = copyResult.getCreditCardInfo().getDateMonth();
                                String expiryYear = copyResult.getCreditCardInfo().getDateYear();
                                paymentInfoListener.onPaymentInfo(resultData);
                                ((PaymentStepHandler) paymentInfoListener).showMaskedCard(numberPart1, numberPart2, numberPart3, numberPart4, expiryMonth, expiryYear);
                                ((PaymentStepHandler) paymentInfoListener).copyPaymentMethod(copyResult);

                                if (payerResult != null) {
                                    ((PaymentStepHandler) paymentInfoListener).showPayerOrRecipient(true);
                                    ((PaymentStepHandler) paymentInfoListener).syncPayer();
                                }
                                break;
                            }
                        }
                        break;
                    }
                }
            }
        }

        /**
         * Stores the payer exactly as returned, redraws the section, converts its class to match
         * the current method, then refreshes recipientInfo from it.
         */
        private void handlePayerResult(Intent data) {
            payerResult = (DeliveringPayerResultData) data.getExtras().get("CONTENT1");
            // Types 0, 6 and 14 use the recipient format strings and card types the payer strings;
            // any other type skips both calls but still refreshes recipientInfo below.
            switch (Integer.parseInt(payerResult.getPayerType())) {
                case 0:
                case 6:
                case 14: {
                    ((PaymentStepHandler) paymentInfoListener).showPayerOrRecipient(false);
                    ((PaymentStepHandler) paymentInfoListener).syncPayer();
                    break;
                }
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 7: {
                    ((PaymentStepHandler) paymentInfoListener).showPayerOrRecipient(true);
                    ((PaymentStepHandler) paymentInfoListener).syncPayer();
                    break;
                }
            }
            // 自動帶出付款人資料做為收件人資料
            ((PaymentStepHandler) paymentInfoListener).copyPayerToRecipient();

        }

        private void handleInvoiceResult(Intent data) {
            ((PaymentStepHandler) paymentInfoListener).applyInvoiceIntent(data);
        }

        /**
         * Stores the chosen recipient, ending quick-pay mode, then mirrors it into
         * quicklyRecipient for the next recipient tap.
         */
        private void handleRecipientResult(Intent data) {
            ((PaymentStepHandler) paymentInfoListener).applyRecipientIntent(data);
            ((PaymentStepHandler) paymentInfoListener).copyPreorderRecipient();
        }

        /**
         * The note is only stored; isOrderComplete does not require it, and postOrder adds it to
         * the body when present.
         */
        private void handleNoteResult(Intent data) {
            noteResult = (DeliveringNoteResultData) data.getExtras().get("CONTENT1");

        }

        /**
         * voucherNo must be a decimal string, since parseInt throws otherwise.
         */
        private void handleVoucherResult(Intent data) {
            voucherNo = (String) data.getExtras().get("CONTENT1");

            // showDiscount recomputes payableAmount before the zero check below. Subtotal 1000,
            // cart discount 200 and voucher 800 give 0, which clears every section and resets the
            // coupon state.
            voucherDiscount = Integer.parseInt(voucherNo);
            itemsView.showDiscount(voucherDiscount);

            // 折抵後金額為 0 時清空所有結帳資料
            if (payableAmount == 0) {
                // 付款方式
                paymentMethodResult = null;
                paymentMethodWarmImage.setVisibility(View.VISIBLE);
                paymentMethodTickImage.setVisibility(View.GONE);
                paymentMethodHintText.setVisibility(View.VISIBLE);
                paymentMethodResultLayout.setVisibility(View.GONE);

                // 付款人
                payerResult = null;
                payerInfoWarmImage.setVisibility(View.VISIBLE);
                payerInfoTickImage.setVisibility(View.GONE);
                payerInfoHintText.setVisibility(View.VISIBLE);
                payerInfoResultLayout.setVisibility(View.GONE);

                // 收件人
                recipientInfo = null;
                quicklyRecipient = null;
                recipientHint.setVisibility(View.VISIBLE);
                recipientResultParent.setVisibility(View.GONE);
                recipientWarnIcon.setVisibility(View.VISIBLE);
                recipientTickIcon.setVisibility(View.GONE);

                // 發票
                invoiceResult = null;
                invoiceHint.setVisibility(View.VISIBLE);
                invoiceResultParent.setVisibility(View.GONE);
                invoiceWarnIcon.setVisibility(View.VISIBLE);
                invoiceTickIcon.setVisibility(View.GONE);

                resetCouponState();
            } else {
                // 清除付款方式
                paymentMethodResult = null;
                // Any non-zero amount clears only the payment method, so isOrderComplete fails
                // until a method is picked again with the new payableAmount passed to the payment
                // screen.
                paymentMethodWarmImage.setVisibility(View.VISIBLE);
                paymentMethodTickImage.setVisibility(View.GONE);
                paymentMethodHintText.setVisibility(View.VISIBLE);
                paymentMethodResultLayout.setVisibility(View.GONE);
            }
        }

        @Override
        public void onCartResult(int requestCode, Intent data) {
            // Codes with no case, such as the result code of a cancelled screen, change nothing.
            switch (requestCode) {
                case 7018: {
                    handleRecipientResult(data);
                    break;
                }
                case 7002: {
                    handlePaymentResult(data);
                    break;
                }
                case 7004: {
                    handlePayerResult(data);
                    break;
                }
                case 7008: {
                    handleInvoiceResult(data);
                    break;
                }
                case 7010: {
                    handleNoteResult(data);
                    break;
                }
                case 7012: {
                    handleVoucherResult(data);
                    break;
                }
            }
        }
    }


    /**
     * Holds the loaded cart and builds one inflated row per sale into detailContent, then fills
     * the price footer. The row view fields are rebound for each row in buildItems, so after
     * rendering they point at the last row.
     */
    private class CartItemsView {

        private ViewGroup valuablesContainer;
        private ListView valuablesList;
        private CartValuablesAdapter2 valuablesAdapter;

        // Fittings
        private ViewGroup fittingsContainer;
        private ListView fittingsList;
        private ArrayAdapter<String> fittingsAdapter;

        private ViewGroup giftContainer;
        private ListView giftList;
        private ArrayAdapter<String> giftAdapter;

        private View dividingLine;
        private ImageView productPhotoImage;
        private TextView productNameText;
        private TextView specText;
        private TextView amountText;
        private TextView couponDiscountText;
        private TextView salePriceText;
        private List<GetCartItems.CartSales> sales;
        private GetCartItems cartItems;

        /**
         * Null or empty sales both count as no sales, which makes render hide the footer and the
         * rows.
         */
        private boolean hasSales() {
            return sales != null && sales.size() > 0;
        }

        /**
         * Needs a non-null sales list; buildItems calls it only after hasSales passed.
         */
        private int hasSalesCount() {
            return sales.size();
        }

        /**
         * Rebinds every row field to the views of the given row; bindSale and the list methods for
         * that row rely on this having run first.
         */
        private void bindViews(ViewGroup parentView) {

            productPhotoImage = (ImageView) parentView.findViewById(R.id.img_cart_order_item_infor_product_photo);
            productNameText = (TextView) parentView.findViewById(R.id.text_cart_order_item_infor_product_name);
            specText = (TextView) parentView.findViewById(R.id.text_cart_order_item_infor_spec);
            amountText = (TextView) parentView.findViewById(R.id.text_cart_order_item_infor_amount);
            couponDiscountText = (TextView) parentView.findViewById(R.id.text_cart_order_item_infor_coupon_discount);
            salePriceText = (TextView) parentView.findViewById(R.id.text_cart_item_infor_product_sale_price);

            valuablesContainer = (ViewGroup) parentView.findViewById(R.id.layout_cart_selection_valuables_container);
            valuablesList = (ListView) parentView.findViewById(R.id.listview_cart_order_selection_valuables);

            giftContainer = (ViewGroup) parentView.findViewById(R.id.layout_cart_order_selection_gift_container);
            giftList = (ListView) parentView.findViewById(R.id.listview_cart_order_selection_gifts);

            fittingsContainer = (ViewGroup) parentView.findViewById(R.id.layout_cart_order_selection_fittings_container);
            fittingsList = (ListView) parentView.findViewById(R.id.listview_cart_order_selection_fittings);

            dividingLine = parentView.findViewById(R.id.view_gray_dividing_line);

        }

        private void bindSale(ViewGroup parentView, int position) {
            GetCartItems.CartSales sale = sales.get(position);

            // Picasso loads the image asynchronously and shows the loading drawable until it
            // arrives.
            Picasso.with(parentView.getContext())
                    .load(sale.getImagePath())
                    .placeholder(R.drawable.ic_loading)
                    .into(productPhotoImage);

            productNameText.setText(sale.getSaleName());
            // The price line below multiplies the parsed unit price by the parsed amount, so both
            // must be integer strings: "500" and "2" show 1000.
            amountText.setText(
                    getActivity().getString(R.string.custom_text_cart_order_infor_amount, sale.getAmount()));

            // 顯示單件商品 = 原價乘數量
            UiUtils.setPrice(
                    salePriceText,
                    Integer.parseInt(sale.getSalePrice()) * Integer.parseInt(sale.getAmount()));

            specText.setText(
                    getActivity().getString(R.string.custom_text_cart_order_infor_spec, sale.getMainProduct().getChosenSpecName()));

            // A null or empty coupon discount hides the line, so rows without a coupon show
            // nothing there.
            if (sale.getCouponDiscount() != null && !TextUtils.isEmpty(sale.getCouponDiscount())) {
                couponDiscountText.setVisibility(View.VISIBLE);
                couponDiscountText.setText(
                        getActivity().getString(R.string.custom_text_cart_order_infor_coupon_discount, sale.getCouponDiscount()));
            } else {
                couponDiscountText.setVisibility(View.GONE);
            }

            // The divider shows under every row but the last: with three sales, rows 0 and 1 get
            // it and row 2 does not.
            if (position != (hasSalesCount() - 1))
                dividingLine.setVisibility(View.VISIBLE);
            else
                dividingLine.setVisibility(View.GONE);
        }

        private void setCartItems(GetCartItems items) {
            this.cartItems = items;
        }

        private void setSales(List<GetCartItems.CartSales> sales) {
            this.sales = sales;
        }

        /**
         * Resets the footer to subtotal and total only; updateVoucherDiscount, showTotals and
         * applyVoucher reopen the voucher and coupon lines when they apply.
         */
        private void showPriceSections() {
            footerContainer.setVisibility(View.VISIBLE);
            footerSalePriceParent.setVisibility(View.VISIBLE);
            footerCouponDiscountParent.setVisibility(View.GONE);
            footerVoucherLayout.setVisibility(View.GONE);
            footerTotalPrice.setVisibility(View.VISIBLE);
        }

        private void buildItems() {
            LinearLayout rowLayout;
            LayoutInflater inflater = LayoutInflater.from(getActivity());

            // Clearing first keeps a second render from duplicating rows.
            detailContent.removeAllViews();

            // Each row is inflated without a parent and added only after its views are bound and
            // its lists filled.
            for (int i = 0; i < hasSalesCount(); i++) {
                rowLayout = (LinearLayout) inflater.inflate(
                        R.layout.component_cart_order_details, null);

                bindViews(rowLayout);
                bindSale(rowLayout, i);
                showValuables(i);
                showGifts(i);
                showFittings(i);
                detailContent.addView(rowLayout);
            }
        }

        /**
         * Shows the voucher amount and the new total; calcPayable writes payableAmount as part of
         * this. Subtotal 1200, cart discount 200 and voucher 100 give a total of 900.
         */
        private void showDiscount(int discount) {
            UiUtils.setPrice(footerVoucherText, discount);
            UiUtils.setPrice(footerTotalPrice, calcPayable(discount));
        }

        private int calcPayable(int discount) {
            int salePrice = Integer.parseInt(cartItems.getCartDetails().getSubtotal());
            int discountPrice = Integer.parseInt(cartItems.getCartDetails().getDiscount());
            // The result is not clamped, so subtotal 1000, discount 0 and voucher 1200 give −200.
            payableAmount = salePrice - discountPrice - discount;
            return payableAmount;
        }

        /**
         * Calls calcPayable(0), so a render after a voucher was applied shows and stores the
         * amount without the voucher.
         */
        private void showTotals() {
            int salePrice = Integer.parseInt(cartItems.getCartDetails().getSubtotal());
            int discountPrice = Integer.parseInt(cartItems.getCartDetails().getDiscount());

            UiUtils.setPrice(footerSalePrice, salePrice);

            // 有無折扣價格
            if (discountPrice != 0) {
                // The coupon discount line appears only when the cart discount is non-zero.
                footerCouponDiscountParent.setVisibility(View.VISIBLE);
                UiUtils.setPrice(CartOrderFragment.this.footerCouponDiscount, discountPrice);
            } else {
                footerCouponDiscountParent.setVisibility(View.GONE);
            }

            UiUtils.setPrice(footerTotalPrice, calcPayable(0));
        }

        /**
         * Called from the voucher lookup callback. An empty voucher or "0" hides both voucher
         * views; otherwise voucherParent gets the amount after cart discount and the voucher
         * string as its tag, the voucher footer is reset to 0 and the tap listener is attached.
         */
        private void applyVoucher(int subTotal, GetVoucherData voucherData) {
            VoucherData data;

            if (TextUtils.isEmpty(voucherData.getVoucher()) || voucherData.getVoucher().equals("0")) {
                // 無優惠券可使用
                voucherParent.setVisibility(View.GONE);
                footerVoucherLayout.setVisibility(View.GONE);
            } else {
                data = new VoucherData();
                data.setCurrentPaymentAmount(Integer.toString(subTotal));
                data.setVoucher(voucherData.getVoucher());

                // Besides showing 0, this resets payableAmount to subtotal minus cart discount.
                showDiscount(0);

                voucherParent.setVisibility(View.VISIBLE);
                footerVoucherLayout.setVisibility(View.VISIBLE);
                voucherParent.setTag(data);
                voucherParent.setOnClickListener(sectionClickListener);
            }
        }

        private void showValuables(int position) {
            List<GetCartItems.CartProducts> valuables = sales.get(position).getValuablesList();

            if (valuables != null && valuables.size() != 0) {
                valuablesContainer.setVisibility(View.VISIBLE);
                // A new adapter per row is needed because each row has its own list view; the list
                // height is then set to fit its content.
                valuablesAdapter = new CartValuablesAdapter2(getActivity());
                valuablesAdapter.clear();
                valuablesAdapter.addItems(valuables);
                valuablesList.setAdapter(valuablesAdapter);
                UiUtils.setListViewHeightToContent(valuablesAdapter, valuablesList);
            } else {
                valuablesContainer.setVisibility(View.GONE);
            }
        }

        /**
         * Gifts and fittings use plain text adapters; an empty or null list hides only that row's
         * container.
         */
        private void showGifts(int position) {
            List<String> gifts = sales.get(position).getGiftNameList();
            if (gifts != null && gifts.size() != 0) {
                giftAdapter = new ArrayAdapter<String>(getActivity(), R.layout.component_list_text_item);
                giftAdapter.clear();
                giftAdapter.addAll(gifts);
                giftList.setAdapter(giftAdapter);
                UiUtils.setListViewHeightToContent(giftAdapter, giftList);
            } else {
                giftContainer.setVisibility(View.GONE);
            }
        }

        private void showFittings(int position) {
            List<String> fittings = sales.get(position).getFittingNameList();
            if (fittings != null && fittings.size() != 0) {
                fittingsAdapter = new ArrayAdapter<String>(getActivity(), R.layout.component_list_text_item);
                fittingsAdapter.clear();
                fittingsAdapter.addAll(fittings);
                fittingsList.setAdapter(fittingsAdapter);
                UiUtils.setListViewHeightToContent(fittingsAdapter, fittingsList);
            } else {
                fittingsContainer.setVisibility(View.GONE);
            }
        }

        /**
         * Removes the rows and hides the footer when there are no sales.
         */
        private void hideSections() {
            footerContainer.setVisibility(View.GONE);
            detailContent.removeAllViews();
        }

        /**
         * Called from loadData before any cart is loaded, when sales is still null, so the footer
         * starts hidden; onCartItemsLoaded calls it again with data. Rows come first, then the
         * voucher lookup, then totals, which also set payableAmount.
         */
        private void render() {
            if (hasSales()) {
                showPriceSections();
                buildItems();
                updateVoucherDiscount();
                showTotals();
            } else {
                hideSections();
            }
        }

        // 折扣後金額不為 0 時查詢可用的優惠券折抵
        private void updateVoucherDiscount() {
            int salePrice = Integer.parseInt(cartItems.getCartDetails().getSubtotal());
            int discountPrice = Integer.parseInt(cartItems.getCartDetails().getDiscount());
            // Nothing is due after the cart discount, so the voucher views stay hidden and no
            // lookup is made.
            if ((salePrice - discountPrice) == 0) {
                voucherParent.setVisibility(View.GONE);
                footerVoucherLayout.setVisibility(View.GONE);
            } else {
                voucherParent.setVisibility(View.VISIBLE);
                footerVoucherLayout.setVisibility(View.VISIBLE);

                // Only the first sale's cart id and amount go into the lookup path; the result
                // arrives later in applyVoucher, which may hide the views shown just above.
                loadVoucherDiscount((salePrice - discountPrice),
                        cartItems.getCartSales().get(0).getCartId(),
                        cartItems.getCartSales().get(0).getAmount());
            }
        }
    }

    @Override
    protected void onOrderResult(final GetOrderTransactionResult transactionResult) {
        switch (transactionResult.getOrderTransactionStatus()) {
            // "success" hands off to requireLoginAndProceed; proceedWithOrder then needs
            // paymentMethodResult and invoiceResult to be still set.
            case "success": {
                requireLoginAndProceed(transactionResult);
                break;
            }
            case "processing": {
                // 處理中，8 秒後再查詢交易結果
                final Handler handler = new Handler(Looper.getMainLooper());

                // The retry reuses the transaction number and calls requestOrder, whose result
                // comes back here, so a status that stays "processing" is queried again every 8000
                // ms.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        requestOrder(transactionResult.getOrderTransactionNo());
                    }
                }, 8000);
                break;
            }
            // "fail" shows the failure dialog in onRefresh; any other status string is ignored.
            case "fail": {
                onRefresh();
                break;
            }
        }
    }

    @Override
    public void onCreditCardInput(String value, Dialog dialog) {
        // 輸入卡片資料後送出訂單
        dialog.cancel();
        // The typed code takes the place of the stored one in postOrder, which checks
        // isOrderComplete again before sending.
        postOrder(value);
    }

    /**
     * Stores the cart and its sales list before render, which reads both.
     */
    @Override
    protected void onCartItemsLoaded(GetCartItems cartItems) {
        itemsView.setCartItems(cartItems);
        itemsView.setSales(cartItems.getCartSales());
        itemsView.render();
    }

    @Override
    protected void proceedWithOrder(GetOrderTransactionResult transactionResult) {
        // The dialog to close follows the payment kind at submit time. paymentMethodResult must still be
        // set here, because the voucher reset sets it to null.
        if (!paymentMethodResult.isCredit()) {
            certificationDialog.dismiss();
        } else {
            creditCardCertificationDialog.dismiss();
        }

        // The analytics helper gets the payment and invoice results, the cart total from the
        // server as a Double, the currency for Locale.TAIWAN, the sale list and the transaction
        // number.
        FacebookAnalytics.logPaymentInfo(getActivity(),
                ProductInfoMapper.buildPaymentInfo(getActivity(), paymentMethodResult, invoiceResult, true));

        FacebookAnalytics.logPurchase(getActivity(),
                Double.valueOf(itemsView.cartItems.getCartDetails().getTotal()), Currency.getInstance(Locale.TAIWAN),
                ProductInfoMapper.toCartSaleInfoList(itemsView.cartItems.getCartSales()),
                transactionResult.getOrderTransactionNo());


        // 進入完成訂單畫面，清空購物車
        Intent intent = new Intent(getActivity(), CartFinishActivity.class);

        // The finish screen receives the invoice type as TYPE, the transaction number as CONTENT1
        // and the payment id as TEXT.
        intent.putExtra("TYPE", invoiceResult.getInvoiceType());
        intent.putExtra("CONTENT1", transactionResult.getOrderTransactionNo());
        intent.putExtra("TEXT", paymentMethodResult.getSelectedPayment().getId());
        startActivity(intent);

        // The cart listener is told to refresh before this activity finishes.
        cartRefreshListener.onRefresh();
        getActivity().finish();
    }

    @Override
    protected void onRefresh() {
        // isCredit() of the stored method decides which processing dialog closes and which failure
        // dialog opens.
        if (!paymentMethodResult.isCredit()) {
            // 顯示 ATM 失敗對話框
            certificationDialog.dismiss();
            atmProcessingDialog.showFromListener(new DialogListener() {
                @Override
                public void onPositiveClick(Dialog dialog) {
                    // In both failure dialogs the positive button opens HomeActivity and finishes
                    // this activity, while the negative one only closes the dialog.
                    final Intent intent = new Intent(getActivity(), HomeActivity.class);
                    startActivity(intent);
                    getActivity().finish();
                    dialog.cancel();
                }

                @Override
                public void onNegativeClick(Dialog dialog) {
                    dialog.cancel();
                }
            });
        } else {
            // 顯示信用卡結帳失敗對話框
            creditCardCertificationDialog.dismiss();
            purchaseProcessingDialog.showFromListener(new DialogListener() {
                @Override
                public void onPositiveClick(Dialog dialog) {
                    final Intent intent = new Intent(getActivity(), HomeActivity.class);
                    startActivity(intent);
                    getActivity().finish();
                    dialog.cancel();
                }

                @Override
                public void onNegativeClick(Dialog dialog) {
                    dialog.cancel();
                }
            });
        }
    }

    @Override
    protected void initViews(View parentView) {
        // super.initViews runs first and binds the views this class does not declare; this method
        // adds the views declared here.
        super.initViews(parentView);

        voucherParent = (ViewGroup) parentView.findViewById(R.id.layout_cart_order_voucher_discount_parent);
        footerVoucherLayout = (ViewGroup) parentView.findViewById(R.id.layout_cart_footer_voucher_discount_parent);
        footerVoucherText = (TextView) parentView.findViewById(R.id.text_cart_footer_voucher_discount);

        // Payment section
        paymentMethodLayout = (ViewGroup) parentView.findViewById(R.id.layout_cart_order_payment_method_parent);
        paymentMethodWarmImage = (ImageView) parentView.findViewById(R.id.imgv_cart_order_payment_method_warm);
        paymentMethodTickImage = (ImageView) parentView.findViewById(R.id.imgv_cart_order_payment_method_tick);
        paymentMethodHintText = (TextView) parentView.findViewById(R.id.text_cart_order_payment_method_hint);

        paymentMethodResultLayout = (ViewGroup) parentView.findViewById(R.id.layout_cart_order_payment_method_result_parent);
        paymentMethodAtmResultText = (TextView) parentView.findViewById(R.id.text_cart_order_payment_method_atm_result);
        paymentMethodCreditCardNoText = (TextView) parentView.findViewById(R.id.text_cart_order_payment_method_credit_card_no_result);
        paymentMethodCreditCardDateText = (TextView) parentView.findViewById(R.id.text_cart_order_payment_method_credit_card_date_result);

        payerInfoLayout = (ViewGroup) parentView.findViewById(R.id.layout_cart_order_payer_infor_parent);
        payerInfoWarmImage = (ImageView) parentView.findViewById(R.id.imgv_cart_order_payer_infor_warm);
        payerInfoTickImage = (ImageView) parentView.findViewById(R.id.imgv_cart_order_payer_infor_tick);
        payerInfoHintText = (TextView) parentView.findViewById(R.id.text_cart_order_payer_infor_hint);

        payerInfoResultLayout = (ViewGroup) parentView.findViewById(R.id.layout_cart_order_payer_infor_result_parent);
        payerInfoNameText = (TextView) parentView.findViewById(R.id.text_cart_order_payer_infor_result_name);
        payerInfoMobileText = (TextView) parentView.findViewById(R.id.text_cart_order_payer_infor_result_mobile);

        // The coupon checkbox bound here supplies the expressCheckout flag that postOrder sends.
        couponLayout = (ViewGroup) parentView.findViewById(R.id.layout_check_is_save_quickly_pay_data);
        couponCheckBox = (CheckBox) parentView.findViewById(R.id.check_is_save_quickly_pay_data);
        couponText = (TextView) parentView.findViewById(R.id.text_is_save_quickly_pay_data);
        purchaseLayout = (ViewGroup) parentView.findViewById(R.id.layout_cart_purchase);
    }

    @Override
    protected void initData() {
        super.initData();

        // Listeners are attached here, after initViews bound the views; voucherParent gets its
        // listener only from applyVoucher.
        paymentMethodLayout.setOnClickListener(sectionClickListener);
        payerInfoLayout.setOnClickListener(sectionClickListener);
        recipientParent.setOnClickListener(sectionClickListener);

        purchaseLayout.setOnClickListener(purchaseClickListener);
    }

    @Override
    protected void loadData() {
        super.loadData();
        couponText.setText(getString(R.string.custom_text_cart_order_infor_quickly_pay_shipment_content));
        // Runs before loadCartItems, so this render sees no sales and hides the footer.
        itemsView.render();
    }

    /**
     * Creates the three helpers and registers this fragment as CreditCardCodeDialog's input
     * callback through a static setter; every later path casts paymentInfoListener to
     * PaymentStepHandler.
     */
    private void initHelpers() {
        resultHandler = new IntentResultHandler();
        itemsView = new CartItemsView();
        paymentInfoListener = new PaymentStepHandler();
        CreditCardCodeDialog.setInputCallback(this);
    }

    private boolean isOrderComplete() {
        // The note is optional; payment method, payer, recipient and invoice must all be set,
        // otherwise a toast asks for complete data and false is returned.
        if (paymentMethodResult == null || payerResult == null || recipientResult == null || invoiceResult == null) {
            UiUtils.showToast(getActivity(), "資料請填寫完整!");
            return false;
        } else {
            return true;
        }
    }

    private void loadVoucherDiscount(final int subTotal, String productNo, String productNum) {
        // The path is /purchase/discount/ followed by productNo and productNum, here the first
        // sale's cart id and amount; subTotal is captured for applyVoucher.
        voucherRequest = new ApiRequest<GetVoucherData>(
                getActivity(),
                UrlBuilder.buildUrlWithPath(
                        "/purchase/discount/" + productNo + "/" + productNum, null),
                GetVoucherData.class,
                0,
                true,
                false) {
            @Override
            public void onResult(GetVoucherData result) {
                itemsView.applyVoucher(subTotal, result);
            }
        };
        // Kept in voucherRequest so onStop can cancel it; each call replaces the previous
        // reference.
        voucherRequest.send(getActivity());
    }

    /**
     * Builds the order body from the four stored results plus note, voucher and checkbox state,
     * then passes it to submitOrder as JSON; nothing is sent when isOrderComplete fails.
     */
    private void postOrder(String creditCardValue) {
        JSONBeanPostOrder jsonBeanPostOrder = new JSONBeanPostOrder();
        JSONBeanPostOrder.OrderItem item;
        JSONBeanPostOrder.CreditDate creditDate;
        JSONBeanPostOrder.OrderPhone phone;
        JSONBeanPostOrder.OrderAddress orderAddress;
        JSONBeanPostOrder.ShippingPhone shippingPhone;
        JSONBeanPostOrder.ShippingAddress shippingAddress;
        JSONBeanPostOrder.Invoice invoiceObj;

        if (isOrderComplete()) {
            // The body carries only the first sale's cart id.
            jsonBeanPostOrder.setCartId(itemsView.cartItems.getCartSales().get(0).getCartId());

            jsonBeanPostOrder.setExpressCheckout(couponCheckBox.isChecked());

            if (!TextUtils.isEmpty(voucherNo))
                jsonBeanPostOrder.setVoucher(voucherNo);

            // 付款方式
            jsonBeanPostOrder.setPaymentMethodId(paymentMethodResult.getSelectedPayment().getId());

            // Card data is added only for card results. The cast needs payer data of the card
            // subclass, as produced by savePayerCreditCard and syncPayer.
            if (paymentMethodResult.isCredit()) {
                // 信用卡付款時一併送出付款人與卡片資料
                if (payerResult != null) {
                    DeliveringPayerResultData.PayerCreditCardResultData data = (DeliveringPayerResultData.PayerCreditCardResultData) payerResult.getBasePayerResultData();
                    // The birthday is joined with hyphens: "1990", "01", "02" give "1990-01-02",
                    // and the blanks from syncPayer give "--".
                    jsonBeanPostOrder.setBirthday(data.getBirthYear() + "-" + data.getBirthMonth() + "-" + data.getBirthDate());
                    jsonBeanPostOrder.setIdNumbers(data.getId());

                    jsonBeanPostOrder.setCreditCode(paymentMethodResult.getCreditCardInfo().getCompleteCreditCardCode());

                    creditDate = new JSONBeanPostOrder.CreditDate();
                    creditDate.setMonth(paymentMethodResult.getCreditCardInfo().getDateMonth());
                    creditDate.setYear(paymentMethodResult.getCreditCardInfo().getDateYear());
                    jsonBeanPostOrder.setJsonBeanCreditDate(creditDate);

                    // 未傳入輸入值時使用已儲存的值
                    if (TextUtils.isEmpty(creditCardValue))
                        jsonBeanPostOrder.setCreditPin(paymentMethodResult.getCreditCardInfo().getValidationCode());
                    else
                        jsonBeanPostOrder.setCreditPin(creditCardValue);
                }
                // willingRecordCredit is sent as "true" or "false", from the isSaveData flag.
                jsonBeanPostOrder.setWillingRecordCredit(Boolean.toString(paymentMethodResult.getCreditCardInfo().isSaveData()));
            }

            // orderPhone
            phone = new JSONBeanPostOrder.OrderPhone();
            // Payer contact and address are sent for every method, so payer data of either class
            // works from here on.
            phone.setAreaCode(payerResult.getBasePayerResultData().getPhoneArea());
            phone.setNumber(payerResult.getBasePayerResultData().getPhoneContent());
            phone.setExtension(payerResult.getBasePayerResultData().getPhoneExt());

            jsonBeanPostOrder.setName(payerResult.getBasePayerResultData().getName());
            jsonBeanPostOrder.setEmail(payerResult.getBasePayerResultData().getMail());
            jsonBeanPostOrder.setMobile(payerResult.getBasePayerResultData().getMobile());
            jsonBeanPostOrder.setJsonBeanPhone(phone);

            // orderAddress
            orderAddress = new JSONBeanPostOrder.OrderAddress();
            orderAddress.setCounty(payerResult.getBasePayerResultData().getAddressCity());
            orderAddress.setArea(payerResult.getBasePayerResultData().getAddressArea());
            orderAddress.setCode(payerResult.getBasePayerResultData().getAddresZip());
            orderAddress.setAddress(payerResult.getBasePayerResultData().getAddress());

            jsonBeanPostOrder.setJsonBeanAddress(orderAddress);
            // purchaserSame comes from recipientResult; quick-pay prefill stores false.
            jsonBeanPostOrder.setPurchaserSame(recipientResult.isTheSamePayerInfor());
            jsonBeanPostOrder.setShippingName(recipientResult.getRecipient().getName());
            jsonBeanPostOrder.setShippingEmail(recipientResult.getRecipient().getEmail());

            shippingPhone = new JSONBeanPostOrder.ShippingPhone();
            shippingPhone.setAreaCode(recipientResult.getRecipient().getPhone().getArea());
            shippingPhone.setNumber(recipientResult.getRecipient().getPhone().getPhone());
            shippingPhone.setExtension(recipientResult.getRecipient().getPhone().getExt());

            jsonBeanPostOrder.setJsonBeanShippingPhone(shippingPhone);
            jsonBeanPostOrder.setShippingMobile(recipientResult.getRecipient().getMobile());

            shippingAddress = new JSONBeanPostOrder.ShippingAddress();
            shippingAddress.setCounty(recipientResult.getRecipient().getAddress().getCounty());
            shippingAddress.setArea(recipientResult.getRecipient().getAddress().getArea());
            shippingAddress.setCode(recipientResult.getRecipient().getAddress().getCode());
            shippingAddress.setAddress(recipientResult.getRecipient().getAddress().getAddress());

            jsonBeanPostOrder.setJsonBeanShippingAddress(shippingAddress);
            invoiceObj = new JSONBeanPostOrder.Invoice();

            // Types -1, 0 and 3 send only the type; 1 and 2 add the carrier id and flag; 4 sends
            // the two-part buyer fields and 5 the identifier plus three-part fields. An unlisted
            // type sends an Invoice with no type set.
            switch (invoiceResult.getInvoiceType()) {
                case -1:
                case 0: {
                    invoiceObj.setInvoiceType(Integer.toString(invoiceResult.getInvoiceType()));
                    break;
                }
                case 1: {
                    DeliveringInvoiceResultData.NatureInvoiceData data = (DeliveringInvoiceResultData.NatureInvoiceData) invoiceResult.getInvoiceData();
                    invoiceObj.setInvoiceType(Integer.toString(invoiceResult.getInvoiceType()));
                    invoiceObj.setCarrierId(data.getNatureInvoiceCode());
                    invoiceObj.setNaturalPerson(data.isSaveNatureInvoiceData());
                    break;
                }
                case 2: {
                    DeliveringInvoiceResultData.MobileInvoiceData data = (DeliveringInvoiceResultData.MobileInvoiceData) invoiceResult.getInvoiceData();
                    invoiceObj.setInvoiceType(Integer.toString(invoiceResult.getInvoiceType()));
                    invoiceObj.setCarrierId(data.getMobileInvoiceCode());
                    invoiceObj.setMobileCheck(data.isSaveMobileInvoiceData());
                    break;
                }
                case 3: {
                    invoiceObj.setInvoiceType(Integer.toString(invoiceResult.getInvoiceType()));
                    break;
                }
                case 4: {
                    DeliveringInvoiceResultData.PaperInvoiceData data = (DeliveringInvoiceResultData.PaperInvoiceData) invoiceResult.getInvoiceData();
                    invoiceObj.setInvoiceType(Integer.toString(4));
                    invoiceObj.setTwoReceiptBuyer(data.getBuyer());
                    invoiceObj.setTwoReceiptCity(data.getCity());
                    invoiceObj.setTwoReceiptDist(data.getArea());
                    invoiceObj.setTwoReceiptZipCode(data.getZipCode());
                    invoiceObj.setTwoReceiptAddress(data.getAddress());
                    break;
                }
                case 5: {
                    DeliveringInvoiceResultData.PaperInvoiceData data = (DeliveringInvoiceResultData.PaperInvoiceData) invoiceResult.getInvoiceData();
                    invoiceObj.setInvoiceType(Integer.toString(5));
                    invoiceObj.setIdentifier(data.getInvoiceNumber());
                    invoiceObj.setThreeReceiptBuyer(data.getBuyer());
                    invoiceObj.setThreeReceiptCity(data.getCity());
                    invoiceObj.setThreeReceiptDist(data.getArea());
                    invoiceObj.setThreeReceiptZipCode(data.getZipCode());
                    invoiceObj.setThreeReceiptAddress(data.getAddress());
                    break;
                }
            }

            // 加入備註
            if (noteResult != null) {
                // Each note item becomes an OrderItem keyed by its cart id, under the note type as
                // the comment.
                JSONBeanPostOrder.OrderComment orderComment = new JSONBeanPostOrder.OrderComment();
                orderComment.setComment(noteResult.getNoteType());

                List<JSONBeanPostOrder.OrderItem> items = new ArrayList<JSONBeanPostOrder.OrderItem>();
                for (DeliveringNoteResultData.NoteItem noteItem : noteResult.getNoteItems()) {
                    item = new JSONBeanPostOrder.OrderItem();
                    item.setCartId(noteItem.getCartId());
                    item.setContent(noteItem.getNoteContents());
                    items.add(item);
                }

                orderComment.setItems(items);
                jsonBeanPostOrder.setJsonBeanOrderComment(orderComment);
            }
            jsonBeanPostOrder.setJsonBeanInvoice(invoiceObj);

            // 送出訂單
            submitOrder(jsonBeanPostOrder.toJSONObject());
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Helpers are created here so that onCreateView and every result callback find them.
        initHelpers();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View parentView = inflater.inflate(
                getLayoutId(), container, false);

        // initViews must run before loadData and initData, which use the bound views;
        // loadCartItems comes last and later calls onCartItemsLoaded.
        initViews(parentView);
        loadData();
        initData();
        loadCartItems();
        return parentView;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancels any pending voucher lookup started by updateVoucherDiscount.
        if (voucherRequest != null)
            voucherRequest.cancel();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The child screen's resultCode, not the requestCode, is passed on, so the values matched
        // in onCartResult are the result codes set by the child screens; here requestCode goes
        // only to super.
        resultHandler.onCartResult(resultCode, data);
    }
}
