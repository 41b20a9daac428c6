/*
 * Circle icon for an order step whose image follows an integer status: 0 shows gray, 1 white and 2
 * red. Every constructor goes through initStatus, which sets status 0, so a new view shows the
 * gray circle.
 */
package com.teltatro.friday.customviews.order;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.teltatro.friday.R;

public class OrderStepStatusImageView extends ImageView {

    private int currentStatus;

    public OrderStepStatusImageView(Context context) {
        super(context);
        initStatus();
    }

    public OrderStepStatusImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initStatus();
    }

    public OrderStepStatusImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initStatus();
    }

    private void initStatus() {
        setCurrentStatus(0);
    }

    public int getCurrentStatus() {
        return currentStatus;
    }

    /**
     * A status other than 0, 1 or 2 leaves the current image as it is but is still stored, so
     * getCurrentStatus returns that value while the image keeps the earlier colour.
     */
    public void setCurrentStatus(int status) {

        switch (status) {
            case 0:
                setImageResource(R.drawable.ic_graycircle);
                break;
            case 1:
                setImageResource(R.drawable.ic_whitecircle);
                break;
            case 2:
                setImageResource(R.drawable.ic_redcircle);
                break;

            default:
                break;
        }

        currentStatus = status;
    }
}
