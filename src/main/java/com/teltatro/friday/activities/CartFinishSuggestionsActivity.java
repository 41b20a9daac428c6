/*
 * Shows the order-finish suggestions fragment in the shared layout. It also holds an optional
 * dialog, given through setDialog, that is cancelled when request code 1 returns.
 */
package com.teltatro.friday.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import com.teltatro.friday.R;
import com.teltatro.friday.activities.base.FragmentHostActivity;
import com.teltatro.friday.fragments.helpers.factory.FragmentName;

public class CartFinishSuggestionsActivity extends FragmentHostActivity {

    private Dialog dialog;

    public void setDialog(final Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    protected int getFragmentId() {
        return FragmentName.FRAG_CART_FINISH_SUGGESTIONS.getFragmentId();
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Without a dialog from setDialog nothing happens. Only request code 1 with OK or canceled
        // closes the dialog; this activity stays open.
        if (dialog != null) {
            if (requestCode == 1 && (resultCode == RESULT_OK || resultCode == RESULT_CANCELED)) {
                dialog.cancel();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friday_main);
        initFragment(savedInstanceState);
    }
}
