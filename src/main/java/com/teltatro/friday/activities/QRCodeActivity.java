/*
 * Hosts a QR-code page and chooses between two fragments from the TYPE boolean extra; initFragment
 * creates the page after the layout is set.
 */
package com.teltatro.friday.activities;

import android.os.Bundle;

import com.teltatro.friday.R;
import com.teltatro.friday.activities.base.FragmentHostActivity;
import com.teltatro.friday.fragments.helpers.factory.FragmentName;

public class QRCodeActivity extends FragmentHostActivity {

    @Override
    protected int getFragmentId() {
        // A null intent or an absent TYPE extra selects the new QR-code page.
        return (getIntent() != null && getIntent().getBooleanExtra("TYPE", false)) ?
                FragmentName.FRAG_MENU_QR_CODE_TYPE.getFragmentId() :
                FragmentName.FRAG_NEW_QR_CODE.getFragmentId();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friday_main);
        initFragment(savedInstanceState);
    }
}
