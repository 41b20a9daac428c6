/*
 * Shows the store or the shipment recipient-info fragment, picked from the "TEXT" intent extra,
 * which onCreate reads before initFragment.
 */
package com.teltatro.friday.activities;

import android.os.Bundle;

import com.teltatro.friday.R;
import com.teltatro.friday.activities.base.FragmentHostActivity;
import com.teltatro.friday.fragments.helpers.factory.FragmentName;

public class CartOrderRecipientInforActivity extends FragmentHostActivity {

    private String recipientType;

    @Override
    protected int getFragmentId() {
        // Only the exact string "2" selects the store fragment; any other value, such as "1",
        // selects shipment. A missing extra leaves recipientType null and this line throws.
        return recipientType.equals("2") ? FragmentName.FRAG_CART_ORDER_STORE_RECIPIENT_INFOR.
                getFragmentId() : FragmentName.FRAG_CART_ORDER_SHIPMENT_RECIPIENT_INFOR.getFragmentId();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friday_main);

        recipientType = getIntent().getExtras().getString("TEXT");

        initFragment(savedInstanceState);
    }
}
