/*
 * Non-cancelable ConfirmDialog2 with a fixed update title, message and OK label and an empty
 * negative label; it acts as its own DialogListener. The public constructor requires a
 * DialogActionListener. OK reports BUTTON_POSITIVE with this dialog to that listener and does not
 * dismiss, so closing is up to the listener. The negative handler is empty.
 */
package com.teltatro.friday.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;

import com.teltatro.friday.R;
import com.teltatro.friday.d.a.DialogActionListener;
import com.teltatro.friday.dialogs.base.ConfirmDialog2;
import com.teltatro.friday.dialogs.base.DialogListener;

public class ForceUpdateDialog extends ConfirmDialog2 implements DialogListener {

    private DialogActionListener listener;

    public ForceUpdateDialog(FragmentActivity activity, DialogActionListener listener) {
        this(activity, activity.getString(R.string.custom_text_force_update_title),
                activity.getString(R.string.custom_text_force_update_message),
                activity.getString(R.string.action_ok), "");

        // This check runs after the private constructor has built the dialog. A null listener
        // makes construction throw IllegalArgumentException, so onPositiveClick can call the
        // listener without a null check.
        if (listener == null)
            throw new IllegalArgumentException("No IDialogAction listener");

        this.setCancelable(false);

        this.listener = listener;
    }

    private ForceUpdateDialog(FragmentActivity activity, String title, String message, String positiveAction, String negativeAction) {
        super(activity, title, message, positiveAction, negativeAction);
    }

    @Override
    public void show() {
        super.showWithListener(this, false);
    }

    @Override
    public void onPositiveClick(Dialog dialog) {
        // Passes this object as the DialogBuilder argument, so the listener can act on the dialog
        // itself.
        listener.onDialogAction(this, DialogInterface.BUTTON_POSITIVE);
    }

    @Override
    public void onNegativeClick(Dialog dialog) {
    }
}
