/*
 * Runs the checkout screen for orders paid and picked up at a convenience store, where the payment
 * method id is 11 or 12. The user fills four shared selections: store, buyer, invoice and an
 * optional note. These come either from child activities through ActivityResultListener or, for
 * methods 11 and 12, from saved payment info through PaymentInfoListener. CartItemsView draws one
 * row per cart sale plus a price footer. The purchase button turns the selections into a
 * JSONBeanPostOrder and posts it. onOrderResult then finishes, retries every 6 seconds while the
 * status is still processing, or shows a failure dialog. The helpers are created in onAttach,
 * before onCreateView binds views and loads the cart.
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
import com.teltatro.friday.activities.CartOrderRecipientInforActivity;
import com.teltatro.friday.activities.HomeActivity;
import com.teltatro.friday.activities.StoreActivity;
import com.teltatro.friday.adapter.CartValuablesAdapter2;
import com.teltatro.friday.beans.custombeans.DeliveringInvoiceResultData;
import com.teltatro.friday.beans.custombeans.DeliveringNoteResultData;
import com.teltatro.friday.beans.custombeans.DeliveringRecipientResultData;
import com.teltatro.friday.beans.custombeans.DeliveringStoreResultData;
import com.teltatro.friday.beans.custombeans.GetCartItems;
import com.teltatro.friday.beans.custombeans.GetNewPaymentInfo;
import com.teltatro.friday.beans.custombeans.GetOrderTransactionResult;
import com.teltatro.friday.beans.custombeans.GetRecipients;
import com.teltatro.friday.beans.jsonbeans.JSONBeanPostOrder;
import com.teltatro.friday.dialogs.base.DialogListener;
import com.teltatro.friday.fragments.base.CartOrderFragment;
import com.teltatro.friday.fragments.helpers.analytics.FacebookAnalytics;
import com.teltatro.friday.utils.ProductInfoMapper;
import com.teltatro.friday.utils.UiUtils;
import com.teltatro.friday.utils.UserSettings;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Currency;
import java.util.List;
import java.util.Locale;

/**
 * Extends CartOrderFragment and fills in its hooks for store pickup. It reuses the inherited
 * recipient, invoice, footer and dialog fields, and adds its own store row and purchase button.
 */
public class CartOrderFragment2 extends CartOrderFragment {

    private ViewGroup storeLayout;

    private ImageView storeWarmImage;

    private ImageView storeTickImage;

    private TextView storeHintText;

    private ViewGroup storeResultLayout;

    private TextView storeNameText;

    private TextView storeAddressText;

    private TextView recipientTitleText;

    private ViewGroup purchaseLayout;

    /**
     * Set to true when saved payment info for method 11 or 12 has been applied to the form. Set to
     * false when the saved info uses any other method.
     */
    private boolean paymentInfoApplied;

    /**
     * Created in onAttach, so it already exists when loadCartItems in onCreateView leads to
     * onCartItemsLoaded.
     */
    private CartItemsView cartItemsView;

    /**
     * Calls super first so the inherited recipient, invoice and footer views are bound. It then
     * binds the store rows and points the inherited couponCheckBox and couponText at the quick-pay
     * save checkbox and its label.
     */
    @Override
    protected void initViews(View v) {

        super.initViews(v);

        storeLayout = (ViewGroup) v.findViewById(R.id.layout_cart_order_store_parent);
        storeWarmImage = (ImageView) v.findViewById(R.id.imgv_cart_order_store_warm);
        storeTickImage = (ImageView) v.findViewById(R.id.imgv_cart_order_store_tick);
        storeHintText = (TextView) v.findViewById(R.id.text_cart_order_store_hint);
        storeResultLayout = (ViewGroup) v.findViewById(R.id.layout_cart_order_store_result_parent);
        storeNameText = (TextView) v.findViewById(R.id.text_cart_store_name_result);
        storeAddressText = (TextView) v.findViewById(R.id.text_cart_store_address_result);
        couponCheckBox = (CheckBox) v.findViewById(R.id.check_is_save_quickly_pay_data);
        couponText = (TextView) v.findViewById(R.id.text_is_save_quickly_pay_data);
        purchaseLayout = (ViewGroup) v.findViewById(R.id.layout_cart_purchase);
        recipientTitleText = (TextView) v.findViewById(R.id.text_recipient_title);
    }

    /**
     * The same GetCartItems supplies the cart totals and the sales list. refresh then redraws
     * every sale row and the footer from them.
     */
    @Override
    protected void onCartItemsLoaded(GetCartItems result) {

        cartItemsView.setCartItems(result);
        cartItemsView.setSalesList(result.getCartSales());
        cartItemsView.refresh();
    }

    /**
     * Branches on the transaction status string from the server. Any status other than success,
     * processing or fail is ignored, so nothing happens on screen.
     */
    @Override
    protected void onOrderResult(GetOrderTransactionResult result) {

        switch (result.getOrderTransactionStatus()) {

            case "success":
                requireLoginAndProceed(result);
                break;
            case "processing":
                // Waits 6000 ms on the main thread, then calls requestOrder with the same
                // transaction number. The result is handled again in this method.
                new Handler(Looper.getMainLooper()).postDelayed(
                        new Runnable() {
                            @Override
                            public void run() {
                                requestOrder(result.getOrderTransactionNo());
                            }
                        }, 6000);
                break;
            // On failure, the overridden onRefresh below shows the processing dialog, which offers
            // a way back to the home screen.
            case "fail":
                onRefresh();
                break;
        }
    }

