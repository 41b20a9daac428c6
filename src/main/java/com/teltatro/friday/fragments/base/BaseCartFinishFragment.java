/*
 * Drives an order completion screen that subclasses shape through a layout id and three binding
 * hooks. onCreate reads the order transaction number from the launching intent and builds
 * animations, a cancel helper and three questionnaire dialogs. onCreateView then finds and wires
 * the shared views and sends two requests. The order detail result fills the thanks message, the
 * order blocks and the footer, tracks the screen and the purchase, and may open a point alert. The
 * order list result decides whether the satisfaction questionnaire chain appears, and the fragment
 * registers itself with the suggestions screen so that a submission there closes the dialog still
 * open here.
 */
package com.teltatro.friday.fragments.base;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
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
import com.teltatro.friday.activities.CartFinishSuggestionsActivity;
import com.teltatro.friday.activities.HomeActivity;
import com.teltatro.friday.activities.PointAlertActivity;
import com.teltatro.friday.activities.application.FridayApplication;
import com.teltatro.friday.adapter.OrderValuablesAdapter;
import com.teltatro.friday.beans.custombeans.GetMember;
import com.teltatro.friday.beans.custombeans.GetOrderDataSet;
import com.teltatro.friday.beans.custombeans.GetOrderDetailResult;
import com.teltatro.friday.customviews.animation.SortSlideInListener;
import com.teltatro.friday.customviews.animation.SortSlideOutListener;
import com.teltatro.friday.dialogs.base.ConfirmDialog;
import com.teltatro.friday.dialogs.base.DialogBuilder;
import com.teltatro.friday.dialogs.base.DialogListener;
import com.teltatro.friday.endpoints.MemberUrls;
import com.teltatro.friday.fragments.CartFinishSuggestionsFragment;
import com.teltatro.friday.fragments.helpers.common.CallbackRegistry;
import com.teltatro.friday.fragments.helpers.common.MainController;
import com.teltatro.friday.fragments.helpers.order.OrderCancelHelper;
import com.teltatro.friday.network.request.ApiRequest;
import com.teltatro.friday.network.request.builder.UrlBuilder;
import com.teltatro.friday.utils.AppPreferences;
import com.teltatro.friday.utils.FlurryUtil;
import com.teltatro.friday.utils.GAUtil;
import com.teltatro.friday.utils.UiUtils;
import com.teltatro.friday.utils.ValueUtil;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseCartFinishFragment extends AuthRequiredFragment implements CartFinishSuggestionsFragment.OnSuggestionsSubmittedListener {
    /**
     * Set from the "CONTENT1" intent extra in readIntentExtras during onCreate, before
     * onCreateView builds the order detail URL from it; it stays null when the activity has no
     * intent.
     */
    protected String orderTransactionNo;

    /**
     * Views.
     */
    protected Dialog dialog;
    protected ImageView backImage;
    protected TextView titleView;
    protected View thanksBackground;
    protected TextView thanksMessageView;
    protected TextView transactionNoView, transactionDateView, paymentAmountView,
            shippingMethodView, paymentMethodView;
    /**
     * renderOrderDetails writes the order-wide subtotal, voucher, discount and total into these
     * four views as prices.
     */
    protected TextView footerSalePriceView,
            footerVoucherView, footerDiscountView, footerTotalView;
    /**
     * initViews finds detailsContainer and detailsParent by the same id, so both refer to one
     * view; renderOrderDetails clears and fills it through detailsContainer.
     */
    protected ViewGroup detailsContainer;
    protected ViewGroup detailsParent, footerSalePriceParent, footerVoucherParent,
            footerDiscountParent, footerTotalParent;
    protected TextView recipientInfoTitle, recipientPhoneView, recipientAddressView, recipientNameView,
            recipientEmailView, recipientMobileView;
    /**
     * Both buttons share confirmClickListener, which tells them apart by view id.
     */
    protected TextView myOrderListConfirm, goShoppingConfirm;
    /**
     * initViews here assigns none of these fields, nor the transaction-data and section groups
     * below. expandClickListener reads the section parents and contents, so they must be assigned
     * before that listener runs.
     */
    protected TextView transactionInforText, paymentDateText, invoiceTypeText, storeText, payerNameText;
    protected TextView payerEmailText, payerMobileText, payerPhoneText, payerAddressText;
    protected ViewGroup transactionDataParent, dateLineParent, textMessageParent;
    protected ViewGroup orderInforParent, orderDetailParent, payerParent, recipientParent;
    protected ViewGroup orderInforContent, orderDetailContent, payerContent, recipientContent;

    /**
     * Helpers.
     */
    protected SortSlideInListener slideInListener;
    /**
     * One in-listener and one out-listener serve all four collapsible sections;
     * expandClickListener sets the target view on them just before it starts the matching
     * animation.
     */
    protected SortSlideOutListener slideOutListener;
    /**
     * Loaded in initAnimations and each bound to one listener above, so the view set as target
     * before startAnimation is the one that listener holds when the animation's callbacks arrive.
     */
    protected Animation fadeInAnimation, fadeOutAnimation;
    /**
     * Holds the questionnaire's cancel bookkeeping: canCancelOrder decides whether the
     * questionnaire shows, and recordCancel, blockCancel and refreshCancelTimes are called from
     * the dialog buttons and from onSubmitted.
     */
    protected OrderCancelHelper cancelHelper;
    /**
     * Created in initDialogs during onCreate and made non-cancelable; the order list result chains
     * them, with the first leading to either the positive or the negative follow-up.
     */
    protected DialogBuilder questionnaireDialog, positiveDialog, negativeDialog;

    /**
     * Networks.
     */
    protected ApiRequest<GetOrderDetailResult> orderDetailRequest;
    /**
     * Sent once from onCreateView; its result decides whether the questionnaire chain shows.
     */
    protected ApiRequest<GetOrderDataSet> orderDataSetRequest;
    /**
     * Replaced by a new request on every onStart; its result is ignored.
     */
    protected ApiRequest<String> cartCountRequest;

    /**
     * Events.
     */
    protected View.OnClickListener backClickListener = new View.OnClickListener() {
        /**
         * Finish the activity.
         */
        private void finishActivity() {
            // Finishing the host activity is the whole back action; the fragment closes with it.
            getActivity().finish();
        }

        @Override
        public void onClick(View v) { finishActivity(); } };

    /**
     * Both branches reopen HomeActivity, finish the current activity and then ask MainController
     * to switch the home tab: the order-list button selects the order list, the shopping button
     * selects the home tab. Ids matching neither do nothing.
     */
    protected View.OnClickListener confirmClickListener = new View.OnClickListener() {
        /**
         * Handle click
         * @param id view id.
         */
        private void handleClick(int id) {
            Intent  mainPageIntent;
            switch (id) {
                case R.id.text_cart_finish_my_order_list_confirm:
                    mainPageIntent =  new Intent(getActivity(), HomeActivity.class);
                    getActivity().startActivity(mainPageIntent);
                    getActivity().finish();

                    // finish() does not detach the fragment at once, so getActivity() still
                    // returns the finishing activity for this tab change.
                    MainController.getInstance().onTabChange(getActivity(), MainController.HOME_TAB.ORDER_LIST_PAGE);
                    break;
                case R.id.text_cart_finish_go_shopping_confirm:
                    mainPageIntent =  new Intent(getActivity(), HomeActivity.class);
                    getActivity().startActivity(mainPageIntent);
                    getActivity().finish();

                    MainController.getInstance().onTabChange(getActivity(), MainController.HOME_TAB.HOME);
                    break;
            }
        }

        @Override
        public void onClick(View v) { handleClick(v.getId()); } };

    /**
     * Toggles one of four sections by parent id. A parent that is not selected becomes selected
     * and its content runs the fade-out animation; a selected parent is deselected and its content
     * fades in. The selected state thus records which animation ran last for that section.
     */
    protected View.OnClickListener expandClickListener = new View.OnClickListener() {
        /**
         * Handle click
         * @param id view id.
         */
        private void handleClick(int id) {
            switch (id) {
                case R.id.layout_order_infor_parent:
                    if (!orderInforParent.isSelected()) {
                        orderInforParent.setSelected(true);

                        // The target must be set first: the same slideOutListener serves all four
                        // sections and would otherwise still point at the last section clicked.
                        slideOutListener.setTargetView(orderInforContent);
                        orderInforContent.startAnimation(fadeOutAnimation);
                    } else {
                        orderInforParent.setSelected(false);

                        slideInListener.setTargetView(orderInforContent);
                        orderInforContent.startAnimation(fadeInAnimation);
                    }
                    break;
                case R.id.layout_order_detail_parent:
                    if (!orderDetailParent.isSelected()) {
                        orderDetailParent.setSelected(true);

                        slideOutListener.setTargetView(orderDetailContent);
                        orderDetailContent.startAnimation(fadeOutAnimation);
                    } else {
                        orderDetailParent.setSelected(false);

                        slideInListener.setTargetView(orderDetailContent);
                        orderDetailContent.startAnimation(fadeInAnimation);
                    }
                    break;
                case R.id.layout_order_payer_parent:
                    if (!payerParent.isSelected()) {
                        payerParent.setSelected(true);

                        slideOutListener.setTargetView(payerContent);
                        payerContent.startAnimation(fadeOutAnimation);
                    } else {
                        payerParent.setSelected(false);

                        slideInListener.setTargetView(payerContent);
                        payerContent.startAnimation(fadeInAnimation);
                    }
                    break;
                case R.id.layout_order_recipient_parent:
                    if (!recipientParent.isSelected()) {
                        recipientParent.setSelected(true);

                        slideOutListener.setTargetView(recipientContent);
                        recipientContent.startAnimation(fadeOutAnimation);
                    } else {
                        recipientParent.setSelected(false);

                        slideInListener.setTargetView(recipientContent);
                        recipientContent.startAnimation(fadeInAnimation);
                    }
                    break;
                // Clicks from any other view are ignored.
                default:
                    break; } }

        @Override
        public void onClick(View v) { handleClick(v.getId()); } };

    /**
     * Fragments are recreated by the framework through a public no-argument constructor.
     */
    public BaseCartFinishFragment() {}

    /**
     * Layout configuration.
     */
    protected abstract int getLayoutId();

    /**
     * Finds only the views common to every subclass layout. It must run before loadData and
     * initData, which use titleView, thanksBackground, backImage and the two confirm buttons.
     */
    @Override
    protected void initViews(View v) {
        /** 1. Shared views. */
        backImage = (ImageView) v.findViewById(R.id.imgv_back);
        titleView = (TextView) v.findViewById(R.id.text_title_name);

        transactionNoView = (TextView) v.findViewById(R.id.text_cart_finish_order_infor_transaction_no);
        transactionDateView = (TextView) v.findViewById(R.id.text_cart_finish_order_infor_transaction_date);
        paymentAmountView = (TextView) v.findViewById(R.id.text_cart_finish_order_infor_payment_amount);
        shippingMethodView = (TextView) v.findViewById(R.id.text_cart_finish_order_infor_shipping_method);
        paymentMethodView = (TextView) v.findViewById(R.id.text_cart_finish_order_infor_payment_method);

        thanksBackground = v.findViewById(R.id.view_cart_finish_thanks_background);
        thanksMessageView = (TextView) v.findViewById(R.id.text_cart_finish_thanks_logo_name_message);

        // Both fields get the same view from one id, so changes made through either apply to one
        // container.
        detailsContainer = (ViewGroup) v.findViewById(R.id.layout_cart_finish_details_parent);
        detailsParent = (ViewGroup) v.findViewById(R.id.layout_cart_finish_details_parent);

        footerSalePriceParent = (ViewGroup) v.findViewById(R.id.layout_cart_finish_footer_sale_price_parent);
        footerSalePriceView = (TextView) v.findViewById(R.id.text_cart_finish_footer_sale_price);
        footerVoucherParent = (ViewGroup) v.findViewById(R.id.layout_cart_finish_footer_voucher_parent);
        footerVoucherView = (TextView) v.findViewById(R.id.text_cart_finish_footer_voucher);
        footerDiscountParent = (ViewGroup) v.findViewById(R.id.layout_cart_finish_footer_discount_parent);
        footerDiscountView = (TextView) v.findViewById(R.id.text_cart_finish_footer_discount);
        footerTotalParent = (ViewGroup) v.findViewById(R.id.layout_cart_finish_footer_total_price);
        footerTotalView = (TextView) v.findViewById(R.id.text_cart_finish_footer_total_price);

        recipientInfoTitle = (TextView) v.findViewById(R.id.text_recipient_infor_title);
        recipientPhoneView = (TextView) v.findViewById(R.id.text_cart_finish_recipient_infor_phone);
        recipientAddressView = (TextView) v.findViewById(R.id.text_cart_finish_recipient_infor_address);
        recipientNameView = (TextView) v.findViewById(R.id.text_cart_finish_recipient_infor_name);
        recipientEmailView = (TextView) v.findViewById(R.id.text_cart_finish_recipient_infor_email);
        recipientMobileView = (TextView) v.findViewById(R.id.text_cart_finish_recipient_infor_mobile);

        myOrderListConfirm = (TextView) v.findViewById(R.id.text_cart_finish_my_order_list_confirm);
        goShoppingConfirm = (TextView) v.findViewById(R.id.text_cart_finish_go_shopping_confirm);
    }

    /**
     * Attaches the back and confirm handlers; expandClickListener is not attached here.
     */
    @Override
    protected void initData() {
        /** 1. Shared event handlers. */
        backImage.setOnClickListener(backClickListener);
        myOrderListConfirm.setOnClickListener(confirmClickListener);
        goShoppingConfirm.setOnClickListener(confirmClickListener);
    }

    /** {@inheritDoc} */
    @Override
    public void trackScreenView() {
        // Called from the order detail onResult and from onResume once the thanks text is filled.
        GAUtil.trackCartFinish(); }

    /** {@inheritDoc} */
    @Override
    public void onViewAction(View v, Object... args) {
        // Only a first argument that is an order detail result is tracked as a purchase; empty
        // args are ignored. The order detail onResult calls this with a null view and the result.
        if (args.length != 0 && args[0] instanceof GetOrderDetailResult) {
            GAUtil.trackPurchase((GetOrderDetailResult) args[0]); } }
    /**
     * Runs from onCreateView after initViews: sets the title through setTitle and directly on
     * titleView, then sizes the thanks background.
     */
    @Override
    protected void loadData() {
        setTitle(R.string.flurry_event_value_logo_to_home_click_purchase_finish);
        titleView.setText(getString(R.string.flurry_event_value_logo_to_home_click_purchase_finish));

        adjustThanksHeight(); }

    /**
     * Called back by the suggestions screen, which openSuggestions registers this fragment with.
     * dialog is set only when the negative follow-up's positive button opens that screen; if it is
     * unset nothing happens, otherwise cancelHelper.blockCancel is applied before that waiting
     * dialog is cancelled.
     */
    @Override
    public void onSubmitted() {
        if (this.dialog != null) {
            /** 1. Update the cancel helper. */
            this.cancelHelper.blockCancel(getActivity());

            /** 2. Close the dialog. */
            this.dialog.cancel();
        }
    }

    /** Reads the order transaction no. from the intent. */
    protected void readIntentExtras() {
        // Reads the "CONTENT1" extra with a String cast; without an intent orderTransactionNo
        // stays null.
        if (getActivity().getIntent() != null) {
            this.orderTransactionNo = (String) getActivity().getIntent().getExtras().get("CONTENT1");
            logger.debug("CartFinishFragment::onCreate()-this.orderTransactionNo(From Intent): " + orderTransactionNo); } }

    /** Creates animations, helpers and dialogs. */
    protected void initComponents() {
        /** 1. Initialize animations. */
        initAnimations();

        /** 2. Initialize cancel helper. */
        initCancelHelper();

        /** 3. Initialize questionnaire dialogs. */
        initDialogs(); }

    /** Creates the expand and collapse animations. */
    protected void initAnimations() {
        // The listeners are created first so each animation can receive its listener right after
        // loading.
        this.slideInListener = new SortSlideInListener();
        this.slideOutListener = new SortSlideOutListener();

        this.fadeInAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.abc_fade_in);
        fadeInAnimation.setAnimationListener(this.slideInListener);

        this.fadeOutAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.abc_fade_out);
        fadeOutAnimation.setAnimationListener(this.slideOutListener); }

    /** Creates the cancel helper. */
    protected void initCancelHelper() {
        // Created in onCreate, so it exists before the order list result calls canCancelOrder.
        this.cancelHelper = new OrderCancelHelper(); }

    /** Creates the satisfaction questionnaire dialogs. */
    protected void initDialogs() {
        /** 1. Initialize questionnaire dialog. */
        this.questionnaireDialog = new ConfirmDialog(
                getActivity(),
                getString(R.string.dialog_content_satisfaction_questionnaire_title),
                getString(R.string.dialog_content_satisfaction_questionnaire_message),
                getString(R.string.dialog_action_satisfaction_questionnaire_ok),
                getString(R.string.dialog_action_satisfaction_questionnaire_cancel));
        // Made non-cancelable, like both follow-up dialogs, so the flow moves on through the
        // button handlers set in requestOrderDataSet.
        this.questionnaireDialog.setCancelable(false);

        /** 2. Initialize positive information dialog. */
        this.positiveDialog = new ConfirmDialog(getActivity(),
                getString(R.string.dialog_content_satisfaction_questionnaire_positive_title),
                getString(R.string.dialog_content_satisfaction_questionnaire_positive_message),
                getString(R.string.dialog_action_satisfaction_questionnaire_positive_ok),
                getString(R.string.dialog_action_satisfaction_questionnaire_positive_cancel));
        this.positiveDialog.setCancelable(false);

        /** 3. Initialize negative information dialog. */
        this.negativeDialog = new ConfirmDialog(getActivity(),
                getString(R.string.dialog_content_satisfaction_questionnaire_negative_title),
                getString(R.string.dialog_content_satisfaction_questionnaire_negative_message),
                getString(R.string.dialog_action_satisfaction_questionnaire_negative_ok),
                getString(R.string.dialog_action_satisfaction_questionnaire_negative_cancel));
        this.negativeDialog.setCancelable(false); }

    /** Makes the thanks background as high as the screen is wide. */
    protected void adjustThanksHeight() {
        // The background height becomes the display width in pixels: on a 1080-pixel-wide display
        // it is set to 1080 pixels high. thanksBackground must already be found by initViews.
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;

        ViewGroup.LayoutParams layoutParams = this.thanksBackground.getLayoutParams();
        layoutParams.height = width;
        this.thanksBackground.setLayoutParams(layoutParams);

        // The logged width is the layout parameter, not the display width, so it can be a size
        // constant rather than a pixel count.
        logger.debug("width: " + layoutParams.width);
        logger.debug("height: " + layoutParams.height); }

    /** Requests the cart count. */
    protected void requestCartCount() {
        /** 1. Make cart count request. */
        this.cartCountRequest = new ApiRequest<String>(getActivity(),
                UrlBuilder.buildUrlWithPath("/cart/count", null),
                String.class, 0, ValueUtil.isLoggedIn(getActivity()), true) {
            // The count is not used here; only sending the request matters.
            @Override
            public void onResult(String count) {}
        };

        /** 2. Start API request. */
        this.cartCountRequest.send(getActivity()); }

    /** Requests the order detail and binds it. */
    protected void requestOrderDetail() {
        /** 1. Order detail request. */
        this.orderDetailRequest = new ApiRequest<GetOrderDetailResult>(getActivity(),
                UrlBuilder.buildUrl("/purchase/order/detail", this.orderTransactionNo, null),
                GetOrderDetailResult.class, 0, true, false) {
            // Filled in onResult and read in onComplete; keeping them on the request object lets
            // the point alert wait until the request completes. If the result is null they stay
            // null and no alert opens.
            private String alertMessage;
            // Holds the order detail's getDisplayForPointTotal value, which goes to the alert as
            // the "CONTENT1" extra.
            private String alertTransactionNo;

            // On a non-null result, stores the alert data, starts the member name lookup, lets the
            // subclass hooks and renderOrderDetails fill the views, then tracks the screen and the
            // purchase. A null result leaves the screen unbound and untracked.
            @Override
            public void onResult(GetOrderDetailResult result) {
                log.debug("CustomCommonGetOrderDetailRequest");

                if (result != null) {
                    /** 1. Save alert information. */
                    this.alertMessage = result.getPointAlert().getMessage();
                    this.alertTransactionNo = result.getOrderDetail().getDisplayForPointTotal();

                    /** 2. Load member name. */
                    loadMemberName();

                    /** 3. Bind order information. */
                    bindOrderInfo(result);

                    /** 4. Show order details. */
                    renderOrderDetails(result);

                    /** 5. Bind recipient information. */
                    bindRecipientInfo(result);

                    /** 6. Bind footer. */
                    bindFooter(result);

                    /** 7. Track page. */
                    trackScreenView();

                    /** 8. Track funnel. */
                    onViewAction(null, result);
                } }

            /** {@inheritDoc} */
            @Override
            public void onComplete() {
                // The alert opens only when AppPreferences allows it and onResult saved a
                // non-empty message and point value; they travel to PointAlertActivity as "TEXT"
                // and "CONTENT1".
                super.onComplete();

                if (AppPreferences.getShowPointAlert(getActivity())) {
                    if (!TextUtils.isEmpty(this.alertMessage)
                            && !TextUtils.isEmpty(this.alertTransactionNo)) {
                        Intent popIntent = new Intent(getActivity(), PointAlertActivity.class);
                        popIntent.putExtra("CONTENT1", this.alertTransactionNo);
                        popIntent.putExtra("TEXT", this.alertMessage);
                        BaseCartFinishFragment.this.startActivity(popIntent); } } } };

        /** 2. Set relative result object type. */
        this.orderDetailRequest.setTypeAdapter(new GetOrderDetailResult());

        /** 3. Start API request. */
        this.orderDetailRequest.send(getActivity()); }

    /** Shows the member name in the thanks message. */
    protected void loadMemberName() {
        // The thanks text is set only inside this callback, whenever CallbackRegistry delivers the
        // member; onResume treats non-empty thanks text as the sign that the order detail result
        // has arrived.
        CallbackRegistry.getInstance().getMemberInfo(
                getContext(),
                new CallbackRegistry.GetMemberCallback() {
                    /** Set name from member. */
                    @Override
                    public void onMemberLoaded(GetMember member) {
                        // Formats the member's name into the thanks string resource.
                        thanksMessageView.setText(getString(R.string.custom_text_cart_finish_thanks_logo_name_message, member.getName())); } }); }

    /** Binds the order information. */
    protected abstract void bindOrderInfo(GetOrderDetailResult result);
    /**
     * Subclass hook for the recipient views, called from the order detail onResult after
     * renderOrderDetails.
     */
    protected abstract void bindRecipientInfo(GetOrderDetailResult result);

    /** Shows one detail view per order. */
    protected void renderOrderDetails(GetOrderDetailResult result) {
        /** 1. Prepare display views. */
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // Clearing first keeps a repeated result from adding detail blocks twice.
        detailsContainer.removeAllViews();

        /** 2. Display order details. */
        if (result != null) {
            /** 2.1. Prepare data. */
            List<String> keyList = result.getOrder().getOrderNoList();
            // keyList sets the display order: the loop runs orderInforMap.size() times and looks
            // up each order by keyList index, so keyList needs at least that many keys, each
            // present in the map.
            Map<String, GetOrderDetailResult.OrderInfor> orderInforMap = result.getOrder().getOrderInforMap();
            // Order-wide totals used for the footer, not for the per-order blocks.
            GetOrderDetailResult.OrderDetail orderDetail = result.getOrderDetail();

            /** 2.2. Show + bind. */
            for (int i = 0; i < orderInforMap.size(); i++) {
                /** 2.2.1. Element prepare data. */
                GetOrderDetailResult.OrderInfor orderInfor = orderInforMap.get(keyList.get(i));

                // Fresh adapters for every order, so each block's lists hold only that order's
                // items.
                OrderValuablesAdapter valuablesAdapter = new OrderValuablesAdapter(getActivity());
                ArrayAdapter<String> giftAdapter = new ArrayAdapter<>(getActivity(),
                        R.layout.component_list_text_item);
                ArrayAdapter<String> fittingAdapter = new ArrayAdapter<>(getActivity(),
                        R.layout.component_list_text_item);

                /** 2.2.2. Show + bind. */
                LinearLayout detailLayout = (LinearLayout) inflater.inflate(R.layout.component_cart_finish_order_details, null);

                TextView orderTransactionNoView = (TextView) detailLayout.findViewById(R.id.text_cart_finish_order_details_order_no);

                ImageView productPhotoView = (ImageView) detailLayout.findViewById(R.id.img_cart_finish_order_details_product_photo);
                TextView productNameView = (TextView) detailLayout.findViewById(R.id.text_cart_finish_order_details_product_name);
                TextView specView = (TextView) detailLayout.findViewById(R.id.text_cart_finish_order_details_spec);
                TextView amountView = (TextView) detailLayout.findViewById(R.id.text_cart_finish_order_details_amount);
                TextView couponView = (TextView) detailLayout.findViewById(R.id.text_cart_finish_order_details_coupon);
                TextView salePriceView = (TextView) detailLayout.findViewById(R.id.text_cart_finish_order_details_product_sale_price);

                ViewGroup valuablesParent = (ViewGroup) detailLayout.findViewById(R.id.layout_cart_finish_order_details_valuables_parent);
                ListView valuablesList = (ListView) detailLayout.findViewById(R.id.listview_cart_finish_order_details_valuables);

                ViewGroup giftParent = (ViewGroup) detailLayout.findViewById(R.id.layout_cart_finish_order_details_gift_parent);
                ListView giftList = (ListView) detailLayout.findViewById(R.id.listview_cart_finish_order_details_gifts);

                ViewGroup fittingParent = (ViewGroup) detailLayout.findViewById(R.id.layout_cart_finish_order_details_fittings_parent);
                ListView fittingList = (ListView) detailLayout.findViewById(R.id.listview_cart_finish_order_details_fittings);

                TextView noteView = (TextView) detailLayout.findViewById(R.id.text_cart_finish_order_details_note);

                /** 2.2.3. Bind order no. */
                orderTransactionNoView.setText(getString(
                        R.string.custom_text_cart_finish_order_infor_details_transaction_no_title, orderInfor.getOrderNo()));

                /** 2.2.4. Bind product information. */
                Picasso.with(getActivity())
                        .load(orderInfor.getMainProductList().get(0).getImagePath())
                        .placeholder(R.drawable.ic_loading).into(productPhotoView);

                // Only the first main product of each order is shown, so each order's main product
                // list must be non-empty.
                productNameView.setText(orderInfor.getMainProductList().get(0).getName());
                specView.setText(getString(R.string.custom_text_cart_finish_order_infor_details_spec_title,
                        orderInfor.getMainProductList().get(0).getComboProductSpecificationDisplay()));
                amountView.setText(getString(R.string.custom_text_cart_finish_order_infor_details_amount_title,
                        orderInfor.getMainProductList().get(0).getAmount()));

                /** a. Bind coupon. */
                int voucherInt = Integer.parseInt(orderInfor.getMainProductList().get(0).getVoucher());
                // The coupon line shows the first main product's voucher plus discount: voucher
                // "50" and discount "30" give 80. Integer.parseInt throws NumberFormatException on
                // an empty, decimal or non-numeric string.
                int discountInt = Integer.parseInt(orderInfor.getMainProductList().get(0).getDiscount());
                couponView.setText(getString(R.string.custom_text_cart_finish_order_infor_details_coupon_title, voucherInt + discountInt));

                /** b. Bind sale price. */
                int payPriceInt = Integer.parseInt(orderInfor.getMainProductList().get(0).getPayPrice());
                // The pay price is parsed to an int and formatted by UiUtils.setPrice.
                UiUtils.setPrice(salePriceView, payPriceInt);

                /** 2.2.5. Bind valuables list. */
                if (orderInfor.getValuablesList() != null && orderInfor.getValuablesList().size() != 0) {
                    // Clearing before addItems leaves exactly this order's valuables in the
                    // adapter; UiUtils then sizes the list view to its content.
                    valuablesAdapter.clear();
                    valuablesAdapter.addItems(orderInfor.getValuablesList());
                    valuablesList.setAdapter(valuablesAdapter);
                    UiUtils.setListViewHeightToContent(valuablesAdapter, valuablesList);
                } else {
                    // An absent or empty list hides the whole parent group, not only the list
                    // view.
                    valuablesParent.setVisibility(View.GONE); }

                /** 2.2.6. Bind gift list. */
                if (orderInfor.getGiftStringList() != null && orderInfor.getGiftStringList().size() != 0) {
                    giftAdapter.clear();
                    giftAdapter.addAll(orderInfor.getGiftStringList());
                    giftList.setAdapter(giftAdapter);
                    UiUtils.setListViewHeightToContent(giftAdapter, giftList);
                } else {
                    giftParent.setVisibility(View.GONE); }

                /** 2.2.7. Bind fitting list. */
                if (orderInfor.getFittingStringList() != null && orderInfor.getFittingStringList().size() != 0) {
                    fittingAdapter.clear();
                    fittingAdapter.addAll(orderInfor.getFittingStringList());
                    fittingList.setAdapter(fittingAdapter);
                    UiUtils.setListViewHeightToContent(fittingAdapter, fittingList);
                } else {
                    fittingParent.setVisibility(View.GONE); }

                /** 2.2.8. Bind note. */
                noteView.setText(orderInfor.getMainProductList().get(0).getComment());

                /** 2.2.9. Bind order details. */
                UiUtils.setPrice(footerSalePriceView,  Integer.parseInt(orderDetail.getSubtotal()));
                // The footer prices come from the order-wide detail, so each pass writes the same
                // four values; with no orders the footer is not set here.
                UiUtils.setPrice(footerVoucherView,  Integer.parseInt(orderDetail.getVoucher()));
                UiUtils.setPrice(footerDiscountView,  Integer.parseInt(orderDetail.getDiscount()));
                UiUtils.setPrice(footerTotalView,  Integer.parseInt(orderDetail.getTotal()));

                /** 2.2.10. Add view. */
                this.detailsContainer.addView(detailLayout); } } }

    /** Binds the footer. */
    protected abstract void bindFooter(GetOrderDetailResult result);

    /** Requests the order list and shows the satisfaction questionnaire when allowed. */
    protected void requestOrderDataSet() {
        // Asks for page 1 with 10 orders per page and history set to 0; the result feeds
        // canCancelOrder.
        Map<String, String> parameters = new HashMap<>();
        parameters.put("history", Integer.toString(0));
        parameters.put("page", Integer.toString(1));
        parameters.put("perPage", Integer.toString(10));
        this.orderDataSetRequest = new ApiRequest<GetOrderDataSet>(getActivity(),
                UrlBuilder.buildUrlWithPath(MemberUrls.ordersPath, parameters),
                GetOrderDataSet.class, 0, true, false) {
            // The questionnaire chain shows only when canCancelOrder allows it for the returned
            // order list; otherwise the result does nothing.
            @Override
            public void onResult(GetOrderDataSet orderDataSet) {
                if (cancelHelper.canCancelOrder(getActivity(), orderDataSet.getOrderDataList())) {
                    /** Show questionnaire dialogs. */
                    questionnaireDialog.showFromListener(new DialogListener() {
                        // Each handler opens the next dialog before cancelling the current one.
                        // logSatisfaction(true, yes) logs the answer under the satisfaction key
                        // and logSatisfaction(false, yes) logs how a follow-up ended under the
                        // close key: one event with one parameter, e.g. (false, true) gives close
                        // with the close-yes value.
                        @Override
                        public void onPositiveClick(Dialog d) {
                            /** 1. Log 'satisfaction' = 'yes' event. */
                            logSatisfaction(true, true);

                            /** 2. Show positive information dialog. */
                            positiveDialog.showFromListener(new DialogListener() {
                                // Logs close as no, then resetCancelState calls blockCancel and
                                // refreshCancelTimes before the dialog closes.
                                @Override
                                public void onPositiveClick(Dialog d1) {
                                    /** 1. Log close = no event. */
                                    logSatisfaction(false, false);

                                    /** 2. Reset cancel state. */
                                    resetCancelState();

                                    /** 3. Close dialog. */
                                    d1.cancel();
                                }

                                // closeQuestionnaire logs close as yes, records the cancel with
                                // the helper and closes the dialog.
                                @Override
                                public void onNegativeClick(Dialog d1) {
                                    closeQuestionnaire(d1); }
                            });

                            /** 3. Close dialog. */
                            d.cancel();
                        }

                        @Override
                        public void onNegativeClick(Dialog d) {
                            /** 1. Log 'satisfaction' = 'no' event. */
                            logSatisfaction(true, false);

                            /** 2. Show negative information dialog. */
                            negativeDialog.showFromListener(new DialogListener() {
                                // This dialog is left open: it is stored in the fragment's dialog
                                // field and cancelled later by onSubmitted once the suggestions
                                // screen reports a submission.
                                @Override
                                public void onPositiveClick(Dialog d1) {
                                    /** 1. Log close = no event. */
                                    logSatisfaction(false, false);

                                    /** 2. Set current dialog object. */
                                    BaseCartFinishFragment.this.dialog = d1;

                                    /** 3. Open feedback page. */
                                    openSuggestions();
                                }

                                // Takes the same close path as the positive follow-up's negative
                                // button.
                                @Override
                                public void onNegativeClick(Dialog d1) {
                                    closeQuestionnaire(d1); }
                            });

                            /** 3. Close dialog. */
                            d.cancel();
                        }});
                } }

            /**
             * Close the questionnaire.
             */
            private void closeQuestionnaire(Dialog d1) {
                /** 1. Log close = yes event. */
                logSatisfaction(false, true);

                /** 2. Record the cancel. */
                cancelHelper.recordCancel(getActivity());

                /** 3. Close dialog. */
                d1.cancel();
            }

            /**
             * Log questionnaire event.
             *
             * @param satisfaction is to log satisfaction
             * @param yes          is to log yes
             */
            private void logSatisfaction(boolean satisfaction, boolean yes) {
                /** 1. Prepare log parameters. */
                Map<String, String> params = new HashMap<>();

                /** 2. Differentiate satisfaction and close. */
                if (satisfaction) {
                    /** 2.1. Determine parameter value. */
                    String value = yes ? getString(R.string.flurry_event_name_satisfaction_satisfaction_yes) :
                            getString(R.string.flurry_event_name_satisfaction_satisfaction_no);

                    /** 2.2. Update parameters. */
                    params.put(FridayApplication.getAppResources().getString(R.string.flurry_event_name_satisfaction_satisfaction), value);
                } else {
                    /** 2.3. Determine parameter value. */
                    String value = yes ? getString(R.string.flurry_event_name_satisfaction_close_yes) :
                            getString(R.string.flurry_event_name_satisfaction_close_no);

                    /** 2.4. Update parameters. */
                    params.put(FridayApplication.getAppResources().getString(R.string.flurry_event_name_satisfaction_close), value);
                }

                /** 3. Log event. */
                FlurryUtil.logEventWithParams(FridayApplication.getAppResources().getString(R.string.flurry_event_name_satisfaction), params);
            }

            /**
             * Reset the cancel state.
             */
            final void resetCancelState() {
                /** 1. Block cancel. */
                cancelHelper.blockCancel(getActivity());

                /** 2. Refresh 'cancel times' record. */
                cancelHelper.refreshCancelTimes(getActivity());
            }

            /**
             * Open the suggestions page.
             */
            final void openSuggestions() {
                /** 1. Prepare the suggestions page. */
                CartFinishSuggestionsFragment.setListener(BaseCartFinishFragment.this);

                /** 2. Open activity. */
                Intent suggestionsIntent = new Intent(getActivity(), CartFinishSuggestionsActivity.class);
                // CartFinishSuggestionsFragment.setListener is called with this fragment before
                // the activity starts, so the suggestions screen can reach onSubmitted.
                getActivity().startActivity(suggestionsIntent); }

            // prepare, onComplete and onFailed only defer to ApiRequest.
            @Override
            public void prepare() {
                super.prepare();
            }

            /** {@inheritDoc} */
            @Override
            public void onComplete() {
                super.onComplete();
            }

            /** {@inheritDoc} */
            @Override
            public void onFailed() {
                super.onFailed();
            }
        };
        this.orderDataSetRequest.send(getActivity());
    }

    /**
     * Callable methods.
     */
    /**{@inheritDoc} */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before onCreateView, so the transaction number, helpers and dialogs exist before
        // either request is built or answered.
        super.onCreate(savedInstanceState);

        /** 1. Read intent extras. */
        readIntentExtras();

        /** 2. Initialize components. */
        initComponents();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        /** 1. Inflate layout. */
        View rootView = inflater.inflate(getLayoutId(), container, false);

        /** 2. Initialize views. */
        initViews(rootView);

        /** 3. Load data. */
        loadData();

        /** 4. Set callbacks. */
        initData();

        /** 5. Make order detail request. */
        requestOrderDetail();

        /** 6. Make order data set request. */
        requestOrderDataSet();

        // The steps above must keep their order: views are found before loadData and initData use
        // them, and requests go out last, once the views and handlers their results need are in
        // place.
        return rootView;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onResume() {
        super.onResume();

        // The thanks message text is set only after the member name loads, which happens inside a
        // successful order detail result. An empty text means that result has not arrived yet, so
        // page tracking waits for onResult to call trackScreenView instead.
        if (!TextUtils.isEmpty(this.thanksMessageView.getText())) {
            trackScreenView(); } }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onStart() {
        // Sends a new cart count request every time the fragment starts, not once per creation.
        super.onStart();
        requestCartCount(); }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onStop() {
        super.onStop();

        // Only the order detail request is cancelled on stop, and it is not re-sent on the next
        // onStart, which requests only the cart count.
        if (this.orderDetailRequest != null) {
            this.orderDetailRequest.cancel(); } } }
