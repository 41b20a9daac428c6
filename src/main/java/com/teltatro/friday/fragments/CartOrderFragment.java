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

public class CartOrderFragment extends com.teltatro.friday.fragments.base.CartOrderFragment
        implements CreditCardCodeDialog.InputCallback {

    // 付款方式區塊
    protected ImageView paymentMethodWarmImage;
    protected ImageView paymentMethodTickImage;
    protected TextView paymentMethodHintText;

    protected ViewGroup paymentMethodLayout;
    protected ViewGroup paymentMethodResultLayout;
    protected TextView paymentMethodAtmResultText;

    // 信用卡結果
    protected TextView paymentMethodCreditCardNoText;
    protected TextView paymentMethodCreditCardDateText;

    protected ViewGroup payerInfoLayout;
    protected ImageView payerInfoWarmImage;
    protected ImageView payerInfoTickImage;
    protected TextView payerInfoHintText;

    // 付款人資料佈局
    protected ViewGroup payerInfoResultLayout;
    protected TextView payerInfoNameText;
    protected TextView payerInfoMobileText;

    private CartItemsView itemsView;
    private IntentResultHandler resultHandler;

    private View.OnClickListener sectionClickListener = new View.OnClickListener() {
        // When no recipient was chosen yet, this returns null, and that null is passed through to
        // the recipient screen.
        private GetRecipients.Recipient currentRecipient() {
            return recipient == null ? null : recipient.getRecipient();
        }

        private void handleSectionClick(View view) {
            switch (view.getId()) {
                case R.id.layout_cart_order_payment_method_parent: {
                    Intent intent = new Intent(getActivity(), CartOrderPaymentMethodActivity.class);
                    intent.putExtra("TYPE", paymentType);
                    intent.putExtra("TEXT", payableAmount);

                    if (paymentMethod != null)
                        intent.putExtra("CONTENT1", paymentMethod);

                    startActivityForResult(intent, 7001);
                    break;
                }
                case R.id.layout_cart_order_payer_infor_parent: {
                    // Payer details depend on the payment kind, since credit card needs id number
                    // and birthday. So a payment method has to be chosen before this screen opens.
                    if (paymentMethod != null) {
                        Intent intent = new Intent(getActivity(), CartOrderPayerActivity.class);
                        // The payer screen receives the payment id so it can show the matching
                        // field set.
                        intent.putExtra("TYPE", paymentMethod.getPayment().getId());

                        if (payer != null)
                            intent.putExtra("CONTENT1", payer);

                        startActivityForResult(intent, 7003);
                    } else {
                        UiUtils.showToast(getActivity(), "請先選擇付款方式");
                    }
                    break;
                }
                case R.id.layout_cart_order_recipient_parent: {
                    Intent intent = new Intent(getActivity(), CartOrderRecipientInforActivity.class);
                    intent.putExtra("TEXT", "1");

                    // Existing data is forwarded only when a payer-derived recipientInfo or a
                    // quick-pay recipient exists. Otherwise the recipient screen opens empty.
                    if (recipientInfo != null || quicklyRecipient != null) {
                        logger.debug("Trigger recipient result!");

                        if (isQuicklyPay) {
                            logger.debug("Trigger recipient result: isQuicklyPay");
                            intent.putExtra("CONTENT2", quicklyRecipient);
                        } else {
                            logger.debug("Trigger recipient result: not isQuicklyPay");
                            intent.putExtra("CONTENT2", currentRecipient());
                            // On the normal path this switches to quick-pay mode, so the next tap
                            // on this section forwards quicklyRecipient instead.
                            isQuicklyPay = true;
                        }

                        intent.putExtra("CONTENT1", recipientInfo);
                    }

                    intent.putExtra("TYPE", isQuicklyPay);
                    intent.putExtra("DATA1", payableAmount);

                    startActivityForResult(intent, 7017);
                    break;
                }
                case R.id.layout_cart_order_voucher_discount_parent: {
                    // The tag is the VoucherData set by applyVoucher. It holds the order subtotal
                    // and the available amount.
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

    private View.OnClickListener purchaseClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (isOrderComplete()) {
                // The payment id is a numeric string. Ids 1–5 and 7 are the credit-card ids, the
                // same set used in showPayerSection and syncPayer, and every other id is handled
                // as ATM.
                switch (Integer.parseInt(paymentMethod.getPayment().getId())) {
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 7: {
                        // With no stored security code, the code dialog is shown first. Its
                        // onCreditCardInput callback then posts the order with the typed value.
                        if (TextUtils.isEmpty(paymentMethod.getCreditCardInfo().getSecurityCode())) {
                            paymentSelectDialog.show(null);
                        } else {
                            // postOrder repeats the isOrderComplete check and builds the whole
                            // request from the current fields, so the field state must be final
                            // before this call.
                            postOrder("");
                            requestPayment(v, paymentMethod.getPayment().getName());
                        }
                        break;
                    }
                    default: {
                        // ATM 限制十萬以下
                        if (payableAmount <= 100000) {
                            postOrder("");
                            requestPayment(v, paymentMethod.getPayment().getName());
                        } else {
                            // 顯示警告
                            new ConfirmDialog2(getActivity(),
                                    getString(R.string.custom_dialog_error_title),
                                    getString(R.string.custom_dialog_atm_error_title),
                                    getString(R.string.action_ok),
                                    "")
                                    .show(new DialogListener() {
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
     * Turns server payment data or child-screen results into the fragment's order fields and
     * section views. Methods named show* update views and save* or apply* replace the stored
     * field, usually as a pair.
     */
    private class PaymentStepHandler implements PaymentInfoListener {

        /*
         * Helpers
         */
        private void showRecipientResult(GetNewPaymentInfo resultData) {
            recipientHintLayout.setVisibility(View.GONE);
            recipientResultLayout.setVisibility(View.VISIBLE);
            recipientHintArrow.setVisibility(View.GONE);
            recipientResultArrow.setVisibility(View.VISIBLE);

            recipientNameText.setText(
                    getString(R.string.custom_text_cart_order_recipient_name_result,
                            resultData.getRecipient().getName()));

            recipientMobileText.setText(
                    getString(R.string.custom_text_cart_order_recipient_mobile_result,
                            resultData.getRecipient().getMobile()));

            recipientAddressText.setText(
                    getString(R.string.custom_text_cart_order_recipient_address_result,
                            resultData.getRecipient().getAddress().getZipCode()
                                    + resultData.getRecipient().getAddress().getCity()
                                    + resultData.getRecipient().getAddress().getDistrict()
                                    + resultData.getRecipient().getAddress().getStreet()));
        }

        private void saveRecipient(GetNewPaymentInfo resultData) {
            GetRecipients.Phone phone = new GetRecipients.Phone();
            phone.setAreaCode(resultData.getRecipient().getPhone().getAreaCode());
            phone.setNumber(resultData.getRecipient().getPhone().getNumber());
            phone.setExtension(resultData.getRecipient().getPhone().getExtension());

            GetRecipients.AddressDetail detail = new GetRecipients.AddressDetail();
            detail.setCity(resultData.getRecipient().getAddress().getCity());
            detail.setDistrict(resultData.getRecipient().getAddress().getDistrict());
            detail.setZipCode(resultData.getRecipient().getAddress().getZipCode());
            detail.setStreet(resultData.getRecipient().getAddress().getStreet());

            quicklyRecipient = new GetRecipients.Recipient();
            quicklyRecipient.setName(resultData.getRecipient().getName());
            quicklyRecipient.setEmail(resultData.getRecipient().getEmail());
            quicklyRecipient.setMobile(resultData.getRecipient().getMobile());
            quicklyRecipient.setPhone(phone);
            quicklyRecipient.setAddress(detail);

            recipient = new DeliveringRecipientResultData();
            recipient.setSameAsPayer(false);
            recipient.setRecipient(quicklyRecipient);
            recipient.setQuicklyPay(true);
        }

        private void showCreditCardResult(GetNewPaymentInfo paymentResult) {
            paymentMethodWarmImage.setVisibility(View.GONE);
            paymentMethodTickImage.setVisibility(View.VISIBLE);
            paymentMethodHintText.setVisibility(View.GONE);
            paymentMethodResultLayout.setVisibility(View.VISIBLE);
            paymentMethodAtmResultText.setVisibility(View.GONE);
            paymentMethodCreditCardNoText.setVisibility(View.VISIBLE);
            paymentMethodCreditCardDateText.setVisibility(View.VISIBLE);

            // 卡號每四碼以 - 分隔
            String creditNoConcat = paymentResult.getPayer().getCardNumber().substring(0, 4) + "-" +
                    paymentResult.getPayer().getCardNumber().substring(4, 8) + "-" +
                    paymentResult.getPayer().getCardNumber().substring(8, 12) + "-" +
                    paymentResult.getPayer().getCardNumber().substring(12, 16);

            // 填入文字
            paymentMethodCreditCardNoText.setText(
                    getString(R.string.custom_text_checkout_invoice_paper_selected_name_credit_no
                            , creditNoConcat));

            paymentMethodCreditCardDateText.setText(
                    getString(R.string.custom_text_checkout_invoice_paper_selected_name_credit_date
                            , paymentResult.getPayer().getExpiry().getMonth() + "/" + paymentResult.getPayer().getExpiry().getYear()));

        }

        // 只顯示卡號前八碼
        public void showMaskedCard(String numberPart1, String numberPart2, String numberPart3,
                                   String numberPart4, String expiryMonth, String expiryYear) {
            paymentMethodWarmImage.setVisibility(View.GONE);
            paymentMethodTickImage.setVisibility(View.VISIBLE);
            paymentMethodHintText.setVisibility(View.GONE);
            paymentMethodResultLayout.setVisibility(View.VISIBLE);
            paymentMethodAtmResultText.setVisibility(View.GONE);
            paymentMethodCreditCardNoText.setVisibility(View.VISIBLE);
            paymentMethodCreditCardDateText.setVisibility(View.VISIBLE);

            // Only the first two groups are shown and the last eight digits are always masked. The
            // third and fourth parts are accepted but never displayed.
            String creditNoConcat = numberPart1 + "-" + numberPart2 + "-****-****";

            // 填入文字
            paymentMethodCreditCardNoText.setText(getString(R.string.custom_text_checkout_invoice_paper_selected_name_credit_no, creditNoConcat));
            paymentMethodCreditCardDateText.setText(getString(R.string.custom_text_checkout_invoice_paper_selected_name_credit_date, expiryMonth + "/" + expiryYear));

        }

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

        private void showPayerResult(GetNewPaymentInfo resultData, int payerType, int payerNote) {
            payerInfoWarmImage.setVisibility(View.GONE);
            payerInfoTickImage.setVisibility(View.VISIBLE);
            payerInfoHintText.setVisibility(View.GONE);
            payerInfoResultLayout.setVisibility(View.VISIBLE);
            payerInfoNameText.setText(getString(payerType, resultData.getPayer().getName()));
            payerInfoMobileText.setText(getString(payerNote, resultData.getPayer().getMobile()));
        }

        private void saveCreditCardPayment(GetNewPaymentInfo resultData, int paymentType, String creditPayment) {
            GetPaymentMethod.Payment payment = new GetPaymentMethod.Payment();
            payment.setId(Integer.toString(paymentType));
            payment.setName(creditPayment);

            DeliveringPaymentMethodResultData.CreditCardInfo creditCardInfo = new DeliveringPaymentMethodResultData.CreditCardInfo();
            // An existing payment method keeps its security code. Without one the code is left
            // empty, so the purchase button will ask for it.
            if (paymentMethod != null) {
                creditCardInfo.setCardNumber(resultData.getPayer().getCardNumber());
                creditCardInfo.setExpiryMonth(resultData.getPayer().getExpiry().getMonth());
                creditCardInfo.setExpiryYear(resultData.getPayer().getExpiry().getYear());
                creditCardInfo.setSecurityCode(paymentMethod.getCreditCardInfo().getSecurityCode());
                // Stored cards are marked saved in both branches. postOrder sends this flag as
                // saveCard.
                creditCardInfo.setSaved(true);
            } else {
                creditCardInfo.setCardNumber(resultData.getPayer().getCardNumber());
                creditCardInfo.setExpiryMonth(resultData.getPayer().getExpiry().getMonth());
                creditCardInfo.setExpiryYear(resultData.getPayer().getExpiry().getYear());
                creditCardInfo.setSecurityCode("");
                creditCardInfo.setSaved(true);
            }
            paymentMethod = new DeliveringPaymentMethodResultData();
            paymentMethod.setCreditCard(true);
            paymentMethod.setPayment(payment);
            paymentMethod.setCreditCardInfo(creditCardInfo);

        }

        private void saveAtmPayment(GetNewPaymentInfo resultData, int index, String atmPayment) {
            GetPaymentMethod.Payment payment = new GetPaymentMethod.Payment();
            payment.setId(Integer.toString(index));
            payment.setName(atmPayment);
            paymentMethod = new DeliveringPaymentMethodResultData();
            paymentMethod.setCreditCard(false);
            paymentMethod.setPayment(payment);
        }

        private void savePayerNormal(GetNewPaymentInfo resultData) {
            DeliveringPayerResultData.BasePayerResultData baseData = new DeliveringPayerResultData.BasePayerResultData();

            payer = new DeliveringPayerResultData();
            baseData.setName(resultData.getPayer().getName());
            baseData.setEmail(resultData.getPayer().getEmail());
            baseData.setMobile(resultData.getPayer().getMobile());
            baseData.setPhoneAreaCode(resultData.getPayer().getPhone().getAreaCode());
            baseData.setPhoneNumber(resultData.getPayer().getPhone().getNumber());
            baseData.setPhoneExtension(resultData.getPayer().getPhone().getExtension());
            baseData.setStreet(resultData.getPayer().getAddress().getStreet());
            baseData.setCity(resultData.getPayer().getAddress().getCity());
            baseData.setDistrict(resultData.getPayer().getAddress().getDistrict());
            baseData.setZipCode(resultData.getPayer().getAddress().getZipCode());
            // This reads paymentMethod, so showPaymentMethod must have run first, as in
            // onPaymentInfo's step order.
            payer.setPaymentType(paymentMethod.getPayment().getId());
            payer.setData(baseData);
        }

        private void savePayerCreditCard(GetNewPaymentInfo resultData) {
            DeliveringPayerResultData.PayerCreditCardResultData payerCreditData = new DeliveringPayerResultData.PayerCreditCardResultData();
            payer = new DeliveringPayerResultData();

            payerCreditData.setName(resultData.getPayer().getName());
            payerCreditData.setEmail(resultData.getPayer().getEmail());
            payerCreditData.setMobile(resultData.getPayer().getMobile());
            payerCreditData.setPhoneAreaCode(resultData.getPayer().getPhone().getAreaCode());
            payerCreditData.setPhoneNumber(resultData.getPayer().getPhone().getNumber());
            payerCreditData.setPhoneExtension(resultData.getPayer().getPhone().getExtension());
            payerCreditData.setStreet(resultData.getPayer().getAddress().getStreet());
            payerCreditData.setCity(resultData.getPayer().getAddress().getCity());
            payerCreditData.setDistrict(resultData.getPayer().getAddress().getDistrict());
            payerCreditData.setZipCode(resultData.getPayer().getAddress().getZipCode());

            payerCreditData.setIdNumber(resultData.getPayer().getIdNumber());
            payerCreditData.setBirthYear(resultData.getPayer().getBirthday().getYear());
            payerCreditData.setBirthMonth(resultData.getPayer().getBirthday().getMonth());
            payerCreditData.setBirthDay(resultData.getPayer().getBirthday().getDay());

            payer.setPaymentType(paymentMethod.getPayment().getId());
            payer.setData(payerCreditData);
        }

        private void showInvoiceTitle(String invoiceTitle_String) {
            invoiceHintLayout.setVisibility(View.GONE);
            invoiceResultLayout.setVisibility(View.VISIBLE);
            invoiceHintArrow.setVisibility(View.GONE);
            invoiceResultArrow.setVisibility(View.VISIBLE);
            invoiceResultText.setText(invoiceTitle_String);
        }

        private void saveMobileInvoice(GetNewPaymentInfo resultData, String mobileString) {
            DeliveringInvoiceResultData.MobileInvoiceData data = new DeliveringInvoiceResultData.MobileInvoiceData();
            data.setTitle(mobileString);
            data.setCarrierNumber(resultData.getInvoice().getCarrierNumber());
            data.setSaved(true);

            invoice = new DeliveringInvoiceResultData();
            invoice.setType(Integer.parseInt(resultData.getInvoice().getType()));
            invoice.setData(data);
        }

        private void savePaperInvoice(GetNewPaymentInfo resultData, String paperString, int index) {
            DeliveringInvoiceResultData.PaperInvoiceData data = new DeliveringInvoiceResultData.PaperInvoiceData();
            data.setTitle(paperString);
            // Index 4 is the paper invoice without a tax id. Index 5 keeps the tax id from the
            // server data.
            if (index == 4) {
                data.setTaxId("");
            } else {
                data.setTaxId(resultData.getInvoice().getTaxId());
            }
            data.setCompanyName(resultData.getInvoice().getCompanyName());
            data.setCity(resultData.getInvoice().getAddress().getCity());
            data.setDistrict(resultData.getInvoice().getAddress().getDistrict());
            data.setZipCode(resultData.getInvoice().getAddress().getZipCode());
            data.setStreet(resultData.getInvoice().getAddress().getStreet());
            data.setSaved(true);

            invoice = new DeliveringInvoiceResultData();
            invoice.setType(Integer.parseInt(resultData.getInvoice().getType()));
            invoice.setData(data);
        }

        private void saveBaseInvoice(GetNewPaymentInfo resultData, String titleString) {
            DeliveringInvoiceResultData.BaseInvoiceData data = new DeliveringInvoiceResultData.BaseInvoiceData();
            data.setTitle(titleString);

            invoice = new DeliveringInvoiceResultData();
            invoice.setType(Integer.parseInt(resultData.getInvoice().getType()));
            invoice.setData(data);
        }

        private void saveNatureInvoice(GetNewPaymentInfo resultData, String natureString) {
            DeliveringInvoiceResultData.NatureInvoiceData data = new DeliveringInvoiceResultData.NatureInvoiceData();
            data.setTitle(natureString);
            data.setCarrierNumber(resultData.getInvoice().getCarrierNumber());
            data.setSaved(true);

            invoice = new DeliveringInvoiceResultData();
            invoice.setType(Integer.parseInt(resultData.getInvoice().getType()));
            invoice.setData(data);
        }

        /*
         * Main Handlers
         */
        public void applyInvoiceIntent(Intent data) {
            invoice = (DeliveringInvoiceResultData) data.getExtras().get("CONTENT1");

            invoiceHintLayout.setVisibility(View.GONE);
            invoiceResultLayout.setVisibility(View.VISIBLE);
            invoiceHintArrow.setVisibility(View.GONE);
            invoiceResultArrow.setVisibility(View.VISIBLE);
            invoiceResultText.setText(invoice.getData().getTitle());
        }

        public void applyRecipientIntent(Intent data) {
            isQuicklyPay = false;
            recipient = (DeliveringRecipientResultData) data.getExtras().get("CONTENT1");

            recipientHintLayout.setVisibility(View.GONE);
            recipientResultLayout.setVisibility(View.VISIBLE);
            recipientHintArrow.setVisibility(View.GONE);
            recipientResultArrow.setVisibility(View.VISIBLE);

            recipientNameText.setText(
                    getString(R.string.custom_text_cart_order_recipient_name_result,
                            recipient.getRecipient().getName()));

            recipientMobileText.setText(
                    getString(R.string.custom_text_cart_order_recipient_mobile_result,
                            recipient.getRecipient().getMobile()));

            recipientAddressText.setText(
                    getString(R.string.custom_text_cart_order_recipient_address_result,
                            recipient.getRecipient().getAddress().getZipCode()
                                    + recipient.getRecipient().getAddress().getCity()
                                    + recipient.getRecipient().getAddress().getDistrict()
                                    + recipient.getRecipient().getAddress().getStreet()));
        }

        public void showPaymentMethod(GetNewPaymentInfo paymentMode) {
            // Ids 0 and 6 are stored as non-card payments with only a name. Every other listed id
            // also stores card data. An unlisted id leaves paymentMethod unchanged.
            switch (Integer.parseInt(paymentMode.getPaymentType())) {
                case 0: {
                    String atmPayment_String = getString(R.string.custom_text_checkout_invoice_paper_selected_name_atm);
                    showAtmResult(atmPayment_String);
                    saveAtmPayment(paymentMode, 0, atmPayment_String);
                    break;
                }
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

        public void showRecipientSection(GetNewPaymentInfo resultData) {
            // The payer copy must come first. saveRecipient then overwrites the recipient with the
            // server's own recipient, while recipientInfo keeps the payer-based default.
            copyPayerToRecipient();
            showRecipientResult(resultData);
            saveRecipient(resultData);

        }

        public void showPayerSection(
                GetNewPaymentInfo paymentMode) {
            // This uses the already stored paymentMethod, not the server data, so it depends on
            // showPaymentMethod having run first. Id 6 falls into default and shows no payer.
            switch (Integer.parseInt(paymentMethod.getPayment().getId())) {
                case 0: {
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
            switch (Integer.parseInt(resultData.getInvoice().getType())) {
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
                    // The donation title embeds the stored donation unit's name, so that
                    // preference must hold a donation unit.
                    String donationString = getString(R.string.custom_text_checkout_invoice_donation_title
                            , AppPreferences.getInstance(getActivity()).getDonationUnit().getName());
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

        public void saveCreditCardInfo(int index, String autoPayment) {
            GetPaymentMethod.Payment payment = new GetPaymentMethod.Payment();
            payment.setId(Integer.toString(index));
            payment.setName(autoPayment);

            DeliveringPaymentMethodResultData.CreditCardInfo creditCardInfo = new DeliveringPaymentMethodResultData.CreditCardInfo();
            // Card fields are copied from the previous method. With none, the card info stays
            // blank, and later postOrder reads its empty values.
            if (paymentMethod != null) {
                creditCardInfo.setCardNumber(paymentMethod.getCreditCardInfo().getCardNumber());
                creditCardInfo.setExpiryMonth(paymentMethod.getCreditCardInfo().getExpiryMonth());
                creditCardInfo.setExpiryYear(paymentMethod.getCreditCardInfo().getExpiryYear());
                creditCardInfo.setSecurityCode(paymentMethod.getCreditCardInfo().getSecurityCode());
                creditCardInfo.setSaved(true);
            }

            paymentMethod = new DeliveringPaymentMethodResultData();
            paymentMethod.setCreditCard(true);
            paymentMethod.setPayment(payment);
            paymentMethod.setCreditCardInfo(creditCardInfo);
        }

        public void showPayerOrRecipient(boolean isPayer) {
            // The payer screen was completed for a different payment kind than the one now
            // selected. The labels and completion state reflect the payer's old kind until
            // syncPayer converts it.
            if (!paymentMethod.getPayment().getId().equals(payer.getPaymentType())) {
                switch (Integer.parseInt(payer.getPaymentType())) {
                    case 0:
                    case 6: {
                        payerInfoNameText.setText(getString(R.string.custom_text_cart_order_payer_name_result, payer.getData().getName()));
                        payerInfoMobileText.setText(getString(R.string.custom_text_cart_order_payer_mobile_result, payer.getData().getMobile()));
                        // Payer data from an ATM-type entry lacks card fields, so the section is
                        // marked incomplete again.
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
                        payerInfoNameText.setText(getString(R.string.custom_text_cart_order_recipient_name_result, payer.getData().getName()));
                        payerInfoMobileText.setText(getString(R.string.custom_text_cart_order_recipient_mobile_result, payer.getData().getMobile()));
                        payerInfoWarmImage.setVisibility(View.GONE);
                        payerInfoTickImage.setVisibility(View.VISIBLE);
                        payerInfoHintText.setVisibility(View.GONE);
                        payerInfoResultLayout.setVisibility(View.VISIBLE);
                        break;
                    }
                }
            } else {
                if (isPayer) {
                    payerInfoNameText.setText(getString(R.string.custom_text_cart_order_payer_name_result, payer.getData().getName()));
                    payerInfoMobileText.setText(getString(R.string.custom_text_cart_order_payer_mobile_result, payer.getData().getMobile()));
                } else {
                    payerInfoNameText.setText(getString(R.string.custom_text_cart_order_recipient_name_result, payer.getData().getName()));
                    payerInfoMobileText.setText(getString(R.string.custom_text_cart_order_recipient_mobile_result, payer.getData().getMobile()));
                }

                payerInfoWarmImage.setVisibility(View.GONE);
                payerInfoTickImage.setVisibility(View.VISIBLE);
                payerInfoHintText.setVisibility(View.GONE);
                payerInfoResultLayout.setVisibility(View.VISIBLE);
            }
        }

        public void copyPaymentMethod(DeliveringPaymentMethodResultData data1) {
            paymentMethod = new DeliveringPaymentMethodResultData();
            paymentMethod.setCreditCard(true);
            paymentMethod.setPayment(data1.getPayment());
            paymentMethod.setCreditCardInfo(data1.getCreditCardInfo());
        }

        public void applyAtmPayment(int index, String atmPayment) {
            GetPaymentMethod.Payment payment = new GetPaymentMethod.Payment();
            payment.setId(Integer.toString(index));
            payment.setName(atmPayment);
            paymentMethod = new DeliveringPaymentMethodResultData();
            paymentMethod.setCreditCard(false);
            paymentMethod.setPayment(payment);
        }

        // 付款人資料的付款方式與目前付款方式不同時，轉成對應的資料類別
        public void syncPayer() {
            // When the kinds differ, the data is rebuilt as the other class. Moving from ATM to
            // card adds blank id number and birthday, and moving from card to ATM drops them. The
            // paymentType is then updated to the current id.
            if (!paymentMethod.getPayment().getId().equals(payer.getPaymentType())) {
                switch (Integer.parseInt(payer.getPaymentType())) {
                    case 0:
                    case 6: {
                        DeliveringPayerResultData.PayerCreditCardResultData payerData = new DeliveringPayerResultData.PayerCreditCardResultData();
                        payerData.setName(payer.getData().getName());
                        payerData.setEmail(payer.getData().getEmail());
                        payerData.setMobile(payer.getData().getMobile());
                        payerData.setPhoneAreaCode(payer.getData().getPhoneAreaCode());
                        payerData.setPhoneNumber(payer.getData().getPhoneNumber());
                        payerData.setPhoneExtension(payer.getData().getPhoneExtension());
                        payerData.setStreet(payer.getData().getStreet());
                        payerData.setCity(payer.getData().getCity());
                        payerData.setDistrict(payer.getData().getDistrict());
                        payerData.setZipCode(payer.getData().getZipCode());
                        payerData.setIdNumber("");
                        payerData.setBirthYear("");
                        payerData.setBirthMonth("");
                        // The blank id number and birthday are sent as-is if the payer is not
                        // edited again before ordering.
                        payerData.setBirthDay("");

                        payer = new DeliveringPayerResultData();
                        payer.setPaymentType(paymentMethod.getPayment().getId());
                        payer.setData(payerData);
                        break;
                    }
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 7: {
                        DeliveringPayerResultData.BasePayerResultData payerData = new DeliveringPayerResultData.BasePayerResultData();
                        payerData.setName(payer.getData().getName());
                        payerData.setEmail(payer.getData().getEmail());
                        payerData.setMobile(payer.getData().getMobile());
                        payerData.setPhoneAreaCode(payer.getData().getPhoneAreaCode());
                        payerData.setPhoneNumber(payer.getData().getPhoneNumber());
                        payerData.setPhoneExtension(payer.getData().getPhoneExtension());
                        payerData.setStreet(payer.getData().getStreet());
                        payerData.setCity(payer.getData().getCity());
                        payerData.setDistrict(payer.getData().getDistrict());
                        payerData.setZipCode(payer.getData().getZipCode());

                        payer = new DeliveringPayerResultData();
                        payer.setPaymentType(paymentMethod.getPayment().getId());
                        payer.setData(payerData);
                        break;
                    }
                }
            }
        }

        // 以付款人資料做為收件人預設資料，沒有付款人時填入空白
        private void copyPayerToRecipient() {
            // With no payer, every field is an empty string rather than null, so the recipient
            // screen can read each field without null checks.
            if (payer != null) {
                GetRecipients.Phone phone = new GetRecipients.Phone();
                phone.setAreaCode(payer.getData().getPhoneAreaCode());
                phone.setNumber(payer.getData().getPhoneNumber());
                phone.setExtension(payer.getData().getPhoneExtension());

                GetRecipients.AddressDetail detail = new GetRecipients.AddressDetail();
                detail.setCity(payer.getData().getCity());
                detail.setDistrict(payer.getData().getDistrict());
                detail.setZipCode(payer.getData().getZipCode());
                detail.setStreet(payer.getData().getStreet());

                recipientInfo = new GetRecipients.Recipient();
                recipientInfo.setName(payer.getData().getName());
                recipientInfo.setEmail(payer.getData().getEmail());
                recipientInfo.setMobile(payer.getData().getMobile());
                recipientInfo.setPhone(phone);
                recipientInfo.setAddress(detail);
            } else {
                String langValuse = "";

                GetRecipients.Phone phone = new GetRecipients.Phone();
                phone.setAreaCode(langValuse);
                phone.setNumber(langValuse);
                phone.setExtension(langValuse);

                GetRecipients.AddressDetail detail = new GetRecipients.AddressDetail();
                detail.setCity(langValuse);
                detail.setDistrict(langValuse);
                detail.setZipCode(langValuse);
                detail.setStreet(langValuse);

                recipientInfo = new GetRecipients.Recipient();
                recipientInfo.setName(langValuse);
                recipientInfo.setEmail(langValuse);
                recipientInfo.setMobile(langValuse);
                recipientInfo.setPhone(phone);
                recipientInfo.setAddress(detail);
            }
        }

        private void copyPreorderRecipient() {
            // This mirrors the chosen recipient into quicklyRecipient, so a later tap on the
            // recipient section forwards it.
            if (recipient != null) {
                GetRecipients.Phone phone = new GetRecipients.Phone();
                phone.setAreaCode(recipient.getRecipient().getPhone().getAreaCode());
                phone.setNumber(recipient.getRecipient().getPhone().getNumber());
                phone.setExtension(recipient.getRecipient().getPhone().getExtension());

                GetRecipients.AddressDetail detail = new GetRecipients.AddressDetail();
                detail.setCity(recipient.getRecipient().getAddress().getCity());
                detail.setDistrict(recipient.getRecipient().getAddress().getDistrict());
                detail.setZipCode(recipient.getRecipient().getAddress().getZipCode());
                detail.setStreet(recipient.getRecipient().getAddress().getStreet());

                quicklyRecipient = new GetRecipients.Recipient();
                quicklyRecipient.setName(recipient.getRecipient().getName());
                quicklyRecipient.setEmail(recipient.getRecipient().getEmail());
                quicklyRecipient.setMobile(recipient.getRecipient().getMobile());
                quicklyRecipient.setPhone(phone);
                quicklyRecipient.setAddress(detail);
            }
        }

        @Override
        public void onPaymentInfo(GetNewPaymentInfo paymentMode) {
            // Pre-orders skip prefilling and always start from a reset cart.
            if (isPreOrder) {
                isQuicklyPay = false;
                resetCart();
            } else {
                switch (Integer.parseInt(paymentMode.getPaymentType())) {
                    // Types -1, 11 and 12 carry no usable quick-pay data, so nothing is prefilled.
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

    private class IntentResultHandler implements CartResultListener {
        private void handlePaymentResult(Intent data) {
            GetNewPaymentInfo resultData = (GetNewPaymentInfo) data.getExtras().get("DATA1");
            // This unboxes DATA2 directly, so the extra must be present or unboxing throws.
            boolean isMaskMode = (Boolean) data.getExtras().get("DATA2");
            paymentMethod = (DeliveringPaymentMethodResultData) data.getExtras().get("CONTENT1");

            if (isPreOrder) {
                isQuicklyPay = false;
                ((PaymentStepHandler) paymentInfoListener).showAtmResult(paymentMethod.getPayment().getName());
                ((PaymentStepHandler) paymentInfoListener).applyAtmPayment(Integer.parseInt(paymentMethod.getPayment().getId()), paymentMethod.getPayment().getName());

                if (payer != null) {
                    ((PaymentStepHandler) paymentInfoListener).showPayerOrRecipient(false);
                    ((PaymentStepHandler) paymentInfoListener).syncPayer();
                }

            } else {
                // A payment type of -1 means the user picked a method manually. Any other value
                // carries quick-pay data to prefill.
                switch (Integer.parseInt(resultData.getPaymentType())) {
                    case -1: {
                        isQuicklyPay = false;
                        switch (Integer.parseInt(paymentMethod.getPayment().getId())) {
                            case 0:
                            case 6: {
                                ((PaymentStepHandler) paymentInfoListener).showAtmResult(paymentMethod.getPayment().getName());
                                ((PaymentStepHandler) paymentInfoListener).applyAtmPayment(Integer.parseInt(paymentMethod.getPayment().getId()), paymentMethod.getPayment().getName());

                                if (payer != null) {
                                    ((PaymentStepHandler) paymentInfoListener).showPayerOrRecipient(false);
                                    ((PaymentStepHandler) paymentInfoListener).syncPayer();
                                }
                                break;
                            }
                            default: {
                                String numberPart1 = paymentMethod.getCreditCardInfo().getNumberPart1();
                                String numberPart2 = paymentMethod.getCreditCardInfo().getNumberPart2();
                                String numberPart3 = paymentMethod.getCreditCardInfo().getNumberPart3();
                                String numberPart4 = paymentMethod.getCreditCardInfo().getNumberPart4();
                                String expiryMonth = paymentMethod.getCreditCardInfo().getExpiryMonth();
                                String expiryYear = paymentMethod.getCreditCardInfo().getExpiryYear();

                                ((PaymentStepHandler) paymentInfoListener).showMaskedCard(numberPart1, numberPart2, numberPart3, numberPart4, expiryMonth, expiryYear);
                                ((PaymentStepHandler) paymentInfoListener).saveCreditCardInfo(Integer.parseInt(paymentMethod.getPayment().getId()), paymentMethod.getPayment().getName());

                                if (payer != null) {
                                    ((PaymentStepHandler) paymentInfoListener).showPayerOrRecipient(true);
                                    ((PaymentStepHandler) paymentInfoListener).syncPayer();
                                }
                                break;
                            }
                        }

                        // Leaving mask mode discards the payer, recipient and invoice, because
                        // they came from the saved quick-pay profile.
                        if (!isMaskMode) {
                            // 移除付款人資料
                            payer = null;
                            payerInfoWarmImage.setVisibility(View.VISIBLE);
                            payerInfoTickImage.setVisibility(View.GONE);
                            payerInfoHintText.setVisibility(View.VISIBLE);
                            payerInfoResultLayout.setVisibility(View.GONE);

                            // 恢復收件人資料空白
                            recipientInfo = null;
                            quicklyRecipient = null;
                            recipientHintLayout.setVisibility(View.VISIBLE);
                            recipientResultLayout.setVisibility(View.GONE);
                            recipientHintArrow.setVisibility(View.VISIBLE);
                            recipientResultArrow.setVisibility(View.GONE);

                            // 清除發票資料
                            invoice = null;
                            invoiceHintLayout.setVisibility(View.VISIBLE);
                            invoiceResultLayout.setVisibility(View.GONE);
                            invoiceHintArrow.setVisibility(View.VISIBLE);
                            invoiceResultArrow.setVisibility(View.GONE);
                        }
                        break;
                    }
                    default: {
                        DeliveringPaymentMethodResultData copyResult = (DeliveringPaymentMethodResultData) data.getExtras().get("CONTENT1");

                        isQuicklyPay = true;
                        paymentMethodWarmImage.setVisibility(View.GONE);
                        paymentMethodTickImage.setVisibility(View.VISIBLE);
                        paymentMethodHintText.setVisibility(View.GONE);
                        paymentMethodResultLayout.setVisibility(View.VISIBLE);

                        switch (Integer.parseInt(copyResult.getPayment().getId())) {
                            case 0: {
                                // onPaymentInfo first fills every section from the server data.
                                // The lines after it then override the payment display and method
                                // with the user's pick.
                                paymentInfoListener.onPaymentInfo(resultData);
                                ((PaymentStepHandler) paymentInfoListener).showAtmResult(copyResult.getPayment().getName());
                                ((PaymentStepHandler) paymentInfoListener).applyAtmPayment(Integer.parseInt(copyResult.getPayment().getId()), copyResult.getPayment().getName());
                                break;
                            }
                            case 6: {
                                // Id 6 skips the quick-pay prefill and keeps only the chosen
                                // payment.
                                isQuicklyPay = false;
                                ((PaymentStepHandler) paymentInfoListener).showAtmResult(copyResult.getPayment().getName());
                                ((PaymentStepHandler) paymentInfoListener).applyAtmPayment(Integer.parseInt(copyResult.getPayment().getId()), copyResult.getPayment().getName());
                                break;
                            }
                            default: {
                                String numberPart1 = copyResult.getCreditCardInfo().getNumberPart1();
                                String numberPart2 = copyResult.getCreditCardInfo().getNumberPart2();
                                String numberPart3 = copyResult.getCreditCardInfo().getNumberPart3();
                                String numberPart4 = copyResult.getCreditCardInfo().getNumberPart4();
                                String expiryMonth = copyResult.getCreditCardInfo().getExpiryMonth();
                                String expiryYear = copyResult.getCreditCardInfo().getExpiryYear();
                                paymentInfoListener.onPaymentInfo(resultData);
                                ((PaymentStepHandler) paymentInfoListener).showMaskedCard(numberPart1, numberPart2, numberPart3, numberPart4, expiryMonth, expiryYear);
                                ((PaymentStepHandler) paymentInfoListener).copyPaymentMethod(copyResult);
                                break;
                            }
                        }
                        break;
                    }
                }
            }
        }

        private void handlePayerResult(Intent data) {
            payer = (DeliveringPayerResultData) data.getExtras().get("CONTENT1");
            // Type 14 is handled like the ATM ids. Any unlisted type skips the display update but
            // still copies the payer into the recipient default.
            switch (Integer.parseInt(payer.getPaymentType())) {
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

        private void handleRecipientResult(Intent data) {
            ((PaymentStepHandler) paymentInfoListener).applyRecipientIntent(data);
            ((PaymentStepHandler) paymentInfoListener).copyPreorderRecipient();
        }

        private void handleNoteResult(Intent data) {
            note = (DeliveringNoteResultData) data.getExtras().get("CONTENT1");

        }

        private void handleVoucherResult(Intent data) {
            voucherNo = (String) data.getExtras().get("CONTENT1");

            // The voucher extra is parsed as the discount amount itself. A non-numeric value
            // throws NumberFormatException before any state changes.
            voucherDiscount = Integer.parseInt(voucherNo);
            // This must run before the payableAmount check below, because showDiscount
            // recalculates payableAmount through calcPayable.
            itemsView.showDiscount(voucherDiscount);

            // 折抵後金額為 0 時清空所有結帳資料
            if (payableAmount == 0) {
                // 付款方式
                paymentMethod = null;
                paymentMethodWarmImage.setVisibility(View.VISIBLE);
                paymentMethodTickImage.setVisibility(View.GONE);
                paymentMethodHintText.setVisibility(View.VISIBLE);
                paymentMethodResultLayout.setVisibility(View.GONE);

                // 付款人
                payer = null;
                payerInfoWarmImage.setVisibility(View.VISIBLE);
                payerInfoTickImage.setVisibility(View.GONE);
                payerInfoHintText.setVisibility(View.VISIBLE);
                payerInfoResultLayout.setVisibility(View.GONE);

                // 收件人
                recipientInfo = null;
                quicklyRecipient = null;
                recipientHintLayout.setVisibility(View.VISIBLE);
                recipientResultLayout.setVisibility(View.GONE);
                recipientHintArrow.setVisibility(View.VISIBLE);
                recipientResultArrow.setVisibility(View.GONE);

                // 發票
                invoice = null;
                invoiceHintLayout.setVisibility(View.VISIBLE);
                invoiceResultLayout.setVisibility(View.GONE);
                invoiceHintArrow.setVisibility(View.VISIBLE);
                invoiceResultArrow.setVisibility(View.GONE);

                resetCart();
            } else {
                // 清除付款方式
                paymentMethod = null;
                paymentMethodWarmImage.setVisibility(View.VISIBLE);
                paymentMethodTickImage.setVisibility(View.GONE);
                paymentMethodHintText.setVisibility(View.VISIBLE);
                paymentMethodResultLayout.setVisibility(View.GONE);
            }
        }

        @Override
        public void handleResult(int requestCode, Intent data) {
            // Each case is a result code returned by a child screen, not the request code it was
            // started with. An unlisted code falls through and leaves all order state untouched.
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
     * Builds one row per cart sale and keeps the price footer and voucher section consistent with
     * the current summary.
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

        private boolean hasSales() {
            return sales != null && sales.size() > 0;
        }

        private int hasSalesCount() {
            // This throws if sales is null. Callers check hasSales first.
            return sales.size();
        }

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

            Picasso.with(parentView.getContext())
                    .load(sale.getImageUrl())
                    .placeholder(R.drawable.ic_loading)
                    .into(productPhotoImage);

            productNameText.setText(sale.getName());
            amountText.setText(
                    getActivity().getString(R.string.custom_text_cart_order_infor_amount, sale.getQuantity()));

            // 顯示單件商品 = 原價乘數量
            UiUtils.setPrice(
                    salePriceText,
                    Integer.parseInt(sale.getPrice()) * Integer.parseInt(sale.getQuantity()));

            specText.setText(
                    getActivity().getString(R.string.custom_text_cart_order_infor_spec, sale.getSpec().getName()));

            if (sale.getCouponDiscount() != null && !TextUtils.isEmpty(sale.getCouponDiscount())) {
                couponDiscountText.setVisibility(View.VISIBLE);
                couponDiscountText.setText(
                        getActivity().getString(R.string.custom_text_cart_order_infor_coupon_discount, sale.getCouponDiscount()));
            } else {
                couponDiscountText.setVisibility(View.GONE);
            }

            // Every row except the last gets a divider.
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

        private void showPriceSections() {
            detailSectionLayout.setVisibility(View.VISIBLE);
            priceSectionLayout.setVisibility(View.VISIBLE);
            discountLayout.setVisibility(View.GONE);
            footerVoucherLayout.setVisibility(View.GONE);
            payableText.setVisibility(View.VISIBLE);
        }

        private void buildItems() {
            LinearLayout rowLayout;
            LayoutInflater inflater = LayoutInflater.from(getActivity());

            cartItemsContainer.removeAllViews();

            // bindViews rebinds the row fields to each new row, so the fields only ever point at
            // the last row built.
            for (int i = 0; i < hasSalesCount(); i++) {
                rowLayout = (LinearLayout) inflater.inflate(
                        R.layout.component_cart_order_details, null);

                bindViews(rowLayout);
                bindSale(rowLayout, i);
                showValuables(i);
                showGifts(i);
                showFittings(i);
                cartItemsContainer.addView(rowLayout);
            }
        }

        private void showDiscount(int discount) {
            UiUtils.setPrice(footerVoucherText, discount);
            UiUtils.setPrice(payableText, calcPayable(discount));
        }

        private int calcPayable(int discount) {
            int salePrice = Integer.parseInt(cartItems.getSummary().getTotalPrice());
            int discountPrice = Integer.parseInt(cartItems.getSummary().getDiscountPrice());
            // payableAmount is written here as a side effect, and the purchase check and voucher
            // reset both read it. For example, a total of 1200, a discount of 200 and a voucher of
            // 100 leave 900 payable.
            payableAmount = salePrice - discountPrice - discount;
            return payableAmount;
        }

        private void showTotals() {
            int salePrice = Integer.parseInt(cartItems.getSummary().getTotalPrice());
            int discountPrice = Integer.parseInt(cartItems.getSummary().getDiscountPrice());

            UiUtils.setPrice(totalPriceText, salePrice);

            // 有無折扣價格
            if (discountPrice != 0) {
                discountLayout.setVisibility(View.VISIBLE);
                UiUtils.setPrice(CartOrderFragment.this.discountText, discountPrice);
            } else {
                discountLayout.setVisibility(View.GONE);
            }

            UiUtils.setPrice(payableText, calcPayable(0));
        }

        private void applyVoucher(int subTotal, GetVoucherData voucherData) {
            VoucherData data;

            // An empty or "0" available amount hides the voucher UI entirely.
            if (TextUtils.isEmpty(voucherData.getAvailableAmount()) || voucherData.getAvailableAmount().equals("0")) {
                // 無優惠券可使用
                voucherParent.setVisibility(View.GONE);
                footerVoucherLayout.setVisibility(View.GONE);
            } else {
                data = new VoucherData();
                data.setOrderAmount(Integer.toString(subTotal));
                data.setAvailableAmount(voucherData.getAvailableAmount());

                // The voucher line starts at zero discount, which also resets payableAmount to the
                // undiscounted value.
                showDiscount(0);

                voucherParent.setVisibility(View.VISIBLE);
                footerVoucherLayout.setVisibility(View.VISIBLE);
                voucherParent.setTag(data);
                voucherParent.setOnClickListener(sectionClickListener);
            }
        }

        private void showValuables(int position) {
            List<GetCartItems.CartProducts> valuables = sales.get(position).getValuables();

            if (valuables != null && valuables.size() != 0) {
                valuablesContainer.setVisibility(View.VISIBLE);
                valuablesAdapter = new CartValuablesAdapter2(getActivity());
                valuablesAdapter.clear();
                valuablesAdapter.addItems(valuables);
                valuablesList.setAdapter(valuablesAdapter);
                UiUtils.setListViewHeightToContent(valuablesAdapter, valuablesList);
            } else {
                valuablesContainer.setVisibility(View.GONE);
            }
        }

        private void showGifts(int position) {
            List<String> gifts = sales.get(position).getGifts();
            if (gifts != null && gifts.size() != 0) {
                // Unlike valuables, the gift container is never set visible here; it relies on the
                // layout's default visibility.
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
            List<String> fittings = sales.get(position).getFittings();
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

        private void hideSections() {
            detailSectionLayout.setVisibility(View.GONE);
            cartItemsContainer.removeAllViews();
        }

        private void render() {
            if (hasSales()) {
                showPriceSections();
                buildItems();
                // The voucher query is asynchronous, so showTotals runs first and applyVoucher
                // later recalculates the payable amount.
                updateVoucherDiscount();
                showTotals();
            } else {
                hideSections();
            }
        }

        // 折扣後金額不為 0 時查詢可用的優惠券折抵
        private void updateVoucherDiscount() {
            int salePrice = Integer.parseInt(cartItems.getSummary().getTotalPrice());
            int discountPrice = Integer.parseInt(cartItems.getSummary().getDiscountPrice());
            // A zero subtotal after discounts has nothing to discount, so no request is sent. The
            // request uses the first sale's id and quantity only.
            if ((salePrice - discountPrice) == 0) {
                voucherParent.setVisibility(View.GONE);
                footerVoucherLayout.setVisibility(View.GONE);
            } else {
                voucherParent.setVisibility(View.VISIBLE);
                footerVoucherLayout.setVisibility(View.VISIBLE);

                loadVoucherDiscount((salePrice - discountPrice),
                        cartItems.getSales().get(0).getSaleId(),
                        cartItems.getSales().get(0).getQuantity());
            }
        }
    }

    @Override
    protected void onTransactionResult(final GetOrderTransactionResult transactionResult) {
        switch (transactionResult.getStatus()) {
            case "success": {
                handleSuccess(transactionResult);
                break;
            }
            case "processing": {
                // 處理中，8 秒後再查詢交易結果
                final Handler handler = new Handler(Looper.getMainLooper());

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        queryTransaction(transactionResult.getOrderNo());
                    }
                }, 8000);
                break;
            }
            case "fail": {
                showFailDialog();
                break;
            }
        }
    }

    @Override
    public void onCreditCardInput(String value, Dialog dialog) {
        // 輸入卡片資料後送出訂單
        dialog.cancel();
        postOrder(value);
    }

    @Override
    protected void onCartItemsLoaded(GetCartItems cartItems) {
        itemsView.setCartItems(cartItems);
        itemsView.setSales(cartItems.getSales());
        itemsView.render();
    }

    @Override
    protected void onOrderSuccess(GetOrderTransactionResult transactionResult) {
        // The dialog to close follows the payment kind at submit time. paymentMethod must still be
        // set here, because the voucher reset sets it to null.
        if (!paymentMethod.isCreditCard()) {
            atmFinishDialog.close();
        } else {
            creditFinishDialog.close();
        }

        FacebookAnalytics.logPaymentInfo(getActivity(),
                ProductInfoMapper.buildPaymentInfo(getActivity(), paymentMethod, invoice, true));

        FacebookAnalytics.logPurchase(getActivity(),
                Double.valueOf(itemsView.cartItems.getSummary().getFinalPrice()), Currency.getInstance(Locale.TAIWAN),
                ProductInfoMapper.toCartSaleInfoList(itemsView.cartItems.getSales()),
                transactionResult.getOrderNo());


        // 進入完成訂單畫面，清空購物車
        Intent intent = new Intent(getActivity(), CartFinishActivity.class);

        intent.putExtra("TYPE", invoice.getType());
        intent.putExtra("CONTENT1", transactionResult.getOrderNo());
        intent.putExtra("TEXT", paymentMethod.getPayment().getId());
        startActivity(intent);

        // The cart is cleared and this screen closed after the finish screen is started, so Back
        // does not return to a submitted order.
        cartHelper.clearCart();
        getActivity().finish();
    }

    @Override
    protected void showFailDialog() {
        // ATM and credit-card failures use separate dialogs. Both offer a path home that finishes
        // this activity.
        if (!paymentMethod.isCreditCard()) {
            // 顯示 ATM 失敗對話框
            atmFinishDialog.close();
            atmFailDialog.show(new DialogListener() {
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
        } else {
            // 顯示信用卡結帳失敗對話框
            creditFinishDialog.close();
            creditFailDialog.show(new DialogListener() {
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

        saveQuicklyPayLayout = (ViewGroup) parentView.findViewById(R.id.layout_check_is_save_quickly_pay_data);
        saveQuicklyPayCheck = (CheckBox) parentView.findViewById(R.id.check_is_save_quickly_pay_data);
        saveQuicklyPayText = (TextView) parentView.findViewById(R.id.text_is_save_quickly_pay_data);
        purchaseLayout = (ViewGroup) parentView.findViewById(R.id.layout_cart_purchase);
    }

    @Override
    protected void initListeners() {
        super.initListeners();

        paymentMethodLayout.setOnClickListener(sectionClickListener);
        payerInfoLayout.setOnClickListener(sectionClickListener);
        recipientLayout.setOnClickListener(sectionClickListener);

        purchaseLayout.setOnClickListener(purchaseClickListener);
    }

    @Override
    protected void loadData() {
        super.loadData();
        saveQuicklyPayText.setText(getString(R.string.custom_text_cart_order_infor_quickly_pay_shipment_content));
        // When the cart has not loaded yet, sales is null and render only hides the detail
        // section.
        itemsView.render();
    }

    private void initHelpers() {
        resultHandler = new IntentResultHandler();
        // The helpers are created in onAttach, before onCreateView, because loadData calls
        // itemsView.render.
        itemsView = new CartItemsView();
        paymentInfoListener = new PaymentStepHandler();
        // The callback is registered statically on CreditCardCodeDialog, so the most recently
        // attached fragment receives input.
        CreditCardCodeDialog.setInputCallback(this);
    }

    private boolean isOrderComplete() {
        // All four parts are required. Note and voucher are optional, and postOrder dereferences
        // payer, recipient and invoice without further null checks.
        if (paymentMethod == null || payer == null || recipient == null || invoice == null) {
            UiUtils.showToast(getActivity(), "資料請填寫完整!");
            return false;
        } else {
            return true;
        }
    }

    private void loadVoucherDiscount(final int subTotal, String productNo, String productNum) {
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
        voucherRequest.send(getActivity());
    }

    private void postOrder(String creditCardValue) {
        JSONBeanPostOrder jsonBeanPostOrder = new JSONBeanPostOrder();
        JSONBeanPostOrder.OrderItem item;
        JSONBeanPostOrder.CreditDate creditDate;
        JSONBeanPostOrder.OrderPhone phone;
        JSONBeanPostOrder.OrderAddress orderAddress;
        JSONBeanPostOrder.ShippingPhone shippingPhone;
        JSONBeanPostOrder.ShippingAddress shippingAddress;
        JSONBeanPostOrder.Invoice invoiceObj;

        // This check stays even though the purchase button checks first. It also guards the call
        // from onCreditCardInput, which arrives after the dialog closes.
        if (isOrderComplete()) {
            // Only the first sale's id is sent, so the order covers a single sale even when the
            // cart lists more.
            jsonBeanPostOrder.setSaleId(itemsView.cartItems.getSales().get(0).getSaleId());

            jsonBeanPostOrder.setSaveQuicklyPay(saveQuicklyPayCheck.isChecked());

            if (!TextUtils.isEmpty(voucherNo))
                jsonBeanPostOrder.setVoucherNo(voucherNo);

            // 付款方式
            jsonBeanPostOrder.setPaymentType(paymentMethod.getPayment().getId());

            if (paymentMethod.isCreditCard()) {
                // 信用卡付款時一併送出付款人與卡片資料
                if (payer != null) {
                    // This cast assumes the payer data was stored as PayerCreditCardResultData.
                    // syncPayer and savePayerCreditCard build that type whenever the payment id is
                    // a credit-card id.
                    DeliveringPayerResultData.PayerCreditCardResultData data = (DeliveringPayerResultData.PayerCreditCardResultData) payer.getData();
                    // The birthday is sent as year-month-day joined by hyphens, e.g. "1990-5-3".
                    // The parts are not zero-padded here.
                    jsonBeanPostOrder.setBirthday(data.getBirthYear() + "-" + data.getBirthMonth() + "-" + data.getBirthDay());
                    jsonBeanPostOrder.setIdNumber(data.getIdNumber());

                    jsonBeanPostOrder.setCardNumber(paymentMethod.getCreditCardInfo().getCardNumber());

                    creditDate = new JSONBeanPostOrder.CreditDate();
                    creditDate.setMonth(paymentMethod.getCreditCardInfo().getExpiryMonth());
                    creditDate.setYear(paymentMethod.getCreditCardInfo().getExpiryYear());
                    jsonBeanPostOrder.setCreditDate(creditDate);

                    // 未傳入輸入值時使用已儲存的值
                    if (TextUtils.isEmpty(creditCardValue))
                        jsonBeanPostOrder.setSecurityCode(paymentMethod.getCreditCardInfo().getSecurityCode());
                    else
                        jsonBeanPostOrder.setSecurityCode(creditCardValue);
                }
                // This is sent for every credit-card payment, even when payer is null and no card
                // fields were set above.
                jsonBeanPostOrder.setSaveCard(Boolean.toString(paymentMethod.getCreditCardInfo().isSaved()));
            }

            // orderPhone
            phone = new JSONBeanPostOrder.OrderPhone();
            phone.setAreaCode(payer.getData().getPhoneAreaCode());
            phone.setNumber(payer.getData().getPhoneNumber());
            phone.setExtension(payer.getData().getPhoneExtension());

            jsonBeanPostOrder.setName(payer.getData().getName());
            jsonBeanPostOrder.setEmail(payer.getData().getEmail());
            jsonBeanPostOrder.setMobile(payer.getData().getMobile());
            jsonBeanPostOrder.setPhone(phone);

            // orderAddress
            orderAddress = new JSONBeanPostOrder.OrderAddress();
            orderAddress.setCity(payer.getData().getCity());
            orderAddress.setDistrict(payer.getData().getDistrict());
            orderAddress.setZipCode(payer.getData().getZipCode());
            orderAddress.setStreet(payer.getData().getStreet());

            jsonBeanPostOrder.setAddress(orderAddress);
            jsonBeanPostOrder.setSameAsPayer(recipient.isSameAsPayer());
            jsonBeanPostOrder.setRecipientName(recipient.getRecipient().getName());
            jsonBeanPostOrder.setRecipientEmail(recipient.getRecipient().getEmail());

            shippingPhone = new JSONBeanPostOrder.ShippingPhone();
            shippingPhone.setAreaCode(recipient.getRecipient().getPhone().getAreaCode());
            shippingPhone.setNumber(recipient.getRecipient().getPhone().getNumber());
            shippingPhone.setExtension(recipient.getRecipient().getPhone().getExtension());

            jsonBeanPostOrder.setShippingPhone(shippingPhone);
            jsonBeanPostOrder.setRecipientMobile(recipient.getRecipient().getMobile());

            shippingAddress = new JSONBeanPostOrder.ShippingAddress();
            shippingAddress.setCity(recipient.getRecipient().getAddress().getCity());
            shippingAddress.setDistrict(recipient.getRecipient().getAddress().getDistrict());
            shippingAddress.setZipCode(recipient.getRecipient().getAddress().getZipCode());
            shippingAddress.setStreet(recipient.getRecipient().getAddress().getStreet());

            jsonBeanPostOrder.setShippingAddress(shippingAddress);
            invoiceObj = new JSONBeanPostOrder.Invoice();

            // The invoice type selects which data subclass is cast. It must match the class
            // created by saveBaseInvoice, saveNatureInvoice, saveMobileInvoice or savePaperInvoice
            // for that type. Any other type sends an invoice object with no type set.
            switch (invoice.getType()) {
                case -1:
                case 0: {
                    invoiceObj.setType(Integer.toString(invoice.getType()));
                    break;
                }
                case 1: {
                    DeliveringInvoiceResultData.NatureInvoiceData data = (DeliveringInvoiceResultData.NatureInvoiceData) invoice.getData();
                    invoiceObj.setType(Integer.toString(invoice.getType()));
                    invoiceObj.setCarrierNumber(data.getCarrierNumber());
                    invoiceObj.setNatureCarrierSaved(data.isSaved());
                    break;
                }
                case 2: {
                    DeliveringInvoiceResultData.MobileInvoiceData data = (DeliveringInvoiceResultData.MobileInvoiceData) invoice.getData();
                    invoiceObj.setType(Integer.toString(invoice.getType()));
                    invoiceObj.setCarrierNumber(data.getCarrierNumber());
                    invoiceObj.setMobileCarrierSaved(data.isSaved());
                    break;
                }
                case 3: {
                    invoiceObj.setType(Integer.toString(invoice.getType()));
                    break;
                }
                // Type 4 sends the paper fields with no tax id, matching savePaperInvoice, which
                // blanks the tax id for index 4.
                case 4: {
                    DeliveringInvoiceResultData.PaperInvoiceData data = (DeliveringInvoiceResultData.PaperInvoiceData) invoice.getData();
                    invoiceObj.setType(Integer.toString(4));
                    invoiceObj.setPaperName(data.getCompanyName());
                    invoiceObj.setPaperCity(data.getCity());
                    invoiceObj.setPaperDistrict(data.getDistrict());
                    invoiceObj.setPaperZipCode(data.getZipCode());
                    invoiceObj.setPaperStreet(data.getStreet());
                    break;
                }
                case 5: {
                    DeliveringInvoiceResultData.PaperInvoiceData data = (DeliveringInvoiceResultData.PaperInvoiceData) invoice.getData();
                    invoiceObj.setType(Integer.toString(5));
                    invoiceObj.setCompanyTaxId(data.getTaxId());
                    invoiceObj.setCompanyName(data.getCompanyName());
                    invoiceObj.setCompanyCity(data.getCity());
                    invoiceObj.setCompanyDistrict(data.getDistrict());
                    invoiceObj.setCompanyZipCode(data.getZipCode());
                    invoiceObj.setCompanyStreet(data.getStreet());
                    break;
                }
            }

            // 加入備註
            if (note != null) {
                JSONBeanPostOrder.OrderComment orderComment = new JSONBeanPostOrder.OrderComment();
                orderComment.setTitle(note.getTitle());

                List<JSONBeanPostOrder.OrderItem> items = new ArrayList<JSONBeanPostOrder.OrderItem>();
                // Each note item becomes one name/value pair in the order comment, in the note's
                // own order.
                for (DeliveringNoteResultData.NoteItem noteItem : note.getItems()) {
                    item = new JSONBeanPostOrder.OrderItem();
                    item.setName(noteItem.getName());
                    item.setValue(noteItem.getValue());
                    items.add(item);
                }

                orderComment.setItems(items);
                jsonBeanPostOrder.setComment(orderComment);
            }
            // The invoice object is attached after the comment, so the JSON is built only once
            // every part is set.
            jsonBeanPostOrder.setInvoice(invoiceObj);

            // 送出訂單
            submitOrder(jsonBeanPostOrder.toJson());
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initHelpers();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View parentView = inflater.inflate(
                getLayoutId(), container, false);

        initViews(parentView);
        loadData();
        initListeners();
        registerEvents();
        return parentView;
    }

    @Override
    public void onStop() {
        super.onStop();
        // This cancels a pending voucher request so its result does not touch views after the
        // fragment stops.
        if (voucherRequest != null)
            voucherRequest.cancel();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Dispatch is keyed on resultCode, not requestCode, so the result codes the launched
        // screens return (7002, 7004, 7008, 7010, 7012, 7018) pick the handler. The request codes
        // 7001, 7003, 7011 and 7017 used when launching never reach the switch.
        resultHandler.handleResult(resultCode, data);
    }
}
