/*
 * Hosts the sale page. Login results under request 3003 are forwarded to ActivityResultRouter,
 * with a toast on success. A dialog supplied through setDialog is cancelled on any activity
 * result, and for request 1 the sale fragment is then flagged to reload. Router callbacks are
 * cleared when the activity is destroyed.
 */
package com.teltatro.friday.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import com.teltatro.friday.R;
import com.teltatro.friday.activities.base.FragmentHostActivity;
import com.teltatro.friday.fragments.SaleFragment;
import com.teltatro.friday.fragments.helpers.common.ActivityResultRouter;
import com.teltatro.friday.fragments.helpers.factory.FragmentName;
import com.teltatro.friday.utils.UiUtils;

public class SaleActivity extends FragmentHostActivity {

    private Dialog dialog;

    public void setDialog(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    protected int getFragmentId() {
        return FragmentName.FRAG_SALE.getFragmentId();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // forward the login result
        if (requestCode == 3003) {
            // Every 3003 result reaches the router; the toast is shown only for OK.
            ActivityResultRouter.getInstance(this).onActivityResult(
                    requestCode, resultCode, data);

            if (resultCode == RESULT_OK) {
                UiUtils.showToast(this, getString(R.string.custom_text_test_login_success));
            }
        }

        logger.debug("requestCode: " + requestCode);
        logger.debug("resultCode: " + resultCode);
        if (dialog != null) {
            dialog.cancel();
            // resultCode 0 is RESULT_CANCELED. Together with RESULT_OK (-1), this means request 1
            // sets the reload flag whether the child activity succeeded or was cancelled, while
            // other result codes skip it.
            if (requestCode == 1 && (resultCode == RESULT_OK || resultCode == 0)) {
                if (fragment != null) {
                    ((SaleFragment) fragment).setNeedsReload(true);
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friday_main);
        initFragment(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after the superclass has torn down, clearing the callbacks registered for forwarded
        // login results.
        ActivityResultRouter.getInstance(this).clearCallbacks();
    }

}
