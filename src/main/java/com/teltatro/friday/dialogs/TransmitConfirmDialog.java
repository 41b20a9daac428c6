/*
 * Non-cancelable forwarding confirm dialog on ConfirmDialog2 with a fixed title, message and
 * button text and an empty negative label; it acts as its own DialogListener. The public
 * constructor requires a DialogActionListener. The positive button reports BUTTON_POSITIVE with
 * this dialog to that listener and does not dismiss, so closing is left to the listener. The
 * negative handler is empty.
 */
package com.teltatro.friday.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;

import com.teltatro.friday.R;
import com.teltatro.friday.d.a.DialogActionListener;
import com.teltatro.friday.dialogs.base.ConfirmDialog2;
import com.teltatro.friday.dialogs.base.DialogListener;

/**
 * 有触发转送互动时进入的确认dialog
 */
public class TransmitConfirmDialog extends ConfirmDialog2 implements DialogListener {

    private DialogActionListener listener;

    public TransmitConfirmDialog(FragmentActivity activity, DialogActionListener listener) {
        this(activity, activity.getString(R.string.custom_text_transmit_title),
                activity.getString(R.string.custom_text_transmit_message),
                activity.getString(R.string.custom_text_transmit_button), "");

        // This check runs after the private constructor has built the dialog. A null listener
        // makes construction throw IllegalArgumentException, so onPositiveClick can call it
        // without a check.
        if (listener == null)
            throw new IllegalArgumentException("No IDialogAction listener");

        this.listener = listener;
        this.setCancelable(false);
    }

    private TransmitConfirmDialog(FragmentActivity activity, String title, String message, String positiveAction, String negativeAction) {
        super(activity, title, message, positiveAction, negativeAction);
    }

    @Override
    public void show() {
        super.showWithListener(this, false);
    }

    @Override
    public void onPositiveClick(Dialog dialog) {

        // Passes this object as the DialogBuilder, giving the listener the dialog it must close.
        listener.onDialogAction(this, DialogInterface.BUTTON_POSITIVE);
    }

    @Override
    public void onNegativeClick(Dialog dialog) {
    }
}
