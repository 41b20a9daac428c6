/*
 * Hosts the FRAG_STORE_WEB fragment. It extends FragmentHostActivity rather than WebBackActivity,
 * so the back key gets the default activity handling instead of walking web history.
 */
package com.teltatro.friday.activities;

import android.os.Bundle;

import com.teltatro.friday.R;
import com.teltatro.friday.activities.base.FragmentHostActivity;
import com.teltatro.friday.fragments.helpers.factory.FragmentName;

public class StoreWebActivity extends FragmentHostActivity {

    @Override
    protected int getFragmentId() {
        return FragmentName.FRAG_STORE_WEB.getFragmentId();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friday_main);
        initFragment(savedInstanceState);
    }
}
