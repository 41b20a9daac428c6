/*
 * Runs the credit-card checkout screen. onCreate builds the picker and watcher helpers.
 * onCreateView inflates the layout, binds the buyer, card, receiver and invoice views (many into
 * fields inherited from BasePurchaseFlowFragment) and wires listeners. It then starts the address
 * and payment-info loaders. The overridden hooks share state through the "...Result" fields:
 * loadMemberInfor fills the form from a PaymentInfor, and obtainEachSubClassFieldValue copies
 * trimmed view text into the result fields. checkEachSubClassFieldFormat and toJSONOrder then read
 * those fields, so they see stale or default values unless the obtain step ran first.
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
import com.teltatro.friday.handler.CreditCardDateHandler;
import com.teltatro.friday.handler.CreditEditTextWatcherHandler;
import com.teltatro.friday.handler.DateHandler;
import com.teltatro.friday.handler.ZipAddressHandler;
import com.teltatro.friday.loader.ApiLoaderCallback;
import com.teltatro.friday.util.ValueUtil;
import com.teltatro.friday.util.ViewUtil;
import com.teltatro.friday.view.softkeyboard.KeyboardAwareRelativeLayout;

/**
 * Covers only the purchaser and credit-card parts of the form. Receiver, invoice, progress and
 * buy-button views, their handlers and their result fields come from the base class, and this
 * class only binds them to its own layout ids.
 */
public class PurchaseCheckOutCreditCardFragment extends BasePurchaseFlowFragment {

    /**
     * Purchaser views, assigned in onCreateView. They are null until the view is created, so every
     * method and listener that touches them assumes onCreateView has already run.
     */
    private EditText nameEdit;
    private EditText idNoEdit;
    private Button birthYearButton;
    private Button birthMonthButton;
    private Button birthDateButton;
    private EditText emailEdit;
    private EditText mobileEdit;
    private EditText phoneAreaEdit;
    private EditText phoneEdit;
    private EditText phoneExtEdit;
    private Button buyerCityButton;
    private Button buyerAreaButton;
    private EditText addressEdit;
    /**
     * The card number is entered in four separate EditTexts, read and checked as parts and also
     * joined into one string. Expiry month and year are Buttons filled by a picker dialog rather
     * than typed.
     */
    private EditText creditCodeFirstEdit;
    private EditText creditCodeSecondEdit;
    private EditText creditCodeThirdEdit;
    private EditText creditCodeForthEdit;
    private Button creditMonthButton;
    private Button creditYearButton;
    private EditText creditPinEdit;

    /**
     * Helpers created once in onCreate and attached to their buttons or EditTexts in
     * setHanlderData. Picks made in their dialogs are written into those bound views, and the zip
     * data is read back in obtainEachSubClassFieldValue.
     */
    private DateHandler dateHandler;
    private ZipAddressHandler buyerZipAddressHandler;
    private CreditCardDateHandler creditCardDateHandler;
    private CreditEditTextWatcherHandler creditEditTextWatcherHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The super call runs first so the base class can set up its shared helpers, such as the
        // shipping and invoice zip handlers used later in setHanlderData.
        super.onCreate(savedInstanceState);

        this.dateHandler = new DateHandler();
        // The buyer zip handler is seeded with the zip-code data that ValueUtil loads for the
        // hosting activity. The activity is attached by onCreate, so getActivity is usable here.
        this.buyerZipAddressHandler = new ZipAddressHandler(ValueUtil.obtainZipcode(getActivity()));
        this.creditCardDateHandler = new CreditCardDateHandler();
        this.creditEditTextWatcherHandler = new CreditEditTextWatcherHandler();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent and without attaching, so the fragment framework adds the
        // returned view itself. Any layout parameters on the layout root are not applied.
        View contentView = inflater.inflate(R.layout.checkout_major_credit_card, null);

        // These four views fill inherited fields that the base class drives: the loading
        // indicator, the back button, the buy area and the keyboard-aware root.
        this.progress = (ProgressBar) contentView.findViewById(R.id.progress_loading);
        this.backImage = (ImageView) contentView.findViewById(R.id.imgbtn_bar_back_home);
        this.buyLayout = (ViewGroup) contentView.findViewById(R.id.layout_checkout_buy);
        this.purchaseRootLayout = (KeyboardAwareRelativeLayout) contentView.findViewById(R.id.layout_purchase_credit_card_root);

