/*
 * Shows one purchase order's details. onCreate reads the order from the launching intent and
 * resolves a status code, onCreateView inflates the subclass layout and finds the shared views,
 * and each onResume fetches the order detail from the server. When a result arrives, the abstract
 * bind steps and showOrderDetails fill the screen, with one inflated block per order number.
 * Subclasses supply the layout and the summary, recipient and detail binding, and may assign the
 * collapsible sections that sectionClickListener toggles with fades. onStart closes the screen for
 * a logged-out user or when finishOnStart is set, and onStop cancels the pending request.
 */
package com.teltatro.friday.fragments.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.teltatro.friday.R;
import com.teltatro.friday.adapter.OrderValuablesAdapter;
import com.teltatro.friday.beans.custombeans.GetOrderDataSet.OrderData;
import com.teltatro.friday.beans.custombeans.GetOrderDetailResult;
import com.teltatro.friday.beans.custombeans.GetOrderDetailResult.OrderDetail;
import com.teltatro.friday.beans.custombeans.GetOrderDetailResult.OrderInfor;
import com.teltatro.friday.customviews.animation.SortSlideInListener;
import com.teltatro.friday.customviews.animation.SortSlideOutListener;
import com.teltatro.friday.exceptions.EmptyObjectException;
import com.teltatro.friday.fragments.helpers.order.ShippingStatusView;
import com.teltatro.friday.network.request.ApiRequest;
import com.teltatro.friday.network.request.builder.UrlBuilder;
import com.teltatro.friday.utils.GAUtil;
import com.teltatro.friday.utils.UiUtils;
import com.squareup.picasso.Picasso;

import java.util.List;
import java.util.Map;

public abstract class OrderDetailFragment extends CartIconFragment {

    protected  ImageView backButton;
    protected  TextView titleView;

    /**
     * Header and body pairs for the four collapsible sections. initViews does not look them up, so
     * they stay null until a subclass assigns them, and sectionClickListener needs them set.
     */
    protected  ViewGroup inforHeader;
    protected  ViewGroup inforBody;
    protected  ViewGroup detailHeader;
    protected  ViewGroup detailBody;
    protected  ViewGroup payerHeader;
    protected  ViewGroup payerBody;
    protected  ViewGroup recipientHeader;
    protected  ViewGroup recipientBody;

    // Order info - BEGIN

    protected TextView transactionNoText;
    protected TextView transactionDateText;
    protected TextView paymentAmountText;
    protected TextView shippingMethodText;
    protected TextView paymentMethodText;

    // Order info - END

    // Details - BEGIN

    protected ViewGroup orderContainer;
    protected ViewGroup detailsContainer;
    /**
     * Looked up with the same id as detailsContainer, so both fields refer to the same view.
     */
    protected ViewGroup detailsContainerAlt;

    // Details - END

    // Footer - BEGIN

    protected ViewGroup salePriceContainer;
    protected TextView salePriceText;

    protected ViewGroup voucherContainer;
    protected TextView voucherText;

    protected ViewGroup discountContainer;
    protected TextView discountText;

    protected ViewGroup totalPriceContainer;
    protected TextView totalPriceText;

    protected TextView salePriceLabel;
    protected TextView voucherLabel;
    protected TextView discountLabel;
    protected TextView totalPriceLabel;

    // Footer - END

    // Payer - BEGIN

    protected ViewGroup paymentContainer;
    protected TextView paymentStatusText;
    protected TextView shippingFeeText;

    protected ViewGroup shippingContainer;
    protected TextView couponText;  //優惠券
    protected TextView pointsText;   //紅利

    // Payer - END

    // Recipient - BEGIN

    protected TextView orderInfoTitleText;    //訂購資訊TITLE

    protected TextView recipientTitleText;    //收件人資訊TITLE

    protected TextView recipientPhoneText;
    protected TextView recipientAddressText;
    protected TextView recipientNameText;
    protected TextView recipientEmailText;

    protected TextView recipientMobileText;

