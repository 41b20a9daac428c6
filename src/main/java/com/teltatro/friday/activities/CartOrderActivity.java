/*
 * Shows either the shipment or the store order fragment, picked from the "TYPE" intent extra. It
 * closes itself when a dialog is open and request code 1 returns.
 */
package com.teltatro.friday.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import com.teltatro.friday.R;
import com.teltatro.friday.activities.base.FragmentHostActivity;
import com.teltatro.friday.fragments.helpers.factory.FragmentName;

public class CartOrderActivity extends FragmentHostActivity {

    private String text;

    private Dialog dialog;

    public void setDialog(final Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    protected int getFragmentId() {
        // Logs the raw extra, then picks the shipment fragment only for the exact string "1"; any
        // other value, such as "2", gives the store fragment. A null text throws here.
        logger.debug("shipmentMethodId: " + text);
        return text.equals("1") ? FragmentName.FRAG_CART_ORDER_SHIPMENT_EX.getFragmentId() : FragmentName.FRAG_CART_ORDER_STORE_EX.getFragmentId();
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (dialog != null) {
            // All four conditions must hold: a dialog from setDialog, request code 1, OK or
            // canceled, and a hosted fragment. The dialog is then cancelled and the activity
            // finishes.
            if (requestCode == 1 && (resultCode == RESULT_OK || resultCode == RESULT_CANCELED) && fragment != null) {
                dialog.cancel();
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friday_main);

        // The cast needs "TYPE" to hold a String, or it throws ClassCastException. It is read
        // before initFragment because getFragmentId depends on text.
        text = (String) getIntent().getExtras().get("TYPE");

        initFragment(savedInstanceState);
    }
}