        nameEdit = (EditText) contentView.findViewById(R.id.edit_name);
        idNoEdit = (EditText) contentView.findViewById(R.id.edit_id_number);
        birthYearButton = (Button) contentView.findViewById(R.id.button_birth_year);
        birthMonthButton = (Button) contentView.findViewById(R.id.button_birth_month);
        birthDateButton = (Button) contentView.findViewById(R.id.button_birth_date);
        emailEdit = (EditText) contentView.findViewById(R.id.edit_email);

        mobileEdit = (EditText) contentView.findViewById(R.id.edit_mobile);
        phoneAreaEdit = (EditText) contentView.findViewById(R.id.edit_phone_area);
        phoneEdit = (EditText) contentView.findViewById(R.id.edit_phone);
        phoneExtEdit = (EditText) contentView.findViewById(R.id.edit_phone_ext);
        buyerCityButton = (Button) contentView.findViewById(R.id.button_city);
        buyerAreaButton = (Button) contentView.findViewById(R.id.button_area);

        addressEdit = (EditText) contentView.findViewById(R.id.edit_address);
        creditCodeFirstEdit = (EditText) contentView.findViewById(R.id.edit_credicode_first);
        creditCodeSecondEdit = (EditText) contentView.findViewById(R.id.edit_credicode_second);
        creditCodeThirdEdit = (EditText) contentView.findViewById(R.id.edit_credicode_third);
        creditCodeForthEdit = (EditText) contentView.findViewById(R.id.edit_credicode_forth);
        creditMonthButton = (Button) contentView.findViewById(R.id.edit_credite_month);
        creditYearButton = (Button) contentView.findViewById(R.id.edit_credite_year);
        creditPinEdit = (EditText) contentView.findViewById(R.id.edit_credit_pin);


        // The PIN field is looked up again. It sets the same view that was already assigned a few
        // lines above.
        this.creditPinEdit = (EditText) contentView.findViewById(R.id.edit_credit_pin);
        this.receptorInforLayout = (ViewGroup) contentView.findViewById(R.id.layout_checkout_receptor_infor);
        this.receptorInforCehckBox = (CheckBox) contentView.findViewById(R.id.checkbox_receptor_infor);
        // Receiver data defaults to "same as purchaser". Checking the box before its listener is
        // attached at the end of this method means the listener is not called for this initial
        // state.
        this.receptorInforCehckBox.setChecked(true);
        this.receptorDataLayout = (ViewGroup) contentView.findViewById(R.id.layout_receptor_data);
        this.shippingNameEdit = (EditText) contentView.findViewById(R.id.edit_shipping_name);
        this.shippingEmailEdit = (EditText) contentView.findViewById(R.id.edit_shipping_email);
        this.shippingPhoneAreaEdit = (EditText) contentView.findViewById(R.id.edit_shipping_phone_area);
        this.shippingPhoneEdit = (EditText) contentView.findViewById(R.id.edit_shipping_phone);
        this.shippingPhoneExtEdit = (EditText) contentView.findViewById(R.id.edit_shipping_phone_ext);
        this.shippingMobileEdit = (EditText) contentView.findViewById(R.id.edit_shipping_mobile);
        this.shippingAddressCountryButton = (Button) contentView.findViewById(R.id.button_edit_city);
        this.shippingAddressAreaButton = (Button) contentView.findViewById(R.id.button_edit_area);
        this.shippingAddressEdit = (EditText) contentView.findViewById(R.id.edit_receptor_address);
        this.invoiceInforContentText = (TextView) contentView.findViewById(R.id.text_invoice_infor_content);
        this.invoiceLayout = (ViewGroup) contentView.findViewById(R.id.layout_major_checkout_invoice);
        this.invoiceFridayContentLayout = (ViewGroup) contentView.findViewById(R.id.layout_invoice_friday_content);
        this.invoiceMobileContentLayout = (ViewGroup) contentView.findViewById(R.id.layout_invoice_mobile_content);
        this.invoiceNaturalContentLayout = (ViewGroup) contentView.findViewById(R.id.layout_invoice_natural_content);
        this.invoiceDonationContentLayout = (ViewGroup) contentView.findViewById(R.id.layout_invoice_donation_content);
        this.invoiceTwoFormatContentLayout = (ViewGroup) contentView.findViewById(R.id.layout_invoice_two_content);
        this.invoiceThreeFormatContentLayout = (ViewGroup) contentView.findViewById(R.id.layout_invoice_three_content);
        this.carrierIdEdit = (EditText) contentView.findViewById(R.id.edit_carrier);
        this.carrierIdNatureEdit = (EditText) contentView.findViewById(R.id.edit_nature_carrier);
        this.loveCodeEdit = (EditText) contentView.findViewById(R.id.edit_love_code);
        this.twoReceiptBuyerEdit = (EditText) contentView.findViewById(R.id.edit_two_receipt_buyer);
        this.twoReceiptCityButton = (Button) contentView.findViewById(R.id.button_two_receipt_city);
        this.twoReceiptDistButton = (Button) contentView.findViewById(R.id.button_two_receipt_area);
        this.twoReceiptAddressEdit = (EditText) contentView.findViewById(R.id.edit_two_receipt_address);
        this.identifierEdit = (EditText) contentView.findViewById(R.id.edit_identifier);
        this.threeReceiptBuyerEdit = (EditText) contentView.findViewById(R.id.edit_three_receipt_buyer);
        this.threeReceiptCityButton = (Button) contentView.findViewById(R.id.button_three_receipt_city);
        this.threeReceiptDistButton = (Button) contentView.findViewById(R.id.button_three_receipt_area);
        this.threeReceiptAddressEdit = (EditText) contentView.findViewById(R.id.edit_three_receipt_address);
        this.orderCommentEdit = (EditText) contentView.findViewById(R.id.edit_order_comment);


