/*
 * Runs the shared checkout screen for the purchase flow: it collects buyer, receptor, invoice and
 * comment input, validates it, posts an order and then follows the order's status to a result. A
 * checkout click runs obtainEachFieldValue, which copies widget text into the protected *Result
 * fields, and then checkEachFieldFromat, which validates those snapshots. The two steps must run
 * in that order. On success postOrderCallback builds the request from the subclass's
 * toJSONOrder(), and its result goes to checkFinalStatus. That method either hands off to the host
 * activity, polls again through getOrderByIdCallback, or closes the certification dialog and shows
 * a processing dialog. Subclasses supply the payment-specific fields, member data loading,
 * validation and the final JSONOrder through the four abstract hooks.
 */
package com.teltatro.friday.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.teltatro.friday.R;
import com.teltatro.friday.bean.ApiError;
import com.teltatro.friday.bean.ApiResult;
import com.teltatro.friday.bean.DialogReceptor;
import com.teltatro.friday.bean.JSONOrder;
import com.teltatro.friday.bean.OrderTransactionResult;
import com.teltatro.friday.bean.PaymentInfor;
import com.teltatro.friday.bean.Receptor;
import com.teltatro.friday.dialog.DialogEventListener;
import com.teltatro.friday.dialog.InvoiceDialog;
import com.teltatro.friday.dialog.ReceptorDialog;
import com.teltatro.friday.activities.application.FridayApplication;
import com.teltatro.friday.handler.CertificationHandler;
import com.teltatro.friday.handler.EditTextFocusChangeHandler;
import com.teltatro.friday.handler.TextCheckHandler;
import com.teltatro.friday.handler.ZipAddressHandler;
import com.teltatro.friday.loader.ApiLoaderCallback;
import com.teltatro.friday.loader.member.GetAddressLoader;
import com.teltatro.friday.loader.purchase.GetOrderByIdLoader;
import com.teltatro.friday.loader.purchase.GetPaymentInforLoader;
import com.teltatro.friday.loader.purchase.PostOrderLoader;
import com.teltatro.friday.util.FlurryUtil;
import com.teltatro.friday.util.FragmentUtil;
import com.teltatro.friday.util.Logger;
import com.teltatro.friday.util.PrefsUtil;
import com.teltatro.friday.util.ValueUtil;
import com.teltatro.friday.util.ViewUtil;
import com.teltatro.friday.view.softkeyboard.KeyboardAwareRelativeLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base fragment for checkout screens that share the receptor, invoice and order-posting logic. It
 * receives invoice and receptor choices back from InvoiceDialog and ReceptorDialog through their
 * observer interfaces, which onCreate registers.
 */
