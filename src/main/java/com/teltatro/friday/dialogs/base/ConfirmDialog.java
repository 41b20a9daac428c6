package com.teltatro.friday.dialogs.base;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;

import com.teltatro.friday.dialogs.DoubleButtonDialog;

/**
 * Builder for the two-button confirm dialog; title, message and both action labels go to the
 * fragment's arguments, and its clicks reach the listener given when showing.
 */
public class ConfirmDialog extends DialogBuilder {

    public ConfirmDialog(FragmentActivity activity, String title, String message,
                         String positiveAction, String negativeAction) {
        super(activity, title, message, positiveAction, negativeAction);
    }

    /**
     * Keys match the ones BaseDialogFragment and ActionDialogFragment read in onCreate.
     */
    protected void applyArguments(DialogFragment fragment) {
        // Arguments are restored when the system recreates the fragment, so the texts survive
        // that.
        Bundle args = new Bundle();
        args.putString("DIALOG_TITLE", title);
        args.putString("DIALOG_MESSAGE", message);
        args.putString("DIALOG_POSITIVE_ACTION", positiveAction);
        args.putString("DIALOG_NEGATIVE_ACTION", negativeAction);
        // The option flag goes along with the texts, under its own key.
        args.putBoolean("DIALOG_OPTION", option);
        fragment.setArguments(args);
    }

    @Override
    protected DialogFragment createDialog(DialogListener listener) {
        // An empty negative label leaves only the positive button.
        DoubleButtonDialog fragment = new DoubleButtonDialog();
        fragment.setListener(listener);
        fragment.setContentGravity(gravity);
        fragment.setCancelable(cancelable);
        // Arguments are set before the fragment is shown, as setArguments requires.
        applyArguments(fragment);

        return fragment;
    }
}
