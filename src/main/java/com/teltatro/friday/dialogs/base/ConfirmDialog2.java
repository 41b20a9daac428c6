package com.teltatro.friday.dialogs.base;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;

import com.teltatro.friday.dialogs.SingleButtonDialog;

/**
 * Builder for the single-button confirm dialog; only the positive label is shown, and without a
 * listener the button simply closes the dialog.
 */
public class ConfirmDialog2 extends ConfirmDialog {

    /**
     * Takes the same arguments as ConfirmDialog; only the fragment class differs.
     */
    public ConfirmDialog2(FragmentActivity activity, String title, String message,
                          String positiveAction, String negativeAction) {
        super(activity, title, message, positiveAction, negativeAction);
    }

    @Override
    protected DialogFragment createDialog(DialogListener listener) {
        // The negative label is kept in the arguments, but the single-button layout has no
        // second button.
        SingleButtonDialog fragment = new SingleButtonDialog();
        fragment.setListener(listener);
        fragment.setContentGravity(gravity);
        fragment.setCancelable(cancelable);
        // Reuses the parent's keys, so SingleButtonDialog reads the same Bundle layout.
        applyArguments(fragment);

        return fragment;
    }
}
