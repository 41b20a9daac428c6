/*
 * Builds a checkout form for one payment flow as a subclass that binds its own buyer fields and
 * fills the hooks that the base class declares. onCreateView inflates the layout, assigns the
 * buyer, shipping, invoice and comment views (most of them inherited fields), wires listeners, and
 * starts two API loaders. loadMemberInfor copies a loaded PaymentInfor into the buyer fields.
 * obtainEachSubClassFieldValue reads trimmed input into result fields, which
 * checkEachSubClassFieldFormat then validates and toJSONOrder packs into the order, so those two
 * must run only after it.
 */
package com.teltatro.friday.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.teltatro.friday.R;
import com.teltatro.friday.bean.JSONOrder;
import com.teltatro.friday.bean.PaymentInfor;
import com.teltatro.friday.handler.ZipAddressHandler;
import com.teltatro.friday.loader.ApiLoaderCallback;
import com.teltatro.friday.util.ValueUtil;
import com.teltatro.friday.util.ViewUtil;
import com.teltatro.friday.view.softkeyboard.KeyboardAwareRelativeLayout;

/**
 * Only the buyer widgets and the buyer zip handler are declared here; every other view, result
 * field and handler it uses is inherited.
 */
public class PurchaseCheckOutATMFragment extends BasePurchaseFlowFragment {

    // edit text area
    private EditText nameEdit, emailEdit, mobileEdit, phoneAreaEdit, phoneEdit, phoneExtEdit;
    /**
     * These buttons only display the chosen city and area; the actual selection is held by
     * buyerZipAddressHandler once setHanlderData links them.
     */
    private Button buyerCityButton, buyerAreaButton;
    private EditText addressEdit;

    // data
    private ZipAddressHandler buyerZipAddressHandler;