    /**
     * Runs after a successful transaction. It relies on storeResult, invoiceResult and
     * cartItemsView.cartItems being set, since each is dereferenced without a null check.
     */
    @Override
    protected void proceedWithOrder(GetOrderTransactionResult result) {

        // The certification dialog shown while posting is closed before leaving; analytics log
        // the store payment and total in Taiwan currency before the finish screen opens.
        certificationDialog.dismiss();

        FacebookAnalytics.logPaymentInfo(getActivity(),
                ProductInfoMapper.buildStoreInfo(getActivity(), storeResult, invoiceResult, true));

        // The cart total arrives as a string, so Double.valueOf parses it; for example "3400"
        // becomes 3400.0. A value that is not numeric throws NumberFormatException.
        FacebookAnalytics.logPurchase(getActivity(),
                Double.valueOf(cartItemsView.cartItems.getCartDetails().getTotal()),
                Currency.getInstance(Locale.TAIWAN),
                ProductInfoMapper.toCartSaleInfoList(cartItemsView.cartItems.getCartSales()),
                result.getOrderTransactionNo());

        // The finish screen receives three extras: the invoice type under TYPE, the transaction
        // number under CONTENT1 and the payment method id under TEXT.
        Intent intent = new Intent(getActivity(), CartFinishActivity.class);
        intent.putExtra("TYPE", invoiceResult.getInvoiceType());
        intent.putExtra("CONTENT1", result.getOrderTransactionNo());
        intent.putExtra("TEXT", storeResult.getPaymentMethodId());
        startActivity(intent);
        // Tells the cart owner to refresh before this activity closes, so the cart no longer shows
        // the ordered items.
        cartRefreshListener.onRefresh();
        getActivity().finish();
    }

    /**
     * Builds the three helper objects. CartItemsView's adapters call getActivity() in their field
     * initializers, so this must run after super.onAttach has attached the host.
     */
    private void initHelpers() {
        resultListener = new ActivityResultListener();
        cartItemsView = new CartItemsView();
        paymentInfoListener = new PaymentInfoListener();
    }

    /**
     * Listeners are attached only here, after initViews has bound the views, because onCreateView
     * calls initViews first.
     */
    @Override
    protected void initData() {

        super.initData();

        storeLayout.setOnClickListener(storeClickListener);
        // The inherited recipient row shares the store listener, which picks the target screen by
        // view id.
        recipientParent.setOnClickListener(storeClickListener);
        purchaseLayout.setOnClickListener(purchaseClickListener);
    }

