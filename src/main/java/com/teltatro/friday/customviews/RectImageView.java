/*
 * Lets the ImageView measure normally, then overrides the result so the height equals the measured
 * width. This keeps the view square whatever height the layout asked for.
 */
package com.teltatro.friday.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.teltatro.friday.utils.Logger;

public class RectImageView extends ImageView {

    Logger logger = Logger.forClass(getClass());

    public RectImageView(Context context) {
        super(context);
    }

    public RectImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RectImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // This holds the measured pixel width rather than a MeasureSpec, so it can be passed
        // straight to setMeasuredDimension.
        int measureWidthSpec = getMeasuredWidth();

        // square: height follows width
        setMeasuredDimension(measureWidthSpec, measureWidthSpec);
    }
}
