/*
 * Extends the base dialog fragment with positive and negative action labels and a DialogListener.
 * It reads the labels from the arguments bundle in onCreate, after the base class has read the
 * title, message and HTML flag.
 */
package com.teltatro.friday.dialogs.base;

import android.os.Bundle;

public abstract class ActionDialogFragment extends BaseDialogFragment {
    protected String positiveAction;
    protected String negativeAction;
    protected DialogListener listener;

    public void setListener(DialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            message = getArguments().getString("DIALOG_MESSAGE");
            positiveAction = getArguments().getString(
                    "DIALOG_POSITIVE_ACTION");
            negativeAction = getArguments().getString(
                    "DIALOG_NEGATIVE_ACTION");
        }
    }

}
