/*
 * Non-cancelable forwarding dialog on ConfirmDialog with forward and close buttons, acting as its
 * own DialogListener. The public constructor requires a DialogActionListener. Forward reports
 * BUTTON_POSITIVE with this dialog to that listener and then dismisses. Close only dismisses,
 * without notifying the listener.
 */
package com.teltatro.friday.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;

import com.teltatro.friday.R;
import com.teltatro.friday.d.a.DialogActionListener;
import com.teltatro.friday.dialogs.base.ConfirmDialog;
import com.teltatro.friday.dialogs.base.DialogListener;

/**
 * 有触发转送互动时进入的dialog
 */
public class TransmitDialog extends ConfirmDialog implements DialogListener {

    private DialogActionListener listener;

    public TransmitDialog(FragmentActivity activity, DialogActionListener listener) {
        this(activity, activity.getString(R.string.custom_text_transmit_title),
                activity.getString(R.string.custom_text_transmit_message),
                activity.getString(R.string.action_forward), activity.getString(R.string.action_close));

        // This check runs after the private constructor has built the dialog. A null listener
        // makes construction throw IllegalArgumentException, so onPositiveClick can call it
        // without a check.
        if (listener == null)
            throw new IllegalArgumentException("No IDialogAction listener");

        this.listener = listener;
        this.setCancelable(false);
    }

    private TransmitDialog(FragmentActivity activity, String title, String message, String positiveAction, String negativeAction) {
        super(activity, title, message, positiveAction, negativeAction);
    }

    @Override
    public void show() {
        super.showWithListener(this, false);
    }

    @Override
    public void onPositiveClick(Dialog dialog) {

        // The listener is called before dismiss, so it runs while the dialog is still showing.
        listener.onDialogAction(this, DialogInterface.BUTTON_POSITIVE);
        dismiss();
    }

    @Override
    public void onNegativeClick(Dialog dialog) {
        dismiss();
    }
}
