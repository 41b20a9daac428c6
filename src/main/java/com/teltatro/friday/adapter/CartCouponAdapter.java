/*
 * Builds each row of a cart coupon list. A row shows the coupon amount spread out as one text view
 * per character, an expiry date line, the coupon name, and a selected, plain or disabled state.
 * Selection per position is kept in a SparseArray that callers write through setSelected and
 * resetSelection and read through isSelected. getView both reads that array and clears entries for
 * coupons that are already used or whose threshold is not met. Full-price coupons get a white
 * theme that overrides the border chosen by the state logic. Rows are inflated fresh on every
 * call, so nothing carries over from a recycled view.
 */
package com.teltatro.friday.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltatro.friday.R;
import com.teltatro.friday.activities.application.FridayApplication;
import com.teltatro.friday.adapters.base.BaseListAdapter;
import com.teltatro.friday.beans.custombeans.GetCartItems.CartCanUseCoupon;

public class CartCouponAdapter extends BaseListAdapter<CartCanUseCoupon> {
    /**
     * Maps list position to a selected flag. SparseArray.get returns null for an absent key, and
     * unboxing that null in isSelected or updateCheckState throws, so resetSelection must cover
     * every position before any row is drawn.
     */
    private SparseArray<Boolean> selectedMap = new SparseArray<>();
    /**
     * Compared with each coupon's price threshold; a coupon whose threshold is above this amount
     * is shown disabled.
     */
    private int minimumAmount;

    public CartCouponAdapter(Context context, int minimumAmount) {
        super(context);
        this.minimumAmount = minimumAmount;
    }

    /**
     * Hides the disabled overlay, then gives a selected, unused coupon a red border and an
     * unselected one a gray border. A selected coupon that is marked used is deselected and keeps
     * its inflated border.
     */
    private void updateCheckState(int position, final CartCanUseCoupon item, ViewGroup commonBackgroundParent, ViewGroup overlay) {
        overlay.setVisibility(View.GONE);
        if (selectedMap.get(position)) {
            boolean isUsed = Boolean.parseBoolean(item.getUsed());
            if (!isUsed) {
                commonBackgroundParent.setBackgroundResource(R.drawable.custom_bg_red_thin_border);
            } else {
                selectedMap.put(position, false);
            }
        } else {
            selectedMap.put(position, false);
            commonBackgroundParent.setBackgroundResource(R.drawable.custom_bg_gray_thin_border);
        }
    }

    /**
     * Marks a coupon as unusable: it is deselected, and the overlay and the hint message are
     * shown. For full-price coupons the hint is recoloured so it stays readable on the white
     * theme.
     */
    private void showHintText(CartCanUseCoupon item, int position, ViewGroup hintParent, ViewGroup overlay, View hintRedLine
            , TextView hintText, String message) {
        selectedMap.put(position, false);
        hintParent.setVisibility(View.VISIBLE);
        hintText.setText(message);
        overlay.setVisibility(View.VISIBLE);
        if (item.isFullPriceCoupon()) {
            hintText.setTextColor(hintText.getResources().getColor(R.color.general_background_mid_red));
            hintText.setBackgroundResource(R.drawable.custom_bg_full_price_white_corner);
            hintRedLine.setBackgroundResource(R.color.general_default_white);
        }
    }

    /**
     * Without a threshold, only the used flag matters: an unused coupon gets the normal check
     * state and a used one shows the already-selected hint. With a threshold, the check state is
     * applied first, and then a used coupon, or one whose threshold exceeds minimumAmount, is
     * switched to a hint. Example: with minimumAmount 500, a threshold of "1000" gives 500 < 1000,
     * so the lower-threshold hint shows and the coupon is deselected; a threshold of "300" stays
     * selectable.
     */
    private void applyCouponState(CartCanUseCoupon item, int position, ViewGroup hintParent, ViewGroup overlay, TextView hintText, ViewGroup commonBackgroundParent, View hintRedLine) {
        if (TextUtils.isEmpty(item.getPriceThreshold())) {
            boolean isUsed = Boolean.parseBoolean(item.getUsed());
            if (!isUsed) {
                updateCheckState(position, item, commonBackgroundParent, overlay);
            } else {
                showHintText(item, position, hintParent, overlay, hintRedLine, hintText, FridayApplication.getAppContext().getString(R.string.custom_text_cart_coupon_selected_hint));
            }
        } else {
            updateCheckState(position, item, commonBackgroundParent, overlay);
            boolean isUsed = Boolean.parseBoolean(item.getUsed());
            if (!isUsed) {
                // The threshold must be a plain integer string here, because parseInt throws
                // NumberFormatException on anything else; the empty case was already handled
                // above.
                if (minimumAmount < Integer.parseInt(item.getPriceThreshold())) {
                    showHintText(item, position, hintParent, overlay, hintRedLine, hintText, FridayApplication.getAppContext().getString(R.string.custom_text_cart_coupon_lower_threshold_hint));
                } else {
                    updateCheckState(position, item, commonBackgroundParent, overlay);
                }
            } else {
                showHintText(item, position, hintParent, overlay, hintRedLine, hintText, FridayApplication.getAppContext().getString(R.string.custom_text_cart_coupon_selected_hint));
            }
        }
    }

