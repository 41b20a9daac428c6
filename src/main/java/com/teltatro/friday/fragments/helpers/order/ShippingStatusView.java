/*
 * Builds and fills a four-step order progress panel from a ShippingData record; the panel is
 * inflated from its own layout and exposed through getRootView. The constructor inflates the
 * layout, looks up every child view and sets the step labels. bind must then be called to apply
 * the status title, step icons and lines, dates, logistics info, hint and fake view. The order
 * type chooses between store-pickup and shipping wording and decides whether logistics info and
 * the hint can appear. The status string "0" to "3" sets how far the progress has gone.
 */
package com.teltatro.friday.fragments.helpers.order;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltatro.friday.R;
import com.teltatro.friday.activities.ShippingTypeWebActivity;
import com.teltatro.friday.beans.custombeans.GetOrderDetailResult;
import com.teltatro.friday.customviews.order.OrderStepLine;
import com.teltatro.friday.customviews.order.OrderStepStatusImageView;
import com.teltatro.friday.exceptions.EmptyObjectException;

public class ShippingStatusView {
    protected Context context;
    protected ViewGroup rootView;

    /**
     * False for store-pickup order types; set once in initialize and read by the title, logistics
     * and hint steps.
     */
    protected boolean isShipping = false;
    /**
     * Holds the order type passed to the constructor, not the shipping status.
     */
    protected int statusType;
    protected GetOrderDetailResult.ShippingData shippingData;

    protected LayoutInflater inflater;
    protected TextView statusBarTitle;
    protected TextView step1Name, step1Date;
    protected OrderStepLine step1Line;
    protected OrderStepStatusImageView step1Status;
    protected TextView step2Name, step2Date;
    protected OrderStepLine step2Line;
    protected OrderStepStatusImageView step2Status;
    protected TextView step3Name, step3Date;
    protected OrderStepLine step3Line;
    protected OrderStepStatusImageView step3Status;
    protected ViewGroup shippingInfoLayout;
    protected TextView shippingInfoText, shippingSearchText;
    protected TextView step4Name, step4Date, step4Hint;
    protected OrderStepStatusImageView step4Status;
    /**
     * Hidden only when the status reaches the last step.
     */
    protected View fakeView;

    /**
     * Throws EmptyObjectException when context or shippingData is null, before anything is
     * inflated. The three steps must run in this order: findViews needs the inflated root, and
     * setStepLabels needs the views it found.
     */
    public ShippingStatusView(Context context, int orderType, GetOrderDetailResult.ShippingData shippingData) throws EmptyObjectException {
        super();

        if (context == null || shippingData == null) {
            throw new EmptyObjectException();
        }

        initialize(context, orderType, shippingData);
        findViews();
        setStepLabels();
    }

    /**
     * Applies the current status to the views the constructor already found, so the constructor
     * must have completed. Each step touches only the views relevant to the status and leaves the
     * layout defaults elsewhere.
     */
    public void bind() {
        setStatusTitle();
        setStepStatusImages();
        setStepDates();
        setShippingInfo();
        showHint();
        hideFakeView();
    }

    protected void initialize(Context context, int orderType, GetOrderDetailResult.ShippingData shippingData) {
        this.context = context;
        this.statusType = orderType;
        this.shippingData = shippingData;

        inflater = LayoutInflater.from(this.context);
        // Inflated with no parent, so the returned view is the layout's own root; the cast
        // requires that root to be a LinearLayout.
        rootView = (LinearLayout) inflater
                .inflate(R.layout.component_new_order_status2, null);

        // Must follow the assignment of statusType, which isShippingMode reads.
        isShipping = isShippingMode();
    }

    public ViewGroup getRootView() {
        return rootView;
    }

