/*
 * Shows the banner web fragment inside the shared activity_friday_main layout, built on
 * WebBackActivity, and also passes activity results on to that fragment.
 */
package com.teltatro.friday.activities;

import android.content.Intent;
import android.os.Bundle;

import com.teltatro.friday.R;
import com.teltatro.friday.activities.base.WebBackActivity;
import com.teltatro.friday.fragments.helpers.factory.FragmentName;

public class BannerWebActivity extends WebBackActivity {

    @Override
    protected int getFragmentId() {
        return FragmentName.FRAG_BANNER_WEB.getFragmentId();
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The base class handles each result first, then the same request and result codes go to
        // the hosted fragment; when no fragment exists yet the result is not passed on.
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friday_main);
        initFragment(savedInstanceState);
    }
}
