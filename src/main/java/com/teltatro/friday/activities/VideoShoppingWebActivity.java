/*
 * Hosts the FRAG_VIDEO_SHOPPING fragment through WebBackActivity, with bottom-slide animations. It
 * slides in from the bottom on open and out to the bottom when leaving by back or finish.
 */
package com.teltatro.friday.activities;

import android.os.Bundle;

import com.teltatro.friday.R;
import com.teltatro.friday.activities.base.WebBackActivity;
import com.teltatro.friday.fragments.helpers.factory.FragmentName;

public class VideoShoppingWebActivity extends WebBackActivity {

    @Override
    protected int getFragmentId() {
        return FragmentName.FRAG_VIDEO_SHOPPING.getFragmentId();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friday_main);
        initFragment(savedInstanceState);
        // The same slide-in animation is given for both the entering and the exiting side.
        this.overridePendingTransition(R.anim.abc_slide_in_bottom, R.anim.abc_slide_in_bottom);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Both onBackPressed and finish set the same slide-out animation, so either exit path ends
        // with it.
        this.overridePendingTransition(R.anim.abc_slide_out_bottom, R.anim.abc_slide_out_bottom);
    }

    @Override
    public void finish() {
        super.finish();
        this.overridePendingTransition(R.anim.abc_slide_out_bottom, R.anim.abc_slide_out_bottom);
    }
}