    protected void findViews() {
        statusBarTitle = (TextView) rootView.findViewById(R.id.text_order_list_item_product_status_bar_title);

        step1Name = (TextView) rootView.findViewById(R.id.text_order_step1_name);
        step1Date = (TextView) rootView.findViewById(R.id.text_order_step1_date);
        step1Line = (OrderStepLine) rootView.findViewById(R.id.view_order_step1_line);
        step1Status = (OrderStepStatusImageView) rootView.findViewById(R.id.imageview_order_step1_status);

        step2Name = (TextView) rootView.findViewById(R.id.text_order_step2_name);
        step2Date = (TextView) rootView.findViewById(R.id.text_order_step2_date);
        step2Line = (OrderStepLine) rootView.findViewById(R.id.view_order_step2_line);
        step2Status = (OrderStepStatusImageView) rootView.findViewById(R.id.imageview_order_step2_status);

        step3Name = (TextView) rootView.findViewById(R.id.text_order_step3_name);
        step3Date = (TextView) rootView.findViewById(R.id.text_order_step3_date);
        step3Line = (OrderStepLine) rootView.findViewById(R.id.view_order_step3_line);
        // The cast requires the view with this id to be a RelativeLayout.
        shippingInfoLayout = (RelativeLayout) rootView.findViewById(R.id.layout_order_shipping_info);
        step3Status = (OrderStepStatusImageView) rootView.findViewById(R.id.imageview_order_step3_status);
        shippingInfoText = (TextView) rootView.findViewById(R.id.text_order_shipping_info);
        shippingSearchText = (TextView) rootView.findViewById(R.id.text_order_shipping_search);

        step4Name = (TextView) rootView.findViewById(R.id.text_order_step4_name);
        step4Date = (TextView) rootView.findViewById(R.id.text_order_step4_date);
        step4Hint = (TextView) rootView.findViewById(R.id.text_order_step4_hint);
        step4Status = (OrderStepStatusImageView) rootView.findViewById(R.id.imageview_order_step4_status);

        fakeView = (View) rootView.findViewById(R.id.view_fake);
    }

    // order types 11 and 12 use the store pickup steps
    protected boolean isShippingMode() {
        switch (statusType) {
            case 11:
            case 12:
                return false;
            default:
                return true;
        }
    }

    /**
     * Uses the same 11/12 split as isShippingMode; both switches must change together if the
     * pickup types change.
     */
    protected void setStepLabels() {
        switch (statusType) {
            case 11:
            case 12:
                step1Name.setText(context.getString(R.string.custom_text_order_list_new_status_store_step1));
                step2Name.setText(context.getString(R.string.custom_text_order_list_new_status_store_step2));
                step3Name.setText(context.getString(R.string.custom_text_order_list_new_status_store_step3));
                step4Name.setText(context.getString(R.string.custom_text_order_list_new_status_store_step4));
                break;
            default:
                step1Name.setText(context.getString(R.string.custom_text_order_list_new_status_shipping_step1));
                step2Name.setText(context.getString(R.string.custom_text_order_list_new_status_shipping_step2));
                step3Name.setText(context.getString(R.string.custom_text_order_list_new_status_shipping_step3));
                step4Name.setText(context.getString(R.string.custom_text_order_list_new_status_shipping_step4));
                break;
        }
    }

    /**
     * The status "0" to "3" selects the label of step 1 to 4 and inserts it into the shared title
     * format; any other status leaves the title as the layout set it. Switching on a null status
     * throws NullPointerException.
     */
    protected void setStatusTitle() {
        if (!isShipping) {
            switch (shippingData.getStatus()) {
                case "0":
                    statusBarTitle.setText(context.getString(R.string.custom_text_order_list_status_title,
                            context.getString(R.string.custom_text_order_list_new_status_store_step1)));
                    break;
                case "1":
                    statusBarTitle.setText(context.getString(R.string.custom_text_order_list_status_title,
                            context.getString(R.string.custom_text_order_list_new_status_store_step2)));
                    break;
                case "2":
                    statusBarTitle.setText(context.getString(R.string.custom_text_order_list_status_title,
                            context.getString(R.string.custom_text_order_list_new_status_store_step3)));
                    break;
                case "3":
                    statusBarTitle.setText(context.getString(R.string.custom_text_order_list_status_title,
                            context.getString(R.string.custom_text_order_list_new_status_store_step4)));
                    break;
            }
        } else {
            switch (shippingData.getStatus()) {
                case "0":
                    statusBarTitle.setText(context.getString(R.string.custom_text_order_list_status_title,
                            context.getString(R.string.custom_text_order_list_new_status_shipping_step1)));
                    break;
                case "1":
                    statusBarTitle.setText(context.getString(R.string.custom_text_order_list_status_title,
                            context.getString(R.string.custom_text_order_list_new_status_shipping_step2)));
                    break;
                case "2":
                    statusBarTitle.setText(context.getString(R.string.custom_text_order_list_status_title,
                            context.getString(R.string.custom_text_order_list_new_status_shipping_step3)));
                    break;
                case "3":
                    statusBarTitle.setText(context.getString(R.string.custom_text_order_list_status_title,
                            context.getString(R.string.custom_text_order_list_new_status_shipping_step4)));
                    break;
            }
        }
    }

