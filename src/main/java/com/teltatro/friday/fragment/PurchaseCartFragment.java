/*
 * Runs a single-product checkout screen. It reads the sale product, the chosen specs, the discount
 * offer and an existing cart result from its arguments, shows quantity, gifts, coupon, voucher and
 * payment choices, and keeps the running amounts in int fields that calculateTotal turns into
 * price, subtotal and final total. Dialogs report choices back through the observer methods, and
 * each choice clears the choices that depend on it, so totals are never built on stale amounts.
 * Pressing buy validates gift and payment, sends the cart through a loader, and passes the
 * returned cart id to the host activity.
 */
package com.teltatro.friday.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.teltatro.friday.R;
import com.teltatro.friday.bean.ApiResult;
import com.teltatro.friday.bean.CartResult;
import com.teltatro.friday.bean.Coupon;
import com.teltatro.friday.bean.DialogFittingData;
import com.teltatro.friday.bean.Discount;
import com.teltatro.friday.bean.FittingComboProduct;
import com.teltatro.friday.bean.GiftComboProduct;
import com.teltatro.friday.bean.JSONCart;
import com.teltatro.friday.bean.JSONSpecItem;
import com.teltatro.friday.bean.PaymentMethod;
import com.teltatro.friday.bean.SaleProduct;
import com.teltatro.friday.bean.SpecContent;
import com.teltatro.friday.dialog.BaseCartDialog;
import com.teltatro.friday.dialog.DialogEventListener;
import com.teltatro.friday.dialog.FittingDialog;
import com.teltatro.friday.imagecache.ImageFetcherWrapper;
import com.teltatro.friday.loader.ApiLoaderCallback;
import com.teltatro.friday.loader.purchase.GetDiscountLoader;
import com.teltatro.friday.loader.purchase.PutCartLoader;
import com.teltatro.friday.loader.sale.GetPaymentMethodLoader;
import com.teltatro.friday.util.FlurryUtil;
import com.teltatro.friday.util.FragmentUtil;
import com.teltatro.friday.util.Logger;
import com.teltatro.friday.util.ViewUtil;
import com.teltatro.friday.view.PaymentFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the observer for the cart dialogs; onAttach registers it with FittingDialog, so the
 * update and cancel methods below receive what the user picked.
 */
public class PurchaseCartFragment extends ImageCacheFragment implements BaseCartDialog.IDialogObserver {
    private Logger LOGGER = Logger.getInstance(PurchaseCartFragment.class);
    /**
     * Host activity, cast in onAttach; an activity that does not implement CallBack makes that
     * cast throw ClassCastException.
     */
    private CallBack callback;

    private ProgressBar progressBar;
    //View
    private ViewGroup cartSpecLayout;
    private ViewGroup cartFittingLayout;
    private ViewGroup cartGiftLayout;
    private ViewGroup cartCouponLayout;
    private ViewGroup cartDiscountLayout;
    private ViewGroup cartDiscountResultLayout;
    private ViewGroup cartPaymentTypeLayout;
    private ViewGroup cartGiftContentLayout;
    private ViewGroup cartBuyLayout;
    private ImageView backImage;
    private ImageView cartProductImage;
    private ImageButton decreaseImageButton;
    private ImageButton increaseImageButton;
    private ImageView cartGiftExImage;
    private ImageView cartCouponImage;
    private ImageView cartDiscountImage;
    private ImageView cartCreditImage;
    private ImageView cartCreditIconImage;
    private EditText numEditText;
    private TextView cartProductNameText;
    private TextView cartProductSpecDetail;
    private TextView cartGiftExText;
    private TextView cartPriceText;
    private TextView cartCouponText;
    private TextView cartDiscountText;
    private TextView cartCreditText;
    private TextView cartTotalAmountText;
    private TextView cartCouponResultText;
    private TextView cartDiscountResultText;
    private TextView cartTotalResultText;
    //Result
    private CartResult cartresult;
    private List<FittingComboProduct> fittingList;
    private GiftComboProduct gift;
    private List<GiftComboProduct.Item> selectedGiftItemResultList;
    private Coupon coupon;
    private Discount discount;
    private PaymentMethod paymentMethod;
    private PaymentMethod.Payment payment;
    private SpecContent selectedSpecContent1;
    private SpecContent selectedSpecContent2;
    private SaleProduct saleProduct;
    private ImageFetcherWrapper imageFetcherWrapper;
    /**
     * Quantity times unit sale price, recomputed by calculateTotal on every change.
     */
    private int cartPriceTextResult;
    private int cartCouponTextResult;
    /**
     * Coupon amount actually subtracted from the total; zero when no coupon is applied.
     */
    private int cartCouponResultTextResult;
    private String couponSerialNoResult;
    private int cartDiscountTextResult;
    private int cartDiscountResultTextResult;
    /**
     * Payment type id sent with the cart; -1 means none chosen, and checkFieldStatus blocks buying
     * while it stays -1.
     */
    private int paymentMethodIdResult;
    private int cartTotalAmountTextResult;
    /**
     * Final amount after coupon and voucher; when it reaches 0 the payment dialog is offered a
     * one-entry list instead of the server's payment methods.
     */
    private int cartTotalResultTextResult;
    /**
     * Current quantity; starts at 1 and is changed only by the increase and decrease buttons.
     */
    private int numEditTextResult;
    /**
     * Voucher amount applied to the total, also handed to the host as the last argument of
     * onCartBuy.
     */
    private int voucherResult;
    private String cartIdResult;
    private String saleNoResult;
    private String productCategoryIdResult;
    /**
     * Becomes true once the voucher dialog returns a value; until then setupDiscountInforView only
     * shows the placeholder image.
     */
    private boolean isClickDiscount;
    /**
     * Once true, quantity changes no longer ask before wiping the applied coupon and voucher; it
     * is set after the user confirms the clear dialog, or when the offer has nothing to lose.
     */
    private boolean isToCleanCouponText;

