package com.teltatro.friday.activities;

import android.os.Bundle;

import com.teltatro.friday.R;
import com.teltatro.friday.activities.base.FragmentHostActivity;
import com.teltatro.friday.fragments.helpers.factory.FragmentName;
import com.teltatro.friday.utils.GAUtil;

/**
 * Shows the full-screen web fragment and slides it in from the bottom when created and out to the
 * bottom when finishing or on back. Each resume also calls GAUtil.trackSpecialD.
 */
public class FullScreenWebActivity extends FragmentHostActivity {

    @Override
    public void finish() {
        super.finish();
        // overridePendingTransition has to follow finish() to replace the default exit animation.
        overridePendingTransition(R.anim.abc_slide_out_bottom, R.anim.abc_slide_out_bottom);
    }

    @Override
    protected int getFragmentId() {
        return FragmentName.FRAG_WEB_FULL_SCREEN.getFragmentId();
    }

    @Override
    public void onBackPressed() {
        // The base back handling can also call finish(), so the same exit animation may be set
        // twice; the second call does no harm.
        super.onBackPressed();
        overridePendingTransition(R.anim.abc_slide_out_bottom, R.anim.abc_slide_out_bottom);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friday_main);
        initFragment(savedInstanceState);
        overridePendingTransition(R.anim.abc_slide_in_bottom, R.anim.abc_slide_in_bottom);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including a return from another activity, not just the first
        // display.
        GAUtil.trackSpecialD();
    }
}