    /**
     * Opens the store picker or the recipient editor, depending on which row was tapped. Any other
     * view id does nothing.
     */
    private View.OnClickListener storeClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            handleViewClick(v.getId());
        }

        private void handleViewClick(int id) {

            switch (id) {
                case R.id.layout_cart_order_store_parent:

                    final Intent intent = new Intent(CartOrderFragment2.this.getActivity(), StoreActivity.class);
                    // The store picker is launched with request code 7013. Its answer is routed by
                    // the result code it returns, 7014, in ActivityResultListener.
                    startActivityForResult(intent, 7013);
                    break;
                case R.id.layout_cart_order_recipient_parent:

                    final Intent intent2 = new Intent(CartOrderFragment2.this.getActivity(), CartOrderRecipientInforActivity.class);
                    // The recipient editor gets TEXT "2". It also gets the current recipient under
                    // CONTENT1 when one exists, which is the case after saved payment info was
                    // applied. Its answer is routed by result code 7018.
                    intent2.putExtra("TEXT", "2");

                    if (recipient != null) {
                        intent2.putExtra("CONTENT1", recipient);
                    }

                    startActivityForResult(intent2, 7017);
                    break;
            }
        }
    };

    /**
     * Submits the order, then reports the click to onViewAction together with a display name for
     * the chosen store type.
     */
    private View.OnClickListener purchaseClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // The order is submitted before the payment name is worked out, so onViewAction
            // runs even when the data check fails.
            submitOrder();

            // paymentName stays null when no store is chosen yet or when the method id is neither
            // 11 nor 12. A non-numeric id makes Integer.parseInt throw.
            String paymentName = null;

            if (storeResult != null) {
                switch (Integer.parseInt(storeResult.getPaymentMethodId())) {
                    case 11:
                        paymentName = getString(R.string.custom_text_store_711_title);
                        break;
                    case 12:
                        paymentName = getString(R.string.custom_text_store_family_title);
                        break;
                    default:
                        break;
                }
            }

            // onViewAction receives the clicked view and the store-type title, which may be null.
            onViewAction(v, paymentName);
        }

    };

    /**
     * Closes the certification dialog, then shows the processing dialog. Its positive button goes
     * to the home screen and finishes this activity; its negative button only closes the dialog.
     */
    @Override
    protected void onRefresh() {

        certificationDialog.dismiss();

        atmProcessingDialog.showFromListener(new DialogListener() {

            // A new HomeActivity is started before this activity finishes, so the user lands on
            // the home screen rather than the screen underneath.
            @Override
            public void onPositiveClick(Dialog dialog) {

                Intent intent = new Intent(CartOrderFragment2.this.getActivity(), HomeActivity.class);
                startActivity(intent);
                CartOrderFragment2.this.getActivity().finish();
                dialog.cancel();
            }

            @Override
            public void onNegativeClick(Dialog dialog) {

                dialog.cancel();
            }
        });
    }

    /**
     * The base class fills in its texts first; these three lines replace them with the buyer
     * title, payer hint and store quick-pay label for this screen.
     */
    @Override
    protected void loadData() {

        super.loadData();

        recipientTitleText.setText(getString(R.string.custom_text_cart_order_infor_buyer_title));
        recipientHint.setText(getString(R.string.custom_text_checkout_payer_hint));
        couponText.setText(getString(R.string.custom_text_cart_order_infor_quickly_pay_store_content));
    }

    /**
     * The result code, not the request code, is handed to onCartResult, because the child screens
     * mark their answers with result codes 7018, 7014, 7008 and 7010.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        resultListener.onCartResult(resultCode, data);
    }

    /**
     * Helpers are built here rather than in onCreate, so they exist before any view or data
     * callback touches them.
     */
    @Override
    public void onAttach(Context context) {

        super.onAttach(context);
        initHelpers();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        initDialogs();
    }

    /**
     * The order matters. Views are bound first, then texts loaded, then listeners attached, and
     * the cart load starts last, once every view it fills is ready.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(getLayoutId(), container, false);
        initViews(v);
        loadData();
        initData();
        loadCartItems();
        return v;
    }

    /**
     * Reads the CONTENT1 extra of each child result into one of the shared selection fields and
     * updates the matching row. Any other code, including a cancel, changes nothing.
     */
    private class ActivityResultListener implements CartResultListener {

        @Override
        public void onCartResult(int requestCode, Intent intent) {

            switch (requestCode) {
                case 7018:

                    applyRecipientResult(intent);
                    break;
                case 7014:

                    applyStoreResult(intent);
                    break;
                case 7008:

                    applyInvoiceResult(intent);
                    break;
                case 7010:

                    applyNoteResult(intent);
                    break;
            }
        }

        /**
         * Expects extras holding a DeliveringStoreResultData under CONTENT1. A missing bundle
         * makes getExtras() return null and throws.
         */
        private void applyStoreResult(Intent intent) {

            storeResult = (DeliveringStoreResultData) intent.getExtras().get(
                    "CONTENT1");

            // display the results
            storeNameText.setText(getString(R.string.custom_text_cart_order_store_name_result, storeResult.getStoreName()));
            storeAddressText.setText(getString(R.string.custom_text_cart_order_store_address_result, storeResult.getStoreAddress()));

            // show the desired views
            storeWarmImage.setVisibility(View.GONE);
            // Swaps the warning icon and hint for the tick icon and the name and address lines.
            storeTickImage.setVisibility(View.VISIBLE);
            storeHintText.setVisibility(View.GONE);
            storeResultLayout.setVisibility(View.VISIBLE);

        }

        /**
         * Stores the whole result, which submitOrder later reads, and the recipient itself as
         * selectedRecipient.
         */
        private void applyRecipientResult(final Intent data) {

            recipientResult = (DeliveringRecipientResultData) data.getExtras().get(
                    "CONTENT1");

            selectedRecipient = recipientResult.getRecipient();

            // show the result info in the layout
            recipientWarnIcon.setVisibility(View.GONE);
            recipientTickIcon.setVisibility(View.VISIBLE);
            recipientHint.setVisibility(View.GONE);
            recipientResultParent.setVisibility(View.VISIBLE);

            recipientResultName.setText(getString(R.string.custom_text_cart_order_recipient_name_result, recipientResult
                    .getRecipient().getName()));
            recipientResultMobile.setText(getString(R.string.custom_text_cart_order_recipient_mobile_result, recipientResult
                    .getRecipient().getMobile()));
            // Pickup needs no delivery address, so only the name and mobile lines are shown.
            recipientResultAddress.setVisibility(View.GONE);

        }

        /**
         * The row text is the invoice name carried inside the invoice data, which is the title
         * string when the data came from saved payment info.
         */
        private void applyInvoiceResult(final Intent data) {

            invoiceResult = (DeliveringInvoiceResultData) data.getExtras().get(
                    "CONTENT1");

            // display the result
            invoiceWarnIcon.setVisibility(View.GONE);
            invoiceTickIcon.setVisibility(View.VISIBLE);
            invoiceHint.setVisibility(View.GONE);
            invoiceResultParent.setVisibility(View.VISIBLE);
            invoiceResultText.setText(invoiceResult.getInvoiceData().getInvoiceName());
        }

        /**
         * Only stored, with no visible change. submitOrder reads it and adds an order comment only
         * when it is non-null.
         */
        private void applyNoteResult(final Intent data) {

            noteResult = (DeliveringNoteResultData) data.getExtras().get(
                    "CONTENT1");
        }
    }

    /**
     * Fills store, buyer and invoice from the user's saved payment info, but only when that info
     * uses method 11 or 12.
     */
    private class PaymentInfoListener implements CartOrderFragment.PaymentInfoListener {

        @Override
        public void onPaymentInfo(GetNewPaymentInfo paymentInfo) {

            // Integer.parseInt throws on a non-numeric id. For any other method the current
            // selections are left as they are.
            switch (Integer.parseInt(paymentInfo.getPaymentMethodId())) {
                case 11:
                case 12:
                    paymentInfoApplied = true;
                    applyStore(paymentInfo);
                    applyRecipient(paymentInfo);
                    applyInvoice(paymentInfo);
                    break;
                default:
                    paymentInfoApplied = false;
                    break;
            }
        }

        /**
         * Each apply method first updates the row on screen and then builds the result object that
         * submitOrder will read.
         */
        public void applyStore(GetNewPaymentInfo paymentInfo) {

            showStoreResult(paymentInfo);
            saveStore(paymentInfo);
        }

        public void applyRecipient(GetNewPaymentInfo paymentInfo) {

            showRecipientResult(paymentInfo);
            saveRecipient(paymentInfo);
        }

        /**
         * Maps the saved invoice type to a title and a data object; for example "1" gives the
         * nature title and NatureInvoiceData. Any type not listed leaves the invoice row and
         * invoiceResult unchanged.
         */
        public void applyInvoice(GetNewPaymentInfo paymentInfo) {

            switch (Integer.parseInt(paymentInfo.getInvoice().getInvoiceType())) {
                case 0:
                    showInvoiceTitle(getString(R.string.custom_text_checkout_invoice_normal_title));
                    applyNormalInvoice(paymentInfo, getString(R.string.custom_text_checkout_invoice_normal_title));
                    break;
                case 1:
                    showInvoiceTitle(getString(R.string.custom_text_checkout_invoice_nature_title));
                    applyNatureInvoice(paymentInfo, getString(R.string.custom_text_checkout_invoice_nature_title));
                    break;
                case 2:
                    showInvoiceTitle(getString(R.string.custom_text_checkout_invoice_mobile_title));
                    applyMobileInvoice(paymentInfo, getString(R.string.custom_text_checkout_invoice_mobile_title));
                    break;
                // Type 3 reuses NormalInvoiceData, with a title containing the default donation
                // name from UserSettings. submitOrder sends only the type for it.
                case 3:
                    showInvoiceTitle(getString(R.string.custom_text_checkout_invoice_donation_title,
                            UserSettings.getInstance(getActivity()).getDefaultDonation().getName()));
                    applyNormalInvoice(paymentInfo, getString(R.string.custom_text_checkout_invoice_donation_title,
                            UserSettings.getInstance(getActivity()).getDefaultDonation().getName()));
                    break;
                // Types 5 and 4 share the paper title and differ only in the type passed down: 5
                // keeps the saved identifier as the invoice number, and 4 leaves it empty.
                case 5:
                    showInvoiceTitle(getString(R.string.custom_text_checkout_invoice_paper_title));
                    applyPaperInvoice(paymentInfo, getString(R.string.custom_text_checkout_invoice_paper_title), 5);
                    break;
                case 4:
                    showInvoiceTitle(getString(R.string.custom_text_checkout_invoice_paper_title));
                    applyPaperInvoice(paymentInfo, getString(R.string.custom_text_checkout_invoice_paper_title), 4);
                    break;
            }
        }

        private void showStoreResult(GetNewPaymentInfo paymentInfo) {

            storeWarmImage.setVisibility(View.GONE);
            storeTickImage.setVisibility(View.VISIBLE);
            storeHintText.setVisibility(View.GONE);
            storeResultLayout.setVisibility(View.VISIBLE);
            storeNameText.setText(getString(R.string.custom_text_cart_order_store_name_result,
                    paymentInfo.getStoreInfo().getStoreName()));
            storeAddressText.setText(getString(R.string.custom_text_cart_order_store_address_result,
                    paymentInfo.getStoreInfo().getStoreAddress()));
        }

        /**
         * The store code becomes the result's id. submitOrder sends it back as the store code.
         */
        private void saveStore(GetNewPaymentInfo paymentInfo) {

            storeResult = new DeliveringStoreResultData();
            storeResult.setPaymentMethodId(paymentInfo.getPaymentMethodId());
            storeResult.setStoreName(paymentInfo.getStoreInfo().getStoreName());
            storeResult.setId(paymentInfo.getStoreInfo().getStoreCode());
            storeResult.setStoreAddress(paymentInfo.getStoreInfo().getStoreAddress());
        }

        private void showRecipientResult(GetNewPaymentInfo paymentInfo) {

            recipientWarnIcon.setVisibility(View.GONE);
            recipientTickIcon.setVisibility(View.VISIBLE);
            recipientHint.setVisibility(View.GONE);
            recipientResultParent.setVisibility(View.VISIBLE);
            recipientResultName.setText(getString(R.string.custom_text_cart_order_recipient_name_result,
                    paymentInfo.getAddressSee().getName()));
            recipientResultMobile.setText(getString(R.string.custom_text_cart_order_recipient_mobile_result,
                    paymentInfo.getAddressSee().getMobile()));
            recipientResultAddress.setVisibility(View.GONE);
        }

        /**
         * Phone and address parts are set to empty strings because submitOrder reads
         * recipient.getPhone() and getAddress() without null checks.
         */
        private void saveRecipient(GetNewPaymentInfo paymentInfo) {

            GetRecipients.Phone phone = new GetRecipients.Phone();
            phone.setArea("");
            phone.setPhone("");
            phone.setExt("");

            GetRecipients.AddressDetail addressDetail = new GetRecipients.AddressDetail();
            addressDetail.setCounty("");
            addressDetail.setArea("");
            addressDetail.setCode("");
            addressDetail.setAddress("");

            recipient = new GetRecipients.Recipient();
            recipient.setName(paymentInfo.getAddressSee().getName());
            recipient.setEmail(paymentInfo.getAddressSee().getEmail());
            recipient.setMobile(paymentInfo.getAddressSee().getMobile());
            recipient.setPhone(phone);
            recipient.setAddress(addressDetail);

            // Marks the saved buyer as both stored and the same as the payer, matching the
            // purchaser-same flag that submitOrder always sends.
            recipientResult = new DeliveringRecipientResultData();
            recipientResult.setSaveRecipientData(true);
            recipientResult.setRecipient(recipient);
            recipientResult.setTheSamePayerInfor(true);
        }

        /**
         * The city, area and address are copied from the saved invoice address in paymentInfo.
         */
        private void applyNormalInvoice(GetNewPaymentInfo paymentInfo, String title) {

            // When the saved invoice has no address, only the title is set and the city, area and
            // address fields stay at their defaults.
            DeliveringInvoiceResultData.NormalInvoiceData data = new DeliveringInvoiceResultData.NormalInvoiceData();

            data.setInvoiceName(title);
            if (paymentInfo.getInvoice().getAddress() != null) {
                data.setCity(paymentInfo.getInvoice().getAddress().getCounty());
                data.setArea(paymentInfo.getInvoice().getAddress().getArea());
                data.setAddress(paymentInfo.getInvoice().getAddress().getAddress());
            }

            invoiceResult = new DeliveringInvoiceResultData();
            invoiceResult.setInvoiceType(Integer.parseInt(paymentInfo.getInvoice().getInvoiceType()));
            invoiceResult.setInvoiceData(data);
        }

        /**
         * Unlike the normal invoice, this reads the saved invoice address without a null check, so
         * saved paper invoice info must include one.
         */
        private void applyPaperInvoice(GetNewPaymentInfo paymentInfo, String title, int invoiceType) {

            DeliveringInvoiceResultData.PaperInvoiceData data = new DeliveringInvoiceResultData.PaperInvoiceData();

            data.setInvoiceName(title);
            // Type 4 never carries an identifier, so its number is the empty string; only type 5
            // copies getIdentifier().
            if (invoiceType == 4) {
                data.setInvoiceNumber("");
            } else {
                data.setInvoiceNumber(paymentInfo.getInvoice().getIdentifier());
            }
            data.setBuyer(paymentInfo.getInvoice().getName());
            data.setCity(paymentInfo.getInvoice().getAddress().getCounty());
            data.setArea(paymentInfo.getInvoice().getAddress().getArea());
            data.setZipCode(paymentInfo.getInvoice().getAddress().getCode());
            data.setAddress(paymentInfo.getInvoice().getAddress().getAddress());

            data.setIsSavePaperInvoiceData(true);

            invoiceResult = new DeliveringInvoiceResultData();
            invoiceResult.setInvoiceType(Integer.parseInt(paymentInfo.getInvoice().getInvoiceType()));
            invoiceResult.setInvoiceData(data);
        }

        /**
         * The carrier id from the saved invoice becomes the nature code. The save flag is set to
         * true, and submitOrder forwards it as the natural-person flag.
         */
        private void applyNatureInvoice(GetNewPaymentInfo paymentInfo, String title) {

            DeliveringInvoiceResultData.NatureInvoiceData data = new DeliveringInvoiceResultData.NatureInvoiceData();

            data.setInvoiceName(title);
            data.setNatureInvoiceCode(paymentInfo.getInvoice().getCarrierId());
            data.setIsSaveNatureInvoiceData(true);

            invoiceResult = new DeliveringInvoiceResultData();
            invoiceResult.setInvoiceType(Integer.parseInt(paymentInfo.getInvoice().getInvoiceType()));
            invoiceResult.setInvoiceData(data);
        }

        /**
         * Same as the nature case, but the carrier id is stored as the mobile code and the flag is
         * forwarded as the mobile check.
         */
        private void applyMobileInvoice(GetNewPaymentInfo paymentInfo, String title) {

            DeliveringInvoiceResultData.MobileInvoiceData data = new DeliveringInvoiceResultData.MobileInvoiceData();

            data.setInvoiceName(title);
            data.setMobileInvoiceCode(paymentInfo.getInvoice().getCarrierId());
            data.setIsSaveMobileInvoiceData(true);

            invoiceResult = new DeliveringInvoiceResultData();
            invoiceResult.setInvoiceType(Integer.parseInt(paymentInfo.getInvoice().getInvoiceType()));
            invoiceResult.setInvoiceData(data);
        }

        /**
         * Shows the invoice row as filled in; every branch of applyInvoice calls it before
         * building its data.
         */
        private void showInvoiceTitle(String title) {

            invoiceWarnIcon.setVisibility(View.GONE);
            invoiceTickIcon.setVisibility(View.VISIBLE);
            invoiceHint.setVisibility(View.GONE);
            invoiceResultParent.setVisibility(View.VISIBLE);
            invoiceResultText.setText(title);
        }
    }

    /**
     * Keeps the loaded cart and its sales list and draws them into the inherited detailContent and
     * footer views. The per-row view fields are rebound for each inflated row, so they always
     * point at the row being filled.
     */
    private class CartItemsView {

        private ImageView itemPhotoView;

        private TextView productNameText;

        private TextView specText;

        private TextView amountText;

        private TextView couponText;

        private TextView priceText;

        private ViewGroup valuablesContainer;

        private ListView valuablesList;

        private ViewGroup giftContainer;

        private ListView giftList;

        private ViewGroup fittingsContainer;

        private ListView fittingsList;

        private GetCartItems cartItems;

        private List<GetCartItems.CartSales> salesList;

        /**
         * One instance of each adapter is created along with this helper and is cleared and
         * refilled for every sale.
         */
        private CartValuablesAdapter2 productAdapter = new CartValuablesAdapter2(getActivity());

        private ArrayAdapter<String> giftAdapter = new ArrayAdapter<String>(getActivity(),
                R.layout.component_list_text_item);

        private ArrayAdapter<String> fittingAdapter = new ArrayAdapter<String>(getActivity(),
                R.layout.component_list_text_item);

        /**
         * With at least one sale, the footer is shown, the rows are rebuilt and the totals are
         * filled in. With a null or empty list, the footer is hidden and all rows are removed.
         */
        private void refresh() {

            if (hasSales()) {
                showSection();
                renderSales();
                bindSummary();
            } else {
                hideSection();
            }
        }

        /**
         * Hides the valuables block when the sale has none. Otherwise it fills the adapter and
         * sizes the ListView to its content so it does not scroll inside the page.
         */
        private void bindProducts(int saleIndex) {

            List<GetCartItems.CartProducts> cartProducts =
                    salesList.get(saleIndex).getValuablesList();

            if (cartProducts == null || cartProducts.size() == 0) {

                valuablesContainer.setVisibility(View.GONE);
            } else {

                valuablesContainer.setVisibility(View.VISIBLE);
                productAdapter.clear();
                productAdapter.addItems(cartProducts);
                valuablesList.setAdapter(productAdapter);
                UiUtils.setListViewHeightToContent(productAdapter, valuablesList);
            }
        }

        /**
         * Must run before bindSale, bindProducts, bindGifts and bindFittings for the same row,
         * since they write into the views found here.
         */
        private void bindItemViews(ViewGroup itemLayout) {

            itemPhotoView = (ImageView) itemLayout
                    .findViewById(R.id.img_cart_order_item_infor_product_photo);

            productNameText = (TextView) itemLayout
                    .findViewById(R.id.text_cart_order_item_infor_product_name);

            specText = (TextView) itemLayout
                    .findViewById(R.id.text_cart_order_item_infor_spec);

            amountText = (TextView) itemLayout
                    .findViewById(R.id.text_cart_order_item_infor_amount);

            couponText = (TextView) itemLayout
                    .findViewById(R.id.text_cart_order_item_infor_coupon_discount);

            priceText = (TextView) itemLayout
                    .findViewById(R.id.text_cart_item_infor_product_sale_price);

            valuablesContainer = (ViewGroup) itemLayout
                    .findViewById(R.id.layout_cart_selection_valuables_container);

            valuablesList = (ListView) itemLayout
                    .findViewById(R.id.listview_cart_order_selection_valuables);

            giftContainer = (ViewGroup) itemLayout
                    .findViewById(R.id.layout_cart_order_selection_gift_container);

            giftList = (ListView) itemLayout
                    .findViewById(R.id.listview_cart_order_selection_gifts);

            fittingsContainer = (ViewGroup) itemLayout
                    .findViewById(R.id.layout_cart_order_selection_fittings_container);

            fittingsList = (ListView) itemLayout
                    .findViewById(R.id.listview_cart_order_selection_fittings);
        }

        /**
         * Loads the sale image with a loading placeholder and fills in the name, amount, spec and
         * line price.
         */
        private void bindSale(ViewGroup itemLayout, int saleIndex) {

            GetCartItems.CartSales sales = salesList.get(saleIndex);

            Picasso.with(itemLayout.getContext())
                    .load(sales.getImagePath())
                    .placeholder(R.drawable.ic_loading)
                    .into(itemPhotoView);

            productNameText.setText(sales.getSaleName());

            amountText.setText(getActivity().getString(R.string.custom_text_cart_order_infor_amount,
                    sales.getAmount()));

            // The line price is unit price times amount, both parsed from strings; for example
            // "1200" and "3" give 3600. A non-numeric value throws.
            UiUtils.setPrice(priceText, Integer.parseInt(sales.getSalePrice()) * Integer.parseInt(sales.getAmount()));

            specText.setText(getActivity().getString(R.string.custom_text_cart_order_infor_spec,
                    sales.getMainProduct().getChosenSpecName()));

            // The coupon line appears only when the sale carries a non-empty discount string.
            if (sales.getCouponDiscount() == null || TextUtils.isEmpty(sales.getCouponDiscount())) {
                couponText.setVisibility(View.GONE);
            } else {
                couponText.setVisibility(View.VISIBLE);
                couponText.setText(getActivity().getString(R.string.custom_text_cart_order_infor_coupon_discount, sales.getCouponDiscount()));
            }
        }

        private void setCartItems(GetCartItems cartItems) {

            this.cartItems = cartItems;
        }

        private void setSalesList(List<GetCartItems.CartSales> sale) {

            this.salesList = sale;
        }

        /**
         * A null list and an empty list both count as having no sales.
         */
        private boolean hasSales() {

            return salesList != null && salesList.size() > 0;
        }

        /**
         * An empty or null gift list hides the gift block; otherwise the names go into the shared
         * gift adapter and the list is sized to fit.
         */
        private void bindGifts(int saleIndex) {

            List<String> cartGifts =
                    salesList.get(saleIndex).getGiftNameList();

            if (cartGifts == null || cartGifts.size() == 0) {

                giftContainer.setVisibility(View.GONE);
            } else {

                giftAdapter.clear();
                giftAdapter.addAll(cartGifts);
                giftList.setAdapter(giftAdapter);
                UiUtils.setListViewHeightToContent(giftAdapter, giftList);
            }
        }

        private void bindFittings(int saleIndex) {

            List<String> cartFittings =
                    salesList.get(saleIndex).getFittingNameList();

            if (cartFittings == null || cartFittings.size() == 0) {

                fittingsContainer.setVisibility(View.GONE);
            } else {

                fittingAdapter.clear();
                fittingAdapter.addAll(cartFittings);
                fittingsList.setAdapter(fittingAdapter);
                UiUtils.setListViewHeightToContent(fittingAdapter, fittingsList);
            }
        }

        /**
         * Callers must check hasSales first, since a null list would throw here.
         */
        private int salesCount() {

            return salesList.size();
        }

        /**
         * Clears the rows as well, so no row from an earlier cart stays visible.
         */
        private void hideSection() {

            footerContainer.setVisibility(View.GONE);
            detailContent.removeAllViews();
        }

        /**
         * The discount row starts hidden; bindSummary, which runs after this in refresh, shows it
         * again if there is a discount.
         */
        private void showSection() {

            footerContainer.setVisibility(View.VISIBLE);
            footerSalePriceParent.setVisibility(View.VISIBLE);
            footerCouponDiscountParent.setVisibility(View.GONE);
            footerTotalPrice.setVisibility(View.VISIBLE);
        }

        /**
         * All three amounts come from the server as strings. The total is shown as given and is
         * not computed here; for example subtotal "3600", discount "200" and total "3400" are each
         * displayed directly.
         */
        private void bindSummary() {

            int totalAmountAfterGiftsAndValuables = Integer
                    .parseInt(cartItems.getCartDetails().getSubtotal());

            int coupons = Integer
                    .parseInt(cartItems.getCartDetails().getDiscount());

            int totalAmount = Integer
                    .parseInt(cartItems.getCartDetails().getTotal());

            UiUtils.setPrice(footerSalePrice, totalAmountAfterGiftsAndValuables);

            // A zero discount keeps its row hidden; any other value, including a negative one, is
            // shown.
            if (coupons != 0) {

                footerCouponDiscountParent.setVisibility(View.VISIBLE);
                UiUtils.setPrice(footerCouponDiscount, coupons);
            } else {
                footerCouponDiscountParent.setVisibility(View.GONE);
            }

            UiUtils.setPrice(footerTotalPrice, totalAmount);
        }

        /**
         * Builds one row per sale from the component_cart_order_details layout.
         */
        private void renderSales() {

            LayoutInflater inflater =
                    LayoutInflater.from(getActivity());

            // Old rows are removed first so that a repeated refresh does not add duplicate rows.
            detailContent.removeAllViews();

            for (int index = 0; index < salesCount(); index++) {

                // Inflated with a null root, so the row's own layout params are not applied until
                // addView attaches it.
                LinearLayout itemLayout =
                        (LinearLayout) inflater.inflate(R.layout.component_cart_order_details, null);

                bindItemViews(itemLayout);
                bindSale(itemLayout, index);
                bindProducts(index);
                bindGifts(index);
                bindFittings(index);

                detailContent.addView(itemLayout);
            }
        }
    }

    /**
     * Builds the order body only when store, buyer and invoice are all chosen. Otherwise nothing
     * is posted, and isOrderDataComplete has already shown a toast.
     */
    private void submitOrder() {

        final JSONBeanPostOrder result = new JSONBeanPostOrder();

        if (isOrderDataComplete()) {
            // The cart id is taken from the first sale, so there must be at least one sale.
            result.setCartId(cartItemsView.cartItems.getCartSales().get(0).getCartId());
            result.setExpressCheckout(couponCheckBox.isChecked());
            result.setPaymentMethodId(storeResult.getPaymentMethodId());
            result.setPurchaserSame(true);

            JSONBeanPostOrder.Store store = new JSONBeanPostOrder.Store();
            store.setStoreCode(storeResult.getId());
            store.setStoreName(storeResult.getStoreName());
            store.setStoreAddress(storeResult.getStoreAddress());
            result.setJsonBeanStore(store);

            // The retail store type sent is "1" for method 11 and "2" for method 12. Any other
            // method leaves it unset.
            switch (Integer.parseInt(storeResult.getPaymentMethodId())) {
                case 11:
                    result.setRetailStoreType("1");
                    break;
                case 12:
                    result.setRetailStoreType("2");
                    break;
                default:
                    break;
            }
            // The buyer's name fills both the order name and the shipping name, since the
            // purchaser is always sent as the same person.
            result.setName(recipientResult.getRecipient().getName());
            result.setShippingName(recipientResult.getRecipient().getName());
            result.setEmail(recipientResult.getRecipient().getEmail());
            result.setMobile(recipientResult.getRecipient().getMobile());

            // Phone and address values come from the chosen recipient. When the recipient came
            // from saved payment info, they are the empty strings set in saveRecipient.
            JSONBeanPostOrder.ShippingPhone shippingPhone = new JSONBeanPostOrder.ShippingPhone();
            shippingPhone.setAreaCode(recipientResult.getRecipient().getPhone().getArea());
            shippingPhone.setNumber(recipientResult.getRecipient().getPhone().getPhone());
            shippingPhone.setExtension(recipientResult.getRecipient().getPhone().getExt());
            result.setJsonBeanShippingPhone(shippingPhone);

            JSONBeanPostOrder.ShippingAddress shippingAddress = new JSONBeanPostOrder.ShippingAddress();
            shippingAddress.setCounty(recipientResult.getRecipient().getAddress().getCounty());
            shippingAddress.setArea(recipientResult.getRecipient().getAddress().getArea());
            shippingAddress.setCode(recipientResult.getRecipient().getAddress().getCode());
            shippingAddress.setAddress(recipientResult.getRecipient().getAddress().getAddress());
            result.setJsonBeanShippingAddress(shippingAddress);

            JSONBeanPostOrder.OrderAddress orderAddress = new JSONBeanPostOrder.OrderAddress();
            orderAddress.setCounty("");
            orderAddress.setArea("");
            orderAddress.setCode("");
            orderAddress.setAddress("");
            result.setJsonBeanShippingAddress(shippingAddress);

            // Each invoice type reads its own data subclass; the cast must match the type stored
            // with it. An unknown type sends the invoice without a type.
            JSONBeanPostOrder.Invoice invoice = new JSONBeanPostOrder.Invoice();

            switch (invoiceResult.getInvoiceType()) {
                case 0:

                    invoice.setInvoiceType(Integer.toString(invoiceResult.getInvoiceType()));
                    final DeliveringInvoiceResultData.NormalInvoiceData normalInvoiceData =
                            (DeliveringInvoiceResultData.NormalInvoiceData) invoiceResult.getInvoiceData();
                    invoice.setFridayCounty(normalInvoiceData.getCity());
                    invoice.setFridayArea(normalInvoiceData.getArea());
                    invoice.setFridayAddress(normalInvoiceData.getAddress());
                    break;

                case 1:

                    final DeliveringInvoiceResultData.NatureInvoiceData natureInvoiceData =
                            (DeliveringInvoiceResultData.NatureInvoiceData) invoiceResult.getInvoiceData();
                    invoice.setInvoiceType(Integer.toString(invoiceResult.getInvoiceType()));
                    invoice.setCarrierId(natureInvoiceData.getNatureInvoiceCode());
                    invoice.setNaturalPerson(natureInvoiceData.isSaveNatureInvoiceData());
                    break;

                case 2:

                    final DeliveringInvoiceResultData.MobileInvoiceData mobileInvoiceData =
                            (DeliveringInvoiceResultData.MobileInvoiceData) invoiceResult.getInvoiceData();
                    invoice.setInvoiceType(Integer.toString(invoiceResult.getInvoiceType()));
                    invoice.setCarrierId(mobileInvoiceData.getMobileInvoiceCode());
                    invoice.setMobileCheck(mobileInvoiceData.isSaveMobileInvoiceData());
                    break;

                // For type 3, only the type is sent, with no address or carrier.
                case 3:

                    invoice.setInvoiceType(Integer.toString(invoiceResult.getInvoiceType()));
                    break;

                // Paper type 4 fills the two-receipt fields, and type 5 below fills the
                // three-receipt fields plus the identifier.
                case 4:

                    final DeliveringInvoiceResultData.PaperInvoiceData TwoReceiptInvoiceData =
                            (DeliveringInvoiceResultData.PaperInvoiceData) invoiceResult.getInvoiceData();
                    invoice.setInvoiceType(Integer.toString(4));
                    invoice.setTwoReceiptBuyer(TwoReceiptInvoiceData.getBuyer());
                    invoice.setTwoReceiptCity(TwoReceiptInvoiceData.getCity());
                    invoice.setTwoReceiptDist(TwoReceiptInvoiceData.getArea());
                    invoice.setTwoReceiptZipCode(TwoReceiptInvoiceData.getZipCode());
                    invoice.setTwoReceiptAddress(TwoReceiptInvoiceData.getAddress());
                    break;
                case 5:

                    final DeliveringInvoiceResultData.PaperInvoiceData ThreeReceiptInvoiceData =
                            (DeliveringInvoiceResultData.PaperInvoiceData) invoiceResult.getInvoiceData();
                    invoice.setInvoiceType(Integer.toString(5));
                    invoice.setIdentifier(ThreeReceiptInvoiceData.getInvoiceNumber());
                    invoice.setThreeReceiptBuyer(ThreeReceiptInvoiceData.getBuyer());
                    invoice.setThreeReceiptCity(ThreeReceiptInvoiceData.getCity());
                    invoice.setThreeReceiptDist(ThreeReceiptInvoiceData.getArea());
                    invoice.setThreeReceiptZipCode(ThreeReceiptInvoiceData.getZipCode());
                    invoice.setThreeReceiptAddress(ThreeReceiptInvoiceData.getAddress());
                    break;
            }

            // The note is optional. When present, it adds one order item per note entry, each
            // holding that entry's cart id and its text.
            if (noteResult != null) {

                JSONBeanPostOrder.OrderComment orderComment = new JSONBeanPostOrder.OrderComment();
                orderComment.setComment(noteResult.getNoteType());

                List<JSONBeanPostOrder.OrderItem> orderItems = new ArrayList<JSONBeanPostOrder.OrderItem>();

                for (DeliveringNoteResultData.NoteItem item : noteResult.getNoteItems()) {

                    JSONBeanPostOrder.OrderItem orderItem = new JSONBeanPostOrder.OrderItem();
                    orderItem.setCartId(item.getCartId());
                    orderItem.setContent(item.getNoteContents());
                    orderItems.add(orderItem);
                }

                orderComment.setItems(orderItems);

                result.setJsonBeanOrderComment(orderComment);
            }

            result.setJsonBeanInvoice(invoice);
            // The loading dialog and transaction polling are handled after posting;
            // onOrderResult receives the status.
            submitOrder(result.toJSONObject());

        }
    }

    /**
     * Store, buyer and invoice are required and the note is not. On the first missing one, a toast
     * is shown and false is returned.
     */
    private boolean isOrderDataComplete() {

        boolean result;

        if (storeResult == null || recipientResult == null || invoiceResult == null) {
            result = false;
            UiUtils.showToast(getActivity(), "\u8cc7\u6599\u8acb\u586b\u5beb\u5b8c\u6574!");
        } else {
            result = true;
        }

        return result;
    }
}