    //Loader
    private ApiLoaderCallback<PaymentMethod> getPaymentMethodCallback = new ApiLoaderCallback<PaymentMethod>() {

        @Override
        public Loader<ApiResult<PaymentMethod>> onCreateLoader(int id, Bundle args) {
            // Payment methods are looked up by sale number, so saleProduct must already be set
            // when onCreateView starts this loader.
            return new GetPaymentMethodLoader(getActivity(), saleProduct.getSaleNo());
        }

        @Override
        protected void onStatusOk(PaymentMethod data) {
            // A null response keeps the previous paymentMethod, which may still be null when the
            // payment dialog opens.
            if(data != null){
                paymentMethod = data;
            }
        }
    };

    private ApiLoaderCallback<Discount> getDiscountLoaderCallback = new ApiLoaderCallback<Discount>() {

        @Override
        public Loader<ApiResult<Discount>> onCreateLoader(int id, Bundle args) {
            // The spinner stays visible until onPostLoadFinished hides it.
            progressBar.setVisibility(View.VISIBLE);
            // The discount request needs the cart id from the cart_result argument and the current
            // quantity as a string.
            return new GetDiscountLoader(getActivity() ,cartresult.getCartId() ,Integer.toString(numEditTextResult));
        }

        @Override
        protected void onStatusOk(Discount data) {
            if(data != null){
                discount = data;
            }
        }

        @Override
        protected void onPostLoadFinished() {
            progressBar.setVisibility(View.GONE);
            // The coupon dialog opens on the main looper with whatever discount now holds: the
            // freshly loaded one, or the earlier value if the response was null.
            ViewUtil.runOnMainLooper(new Runnable() {
                @Override
                public void run() {
                    FragmentUtil.showCouponDialog(getActivity(), cartTotalAmountTextResult, cartTotalResultTextResult, discount);
                }
            });
        }
    };

    private ApiLoaderCallback<CartResult> putCartCallback = new ApiLoaderCallback<CartResult>() {

        @Override
        public Loader<ApiResult<CartResult>> onCreateLoader(int id, Bundle args) {
            progressBar.setVisibility(View.INVISIBLE);
            // The request body is built when the loader is created, so it captures quantity,
            // payment type and specs as they stand at the moment buy is pressed.
            return new PutCartLoader(getActivity() ,toJSONCart());
        }

        @Override
        protected void onStatusOk(CartResult data) {
            // The server's cart id is stored in a field so the posted Runnable can read it.
            cartIdResult = data.getCartId();
            ViewUtil.runOnMainLooper(new Runnable() {
                @Override
                public void run() {
                    // Coupon serial is an empty string after clearCouponData and null if no coupon
                    // was ever set; the payment argument is the mapped type, not the raw payment
                    // id.
                    callback.onCartBuy(cartIdResult, couponSerialNoResult, paymentMethodIdResult, voucherResult);
                }
            });

        }

        @Override
        protected void onPostLoadFinished() {
            progressBar.setVisibility(View.GONE);
        }
    };

