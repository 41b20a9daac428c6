/*
 * Confirm dialog that acts as its own listener and ignores show while it is already displayed:
 * active is cleared when shown and set again on dismiss. Either click first dismisses the dialog,
 * then forwards the event to an optional outside listener set through setListener.
 */
package com.teltatro.friday.dialogs.base;

import android.app.Dialog;
import android.support.v4.app.FragmentActivity;

public abstract class ListenerDialog extends ConfirmDialog implements DialogListener {

    protected  boolean active;
    protected DialogListener listener;

    public ListenerDialog(FragmentActivity activity, String title, String message,
                          String positiveAction, String negativeAction) {
        super(activity, title, message, positiveAction, negativeAction);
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
        // Dismissing first sets active again, so the outside listener can show this dialog again.
        dismiss();
        if (listener != null)
            listener.onPositiveClick(dialog);
    }

    @Override
    public void dismiss() {
        active = true;
        super.dismiss();
    }

    @Override
    public void onNegativeClick(Dialog dialog) {
        dismiss();
        if (listener != null)
            listener.onNegativeClick(dialog);
    }

    public ConfirmDialog setListener(DialogListener listener) {
        this.listener = listener;
        return this;
    }

}