public abstract class BasePurchaseFlowFragment extends BaseFragment
        implements
        InvoiceDialog.IDialogObserver,
        ReceptorDialog.IDialogObserver {

    protected Logger LOGGER = Logger.getInstance(BasePurchaseFlowFragment.class);

    // #0 view
    protected KeyboardAwareRelativeLayout purchaseRootLayout;
    protected ImageView backImage;
    protected ViewGroup buyLayout;
    protected CheckBox receptorInforCehckBox;
    protected ViewGroup receptorInforLayout;
    protected EditText shippingNameEdit;
    protected EditText shippingEmailEdit;
    protected EditText shippingMobileEdit;
    protected EditText shippingPhoneAreaEdit;
    protected EditText shippingPhoneEdit;
    protected EditText shippingPhoneExtEdit;
    protected Button shippingAddressCountryButton;
    protected Button shippingAddressAreaButton;
    protected EditText shippingAddressEdit;
    protected EditText orderCommentEdit;
    protected ViewGroup invoiceLayout;
    protected TextView invoiceInforContentText;
    protected ViewGroup invoiceFridayContentLayout;
    protected ViewGroup invoiceMobileContentLayout;
    protected EditText carrierIdEdit;
    protected EditText carrierIdNatureEdit;
    protected ViewGroup invoiceNaturalContentLayout;
    protected ViewGroup invoiceDonationContentLayout;
    protected EditText loveCodeEdit;
    protected ViewGroup invoiceTwoFormatContentLayout;
    protected EditText twoReceiptBuyerEdit;
    protected EditText twoReceiptAddressEdit;
    protected Button twoReceiptCityButton;
    protected Button twoReceiptDistButton;
    protected ViewGroup invoiceThreeFormatContentLayout;
    protected EditText threeReceiptBuyerEdit;
    protected EditText identifierEdit;
    protected Button threeReceiptCityButton;
    protected Button threeReceiptDistButton;
    protected EditText threeReceiptAddressEdit;
    protected ViewGroup receptorDataLayout;
    protected ProgressBar progress;

    // #1 value
    protected int paymentMethodId;
    protected int voucher;
    protected String cartId;
    protected String couponSerialNo;
    /**
     * True when the receptor-information box is checked. While it is true the receptor form is
     * hidden and receptor validation is skipped. onCreate starts it at true.
     */
    protected boolean currentCheckShippingStatus;
    /**
     * Invoice carrier option chosen in InvoiceDialog, from 0 to 5, or -1. It selects which invoice
     * layout is shown, which fields are read and which checks run. onCreate starts it at 0, the
     * option that needs no extra input.
     */
    protected int carrierTypeSelection;
    protected String loveCodeName;
    /**
     * Stays null until getAddressCallback succeeds. Until then the receptor dialog is opened with
     * null.
     */
    protected DialogReceptor currentDialogReceptor;
    protected FridayApplication application;
    /**
     * The host activity cast in onAttach. It is used for back navigation, the finish screen and
     * the main screen.
     */
    protected CallBack callback;
    protected TextCheckHandler textCheckHandler;
    protected CertificationHandler certificationHandler;
    /**
     * Transaction number from the latest order result. getOrderByIdCallback uses it to poll the
     * same order again.
     */
    protected String currentTransactionNo;
    protected EditTextFocusChangeHandler editTextFoucusChangeHandler;

    /* #2 Obtain each field accessors */
    // fragment receive value
    protected String cartIdResult;
    protected String couponSerialNoResult;
    /**
     * The four received-argument results are copied from the onCreate arguments at checkout time
     * by obtainReceivedArguments, so subclasses read them alongside the other snapshots.
     */
    protected int paymentMethodIdResult;
    protected int voucherResult;

    // receptor infor
    protected boolean receptorInforCehckBoxResult;
    /**
     * Receptor results are read from the form only when the receptor box is unchecked and the
     * payment method is not 11 or 12. Otherwise they keep whatever they held before.
     */
    protected String shippingNameEditResult;
    protected String shippingEMailEditResult;
    protected String shippingMobileEditResult;
    protected String shippingPhoneAreaEditResult;
    protected String shippingPhoneEditResult;
    protected String shippingPhoneExtEditResult;
    protected String shippingAddressCountryButtonResult;
    protected String shippingAddressAreaButtonResult;
    /**
     * Filled from the shipping zip handler's current zipcode data, not from a text field, together
     * with the area result.
     */
    protected String shippingAddressCodeEditResult;
    protected String shippingAddressEditResult;

    // invoice infor
    protected int invoiceTypeEditResult;
    /**
     * Carrier type code sent to the server, set by obtainInvoiceInforValue. Selection 0 maps to
     * "3", 1 to "2", 2 to "1", and selections 3 to 5 map to "".
     */
    protected String carrierTypeEditResult;
    protected String carrierIdEditResult;
    protected String loveCodeEditResult;
    protected String twoReceiptBuyerEditResult;
    protected String twoReceiptCityButtonResult;
    protected String twoReceiptDistButtonResult;
    protected String twoReceiptZipCodeButtonResult;
    protected String twoReceiptAddressEditResult;
    protected String identifierEditResult;
    protected String threeReceiptBuyerEditResult;
    protected String threeReceiptCityButtonResult;
    protected String threeReceiptDistButtonResult;
    protected String threeReceiptZipButtonResult;
    protected String threeReceiptAddressEditResult;

    // others
    protected String orderCommentEditResult;

    // member edit result
    protected String nameEditResult;
    protected String mobileEditResult;
    protected String emailEditResult;
    protected String idNoEditResult;
    protected String phoneAreaEditResult;
    /**
     * This class never assigns the member phone results. toJSONPhonList reads them when called
     * with field id 0.
     */
    protected String phoneEditResult;
    protected String phoneExtEditResult;
    /**
     * This class never assigns the member address results. toJSONAddressList reads them when
     * called with field id 0.
     */
    protected String areaCodeResult;
    protected String areaButtonResult;
    protected String cityButtonResult;
    protected String addressEditResult;
    protected String birthYearButtonResult;
    protected String birthMonthButtonResult;
    protected String birthDateButtonResult;
    protected String birthdayResult;
    protected String storeCodeResult;
    protected String storeNameResult;
    protected String storeTypeResult;
    protected String storeAddressResult;

    // credit
    protected String creditYearButtonResult;
    /**
     * This class never assigns the credit expiry year and month. toJSONCreditDateList reads them.
     */
    protected String creditMonthButtonResult;
    protected String creditCodeResult;
    protected String creditCodeFirstEditResult;
    protected String creditCodeSecondEditResult;
    protected String creditCodeThirdEditResult;
    protected String creditCodeForthResult;
    protected String creditPinResult;

    // #3 handlers
    protected ZipAddressHandler shippingZipAddressHandler;
    /**
     * Each address block has its own ZipAddressHandler, so a city or area picked for shipping does
     * not overwrite the two-part or three-part invoice address, and the reverse.
     */
    protected ZipAddressHandler invoiceTwoTypeZipAddressHandler;
    protected ZipAddressHandler invoiceThreeTypeZipAddressHandler;

    /**
     * Hides the soft keyboard before the host handles back, so the keyboard does not stay open
     * over the previous screen.
     */
    protected View.OnClickListener onBackClickListener =
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FragmentUtil.closeSoftwareInputMethod(getActivity(), purchaseRootLayout);
                    callback.onBack();
                }
            };

    /**
     * Snapshots all fields first, because the format checks read only the *Result fields and never
     * the widgets. The order post starts only when every applicable check passes.
     */
    protected View.OnClickListener onCheckOutClickListener =
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    obtainEachFieldValue();
                    if (checkEachFieldFromat()) {
                        FragmentUtil.closeSoftwareInputMethod(getActivity(), purchaseRootLayout);
                        ApiLoaderCallback.startApiLoader(getActivity(), postOrderCallback);
                    }
                }
            };

    /**
     * Opens the saved-receptor picker with the list loaded by getAddressCallback. A pick comes
     * back through updateReceptorInfor.
     */
    protected View.OnClickListener onReceptorDataClickListener =
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FragmentUtil.showReceptorDialog(getActivity(), currentDialogReceptor);
                }
            };

    /**
     * Each toggle wipes the receptor text fields and the city and area buttons, so a hidden form
     * never carries stale values into a later uncheck. It then sets the box to the new state
     * again, refreshes the zip text and shows the receptor form only when the box is unchecked.
     */
    protected CompoundButton.OnCheckedChangeListener onReceptorInforCheckedChangeListener =
            new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    currentCheckShippingStatus = isChecked;
                    clearReceptorEachField();
                    receptorInforCehckBox.setChecked(currentCheckShippingStatus);
                    shippingZipAddressHandler.setZipText();
                    if (isChecked) {
                        receptorInforLayout.setVisibility(View.GONE);
                    } else {
                        receptorInforLayout.setVisibility(View.VISIBLE);
                    }
                }
            };

    protected View.OnClickListener onShippingCityClickListener =
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shippingZipAddressHandler.showCityOptionDialog(getActivity());
                }
            };

    /**
     * The area picker depends on a chosen city, so a tap with an empty city button does nothing.
     * The two invoice area listeners below follow the same rule.
     */
    protected View.OnClickListener onShippingAreaClickListener =
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(shippingAddressCountryButton.getText())) {
                        shippingZipAddressHandler.showAreaOptionDialog(getActivity());
                    }
                }
            };

    protected View.OnClickListener onCheckInvoiceClickListener =
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FragmentUtil.showInvoiceDialog(getActivity());
                }
            };

    protected View.OnClickListener onInvoiceTwoTypeCityClickListener =
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    invoiceTwoTypeZipAddressHandler.showCityOptionDialog(getActivity());
                }
            };

    protected View.OnClickListener onInvoiceTwoTypeAreaClickListener =
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(twoReceiptCityButton.getText())) {
                        invoiceTwoTypeZipAddressHandler.showAreaOptionDialog(getActivity());
                    }
                }
            };

    protected View.OnClickListener onInvoiceThreeTypeCityClickListener =
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    invoiceThreeTypeZipAddressHandler.showCityOptionDialog(getActivity());
                }
            };

    protected View.OnClickListener onInvoiceThreeTypeAreaClickListener =
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(threeReceiptCityButton.getText())) {
                        invoiceThreeTypeZipAddressHandler.showAreaOptionDialog(getActivity());
                    }
                }
            };

    /**
     * Calls application.removeView whenever an edit text is touched. It returns false so the touch
     * is not consumed, and the edit text still gets focus and cursor handling.
     */
    protected View.OnTouchListener onEditTextTouchListener =
            new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    application.removeView();
                    return false;
                }
            };

    /**
     * Keeps the application's floating view in step with the keyboard. It is removed while the
     * keyboard is shown and created again when the keyboard hides.
     */
    protected KeyboardAwareRelativeLayout.OnKeyboardHiddenListener mRootLayoutOnKeyboardHiddenListener =
            new KeyboardAwareRelativeLayout.OnKeyboardHiddenListener() {
                @Override
                public void onKeyboardHidden() {
                    application.createView();
                }

                @Override
                public void onKeyboardShown() {
                    application.removeView();
                }
            };
    /**
     * When started, loads the member's saved receptors, wraps them in a new DialogReceptor for the
     * picker and shows the progress bar until loading finishes.
     */
    protected ApiLoaderCallback<List<Receptor>> getAddressCallback =
            new ApiLoaderCallback<List<Receptor>>() {
                @Override
                public Loader<ApiResult<List<Receptor>>> onCreateLoader(int id,
                                                                        Bundle args) {
                    progress.setVisibility(View.VISIBLE);
                    return new GetAddressLoader(getActivity());
                }

                @Override
                protected void onStatusOk(List<Receptor> data) {
                    currentDialogReceptor = new DialogReceptor();
                    currentDialogReceptor.setReceptorList(data);
                }

                @Override
                protected void onPostLoadFinished() {
                    progress.setVisibility(View.GONE);
                }
            };

    /**
     * When started, requests payment information for the current paymentMethodId, sent as a
     * decimal string such as "3". Only non-null data reaches the subclass's loadMemberInfor.
     */
    protected ApiLoaderCallback<PaymentInfor> getPaymentInforCallback =
            new ApiLoaderCallback<PaymentInfor>() {
                @Override
                public Loader<ApiResult<PaymentInfor>> onCreateLoader(int id,
                                                                      Bundle args) {
                    progress.setVisibility(View.VISIBLE);
                    return new GetPaymentInforLoader(getActivity(),
                            Integer.toString(paymentMethodId));
                }

                @Override
                protected void onStatusOk(PaymentInfor data) {
                    if (data != null) {
                        loadMemberInfor(data);
                    }
                }

                @Override
                protected void onPostLoadFinished() {
                    progress.setVisibility(View.GONE);
                }
            };

    /**
     * Posts the order. It opens a certification dialog as the request starts and, on result,
     * either continues to checkFinalStatus or closes the dialog through finishAllAuthBehavior.
     */
    protected ApiLoaderCallback<OrderTransactionResult> postOrderCallback =
            new ApiLoaderCallback<OrderTransactionResult>() {
                @Override
                public Loader<ApiResult<OrderTransactionResult>> onCreateLoader(int id,
                                                                                Bundle args) {
                    // Payment methods 1 to 5 get the certification dialog and every other id,
                    // including 0 when the argument was missing, gets the general one.
                    // finishAllAuthBehavior and checkFinalStatus use the same split, so they close
                    // the same dialog.
                    switch (paymentMethodId) {
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                            ViewUtil.runOnMainLooper(new Runnable() {
                                @Override
                                public void run() {
                                    certificationHandler.showCertificationDialog();
                                }
                            });

                            break;
                        default:
                            ViewUtil.runOnMainLooper(new Runnable() {
                                @Override
                                public void run() {
                                    certificationHandler.showGeneralCertificationDialog();
                                }
                            });
                            break;
                    }
                    // toJSONOrder is called here, at loader creation, so it sees the *Result
                    // snapshot taken just before by the checkout click.
                    return new PostOrderLoader(getActivity(), toJSONOrder());
                }

                @Override
                protected void onStatusOk(OrderTransactionResult data) {
                    checkFinalStatus(data);
                }

                // An error with code "CART_020" shows the server message as a toast and hides the
                // progress bar. An error with no code closes the certification dialog and shows
                // the processing dialog. Any other code does neither of these. Every branch
                // returns true.
                @Override
                protected boolean onApiErr(ApiError err) {
                    if (!TextUtils.isEmpty(err.getErrCode())) {
                        if (err.getErrCode().equals("CART_020")) {
                            ViewUtil.showToast(getActivity(), err.getMessage());
                            progress.setVisibility(View.GONE);
                        }
                    } else {
                        finishAllAuthBehavior();
                    }
                    return true;
                }

                // Any exception while posting is treated like an error without a code: the
                // certification dialog closes and the processing dialog is shown.
                @Override
                protected boolean onException(Exception e) {
                    finishAllAuthBehavior();
                    return true;
                }
            };

    /**
     * Polls one order by currentTransactionNo. A result goes back through checkFinalStatus, so a
     * "processing" status keeps scheduling this loader until the status changes. Errors and
     * exceptions end polling through finishAllAuthBehavior.
     */
    protected ApiLoaderCallback<OrderTransactionResult> getOrderByIdCallback =
            new ApiLoaderCallback<OrderTransactionResult>() {
                @Override
                public Loader<ApiResult<OrderTransactionResult>> onCreateLoader(int id,
                                                                                Bundle args) {
                    return new GetOrderByIdLoader(getActivity(), currentTransactionNo);
                }

                @Override
                protected void onStatusOk(OrderTransactionResult data) {
                    checkFinalStatus(data);
                }

                @Override
                protected boolean onApiErr(ApiError err) {
                    finishAllAuthBehavior();
                    return true;
                }

                @Override
                protected boolean onException(Exception e) {
                    finishAllAuthBehavior();
                    return true;
                }
            };

    @Override
    public void onStart() {
        super.onStart();
        // flurry
        Map<String, String> flurryParameters = new HashMap<String, String>();
        // Records that the purchase fragment was shown, as one Flurry parameter whose key and
        // value both come from string resources.
        flurryParameters.put(
                getString(R.string.flurry_event_fragment_tracking_title),
                getString(R.string.flurry_event_fragment_tracking_purchase_fragment));
        FlurryUtil.logFlurryEvent(
                getString(R.string.flurry_event_fragment_tracking), flurryParameters);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement CallBack. If it does not, this cast throws
        // ClassCastException when the fragment attaches.
        callback = (CallBack) activity;
        application = (FridayApplication) activity.getApplicationContext();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // register view's observers.
        InvoiceDialog.registerObserver(this);
        ReceptorDialog.registerObserver(this);

        // initiate field's value
        currentCheckShippingStatus = true;
        // 0 matches the invoice option that needs no carrier input, so a checkout without visiting
        // the invoice dialog passes the invoice checks.
        carrierTypeSelection = 0;
        // The name from stored preferences is what the donation option shows in the locked
        // love-code field. The code sent with the order is read separately in
        // obtainInvoiceInforValue.
        loveCodeName = PrefsUtil.getUpdate(getActivity()).getLove().getName();

        // initiate handlers
        editTextFoucusChangeHandler = new EditTextFocusChangeHandler();
        // Each handler is built from the same zipcode data source but keeps its own selection
        // state.
        shippingZipAddressHandler = new ZipAddressHandler(ValueUtil.obtainZipcode(getActivity()));
        invoiceTwoTypeZipAddressHandler = new ZipAddressHandler(ValueUtil.obtainZipcode(getActivity()));
        invoiceThreeTypeZipAddressHandler = new ZipAddressHandler(ValueUtil.obtainZipcode(getActivity()));
        textCheckHandler = new TextCheckHandler(getActivity());
        certificationHandler = new CertificationHandler(getActivity());

        // receive arguments
        if (getArguments() != null) {
            // Bundle.getString gives null for a missing key, so cartId and couponSerialNo may be
            // null. Bundle.getInt gives 0 for a missing key, so paymentMethodId 0 follows the
            // general-dialog branches everywhere.
            cartId = getArguments().getString("cart_id");
            couponSerialNo = getArguments().getString("coupon_serial_no");
            paymentMethodId = Integer
                    .valueOf(getArguments().getInt("payment_method_id"));
            voucher = Integer
                    .valueOf(getArguments().getInt("voucher"));
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // re-create the floating view while the input method is active
        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // isActive is read from the system InputMethodManager, so the view is created again only
        // when an input method is currently active.
        if (inputMethodManager.isActive()) {
            application.createView();
        }
    }

    /**
     * Callback from InvoiceDialog with the summary text and the chosen carrier option. It stores
     * the option, shows the summary and wipes all invoice inputs before showing the layout for the
     * new option.
     */
    @Override
    public void updateInvoiceInfor(String info, int currentCarrierTypeSelection) {
        carrierTypeSelection = currentCarrierTypeSelection;
        invoiceInforContentText.setText(info);
        // clear invoice fields
        clearInvoiceEachField();
        // show the layout of the selected carrier type
        switch (carrierTypeSelection) {
            // Option 0 hides all five invoice layouts. Options 1 to 5 each show exactly one
            // layout: 1 natural-person carrier, 2 mobile carrier, 3 donation, 4 two-part, 5
            // three-part. Any other value, such as -1, leaves the visibility as it was.
            case 0:
                invoiceMobileContentLayout.setVisibility(View.GONE);
                invoiceNaturalContentLayout.setVisibility(View.GONE);
                invoiceDonationContentLayout.setVisibility(View.GONE);
                invoiceTwoFormatContentLayout.setVisibility(View.GONE);
                invoiceThreeFormatContentLayout.setVisibility(View.GONE);
                break;
            case 1:
                invoiceMobileContentLayout.setVisibility(View.GONE);
                invoiceNaturalContentLayout.setVisibility(View.VISIBLE);
                invoiceDonationContentLayout.setVisibility(View.GONE);
                invoiceTwoFormatContentLayout.setVisibility(View.GONE);
                invoiceThreeFormatContentLayout.setVisibility(View.GONE);
                break;
            case 2:
                invoiceMobileContentLayout.setVisibility(View.VISIBLE);
                invoiceNaturalContentLayout.setVisibility(View.GONE);
                invoiceDonationContentLayout.setVisibility(View.GONE);
                invoiceTwoFormatContentLayout.setVisibility(View.GONE);
                invoiceThreeFormatContentLayout.setVisibility(View.GONE);
                break;
            case 3:
                invoiceMobileContentLayout.setVisibility(View.GONE);
                invoiceNaturalContentLayout.setVisibility(View.GONE);
                invoiceDonationContentLayout.setVisibility(View.VISIBLE);
                invoiceTwoFormatContentLayout.setVisibility(View.GONE);
                invoiceThreeFormatContentLayout.setVisibility(View.GONE);
                // This runs after clearInvoiceEachField, so the stored love-code name survives the
                // wipe. The field is then disabled so the donation target cannot be edited here.
                loveCodeEdit.setText(loveCodeName);
                loveCodeEdit.setEnabled(false);
                break;
            case 4:
                invoiceMobileContentLayout.setVisibility(View.GONE);
                invoiceNaturalContentLayout.setVisibility(View.GONE);
                invoiceDonationContentLayout.setVisibility(View.GONE);
                invoiceTwoFormatContentLayout.setVisibility(View.VISIBLE);
                invoiceThreeFormatContentLayout.setVisibility(View.GONE);
                break;
            case 5:
                invoiceMobileContentLayout.setVisibility(View.GONE);
                invoiceNaturalContentLayout.setVisibility(View.GONE);
                invoiceDonationContentLayout.setVisibility(View.GONE);
                invoiceTwoFormatContentLayout.setVisibility(View.GONE);
                invoiceThreeFormatContentLayout.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Callback from ReceptorDialog when a saved receptor is picked. It copies the receptor into
     * the shipping form.
     */
    @Override
    public void updateReceptorInfor(Receptor receptor) {
        shippingNameEdit.setText(receptor.getName());
        shippingEmailEdit.setText(receptor.getEmail());
        shippingMobileEdit.setText(receptor.getMobile());
        shippingPhoneAreaEdit.setText(receptor.getPhoneArea());
        shippingPhoneEdit.setText(receptor.getPhone());
        shippingPhoneExtEdit.setText(receptor.getPhoneExt());
        // City and area go through the zip handler rather than the buttons directly, so the
        // handler's zipcode data, which obtainReceptorInforValue later reads for area and zip,
        // matches the shown address.
        shippingZipAddressHandler.showDefaultValue(receptor.getAddressCountry(),
                receptor.getAddressArea());
        shippingAddressEdit.setText(receptor.getAddress());
    }

    /* abstract methods */
    protected abstract JSONOrder toJSONOrder();

    /**
     * Only called with non-null payment information from getPaymentInforCallback.
     */
    protected abstract void loadMemberInfor(PaymentInfor data);

    /**
     * Evaluated first in checkEachFieldFromat. A false result stops the receptor and invoice
     * checks from running.
     */
    protected abstract boolean checkEachSubClassFieldFormat();

    /**
     * Called by obtainEachFieldValue after the received arguments are copied and before the
     * receptor, invoice and comment snapshots.
     */
    protected abstract void obtainEachSubClassFieldValue();

    /**
     * Builds a one-entry phone list from either the member phone results (field id 0) or the
     * shipping phone results (field id 1). Any other id, such as 2, returns an empty list.
     */
    protected List<JSONOrder.JSONPhone> toJSONPhonList(int fieldId) {
        List<JSONOrder.JSONPhone> jsonPhoneList = new ArrayList<JSONOrder.JSONPhone>();
        JSONOrder.JSONPhone jsonPhone = new JSONOrder.JSONPhone();

        switch (fieldId) {
            case 0:
                jsonPhone.setPhoneArea(phoneAreaEditResult);
                jsonPhone.setPhone(phoneEditResult);
                jsonPhone.setPhoneExt(phoneExtEditResult);
                jsonPhoneList.add(jsonPhone);
                break;
            case 1:
                jsonPhone.setPhoneArea(shippingPhoneAreaEditResult);
                jsonPhone.setPhone(shippingPhoneEditResult);
                jsonPhone.setPhoneExt(shippingPhoneExtEditResult);
                jsonPhoneList.add(jsonPhone);
                break;
            default:
                break;
        }

        return jsonPhoneList;
    }

    /**
     * Builds a one-entry address list from the member address results for field id 0 or the
     * shipping results for field id 1. For field id 1, city and area come from the button
     * snapshots and the code from the zip handler. Any other id returns an empty list.
     */
    protected List<JSONOrder.JSONAddress> toJSONAddressList(int fieldId) {
        List<JSONOrder.JSONAddress> jsonAddressList = new ArrayList<JSONOrder.JSONAddress>();
        JSONOrder.JSONAddress jsonAddress = new JSONOrder.JSONAddress();

        switch (fieldId) {
            case 0:
                jsonAddress.setCounty(cityButtonResult);
                jsonAddress.setArea(areaButtonResult);
                jsonAddress.setCode(areaCodeResult);
                jsonAddress.setAddress(addressEditResult);
                jsonAddressList.add(jsonAddress);
                break;
            case 1:
                jsonAddress.setCounty(shippingAddressCountryButtonResult);
                jsonAddress.setArea(shippingAddressAreaButtonResult);
                jsonAddress.setCode(shippingAddressCodeEditResult);
                jsonAddress.setAddress(shippingAddressEditResult);
                jsonAddressList.add(jsonAddress);
                break;
            default:
                break;
        }

        return jsonAddressList;
    }

    /**
     * Copies every invoice result into one JSONInvoice regardless of the chosen option. Results
     * that option did not fill keep their earlier values, null if never set. invoiceTypeEditResult
     * is sent as a string, for example 5 becomes "5".
     */
    protected JSONOrder.JSONInvoice toJSONInvoice() {
        JSONOrder.JSONInvoice jsonInvoiceDate = new JSONOrder.JSONInvoice();

        jsonInvoiceDate.setInvoiceType(Integer.toString(invoiceTypeEditResult));
        jsonInvoiceDate.setCarrierType(carrierTypeEditResult);
        jsonInvoiceDate.setCarrierId(carrierIdEditResult);
        jsonInvoiceDate.setLoveCode(loveCodeEditResult);
        jsonInvoiceDate.setTwoReceiptBuyer(twoReceiptBuyerEditResult);
        jsonInvoiceDate.setTwoReceiptCity(twoReceiptCityButtonResult);
        jsonInvoiceDate.setTwoReceiptDist(twoReceiptDistButtonResult);
        jsonInvoiceDate.setTwoReceiptZipCode(twoReceiptZipCodeButtonResult);
        jsonInvoiceDate.setTwoReceiptAddress(twoReceiptAddressEditResult);
        jsonInvoiceDate.setIdentifier(identifierEditResult);
        jsonInvoiceDate.setThreeReceiptBuyer(threeReceiptBuyerEditResult);
        jsonInvoiceDate.setThreeReceiptCity(threeReceiptCityButtonResult);
        jsonInvoiceDate.setThreeReceiptDist(threeReceiptDistButtonResult);
        jsonInvoiceDate.setThreeReceiptZip(threeReceiptZipButtonResult);
        jsonInvoiceDate.setThreeReceiptAddress(threeReceiptAddressEditResult);

        return jsonInvoiceDate;
    }

    /**
     * Wraps the credit expiry year and month in a one-entry list.
     */
    protected List<JSONOrder.JSONCreditDate> toJSONCreditDateList() {
        List<JSONOrder.JSONCreditDate> jsonCreditDateList = new ArrayList<JSONOrder.JSONCreditDate>();
        JSONOrder.JSONCreditDate jsonCreditDate = new JSONOrder.JSONCreditDate();

        jsonCreditDate.setYear(creditYearButtonResult);
        jsonCreditDate.setMonth(creditMonthButtonResult);
        jsonCreditDateList.add(jsonCreditDate);

        return jsonCreditDateList;
    }

    /**
     * Attaches EditTextFocusChangeHandler listeners with hint texts to the shared shipping and
     * comment fields. It must run after the subclass has bound those views.
     */
    protected void setCommonEditTextHandlerBehavior() {
        // set listener for edit texts
        editTextFoucusChangeHandler.setEditTextTextChangedListener(shippingMobileEdit,
                getResources().getString(R.string.text_checkout_information_hint_sender_mobile));
        editTextFoucusChangeHandler.setEditTextTextChangedListener(shippingPhoneAreaEdit,
                getResources().getString(R.string.text_checkout_information_hint_sender_phone_area));
        editTextFoucusChangeHandler.setEditTextTextChangedListener(shippingPhoneExtEdit,
                getResources().getString(R.string.text_checkout_information_hint_sender_phone_ext));
        editTextFoucusChangeHandler.setEditTextTextChangedListener(shippingAddressEdit,
                getResources().getString(R.string.text_checkout_information_sender_address_hint));
        editTextFoucusChangeHandler.setEditTextTextChangedListener(orderCommentEdit,
                getResources().getString(R.string.text_checkout_information_hint));
    }

    /**
     * Same as setCommonEditTextHandlerBehavior, but for the three-part invoice address field only.
     */
    protected void setCommonInvoiceEditTextHandlerBehavior() {
        // set listener for edit texts
        editTextFoucusChangeHandler.setEditTextTextChangedListener(threeReceiptAddressEdit,
                getResources().getString(R.string.text_checkout_information_sender_address_hint));
    }

    /* private methods  */
    private void clearReceptorEachField() {
        // Clears the six shipping text fields and empties the city and area buttons. The street
        // address field is not included here.
        ViewUtil.clearEditText(shippingNameEdit, shippingEmailEdit, shippingMobileEdit, shippingPhoneAreaEdit,
                shippingPhoneEdit, shippingPhoneExtEdit);
        shippingAddressCountryButton.setText("");
        shippingAddressAreaButton.setText("");
    }

    /**
     * Wipes all carrier, love-code and invoice address inputs, then empties their city and
     * district buttons.
     */
    private void clearInvoiceEachField() {
        ViewUtil.clearEditText(carrierIdEdit, loveCodeEdit, twoReceiptAddressEdit,
                twoReceiptBuyerEdit, identifierEdit, threeReceiptBuyerEdit, threeReceiptAddressEdit);
        ViewUtil.clearButtonText(twoReceiptCityButton, twoReceiptDistButton, threeReceiptCityButton, threeReceiptDistButton);
    }

    /**
     * Fills every *Result field that checkEachFieldFromat and toJSONOrder read. It runs once per
     * checkout click.
     */
    private void obtainEachFieldValue() {
        obtainReceivedArguments();
        obtainEachSubClassFieldValue();
        // Payment methods 11 and 12 do not read receptor fields, matching checkEachFieldFromat,
        // which skips the receptor check for the same ids.
        switch (paymentMethodId) {
            case 11:
            case 12:
                // no receptor information for these payment methods.
                break;
            default:
                obtainReceptorInforValue();
                break;
        }
        // The invoice and order-comment snapshots are taken for every payment method.
        obtainInvoiceInforValue();
        obtainOrderCommentValue();
    }

    /**
     * Copies the arguments saved in onCreate into their result fields so subclasses read every
     * value from the same snapshot.
     */
    private void obtainReceivedArguments() {
        cartIdResult = cartId;
        couponSerialNoResult = couponSerialNo;
        paymentMethodIdResult = paymentMethodId;
        voucherResult = voucher;
    }

    /**
     * Takes the receptor box state as the result, then reads the shipping widgets only when the
     * box is unchecked.
     */
    private void obtainReceptorInforValue() {
        receptorInforCehckBoxResult = currentCheckShippingStatus;
        if (!receptorInforCehckBoxResult) {
            shippingNameEditResult = ViewUtil.getTrimText(shippingNameEdit);
            shippingEMailEditResult = ViewUtil.getTrimText(shippingEmailEdit);
            shippingMobileEditResult = ViewUtil.getTrimText(shippingMobileEdit);
            shippingPhoneAreaEditResult = ViewUtil.getTrimText(shippingPhoneAreaEdit);
            shippingPhoneEditResult = ViewUtil.getTrimText(shippingPhoneEdit);
            shippingPhoneExtEditResult = ViewUtil.getTrimText(shippingPhoneExtEdit);
            shippingAddressCountryButtonResult = ViewUtil.getTrimText(shippingAddressCountryButton);
            // Area and zip come from the handler only when it has zipcode data with a non-null
            // area. Otherwise both results are left as they were.
            if (shippingZipAddressHandler.getZipcodeData() != null
                    && shippingZipAddressHandler.getZipcodeData().getArea() != null) {
                shippingAddressAreaButtonResult = shippingZipAddressHandler.getZipcodeData().getArea();
                shippingAddressCodeEditResult = shippingZipAddressHandler.getZipcodeData().getZip();
            }
            shippingAddressEditResult = ViewUtil.getTrimText(shippingAddressEdit);
        }
    }

    /**
     * Maps the carrier option to the invoice type and carrier type results and reads only that
     * option's inputs. Option 5 is the only one that sets invoice type 5. All others that match a
     * case set 2, and -1 sets nothing.
     */
    private void obtainInvoiceInforValue() {
        switch (carrierTypeSelection) {
            case 0:
                carrierIdEditResult = "";
                carrierTypeEditResult = "3";
                invoiceTypeEditResult = 2;
                break;
            case 1:
                carrierIdEditResult = ViewUtil.getTrimText(carrierIdNatureEdit);
                carrierTypeEditResult = "2";
                invoiceTypeEditResult = 2;
                break;
            case 2:
                carrierIdEditResult = ViewUtil.getTrimText(carrierIdEdit);
                carrierTypeEditResult = "1";
                invoiceTypeEditResult = 2;
                break;
            case 3:
                carrierTypeEditResult = "";
                invoiceTypeEditResult = 2;
                // The donation code is taken from stored preferences, not from loveCodeEdit, which
                // only shows the name.
                loveCodeEditResult = PrefsUtil.getUpdate(getActivity()).getLove().getCode();
                break;
            case 4:
                carrierTypeEditResult = "";
                invoiceTypeEditResult = 2;
                twoReceiptBuyerEditResult = ViewUtil.getTrimText(twoReceiptBuyerEdit);
                twoReceiptCityButtonResult = ViewUtil.getTrimText(twoReceiptCityButton);
                // The two-part district and zip come from that block's zip handler, under the same
                // null rule as the shipping address.
                if (invoiceTwoTypeZipAddressHandler.getZipcodeData() != null
                        && invoiceTwoTypeZipAddressHandler.getZipcodeData().getArea() != null) {
                    twoReceiptDistButtonResult = invoiceTwoTypeZipAddressHandler.getZipcodeData().getArea();
                    twoReceiptZipCodeButtonResult = invoiceTwoTypeZipAddressHandler.getZipcodeData().getZip();
                }
                twoReceiptAddressEditResult = ViewUtil.getTrimText(twoReceiptAddressEdit);
                break;
            case 5:
                carrierTypeEditResult = "";
                invoiceTypeEditResult = 5;
                identifierEditResult = ViewUtil.getTrimText(identifierEdit);
                threeReceiptBuyerEditResult = ViewUtil.getTrimText(threeReceiptBuyerEdit);
                threeReceiptCityButtonResult = ViewUtil.getTrimText(threeReceiptCityButton);
                if (invoiceThreeTypeZipAddressHandler.getZipcodeData() != null
                        && invoiceThreeTypeZipAddressHandler.getZipcodeData().getArea() != null) {
                    threeReceiptDistButtonResult = invoiceThreeTypeZipAddressHandler.getZipcodeData().getArea();
                    threeReceiptZipButtonResult = invoiceThreeTypeZipAddressHandler.getZipcodeData().getZip();
                }
                threeReceiptAddressEditResult = ViewUtil.getTrimText(threeReceiptAddressEdit);
                break;
            default:
                break;
        }
    }

    private void obtainOrderCommentValue() {
        orderCommentEditResult = ViewUtil.getTrimText(orderCommentEdit);
    }

    /**
     * Returns true only when every check for the current payment method passes. The && operators
     * stop at the first failure, so the subclass check runs first and later checks may not run.
     */
    private boolean checkEachFieldFromat() {
        boolean status = false;

        // Methods 11 and 12 skip the receptor check, because obtainEachFieldValue did not read
        // receptor fields for them.
        switch (paymentMethodId) {
            case 11:
            case 12:
                // no receptor check for these payment methods.
                if (checkEachSubClassFieldFormat() && checkInvoiceInforFormat()) {
                    status = true;
                }
                break;
            default:
                if (checkEachSubClassFieldFormat() && checkReceptorInforFormat() && checkInvoiceInforFormat()) {
                    status = true;
                }
                break;
        }

        return status;
    }

    /**
     * With the box checked, the whole check passes at once. Otherwise each check is joined by &&,
     * and && binds tighter than ||, so all six must pass: name, e-mail, mobile, phone area with
     * phone, city/area/zip, and street address.
     */
    private boolean checkReceptorInforFormat() {

        return receptorInforCehckBoxResult
                || textCheckHandler.checkNameFormatForRestrictingToEnglishLetterNoStartSign(shippingNameEditResult)
                && textCheckHandler.checkEMailFormat(shippingEMailEditResult)
                && textCheckHandler.checkMobileFormat(shippingMobileEditResult)
                && textCheckHandler.checkPhoneAreaFormat(shippingPhoneAreaEditResult, shippingPhoneEditResult)
                && textCheckHandler.checkAddressZipFormat(shippingAddressCountryButtonResult, shippingAddressAreaButtonResult, shippingAddressCodeEditResult)
                && textCheckHandler.checkAddressFormatNoStartSign(shippingAddressEditResult);
    }

    /**
     * Starts at true and fails only when the check for the current carrier option fails. Option 0
     * and any value without a case pass.
     */
    private boolean checkInvoiceInforFormat() {
        boolean status = true;

        switch (carrierTypeSelection) {
            // -1 is the only value handed to checkInvoiceType, and its result decides the outcome.
            case -1:
                if (!textCheckHandler.checkInvoiceType(carrierTypeSelection)) {
                    status = false;
                }
                break;
            case 0:
                status = true;
                break;
            case 1:
                if (!textCheckHandler.checkNatureCarrierIdFormat(carrierIdEditResult)) {
                    status = false;
                }
                break;
            case 2:
                if (!textCheckHandler.checkMobileCarrierIdFormat(carrierIdEditResult)) {
                    status = false;
                }
                break;
            case 3:
                if (!textCheckHandler.checkCarrierIdFormat(loveCodeEditResult)) {
                    status = false;
                }
                break;
            case 4:
                // For the two-part and three-part options, the checks run in order and stop at the
                // first failure. Option 5 also checks the invoice identifier, but only after
                // buyer, zip and address pass.
                if (!textCheckHandler.checkNameFormatForAllowingEnglishLetter(twoReceiptBuyerEditResult)) {
                    status = false;
                } else if (!textCheckHandler.checkAddressZipFormat(twoReceiptCityButtonResult, twoReceiptDistButtonResult, twoReceiptZipCodeButtonResult)) {
                    status = false;
                } else if (!textCheckHandler.checkAddressFormatNoStartSign(twoReceiptAddressEditResult)) {
                    status = false;
                }
                break;
            case 5:
                if (!textCheckHandler.checkNameFormatForRestrictingToEnglishLetterNoStartSign(threeReceiptBuyerEditResult)) {
                    status = false;
                } else if (!textCheckHandler.checkAddressZipFormat(threeReceiptCityButtonResult, threeReceiptDistButtonResult, threeReceiptZipButtonResult)) {
                    status = false;
                } else if (!textCheckHandler.checkAddressFormatNoStartSign(threeReceiptAddressEditResult)) {
                    status = false;
                } else if (!textCheckHandler.checkInvoiceIdentifier(identifierEditResult)) {
                    status = false;
                }
                break;
            default:
                break;
        }

        return status;
    }

    /**
     * Closes whichever certification dialog onCreateLoader opened for this payment method, then
     * shows the processing dialog. It is used for failed, errored and unrecognised order results.
     */
    private void finishAllAuthBehavior() {
        switch (paymentMethodId) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                CertificationHandler.closeDialog();
                break;
            default:
                CertificationHandler.closeGeneralDialog();
                break;
        }
        // The dialog is shown through ViewUtil.runOnMainLooper because loader callbacks here also
        // reach it from the delayed polling runnable.
        ViewUtil.runOnMainLooper(new Runnable() {
            @Override
            public void run() {
                showProcessingDialog();
            }
        });
    }

    /**
     * Handles an order result from either the post or a poll. It saves the transaction number
     * first, so a "processing" poll queries the same order.
     */
    private void checkFinalStatus(final OrderTransactionResult data) {
        currentTransactionNo = data.getOrderTransactionNo();

        // Switching on a String compares with equals. Any status other than "success" or
        // "processing" takes the fail path.
        switch (data.getOrderTransactionStatus()) {
            case "success":
                switch (paymentMethodId) {
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                        // close certification dialog
                        CertificationHandler.closeDialog();
                        break;
                    default:
                        // close general dialog if it's shown.
                        CertificationHandler.closeGeneralDialog();
                        break;
                }
                ViewUtil.runOnMainLooper(new Runnable() {
                    @Override
                    public void run() {
                        callback.enterFinishActivity(data.getOrderTransactionNo(),
                                paymentMethodId, carrierTypeSelection);
                    }
                });
                break;
            case "processing":
                // poll the order status again after a delay
                Handler handler = new Handler(Looper.getMainLooper());
                // Polls again 6000 ms (6 seconds) later on the main looper. The poll result comes
                // back here, so a long-running order is checked every 6 seconds until its status
                // changes.
                handler.postDelayed(new Runnable() {
                    public void run() {
                        ApiLoaderCallback.startApiLoader(getActivity(), getOrderByIdCallback);
                    }
                }, 6000);
                break;
            case "fail":
            default:
                finishAllAuthBehavior();
                break;
        }
    }

    /**
     * Methods 1 to 5 get the general processing texts and every other method gets the ATM-specific
     * texts. Both dialogs share the same buttons: OK goes to the main screen and cancel goes back.
     */
    private void showProcessingDialog() {
        switch (paymentMethodId) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                FragmentUtil.showCommonDialog(getActivity(), getString(R.string.text_purchase_processing_title),
                        getString(R.string.text_purchase_processing_message),
                        getString(R.string.action_purchase_processing_ok),
                        getString(R.string.action_purchase_processing_cancel),
                        new DialogEventListener() {
                            @Override
                            public void onPositiveClick() {
                                callback.enterMainActivity();
                            }

                            @Override
                            public void onNegativeClick() {
                                callback.onBack();
                            }
                        });
                break;
            default:
                FragmentUtil.showCommonDialog(getActivity(), getString(R.string.text_purchase_atm_processing_title),
                        getString(R.string.text_purchase_atm_processing_message),
                        getString(R.string.action_purchase_processing_ok),
                        getString(R.string.action_purchase_processing_cancel),
                        new DialogEventListener() {
                            @Override
                            public void onPositiveClick() {
                                callback.enterMainActivity();
                            }

                            @Override
                            public void onNegativeClick() {
                                callback.onBack();
                            }
                        });
                break;
        }
    }

    /**
     * Must be implemented by the host activity, which onAttach casts to this type.
     */
    public interface CallBack {
        void enterMainActivity();

        /**
         * Receives the transaction number with the payment method and carrier option, so the
         * finish screen can match what was ordered.
         */
        void enterFinishActivity(String otn, int paymentMethodId, int carrierTypeSelection);

        void onBack();
    }
}