    /**
     * The handler is built here, not in onCreateView, because onCreate runs first and
     * setHanlderData and loadMemberInfor both dereference it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // find out zipcode
        buyerZipAddressHandler = new ZipAddressHandler(ValueUtil.obtainZipcode(getActivity()));
    }

    /**
     * Every findViewById must finish before the handler setup and listener calls below, since
     * those receive the found views and would get null otherwise.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // view
        View contentView = inflater.inflate(R.layout.checkout_major_atm, null);
        // progress, backImage and buyLayout are not declared in this class, so these assignments
        // fill inherited fields that the base class can use.
        progress = (ProgressBar) contentView.findViewById(R.id.progress_loading);
        backImage = (ImageView) contentView.findViewById(R.id.imgbtn_bar_back_home);
        buyLayout = (ViewGroup) contentView.findViewById(R.id.layout_checkout_buy);
        // major layout
        purchaseRootLayout = (KeyboardAwareRelativeLayout) contentView.findViewById(R.id.layout_purchase_atm_root);
        // information area
        nameEdit = (EditText) contentView.findViewById(R.id.edit_name);
        emailEdit = (EditText) contentView.findViewById(R.id.edit_email);
        mobileEdit = (EditText) contentView.findViewById(R.id.edit_mobile);
        phoneAreaEdit = (EditText) contentView.findViewById(R.id.edit_phone_area);
        phoneEdit = (EditText) contentView.findViewById(R.id.edit_phone);
        phoneExtEdit = (EditText) contentView.findViewById(R.id.edit_phone_ext);
        buyerCityButton = (Button) contentView.findViewById(R.id.button_city);
        buyerAreaButton = (Button) contentView.findViewById(R.id.button_area);
        addressEdit = (EditText) contentView.findViewById(R.id.edit_address);
        // receptor area
        receptorInforLayout = (ViewGroup) contentView.findViewById(R.id.layout_checkout_receptor_infor);
        receptorInforCehckBox = (CheckBox) contentView.findViewById(R.id.checkbox_receptor_infor);
        // receptor information
        receptorInforCehckBox.setChecked(true);
        receptorDataLayout = (ViewGroup) contentView.findViewById(R.id.layout_receptor_data);
        shippingNameEdit = (EditText) contentView.findViewById(R.id.edit_shipping_name);
        shippingEmailEdit = (EditText) contentView.findViewById(R.id.edit_shipping_email);
        shippingMobileEdit = (EditText) contentView.findViewById(R.id.edit_shipping_mobile);
        shippingPhoneAreaEdit = (EditText) contentView.findViewById(R.id.edit_shipping_phone_area);
        shippingPhoneEdit = (EditText) contentView.findViewById(R.id.edit_shipping_phone);
        shippingPhoneExtEdit = (EditText) contentView.findViewById(R.id.edit_shipping_phone_ext);
        shippingAddressCountryButton = (Button) contentView.findViewById(R.id.button_edit_city);
        shippingAddressAreaButton = (Button) contentView.findViewById(R.id.button_edit_area);
        shippingAddressEdit = (EditText) contentView.findViewById(R.id.edit_receptor_address);
        // invoice area
        invoiceInforContentText = (TextView) contentView.findViewById(R.id.text_invoice_infor_content);
        invoiceLayout = (ViewGroup) contentView.findViewById(R.id.layout_major_checkout_invoice);
        invoiceFridayContentLayout = (ViewGroup) contentView.findViewById(R.id.layout_invoice_friday_content);
        invoiceMobileContentLayout = (ViewGroup) contentView.findViewById(R.id.layout_invoice_mobile_content);
        invoiceNaturalContentLayout = (ViewGroup) contentView.findViewById(R.id.layout_invoice_natural_content);
        invoiceDonationContentLayout = (ViewGroup) contentView.findViewById(R.id.layout_invoice_donation_content);
        invoiceTwoFormatContentLayout = (ViewGroup) contentView.findViewById(R.id.layout_invoice_two_content);
        invoiceThreeFormatContentLayout = (ViewGroup) contentView.findViewById(R.id.layout_invoice_three_content);
        // carrier & donation invoice edit area
        carrierIdEdit = (EditText) contentView.findViewById(R.id.edit_carrier);
        carrierIdNatureEdit = (EditText) contentView.findViewById(R.id.edit_nature_carrier);
        loveCodeEdit = (EditText) contentView.findViewById(R.id.edit_love_code);
        // general invoice edit area
        twoReceiptBuyerEdit = (EditText) contentView.findViewById(R.id.edit_two_receipt_buyer);
        twoReceiptCityButton = (Button) contentView.findViewById(R.id.button_two_receipt_city);
        twoReceiptDistButton = (Button) contentView.findViewById(R.id.button_two_receipt_area);
        twoReceiptAddressEdit = (EditText) contentView.findViewById(R.id.edit_two_receipt_address);
        // full value type invoice edit area
        identifierEdit = (EditText) contentView.findViewById(R.id.edit_identifier);
        threeReceiptBuyerEdit = (EditText) contentView.findViewById(R.id.edit_three_receipt_buyer);
        threeReceiptCityButton = (Button) contentView.findViewById(R.id.button_three_receipt_city);
        threeReceiptDistButton = (Button) contentView.findViewById(R.id.button_three_receipt_area);
        threeReceiptAddressEdit = (EditText) contentView.findViewById(R.id.edit_three_receipt_address);
        // order comment edit area
        orderCommentEdit = (EditText) contentView.findViewById(R.id.edit_order_comment);

        // edit text handler
        setEditTextHandler();
        // OnClick hanlder
        setHanlderData();

        // set listener ====================================
        backImage.setOnClickListener(onBackClickListener);
        buyLayout.setOnClickListener(onCheckOutClickListener);
        buyerCityButton.setOnClickListener(onBuyerCityClickListener);
        buyerAreaButton.setOnClickListener(onBuyerAreaClickListener);
        // receptor area
        receptorDataLayout.setOnClickListener(onReceptorDataClickListener);
        receptorInforCehckBox.setOnCheckedChangeListener(onReceptorInforCheckedChangeListener);
        shippingAddressCountryButton.setOnClickListener(onShippingCityClickListener);
        shippingAddressAreaButton.setOnClickListener(onShippingAreaClickListener);
        // invoice area
        invoiceLayout.setOnClickListener(onCheckInvoiceClickListener);
        twoReceiptCityButton.setOnClickListener(onInvoiceTwoTypeCityClickListener);
        twoReceiptDistButton.setOnClickListener(onInvoiceTwoTypeAreaClickListener);
        threeReceiptCityButton.setOnClickListener(onInvoiceThreeTypeCityClickListener);
        threeReceiptDistButton.setOnClickListener(onInvoiceThreeTypeAreaClickListener);
        purchaseRootLayout.setOnKeyboardHiddenListener(mRootLayoutOnKeyboardHiddenListener);
        // set listener end ================================

        // get address & payment information
        ApiLoaderCallback.startApiLoader(getActivity(), getAddressCallback);
        ApiLoaderCallback.startApiLoader(getActivity(), getPaymentInforCallback);

        return contentView;
    }

    @Override
    protected void loadMemberInfor(PaymentInfor data) {
        // Overwrites whatever is in the buyer fields. It expects data, its phone and its address
        // to be non-null, because getPhone() and getAddress() are dereferenced without a check.
        nameEdit.setText(data.getName());
        emailEdit.setText(data.getEmail());
        mobileEdit.setText(data.getMobile());
        phoneAreaEdit.setText(data.getPhone().getPhoneArea());
        phoneEdit.setText(data.getPhone().getPhone());
        phoneExtEdit.setText(data.getPhone().getPhoneExt());
        // County and area go through the handler rather than straight to the buttons, so the
        // handler's selection and the button text are set by the same call.
        buyerZipAddressHandler.showDefaultValue(
                data.getAddress().getCounty(), data.getAddress().getArea());
        addressEdit.setText(data.getAddress().getAddress());
    }

    @Override
    protected void obtainEachSubClassFieldValue() {
        // information area
        nameEditResult = ViewUtil.getTrimText(nameEdit);
        emailEditResult = ViewUtil.getTrimText(emailEdit);
        mobileEditResult = ViewUtil.getTrimText(mobileEdit);
        phoneAreaEditResult = ViewUtil.getTrimText(phoneAreaEdit);
        phoneEditResult = ViewUtil.getTrimText(phoneEdit);
        phoneExtEditResult = ViewUtil.getTrimText(phoneExtEdit);
        // City comes from the button text, while area name and zip come from the handler's
        // selected data.
        cityButtonResult = ViewUtil.getTrimText(buyerCityButton);
        // Area and zip are assigned only when the handler has data with a non-null area; otherwise
        // areaButtonResult and areaCodeResult keep whatever they held before this call.
        if (buyerZipAddressHandler.getZipcodeData() != null &&
                buyerZipAddressHandler.getZipcodeData().getArea() != null) {
            areaButtonResult = buyerZipAddressHandler.getZipcodeData().getArea();
            areaCodeResult = buyerZipAddressHandler.getZipcodeData().getZip();
        }
        addressEditResult = ViewUtil.getTrimText(addressEdit);
    }

    @Override
    protected boolean checkEachSubClassFieldFormat() {
        // information area
        return textCheckHandler.checkNameFormatForRestrictingToEnglishLetter(nameEditResult) &&
                textCheckHandler.checkEMailFormat(emailEditResult) &&
                textCheckHandler.checkMobileFormat(mobileEditResult) &&
                textCheckHandler.checkPhoneAreaFormat(phoneAreaEditResult, phoneEditResult) &&
                // address area
                textCheckHandler.checkAddressZipFormat(cityButtonResult, areaButtonResult, areaCodeResult) &&
                textCheckHandler.checkAddressFormat(addressEditResult);
    }

    @Override
    protected JSONOrder toJSONOrder() {
        // cartIdResult, paymentMethodIdResult, voucherResult and couponSerialNoResult are
        // inherited results; the two int values are sent as decimal strings, for example a voucher
        // of 150 becomes "150".
        JSONOrder jsonOrder = new JSONOrder();

        jsonOrder.setCartId(cartIdResult);
        jsonOrder.setPaymentMethodId(Integer.toString(paymentMethodIdResult));
        jsonOrder.setVoucher(Integer.toString(voucherResult));
        jsonOrder.setCouponSerialNo(couponSerialNoResult);
        // information area
        jsonOrder.setName(nameEditResult);
        jsonOrder.setEmail(emailEditResult);
        jsonOrder.setMobile(mobileEditResult);
        // The same list builders are called with 0 in the buyer block and with 1 in the receptor
        // block below.
        jsonOrder.setPhoneList(toJSONPhonList(0));
        jsonOrder.setAddressList(toJSONAddressList(0));
        // receptor area
        jsonOrder.setPurchaserSame(receptorInforCehckBoxResult);
        jsonOrder.setShippingName(shippingNameEditResult);
        jsonOrder.setShippingEmail(shippingEMailEditResult);
        jsonOrder.setShippingPhone(toJSONPhonList(1));
        jsonOrder.setShippingMobile(shippingMobileEditResult);
        jsonOrder.setShippingAddress(toJSONAddressList(1));
        jsonOrder.setOrderComment(orderCommentEditResult);
        // invoice area
        jsonOrder.setInvoice(toJSONInvoice());

        return jsonOrder;
    }

    /**
     * Hint-text handling is attached to mobile, phone area, extension and address only; name,
     * email and phone go through none of these four calls.
     */
    private void setEditTextHandler() {
        // information area
        editTextFoucusChangeHandler.setEditTextTextChangedListener(mobileEdit,
                getResources().getString(R.string.text_checkout_information_hint_sender_mobile));
        editTextFoucusChangeHandler.setEditTextTextChangedListener(phoneAreaEdit,
                getResources().getString(R.string.text_checkout_information_hint_sender_phone_area));
        editTextFoucusChangeHandler.setEditTextTextChangedListener(phoneExtEdit,
                getResources().getString(R.string.text_checkout_information_hint_sender_phone_ext));
        editTextFoucusChangeHandler.setEditTextTextChangedListener(addressEdit,
                getResources().getString(R.string.text_checkout_information_sender_address_hint));
        // common invoice area
        setCommonInvoiceEditTextHandlerBehavior();
        // common EditText behavior
        setCommonEditTextHandlerBehavior();
    }

