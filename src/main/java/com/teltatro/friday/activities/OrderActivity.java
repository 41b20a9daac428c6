/*
 * Shows one order's payment details, choosing the page from the payment method id of the order
 * passed in the CONTENT1 extra. A dialog handed in through setDialog is cancelled when a started
 * activity returns. An OK result for request 1 then tells the detail fragment to finish on start.
 */
package com.teltatro.friday.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import com.teltatro.friday.R;
import com.teltatro.friday.activities.base.FragmentHostActivity;
import com.teltatro.friday.beans.custombeans.GetOrderDataSet;
import com.teltatro.friday.fragments.base.OrderDetailFragment;
import com.teltatro.friday.fragments.helpers.factory.FragmentName;

public class OrderActivity extends FragmentHostActivity {

    private String orderType;

    private Dialog progressDialog;

    private GetOrderDataSet.OrderData orderData;

    public void setDialog(Dialog progressDialog) {
        this.progressDialog = progressDialog;
    }

    @Override
    protected int getFragmentId() {
        // orderType must be a numeric string, or parseInt throws. Ids 1–5 and 7 map to the
        // credit-card page, 11 and 12 to the store page, and anything else, for example 6 or 10,
        // to the ATM page.
        switch (Integer.parseInt(orderType)) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 7:
                return FragmentName.FRAG_ORDER_CREDIT_CARD.getFragmentId();
            case 11:
            case 12:
                return FragmentName.FRAG_ORDER_STORE.getFragmentId();
            default:
                return FragmentName.FRAG_ORDER_ATM.getFragmentId();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Nothing happens unless setDialog was called; the fragment flag is set only in that case.
        if (progressDialog != null) {
            progressDialog.cancel();
            if (requestCode == 1 && resultCode == RESULT_OK) {
                if (fragment != null) {
                    ((OrderDetailFragment) fragment).setFinishOnStart(true);
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friday_main);
        orderData =
                (GetOrderDataSet.OrderData) getIntent().getExtras().get("CONTENT1");
        // getFragmentId parses orderType, so it is set before initFragment runs.
        orderType = orderData.getPaymentMethodId();
        initFragment(savedInstanceState);
    }
}
