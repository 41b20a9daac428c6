/*
 * Non-cancelable ConfirmDialog2 with a fixed coupon-error title, a message from the caller and an
 * OK label, and a null negative label. The dialog is its own DialogListener. OK dismisses it first
 * and then calls the ConfirmListener. The negative handler does nothing.
 */
package com.teltatro.friday.dialogs;

import android.app.Dialog;
import android.support.v4.app.FragmentActivity;

import com.teltatro.friday.R;
import com.teltatro.friday.d.a.ConfirmListener;
import com.teltatro.friday.dialogs.base.ConfirmDialog2;
import com.teltatro.friday.dialogs.base.DialogListener;

/**
 * Confirm の購物車版
 */
public class CartCouponErrorDialog extends ConfirmDialog2 implements DialogListener {

    private ConfirmListener listener;

    public CartCouponErrorDialog(FragmentActivity activity, ConfirmListener listener, String toastMessage) {
        super(activity, activity.getString(R.string.custom_dialog_cart_coupon_error_title),
                toastMessage, activity.getString(R.string.action_ok), null);

        this.listener = listener;
        this.setCancelable(false);
        this.setGravity(19);
    }

    @Override
    public void show() {
        // Registers this object as the DialogListener, so the two click methods below receive the
        // button events.
        super.showWithListener(this, false);
    }

    @Override
    public void onPositiveClick(Dialog dialog) {
        dismiss();
        listener.onConfirm();
    }

    @Override
    public void onNegativeClick(Dialog dialog) {
    }
}
