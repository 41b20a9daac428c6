/*
 * Carries a coupon and its row position into the full-price confirm dialog, so OK applies it
 * through CouponItemClickListener.selectCoupon while the negative button does nothing.
 */
package com.teltatro.friday.fragments;

import android.app.Dialog;

import com.teltatro.friday.beans.custombeans.GetCartItems;
import com.teltatro.friday.dialogs.base.DialogListener;

class FullPriceDialogListener implements DialogListener {
	final CouponItemClickListener listener;
	final int position;
	final GetCartItems.CartCanUseCoupon coupon;

	FullPriceDialogListener(CouponItemClickListener listener, int position,
			GetCartItems.CartCanUseCoupon coupon) {
		this.listener = listener;
		this.position = position;
		this.coupon = coupon;
	}

	@Override
	public void onNegativeClick(Dialog dialog) {
	}

	@Override
	public void onPositiveClick(Dialog dialog) {
		listener.selectCoupon(position, coupon);
	}
}