    // Recipient - END

    protected OrderData orderData;
    /**
     * Set by resolveStatus from the payment status text: 0 to 3 for the four known values, 4 for
     * anything else.
     */
    protected int statusCode = 0;

    /**
     * Taken from the intent's order and parsed with Integer.parseInt for each ShippingStatusView,
     * so it must hold a decimal number.
     */
    protected String paymentMethodId;
    /**
     * Starts with the intent's value and is replaced by the number in each server result; it is
     * the key sent in the detail request.
     */
    protected String orderTransactionNo;

    /**
     * Kept so onStop can cancel the call made by the latest onResume.
     */
    protected ApiRequest<GetOrderDetailResult> orderDetailRequest;

    /**
     * One listener and one animation of each kind are shared by all four sections, so the
     * listener's target view is set right before each animation starts.
     */
    protected SortSlideInListener fadeInListener;
    protected SortSlideOutListener fadeOutListener;

    protected Animation fadeOutAnimation;
    protected Animation fadeInAnimation;

    @Override
    public void trackScreenView() {
        GAUtil.trackOrderDetail();
    }

    @Override
    protected void initViews(View view) {
        // backButton must be found here, because initData attaches backClickListener to it right
        // after.
        backButton = (ImageView) view.findViewById(R.id.imgv_back);

        titleView = (TextView) view.findViewById(R.id.text_title_name);

        // cartIcon is a field inherited from CartIconFragment.
        cartIcon = (ImageView) view.findViewById(R.id.imgv_cart);

        // Order info - BEGIN

        transactionNoText = (TextView) view.findViewById(R.id.text_cart_finish_order_infor_transaction_no);
        transactionDateText = (TextView) view.findViewById(R.id.text_cart_finish_order_infor_transaction_date);
        paymentAmountText = (TextView) view.findViewById(R.id.text_cart_finish_order_infor_payment_amount);
        shippingMethodText = (TextView) view.findViewById(R.id.text_cart_finish_order_infor_shipping_method);
        paymentMethodText = (TextView) view.findViewById(R.id.text_cart_finish_order_infor_payment_method);

        // Order info - END

        // Details - BEGIN

        detailsContainer = (ViewGroup) view.findViewById(R.id.layout_cart_finish_details_parent);
        detailsContainerAlt = (ViewGroup)view.findViewById(R.id.layout_cart_finish_details_parent);
        // Details - END

        // Footer - BEGIN

        salePriceContainer = (ViewGroup) view.findViewById(R.id.layout_cart_finish_footer_sale_price_parent);
        salePriceText = (TextView) view.findViewById(R.id.text_cart_finish_footer_sale_price);

        voucherContainer = (ViewGroup) view.findViewById(R.id.layout_cart_finish_footer_voucher_parent);
        voucherText = (TextView) view.findViewById(R.id.text_cart_finish_footer_voucher);

        discountContainer = (ViewGroup) view.findViewById(R.id.layout_cart_finish_footer_discount_parent);
        discountText = (TextView) view.findViewById(R.id.text_cart_finish_footer_discount);

        totalPriceContainer = (ViewGroup) view.findViewById(R.id.layout_cart_finish_footer_total_price);
        totalPriceText = (TextView) view.findViewById(R.id.text_cart_finish_footer_total_price);

        // Footer - END

        // Recipient - BEGIN

        recipientTitleText = (TextView) view.findViewById(R.id.text_recipient_infor_title);  //收件人資訊TITLE

        recipientPhoneText = (TextView) view.findViewById(R.id.text_cart_finish_recipient_infor_phone);
        recipientAddressText = (TextView) view.findViewById(R.id.text_cart_finish_recipient_infor_address);
        recipientNameText = (TextView) view.findViewById(R.id.text_cart_finish_recipient_infor_name);
        recipientEmailText = (TextView) view.findViewById(R.id.text_cart_finish_recipient_infor_email);

        recipientMobileText = (TextView) view.findViewById(R.id.text_cart_finish_recipient_infor_mobile);

        // Recipient - END
    }

