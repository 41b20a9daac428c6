/*
 * Callback with no arguments; CartCouponErrorDialog calls it after dismissing on OK.
 */
package com.teltatro.friday.d.a;

public interface ConfirmListener {

    void onConfirm();
}
