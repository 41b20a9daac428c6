/*
 * Hosts the FRAG_TEMPLATE_GROUP_PRODUCT fragment and a progress bar from the main layout. As a
 * ButtonListener it shows the bar on a positive click and hides it on a negative one. Results for
 * request code 3003 are passed to ActivityResultRouter. finish slides the screen out to the right.
 */
package com.teltatro.friday.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.teltatro.friday.R;
import com.teltatro.friday.activities.base.FragmentHostActivity;
import com.teltatro.friday.d.f.ButtonListener;
import com.teltatro.friday.fragments.helpers.common.ActivityResultRouter;
import com.teltatro.friday.fragments.helpers.factory.FragmentName;
import com.teltatro.friday.utils.UiUtils;

public class TemplateGroupProductActivity extends FragmentHostActivity implements ButtonListener {
    /**
     * Null until onCreate looks it up, so the click callbacks must not run before onCreate.
     */
    private View progressBar;

    @Override
    protected int getFragmentId() {
        return FragmentName.FRAG_TEMPLATE_GROUP_PRODUCT.getFragmentId();
    }

    @Override
    public void onPositiveClick() {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onNegativeClick() {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 3003 is forwarded to the router; results with any other code stop
        // after the super call.
        if (requestCode == 3003) {
            ActivityResultRouter.getInstance(this).onActivityResult(requestCode, resultCode, data);
            // The router sees every 3003 result, but the success toast appears only when the
            // result is RESULT_OK.
            if (resultCode == RESULT_OK) {
                UiUtils.showToast(this, getString(R.string.custom_text_test_login_success));
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friday_main);
        initFragment(savedInstanceState);
        // The lookup has to follow setContentView, because before that the view is not in the
        // hierarchy.
        progressBar = findViewById(R.id.progressBar);
    }

    @Override
    public void finish() {
        super.finish();
        // Set after super.finish so it replaces the closing transition.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
