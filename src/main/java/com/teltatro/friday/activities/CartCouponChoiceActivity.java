/*
 * Shows the cart coupon fragment: getFragmentId names FRAG_CART_COUPON, and onCreate sets the
 * shared activity_friday_main layout before calling initFragment with the saved state.
 */
package com.teltatro.friday.activities;

import android.os.Bundle;

import com.teltatro.friday.R;
import com.teltatro.friday.activities.base.FragmentHostActivity;
import com.teltatro.friday.fragments.helpers.factory.FragmentName;

public class CartCouponChoiceActivity extends FragmentHostActivity {

    @Override
    protected int getFragmentId() {
        return FragmentName.FRAG_CART_COUPON.getFragmentId();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friday_main);
        initFragment(savedInstanceState);
    }


}