    /**
     * When a detail result arrives, the bind steps run in this order: bindSummary,
     * showOrderDetails, bindRecipient, bindDetails.
     */
    protected abstract void bindSummary(GetOrderDetailResult result);

    protected abstract void bindRecipient(GetOrderDetailResult result);

    @Override
    protected void initData() {
        // The parent's initData runs before the back button listener is attached.
        super.initData();
        backButton.setOnClickListener(backClickListener);
    }

    protected abstract void bindDetails(GetOrderDetailResult result);

    /**
     * onCreateView inflates this layout. It must contain imgv_back, because initData calls a
     * method on that view.
     */
    protected abstract int getLayoutId();

    protected View.OnClickListener backClickListener = new View.OnClickListener() {

        private void finishActivity() {
            // Closes the hosting activity, which leaves the order detail screen.
            getActivity().finish();
        }

        @Override
        public void onClick(View v) {
            finishActivity();
        }
    };

    /**
     * When true, onStart closes the activity even for a logged-in user; call setFinishOnStart
     * before the fragment starts.
     */
    private boolean finishOnStart = false;

    public void setFinishOnStart(boolean finishOnStart) {
        this.finishOnStart = finishOnStart;
    }

    protected void showOrderDetails(GetOrderDetailResult result) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // Old blocks are removed first, so a repeated result (one arrives on every resume) does
        // not stack duplicate blocks; a null result leaves the container empty.
        detailsContainer.removeAllViews();

