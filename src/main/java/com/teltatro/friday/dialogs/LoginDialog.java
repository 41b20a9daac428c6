/*
 * Login prompt on ConfirmDialog with OK and Cancel, acting as its own DialogListener. OK starts
 * LoginActivity for a result with request code 3003 from the hosting activity, so the result comes
 * back to that activity's onActivityResult, and then the dialog dismisses. Cancel only dismisses.
 */
package com.teltatro.friday.dialogs;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.teltatro.friday.R;
import com.teltatro.friday.activities.LoginActivity;
import com.teltatro.friday.dialogs.base.ConfirmDialog;
import com.teltatro.friday.dialogs.base.DialogListener;

/**
 * 要求登入Dialog
 */
public class LoginDialog extends ConfirmDialog implements DialogListener {

    public LoginDialog(FragmentActivity activity) {
        super(activity, activity.getString(R.string.custom_dialog_text_login_title),
                activity.getString(R.string.custom_dialog_text_login_message),
                activity.getString(R.string.action_ok), activity.getString(R.string.action_cancel));
    }

    @Override
    public void show() {
        super.showWithListener(this, false);
    }

    @Override
    public void onPositiveClick(Dialog dialog) {

        Intent intent = new Intent(activity, LoginActivity.class);
        activity.startActivityForResult(intent, 3003);

        dismiss();
    }

    @Override
    public void onNegativeClick(Dialog dialog) {
        dismiss();
    }
}
