/*
 * Draws one dot per ViewPager page, plus a filled dot in the selected colour that marks the
 * current page, and turns taps on a dot into page changes. setViewPager registers this view as a
 * page change listener and the adapter observer keeps the dot count in step with the adapter.
 * onPageScrolled stores the position and offset that onDraw uses to place the selected dot, either
 * snapped to a dot or sliding between dots. onDraw also rebuilds the hit rectangles that
 * onTouchEvent tests, so taps map onto the dots last drawn.
 */
package com.teltatro.friday.customviews.loopviewpager;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.teltatro.friday.AppResources;
import com.teltatro.friday.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Custom indicator view
 */
public class Indicator extends View implements ViewPager.OnPageChangeListener {

    private int count = 0;

    /**
     * Gap between neighbouring dots, also used above and below the row.
     */
    private int dotMargin = 0;

    private int dotRadius = 0;

    private int dotStrokeWidth = 3;

    private float touchDownY;

    private float touchDownX;

    private boolean dotStroke = true;

    /**
     * Page and fraction from the last onPageScrolled call; onPageSelected leaves them unchanged.
     */
    private int position = 0;

    private float positionOffset = 0.0f;

    private int unselectedColor = Color.LTGRAY;

    private int selectedColor = Color.BLACK;

    private int strokeColor = Color.BLACK;

    /**
     * One hit rectangle per dot, reallocated empty by setCount and filled in by onDraw.
     */
    private RectF[] dotBounds;

    /**
     * 0 draws the selected dot at a page's dot, 1 slides it between dots with the scroll offset.
     */
    private int animation = 0;

    private ViewPager viewPager;

    public interface OnDotSelectedListener{

        void onDotSelected(int position);

    }

    /**
     * Each listener is told the index after selectDot has moved the pager.
     */
    private List<OnDotSelectedListener> listeners = new ArrayList<>();

    public Indicator(Context context){

        super(context);

        initDimensions();

    }

    public Indicator(Context context, AttributeSet attrs){

        super(context, attrs);

        initDimensions();

        readAttributes(context, attrs);

    }

    /**
     * Default sizes from dimension resources, which styled attributes may then replace.
     */
    private void initDimensions() {

        // Convert dimensions
        dotMargin = (int) getContext().getResources().getDimension(R.dimen.general_normal_length);
        dotRadius = (int) getContext().getResources().getDimension(R.dimen.general_small_length);

    }

    private void readAttributes(Context context, AttributeSet attrs) {

        // Attribute 0 is the animation, 1 to 3 the unselected, selected and stroke colours, 4 to 6
        // radius, margin and stroke width, and 7 whether to draw the outline.
        TypedArray array = context.obtainStyledAttributes(attrs, AppResources.Styleables.Indicator);

        animation = array.getInt(0, 0);

        setSelectedColor(array.getColor(2, selectedColor));
        setUnSelectColor(array.getColor(1, unselectedColor));
        setStrokeColor(array.getColor(3, strokeColor));
        setDotRadius((int) array.getDimension(4, dotRadius));
        setDotMargin((int) array.getDimension(5, dotMargin));
        setDotStrokeWidth((int) array.getDimension(6, dotStrokeWidth));
        setDotStroke(array.getBoolean(7, dotStroke));

        array.recycle();

    }

    /**
     * Fills a circle and, when dotStroke is on, outlines it at the same radius and centre.
     */
    private void drawDot(Canvas canvas, float xPosition, float yPosition, int color){

        Paint paint = new Paint();
        paint.reset();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);

        canvas.drawCircle(xPosition, yPosition, dotRadius, paint);

