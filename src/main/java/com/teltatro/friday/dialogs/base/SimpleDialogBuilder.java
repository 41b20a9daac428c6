/*
 * Builder that always creates a CreditCardCodeDialog and applies only the cancelable flag; the
 * text, type, gravity, option and listener collected by DialogBuilder are not passed to it.
 */
package com.teltatro.friday.dialogs.base;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;

import com.teltatro.friday.dialogs.CreditCardCodeDialog;

public class SimpleDialogBuilder extends DialogBuilder {

    public SimpleDialogBuilder(FragmentActivity activity) {
        super(activity);
    }

    @Override
    protected DialogFragment createDialog(DialogListener listener) {
        DialogFragment fragment = new CreditCardCodeDialog();
        fragment.setCancelable(cancelable);
        return fragment;
    }

}
