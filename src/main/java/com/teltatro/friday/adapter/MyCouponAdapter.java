/*
 * Lists the user's coupons, drawing the coupon value one character per TextView, with an expiry
 * line and the coupon name. getView inflates a new row on every call and never reuses convertView.
 * addPriceDigits appends child views, so a reused row would keep the previous coupon's digits.
 * Full-price coupons switch text and line colors to white on a red background.
 */
package com.teltatro.friday.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltatro.friday.R;
import com.teltatro.friday.adapters.base.BaseListAdapter;
import com.teltatro.friday.beans.custombeans.GetMyCouponList;

public class MyCouponAdapter extends BaseListAdapter<GetMyCouponList.GetMyCoupon> {

	public MyCouponAdapter(Context context) {
		super(context);
	}

    /**
     * Splits getCurrency into characters and adds one TextView per character, each with weight 1,
     * so the characters share the container's width equally. Example: "500" gives '5'
     * left-aligned, '0' centred and '0' right-aligned; an empty string adds nothing.
     */
    private void addPriceDigits(GetMyCouponList.GetMyCoupon item, ViewGroup layoutContent) {
        String priceStr = item.getCurrency();
        int strLen = priceStr.length();
        char[] priceDigits = priceStr.toCharArray();

        for (int i = 0; i < priceDigits.length; i++) {
            TextView tv = (TextView)inflater.inflate(R.layout.component_cart_coupon_price, null);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.weight = 1;

            if (item.isFullPriceCoupon()) {
                tv.setTextColor(tv.getResources().getColor(R.color.general_default_white));
            }

            if (i == 0) {
                tv.setGravity(Gravity.LEFT);
            }
            else if (i == strLen - 1) {
                tv.setGravity(Gravity.RIGHT);
            }
            else {
                tv.setGravity(Gravity.CENTER);
            }

            // Overrides the left alignment chosen at i = 0 when the value has one character, since
            // that character is both first and last.
            if (strLen == 1) {
                tv.setGravity(Gravity.CENTER);
            }

            tv.setText(Character.toString(priceDigits[i]));
            tv.setLayoutParams(params);

            layoutContent.addView(tv);
        }
    }

    /**
     * Keeps only the text before the first space of the end time; with no space, the whole string
     * is used.
     */
    private void bindDetails(GetMyCouponList.GetMyCoupon item, TextView tvDateLine, TextView tvDetails) {
        String[] utnStrAry = item.getUseableEndTime().split(" ");
        tvDateLine.setText(tvDateLine.getContext().getString(R.string.custom_text_cart_coupon_date_line, utnStrAry[0]));
        tvDetails.setText(item.getCouponName());
    }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        convertView = inflater.inflate(R.layout.list_item_my_coupon, null);

        ViewGroup commonBg = (ViewGroup) convertView.findViewById(R.id.layout_my_coupon_common_background_child_one);
        TextView tvCouponValue = (TextView) convertView.findViewById(R.id.text_my_coupon_value);
        View componentRedBoldVerticalLine = convertView.findViewById(R.id.component_my_coupon_red_bold_vertical_line);
        ViewGroup layoutContent = (ViewGroup) convertView.findViewById(R.id.layout_my_coupon_content);
        TextView tvDateLine = (TextView) convertView.findViewById(R.id.text_my_coupon_date_line);
        TextView tvDetails = (TextView) convertView.findViewById(R.id.text_my_coupon_details);

        GetMyCouponList.GetMyCoupon item = getItem(position);

        addPriceDigits(item, layoutContent);
        bindDetails(item, tvDateLine, tvDetails);

        // Colors change only for full-price coupons; other rows keep the layout's defaults, and
        // this holds because every row is freshly inflated.
        if (item.isFullPriceCoupon()) {
            componentRedBoldVerticalLine.setBackgroundResource(R.color.general_default_white);
            tvDateLine.setTextColor(tvDateLine.getResources().getColor(R.color.general_default_white));
            tvDetails.setTextColor(tvDetails.getResources().getColor(R.color.general_default_white));
            tvCouponValue.setTextColor(tvDetails.getResources().getColor(R.color.general_default_white));
            commonBg.setBackgroundResource(R.color.general_background_shallow_red);
        }

        // Tagged with its coupon so a click handler can read it back.
        convertView.setTag(item);

        return convertView;
	}
}
