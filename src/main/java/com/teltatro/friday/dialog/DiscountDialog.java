/*
 * Lets the user type a discount amount in a bottom-anchored dialog and checks it against the order
 * totals passed as arguments. An accepted amount goes to the inherited observer through
 * updateDiscountInfor, and the dialog closes. The static preNum holds the last accepted amount and
 * is shared by every DiscountDialog but separate from CouponDialog's own preNum, so a new entry is
 * checked as a replacement of the previous discount.
 */
package com.teltatro.friday.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltatro.friday.R;
import com.teltatro.friday.util.Logger;
import com.teltatro.friday.util.ViewUtil;

public class DiscountDialog extends BaseCartDialog {

    private Logger logger = Logger.getInstance(DiscountDialog.class);
    private static int preNum = 0;
    private TextView discountConfirm;
    private EditText discountEdit;
    private TextView discountResult;
    private ImageView closeImgView;
    public interface IObserver {
        public void updateDiscountInfor();
    }

    private int discount;
    private int currentTotalAmount;
    private int currentTotalResult;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments() != null) {
            // The "data" value is only shown, through the text_gift_discount string, and plays no
            // part in the range check.
            discount = getArguments().getInt("data");
            currentTotalAmount = getArguments().getInt("total_amount");
            currentTotalResult = getArguments().getInt("total_result");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_discount, null);
        discountConfirm = (TextView) view.findViewById(R.id.text_discount_confirm);
        discountResult = (TextView) view.findViewById(R.id.text_discount_result);
        discountEdit = (EditText) view.findViewById(R.id.edit_discount);
        closeImgView = (ImageView) view.findViewById(R.id.image_discount_close);

        discountResult.setText(getString(R.string.text_gift_discount, discount));

        Window window = getDialog().getWindow();
        window.requestFeature(Window.FEATURE_NO_TITLE);
        // Bottom-centred, at least half the screen high and full width.
        window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        DisplayMetrics metrics = ViewUtil.getDisplayMetrics(getActivity());
        view.setMinimumHeight(metrics.heightPixels / 2);
        view.setMinimumWidth(metrics.widthPixels);

        discountConfirm.setOnClickListener(onConfirmClickListener);
        closeImgView.setOnClickListener(onCloseClickListener);
        return view;
    }

    private View.OnClickListener onConfirmClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // The text is trimmed first; empty text shows the amount prompt toast.
            String editNumber = ViewUtil.getTrimText(discountEdit);
            if(!TextUtils.isEmpty(editNumber)) {
                // Text with any non-digit, such as "-5" or "1.5", passes the outer check but fails
                // here, so no toast appears and the dialog stays open. Digits only also means num
                // is never negative.
                if(!TextUtils.isEmpty(editNumber) && TextUtils.isDigitsOnly(editNumber)) {
                    int num = Integer.parseInt(editNumber);

                    logger.d(preNum + " " + num + " " + currentTotalAmount + " " + currentTotalResult);
                    // Example: with amount 1000, result 700 and preNum 300, 900 passes (900 ≤ 1000
                    // and 900 ≤ 1000) and becomes the new preNum, while 1100 fails and shows the
                    // limit toast.
                    if(num >= 0 && num <= currentTotalAmount
                            && num <= currentTotalResult + preNum) {
                        notifyObserver(num);
                        // Saved after notifying, so the next dialog measures against this amount.
                        preNum = num;
                        logger.d(preNum + " " + num + " " + currentTotalAmount + " " + currentTotalResult);
                        getDialog().cancel();
                    }
                    else {
                        ViewUtil.showToast(DiscountDialog.this.getActivity(), "請勿超過目前實付金額統計，並且折扣後金額誤低於0！");
                    }
                }
            }
            else {
                ViewUtil.showToast(DiscountDialog.this.getActivity(), "請輸入正確金額！");
            }



        }
    };

    private View.OnClickListener onCloseClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            getDialog().cancel();
        }
    };

    private void notifyObserver(int value) {
        observer.updateDiscountInfor(value);
    }

    public static DiscountDialog createDialog(Context context, int discount, int currentTotalAmount, int currentTotalResult) {
        DiscountDialog dialog = new DiscountDialog();
        Bundle arguments = new Bundle();
        arguments.putInt("data", discount);
        arguments.putInt("total_amount", currentTotalAmount);
        arguments.putInt("total_result", currentTotalResult);
        dialog.setArguments(arguments);
        // Not cancelable; only the close image or an accepted amount closes it.
        dialog.setCancelable(false);
        return dialog;
    }
}