        if (result != null) {

            //Get order Nos. from the result.
            List<String> orderNos = result.getOrder().getOrderNoList();

            //Get order infor from order infor Map which is from the result.
            Map<String, OrderInfor> orderInforMap = result.getOrder().getOrderInforMap();

            //Get the order detail from the result.
            OrderDetail orderDetail = result.getOrderDetail();

            //Insert a block of order for every corresponding order detail.
            for (int i = 0; i < orderInforMap.size(); i++) {

                // The loop count comes from the map's size, but the keys come from orderNos by
                // position. So orderNos needs at least as many entries as the map, and each listed
                // number must be a key in the map, or orderInfor is null.
                OrderInfor orderInfor = orderInforMap.get(orderNos.get(i));

                // New adapters are made for each block, because each inflated block has its own
                // list views.
                OrderValuablesAdapter valuablesAdapter = new OrderValuablesAdapter(getActivity());
                ArrayAdapter<String> giftsAdapter = new ArrayAdapter<>(getActivity(), R.layout.component_list_text_item);
                ArrayAdapter<String> fittingAdapter = new ArrayAdapter<>(getActivity(), R.layout.component_list_text_item);

                // Inflated without a parent; it is attached to detailsContainer at the end of the
                // iteration.
                LinearLayout blockLayout = (LinearLayout) inflater.inflate(R.layout.component_cart_finish_order_details, null);

                TextView orderNoText = (TextView) blockLayout.findViewById(R.id.text_cart_finish_order_details_order_no);

                ImageView productPhoto = (ImageView) blockLayout.findViewById(R.id.img_cart_finish_order_details_product_photo);
                TextView productNameText = (TextView) blockLayout.findViewById(R.id.text_cart_finish_order_details_product_name);
                TextView specputText = (TextView) blockLayout.findViewById(R.id.text_cart_finish_order_details_spec);
                TextView amountText = (TextView) blockLayout.findViewById(R.id.text_cart_finish_order_details_amount);
                TextView couponText = (TextView) blockLayout.findViewById(R.id.text_cart_finish_order_details_coupon);
                TextView salePriceText = (TextView) blockLayout.findViewById(R.id.text_cart_finish_order_details_product_sale_price);

                ViewGroup valuablesLayout = (ViewGroup) blockLayout.findViewById(R.id.layout_cart_finish_order_details_valuables_parent);
                ListView valuablesListView = (ListView) blockLayout.findViewById(R.id.listview_cart_finish_order_details_valuables);
                ViewGroup giftsLayout = (ViewGroup) blockLayout.findViewById(R.id.layout_cart_finish_order_details_gift_parent);
                ListView giftsListView = (ListView) blockLayout.findViewById(R.id.listview_cart_finish_order_details_gifts);
                ViewGroup fittingLayout = (ViewGroup) blockLayout.findViewById(R.id.layout_cart_finish_order_details_fittings_parent);
                ListView fittingListView = (ListView) blockLayout.findViewById(R.id.listview_cart_finish_order_details_fittings);
                TextView noteText = (TextView) blockLayout.findViewById(R.id.text_cart_finish_order_details_note);

                // Cart BEGIN

                try {
                    // The status section is forced visible and its old content cleared before the
                    // new ShippingStatusView's root is added.
                    blockLayout.findViewById(R.id.layout_cart_order_details_product_status_parent).setVisibility(View.VISIBLE);
                    LinearLayout layout_status = (LinearLayout) blockLayout.findViewById(R.id.layout_cart_order_details_product_status);
                    layout_status.removeAllViews();
                    // Only EmptyObjectException is caught, and it skips just the status row; the
                    // rest of the block is still filled.
                    ShippingStatusView cartShippingView = new ShippingStatusView(getActivity(), Integer.parseInt(paymentMethodId), orderInfor.getShippingData());
                    cartShippingView.bind();
                    layout_status.addView(cartShippingView.getRootView());
                } catch (EmptyObjectException ex) {
                    ex.printStackTrace();
                }

                // Cart END

                orderNoText.setText(getString(R.string.custom_text_cart_finish_order_infor_details_transaction_no_title, orderInfor.getOrderNo()));
                // Only the first main product of each order fills the photo, name, spec, amount,
                // coupon, price and note, so that list must not be empty.
                Picasso.with(getActivity()).load(orderInfor.getMainProductList().get(0).getImagePath())
                        .placeholder(R.drawable.ic_loading).into(productPhoto);
                productNameText.setText(orderInfor.getMainProductList().get(0).getName());

                // Product Spec BEGIN
                if (orderInfor.getMainProductList().get(0).getComboProductSpecificationDisplay().equals("無")) {
                    specputText.setVisibility(View.GONE);
                } else {
                    specputText.setVisibility(View.VISIBLE);
                    specputText.setText(getString(R.string.custom_text_cart_finish_order_infor_details_spec_title, orderInfor.getMainProductList().get(0).getComboProductSpecificationDisplay()));
                }

                amountText.setText(getString(R.string.custom_text_cart_finish_order_infor_details_amount_title, orderInfor.getMainProductList().get(0).getAmount()));

                //計算交易明細上的coupon金額BEGIN
                int voucher = Integer.parseInt(orderInfor.getMainProductList().get(0).getVoucher());            //voucher折價券折抵
                int discount = Integer.parseInt(orderInfor.getMainProductList().get(0).getDiscount());            //discount 直接折抵
                // The coupon figure adds the product's voucher and its direct discount. For
                // example, voucher "50" and discount "30" show 80. Both must parse as ints.
                int couponSum = voucher + discount;
                couponText.setText(getString(R.string.custom_text_cart_finish_order_infor_details_coupon_title, couponSum));
                //計算交易明細上的coupon金額END

                UiUtils.setPrice(salePriceText, Integer.parseInt(orderInfor.getMainProductList().get(0).getPayPrice())); //支付金額

                // Product Spec END

                // Valuables BEGIN
                if (orderInfor.getValuablesList() == null || orderInfor.getValuablesList().size() == 0) {
                    // A null or empty list hides the whole valuables section; otherwise the list
                    // is filled and sized to its rows.
                    valuablesLayout.setVisibility(View.GONE);
                } else {
                    valuablesAdapter.clear();
                    valuablesAdapter.addItems(orderInfor.getValuablesList());
                    valuablesListView.setAdapter(valuablesAdapter);
                    UiUtils.setListViewHeightToContent(valuablesAdapter, valuablesListView);
                }

                // Valuables END

                // Gifts BEGIN
                if (orderInfor.getGiftStringList() == null || orderInfor.getGiftStringList().size() == 0) {
                    // Gifts follow the same rule: a null or empty list hides the section.
                    giftsLayout.setVisibility(View.GONE);
                } else {
                    giftsAdapter.clear();
                    giftsAdapter.addAll(orderInfor.getGiftStringList());
                    giftsListView.setAdapter(giftsAdapter);
                    UiUtils.setListViewHeightToContent(giftsAdapter, giftsListView);
                }

                // Gifts END

                // Fittings BEGIN

                if (orderInfor.getFittingStringList() == null || orderInfor.getFittingStringList().size() == 0) {
                    // Fittings follow the same rule: a null or empty list hides the section.
                    fittingLayout.setVisibility(View.GONE);
                } else {
                    fittingAdapter.clear();
                    fittingAdapter.addAll(orderInfor.getFittingStringList());
                    fittingListView.setAdapter(fittingAdapter);
                    UiUtils.setListViewHeightToContent(fittingAdapter, fittingListView);
                }

                // Fittings END

                noteText.setText(orderInfor.getMainProductList().get(0).getComment());

                // The "this." prefix picks the footer fields, not the locals with the same names.
                // The footer comes from the single orderDetail, so each iteration writes the same
                // values again, and the footer is never set when there are no orders.
                UiUtils.setPrice(this.salePriceText, Integer.parseInt(orderDetail.getSubtotal()));
                UiUtils.setPrice(this.voucherText, Integer.parseInt(orderDetail.getVoucher()));
                UiUtils.setPrice(this.discountText, Integer.parseInt(orderDetail.getDiscount()));
                UiUtils.setPrice(this.totalPriceText, Integer.parseInt(orderDetail.getTotal()));

                // Blocks are added in orderNos order.
                detailsContainer.addView(blockLayout);
            }
        }
    }

    protected void readIntent() {
        // The "CONTENT1" extra must hold an OrderData; the extras bundle itself is read without a
        // null check.
        if (getActivity().getIntent() != null) {
            orderData = (OrderData) getActivity().getIntent().getExtras().get("CONTENT1");
            paymentMethodId = orderData.getPaymentMethodId();
            orderTransactionNo = orderData.getOrderTransactionNo();

            logger.debug("CartFinishFragment::onCreate()-this.orderTransactionNo(From Intent): " + orderTransactionNo);
            logger.debug("CartFinishFragment::onCreate()-this.paymentMethodID(From Intent): " + paymentMethodId);
        }
    }

    protected void initAnimations() {
        fadeInListener = new SortSlideInListener();
        fadeOutListener = new SortSlideOutListener();

        fadeInAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.abc_fade_in);
        fadeInAnimation.setAnimationListener(fadeInListener);

        fadeOutAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.abc_fade_out);
        fadeOutAnimation.setAnimationListener(fadeOutListener);
    }

    protected void resolveStatus() {
        // orderData must already be set by readIntent. The text must match one of these exact
        // strings; anything else, including a variant spelling, falls through to 4.
        if (orderData.getPaymentStatus().equals("待付款")) {
            statusCode = 0;
        } else if (orderData.getPaymentStatus().equals("處理中")) {
            statusCode = 1;
        } else if (orderData.getPaymentStatus().equals("付款完成")) {
            statusCode = 2;
        } else if (orderData.getPaymentStatus().equals("已取消")) {
            statusCode = 3;
        } else {
            statusCode = 4;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The order matters: readIntent fills orderData and orderTransactionNo, resolveStatus
        // reads orderData, and the animations must exist before any section is toggled.
        super.onCreate(savedInstanceState);

        readIntent();
        resolveStatus();
        initAnimations();
    }

    protected View.OnClickListener sectionClickListener = new View.OnClickListener() {

        // A selected header means its body has been faded out; clicking again clears the selection
        // and fades the body back in. For example, the first tap on the detail section selects
        // detailHeader and runs fadeOutAnimation on detailBody.
        private void toggleSection(int viewId) {
            switch (viewId) {
                case R.id.layout_order_detail_parent:
                    if (!detailHeader.isSelected()) {
                        detailHeader.setSelected(true);
                        fadeOutListener.setTargetView(detailBody);
                        detailBody.startAnimation(fadeOutAnimation);
                    } else {
                        detailHeader.setSelected(false);
                        fadeInListener.setTargetView(detailBody);
                        detailBody.startAnimation(fadeInAnimation);
                    }
                    break;
                case R.id.layout_order_infor_parent:
                    if (!inforHeader.isSelected()) {
                        inforHeader.setSelected(true);
                        fadeOutListener.setTargetView(inforBody);
                        inforBody.startAnimation(fadeOutAnimation);
                    } else {
                        inforHeader.setSelected(false);
                        fadeInListener.setTargetView(inforBody);
                        inforBody.startAnimation(fadeInAnimation);
                    }
                    break;
                case R.id.layout_order_payer_parent:
                    if (!payerHeader.isSelected()) {
                        payerHeader.setSelected(true);
                        fadeOutListener.setTargetView(payerBody);
                        payerBody.startAnimation(fadeOutAnimation);
                    } else {
                        payerHeader.setSelected(false);
                        fadeInListener.setTargetView(payerBody);
                        payerBody.startAnimation(fadeInAnimation);
                    }
                    break;
                case R.id.layout_order_recipient_parent:
                    if (!recipientHeader.isSelected()) {
                        recipientHeader.setSelected(true);
                        fadeOutListener.setTargetView(recipientBody);
                        recipientBody.startAnimation(fadeOutAnimation);
                    } else {
                        recipientHeader.setSelected(false);
                        fadeInListener.setTargetView(recipientBody);
                        recipientBody.startAnimation(fadeInAnimation);
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onClick(View v) {
            // Dispatch uses the clicked view's id, so this listener only works on the four section
            // parent views; any other id does nothing.
            toggleSection(v.getId());
        }
    };

    protected void requestOrderDetail(){
        // The URL joins the detail path with the current transaction number; the first call uses
        // the number from the intent.
        orderDetailRequest = new ApiRequest<GetOrderDetailResult>(getActivity(), UrlBuilder.buildUrl("/purchase/order/detail", orderTransactionNo, null), GetOrderDetailResult.class, 0, true, false) {
            @Override
            public void onResult(GetOrderDetailResult result) {
                logger.debug("CustomCommonGetOrderDetailRequest");
                if (result != null) {
                    // The number from the server replaces the one from the intent. The bind steps
                    // then run in a fixed order, and trackScreenView sends the analytics hit last.
                    orderTransactionNo = result.getOrderTransaction().getOrderTransactionNo();
                    bindSummary(result);
                    showOrderDetails(result);
                    bindRecipient(result);
                    bindDetails(result);
                    trackScreenView();
                }
            }
        };
        // The result type is set on the request before it is sent.
        orderDetailRequest.setTypeAdapter(new GetOrderDetailResult());
        orderDetailRequest.send(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent view group.
        View view = inflater.inflate(getLayoutId(), null);

        // initViews must run first, because initData uses the backButton found there.
        initViews(view);
        loadData();
        initData();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new request is sent on every resume, so coming back to the screen reloads the order.
        requestOrderDetail();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Unlike AuthRequiredFragment, a logged-out user only closes this activity; no home screen
        // is started here.
        if (isLoggedIn()) {
            if (finishOnStart) {
                getActivity().finish();
            }
        } else {
            getActivity().finish();
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // The request is null until the first onResume has run.
        if(orderDetailRequest != null) {
            // Cancels the request sent by the latest onResume once the fragment is stopped.
            orderDetailRequest.cancel();
        }
    }
}
