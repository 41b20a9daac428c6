/*
 * Vertical connector line between order steps that swaps its background between a dashed and a
 * solid line drawable; every constructor starts it dashed.
 */
package com.teltatro.friday.customviews.order;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.teltatro.friday.R;

public class OrderStepLine extends View {

    private boolean dashed = true;

    public OrderStepLine(Context context) {
        super(context);
        applyDashStyle();
    }

    public OrderStepLine(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyDashStyle();
    }

    public OrderStepLine(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyDashStyle();
    }

    /**
     * Also switches the view to a software layer; applySolidStyle changes only the background, so
     * the layer type set here stays in place. The dashed flag records which style was applied
     * last.
     */
    public void applyDashStyle() {
        setBackgroundResource(R.drawable.bg_vertical_dash_line);
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        dashed = true;
    }

    public void applySolidStyle() {
        setBackgroundResource(R.drawable.bg_vertical_solid_line);

        dashed = false;
    }
}