    @Override
    public void onStart() {
        super.onStart();
        // Logs a fragment-tracking event each time the fragment becomes visible.
        Map<String, String> flurryParameters = new HashMap<>();
        flurryParameters.put(getString(R.string.flurry_event_fragment_tracking_title),
                getString(R.string.flurry_event_fragment_tracking_cart_fragment));
        FlurryUtil.logFlurryEvent(
                getString(R.string.flurry_event_fragment_tracking), flurryParameters);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.callback = (CallBack) activity;
        // Registration is what routes the dialog callbacks into the update methods of this
        // fragment.
        FittingDialog.registerObserver(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageFetcherWrapper = createImageFetcherWrapper();
        // Empty default so setInitialView can check size; replaced by the product's own list when
        // arguments exist.
        fittingList = new ArrayList<FittingComboProduct>();
        this.isToCleanCouponText = false;
        // No payment chosen yet, so buying is blocked until one is picked.
        paymentMethodIdResult = -1;
        numEditTextResult = 1;
        isClickDiscount = false;

        // Arguments are effectively required, since setInitialView dereferences saleProduct and
        // gift without checks.
        if (getArguments() != null) {
            saleProduct = (SaleProduct) getArguments().getSerializable("sale_product");
            selectedSpecContent1 = (SpecContent) getArguments().getSerializable("spec1");
            selectedSpecContent2 = (SpecContent) getArguments().getSerializable("spec2");
            discount = (Discount) getArguments().getSerializable("discount");
            cartresult = (CartResult) getArguments().getSerializable("cart_result");
            // Sale number and category are copied into their own fields because toJSONCart reads
            // them there.
            saleNoResult = saleProduct.getSaleNo();
            productCategoryIdResult = saleProduct.getProductCategoryId();
            fittingList = saleProduct.getFittingList();
            gift = saleProduct.getGiftComboProduct();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.cart_major, null);
        progressBar = (ProgressBar) contentView.findViewById(R.id.progress_loading);
        backImage = (ImageView) contentView.findViewById(R.id.imgbtn_bar_back_home);
        cartProductImage = (ImageView) contentView.findViewById(R.id.image_cart_product);
        cartProductNameText = (TextView) contentView.findViewById(R.id.text_cart_product_name);
        cartSpecLayout = (ViewGroup) contentView.findViewById(R.id.layout_cart_spec);
        cartProductSpecDetail = (TextView) contentView.findViewById(R.id.text_cart_spec_detail);
        cartFittingLayout = (ViewGroup) contentView.findViewById(R.id.layout_cart_fitting);
        cartGiftLayout = (ViewGroup) contentView.findViewById(R.id.layout_cart_gift);
        cartCouponLayout = (ViewGroup) contentView.findViewById(R.id.layout_cart_coupon);
        cartDiscountLayout = (ViewGroup) contentView.findViewById(R.id.layout_cart_discount);
        cartDiscountResultLayout = (ViewGroup) contentView.findViewById(R.id.layout_cart_discount_result_calculation);
        cartPaymentTypeLayout = (ViewGroup) contentView.findViewById(R.id.layout_cart_pay_type);
        cartGiftContentLayout = (ViewGroup) contentView.findViewById(R.id.layout_cart_gift_content);
        cartGiftExText = (TextView) contentView.findViewById(R.id.text_cart_gift_extension);
        cartGiftExImage = (ImageView) contentView.findViewById(R.id.image_cart_gift_extension);
        numEditText = (EditText) contentView.findViewById(R.id.edit_num);
        cartPriceText = (TextView) contentView.findViewById(R.id.text_cart_price);
        decreaseImageButton = (ImageButton) contentView.findViewById(R.id.imgbtn_decrease);
        increaseImageButton = (ImageButton) contentView.findViewById(R.id.imgbtn_increase);
        cartCouponText = (TextView) contentView.findViewById(R.id.text_cart_coupon);
        cartCouponImage = (ImageView) contentView.findViewById(R.id.image_cart_coupon);
        cartDiscountText = (TextView) contentView.findViewById(R.id.text_cart_discount);
        cartDiscountImage = (ImageView) contentView.findViewById(R.id.image_cart_discount);
        cartCreditImage = (ImageView) contentView.findViewById(R.id.image_cart_credit_card);
        cartCreditText = (TextView) contentView.findViewById(R.id.text_cart_credit_card);
        cartCreditIconImage = (ImageView) contentView.findViewById(R.id.image_cart_credit_card_icon);
        cartTotalAmountText = (TextView) contentView.findViewById(R.id.text_cart_product_total_result);
        cartCouponResultText = (TextView) contentView.findViewById(R.id.text_cart_coupon_result);
        cartDiscountResultText = (TextView) contentView.findViewById(R.id.text_cart_discount_result);
        cartTotalResultText = (TextView) contentView.findViewById(R.id.text_cart_pay_result);
        cartBuyLayout = (ViewGroup) contentView.findViewById(R.id.layout_cart_buy);
        // Runs only after every view is bound, because it writes into them and recalculates the
        // totals.
        setInitialView();
        backImage.setOnClickListener(onBackClickListener);
        decreaseImageButton.setOnClickListener(onDecreaseClickListener);
        increaseImageButton.setOnClickListener(onIncreaseClickListener);
        cartFittingLayout.setOnClickListener(onCartFittingExtensionClickListener);
        cartGiftLayout.setOnClickListener(onCartGiftClickListener);
        cartCouponLayout.setOnClickListener(onCartCouponClickListener);
        cartDiscountLayout.setOnClickListener(onCartDiscountClickListener);
        cartPaymentTypeLayout.setOnClickListener(onCartPayTypeClickListener);
        cartBuyLayout.setOnClickListener(onCartBuyClickListener);
        // Payment methods are fetched in the background so they are ready when the payment row is
        // tapped.
        ApiLoaderCallback.startApiLoader(getActivity(), this.getPaymentMethodCallback);
        return contentView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Re-applies coupon, voucher and payment state to the views; payment comes last because
        // types 11 and 12 clear the voucher set just before.
        setupCouponInforView();
        setupDiscountInforView();
        setupPaymentInforView();
        LOGGER.d("this.cartPriceTextResult: " + cartPriceTextResult);
        LOGGER.d("this.cartTotalAmountTextResult: " + cartTotalAmountTextResult);
        LOGGER.d("this.numEditTextResult: " + numEditTextResult);
        LOGGER.d("this.numEditText: " + numEditText.getText().toString());

    }

    @Override
    public void updateFittingInfor() {

    }

    @Override
    public void updateGiftInfor(List<GiftComboProduct.Item> itemList) {
        // Stored selection feeds toJSONSpecItems, and checkFieldStatus requires it to be non-null
        // when the product has gifts.
        selectedGiftItemResultList = itemList;
        cartGiftExImage.setVisibility(View.GONE);
        cartGiftExText.setVisibility(View.VISIBLE);
        // The summary row shows the first gift's name; the content layout below lists every
        // selected name.
        cartGiftExText.setText(itemList.get(0).getName());
        List<String> list = new ArrayList<>();
        for (int i = 0; i < itemList.size(); i++) {
            list.add(itemList.get(i).getName());
        }
        ViewUtil.addLayout(getActivity(), list, cartGiftContentLayout, 0);
    }

    @Override
    public void updateCouponInfor(Coupon selectedCoupon) {
        // A new coupon invalidates the voucher and payment, because the voucher dialog is capped
        // by the amount after the coupon.
        this.coupon = selectedCoupon;
        clearDiscountData();
        clearPaymentData();
        setupCouponInforView();
    }

    @Override
    public void cancelCouponInfor() {
        // Cancelling resets coupon, voucher and payment together, then shows the coupon
        // placeholder again and recomputes totals.
        clearCouponData();
        clearDiscountData();
        clearPaymentData();
        cartCouponImage.setVisibility(View.VISIBLE);
        calculateTotal();
    }

    @Override
    public void updateDiscountInfor(int voucher) {
        // Marks the voucher as chosen so setupDiscountInforView shows the amount instead of the
        // placeholder.
        isClickDiscount = true;
        this.voucherResult = voucher;
        // Payment is cleared because payment types 11 and 12 cannot keep a voucher.
        clearPaymentData();
        setupDiscountInforView();
    }

    @Override
    public void updatePaymentInfor(PaymentMethod.Payment selectedPayment) {
        // The selection is applied to views, and to the id sent with the cart, by
        // setupPaymentInforView.
        this.payment = selectedPayment;
        setupPaymentInforView();
    }

    private void setupCouponInforView() {
        if (this.coupon == null) {
            cartCouponImage.setVisibility(View.VISIBLE);
        } else {
            // Coupon currency is parsed as an int; for example "100" removes 100 from the final
            // total in calculateTotal, and a non-numeric value throws NumberFormatException.
            cartCouponTextResult = Integer.parseInt(coupon.getCurrency());
            cartCouponResultTextResult = cartCouponTextResult;
            // Serial number is passed on through onCartBuy once the cart is saved.
            couponSerialNoResult = coupon.getCouponSerialNo();
            cartCouponImage.setVisibility(View.GONE);
            ViewUtil.setPriceString(cartCouponText, cartCouponTextResult, true);
            ViewUtil.setPriceString(cartCouponResultText, cartCouponResultTextResult, false);

        }
        calculateTotal();
    }

    private void setupDiscountInforView() {
        if (!isClickDiscount) {
            cartDiscountImage.setVisibility(View.VISIBLE);
        } else {
            // Voucher value is mirrored into the display fields; a voucher of 50 shows 50 and
            // lowers the final total by 50 through voucherResult.
            cartDiscountTextResult = voucherResult;
            cartDiscountResultTextResult = cartDiscountTextResult;
            cartDiscountImage.setVisibility(View.GONE);
            ViewUtil.setPriceString(cartDiscountText, voucherResult);
            ViewUtil.setPriceString(cartDiscountResultText, cartDiscountResultTextResult, false);
        }
        calculateTotal();
    }

    private void setupPaymentInforView() {
        if (payment == null) {
            cartCreditImage.setVisibility(View.VISIBLE);
            cartCreditText.setVisibility(View.GONE);
            cartCreditIconImage.setVisibility(View.GONE);
            // Resetting to -1 is what makes checkFieldStatus demand a payment again after any
            // clear.
            paymentMethodIdResult = -1;

        } else {
            // The payment id arrives as a string and is parsed for both the switch and
            // PaymentFactory.
            switch (Integer.parseInt(payment.getId())) {
                // payment types that cannot be combined with the voucher
                case 11:
                case 12:
                    cartDiscountLayout.setVisibility(View.GONE);
                    // Clearing zeroes voucherResult, and the following calculateTotal restores the
                    // full amount minus the coupon.
                    clearDiscountData();
                    calculateTotal();
                    // The toast appears only when the offer had a non-zero voucher, so the user is
                    // told something was removed.
                    if(discount != null && !TextUtils.isEmpty(discount.getVoucher()) && !discount.getVoucher().equals("0")){
                        ViewUtil.showToast(getActivity(), getResources().getString(R.string.text_payment_discount_toast_message));
                    }
                    break;
                default:
                    // For other types the voucher row reappears only if the offer has a non-zero
                    // voucher.
                    if(discount != null && !TextUtils.isEmpty(discount.getVoucher()) && !discount.getVoucher().equals("0")){
                        cartDiscountLayout.setVisibility(View.VISIBLE);
                    }else{
                        cartDiscountLayout.setVisibility(View.GONE);
                    }
                    calculateTotal();
                    break;
            }


            cartCreditImage.setVisibility(View.GONE);
            cartCreditText.setText(payment.getName());
            cartCreditText.setVisibility(View.VISIBLE);
            // Icon and type both come from PaymentFactory, so paymentMethodIdResult holds the
            // mapped type rather than the raw id.
            cartCreditIconImage.setBackgroundResource(PaymentFactory.createPaymentIcon(Integer.parseInt(payment.getId())));
            cartCreditIconImage.setVisibility(View.VISIBLE);
            paymentMethodIdResult = PaymentFactory.createPaymentType(Integer.parseInt(payment.getId()));

        }
    }

    private void showCleanTextDialog() {

        // Confirming clears coupon, voucher and payment and sets the flag, but the quantity change
        // that opened the dialog is not applied; the user must tap again.
        FragmentUtil.showCommonDialog(getActivity(),
                getString(R.string.text_clean_text_title),
                getString(R.string.text_clean_text_message),
                getString(R.string.action_ok),
                "",
                new DialogEventListener() {
                    @Override
                    public void onPositiveClick() {
                        isToCleanCouponText = true;
                        clearCouponData();
                        clearDiscountData();
                        clearPaymentData();
                        calculateTotal();
                    }

                    @Override
                    public void onNegativeClick() {

                    }
                });

    }

    private void setInitialView() {

        //product control
        numEditText.setText(String.valueOf(numEditTextResult));
        // Removing the key listener makes the field read-only, so quantity changes only through
        // the buttons and stays a parseable number.
        numEditText.setKeyListener(null);
        // With quantity 1 and a sale price of "1200", both the subtotal and the final amount start
        // at 1200.
        cartTotalAmountTextResult = numEditTextResult * Integer.parseInt(saleProduct.getSalePrice());
        cartTotalResultTextResult = numEditTextResult * Integer.parseInt(saleProduct.getSalePrice());
        calculateTotal();


        //product image
        imageFetcherWrapper.loadImage(saleProduct.getProductImageList().get(0).getPath(), cartProductImage);

        //product name
        cartProductNameText.setText(saleProduct.getSaleName());

        //product spec
        if (selectedSpecContent1 != null) {

            // A spec whose display is this literal hides the whole spec row.
            if (selectedSpecContent1.getDisplay().equals("無")) {
                cartSpecLayout.setVisibility(View.GONE);
            } else if (!TextUtils.isEmpty(selectedSpecContent1.getDisplay())) {
                cartProductSpecDetail.setText(selectedSpecContent1.getDisplay());
            }

            if (selectedSpecContent2 != null) {

                // Two specs are joined with a space, for example "Red" and "L" give "Red L"; if
                // one display is empty only the other is shown.
                if (TextUtils.isEmpty(selectedSpecContent1.getDisplay()) || TextUtils.isEmpty(selectedSpecContent2.getDisplay())) {

                    if(TextUtils.isEmpty(selectedSpecContent2.getDisplay())){
                        cartProductSpecDetail.setText(selectedSpecContent1.getDisplay());
                    }else if (TextUtils.isEmpty(selectedSpecContent1.getDisplay())){
                        cartProductSpecDetail.setText(selectedSpecContent2.getDisplay());
                    }
                } else {
                    cartProductSpecDetail.setText(selectedSpecContent1.getDisplay() + " " + selectedSpecContent2.getDisplay());
                }
            }
        }

        //fitting
        if(fittingList.size() == 0){
            cartFittingLayout.setVisibility(View.GONE);
        }

        //gift
        if(gift.getItemList().size() == 0){
            cartGiftLayout.setVisibility(View.GONE);
        }

        //discount
        if(discount == null || TextUtils.isEmpty(discount.getVoucher()) || discount.getVoucher().equals("0")){
            cartCouponTextResult = 0;
            cartDiscountResultTextResult = cartCouponTextResult;

            voucherResult = cartDiscountResultTextResult;
            cartDiscountLayout.setVisibility(View.GONE);
            cartDiscountResultLayout.setVisibility(View.GONE);
        }

    }

    private View.OnClickListener onBackClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Leaving the cart is delegated to the host activity.
            callback.onCancel();
        }
    };


    private View.OnClickListener onDecreaseClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Quantity is read back from the text, which only this fragment writes, so it always
            // parses.
            String numString = ViewUtil.getTrimText(numEditText);
            int num = Integer.parseInt(numString);

            LOGGER.d("onDecreaseClickListener::numString: " + numString);
            // An offer with no coupons and no voucher has nothing to lose, so the flag is set and
            // the decrease goes ahead without asking.
            if(discount != null){
                if((discount.getCouponList() == null || discount.getCouponList().size() <= 0) && (TextUtils.isEmpty(discount.getVoucher()) || discount.getVoucher().equals("0"))){
                    isToCleanCouponText = true;
                    setDoDecreaseFunction(numString, num);
                }else{

                    if(!isToCleanCouponText){
                        // Before confirmation, the change proceeds only while no coupon or voucher
                        // text is shown; otherwise the clear dialog is shown instead.
                        if(TextUtils.isEmpty(ViewUtil.getTrimText(cartCouponText)) && TextUtils.isEmpty(ViewUtil.getTrimText(cartDiscountText))) {
                            isToCleanCouponText = false;
                            setDoDecreaseFunction(numString, num);
                        }else{
                            showCleanTextDialog();
                        }
                    }else{
                        isToCleanCouponText = true;
                        setDoDecreaseFunction(numString, num);
                    }
                }

            }else{
                setDoDecreaseFunction(numString, num);
            }
        }

        private void setDoDecreaseFunction(String numString, int num){
            // A decrease is allowed only from 2 up to the sale limit of the first spec, so
            // quantity never drops below 1.
            if (1 < num && num <= Integer.parseInt(selectedSpecContent1.getSaleLimit())) {

                int nextValue = (num - 1) * Integer.parseInt(saleProduct.getSalePrice());
                // Rejects a decrease that would leave nothing to pay; for price 100 going from 2
                // to 1 with voucher 60 and coupon 50, 100 - 60 - 50 = -10 blocks it.
                if(nextValue - cartDiscountResultTextResult - cartCouponResultTextResult > 0){
                    numEditTextResult = num - 1;
                    cartTotalAmountTextResult = nextValue;
                    increaseImageButton.setClickable(true);
                    numEditText.setText(String.valueOf(num - 1));
                    // Coupon, voucher and payment were chosen for the old amount, so each one is
                    // cleared after the quantity changes.
                    clearCouponData();
                    clearDiscountData();
                    clearPaymentData();
                    calculateTotal();
                }
            }
        }
    };

    private View.OnClickListener onIncreaseClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String numString = ViewUtil.getTrimText(numEditText);
            int num = Integer.parseInt(numString);
            LOGGER.d("onIncreaseClickListener::numString: " + numString);

            if(discount != null){

                // This is the inverse of the test in the decrease listener: it asks first only
                // when the offer has coupons or a non-zero voucher.
                if((discount.getCouponList() != null && discount.getCouponList().size() > 0) || (!TextUtils.isEmpty(discount.getVoucher())&& !discount.getVoucher().equals("0"))){

                    if(!isToCleanCouponText){
                        if(TextUtils.isEmpty(ViewUtil.getTrimText(cartCouponText)) && TextUtils.isEmpty(ViewUtil.getTrimText(cartDiscountText))) {
                            isToCleanCouponText = false;
                            setDoIncreaseFunction(numString, num);
                        }else{
                            showCleanTextDialog();
                        }
                    }else{
                        isToCleanCouponText = true;
                        setDoIncreaseFunction(numString, num);
                    }
                }else{
                    isToCleanCouponText = true;
                    setDoIncreaseFunction(numString, num);
                }
            }else{
                setDoIncreaseFunction(numString, num);
            }
        }

        private void setDoIncreaseFunction(String numString, int num){
            // Increase is allowed only while quantity is below the sale limit; with a limit of
            // "5", quantity 5 stays at 5.
            if (1 <= num && num < Integer.parseInt(selectedSpecContent1.getSaleLimit())) {
                numEditTextResult = num + 1;
                decreaseImageButton.setClickable(true);
                numEditText.setText(String.valueOf(numEditTextResult));
                clearCouponData();
                clearDiscountData();
                clearPaymentData();
                // Subtotal is not set here directly; calculateTotal recomputes it from the new
                // quantity.
                calculateTotal();
            }
        }
    };

    private View.OnClickListener onCartFittingExtensionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The fitting dialog receives the product's fitting list wrapped in DialogFittingData.
            if (fittingList != null) {

                DialogFittingData dialogFittingData = new DialogFittingData();
                dialogFittingData.setSaleFittingList(fittingList);

                FragmentUtil.showFittingDialog(getActivity(), dialogFittingData);
            }

        }
    };

    private View.OnClickListener onCartGiftClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The gift dialog returns its selection through updateGiftInfor.
            FragmentUtil.showGiftDialog(getActivity(), gift);
        }
    };

    private View.OnClickListener onCartCouponClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // The discount is fetched again, and the coupon dialog opened, only when the offer
            // lists coupons; otherwise a dialog with only an OK button is shown.
            if( discount != null && discount.getCouponList() != null && discount.getCouponList().size() > 0){
                ApiLoaderCallback.startApiLoader(getActivity(), getDiscountLoaderCallback);
            }else{
                FragmentUtil.showCommonDialog(
                        getActivity(),
                        getActivity().getResources().getString(R.string.text_coupon_reselect_title),
                        getActivity().getResources().getString(R.string.text_coupon_reselect_message),
                        getActivity().getResources().getString(R.string.action_ok),
                        null,
                        new DialogEventListener() {

                            @Override
                            public void onPositiveClick() {

                            }

                            @Override
                            public void onNegativeClick() {

                            }
                        }
                );
            }
        }
    };

    private View.OnClickListener onCartDiscountClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The voucher dialog gets the voucher cap, the amount after the coupon and the current
            // final total; with a subtotal of 1000 and coupon 100 the second value is 900.
            FragmentUtil.showDiscountDialog(getActivity(), Integer.parseInt(discount.getVoucher()), cartTotalAmountTextResult - cartCouponResultTextResult, cartTotalResultTextResult);
        }
    };

    private View.OnClickListener onCartPayTypeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // With nothing left to pay, the dialog gets a single synthetic payment built by
            // createPaymentMethodForCouponOrDiscount instead of the server list.
            if(cartTotalResultTextResult == 0){
                FragmentUtil.showPaymentMethodDialog(getActivity(), createPaymentMethodForCouponOrDiscount("6", "抵用金全額折抵"));
            }else{
                FragmentUtil.showPaymentMethodDialog(getActivity(), paymentMethod);
            }
        }
    };

    private View.OnClickListener onCartBuyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The cart is sent only after the gift and payment checks pass.
            if (checkFieldStatus()) {
                ApiLoaderCallback.startApiLoader(getActivity(), putCartCallback);
            }

            LOGGER.d("this.paymentMethodIdResult: " + paymentMethodIdResult);

        }
    };

    private boolean checkFieldStatus() {

        // Gift is checked before payment; each failure shows a toast and reopens the matching
        // dialog, and only when both are satisfied does it return true.
        boolean fieldStatus = false;

        if (gift.getItemList().size() != 0 && selectedGiftItemResultList == null) {
            ViewUtil.showToast(getActivity(), "請確認贈品已經選擇！");
            FragmentUtil.showGiftDialog(getActivity(), gift);

        }else if (paymentMethodIdResult == -1) {
            ViewUtil.showToast(getActivity(), "請確認付款方式已經選擇！");
            if(cartTotalResultTextResult == 0){
                FragmentUtil.showPaymentMethodDialog(getActivity(), createPaymentMethodForCouponOrDiscount("6", "抵用金全額折抵"));
            }else{
                FragmentUtil.showPaymentMethodDialog(getActivity(), paymentMethod);
            }
        }

        else {
            fieldStatus = true;
        }
        return fieldStatus;
    }


    private void calculateTotal() {

        // For quantity 3 and price "250", the subtotal is 750; with coupon 100 and voucher 50, the
        // final amount is 600.
        cartPriceTextResult = numEditTextResult * Integer.parseInt(saleProduct.getSalePrice());
        cartTotalAmountTextResult = cartPriceTextResult;
        // The voucher is taken from voucherResult, so clearDiscountData zeroing it is enough to
        // remove it from the total.
        cartTotalResultTextResult = cartTotalAmountTextResult - cartCouponResultTextResult - voucherResult;

        ViewUtil.setPriceString(cartPriceText, cartPriceTextResult);
        ViewUtil.setPriceString(cartTotalAmountText, cartTotalAmountTextResult);
        ViewUtil.setPriceString(cartTotalResultText, cartTotalResultTextResult);
        LOGGER.d("this.cartTotalAmountTextResult: " + cartTotalAmountTextResult);
        LOGGER.d("this.cartTotalResultTextResult: " + cartTotalResultTextResult);

    }

    /**
     * Resets coupon state to "none", with an empty serial, and refreshes the coupon amount shown
     * in the result area.
     */
    private void clearCouponData(){
        this.coupon = null;
        cartCouponText.setText("");
        cartCouponImage.setVisibility(View.VISIBLE);
        cartCouponTextResult = 0;
        couponSerialNoResult = "";
        cartCouponResultTextResult = cartCouponTextResult;
        ViewUtil.setPriceString(cartCouponResultText, cartCouponResultTextResult);
    }

    /**
     * Zeroes the voucher in every mirror field so calculateTotal and the result text both drop it.
     */
    private void clearDiscountData(){
        cartDiscountText.setText("");
        cartDiscountImage.setVisibility(View.VISIBLE);
        voucherResult = 0;
        cartDiscountTextResult = voucherResult;
        cartDiscountResultTextResult = cartDiscountTextResult;
        ViewUtil.setPriceString(cartDiscountResultText, cartDiscountResultTextResult);
    }

    private void clearPaymentData() {
        LOGGER.d("clearPaymentData()");
        this.payment = null;
        // Refreshing with a null payment resets paymentMethodIdResult to -1 and shows the
        // placeholder again.
        setupPaymentInforView();
    }

    private PaymentMethod createPaymentMethodForCouponOrDiscount(String id, String name){

        // Builds a one-entry payment list with the given id and name, used when the final total is
        // 0.
        PaymentMethod.Payment payment = new PaymentMethod.Payment();
        payment.setId(id);
        payment.setName(name);
        List<PaymentMethod.Payment> paymentList = new ArrayList<PaymentMethod.Payment>();
        paymentList.add(payment);
        PaymentMethod paymentMethod = new PaymentMethod();
        paymentMethod.setPaymentList(paymentList);

        return paymentMethod;
    }

    private JSONCart toJSONCart() {
        JSONCart jsonCart = new JSONCart();
        jsonCart.setSaleNo(saleNoResult);
        jsonCart.setProductCategoryId(productCategoryIdResult);
        // Amount and payment type travel as strings in the cart JSON.
        jsonCart.setAmount(Integer.toString(numEditTextResult));
        jsonCart.setPaymentMethodId(Integer.toString(paymentMethodIdResult));
        jsonCart.setSpecificationItems(toJSONSpecItems());
        return jsonCart;
    }

    private List<JSONSpecItem> toJSONSpecItems() {
        List<JSONSpecItem> jsonSpecItems = new ArrayList<JSONSpecItem>();
        // The main item uses the second spec's specification id when it exists, otherwise the
        // first's, with the current quantity as its amount.
        if(selectedSpecContent1 != null){
            if(selectedSpecContent2 != null){
                JSONSpecItem jsonSpecItem = new JSONSpecItem();
                jsonSpecItem.setComboProductNo(saleProduct.getComboProductNo());
                jsonSpecItem.setComboProductSpecificationId(selectedSpecContent2.getComboProductSpecificationId());
                jsonSpecItem.setAmount(Integer.toString(numEditTextResult));
                jsonSpecItems.add(jsonSpecItem);
            }else{
                JSONSpecItem jsonSpecItem = new JSONSpecItem();
                jsonSpecItem.setComboProductNo(saleProduct.getComboProductNo());
                jsonSpecItem.setComboProductSpecificationId(selectedSpecContent1.getComboProductSpecificationId());
                jsonSpecItem.setAmount(Integer.toString(numEditTextResult));
                jsonSpecItems.add(jsonSpecItem);
            }

        }else{
            JSONSpecItem jsonSpecItem = new JSONSpecItem();
            jsonSpecItem.setComboProductNo(saleProduct.getComboProductNo());
            jsonSpecItem.setComboProductSpecificationId(selectedSpecContent1.getComboProductSpecificationId());
            jsonSpecItem.setAmount(Integer.toString(numEditTextResult));
            jsonSpecItems.add(jsonSpecItem);
        }


        // Each selected gift adds its own item with the same amount as the main product.
        if(selectedGiftItemResultList != null){
            for(int i =0 ;i<selectedGiftItemResultList.size();i++){
                JSONSpecItem jsonSpecItem = new JSONSpecItem();
                jsonSpecItem.setComboProductNo(selectedGiftItemResultList.get(i).getComboProductNo());
                jsonSpecItem.setAmount(Integer.toString(numEditTextResult));
                jsonSpecItem.setComboProductSpecificationId(selectedGiftItemResultList.get(i).getComboProductSpecificationId());
                jsonSpecItems.add(jsonSpecItem);
            }
        }

        return jsonSpecItems ;
    }


    /**
     * Contract the host activity must implement; onAttach enforces it through the cast.
     */
    public interface CallBack {
        /**
         * Called on the main looper after the server accepts the cart; the last argument receives
         * the applied voucher amount.
         */
        public void onCartBuy(String cartId, String couponId, int paymentId, int dividend);
        public void onCancel();
    }


}
