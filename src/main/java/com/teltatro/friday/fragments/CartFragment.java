/*
 * Drives a shopping-cart screen. It loads the cart for one shipment type and inflates one row per
 * sale. In each row the user can change spec, quantity, coupon, collection state or delete the
 * item, while the footer keeps running totals. Before checkout or coupon selection the whole cart
 * is submitted. Each loadCart response goes into a fresh CartItemsPresenter, which fills
 * SparseArrays keyed by row index and the fragment-level itemOptions map that submitCart turns
 * into one update request. ShipmentTabs decides on start whether to load items directly or fetch
 * the count first. CartUpdateTask posts the cart and passes the reply to a CartStatusCallback,
 * either the fragment for checkout or the coupon launcher, and deletions trigger a full reload two
 * seconds after they succeed.
 */
package com.teltatro.friday.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.teltatro.friday.R;
import com.teltatro.friday.activities.CartCouponChoiceActivity;
import com.teltatro.friday.activities.CartOrderActivity;
import com.teltatro.friday.activities.HomeActivity;
import com.teltatro.friday.activities.LoginActivity;
import com.teltatro.friday.activities.SaleActivity;
import com.teltatro.friday.adapter.CartSpinnerSpecAdapter;
import com.teltatro.friday.adapter.CartValuablesAdapter;
import com.teltatro.friday.beans.custombeans.ApiError;
import com.teltatro.friday.beans.custombeans.CartSpinnerSpecItem;
import com.teltatro.friday.beans.custombeans.GetCartCount;
import com.teltatro.friday.beans.custombeans.GetCartItems;
import com.teltatro.friday.beans.custombeans.GetDeleteCartResult;
import com.teltatro.friday.beans.custombeans.GetOutputCartStatus;
import com.teltatro.friday.beans.jsonbeans.JSONBeanPutCartData;
import com.teltatro.friday.d.e.ApiErrorCallback;
import com.teltatro.friday.d.e.CartStatusCallback;
import com.teltatro.friday.d.a.ConfirmListener;
import com.teltatro.friday.database.HistoryDao;
import com.teltatro.friday.dialogs.CartCouponErrorDialog;
import com.teltatro.friday.dialogs.base.ConfirmDialog;
import com.teltatro.friday.dialogs.base.ConfirmDialog2;
import com.teltatro.friday.dialogs.base.DialogBuilder;
import com.teltatro.friday.dialogs.base.DialogListener;
import com.teltatro.friday.fragments.base.BaseFragment;
import com.teltatro.friday.fragments.base.CartOrderFragment;
import com.teltatro.friday.fragments.helpers.analytics.FacebookAnalytics;
import com.teltatro.friday.fragments.helpers.analytics.flurry.FlurryUtil;
import com.teltatro.friday.fragments.helpers.common.ActivityResultRouter;
import com.teltatro.friday.fragments.helpers.common.CollectionHelper;
import com.teltatro.friday.fragments.helpers.common.MainController;
import com.teltatro.friday.network.request.ApiRequest;
import com.teltatro.friday.network.request.JsonRequest;
import com.teltatro.friday.network.request.builder.UrlBuilder;
import com.teltatro.friday.utils.GAUtil;
import com.teltatro.friday.utils.ProductInfoMapper;
import com.teltatro.friday.utils.UiUtils;
import com.teltatro.friday.utils.ValueUtil;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class CartFragment extends BaseFragment implements CartValuablesAdapter.OnDeleteListener, ConfirmListener, CartStatusCallback, ApiErrorCallback, CartOrderFragment.CartRefreshListener {

    private ImageView backButton;
    private ImageView cartButton;
    private ViewGroup progressBar;
    private ViewGroup normalShipmentLayout;
    private TextView normalShipmentText;
    private View normalShipmentIndicator;
    private ViewGroup storeShipmentLayout;
    private TextView storeShipmentText;
    private View storeShipmentIndicator;
    private ViewGroup orderDetailContainer;
    private ViewGroup footerContainer;
    /**
     * Unlike the views found in initViews, the footer price views are looked up again in
     * bindFooter whenever a loaded cart has items, and CartTotals writes into them.
     */
    private TextView footerSalePrice;
    private ViewGroup footerCouponParent;
    private TextView footerCouponText;
    private TextView footerTotalPrice;
    private TextView totalPriceText;
    private ViewGroup emptyView;
    private TextView noProductText;
    private ViewGroup purchaseLayout;
    private ViewGroup postCartLayout;
    /**
     * Set from the TYPE extra of the hosting intent. onStart switches on it: "0" and "2" load the
     * cart directly, "1" fetches the count first. Either shipment tab click sets it to "2".
     */
    private String receiveSource;
    private CartItemsPresenter cartItems;
    /**
     * Shipment tab currently shown, "1" or "2" after a tab click. It is the type parameter of the
     * cart request, the cart type of every update, the TYPE extra for the order screen and the
     * value tracked as the screen view.
     */
    private String shipmentMethodId;
    private ShipmentTabs shipmentTabs;
    private ApiRequest<GetCartItems> cartItemsRequest;
    private ApiRequest<GetCartCount> cartCountRequest;
    private ApiRequest<GetDeleteCartResult> deleteRequest;
    /**
     * Number of sales in the last cart response, 0 when that list is null or empty. postCart
     * refuses checkout once it reaches 16.
     */
    private int cartItemCount;
    private CartUpdateTask cartUpdateTask;
    /**
     * Set from the coupon chooser's result and consumed by the next successful loadCart, which
     * reapplies selectedCoupon at selectedCouponIndex and then clears it. onStart also clears it
     * when the user is not logged in.
     */
    private boolean isCouponApplied = false;
    /**
     * Row index the chooser returned under TEXT; it must match a row of the reloaded cart, because
     * the reapply step looks up that row's state and coupon text view.
     */
    private int selectedCouponIndex;
    private GetCartItems.CartCanUseCoupon selectedCoupon;
    /**
     * Sale of the row whose collect button was last tapped. The collection callback, the
     * post-login collect request and the Flurry wishlist events all read it, so it has to be set
     * before those requests start.
     */
    private GetCartItems.CartSales selectedSales;
    private CollectionHelper collectionHelper;

    // 暫存單一購物車的規格選擇、數量
    private SparseArray<SparseArray<JSONBeanPutCartData.CartItem>> itemOptions;

    /**
     * Handles clicks on the fragment-level views registered in initData: the two shipment tabs,
     * the checkout area, the back button and the empty-cart link.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        // The new type is stored before reloading, so the response's tab counts, the indicator and
        // later submissions all use the tab just chosen.
        private void selectShipmentType(String id) {
            shipmentMethodId = id;
            loadCart(shipmentMethodId);

        }

        // Returns false at the first row whose subtotal plus add-ons is below its coupon's price
        // threshold. For example, 2 × 500 plus a 100 add-on gives 1100; against a threshold of
        // "1200" that row fails, the dialog names it, and nothing is sent.
        private boolean validateAmounts() {

            boolean result = false;
            CartItemsPresenter.CouponData couponEntry;
            int itemSubtotal;

            /*
             * 售價*數量+加價購 不可少於折價券門檻（循環檢查）
             */
            for (int i = 0; i < cartItems.itemStates.size(); i ++) {
                // bindCoupon applies a default coupon to every rendered row, so each row has
                // CouponData. Its couponValue is the applied coupon's price threshold, "0" for the
                // default placeholder.
                couponEntry = cartItems.itemStates.get(i).getCoupon();
                // Uses the same numbers as CartTotals: amount × unit price from the row entry,
                // plus the sum of the row's valuables prices.
                itemSubtotal = cartItems.totals.itemSubtotal(i) + cartItems.totals.addOnTotal(i);
                // An empty threshold skips the check. Otherwise the threshold string must parse as
                // an integer.
                if (!TextUtils.isEmpty(couponEntry.getCouponValue()) && (itemSubtotal < Integer.parseInt(couponEntry.getCouponValue()))) {
                    // The message is given i+1 so the user sees a 1-based item number: the first
                    // row is reported as 1.
                    DialogBuilder alert = new ConfirmDialog2(getActivity(),
                            getString(R.string.custom_message_put_cart_fail_title),
                            getString(R.string.custom_message_put_cart_fail_message, Integer.toString(i+1)),
                            getString(R.string.action_ok),
                            getString(R.string.action_cancel));
                    alert.setCancelable(false);
                    alert.showFromListener(new DialogListener() {
                        @Override
                        public void onPositiveClick(Dialog dialog) {
                            dialog.cancel();
                        }

                        @Override
                        public void onNegativeClick(Dialog dialog) {

                        }
                    });
                    // Stopping at the first failing row means one dialog per tap even when several
                    // rows are below threshold.
                    return result;
                }
            }
            result = true;
            return result;

        }

        // Starts HomeActivity, finishes the cart activity and then reports the switch to the home
        // tab to MainController.
        private void openHome() {
            Intent intent = new Intent(getActivity(), HomeActivity.class);
            getActivity().startActivity(intent);
            getActivity().finish();
            MainController.getInstance().onTabChange(getActivity(), MainController.HOME_TAB.HOME);
        }

        // Checkout goes ahead only for fewer than 16 sales and only when validateAmounts passes.
        // For example, 15 sales proceed to validation, while 16 show the error dialog and send
        // nothing.
        private void postCart() {

            if (cartItemCount < 16) {
                boolean result = validateAmounts();
                if (result) {
                    // The fragment is the callback, so a successful update ends in onCartStatus,
                    // which opens the order screen. Toasts are enabled on this path, unlike the
                    // coupon launcher's submit.
                    submitCart(CartFragment.this, true);
                }
            } else {
                // Single-button dialog: the negative label is empty and its handler does nothing,
                // so only the positive button closes it.
                DialogBuilder dialogBuilder = new ConfirmDialog2(CartFragment.this.getActivity(),
                        CartFragment.this.getActivity().getString(R.string.custom_dialog_error_title),
                        CartFragment.this.getActivity().getString(R.string.custom_dialog_error_message),
                        CartFragment.this.getActivity().getString(R.string.action_ok),
                        "");
                dialogBuilder.showFromListener(new DialogListener() {
                    @Override
                    public void onPositiveClick(Dialog dialog) {
                        dialog.cancel();
                    }

                    @Override
                    public void onNegativeClick(Dialog dialog) {

                    }
                });

            }

        }

        private void handleClick(View view) {

            switch (view.getId()) {

                case R.id.layout_cart_tab_normal_shipment:

                    // Both tabs reset receiveSource to "2", so a later onStart reloads the chosen
                    // type directly instead of fetching the count first.
                    receiveSource = "2";
                    selectShipmentType("1");
                    break;

                case R.id.layout_cart_tab_store_shipment:

                    receiveSource = "2";
                    selectShipmentType("2");
                    break;

                case R.id.layout_sale_post_cart:

                    // Logged-out users get the login dialog from ActivityResultRouter. Logged-in
                    // users submit the cart and then fire the checkout analytics event, which
                    // reads cartItems and so assumes a cart has loaded.
                    if (ValueUtil.isLoggedIn(getActivity())) {

                        postCart();
                        // Runs right after postCart returns, whether the cart passed validation
                        // and was sent or was stopped by a dialog.
                        onViewAction(view);

                    } else {
                        ActivityResultRouter.getInstance(getActivity()).openLoginDialog();
                    }
                    break;

                case R.id.imgv_back:
                    getActivity().finish();
                    break;

                // The link shown on the empty view leaves the cart for the home screen.
                case R.id.text_cart_no_product:
                    openHome();
                    break;
            }
        }

        @Override
        public void onClick(View view) {
            handleClick(view);
        }
    };

    // 載入中攔截所有觸控
    private View.OnTouchListener touchBlocker = new View.OnTouchListener() {
        // Returning true consumes the event, so while the progress overlay is visible taps do not
        // reach the rows beneath it.
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            return true;
        }
    };

    /**
     * Builds a CartUpdateTask that sends the cart JSON to "/cart/update" and keeps it in
     * cartUpdateTask so onStop can cancel it. The given callback receives the success reply, while
     * CART_014 errors always go to this fragment's onApiError.
     */
    private void requestCartUpdate(JSONBeanPutCartData cartData, CartStatusCallback callback, boolean enableToast) {

        cartUpdateTask = new CartUpdateTask(getActivity(),
                2,
                UrlBuilder.buildUrlWithPath("/cart/update", null),
                GetOutputCartStatus.class,
                cartData.toJSONObject(),
                ValueUtil.isLoggedIn(getActivity()),
                true,
                callback,
                this);
        cartUpdateTask.setToastEnabled(enableToast);
        cartUpdateTask.send(getActivity());

    }

    /**
     * Turns the per-row choices in itemOptions into one update request, marked with
     * setMakeOrder(true) and carrying the current shipment type, for both checkout and the coupon
     * chooser.
     */
    private void submitCart(CartStatusCallback callback, boolean enableToast) {
        List<JSONBeanPutCartData.CartItem> cartItemList = new ArrayList<>();
        JSONBeanPutCartData cartData = new JSONBeanPutCartData();
        cartData.setMakeOrder(true);
        cartData.setCartType(shipmentMethodId);
        /*
         * 將數量轉換為JSONBeanPutCartData.CartItem物件，以送出資料
         */
        cartItems.syncAmounts();
        // syncAmounts has already copied the quantities shown into slot 2 of each row. The loop
        // reads slots 0 to 3 of rows 0 to n-1 and skips empty ones, so a row adds its spec choice
        // (slot 1, if its spinner stored one) before its amount. get(i) relies on the 0-based row
        // keys that renderItems creates.
        for (int i = 0; i < itemOptions.size(); i++) {
            for (int j = 0; j < 4; j++) {
                if (itemOptions.get(i).get(j) != null) {
                    cartItemList.add(itemOptions.get(i).get(j));
                }
            }
        }

        cartData.setData(cartItemList);

        requestCartUpdate(cartData, callback, enableToast);

    }

    /**
     * Only toggles whether the checkout area reacts to taps. Successful requests enable it and
     * most failures disable it.
     */
    private void setCheckoutEnabled(boolean isEnabled) {
        if (isEnabled) {
            postCartLayout.setClickable(true);

        } else {
            postCartLayout.setClickable(false);

        }

    }

    /*
     * 取得購物車資料
     */
    private void loadCart(String serviceType) {

        // Requests the cart for one shipment type through the type query parameter. The progress
        // overlay shows in prepare and hides in onComplete or onFailed.
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("type", serviceType);

        // Load cart items
        cartItemsRequest = new ApiRequest<GetCartItems>(getActivity(),
                UrlBuilder.buildUrlWithPath("/carts", paramsMap),
                GetCartItems.class,
                0,
                ValueUtil.isLoggedIn(getActivity()),
                true) {

            @Override
            public void prepare() {
                progressBar.setVisibility(View.VISIBLE);

            }

            @Override
            public void onApiError(ApiError error) {

                // Both the HTTP status and the API error code are logged before the user sees
                // anything.
                logger.error("API CARTS Error >> StatusCode: " + error.getStatusCode());
                logger.error("API CARTS Error >> ErrorCode: " + error.getCode());

                // CART_014 goes to the fragment's coupon error dialog, and confirming that dialog
                // reloads the cart through onConfirm. Any other code only shows its message as a
                // toast.
                if (error.getCode().equals("CART_014")) {
                    CartFragment.this.onApiError(error);

                } else{
                    UiUtils.showToast(getActivity(), error.getMessage());

                }

            }

            @Override
            public void onResult(GetCartItems response) {

                // A successful load re-enables checkout in case an earlier failed request disabled
                // it, and records the screen view for the current type.
                CartFragment.this.setCheckoutEnabled(true);
                trackScreenView();

                /*
                 * 處理購物車資料
                 */
                if (response.getCartSales() != null && response.getCartSales().size() != 0) {
                    // A null sales list counts as 0 here, and hasItems treats it as an empty cart,
                    // so it shows the empty view.
                    cartItemCount = response.getCartSales().size();
                } else {
                    cartItemCount = 0;
                }

                // 顯示宅配、店到店標籤數量
                shipmentTabs.updateCounts(response);

                // 重設購物車
                if (cartItems != null) {
                    // The previous presenter's per-row maps are emptied before a new presenter
                    // replaces it.
                    cartItems.clearState();
                }

                // 顯示購物車商品
                cartItems = new CartItemsPresenter();

                // The response must be set before bindCart, because every bind step reads
                // cartData.
                cartItems.setCartData(response);
                cartItems.bindCart();

                logger.debug("isSelectedCoupon: " + isCouponApplied);

                // applyCoupon records the chosen coupon for its row, showCouponResult updates that
                // row's text and refreshCouponDiscount recomputes the footer. The flag is then
                // cleared, so later reloads do not apply the same choice again.
                if (isCouponApplied) {
                    cartItems.applyCoupon(selectedCouponIndex, selectedCoupon);
                    cartItems.totals.showCouponResult(selectedCouponIndex, selectedCoupon);
                    cartItems.totals.refreshCouponDiscount();
                    isCouponApplied = false;

                }

            }

            @Override
            public void onComplete() {
                progressBar.setVisibility(View.GONE);

            }

            @Override
            public void onFailed() {
                // A failed load disables checkout and hides the overlay, leaving whatever rows
                // were shown before.
                setCheckoutEnabled(false);
                progressBar.setVisibility(View.GONE);

            }

        };

        cartItemsRequest.setTypeAdapter(new GetCartItems());
        cartItemsRequest.send(getActivity());
    }

    /**
     * Sends a request to the cart item's "increase" path and keeps it in deleteRequest so onStop
     * can cancel it. onDelete calls it after the user confirms in the delete dialog.
     */
    private void increaseCartQuantity(String cartId) {
        /*
         * 送出增加請求，成功2秒後呼叫refreshCartCount()
         */
        deleteRequest = new ApiRequest<GetDeleteCartResult>(
                getActivity(),
                UrlBuilder.buildUrlWithPath("/cart/" + cartId + "/increase", null),
                GetDeleteCartResult.class,
                3,
                ValueUtil.isLoggedIn(getActivity()),
                true) {

            @Override
            public void prepare() {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onApiError(ApiError error){
                UiUtils.showToast(getActivity(), error.getMessage());
            }

            @Override
            public void onResult(GetDeleteCartResult response) {
                // Success re-enables checkout, waits 2000 ms on a main-thread Handler, then calls
                // refreshCartCount, which reloads the current tab's cart.
                setCheckoutEnabled(true);

                /*
                 * 2秒後再更新購物車資料
                 */
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        refreshCartCount();
                    }
                }, 2000);
            }

            @Override
            public void onFailed() {
                setCheckoutEnabled(false);
                progressBar.setVisibility(View.GONE);
            }

        };

        deleteRequest.send(getActivity());
    }

    /*
     * Fragment initializations
     */
    private void readArguments() {

        // Reads TYPE into receiveSource and CONTENT1 into shipmentMethodId from the hosting
        // activity's intent extras. onStart switches on receiveSource, and the first cart request
        // uses shipmentMethodId.
        if (getActivity().getIntent() != null) {

            receiveSource = (String) getActivity().getIntent().getExtras().get("TYPE");
            shipmentMethodId = (String) getActivity().getIntent().getExtras().get("CONTENT1");

        }

    }

    /**
     * Registers through a static setter on CartOrderFragment, which lets that fragment call this
     * fragment's onRefresh, and onRefresh finishes the cart activity.
     */
    private void registerForEvents() {
        CartOrderFragment.setCartRefreshListener(this);
    }

    /**
     * Runs in onCreate, before onCreateView, because resetLayout in loadData already calls
     * shipmentTabs. The CollectionHelper backs the collect buttons of every row.
     */
    private void initHelpers() {
        shipmentTabs = new ShipmentTabs();
        collectionHelper = new CollectionHelper(getActivity());

    }

    /**
     * Shows the tab counts at their initial "0", the first tab's indicator and no footer.
     * loadCart's result replaces the counts and shows the footer when there are items.
     */
    private void resetLayout() {
        cartButton.setVisibility(View.GONE);
        shipmentTabs.showShipmentTab("1");
        footerContainer.setVisibility(View.GONE);

    }

    /**
     * Asks for the cart count but uses the reply only as a signal: on success it re-enables
     * checkout and reloads the current tab's items. On failure it disables checkout and hides the
     * overlay.
     */
    private void refreshCartCount() {
        cartCountRequest = new ApiRequest<GetCartCount>(getActivity(),
                UrlBuilder.buildUrlWithPath("/cart/count", null),
                GetCartCount.class,
                0,
                ValueUtil.isLoggedIn(getActivity()),
                true) {

            @Override
            public void onResult(GetCartCount response) {
                setCheckoutEnabled(true);

                // 重新請求購物車商品並顯示
                shipmentTabs.reloadItems();
            }

            @Override
            public void onFailed() {
                setCheckoutEnabled(false);
                progressBar.setVisibility(View.GONE);

            }

        };

        cartCountRequest.send(getActivity());

    }

    /**
     * Called from onStop. Cancels the requests the fragment's fields and the current presenter
     * still reference. Collection requests made through CollectionHelper are not cancelled here.
     */
    private void cancelRequests() {
        if (cartItemsRequest != null) {
            cartItemsRequest.cancel();
        }

        if (cartCountRequest != null) {
            cartCountRequest.cancel();
        }

        if (cartUpdateTask != null) {
            cartUpdateTask.cancel();
        }

        if (cartItems != null) {
            cartItems.cancelDelete();
            cartItems.cancelPending();
        }

        if (deleteRequest != null) {
            deleteRequest.cancel();
        }

        if (cartUpdateTask != null) {
            cartUpdateTask.cancel();
        }
    }

    @Override
    public void trackScreenView() {
        // Called after each successful cart load, so analytics get the shipment type that was
        // loaded.
        GAUtil.trackCartType(shipmentMethodId);
    }

    /*
     * Implementation of abstract callbacks
     */
    @Override
    protected void initViews(View view) {

        // Finds the fragment-level views once. Row views are found per row in bindItemViews, and
        // footer price views in bindFooter.
        backButton = (ImageView) view.findViewById(R.id.imgv_back);
        cartButton = (ImageView) view.findViewById(R.id.imgv_cart);

        progressBar = (ViewGroup) view.findViewById(R.id.layout_progress_bar_parent);

        normalShipmentLayout = (ViewGroup) view.findViewById(R.id.layout_cart_tab_normal_shipment);
        normalShipmentText = (TextView) view.findViewById(R.id.text_cart_tab_normal_shipment);
        normalShipmentIndicator = view.findViewById(R.id.view_cart_tab_indicator_normal);
        storeShipmentLayout = (ViewGroup) view.findViewById(R.id.layout_cart_tab_store_shipment);
        storeShipmentText = (TextView) view.findViewById(R.id.text_cart_tab_store_shipment);
        storeShipmentIndicator = view.findViewById(R.id.view_cart_tab_indicator_store);

        orderDetailContainer = (ViewGroup) view.findViewById(R.id.layout_cart_order_detail_content);
        footerContainer = (ViewGroup) view.findViewById(R.id.layout_cart_footer_parent_container);

        emptyView = (ViewGroup) view.findViewById(R.id.view_empty);
        noProductText = (TextView) view.findViewById(R.id.text_cart_no_product);
        totalPriceText = (TextView) view.findViewById(R.id.text_cart_total_price);
        purchaseLayout = (ViewGroup) view.findViewById(R.id.layout_cart_purchase);
        postCartLayout = (ViewGroup) view.findViewById(R.id.layout_sale_post_cart);

    }

    /**
     * Routes view actions to GA by view id. When a value is given, value[0] is turned into a
     * string and used as the sale number; the delete case instead needs value[0] to be the
     * CartSales itself.
     */
    @Override
    public void onViewAction(View view, Object... value) {
        super.onViewAction(view, value);

        String saleNo = null;

        if (value != null && value.length != 0) {
            saleNo = value[0].toString();

        }

        switch (view.getId()) {
            case R.id.layout_sale_post_cart: // 點選購物車的前往結帳
                // Reads the presenter's cart data, so it needs a cart that has loaded.
                GAUtil.trackCheckout(cartItems.getCartData());
                break;
            case R.id.img_friday_logo: // 點選標題的logo
                GAUtil.trackCartLogo();
                break;
            case R.id.img_cart_item_infor_product_photo:
            case R.id.text_cart_item_infor_product_name:
                GAUtil.trackCartGoSale(saleNo);
                break;
            case R.id.imgv_cart_items_delete:
                // The delete path passes the row's CartSales from the delete button's tag, and the
                // instanceof check skips tracking when anything else arrives.
                if (value != null && value.length != 0 && value[0] instanceof GetCartItems.CartSales) { // 點選X，刪除item
                    GetCartItems.CartSales sales = (GetCartItems.CartSales) value[0];
                    GAUtil.trackCartRemove(sales);
                }
                break;
            case R.id.imgv_cart_items_collect: // 點選購物車裡的相對應收藏
                GAUtil.trackCartCollection(saleNo);
                break;

        }

    }

    /**
     * Reached for CART_014 errors from both loading and updating. The dialog gets this fragment as
     * its ConfirmListener, so confirming reloads the cart.
     */
    @Override
    public void onApiError(ApiError error) {
        CartCouponErrorDialog dialog = new CartCouponErrorDialog(getActivity(), this, error.getMessage());
        dialog.show();
    }

    /**
     * Success path of checkout. The update reply's last payment method id goes to the order screen
     * as TEXT, with the current shipment type as TYPE.
     */
    @Override
    public void onCartStatus(GetOutputCartStatus response) {

        logger.debug("response.getLastTimePaymentMethodId(): " + response.getLastTimePaymentMethodId());
        logger.debug("currentShipmentMethodId: " + shipmentMethodId);

        Intent intent = new Intent(getActivity(), CartOrderActivity.class);
        intent.putExtra("TEXT", response.getLastTimePaymentMethodId());
        intent.putExtra("TYPE", shipmentMethodId);
        startActivity(intent);
    }

    /**
     * Called by CartValuablesAdapter rows, which get this fragment as their listener in
     * bindValuables. After confirmation it calls increaseCartQuantity for that cart id, which
     * leads to a reload two seconds after success.
     */
    @Override
    public void onDelete(final String cartId) {
        cartItems.showDeleteDialog(new DialogListener() {
            @Override
            public void onPositiveClick(Dialog dialog) {
                increaseCartQuantity(cartId);
                dialog.cancel();
            }
            @Override
            public void onNegativeClick(Dialog dialog) {
                dialog.cancel();
            }
        });
    }

    /**
     * Flurry tracking. For the collect button value[0] is the new selected state passed by
     * setCollectSelected, and for the product photo or name it is the row's CartSales.
     */
    @Override
    public void onViewClick(View view, Object... value) {
        super.onViewClick(view);

        switch (view.getId()) {
            case R.id.imgv_cart_items_collect:
                boolean isCollected = (boolean) value[0];
                String pageName = getString(R.string.flurry_event_value_page_name_cart);

                if (isCollected) {

                    // Logs selectedSales, the sale whose collect button or login flow started the
                    // request.
                    FlurryUtil.logAddedToWishlist(pageName, selectedSales);
                } else {

                    FlurryUtil.logRemoveFromWishlist(pageName, selectedSales);
                }

                break;

            case R.id.img_cart_item_infor_product_photo:
            case R.id.text_cart_item_infor_product_name:
                GetCartItems.CartSales sales = (GetCartItems.CartSales) value[0];
                FlurryUtil.logCartRewind(sales);
                break;

            default:
                break;

        }

    }

    /*
     * 註冊監聽事件
     */
    @Override
    protected void initData() {
        // Runs after initViews and loadData. The progress overlay gets the touch blocker, and the
        // remaining views share one click listener that tells them apart by id.
        backButton.setOnClickListener(clickListener);
        progressBar.setOnTouchListener(touchBlocker);
        normalShipmentLayout.setOnClickListener(clickListener);
        storeShipmentLayout.setOnClickListener(clickListener);
        noProductText.setOnClickListener(clickListener);
        postCartLayout.setOnClickListener(clickListener);

    }

    @Override
    public void onRefresh() {
        // CartOrderFragment reaches this through the listener registered in onAttach, and it
        // closes the cart activity.
        getActivity().finish();

    }

    /*
     * 初始化畫面狀態
     */
    @Override
    protected void loadData() {
        // Sets the title and the initial tab state. The cart itself is requested in onStart.
        setTitle(R.string.flurry_event_value_logo_to_home_click_cart);
        resetLayout();

    }

    /*
     * Implementation of interface callbacks
     */
    @Override
    public void onConfirm() {
        // Confirming the coupon error dialog reloads the current tab's cart.
        loadCart(shipmentMethodId);
    }

    /**
     * Handles two returns. One is -1 (Activity.RESULT_OK) with request code 3003 from the login
     * screen opened by the collect button. The other is result code 6006 from the coupon chooser
     * that CouponLauncher starts.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (resultCode){

            /*
             * 登入成功
             */
            case -1:

                // After logging in, the pending collection for selectedSales is requested and
                // reported as if the collect button had been tapped. collectButton is the field
                // last assigned while rendering rows.
                if (requestCode == 3003) {
                    cartItems.requestCollect(selectedSales);
                    onViewAction(cartItems.collectButton, selectedSales.getSaleNo());
                }
                break;
            /*
             * 購物車折價券
             */
            case 6006:

                // Stores the chooser's answer for the next loadCart result: CONTENT2 is the
                // shipment type, DATA1 whether to apply, TEXT the row index and CONTENT1 the
                // coupon.
                if (data.getExtras() != null) {
                    shipmentMethodId = (String) data.getExtras().get("CONTENT2");
                    isCouponApplied = (boolean) data.getExtras().get("DATA1");

                    if (data.getExtras().get("CONTENT1") != null) {
                        selectedCouponIndex = (int) data.getExtras().get("TEXT");
                        selectedCoupon = (GetCartItems.CartCanUseCoupon) data.getExtras().get("CONTENT1");

                    } else {
                        // When no coupon comes back, a placeholder with currency "0" and threshold
                        // "0" is stored. showCouponResult later sees the "0" and rebinds that
                        // row's default coupon text instead of showing an amount.
                        GetCartItems.CartCanUseCoupon coupon = new GetCartItems.CartCanUseCoupon();
                        coupon.setUsed("false");
                        coupon.setCouponSerialNo("");
                        coupon.setCurrency("0");
                        coupon.setPriceThreshold("0");
                        coupon.setUseableEndTime("");
                        coupon.setCouponName("");
                        coupon.setFullPriceCoupon(false);

                        selectedCouponIndex = (int) data.getExtras().get("TEXT");
                        selectedCoupon = coupon;
                    }

                }
                break;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registration happens on attach, before onCreate reads the intent.
        registerForEvents();
    }

    /*
     * Fragment lifecycle methods
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both run before onCreateView. readArguments needs the activity's intent, and initHelpers
        // creates the ShipmentTabs used by resetLayout.
        readArguments();
        initHelpers();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Create the view supported by this fragment
        View view = inflater.inflate(R.layout.fragment_cart, container, false);
        // The order matters: initViews finds the views that loadData's resetLayout and initData's
        // listeners then use.
        initViews(view);
        loadData();
        initData();
        return view;

    }

    @Override
    public void onStart() {
        super.onStart();

        // When the user is not logged in, a pending coupon choice is dropped so the coming reload
        // does not reapply it.
        if (!isLoggedIn()) {
            isCouponApplied = false;

        }

        // Every start reloads the cart through ShipmentTabs, which is why returning from the
        // chooser or the order screen shows fresh data.
        shipmentTabs.onSourceChanged();

    }

    @Override
    public void onStop() {
        super.onStop();
        // Stopping cancels outstanding requests, and the next onStart loads the cart again.
        cancelRequests();
    }

    /*
     * Inner classes
     */

    /*
     * 管理購物車各區塊
     */
    private class CartItemsPresenter {

        /**
         * Pair of quantity buttons for one row, stored in amountButtons by row index so later taps
         * and spec changes can enable or disable them.
         */
        private class AmountButtons{

            private ImageView increaseButton;
            private ImageView decreaseButton;


            public ImageView getIncreaseButton() {
                return increaseButton;
            }
            public void setIncreaseButton(ImageView increaseButton) {
                this.increaseButton = increaseButton;
            }
            public ImageView getDecreaseButton() {
                return decreaseButton;
            }
            public void setDecreaseButton(ImageView decreaseButton) {
                this.decreaseButton = decreaseButton;
            }

        }

        /**
         * Quantity and unit price of a row, kept as strings and parsed by CartTotals. productId
         * holds the row's cart id, which syncAmounts sends back as the cart id.
         */
        private class CartItemEntry {

            private int index;
            private String productId;
            private String amount;
            private String price;

            public int getIndex() {
                return index;
            }
            public void setIndex(int index) {
                this.index = index;
            }

            public void setAmount(String amount) {
                this.amount = amount;
            }
            public String getProductId() {
                return productId;
            }

            public void setProductId(String productId) {
                this.productId = productId;
            }
            public String getAmount() {
                return amount;
            }

            public void setPrice(String price) {
                this.price = price;
            }
            public String getPrice() {
                return price;
            }

        }

        /**
         * Everything the totals need for one row: the entry, the add-on prices (null when the sale
         * has no valuables) and the applied CouponData.
         */
        private class CartItemState {

            private CartItemEntry entry;
            private AddOnPrices addOns;
            private CouponData coupon;

            public CartItemEntry getEntry() {
                return entry;
            }
            public void setCoupon(CouponData coupon) {
                this.coupon = coupon;
            }
            public void setEntry(CartItemEntry entry) {
                this.entry = entry;
            }
            public void setAddOns(AddOnPrices addOns) {
                this.addOns = addOns;
            }
            public AddOnPrices getAddOns() {
                return addOns;
            }
            public CouponData getCoupon() {
                return coupon;
            }

        }

        /**
         * couponValue holds the coupon's price threshold, which validateAmounts checks.
         * couponAmount is the discount actually counted in the footer, capped at the row subtotal
         * by applyCoupon.
         */
        private class CouponData {

            private int itemIndex;
            private String productId;
            private String couponCode;
            private String couponAmount;
            private String couponValue;
            private boolean isFullPriceCoupon;

            public String getCouponAmount() {
                return couponAmount;
            }
            public void setProductId(String productId) {
                this.productId = productId;
            }
            public void setFullPriceCoupon(boolean fullPriceCoupon) {
                isFullPriceCoupon = fullPriceCoupon;
            }

            public void setItemIndex(int itemIndex) {
                this.itemIndex = itemIndex;
            }
            public String getCouponValue() {
                return couponValue;
            }

            public void setCouponCode(String couponCode) {
                this.couponCode = couponCode;
            }
            public void setCouponAmount(String couponAmount) {
                this.couponAmount = couponAmount;
            }

            public void setCouponValue(String couponValue) {
                this.couponValue = couponValue;
            }

        }

        /**
         * Sale prices of a row's valuables as strings, added to the row total by CartTotals and to
         * the threshold check by validateAmounts.
         */
        private class AddOnPrices {

            private int itemIndex;
            private List<String> prices;

            public List<String> getPrices() {
                return prices;
            }
            public void setPrices(List<String> prices) {
                this.prices = prices;
            }

            public void setItemIndex(int itemIndex) {
                this.itemIndex = itemIndex;
            }

        }

        /**
         * Handles the per-row delete buttons. The row's CartSales comes from the button's tag set
         * in bindDelete.
         */
        private View.OnClickListener deleteClickListener = new View.OnClickListener() {

            private void confirmDelete(final GetCartItems.CartSales sales) {
                showDeleteDialog(new DialogListener() {
                    @Override
                    public void onPositiveClick(Dialog dialog) {
                        // The server delete runs first, then the Flurry event is logged, and the
                        // dialog closes without waiting for the result.
                        deleteSales(sales.getCartId());
                        FlurryUtil.logCartDelete(sales);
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
                // The clicked button is stored in deleteButton so that deleteSales' success
                // handler reads the same row's CartSales from its tag.
                deleteButton = (ImageView) v;
                GetCartItems.CartSales sales = (GetCartItems.CartSales) v.getTag();
                confirmDelete(sales);
            }
        };

        private View.OnClickListener collectClickListener = new View.OnClickListener() {

            private void toggleCollect(View v) {
                if (ValueUtil.isLoggedIn(getActivity())) {
                    // A selected icon means the sale is already collected, so the tap removes it.
                    // Otherwise the tap adds it and sends the GA collection event.
                    if (v.isSelected()) {
                        removeCollection(selectedSales.getSaleNo());
                    } else {

                        requestCollect(selectedSales);
                        onViewAction(v, selectedSales.getSaleNo());
                    }
                } else {
                    // Users who are not logged in are offered the login screen with request code
                    // 3003. onActivityResult then completes the collection for selectedSales after
                    // a successful login.
                    confirmDialog = new ConfirmDialog(getActivity(),
                            getActivity().getString(R.string.custom_dialog_text_login_title),
                            getActivity().getString(R.string.custom_dialog_text_login_message),
                            getActivity().getString(R.string.action_ok),
                            getActivity().getString(R.string.action_cancel));

                    confirmDialog.showFromListener(new DialogListener() {
                        @Override
                        public void onPositiveClick(Dialog dialog) {
                            Intent intent = new Intent(getActivity(), LoginActivity.class);
                            startActivityForResult(intent, 3003);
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
            public void onClick(View v) {
                // Stored on the fragment rather than passed along, because the collection callback
                // and the login result read it later.
                selectedSales = (GetCartItems.CartSales) v.getTag();
                toggleCollect(v);
            }
        };

        /*
         * 數量增加或減少
         */
        private View.OnClickListener amountClickListener = new View.OnClickListener() {

            // Raises the amount by one only while it is below the purchase limit. For example,
            // with limit 3 and amount 2 the field becomes 3, the row entry is updated and the
            // increase button is disabled.
            private void increaseAmount(int cartNo, int salePurchaseLimit, EditText amountEdit) {
                if (Integer.parseInt(UiUtils.getTrimmedText(amountEdit)) < salePurchaseLimit) {
                    int amount = Integer.parseInt(UiUtils.getTrimmedText(amountEdit)) + 1;

                    // 更新CartItemState
                    CartItemState cartEntry = itemStates.get(cartNo);
                    CartItemEntry entry = cartEntry.getEntry();
                    amountEdit.setText(String.valueOf(amount));
                    entry.setAmount(Integer.toString(amount));
                    cartEntry.setEntry(entry);

                    if (amount == salePurchaseLimit) {
                        amountButtons.get(cartNo).getIncreaseButton().setEnabled(false);
                        amountButtons.get(cartNo).getDecreaseButton().setEnabled(true);
                    } else {
                        amountButtons.get(cartNo).getIncreaseButton().setEnabled(true);
                        amountButtons.get(cartNo).getDecreaseButton().setEnabled(true);
                    }

                    // 重新套用折價券
                    if (!TextUtils.isEmpty(salesItems.get(cartNo).getCurrentCouponAmount())) {
                        // When the server reported a current coupon amount for the row, the coupon
                        // with the row's serial number is reapplied so its discount is capped
                        // again. For example, a 500 coupon on a 300 subtotal counts 300, and after
                        // a second unit (subtotal 600) it counts the full 500.
                        for (GetCartItems.CartCanUseCoupon coupon : salesItems.get(cartNo).getCanUseCoupon()) {
                            if (coupon.getCouponSerialNo().equals(salesItems.get(cartNo).getCouponSerialNo())) {
                                applyCoupon(cartNo, coupon);
                            }
                        }
                    }

                    // Refreshes the row price and footer totals, then copies the new amount into
                    // slot 2 of itemOptions for the next submit.
                    totals.showItemPrice(cartNo);
                    totals.refreshTotals();
                    syncAmounts();

                }
            }

            // Counterpart of increaseAmount with a floor of 1: the amount drops only while above
            // 1, and reaching 1 disables the decrease button.
            private void decreaseAmount(int cartNo, EditText amountEdit) {
                if (Integer.parseInt(UiUtils.getTrimmedText(amountEdit)) > 1) {
                    int amount = Integer.parseInt(UiUtils.getTrimmedText(amountEdit)) - 1;

                    // 更新CartItemState
                    CartItemState cartEntry = itemStates.get(cartNo);
                    CartItemEntry entry = cartEntry.getEntry();
                    amountEdit.setText(String.valueOf(amount));
                    entry.setAmount(Integer.toString(amount));
                    cartEntry.setEntry(entry);

                    if (amount == 1) {
                        amountButtons.get(cartNo).getIncreaseButton().setEnabled(true);
                        amountButtons.get(cartNo).getDecreaseButton().setEnabled(false);
                    } else {
                        amountButtons.get(cartNo).getIncreaseButton().setEnabled(true);
                        amountButtons.get(cartNo).getDecreaseButton().setEnabled(true);
                    }

                    // 重新套用折價券
                    if (!TextUtils.isEmpty(salesItems.get(cartNo).getCurrentCouponAmount())) {
                        for (GetCartItems.CartCanUseCoupon coupon : salesItems.get(cartNo).getCanUseCoupon()) {
                            if (coupon.getCouponSerialNo().equals(salesItems.get(cartNo).getCouponSerialNo())) {
                                // Passing a non-null coupon means applyCouponOrDefault goes
                                // straight to applyCoupon; the amount argument only matters for
                                // the placeholder.
                                applyCouponOrDefault(cartNo, salesItems.get(cartNo).getCurrentCouponAmount(), coupon);
                            }
                        }
                    }

                    totals.showItemPrice(cartNo);
                    totals.refreshTotals();
                    syncAmounts();

                }
            }

            private void handleAmountClick(int cartNo, EditText amountEdit, int viewId) {
                switch (viewId) {
                    case R.id.imgv_cart_item_amount_increase:
                        // Increase does nothing when no purchase limit has been recorded for the
                        // row. Decrease has no such check.
                        if (!TextUtils.isEmpty(maxAmounts.get(cartNo))) {
                            int salePurchaseLimit = Integer.parseInt(maxAmounts.get(cartNo));
                            increaseAmount(cartNo, salePurchaseLimit, amountEdit);
                        }
                        break;
                    case R.id.imgv_cart_item_amount_decrease:
                        decreaseAmount(cartNo, amountEdit);
                        break;
                }
            }

            @Override
            public void onClick(View v) {
                // The tag is the row index set in bindAmountButtons. One listener serves both
                // buttons and tells them apart by view id.
                int cartNo = (int) v.getTag();
                EditText amountEdit = amountEdits.get(cartNo);
                // An empty or non-numeric amount field leaves the buttons without effect.
                try {
                    Integer.parseInt(UiUtils.getTrimmedText(amountEdit));
                } catch (NumberFormatException e) {
                    return;
                }
                int viewId = v.getId();
                handleAmountClick(cartNo, amountEdit, viewId);
            }
        };

        private View.OnClickListener productClickListener = new View.OnClickListener() {

            // Opens SaleActivity with the sale number as TEXT, then sends both the GA event and
            // the Flurry cart-rewind event for that sale.
            private void openSaleDetail(View view) {
                switch (view.getId()) {
                    case R.id.img_cart_item_infor_product_photo:
                    case R.id.text_cart_item_infor_product_name:
                        GetCartItems.CartSales sales = (GetCartItems.CartSales) view.getTag();
                        Intent intent = new Intent(getActivity(), SaleActivity.class);
                        intent.putExtra("TEXT", sales.getSaleNo());
                        startActivity(intent);
                        onViewAction(view, sales.getSaleNo());
                        onViewClick(view, sales);
                        break;
                }
            }

            @Override
            public void onClick(View view) {
                openSaleDetail(view);

            }
        };

        /**
         * Views of the row being bound. bindItemViews reassigns them for each inflated row, so
         * after renderItems they point at the last row. What a listener needs later is kept in the
         * index-keyed maps or in view tags.
         */
        private ListView valuablesList;
        private ListView giftsList;
        private ListView fittingsList;
        private ViewGroup specParent;
        private GetCartItems cartData;

        private Spinner specSpinner;
        private ImageView productPhoto;
        private TextView productName;

        private TextView salePrice;
        private DialogBuilder confirmDialog;
        private ImageView deleteButton;
        private ImageView collectButton;
        private ImageView amountDecrease;
        private EditText amountEdit;
        private ImageView amountIncrease;
        private ViewGroup couponLayout;
        private TextView couponResultText;
        private View dividerView;
        private ViewGroup valuablesContainer;
        private ViewGroup giftsContainer;
        private ViewGroup fittingsContainer;
        private CartSpinnerSpecAdapter specAdapter;
        private CartValuablesAdapter valuablesAdapter;
        private ArrayAdapter<String> giftsAdapter;
        private ArrayAdapter<String> fittingsAdapter;
        /**
         * Held so cancelDelete and cancelPending can stop an outstanding row deletion.
         */
        private ApiRequest<GetDeleteCartResult> deleteRequestItem;

        // 新增收藏成功後，重新顯示時保持選取狀態
        private boolean justCollected;
        /**
         * Computes prices from itemStates and writes them into the row price views and the footer.
         */
        private CartTotals totals = new CartTotals();
        /**
         * Per-row state keyed by row index 0 to n-1. It is filled during renderItems and emptied
         * by clearState, and CartTotals and syncAmounts loop over indexes 0 to size-1.
         */
        private SparseArray<CartItemState> itemStates = new SparseArray<>();
        private SparseArray<AmountButtons> amountButtons = new SparseArray<>();
        private SparseArray<EditText> amountEdits = new SparseArray<>();
        /**
         * Purchase limit per row as a string. The spec binders set it to the last option's limit,
         * and storeSpecChoice replaces it with the selected option's limit.
         */
        private SparseArray<String> maxAmounts = new SparseArray<>();
        /**
         * Counts spinner selections per row, so the first one, caused by setting the default, does
         * not reset the amount.
         */
        private SparseIntArray clickCounts = new SparseIntArray();
        private SparseArray<TextView> priceViews = new SparseArray<>();
        private SparseArray<TextView> couponResultViews = new SparseArray<>();
        private SparseArray<GetCartItems.CartSales> salesItems = new SparseArray<>();
        /**
         * Collect button per sale number, used to update the icon when a collection request
         * succeeds. Two rows with the same sale number keep only the later row's button.
         */
        private Map<String, View> collectViews = new HashMap<>();
        private CouponLauncher couponLauncher = new CouponLauncher();

        /*
         * Click listeners
         */

        private AdapterView.OnItemSelectedListener specSelectedListener  = new AdapterView.OnItemSelectedListener() {

            // The first selection for a row only moves its counter from 0 to 1. Later selections
            // leave the counter at 1 and reset the amount to 1 in both the text field and the row
            // state.
            private void handleSpecClick(int cartNo, int clickNumber) {

                logger.debug("cartNo: " + cartNo);
                logger.debug("clickNumber: " + clickNumber);

                // 第一次click（初始化會觸發一次）
                if (clickNumber == 0) {
                    clickNumber = clickNumber + 1;
                    clickCounts.put(cartNo, clickNumber);

                } else if (clickNumber == 1) { // 第二次之後click

                    amountEdits.get(cartNo).setText("1");
                    amountButtons.get(cartNo).getIncreaseButton().setEnabled(true);

                    if (Integer.parseInt(UiUtils.getTrimmedText(amountEdits.get(cartNo))) == 1) {
                        amountButtons.get(cartNo).getIncreaseButton().setEnabled(true);
                        amountButtons.get(cartNo).getDecreaseButton().setEnabled(false);
                    } else {
                        amountButtons.get(cartNo).getIncreaseButton().setEnabled(true);
                        amountButtons.get(cartNo).getDecreaseButton().setEnabled(true);
                    }

                    // The limit compared here is the one in maxAmounts before this selection,
                    // because storeSpecChoice updates it after this method returns.
                    if (Integer.parseInt(UiUtils.getTrimmedText(amountEdits.get(cartNo))) == Integer.parseInt(maxAmounts.get(cartNo))) {
                        amountButtons.get(cartNo).getIncreaseButton().setEnabled(false);
                        amountButtons.get(cartNo).getDecreaseButton().setEnabled(true);
                    } else {
                        amountButtons.get(cartNo).getIncreaseButton().setEnabled(true);
                        amountButtons.get(cartNo).getDecreaseButton().setEnabled(true);
                    }

                    // 更新CartItemState
                    CartItemState state = itemStates.get(cartNo);
                    CartItemEntry entry = state.getEntry();

                    entry.setAmount("1");   // 規格變更後就會更新數量回一開始
                    state.setEntry(entry);

                }

            }

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The selected view's tag must be its CartSpinnerSpecItem, which carries the row
                // index. The row's coupon is then reapplied, prices are refreshed and the choice
                // is stored.
                CartSpinnerSpecItem selected = (CartSpinnerSpecItem) view.getTag();
                int clickNumber = clickCounts.get(selected.getCartIndex());
                int cartNo = selected.getCartIndex();

                handleSpecClick(cartNo, clickNumber);

                if (!TextUtils.isEmpty(salesItems.get(selected.getCartIndex()).getCurrentCouponAmount())) {
                    for (GetCartItems.CartCanUseCoupon coupon : salesItems.get(selected.getCartIndex()).getCanUseCoupon()) {
                        if (coupon.getCouponSerialNo().equals(salesItems.get(selected.getCartIndex()).getCouponSerialNo())) {
                            applyCouponOrDefault(selected.getCartIndex(),
                                    salesItems.get(selected.getCartIndex()).getCurrentCouponAmount(),
                                    coupon);
                        }
                    }
                }

                totals.showItemPrice(selected.getCartIndex());
                totals.refreshTotals();
                // Runs last, so the selected option's limit applies from the next amount tap, and
                // its spec id fills slot 1 of itemOptions for the next submit.
                storeSpecChoice((CartSpinnerSpecItem) view.getTag());

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }

        };

        /**
         * Shared by the row delete buttons and the valuables rows' onDelete. The caller's listener
         * decides which request to send.
         */
        private void showDeleteDialog(DialogListener listener) {

            confirmDialog = new ConfirmDialog(getActivity(),
                    getString(R.string.custom_dialog_cart_delete_success_title),
                    getString(R.string.custom_dialog_cart_delete_success_message),
                    getString(R.string.action_ok),
                    getString(R.string.action_cancel));
            confirmDialog.showFromListener(listener);
        }

        private void cancelDelete() {
            if (deleteRequestItem != null) {
                deleteRequestItem.cancel();
            }
        }

        /**
         * Deletes the row on the server through UrlBuilder.buildUrl with the cart id. After
         * success it waits 2000 ms and calls refreshCartCount, which reloads the whole cart.
         */
        private void deleteSales(String cartId) {
            /*
             * 實際刪除資料，成功2秒後呼叫refreshCartCount()
             */
            deleteRequestItem = new ApiRequest<GetDeleteCartResult>(
                    getActivity(),
                    UrlBuilder.buildUrl("/cart", cartId, null),
                    GetDeleteCartResult.class,
                    3,
                    ValueUtil.isLoggedIn(getActivity()),
                    true) {

                @Override
                public void prepare() {
                    progressBar.setVisibility(View.VISIBLE);
                }

                @Override

                public void onApiError(ApiError error){
                    UiUtils.showToast(getActivity(), error.getMessage());
                }

                @Override
                public void onResult(GetDeleteCartResult response) {
                    // Nothing here or in onComplete hides the overlay on success, so it stays up
                    // until the delayed reload ends in loadCart's onComplete or a request fails.
                    setCheckoutEnabled(true);

                    /*
                     * 資料刪除2秒後再get新購物車資料
                     */
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            refreshCartCount();
                        }
                    }, 2000);

                    // triggers analytics
                    GetCartItems.CartSales sales = (GetCartItems.CartSales) deleteButton.getTag();
                    onViewAction(deleteButton, sales);
                }

                @Override
                public void onComplete() {
                    // NO-OP
                }

                @Override
                public void onFailed() {
                    setCheckoutEnabled(false);
                    progressBar.setVisibility(View.GONE);
                }

            };

            deleteRequestItem.send(getActivity());
        }

        // 按照收藏狀態修改圖示
        private void setCollectSelected(String saleNo, boolean isAdd) {
            // Marks the sale's collect icon with the new state and passes that state to
            // onViewClick for Flurry. An empty sale number is ignored.
            if (!TextUtils.isEmpty(saleNo)) {
                View collectImage = collectViews.get(saleNo);
                collectImage.setSelected(isAdd);
                onViewClick(collectImage, isAdd);
            }
        }

        // 切換購物車無商品時的畫面
        private void toggleEmptyState(boolean isEmpty) {
            // The empty view and its home link replace the purchase area when the cart has no
            // sales, and the reverse when it has some.
            if (isEmpty) {
                emptyView.setVisibility(View.VISIBLE);
                noProductText.setVisibility(View.VISIBLE);
                purchaseLayout.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.GONE);
                noProductText.setVisibility(View.GONE);
                purchaseLayout.setVisibility(View.VISIBLE);
            }

        }

        // 初始化購物車body區塊的資料
        private void bindCart() {
            // With no sales it clears the rows and footer and shows the empty view. Otherwise the
            // footer views are looked up before renderItems, whose totals write into them.
            if (hasItems()) {

                toggleEmptyState(false);
                bindFooter();
                renderItems();

            } else {
                hideCart();
                toggleEmptyState(true);
            }

        }

        // 清除所有相關資料
        private void clearState() {
            // Empties every per-row map. itemOptions is left alone here and recreated by the next
            // renderItems.
            itemStates.clear();
            amountButtons.clear();
            amountEdits.clear();
            maxAmounts.clear();
            clickCounts.clear();
            priceViews.clear();
            couponResultViews.clear();
            salesItems.clear();
            collectViews.clear();
        }

        // 建立每個購物車該使用到的資料
        private void createItemState(int index) {
            // Seeds the row's entry from the server's cart id, sale price and amount. CartTotals
            // parses these strings, so they must be numeric.
            CartItemEntry entry = new CartItemEntry();
            entry.setIndex(index);
            entry.setProductId(salesItems.get(index).getCartId());
            entry.setPrice(salesItems.get(index).getSalePrice());
            entry.setAmount(salesItems.get(index).getAmount());

            CartItemState state = new CartItemState();
            state.setEntry(entry);
            itemStates.put(index, state);

        }

        // 初始化商品資料
        private void bindItemAt(int index) {

            // Loads the photo with a loading placeholder. The row's price view is registered
            // before showItemPrice writes into it, and its amount field before bindSpecsFor's
            // spinner setup uses it.
            Picasso.with(getActivity())
                    .load(cartData.getCartSales().get(index).getImagePath())
                    .placeholder(R.drawable.ic_loading)
                    .into(productPhoto);

            productName.setText(cartData.getCartSales().get(index).getSaleName());
            priceViews.put(index, salePrice);
            totals.showItemPrice(index);
            amountEdits.put(index, amountEdit);

            // Every row but the last gets a divider below it.
            if (index != (itemCount() - 1)) {
                dividerView.setVisibility(View.VISIBLE);
            } else {
                dividerView.setVisibility(View.GONE);
            }

        }

        // 設定購物車刪除圖示資料
        private void bindDelete(GetCartItems.CartSales sales) {
            // The tag carries the row's CartSales to deleteClickListener and later to deleteSales'
            // analytics.
            deleteButton.setTag(sales);
            deleteButton.setOnClickListener(deleteClickListener);
        }
        private void removeCollection(String saleNo) {
            // The result arrives in collectionCallback, which updates the icon and the history
            // record.
            collectionHelper.deleteCollection(saleNo, collectionCallback);
        }

        private void bindFooter() {

            // Footer views are found each time a non-empty cart is bound, and CartTotals uses
            // them.
            footerContainer.setVisibility(View.VISIBLE);

            footerSalePrice = (TextView) footerContainer.findViewById(R.id.text_cart_footer_sale_price);
            footerCouponParent = (ViewGroup) footerContainer.findViewById(R.id.layout_cart_footer_coupon_discount_parent);
            footerCouponText = (TextView) footerContainer.findViewById(R.id.text_cart_footer_coupon_discount);
            footerTotalPrice = (TextView) footerContainer.findViewById(R.id.text_cart_footer_total_price);

        }

        // 設定購物車收藏圖示資料
        private void bindCollect(GetCartItems.CartSales sales) {
            // Registers the button under its sale number so a successful collection request can
            // find the icon again.
            collectButton.setTag(sales);
            collectButton.setOnClickListener(collectClickListener);
            collectViews.put(sales.getSaleNo(), collectButton);

        }

        /**
         * Two-level specs are used when lv2 exists and has content. lv2 present but empty binds no
         * spinner, and a missing lv2 uses the single level. Missing or empty lv1 content also
         * binds no spinner.
         */
        private void bindSpecsFor(int index) {

            GetCartItems.CartProducts mainProduct = cartData.getCartSales().get(index).getMainProduct();
            GetCartItems.CartSpecLV1 lv1Spec = mainProduct.getCartComboProductSpecifications().getLv1();

            /*
             * lv1Spec可能為null
             */
            if (lv1Spec != null && lv1Spec.getContent() != null && lv1Spec.getContent().size() != 0) {

                GetCartItems.CartSpecLV2 lv2Spec = mainProduct.getCartComboProductSpecifications().getLv2();

                /*
                 * lv2Spec可能為null
                 */
                if (lv2Spec != null) {
                    if (lv2Spec.getContent() != null && lv2Spec.getContent().size() != 0) {
                        bindSpecsWithSub(index, mainProduct, lv1Spec, lv2Spec);
                    }
                } else {
                    bindSpecs(index, mainProduct, lv1Spec);
                }
            }

        }

        private void hideCart() {
            footerContainer.setVisibility(View.GONE);
            // Drops all row views when the cart has no items, and the footer is hidden with them.
            orderDetailContainer.removeAllViews();
        }

        // 設定加值品的內容
        private void bindValuables(int index) {
            // Fills the valuables list with this fragment as the adapter's delete listener and
            // sizes the ListView to its rows. bindAddOns then records their prices for the totals.
            // Rows without valuables keep null add-ons, which the totals skip.
            List<GetCartItems.CartProducts> valuables = cartData.getCartSales().get(index).getValuablesList();

            if (valuables != null && valuables.size() != 0) {
                valuablesContainer.setVisibility(View.VISIBLE);
                valuablesAdapter = new CartValuablesAdapter(getActivity(), CartFragment.this);
                valuablesAdapter.clear();
                valuablesAdapter.addItems(valuables);
                logger.debug("valuables list size: " + valuablesAdapter.getCount());
                valuablesList.setAdapter(valuablesAdapter);
                UiUtils.setListViewHeightToContent(valuablesAdapter, valuablesList);
                bindAddOns(index, valuables);
            }
            else {
                valuablesContainer.setVisibility(View.GONE);
            }

        }

        // 請求新增收藏商品
        private void requestCollect(GetCartItems.CartSales sales) {
            // Adds the sale to the collection through CollectionHelper with its sale price. The
            // outcome arrives in collectionCallback.
            collectionHelper.addCollection(sales.getSaleNo(), "0,2", sales.getSalePrice(), collectionCallback);
        }

        // 初始化所有購物車內容
        private void renderItems() {

            // Builds one inflated row per sale. The call order matters: registerSales precedes
            // createItemState, bindItemViews points the row fields at the new row, bindItemAt
            // registers the amount field used by the spinner and the amount buttons, and
            // bindTotalView precedes bindCoupon, which writes to that view.
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            // Recreated per render so spec and amount choices from the previous cart do not carry
            // over.
            itemOptions = new SparseArray<>();
            GetCartItems.CartSales sales;
            LinearLayout orderRegion;
            orderDetailContainer.removeAllViews();

            for (int i = 0; i < itemCount(); i++) {

                sales = cartData.getCartSales().get(i);
                orderRegion = (LinearLayout) inflater.inflate(R.layout.component_cart_infor, orderDetailContainer, false);

                registerSales(i, sales);
                bindItemViews(orderRegion);
                createItemState(i);
                bindItemAt(i);
                bindSpecsFor(i);
                bindValuables(i);
                bindGifts(i);
                bindFittings(i);
                bindTotalView(i);
                bindCoupon(i);
                updateCollectState(sales);
                bindDelete(sales);
                bindCollect(sales);
                bindAmountButtons(i);
                bindCouponChoice(i);
                bindProductClicks(i);

                orderDetailContainer.addView(orderRegion);
            }

            // Footer totals are computed once after all rows exist, since they sum over every
            // row's state.
            totals.refreshTotals();

        }

        // 設定贈品的內容
        private void bindGifts(int index) {

            // Shows the sale's gift names as plain text rows, or hides the section when there are
            // none.
            List<String> gifts = cartData.getCartSales().get(index).getGiftNameList();

            if (gifts != null && gifts.size() != 0) {
                giftsContainer.setVisibility(View.VISIBLE);
                giftsAdapter = new ArrayAdapter<>(getActivity(), R.layout.component_list_text_item);
                giftsAdapter.clear();
                giftsAdapter.addAll(gifts);
                giftsList.setAdapter(giftsAdapter);
                UiUtils.setListViewHeightToContent(giftsAdapter, giftsList);
            }
            else {
                giftsContainer.setVisibility(View.GONE);
            }

        }

        private GetCartItems getCartData() {
            return cartData;
        }

        // 設定配件的內容
        private void bindFittings(int index) {
            // Shows the sale's fitting names as plain text rows, or hides the section when there
            // are none.
            List<String> fittings = cartData.getCartSales().get(index).getFittingNameList();
            if (fittings != null && fittings.size() != 0) {
                fittingsContainer.setVisibility(View.VISIBLE);
                fittingsAdapter = new ArrayAdapter<>(getActivity(), R.layout.component_list_text_item);
                fittingsAdapter.clear();
                fittingsAdapter.addAll(fittings);
                fittingsList.setAdapter(fittingsAdapter);
                UiUtils.setListViewHeightToContent(fittingsAdapter, fittingsList);
            }
            else {
                fittingsContainer.setVisibility(View.GONE);
            }

        }

        /**
         * Registers the row's coupon text view by index. bindCoupon and showCouponResult write to
         * it through this map.
         */
        private void bindTotalView(int index) {
            couponResultViews.put(index, couponResultText);
        }

        /**
         * Turns the chosen spinner item into a spec update with update id "1" and stores it in
         * slot 1 of the row's itemOptions entry, replacing any earlier choice.
         */
        private void storeSpecChoice(CartSpinnerSpecItem selectedSpec) {
            JSONBeanPutCartData.SpecificationCartItem cartItem = new JSONBeanPutCartData.SpecificationCartItem();
            cartItem.setUpdateId("1");
            cartItem.setCartSpecificationId(selectedSpec.getCartSpecificationId());
            cartItem.setComboProductId(selectedSpec.getComboProductId());
            // Two-level items use the second level's limit and spec id, and single-level ones the
            // first level's.
            if (selectedSpec.isLv1Tag() && selectedSpec.isLv2Tag()) {
                maxAmounts.put(selectedSpec.getCartIndex(), selectedSpec.getV2SaleLimit());
                cartItem.setComboProductSpecificationId(selectedSpec.getV2ComboProductSpecificationId());
            } else {
                maxAmounts.put(selectedSpec.getCartIndex(), selectedSpec.getV1SaleLimit());
                cartItem.setComboProductSpecificationId(selectedSpec.getV1ComboProductSpecificationId());
            }

            itemOptions.get(selectedSpec.getCartIndex()).put(1, cartItem);
        }

        private void updateCollectState(GetCartItems.CartSales sales) {
            // A sale collected just before this reload stays selected even if the reloaded data
            // says otherwise, and the flag is cleared after one use.
            if (justCollected && sales.getSaleNo().equals(selectedSales.getSaleNo())) {
                collectButton.setSelected(true);
                justCollected = false;
            } else {
                collectButton.setSelected(sales.isCollected());
            }
        }

        private void setCartData(GetCartItems cartData) {
            this.cartData = cartData;
        }

        /**
         * Creates the row's empty itemOptions slots, records its CartSales and starts its spinner
         * counter at 0.
         */
        private void registerSales(int index, GetCartItems.CartSales sales) {
            SparseArray<JSONBeanPutCartData.CartItem> choiceByIndex = new SparseArray<>();
            itemOptions.put(index, choiceByIndex);
            salesItems.put(index, sales);
            clickCounts.put(index, 0);

        }

        /**
         * Without a coupon it builds a placeholder whose currency is the given amount, or "0" when
         * that is empty. A given coupon is applied as is, and the amount argument is ignored.
         */
        private void applyCouponOrDefault(int index, String saleAmount, GetCartItems.CartCanUseCoupon couponEntry) {
            // 內部作業 (Default)
            if (couponEntry == null) {
                couponEntry = new GetCartItems.CartCanUseCoupon();
                couponEntry.setUsed("false");
                couponEntry.setCouponSerialNo("");
                couponEntry.setPriceThreshold("0");
                couponEntry.setUseableEndTime("");
                couponEntry.setCouponName("");
                couponEntry.setFullPriceCoupon(false);

                if (TextUtils.isEmpty(saleAmount)) {
                    couponEntry.setCurrency("0");
                } else {
                    couponEntry.setCurrency(saleAmount);
                }

            }

            applyCoupon(index, couponEntry);

        }

        /**
         * Replaces the row's CouponData with one built from the coupon: serial number, price
         * threshold and full-price flag, plus a discount capped at the row subtotal. The footer
         * discount is then refreshed.
         */
        private void applyCoupon(int index, GetCartItems.CartCanUseCoupon couponEntry) {
            CouponData couponData = new CouponData();
            couponData.setItemIndex(index);
            couponData.setProductId(salesItems.get(index).getCartId());
            couponData.setCouponCode(couponEntry.getCouponSerialNo());
            couponData.setCouponValue(couponEntry.getPriceThreshold());
            couponData.setFullPriceCoupon(couponEntry.isFullPriceCoupon());

            CartItemState cartEntry = itemStates.get(index);
            cartEntry.setCoupon(couponData);

            // 折價金額不超過商品小計
            if (totals.itemSubtotal(index) < Integer.parseInt(couponEntry.getCurrency())) {
                couponData.setCouponAmount(Integer.toString(totals.itemSubtotal(index)));
            } else {
                couponData.setCouponAmount(couponEntry.getCurrency());
            }

            logger.debug("isFullPriceCoupon: " + couponEntry.isFullPriceCoupon());
            logger.debug("saveCouponData: " + totals.itemSubtotal(index));
            logger.debug("couponAmountData: " + couponData.getCouponAmount());

            itemStates.put(index, cartEntry);

            totals.refreshCouponDiscount();

        }

        /**
         * Collects the valuables' sale prices and attaches them to the row state that
         * createItemState made earlier.
         */
        private void bindAddOns(int index, List<GetCartItems.CartProducts> addOns) {

            // 初始化加值品清單
            List<String> addOnsPrices = new ArrayList<>();
            for (GetCartItems.CartProducts addOn : addOns) {
                addOnsPrices.add(addOn.getSalePrice());

            }

            // 更新CartItemState(in cart addOns)
            AddOnPrices addOnPrices = new AddOnPrices();
            addOnPrices.setItemIndex(index);
            addOnPrices.setPrices(addOnsPrices);

            CartItemState cartEntry = itemStates.get(index);
            cartEntry.setAddOns(addOnPrices);

        }

        /**
         * Points the shared row fields at the views of one inflated row, and every later bind step
         * for that row uses them.
         */
        private void bindItemViews(ViewGroup body) {

            productPhoto = (ImageView) body.findViewById(R.id.img_cart_item_infor_product_photo);
            productName = (TextView) body.findViewById(R.id.text_cart_item_infor_product_name);
            salePrice = (TextView) body.findViewById(R.id.text_cart_item_infor_product_sale_price);

            deleteButton = (ImageView) body.findViewById(R.id.imgv_cart_items_delete);
            collectButton = (ImageView) body.findViewById(R.id.imgv_cart_items_collect);
            specSpinner = (Spinner) body.findViewById(R.id.spinner_cart_item_selection_spec);
            specParent = (ViewGroup) body.findViewById(R.id.layout_cart_item_selection_spec_parent);
            valuablesContainer = (ViewGroup) body.findViewById(R.id.layout_cart_selection_valuables_container);
            valuablesList = (ListView) body.findViewById(R.id.listview_cart_selection_valuables);
            giftsContainer = (ViewGroup) body.findViewById(R.id.layout_cart_selection_gift_container);
            giftsList = (ListView) body.findViewById(R.id.listview_cart_selection_gifts);
            fittingsContainer = (ViewGroup) body.findViewById(R.id.layout_cart_selection_fittings_container);
            fittingsList = (ListView) body.findViewById(R.id.listview_cart_selection_fittings);
            amountDecrease = (ImageView) body.findViewById(R.id.imgv_cart_item_amount_decrease);
            amountEdit = (EditText) body.findViewById(R.id.edit_cat_item_amount);
            amountIncrease = (ImageView) body.findViewById(R.id.imgv_cart_item_amount_increase);
            couponLayout = (ViewGroup) body.findViewById(R.id.layout_cart_coupon_choice);
            couponResultText = (TextView) body.findViewById(R.id.text_cart_coupon_result);
            dividerView = body.findViewById(R.id.view_gray_dividing_line);
        }

        /**
         * Builds one spinner item per first-level option, with empty second-level fields and a
         * second-level limit of "0".
         */
        private void bindSpecs(int index, GetCartItems.CartProducts mainProduct, GetCartItems.CartSpecLV1 lv1Spec) {

            // spinner顯示設定
            List<CartSpinnerSpecItem> spinnerItemList = new ArrayList<>();
            List<GetCartItems.CartSpecContent> lv1Contents = lv1Spec.getContent();

            for (int i = 0; i < lv1Contents.size(); i++) {

                // Each pass overwrites the row's limit, so after the loop it holds the last
                // option's limit until a spinner selection replaces it.
                maxAmounts.put(index, lv1Contents.get(i).getSaleLimit());     // 最大可購買數量

                CartSpinnerSpecItem spinnerItem = new CartSpinnerSpecItem();

                spinnerItem.setLv1Tag(true);                                                            // 第一層規格
                spinnerItem.setV1Title(mainProduct.getCartComboProductSpecifications().getLv1().getTitle());          // 規格選項組標題
                spinnerItem.setV1Display(lv1Contents.get(i).getDisplay());                                    // 規格名稱
                spinnerItem.setV1ComboProductSpecificationId(lv1Contents.get(i).getComboProductSpecificationId());    // 辨識id
                spinnerItem.setV1Stock(lv1Contents.get(i).getStock());                                        // 庫存
                spinnerItem.setV1SaleLimit(lv1Contents.get(i).getSaleLimit());                                // 最大購買數量

                spinnerItem.setLv2Tag(false);                                                           // 第二層規格

                spinnerItem.setV2Title("");
                spinnerItem.setV2RelativeIndex("");                                                 // 第二層規格對應的第一層規格
                spinnerItem.setV2Display("");
                spinnerItem.setV2ComboProductSpecificationId("");
                spinnerItem.setV2Stock("");
                spinnerItem.setV2SaleLimit("0");

                spinnerItem.setCartIndex(index);
                spinnerItem.setComboProductId(mainProduct.getComboProductId());
                spinnerItem.setCartSpecificationId(mainProduct.getCartSpecificationId());

                spinnerItemList.add(spinnerItem);

                // Visibility follows the last option: when its title and display are both the
                // literal 無, the spec area is hidden but keeps its space.
                if (spinnerItem.getV1Title().equals("無") && spinnerItem.getV1Display().equals("無")) {
                    specParent.setVisibility(View.INVISIBLE);
                } else {
                    specParent.setVisibility(View.VISIBLE);
                }

            }

            bindSpinner(index, mainProduct, spinnerItemList);

        }

        // 兩層規格的spinner
        private void bindSpecsWithSub(int index, GetCartItems.CartProducts mainProduct,
                                      GetCartItems.CartSpecLV1 lv1Spec, GetCartItems.CartSpecLV2 lv2Spec) {

            // spinner顯示設定
            List<CartSpinnerSpecItem> spinnerItemList = new ArrayList<>();
            // Flattens two levels into one spinner list with one item per pair. For example,
            // options A (with S and M) and B (with S) give three items: A/S, A/M, B/S.
            List<GetCartItems.CartSpecContent> lv1Contents = lv1Spec.getContent();

            for (int i = 0; i < lv1Contents.size(); i++) {      // 所屬規格層循環

                // 取得子規格層list
                String relativeIndex = lv1Contents.get(i).getComboProductSpecificationId();
                // Second-level content is a map keyed by the first-level option's combo spec id,
                // and each item records that id as its relative index.
                List<GetCartItems.CartSpecContent> lv2Contents = lv2Spec.getContent().get(relativeIndex);

                for (int j = 0; j < lv2Contents.size(); j++) {  // 子規格


                    maxAmounts.put(index, lv2Contents.get(j).getSaleLimit());     // 最大可購買數量
                    CartSpinnerSpecItem spinnerItem = new CartSpinnerSpecItem();

                    spinnerItem.setLv1Tag(true);                                                                                 // 第一層規格

                    spinnerItem.setV1Title(lv1Spec.getTitle());                                                                  // 規格選項組標題
                    spinnerItem.setV1Display(lv1Contents.get(i).getDisplay());                                                   // 規格名稱
                    spinnerItem.setV1ComboProductSpecificationId(lv1Contents.get(i).getComboProductSpecificationId());           // 辨識id

                    spinnerItem.setV1Stock(lv1Contents.get(i).getStock());                                                       // 庫存
                    spinnerItem.setV1SaleLimit(lv1Contents.get(i).getSaleLimit());                                               // 最大購買數量

                    spinnerItem.setLv2Tag(true);                                                                                 // 第二層規格　

                    spinnerItem.setV2Title(lv2Spec.getTitle());
                    spinnerItem.setV2RelativeIndex(relativeIndex);                                                               // 建立與第一層的關聯
                    spinnerItem.setV2Display(lv2Contents.get(j).getDisplay());                                                   // 規格名稱
                    spinnerItem.setV2ComboProductSpecificationId(lv2Contents.get(j).getComboProductSpecificationId());           // 辨識id
                    spinnerItem.setV2Stock(lv2Contents.get(j).getStock());                                                       // 庫存
                    spinnerItem.setV2SaleLimit(lv2Contents.get(j).getSaleLimit());                                               // 最大購買數量

                    spinnerItem.setCartIndex(index);
                    spinnerItem.setComboProductId(mainProduct.getComboProductId());
                    spinnerItem.setCartSpecificationId(mainProduct.getCartSpecificationId());

                    spinnerItemList.add(spinnerItem);
                }
            }

            bindSpinner(index, mainProduct, spinnerItemList);

        }

        /**
         * Binds the listener and adapter only when there are items. The amount field is set from
         * the server amount only on this path.
         */
        private void bindSpinner(int index, GetCartItems.CartProducts mainProduct, List<CartSpinnerSpecItem> spinnerItemList) {
            if (spinnerItemList.size() != 0) {
                specSpinner.setOnItemSelectedListener(specSelectedListener);
                specAdapter = new CartSpinnerSpecAdapter(getActivity());
                specAdapter.clear();
                specAdapter.addItems(spinnerItemList);
                specSpinner.setAdapter(specAdapter);

                // 設定預設顯示的規格項目
                int defaultShow = 0;
                // Preselects the last item whose first- or second-level spec id equals the main
                // product's current spec id, or item 0 when none matches.
                for (int i = 0; i < spinnerItemList.size(); i++) {
                    if (mainProduct.getComboProductSpecificationId()
                            .equals(spinnerItemList.get(i).getV1ComboProductSpecificationId())) {
                        defaultShow = i;
                    }

                    if (mainProduct.getComboProductSpecificationId()
                            .equals(spinnerItemList.get(i).getV2ComboProductSpecificationId())) {
                        defaultShow = i;
                    }

                }

                // This selection produces the listener's first call for the row, which
                // handleSpecClick counts without resetting the amount.
                specSpinner.setSelection(defaultShow);
                amountEdits.get(index).setText(cartData.getCartSales().get(index).getAmount());
            }
        }

        private int itemCount() {
            return cartData.getCartSales().size();

        }

        private boolean hasItems() {
            return (cartData.getCartSales() != null && cartData.getCartSales().size() > 0);

        }

        /**
         * Applies the default placeholder first, so every row has CouponData with a zero discount.
         * Then it reflects the server's current coupon, or shows how many coupons can be used.
         */
        private void bindCoupon(int index) {

            // 內部作業 (Default)
            applyCouponOrDefault(index, "", null);

            // Rows without usable coupons only get the default text. Other rows also show the
            // result text and the footer's discount row.
            if (salesItems.get(index).getCanUseCoupon() == null || salesItems.get(index).getCanUseCoupon().size() == 0) {
                couponResultText.setText(R.string.custom_text_cart_coupon_default);
            } else {

                couponResultText.setVisibility(View.VISIBLE);
                footerCouponParent.setVisibility(View.VISIBLE);

                // With a current coupon amount, the coupon whose serial number matches the row's
                // is shown and applied. Otherwise the text shows the number of usable coupons.
                if (!TextUtils.isEmpty(salesItems.get(index).getCurrentCouponAmount())) {
                    String currentCouponId = salesItems.get(index).getCouponSerialNo();
                    for (GetCartItems.CartCanUseCoupon coupon : salesItems.get(index).getCanUseCoupon()) {
                        if (coupon.getCouponSerialNo().equals(currentCouponId)) {
                            couponResultViews.get(index).setText(getString(R.string.custom_text_cart_coupon_result,
                                    salesItems.get(index).getCurrentCouponAmount()));
                            applyCouponOrDefault(index, salesItems.get(index).getCurrentCouponAmount(), coupon);
                            break;
                        }
                    }
                } else {
                    couponResultViews.get(index).setText(getActivity().getString(R.string.custom_text_cart_coupon_quantity,
                            Integer.toString(salesItems.get(index).getCanUseCoupon().size())));

                }

            }

        }

        /**
         * Tags both buttons with the row index used by amountClickListener. The enabled state
         * comes from comparing the current amount with 1 and with the recorded limit. The amount
         * field text is parsed here, so it must be numeric.
         */
        private void bindAmountButtons(int index) {
            AmountButtons buttons = new AmountButtons();

            buttons.setDecreaseButton(amountDecrease);
            buttons.setIncreaseButton(amountIncrease);
            buttons.getIncreaseButton().setTag(index);
            buttons.getDecreaseButton().setTag(index);

            // 初始化數量按鈕狀態
            if (Integer.parseInt(UiUtils.getTrimmedText(amountEdits.get(index))) == 1) {
                buttons.getIncreaseButton().setEnabled(true);
                buttons.getDecreaseButton().setEnabled(false);
            } else {
                buttons.getIncreaseButton().setEnabled(true);
                buttons.getDecreaseButton().setEnabled(true);
            }

            if (!TextUtils.isEmpty(maxAmounts.get(index))
                    && Integer.parseInt(UiUtils.getTrimmedText(amountEdits.get(index))) == Integer.parseInt(maxAmounts.get(index))) {
                buttons.getIncreaseButton().setEnabled(false);
                buttons.getDecreaseButton().setEnabled(true);
            } else {
                buttons.getIncreaseButton().setEnabled(true);
                buttons.getDecreaseButton().setEnabled(true);
            }

            buttons.getIncreaseButton().setOnClickListener(amountClickListener);
            buttons.getDecreaseButton().setOnClickListener(amountClickListener);

            amountButtons.put(index, buttons);
        }

        private void bindCouponChoice(int index) {
            // The row's cart id travels in the tag to CouponLauncher, which finds the row index
            // again from it.
            couponLayout.setTag(salesItems.get(index).getCartId());
            couponLayout.setOnClickListener(couponLauncher);

        }

        /**
         * Copies the quantity shown in each row's text field into slot 2 of itemOptions as an
         * amount update with update id "2" and the row's cart id.
         */
        private void syncAmounts() {

            CartItemEntry entry;
            JSONBeanPutCartData.AmountCartItem amountCartItem;
            for (int i = 0; i < itemOptions.size(); i++) {
                entry = itemStates.get(i).getEntry();
                amountCartItem = new JSONBeanPutCartData.AmountCartItem();
                amountCartItem.setUpdateId("2");
                amountCartItem.setAmount(UiUtils.getTrimmedText(amountEdits.get(i)));    // 數量
                amountCartItem.setCartId(entry.getProductId());    // 購物車id

                itemOptions.get(entry.getIndex()).put(2, amountCartItem);
            }

        }

        private void cancelPending() {
            if (deleteRequestItem != null) {
                deleteRequestItem.cancel();
            }
        }

        private void bindProductClicks(int index) {
            productPhoto.setTag(salesItems.get(index));
            productName.setTag(salesItems.get(index));

            productPhoto.setOnClickListener(productClickListener);
            productName.setOnClickListener(productClickListener);

        }

        /**
         * Opens the coupon chooser for a row, but only after the current cart has been saved
         * through submitCart.
         */
        private class CouponLauncher implements View.OnClickListener, CartStatusCallback {

            private int selectedIndex;
            private String cartId;

            private int couponAmountFor(int index) {
                return totals.itemSubtotal(index);

            }

            /**
             * Submits without toasts, and the chooser opens only from the success callback below.
             */
            private void launchChooser() {
                submitCart(this, false);
            }

            @Override
            public void onCartStatus(GetOutputCartStatus response) {
                // Finds the row whose cart id was tapped; if several match, the last one wins. The
                // chooser gets that row's subtotal as CONTENT2 and answers with result code 6006.
                for (int i = 0; i < salesItems.size(); i++) {
                    if (salesItems.get(i).getCartId().equals(cartId)) {
                        selectedIndex = i;

                    }
                }

                Intent intent = new Intent(getActivity(), CartCouponChoiceActivity.class);
                intent.putExtra("TEXT", cartId);
                intent.putExtra("CONTENT1", shipmentMethodId);
                intent.putExtra("CONTENT2", couponAmountFor(selectedIndex));
                startActivityForResult(intent, 6005);
            }

            @Override
            public void onClick(View view) {
                cartId = (String) view.getTag();
                launchChooser();
            }
        }

        /**
         * Price arithmetic over itemStates. All values are parsed integer strings from the server
         * or the amount fields.
         */
        private class CartTotals {

            // Item subtotal = 售價 * 數量
            private int itemSubtotal(int index) {
                // Quantity × unit price without add-ons. For example, 3 × 250 gives 750.
                CartItemEntry entry = itemStates.get(index).getEntry();

                int amount = Integer.parseInt(entry.getAmount());
                return (amount * Integer.parseInt(entry.getPrice()));

            }

            /**
             * Sum of the row's add-on prices, 0 when it has none.
             */
            private int addOnTotal(int index) {
                int addOnTotalValue = 0;
                AddOnPrices prices = itemStates.get(index).getAddOns();
                if (prices != null) {
                    List<String> addOnPrices = prices.getPrices();
                    if (addOnPrices != null) {
                        for (String price : addOnPrices) {
                            addOnTotalValue += Integer.parseInt(price);
                        }
                    }
                }
                return addOnTotalValue;
            }

            private void showItemPrice(int index) {
                UiUtils.setPrice(priceViews.get(index), itemSubtotal(index));
            }

            /**
             * A non-zero currency is shown as the applied amount. A "0" currency, as in the
             * chooser's placeholder, rebuilds the row's coupon through bindCoupon instead.
             */
            private void showCouponResult(int selectedIndex, GetCartItems.CartCanUseCoupon coupon) {

                TextView view = cartItems.couponResultViews.get(selectedIndex);
                if (coupon != null) {
                    if (!coupon.getCurrency().equals("0")) {
                        view.setText(getString(R.string.custom_text_cart_coupon_result,
                                coupon.getCurrency()));

                    } else {
                        cartItems.bindCoupon(selectedIndex);
                    }
                }

            }

            /**
             * Writes the grand total to the footer and then recomputes the payable amount.
             */
            private void refreshTotals() {
                UiUtils.setPrice(footerSalePrice, computeTotal());
                refreshFooterTotals();

            }

            private void refreshCouponDiscount() {
                UiUtils.setPrice(footerCouponText, computeCouponTotal());
                refreshFooterTotals();

            }

            /**
             * Payable equals total minus coupons, floored at 0. For example, 1400 − 200 shows
             * 1200, while 1400 − 1500 shows 0 in both the footer and the purchase bar.
             */
            private void refreshFooterTotals() {

                if (computeTotal() - computeCouponTotal() > 0) {
                    UiUtils.setPrice(footerTotalPrice, computeTotal() - computeCouponTotal());
                    UiUtils.setPrice(totalPriceText, computeTotal() - computeCouponTotal());

                } else {
                    UiUtils.setPrice(footerTotalPrice, 0);
                    UiUtils.setPrice(totalPriceText, 0);

                }

            }

            // 所有商品合計（for loop）
            private int computeTotal() {
                // Sums amount × price plus add-ons over rows 0 to n-1. For example, 2 × 500 with a
                // 100 add-on plus 1 × 300 gives 1400.
                int total = 0;
                for (int i = 0; i < itemStates.size(); i++) {
                    CartItemState state = itemStates.get(i);
                    CartItemEntry entry = state.getEntry();
                    AddOnPrices addOnPrices = state.getAddOns();

                    int mainProductAmount = Integer.parseInt(entry.getAmount());
                    int mainProductPrice = Integer.parseInt(entry.getPrice());

                    logger.debug("mainProductAmount: " + mainProductAmount);
                    logger.debug("mainProductPrice: " + mainProductPrice);
                    total += mainProductAmount * mainProductPrice;

                    if (addOnPrices != null) {
                        List<String> addOns = addOnPrices.getPrices();
                        if (addOns != null) {
                            for (String price : addOns) {
                                total += Integer.parseInt(price);

                                logger.debug("price: " + price);
                                logger.debug("totalPrice: " + total);
                            }
                        }
                    }
                }

                return total;

            }

            // 折價券合計（for loop）
            private int computeCouponTotal() {
                // Rows without CouponData add nothing, and the others add their capped
                // couponAmount.
                int total = 0;
                for (int i = 0; i < itemStates.size(); i++) {
                    CouponData couponData = itemStates.get(i).getCoupon();
                    if (couponData != null) {
                        total += Integer.parseInt(couponData.getCouponAmount());
                        logger.debug("couponAmountData.getCouponPrice(): " + couponData.getCouponAmount());
                    }
                }

                return total;
            }

        }

        /**
         * Shared by add and remove requests. It shows the overlay while a request runs and hides
         * it when the request finishes.
         */
        private final CollectionHelper.CollectionErrorListener collectionCallback = new CollectionHelper.CollectionErrorListener() {

            @Override
            public void onRequestStart() {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError(CollectionHelper.COLLECTION_TYPE type, ApiError error) {
                // A failed collection request disables checkout and shows the server message.
                setCheckoutEnabled(false);
                UiUtils.showToast(getActivity(), error.getMessage());

            }

            @Override
            public void onSuccess(CollectionHelper.COLLECTION_TYPE type, Object data) {
                String saleNo = selectedSales.getSaleNo();

                // The request type tells add from remove. An add marks the sale so the next reload
                // keeps its icon selected, and it also sends the Facebook wishlist event.
                boolean isAdd = (type == CollectionHelper.COLLECTION_TYPE.ADD);
                if (isAdd) {

                    FacebookAnalytics.logAddToWishlist(getActivity(), ProductInfoMapper.toCartSaleInfo(selectedSales));
                    justCollected = true;
                    UiUtils.showToast(getActivity(), getString(R.string.custom_text_collection_toast_add_success));
                } else {
                    UiUtils.showToast(getActivity(), getString(R.string.custom_text_collection_toast_delete_success));
                }

                // Updates the icon through collectViews, then re-enables checkout and records the
                // new state in the local history table.
                cartItems.setCollectSelected(saleNo, isAdd);

                setCheckoutEnabled(true);
                HistoryDao.updateCollected(getContext(), selectedSales.getSaleNo(), isAdd);
            }

            @Override
            public void onFinish() {
                progressBar.setVisibility(View.GONE);
            }
        };

    }

    /**
     * Owns the tab labels, their item counts and the indicator, and chooses how a start reloads
     * the cart.
     */
    private class ShipmentTabs {

        /**
         * Counts as strings from the last cart response, "0" until one arrives.
         */
        private String normalCount = "0";
        private String storeCount = "0";

        /**
         * Sources "0" and "2" load the current tab directly, and "1" fetches the count first,
         * which then reloads the tab. Other values do nothing.
         */
        private void onSourceChanged() {

            logger.debug("receiveSource: " + receiveSource);

            switch (receiveSource) {
                case "0":
                case "2":
                    loadCart(shipmentMethodId);
                    break;

                case "1":
                    refreshCartCount();
                    break;

            }

        }

        private void updateCounts(GetCartItems response) {

            // The first count belongs to the normal-shipment tab and the second to the store tab.
            normalCount = response.getCartTotalItem().getFirst();
            storeCount = response.getCartTotalItem().getSecond();
            showShipmentTab(shipmentMethodId);

        }

        /**
         * Rewrites both labels with the stored counts and shows the indicator under tab "1" or
         * "2". Any other id leaves the indicators as they were.
         */
        private void showShipmentTab(String shipmentMethodId) {

            normalShipmentText.setText(getString(R.string.custom_text_cart_tab_normal_shipment, normalCount));
            storeShipmentText.setText(getString(R.string.custom_text_cart_tab_store_shipment, storeCount));

            switch (shipmentMethodId) {

                case "1":
                    normalShipmentIndicator.setVisibility(View.VISIBLE);
                    storeShipmentIndicator.setVisibility(View.INVISIBLE);
                    break;

                case "2":
                    normalShipmentIndicator.setVisibility(View.INVISIBLE);
                    storeShipmentIndicator.setVisibility(View.VISIBLE);
                    break;
            }

        }

        private void reloadItems() {
            loadCart(shipmentMethodId);
        }

    }

    /**
     * Posts the cart JSON and passes the reply to the given callback. CART_014 errors go to the
     * error callback and other errors become toasts.
     */
    private class CartUpdateTask extends JsonRequest<GetOutputCartStatus> {

        private boolean toastEnabled = false;
        private CartStatusCallback callback;
        private ApiErrorCallback errorCallback;

        /**
         * The callback receives success replies, and errorCallback receives only CART_014 errors.
         */
        CartUpdateTask(Context context, int method, String url, Class<GetOutputCartStatus> responseClass,
                       JSONObject jsonData, boolean isLoggedIn, boolean needESTInfo, CartStatusCallback callback, ApiErrorCallback errorCallback) {
            super(context, method, url, responseClass, jsonData, isLoggedIn, needESTInfo);
            this.callback = callback;
            this.errorCallback = errorCallback;

        }

        public CartUpdateTask setToastEnabled(boolean toastEnabled) {
            this.toastEnabled = toastEnabled;
            return this;

        }

        @Override
        public void prepare() {
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onApiError(ApiError error){
            // Same logging as the cart load, so both requests' errors look alike in the log.
            log.error("API CARTS Error >> StatusCode: " + error.getStatusCode());
            log.error("API CARTS Error >> ErrorCode: " + error.getCode());

            if (error.getCode().equals("CART_014")) {
                errorCallback.onApiError(error);
            } else {
                UiUtils.showToast(getActivity(), error.getMessage());
            }

        }

        @Override
        public void onResult(GetOutputCartStatus response) {

            // Re-enables checkout before the callback opens the order screen or the coupon
            // chooser.
            CartFragment.this.setCheckoutEnabled(true);
            this.callback.onCartStatus(response);

        }

        @Override
        public void onComplete() {

            // Logs the checkout start to Facebook and Flurry with the cart total from the loaded
            // cart details, the sale list and the shipment label. This runs on every completion,
            // including the coupon launcher's submit.
            FacebookAnalytics.logCheckoutStarted(getActivity(),
                    Integer.parseInt(cartItems.getCartData().getCartDetails().getTotal()),
                    ProductInfoMapper.toCartSaleInfoList(cartItems.getCartData().getCartSales()),
                    "1".equals(shipmentMethodId) ? getString(R.string.custom_action_sale_shipment_type_normal) : getString(R.string.custom_action_sale_shipment_type_market));

            FlurryUtil.logInitiatedCheckout(
                    Integer.parseInt(cartItems.getCartData().getCartDetails().getTotal()),
                    ProductInfoMapper.toCartSaleInfoList(cartItems.getCartData().getCartSales()),
                    "1".equals(shipmentMethodId) ? getString(R.string.custom_action_sale_shipment_type_normal) : getString(R.string.custom_action_sale_shipment_type_market));

            progressBar.setVisibility(View.GONE);
        }

        @Override
        public void onFailed() {
            // A failed update leaves checkout enabled and hides the overlay, unlike the other
            // requests' failure handlers.
            CartFragment.this.setCheckoutEnabled(true);
            progressBar.setVisibility(View.GONE);
        }

    }

}
