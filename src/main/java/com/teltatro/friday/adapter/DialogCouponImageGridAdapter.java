/*
 * Grid adapter for coupons in a dialog. Each cell shows the expiry date, the coupon name and the
 * coupon's currency string, laid out one character per TextView across the width. getView builds a
 * new cell on every call. It tags the cell with a DialogListData holding the coupon, its layout
 * and its corner image, so code holding the cell can reach the coupon and the views to change from
 * the tag alone.
 */
package com.teltatro.friday.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltatro.friday.R;
import com.teltatro.friday.bean.Coupon;
import com.teltatro.friday.imagecache.ImageFetcherWrapper;
import com.teltatro.friday.util.Logger;

public class DialogCouponImageGridAdapter extends GeneralImageListAdapter<Coupon> {
    Logger logger = Logger.getInstance(DialogCouponImageGridAdapter.class);
    private Context context;

    public DialogCouponImageGridAdapter(Context context, ImageFetcherWrapper imageFetcherWrapper) {
        super(context, imageFetcherWrapper);

        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is not reused; the price layout gets child views appended below, so a reused
        // cell would keep the characters from its earlier binds.
        convertView = layoutInflater.inflate(R.layout.grid_list_item_dialog_coupon, null);

        final Coupon coupon = getItem(position);

        final ViewGroup couponLayout = (ViewGroup) convertView.findViewById(R.id.layout_coupon);
        ViewGroup couponPriceLayout = (ViewGroup) convertView.findViewById(R.id.layout_coupon_price);

        TextView dateText = (TextView) convertView.findViewById(R.id.text_coupon_date);
        TextView contentText = (TextView) convertView.findViewById(R.id.text_coupon_content);
        final ImageView couponCornerImage = (ImageView) convertView.findViewById(R.id.image_coupon_corner);

        // The localized title string is followed directly by the end time, with nothing added
        // between them.
        dateText.setText(context.getResources().getString(R.string.text_coupon_date_title) + coupon.getUseableEndTime());
        contentText.setText(coupon.getCouponName());

        // Each character gets its own TextView with weight 1, so the characters spread evenly
        // across the price layout.
        int priceLength = coupon.getCurrency().length();
        char[] priceArray = coupon.getCurrency().toCharArray();

        for (int i = 0; i < priceLength; i++) {
            TextView couponPriceText = (TextView) layoutInflater.inflate(R.layout.view_coupon_item_text, null);

            LinearLayout.LayoutParams weightParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            weightParams.weight = 1.0f;

            // Edge characters align outward: for "500", the '5' is left, the middle '0' centered
            // and the last '0' right.
            if (i == 0) {
                couponPriceText.setGravity(Gravity.LEFT);
            } else if (i == (priceLength - 1)) {
                couponPriceText.setGravity(Gravity.RIGHT);
            } else {
                couponPriceText.setGravity(Gravity.CENTER);
            }

            // A single character first matches i == 0 and goes left, so this check puts it back in
            // the center.
            if (priceLength == 1) {
                couponPriceText.setGravity(Gravity.CENTER);
            }

            couponPriceText.setText(Character.toString(priceArray[i]));
            couponPriceText.setLayoutParams(weightParams);
            couponPriceLayout.addView(couponPriceText);
        }

        DialogListData data = new DialogListData();

        data.setCoupon(coupon);
        data.setCouponLayout(couponLayout);
        data.setCouponCornerImage(couponCornerImage);

        convertView.setTag(data);

        return convertView;
    }

    /**
     * Tag payload linking a cell's coupon to the layout and corner image that show it.
     */
    public static class DialogListData {

        private Coupon coupon;
        private ViewGroup couponLayout;
        private ImageView couponCornerImage;

        public Coupon getCoupon() {
            return coupon;
        }

        public void setCoupon(Coupon coupon) {
            this.coupon = coupon;
        }

        public ViewGroup getCouponLayout() {
            return couponLayout;
        }

        public void setCouponLayout(ViewGroup couponLayout) {
            this.couponLayout = couponLayout;
        }

        public ImageView getCouponCornerImage() {
            return couponCornerImage;
        }

        public void setCouponCornerImage(ImageView couponCornerImage) {
            this.couponCornerImage = couponCornerImage;
        }

    }

}