        if (dotStroke){

            paint.reset();
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(dotStrokeWidth);
            paint.setColor(strokeColor);

            canvas.drawCircle(xPosition, yPosition, dotRadius, paint);

        }

    }

    /**
     * Checks whether a touch moved no more than 200 pixels on either axis
     *
     * @param x1 x where the touch started
     * @param x2 x where the touch ended
     * @param y1 y where the touch started
     * @param y2 y where the touch ended
     * @return true if the touch counts as a tap
     */
    private boolean isTapGesture(float x1, float x2, float y1, float y2){

        int threshold = 200;

        if (Math.abs(x1 - x2) > threshold || Math.abs(y1 - y2) > threshold){

            return false;

        }

        return true;

    }

    /**
     * Returns the first dot whose rectangle holds the touch point, or -1. Each rectangle reaches
     * half a margin to either side and a full margin above and below, so a touch near a dot still
     * counts.
     */
    private int hitTestDot(MotionEvent event){

        for (int dotIndex = 0; dotIndex < dotBounds.length; dotIndex++){

            RectF dotBound = dotBounds[dotIndex];
            if (dotBound.contains(event.getX(), event.getY())){

                return dotIndex;

            }

        }

        return -1;

    }

    private void selectDot(int index){

        // The pager animates the change; the indicator then moves through the scroll callbacks
        // that follow.
        viewPager.setCurrentItem(index, true);

        for (OnDotSelectedListener listener : listeners){

            listener.onDotSelected(index);

        }

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        this.position = position;
        this.positionOffset = positionOffset;

        invalidate();

    }

    /**
     * The pager must already have an adapter; later adapter changes reset the count and redraw
     * through the observer.
     */
    public void setViewPager (ViewPager viewPager) {

        this.viewPager = viewPager;
        this.viewPager.addOnPageChangeListener(this);

        setCount(viewPager.getAdapter().getCount());

        this.viewPager.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                setCount(Indicator.this.viewPager.getAdapter().getCount());
                requestLayout();
                invalidate();
            }
        });

    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    public int getPosition() {
        return position;
    }

    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);

        // The dot row's centre sits one radius plus one margin from the top, in the middle of the
        // measured height.
        float yPosition = dotRadius + dotMargin;

        // Hit testing rectangles
        for (int dotIndex = 0; dotIndex < count; dotIndex++){

            // With margin 10 and radius 5, dots are 20 apart: dot 0 centres at x 10 and dot 1 at x
            // 30, and their rectangles cover 0 to 20 and 20 to 40 with height 0 to 30.
            float xPosition = dotMargin / 2 + dotRadius + (dotMargin + dotRadius * 2) * dotIndex;
            float offsetLeft = xPosition - dotRadius - (dotMargin / 2);
            float offsetTop = yPosition - dotRadius - dotMargin;
            float offsetRight = xPosition + dotRadius + (dotMargin / 2);
            float offsetBottom = yPosition + dotRadius + dotMargin;

            dotBounds[dotIndex] = new RectF(offsetLeft, offsetTop, offsetRight, offsetBottom);

            drawDot(canvas, xPosition, yPosition, unselectedColor);

        }

        // Selected
        switch (animation) {
            case 0:
                // Position -1 puts the selected dot on the last dot: with count 3, margin 10 and
                // radius 5 that is 60 - 10 = 50.
                if (position == -1){

                    drawDot(canvas, (dotRadius * 2 + dotMargin) * count - (dotMargin / 2 + dotRadius), yPosition, selectedColor);

                } else {

                    // The added term is 0 or 1 pixel, 1 once step times offset reaches 0.5, so
                    // with step 20 and offset 0.3 it adds 1 pixel and the dot stays over the dot
                    // at position.
                    drawDot(canvas, dotMargin / 2 + dotRadius + (dotMargin + dotRadius * 2) * position + (((dotMargin + dotRadius * 2) * positionOffset < 0.5f) ? 0 : 1), yPosition, selectedColor);

                }
                break;
            case 1:
                // Slides by the step times the offset: position 1 with offset 0.5 and step 20
                // gives 30 + 10 = 40, halfway between dots 1 and 2.
                drawDot(canvas, dotMargin / 2 + dotRadius + (dotMargin + dotRadius * 2) * position + (dotMargin + dotRadius * 2) * positionOffset, yPosition, selectedColor);
                if (position == -1) {

                    drawDot(canvas, (dotRadius * 2 + dotMargin) * count - (dotMargin / 2 + dotRadius) + ((dotMargin + dotRadius * 2) * positionOffset), yPosition, selectedColor);

                } else if (position == viewPager.getAdapter().getCount() - 1) {

                    // On the last page a second selected dot enters from the left edge, at -10 for
                    // offset 0 and at 0 for offset 0.5 with margin 10 and radius 5.
                    drawDot(canvas, -(dotRadius + (dotMargin / 2)) + ((dotMargin + dotRadius * 2) * positionOffset), yPosition, selectedColor);

                }
                break;
            default:
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // The incoming specs are ignored: width is one step per dot and height is the dot diameter
        // plus a margin above and below.
        int measuredWidth =  MeasureSpec.makeMeasureSpec((dotRadius * 2 + dotMargin) * count, MeasureSpec.EXACTLY);
        int measuredHeight = MeasureSpec.makeMeasureSpec(dotRadius * 2 + dotMargin * 2, MeasureSpec.EXACTLY);

        setMeasuredDimension(measuredWidth, measuredHeight);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event){

        switch (event.getAction()){

            case MotionEvent.ACTION_DOWN:

                touchDownX = event.getX();
                touchDownY = event.getY();

                break;

            case MotionEvent.ACTION_UP:
                if (isTapGesture(touchDownX, event.getX(), touchDownY, event.getY())){

                    int dotIndex = hitTestDot(event);
                    if (dotIndex >= 0){

                        selectDot(dotIndex);

                    }

                }

                break;

            default:

        }

        // Returning true for every event, ACTION_DOWN included, keeps the gesture coming to this
        // view so ACTION_UP arrives.
        return true;

    }

    public void setAnimation(int position){

        this.animation = position;

    }

    /**
     * The new rectangle array stays empty until the next draw.
     */
    public void setCount(int count){

        this.count = count;

        dotBounds = new RectF[count];

        requestLayout();
        invalidate();

    }

    /**
     * Margin and radius are only stored here; their effect shows when the view is next measured
     * and drawn.
     */
    public void setDotMargin(int dotMargin){

        this.dotMargin = dotMargin;

    }

    public void setDotRadius(int dotRadius){

        this.dotRadius = dotRadius;

    }

    public void setDotStroke(boolean dotStroke){

        this.dotStroke = dotStroke;

    }

    public void setDotStrokeWidth(int dotStrokeWidth){

        this.dotStrokeWidth = dotStrokeWidth;

        invalidate();

    }

    public void setSelectedColor(int color){

        this.selectedColor = color;

        invalidate();

    }

    public void setStrokeColor(int color){

        this.strokeColor = color;

        invalidate();

    }

    public void setUnSelectColor(int color){

        this.unselectedColor = color;

        invalidate();

    }

}
