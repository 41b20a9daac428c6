/*
 * Base builder that collects dialog text, a type code and display options, has a subclass create
 * the DialogFragment, and shows it through the activity's support fragment manager. show,
 * showWithListener and showFromListener each call createDialog and keep the result, so dismiss can
 * cancel it later. Ordinary dialogs use the tag DIALOG and replace any fragment already holding
 * that tag. With tokenFailed set, the dialog uses the tag TOKEN_EXPIRED and is not shown if one is
 * already present.
 */
package com.teltatro.friday.dialogs.base;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;

public abstract class DialogBuilder {

    protected String title;
    protected String message;
    protected String positiveAction;
    protected String negativeAction;
    protected int type;
    protected boolean option = false;
    protected boolean cancelable = true;
    protected int gravity = Gravity.CENTER;
    protected FragmentActivity activity;

    /**
     * The last fragment created by a show method; dismiss dereferences it, so a show method must
     * be called first.
     */
    private DialogFragment fragment;

    DialogBuilder(FragmentActivity activity) {
        this.activity = activity;
    }

    DialogBuilder(FragmentActivity activity, int type){
        this.activity = activity;
        this.type = type;
    }

    DialogBuilder(FragmentActivity activity, String title, String message,
                  String positiveAction, String negativeAction) {
        this.activity = activity;
        this.title = title;
        this.message = message;
        this.positiveAction = positiveAction;
        this.negativeAction = negativeAction;
    }

    protected abstract DialogFragment createDialog(DialogListener listener);

    public DialogBuilder setGravity(int gravity) {

        this.gravity = gravity;
        return this;
    }

    public DialogBuilder setOption(boolean option) {

        this.option = option;
        return this;
    }
    /**
     * Passes a null listener to createDialog.
     */
    public void show() {
        fragment = createDialog(null);
        showDialogFragment(activity, fragment, null, false);
    }

    protected void showDialogFragment(FragmentActivity activity, DialogFragment dialogFragment, Intent data,
                                      boolean tokenFailed) {
        FragmentManager fm = activity.getSupportFragmentManager();
        FragmentTransaction tx = fm.beginTransaction();

        if (!tokenFailed) {
            // replace any dialog that is already shown
            Fragment prev = fm.findFragmentByTag("DIALOG");
            // Every caller in this class passes null, so the arguments set by createDialog are
            // kept; a non-null Intent would replace them with its extras.
            if (data != null)
                dialogFragment.setArguments(data.getExtras());

            if (prev != null)
                tx.remove(prev);

            // DialogFragment.show adds the fragment to the transaction and commits it, so the
            // previous dialog is removed in the same commit.
            dialogFragment.show(tx, "DIALOG");
        } else {
            // show the token-expired dialog only once
            Fragment prev = fm.findFragmentByTag("TOKEN_EXPIRED");
            if (data != null)
                dialogFragment.setArguments(data.getExtras());

            // If a token-expired dialog already exists, the new one is dropped rather than shown.
            if (prev == null)
                dialogFragment.show(fm, "TOKEN_EXPIRED");

        }
    }

    public void showWithListener(DialogListener listener, boolean tokenFailed) {
        fragment = createDialog(listener);
        showDialogFragment(activity, fragment, null, tokenFailed);
    }

    public DialogBuilder setCancelable(boolean enable) {
        this.cancelable = enable;
        return this;
    }

    public DialogBuilder setType(int type) {
        this.type = type;
        return this;
    }

    public void dismiss() {
        Dialog dialog = fragment.getDialog();
        if (dialog != null && dialog.isShowing()) {
            // cancel rather than dismiss, so any cancel listener on the dialog also runs.
            dialog.cancel();
        }
    }

    /**
     * Behaves like showWithListener with tokenFailed set to false.
     */
    public void showFromListener(DialogListener listener){
        fragment = createDialog(listener);
        showDialogFragment(activity, fragment, null, false);
    }
}