    // status 1 marks a finished step, 2 the current one
    protected void setStepStatusImages() {
        switch (shippingData.getStatus()) {
            case "0":
                step1Status.setCurrentStatus(2);
                break;
            case "1":
                step1Line.applySolidStyle();
                step1Status.setCurrentStatus(1);
                step2Status.setCurrentStatus(2);
                break;
            case "2":
                step1Line.applySolidStyle();
                step2Line.applySolidStyle();
                step1Status.setCurrentStatus(1);
                step2Status.setCurrentStatus(1);
                step3Status.setCurrentStatus(2);
                break;
            case "3":
                step1Line.applySolidStyle();
                step2Line.applySolidStyle();
                step3Line.applySolidStyle();
                step1Status.setCurrentStatus(1);
                step2Status.setCurrentStatus(1);
                step3Status.setCurrentStatus(1);
                step4Status.setCurrentStatus(2);
                break;

        }
    }

    /**
     * All four dates are copied as given, including empty values, whatever the status.
     */
    protected void setStepDates() {
        step1Date.setText(shippingData.getStep1Date());
        step2Date.setText(shippingData.getStep2Date());
        step3Date.setText(shippingData.getStep3Date());
        step4Date.setText(shippingData.getStep4Date());
    }

    protected void setShippingInfo() {
        // Logistics info shows only for shipping orders at status "2" or "3"; store-pickup orders
        // and earlier statuses leave this part of the layout untouched.
        if (isShipping && (shippingData.getStatus().equals("2") ||
                shippingData.getStatus().equals("3"))) {
            StringBuilder text = new StringBuilder();
            text.append(shippingData.getLogisticsName());
            shippingInfoLayout.setVisibility(View.VISIBLE);
            // INVISIBLE hides the search label but keeps its space in the layout; the label stays
            // hidden unless a tracking number follows.
            shippingSearchText.setVisibility(View.INVISIBLE);
            // With a tracking number, the text becomes the name, a space and the number, so
            // logistics name "Post" and number "A1" give "Post A1", and the row becomes clickable.
            // Without one, only the name shows and no click listener is set.
            if (shippingData.getTrackingNo() != null && !TextUtils.isEmpty(shippingData.getTrackingNo())) {
                text.append(" ").append(shippingData.getTrackingNo());
                shippingSearchText.setVisibility(View.VISIBLE);
                shippingInfoLayout.setOnClickListener(createSearchClickListener());
            }
            shippingInfoText.setText(text.toString());
        }
    }

    protected void showHint() {
        if (isShipping) {
            // Because && short-circuits, the notice is parsed only at status "3". It must then be
            // a numeric string, since parseInt throws NumberFormatException otherwise, and only
            // the value 1 shows the hint.
            if (shippingData.getStatus().equals("3") &&
                    Integer.parseInt(shippingData.getLogisticsNotice()) == 1) {
                step4Hint.setVisibility(View.VISIBLE);
            }
        }
    }

    protected void hideFakeView() {
        if (shippingData.getStatus().equals("3")) {
            // GONE also removes the view's space from the layout.
            fakeView.setVisibility(View.GONE);
        }
    }

    /**
     * The listener reads context and shippingData when clicked and sends the logistics URL to
     * ShippingTypeWebActivity under the extra key "CONTENT1".
     */
    protected View.OnClickListener createSearchClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ShippingTypeWebActivity.class);
                intent.putExtra("CONTENT1", shippingData.getLogisticsUrl());
                context.startActivity(intent);
            }
        };
    }
}
