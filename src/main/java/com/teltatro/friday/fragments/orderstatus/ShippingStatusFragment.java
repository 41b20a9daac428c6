/*
 * Shows one order's shipping progress by hosting the view of a ShippingStatusView, built from a
 * ShippingData filled with fixed values in onCreate. onCreateView inflates the layout. initViews
 * then finds and empties the parent layout and binds the helper, and loadData adds the helper's
 * root view to that parent. initData and onClick do nothing.
 */
package com.teltatro.friday.fragments.orderstatus;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.teltatro.friday.R;
import com.teltatro.friday.beans.custombeans.GetOrderDetailResult;
import com.teltatro.friday.exceptions.EmptyObjectException;
import com.teltatro.friday.fragments.base.BaseFragment;
import com.teltatro.friday.fragments.helpers.order.ShippingStatusView;

public class ShippingStatusFragment extends BaseFragment implements View.OnClickListener {

    private LinearLayout layoutParent;

    private GetOrderDetailResult.ShippingData shippingData;

    private ShippingStatusView statusHelper;

    @Override
    protected void initViews(View view) {
        this.layoutParent = (LinearLayout) view.findViewById(R.id.layout_parent);
        layoutParent.removeAllViews();
        statusHelper.bind();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void loadData() {
        View helperRoot = statusHelper.getRootView();
        // A View may have only one parent, and addView throws IllegalStateException otherwise. So
        // the root is first detached from any earlier parent, such as the layout from a previous
        // onCreateView.
        if (helperRoot.getParent() instanceof ViewGroup) {
            ((ViewGroup) helperRoot.getParent()).removeView(helperRoot);
        }
        layoutParent.addView(helperRoot);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        shippingData = new GetOrderDetailResult.ShippingData();
        shippingData.setStatus("3");
        shippingData.setStep1Date("2016-12-01");
        shippingData.setStep2Date("2016-12-02");
        shippingData.setStep3Date("2016-12-03");
        shippingData.setStep4Date("2016-12-04");
        shippingData.setLogisticsName("宅配通");
        shippingData.setTrackingNo("");
        shippingData.setLogisticsNotice("0");
        shippingData.setLogisticsUrl("http://coupon.store.example/qrcode");

        // On EmptyObjectException, only the stack trace is printed and statusHelper stays null.
        try {
            this.statusHelper = new ShippingStatusView(getActivity(), 0, shippingData);
        } catch (EmptyObjectException e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_rd_order_status_test, container, false);

        // initViews must run before loadData, because loadData adds to the layoutParent that
        // initViews assigns.
        initViews(rootView);
        loadData();
        initData();

        return rootView;
    }
}