        // Both setup helpers read the views found above, so they must stay after every
        // findViewById. They also come before the listeners are attached below.
        setEditTextHandler();
        setHanlderData();

        this.backImage.setOnClickListener(onBackClickListener);
        this.buyLayout.setOnClickListener(onCheckOutClickListener);
        this.birthYearButton.setOnClickListener(onYearClickListener);
        this.birthMonthButton.setOnClickListener(onMonthClickListener);
        this.birthDateButton.setOnClickListener(onDateClickListener);
        this.buyerCityButton.setOnClickListener(onBuyerCityClickListener);
        this.buyerAreaButton.setOnClickListener(onBuyerAreaClickListener);
        this.creditMonthButton.setOnClickListener(onCreditMonthClickListener);
        this.creditYearButton.setOnClickListener(onCreditYearClickListener);
        // The receptor data layout, the checkbox, the shipping buttons and the invoice views get
        // listeners defined in the base class. Only the purchaser and card pickers use listeners
        // declared in this file.
        this.receptorDataLayout.setOnClickListener(onReceptorDataClickListener);
        this.receptorInforCehckBox.setOnCheckedChangeListener(onReceptorInforCheckedChangeListener);
        this.shippingAddressCountryButton.setOnClickListener(onShippingCityClickListener);
        this.shippingAddressAreaButton.setOnClickListener(onShippingAreaClickListener);
        this.invoiceLayout.setOnClickListener(onCheckInvoiceClickListener);
        this.twoReceiptCityButton.setOnClickListener(onInvoiceTwoTypeCityClickListener);
        this.twoReceiptDistButton.setOnClickListener(onInvoiceTwoTypeAreaClickListener);
        this.threeReceiptCityButton.setOnClickListener(onInvoiceThreeTypeCityClickListener);
        this.threeReceiptDistButton.setOnClickListener(onInvoiceThreeTypeAreaClickListener);
        this.purchaseRootLayout.setOnKeyboardHiddenListener(mRootLayoutOnKeyboardHiddenListener);

        // Both loaders start only after every view, handler and listener is bound. Any result
        // handed to the callbacks therefore finds a fully wired form.
        ApiLoaderCallback.startApiLoader(getActivity(), this.getAddressCallback);
        ApiLoaderCallback.startApiLoader(getActivity(), this.getPaymentInforCallback);

