/*
 * Shows a bottom-anchored grid of the coupons in a Discount and lets the user pick one, checking
 * the coupon value against the order totals passed in as arguments before reporting it to the
 * inherited observer. Picking a valid coupon calls updateCouponInfor and closes the dialog, while
 * the cancel text calls cancelCouponInfor. The static preNum remembers the last accepted coupon
 * value across every CouponDialog instance, so a new pick is checked as a replacement of the old
 * one rather than an addition.
 */
package com.teltatro.friday.dialog;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltatro.friday.R;
import com.teltatro.friday.adapter.DialogCouponImageGridAdapter;
import com.teltatro.friday.bean.Coupon;
import com.teltatro.friday.bean.Discount;
import com.teltatro.friday.imagecache.ImageFetcherWrapper;
import com.teltatro.friday.util.ViewUtil;

public class CouponDialog extends BaseCartDialog{

    /**
     * Static, so it survives between dialogs; only the cancel-coupon action resets it.
     */
    private static int preNum = 0;
    private ImageView closeImgView;
    private TextView cancelCouponText;
    private GridView couponGrid;
    private DialogCouponImageGridAdapter couponAdapter;
    private int currentTotalAmount;
    private int currentTotalResult;
    private Discount currentDiscount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageFetcherWrapper imageFetcherWrapper = createImageFetcherWrapper();
        couponAdapter = new DialogCouponImageGridAdapter(getActivity(), imageFetcherWrapper);

        if(getArguments() != null) {
            currentTotalAmount = getArguments().getInt("total_amount");
            currentTotalResult = getArguments().getInt("total_result");
            currentDiscount = (Discount) getArguments().getSerializable("data");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_coupon, null);
        closeImgView = (ImageView) view.findViewById(R.id.image_coupon_close);
        cancelCouponText = (TextView) view.findViewById(R.id.text_cancel_coupon);
        couponGrid = (GridView) view.findViewById(R.id.grid_coupon);

        // Cleared before adding so a recreated view does not list the coupons twice;
        // currentDiscount must be set, so the dialog has to be made through createDialog.
        couponAdapter.clear();
        couponAdapter.addAll(currentDiscount.getCouponList());
        couponGrid.setAdapter(couponAdapter);

        Window window = getDialog().getWindow();
        window.requestFeature(Window.FEATURE_NO_TITLE);
        // Bottom-centred, at least half the screen high and the full screen wide.
        window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        DisplayMetrics metrics = ViewUtil.getDisplayMetrics(getActivity());
        view.setMinimumHeight(metrics.heightPixels / 2);
        view.setMinimumWidth(metrics.widthPixels);

        couponGrid.setOnItemClickListener(onCouponGridItemClickListener);
        closeImgView.setOnClickListener(onCloseClickListener);
        cancelCouponText.setOnClickListener(onCancelCouponClickListener);
        return view;
    }

    private AdapterView.OnItemClickListener onCouponGridItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if(view.getTag() instanceof DialogCouponImageGridAdapter.DialogListData) {
                DialogCouponImageGridAdapter.DialogListData data = (DialogCouponImageGridAdapter.DialogListData) view.getTag();
                data.getCouponLayout().setBackgroundResource(R.drawable.bg_component_red_border);
                data.getCouponCornerImage().setVisibility(View.VISIBLE);
                // getCurrency must hold a plain integer string, or Integer.parseInt throws
                // NumberFormatException.
                int couponPrice = Integer.parseInt(data.getCoupon().getCurrency());

                // The value may not exceed the full amount, nor the current result plus the
                // previously applied coupon. Example: with amount 1000, result 800 and preNum 200,
                // a 500 coupon passes (500 ≤ 1000 and 500 ≤ 1000) and preNum becomes 500; a 1200
                // coupon fails the first test.
                if(couponPrice >= 0 && couponPrice <= currentTotalAmount
                   && couponPrice <= currentTotalResult + preNum){
                    notifyObserver(data.getCoupon());
                    preNum = couponPrice;
                    getDialog().cancel();
                }
                else {
                    ViewUtil.showToast(CouponDialog.this.getActivity(), "請勿超過目前實付金額統計，並且折扣後金額誤低於0！");
                    // A rejected coupon gets its gray border back and the dialog stays open.
                    data.getCouponLayout().setBackgroundResource(R.drawable.bg_component_gray_border);
                }
            }
        }
    };

    private View.OnClickListener onCloseClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            getDialog().cancel();
        }
    };

    private View.OnClickListener onCancelCouponClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            observer.cancelCouponInfor();
            // Clearing preNum means the next pick is checked against the current result alone.
            preNum = 0;
            getDialog().cancel();
        }
    };

    private void notifyObserver(Coupon selectedCoupon) {
        observer.updateCouponInfor(selectedCoupon);
    }

    public static CouponDialog createDialog(Context context, int currentTotalAmount, int currentTotalResult, Discount discount) {
        CouponDialog dialog = new CouponDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("total_amount", currentTotalAmount);
        bundle.putInt("total_result", currentTotalResult);
        bundle.putSerializable("data", discount);
        // Not cancelable, so only the close image, the cancel text or a valid pick closes it.
        dialog.setCancelable(false);
        dialog.setArguments(bundle);
        return dialog;
    }

}
