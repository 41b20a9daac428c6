/*
 * Preset no-network dialog with a single OK action and left-aligned content, acting as its own
 * listener. show is ignored until OK is pressed, which re-enables it and dismisses the dialog.
 */
package com.teltatro.friday.dialogs.presets;

import android.app.Dialog;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;

import com.teltatro.friday.R;
import com.teltatro.friday.dialogs.base.ConfirmDialog2;
import com.teltatro.friday.dialogs.base.DialogListener;

public class NoNetworkDialog extends ConfirmDialog2 implements DialogListener {

    private boolean active;

    public NoNetworkDialog(FragmentActivity activity) {
        super(activity, activity.getString(R.string.action_title),
                activity.getString(R.string.error_web_no_network),
                activity.getString(R.string.action_ok), null);
        setGravity(Gravity.LEFT);
        active = true;
    }

    @Override
    public void show() {
        if (active) {
            active = false;
            super.showFromListener(this);
        }
    }

    @Override
    public void onPositiveClick(Dialog dialog) {
        // Only the OK click sets active again, so closing the dialog any other way leaves later
        // show calls ignored.
        active = true;
        dismiss();
    }

    @Override
    public void onNegativeClick(Dialog dialog) {
    }
}