    /**
     * Adds one equally weighted text view per character of the currency string, so the characters
     * spread across the row: the first is left-aligned, the last right-aligned, and those in
     * between centred. For "120" that gives "1" on the left, "2" in the centre and "0" on the
     * right.
     */
    private void addDigitViews(CartCanUseCoupon item, ViewGroup content) {
        String currency = item.getCurrency();
        int length = currency.length();
        char[] parsedNumbers = currency.toCharArray();
        for (int i = 0; i < parsedNumbers.length; i++) {
            TextView textPrice = (TextView) inflater.inflate(R.layout.component_cart_coupon_price, null);
            if (item.isFullPriceCoupon()) {
                textPrice.setTextColor(textPrice.getResources().getColor(R.color.general_default_white));
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.weight = 1;
            if (i == 0) {
                textPrice.setGravity(Gravity.LEFT);
            } else if (i == length - 1) {
                textPrice.setGravity(Gravity.RIGHT);
            } else {
                textPrice.setGravity(Gravity.CENTER);
            }
            // Needed because with a single character the i == 0 branch has already chosen LEFT;
            // this check centres it instead.
            if (length == 1) {
                textPrice.setGravity(Gravity.CENTER);
            }
            textPrice.setText(Character.toString(parsedNumbers[i]));
            textPrice.setLayoutParams(params);
            content.addView(textPrice);
        }
    }

    private void bindDateLine(CartCanUseCoupon item, TextView dateLine, TextView couponDetails) {
        // Keeps only the text before the first space of the end time; with no space, the whole
        // string is kept.
        String[] dateArray = item.getUseableEndTime().split(" ");
        dateLine.setText(dateLine.getContext().getString(R.string.custom_text_cart_coupon_date_line, dateArray[0]));
        couponDetails.setText(item.getCouponName());
    }

    /**
     * Writes false for positions 0 to length - 1. Pass the item count so that every row has an
     * entry.
     */
    public void resetSelection(int length) {
        for (int i = 0; i < length; i++) {
            selectedMap.put(i, false);
        }
    }

    public void setSelected(boolean selected, int position) {
        selectedMap.put(position, selected);
    }

    public boolean isSelected(int position) {
        return selectedMap.get(position);
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        // The row is always inflated anew and the recycled view is ignored, because addDigitViews
        // appends children and a reused row would collect old digits.
        v = inflater.inflate(R.layout.list_item_cart_coupon, null);
        View verticalLine = v.findViewById(R.id.component_cart_coupon_red_bold_vertical_line);
        ViewGroup commonBackgroundParent = (ViewGroup) v.findViewById(R.id.layout_cart_coupon_common_background_parent);
        ViewGroup contentParent = (ViewGroup) v.findViewById(R.id.layout_cart_coupon_content);
        ViewGroup overlay = (ViewGroup) v.findViewById(R.id.layout_coupon_disable_overlay);
        ViewGroup hintParent = (ViewGroup) v.findViewById(R.id.layout_coupon_hint_parent);
        View hintRedLine = v.findViewById(R.id.component_cart_coupon_hint_red_bold_vertical_line);
        TextView hintText = (TextView) v.findViewById(R.id.text_coupon_hint);
        TextView priceText = (TextView) v.findViewById(R.id.text_cart_coupon_value);
        TextView dateLineText = (TextView) v.findViewById(R.id.text_cart_coupon_date_line);
        TextView couponDetailsText = (TextView) v.findViewById(R.id.text_cart_coupon_details);
        CartCanUseCoupon item = getItem(position);
        addDigitViews(item, contentParent);
        bindDateLine(item, dateLineText, couponDetailsText);
        applyCouponState(item, position, hintParent, overlay, hintText, commonBackgroundParent, hintRedLine);
        // Runs after applyCouponState, so for full-price coupons this white border replaces the
        // red or gray border set there.
        if (item.isFullPriceCoupon()) {
            verticalLine.setBackgroundResource(R.color.general_default_white);
            priceText.setTextColor(priceText.getResources().getColor(R.color.general_default_white));
            dateLineText.setTextColor(dateLineText.getResources().getColor(R.color.general_default_white));
            couponDetailsText.setTextColor(couponDetailsText.getResources().getColor(R.color.general_default_white));
            commonBackgroundParent.setBackgroundResource(R.drawable.custom_bg_coupon_white_thin_border);
        }

        v.setTag(item);
        return v;
    }
}
