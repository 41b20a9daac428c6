/*
 * Hosts the FRAG_WEB_SHIPPING_TYPE fragment through WebBackActivity. The back key therefore walks
 * back through the web view history before finishing, and the hosted fragment must be a
 * WebFragment.
 */
package com.teltatro.friday.activities;

import android.os.Bundle;

import com.teltatro.friday.R;
import com.teltatro.friday.activities.base.WebBackActivity;
import com.teltatro.friday.fragments.helpers.factory.FragmentName;

public class ShippingTypeWebActivity extends WebBackActivity {

    @Override
    protected int getFragmentId() {
        return FragmentName.FRAG_WEB_SHIPPING_TYPE.getFragmentId();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friday_main);
        initFragment(savedInstanceState);
    }
}
