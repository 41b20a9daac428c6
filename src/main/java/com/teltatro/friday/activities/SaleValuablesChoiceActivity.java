/*
 * Hosts the FRAG_SALE_VALUABLES fragment. onCreate sets the shared main layout first, then
 * initFragment in FragmentHostActivity adds the fragment that getFragmentId names to the
 * container.
 */
package com.teltatro.friday.activities;

import android.os.Bundle;

import com.teltatro.friday.R;
import com.teltatro.friday.activities.base.FragmentHostActivity;
import com.teltatro.friday.fragments.helpers.factory.FragmentName;

public class SaleValuablesChoiceActivity extends FragmentHostActivity {
    @Override
    protected int getFragmentId() {
        return FragmentName.FRAG_SALE_VALUABLES.getFragmentId();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friday_main);
        // Runs after setContentView so the container view already exists when the fragment is
        // added.
        initFragment(savedInstanceState);
    }
}