    /**
     * Binds all four zip handlers to their city and area buttons. setZipText is then called for
     * the buyer and both invoice handlers, not for the shipping handler.
     */
    private void setHanlderData() {
        buyerZipAddressHandler.setButtons(buyerCityButton, buyerAreaButton);
        shippingZipAddressHandler.setButtons(shippingAddressCountryButton, shippingAddressAreaButton);
        invoiceTwoTypeZipAddressHandler.setButtons(twoReceiptCityButton, twoReceiptDistButton);
        invoiceThreeTypeZipAddressHandler.setButtons(threeReceiptCityButton, threeReceiptDistButton);

        // 縣市鄉鎮細資料
        buyerZipAddressHandler.setZipText();
        invoiceTwoTypeZipAddressHandler.setZipText();
        invoiceThreeTypeZipAddressHandler.setZipText();
    }

    // buyer address button listener =========================================
    private View.OnClickListener onBuyerCityClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            buyerZipAddressHandler.showCityOptionDialog(getActivity());
        }
    };

    private View.OnClickListener onBuyerAreaClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The area picker opens only when the city button already shows text, so a tap with no
            // city chosen does nothing.
            if (!TextUtils.isEmpty(buyerCityButton.getText())) {
                buyerZipAddressHandler.showAreaOptionDialog(getActivity());
            }
        }
    };
}
