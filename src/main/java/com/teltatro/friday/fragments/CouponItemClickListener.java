/*
 * Decides whether a tapped coupon may be applied to the cart; if so, marks the row selected and
 * asks the fragment to update the cart. Full-price coupons worth more than the cart threshold go
 * through a confirm dialog, and its OK button reaches selectCoupon via FullPriceDialogListener.
 */
package com.teltatro.friday.fragments;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.teltatro.friday.R;
import com.teltatro.friday.beans.custombeans.GetCartItems;
import com.teltatro.friday.dialogs.base.ConfirmDialog2;
import com.teltatro.friday.utils.Logger;

class CouponItemClickListener implements AdapterView.OnItemClickListener {

    CouponItemClickListener(CouponChoiceFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Does nothing if the row is already selected, so tapping the applied coupon again sends no
     * second update.
     */
    void selectCoupon(int position, GetCartItems.CartCanUseCoupon coupon) {
        if (!fragment.adapter.isSelected(position)) {
            fragment.adapter.setSelected(true, position);
            fragment.adapter.notifyDataSetChanged();
            finishWithCoupon(coupon);
        }
    }

    private void finishWithCoupon(GetCartItems.CartCanUseCoupon coupon) {
        fragment.updateCartCoupon(coupon);
    }

    private void showFullPriceDialog(GetCartItems.CartCanUseCoupon coupon, int position) {
        (new ConfirmDialog2(fragment.getActivity(), fragment.getString(R.string.custom_message_cart_full_price_coupon_title),
        fragment.getString(R.string.custom_message_cart_full_price_coupon_message), fragment.getActivity().getString(R.string.action_ok), "")).showFromListener(new FullPriceDialogListener(this, position, coupon));
    }

    /**
     * Example: a full-price coupon with currency "500" and cartPriceThreshold 300 gives 300 < 500,
     * so the dialog opens; with a threshold of 600 it is applied at once. A threshold coupon is
     * applied only if it is not used and its priceThreshold is at most cartPriceThreshold;
     * otherwise the tap is silently ignored. Non-numeric amounts make Integer.parseInt throw.
     */
    private void handleCouponClick(boolean hasThreshold, GetCartItems.CartCanUseCoupon coupon, int position) {
        if (coupon.isFullPriceCoupon()) {
            if (fragment.cartPriceThreshold < Integer.parseInt(coupon.getCurrency())) {
                showFullPriceDialog(coupon, position);
            } else {
                selectCoupon(position, coupon);
            }
        } else if (hasThreshold) {
            if (!Boolean.parseBoolean(coupon.getUsed())
                    && fragment.cartPriceThreshold >= Integer.parseInt(coupon.getPriceThreshold())) {
                selectCoupon(position, coupon);
            }
        } else {
            selectCoupon(position, coupon);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The coupon is taken from the clicked row's tag, not looked up by position.
        GetCartItems.CartCanUseCoupon coupon = (GetCartItems.CartCanUseCoupon) view.getTag();
        Logger.forClass(fragment.getClass()).debug("cartCouponPriceThreshold: " + fragment.cartPriceThreshold);
        // A null or empty priceThreshold takes the no-threshold branch.
        if (!TextUtils.isEmpty(coupon.getPriceThreshold())) {
            handleCouponClick(true, coupon, position);
        } else {
            handleCouponClick(false, coupon, position);
        }
    }

    final CouponChoiceFragment fragment;
}