        return contentView;
    }

    @Override
    protected void loadMemberInfor(PaymentInfor data) {
        // getPhone, getAddress and getCreditDate are dereferenced without null checks. The
        // PaymentInfor passed in must carry all three objects, or this method throws before the
        // birthday and card fields are filled.
        this.nameEdit.setText(data.getName());
        this.idNoEdit.setText(data.getIdNumbers());
        this.emailEdit.setText(data.getEmail());
        this.mobileEdit.setText(data.getMobile());
        this.phoneAreaEdit.setText(data.getPhone().getPhoneArea());
        this.phoneEdit.setText(data.getPhone().getPhone());
        this.phoneExtEdit.setText(data.getPhone().getPhoneExt());
        this.addressEdit.setText(data.getAddress().getAddress());

        // City and area are Buttons driven by the zip handler. The handler sets their defaults
        // from the stored county and area instead of writing the text here.
        this.buyerZipAddressHandler.showDefaultValue(data.getAddress().getCounty(), data.getAddress().getArea());

        this.creditMonthButton.setText(data.getCreditDate().getMonth());
        this.creditYearButton.setText(data.getCreditDate().getYear());


        // With an empty birthday the three birth buttons keep whatever they showed before.
        // Otherwise elements 0, 1 and 2 of the split result become year, month and day, so
        // splitBirthday must return at least three parts.
        if (!TextUtils.isEmpty(data.getBirthday())) {
            String[] birthdayArray = ValueUtil.splitBirthday(data.getBirthday());
            this.birthYearButton.setText(birthdayArray[0]);
            this.birthMonthButton.setText(birthdayArray[1]);
            this.birthDateButton.setText(birthdayArray[2]);
        }


        // An empty stored card number leaves the four card fields untouched. A non-empty one must
        // split into at least four parts, because indices 0 to 3 are written into the four
        // EditTexts in order.
        if (!TextUtils.isEmpty(data.getCreditCode())) {
            String[] creditCodeArray = ValueUtil.splitCreditCode(data.getCreditCode());
            this.creditCodeFirstEdit.setText(creditCodeArray[0]);
            this.creditCodeSecondEdit.setText(creditCodeArray[1]);
            this.creditCodeThirdEdit.setText(creditCodeArray[2]);
            this.creditCodeForthEdit.setText(creditCodeArray[3]);
        }
    }

    @Override
    protected void obtainEachSubClassFieldValue() {
        // Each value is the trimmed text of its view, so values made only of spaces become empty
        // strings before validation.
        this.nameEditResult = ViewUtil.getTrimText(this.nameEdit);
        this.idNoEditResult = ViewUtil.getTrimText(this.idNoEdit);
        this.birthYearButtonResult = ViewUtil.getTrimText(this.birthYearButton);
        this.birthMonthButtonResult = ViewUtil.getTrimText(this.birthMonthButton);
        this.birthDateButtonResult = ViewUtil.getTrimText(this.birthDateButton);

        // The birthday is rebuilt with "-" separators even when pickers are empty. For example,
        // year 1990, month 05 and day 12 give "1990-05-12", while three empty buttons give "--".
        this.birthdayResult = this.birthYearButtonResult + "-"
                + this.birthMonthButtonResult + "-"
                + this.birthDateButtonResult;
        this.emailEditResult = ViewUtil.getTrimText(this.emailEdit);
        this.mobileEditResult = ViewUtil.getTrimText(this.mobileEdit);
        this.phoneAreaEditResult = ViewUtil.getTrimText(this.phoneAreaEdit);
        this.phoneEditResult = ViewUtil.getTrimText(this.phoneEdit);
        this.phoneExtEditResult = ViewUtil.getTrimText(this.phoneExtEdit);
        this.cityButtonResult = ViewUtil.getTrimText(this.buyerCityButton);
        // Area and zip are taken from the handler's selected zip data, not from the area button
        // text. When no zip data or no area is selected, both result fields keep their previous
        // values.
        if (this.buyerZipAddressHandler.getZipcodeData() != null
                && this.buyerZipAddressHandler.getZipcodeData().getArea() != null) {
            this.areaButtonResult = this.buyerZipAddressHandler.getZipcodeData().getArea();
            this.areaCodeResult = this.buyerZipAddressHandler.getZipcodeData().getZip();
        }
        this.addressEditResult = ViewUtil.getTrimText(this.addressEdit);
        this.creditCodeFirstEditResult = ViewUtil.getTrimText(this.creditCodeFirstEdit);
        this.creditCodeSecondEditResult = ViewUtil.getTrimText(this.creditCodeSecondEdit);
        this.creditCodeThirdEditResult = ViewUtil.getTrimText(this.creditCodeThirdEdit);
        this.creditCodeForthResult = ViewUtil.getTrimText(this.creditCodeForthEdit);
        // The card number is the four parts joined without separators. For example, "1234",
        // "5678", "9012" and "3456" become "1234567890123456". Both the parts and the joined
        // string are kept because the card check receives them all.
        this.creditCodeResult = this.creditCodeFirstEditResult
                + this.creditCodeSecondEditResult
                + this.creditCodeThirdEditResult
                + this.creditCodeForthResult;
        this.creditYearButtonResult = ViewUtil.getTrimText(this.creditYearButton);
        this.creditMonthButtonResult = ViewUtil.getTrimText(this.creditMonthButton);
        this.creditPinResult = ViewUtil.getTrimText(this.creditPinEdit);
    }

    @Override
    protected boolean checkEachSubClassFieldFormat() {
        boolean result;

        // The checks run in a fixed order and stop at the first failure, so a later field is not
        // checked until every earlier one passes. Name, ID and birth come first, then email,
        // mobile, phone, zip and address. The card check runs last, and its result is returned as
        // it stands.
        if (!this.textCheckHandler.checkNameFormatForRestrictingToEnglishLetter(this.nameEditResult)) {
            result = false;
        } else if (!this.textCheckHandler.checkUserID(this.idNoEditResult)) {
            result = false;
        } else if (!this.textCheckHandler.checkBirth(this.birthYearButtonResult,
                this.birthMonthButtonResult,
                this.birthDateButtonResult)) {
            result = false;
        } else if (!this.textCheckHandler.checkEMailFormat(this.emailEditResult)) {
            result = false;
        } else if (!this.textCheckHandler.checkMobileFormat(this.mobileEditResult)) {
            result = false;
        } else if (!this.textCheckHandler.checkPhoneAreaFormat(this.phoneAreaEditResult, this.phoneEditResult)) {
            // Only the phone area code and the phone number are passed to the phone check. The
            // extension result is collected but not validated here.
            result = false;
        } else if (!this.textCheckHandler.checkAddressZipFormat(this.cityButtonResult, this.areaButtonResult, this.areaCodeResult)) {
            result = false;
        } else if (!this.textCheckHandler.checkAddressFormat(this.addressEditResult)) {
            result = false;
        } else {
            result = this.textCheckHandler.checkCreditCardInfor(this.creditCodeFirstEditResult,
                    this.creditCodeSecondEditResult,
                    this.creditCodeThirdEditResult,
                    this.creditCodeForthResult,
                    this.creditCodeResult,
                    this.creditMonthButtonResult,
                    this.creditYearButtonResult,
                    this.creditPinResult);
        }

        return result;
    }

    @Override
    protected JSONOrder toJSONOrder() {
        // Builds the order only from result fields, so it reflects the form as of the last obtain
        // step. The cart, payment method, voucher and coupon values come from the base class.
        JSONOrder jsonOrder = new JSONOrder();
        jsonOrder.setCartId(this.cartIdResult);
        // The payment method id and voucher are integers on this side and are sent as decimal
        // strings. For example, 3 becomes "3".
        jsonOrder.setPaymentMethodId(Integer.toString(this.paymentMethodIdResult));
        jsonOrder.setVoucher(Integer.toString(this.voucherResult));
        jsonOrder.setCouponSerialNo(this.couponSerialNoResult);
        jsonOrder.setName(this.nameEditResult);
        jsonOrder.setEmail(this.emailEditResult);
        jsonOrder.setMobile(this.mobileEditResult);
        // Index 0 is passed for the purchaser's phone and address lists, and index 1 for the
        // shipping lists further down.
        jsonOrder.setPhoneList(toJSONPhonList(0));
        jsonOrder.setAddressList(toJSONAddressList(0));
        jsonOrder.setBirthday(this.birthdayResult);
        jsonOrder.setIdNumbers(this.idNoEditResult);
        jsonOrder.setCreditCode(this.creditCodeResult);
        jsonOrder.setCreditDateList(toJSONCreditDateList());
        jsonOrder.setCreditPin(creditPinResult);
        // The "same as purchaser" flag and the shipping, comment and invoice values are not set in
        // obtainEachSubClassFieldValue here. The base class must fill them before this order is
        // built.
        jsonOrder.setPurchaserSame(receptorInforCehckBoxResult);
        jsonOrder.setShippingName(shippingNameEditResult);
        jsonOrder.setShippingEmail(shippingEMailEditResult);
        jsonOrder.setShippingPhone(toJSONPhonList(1));
        jsonOrder.setShippingMobile(shippingMobileEditResult);
        jsonOrder.setShippingAddress(toJSONAddressList(1));
        jsonOrder.setOrderComment(this.orderCommentEditResult);
        jsonOrder.setInvoice(toJSONInvoice());
        return jsonOrder;
    }

    private void setEditTextHandler() {
        // Each EditText is registered with the resource string passed alongside it. The inherited
        // focus-change handler can then apply that text to its own field.
        this.editTextFoucusChangeHandler.setEditTextTextChangedListener(this.mobileEdit, getResources().getString(R.string.text_checkout_information_hint_sender_mobile));
        this.editTextFoucusChangeHandler.setEditTextTextChangedListener(this.phoneAreaEdit, getResources().getString(R.string.text_checkout_information_hint_sender_phone_area));
        this.editTextFoucusChangeHandler.setEditTextTextChangedListener(this.phoneExtEdit, getResources().getString(R.string.text_checkout_information_hint_sender_phone_ext));
        this.editTextFoucusChangeHandler.setEditTextTextChangedListener(this.addressEdit, getResources().getString(R.string.text_checkout_information_sender_address_hint));
        // The PIN field is registered twice with the same string.
        this.editTextFoucusChangeHandler.setEditTextTextChangedListener(this.creditPinEdit, getResources().getString(R.string.action_checkout_information_verify));
        this.editTextFoucusChangeHandler.setEditTextTextChangedListener(this.creditPinEdit, getResources().getString(R.string.action_checkout_information_verify));
        // After the purchaser fields, the base class adds the handling it shares across checkout
        // screens for the invoice and common EditTexts.
        setCommonInvoiceEditTextHandlerBehavior();
        setCommonEditTextHandlerBehavior();
    }

    private void setHanlderData() {
        // Binding the buttons lets each handler write its picker choices into them. The shipping
        // and invoice zip handlers are inherited and must already exist when this runs.
        this.dateHandler.setButtons(this.birthYearButton, this.birthMonthButton, this.birthDateButton);
        this.buyerZipAddressHandler.setButtons(this.buyerCityButton, this.buyerAreaButton);
        this.creditCardDateHandler.setButtons(this.creditMonthButton, this.creditYearButton);

        this.shippingZipAddressHandler.setButtons(this.shippingAddressCountryButton, this.shippingAddressAreaButton);
        this.invoiceTwoTypeZipAddressHandler.setButtons(this.twoReceiptCityButton, this.twoReceiptDistButton);
        this.invoiceThreeTypeZipAddressHandler.setButtons(this.threeReceiptCityButton, this.threeReceiptDistButton);

        // The four card EditTexts are handed over in reading order.
        // addCreditEditTextWatcherListener is called only after setEditText, because the watchers
        // are attached to the views that were just set.
        this.creditEditTextWatcherHandler.setEditText(creditCodeFirstEdit,
                creditCodeSecondEdit,
                creditCodeThirdEdit,
                creditCodeForthEdit);
        this.creditEditTextWatcherHandler.addCreditEditTextWatcherListener();
        // Zip text is initialised for the purchaser and both invoice address handlers. The
        // shipping handler gets its buttons above but no setZipText call in this method.
        this.buyerZipAddressHandler.setZipText();
        this.invoiceTwoTypeZipAddressHandler.setZipText();
        this.invoiceThreeTypeZipAddressHandler.setZipText();
    }


    /**
     * The listener fields are created when the instance is constructed, but they read the handler
     * fields only at click time, so they see the handlers assigned in onCreate.
     */
    private View.OnClickListener onBuyerCityClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            buyerZipAddressHandler.showCityOptionDialog(getActivity());
        }
    };

    private View.OnClickListener onBuyerAreaClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The area dialog opens only once a city has been chosen. An empty city button makes a
            // tap on the area button do nothing, because the available areas depend on the city.
            if (!TextUtils.isEmpty(buyerCityButton.getText())) {
                buyerZipAddressHandler.showAreaOptionDialog(getActivity());
            }
        }
    };

    private View.OnClickListener onYearClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each birth button opens its own dialog from the same date handler, which writes the
            // pick back into the button bound in setHanlderData.
            dateHandler.showYearOptionDialog(getActivity());
        }
    };

    private View.OnClickListener onMonthClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dateHandler.showMonthOptionDialog(getActivity());
        }
    };

    private View.OnClickListener onDateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dateHandler.showDateOptionDialog(getActivity());
        }
    };


    private View.OnClickListener onCreditMonthClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Card expiry month and year use a separate handler from the birth date pickers. The
            // chosen values show up only as button text, which obtainEachSubClassFieldValue later
            // reads.
            creditCardDateHandler.showMonthOptionDialog(getActivity());
        }
    };


    private View.OnClickListener onCreditYearClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The year picker belongs to the card-date handler bound to the expiry buttons. The
            // chosen year lands in creditYearButton and is passed to the card check with the month
            // and PIN.
            creditCardDateHandler.showYearOptionDialog(getActivity());
        }
    };
}
