package com.teltatro.friday.customviews;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

@SuppressLint("ViewConstructor")
public class FlowLayout extends ViewGroup {


    private final int horizontalSpacing;
    private final int verticalSpacing;

    public FlowLayout(Context context, int horizontalSpacing, int verticalSpacing) {
        super(context);
        this.horizontalSpacing = horizontalSpacing;
        this.verticalSpacing = verticalSpacing;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        int childCount = getChildCount();
        // Convert the bounds from parent coordinates to this view's own coordinates.
        r -= l;
        b -= t;
        l = 0;
        t = 0;
        // x tracks the right edge of the last placed child, starting at the left bound l.
        int x = l;
        int line = 0;

        for (int i = 0; i < childCount; ++i) {
            final View c = getChildAt(i);

            if (c.getVisibility() == GONE) {
                continue;
            }

            final int width = c.getMeasuredWidth();
            final int height = c.getMeasuredHeight();
            int y;
            // 第一个view和其他位置view, 包括一个占完一行的view
            if (width >= r) {
                line++;
                y = line * height + t;
                x = r;
            } else {
                // The gap between children is horizontalSpacing.
                x += width + horizontalSpacing;
                // Row position uses the current child's height, so rows of mixed heights can
                // overlap or leave gaps.
                y = (verticalSpacing + height) * line + verticalSpacing + height + t;

                // When the child's right edge passes r, it wraps to the start of the next line; the
                // trailing spacing is not counted, as in onMeasure.
                if (x - horizontalSpacing > r) {
                    x = width + horizontalSpacing + l;
                    line++;
                    y = (verticalSpacing + height) * line + verticalSpacing + height + t;
                }
            }
            // 由于每一次的x的累加值已经包括了width的值，所以真实的x坐标需要减去一个width值
            c.layout(x - width, y - height, x, y);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // flow width and height
        final int flowWidth = MeasureSpec.getSize(widthMeasureSpec)
                - getPaddingLeft() - getPaddingRight();
        final int flowHeight = MeasureSpec.getSize(heightMeasureSpec)
                - getPaddingTop() - getPaddingBottom();

        int childCount = getChildCount();
        int brokenLineHeight = 0;
        int currentLeft = getPaddingLeft();
        int currentTop = getPaddingTop();

        // Children get an AT_MOST height bound only when the parent bounds this view with AT_MOST;
        // otherwise they measure unconstrained.
        int childHeightMeasureSpec = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST
                ? MeasureSpec.makeMeasureSpec(flowHeight,
                        MeasureSpec.AT_MOST)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);

        for (int index = 0; index < childCount; index++) {
            View child = getChildAt(index);

            if (child.getVisibility() == GONE) {
                continue;
            }

            child.measure(MeasureSpec.makeMeasureSpec(flowWidth, MeasureSpec.AT_MOST),
                    childHeightMeasureSpec);

            int childWidth = child.getMeasuredWidth();

            // currentLeft is 0 only when left padding is 0, which forces the first child onto a
            // new row.
            if (currentLeft == 0 || currentLeft + childWidth > flowWidth) {
                // This row can not contain the child any more, adjust
                // a new row for it.
                currentLeft = getPaddingLeft();
                currentTop += child.getMeasuredHeight() + verticalSpacing;
            }

            currentLeft += childWidth + horizontalSpacing;
        }

        // Final height: UNSPECIFIED uses the content height plus spacing; AT_MOST uses that too
        // but caps it at flowHeight; EXACTLY always uses flowHeight.
        brokenLineHeight = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ? currentTop
                + verticalSpacing : MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST
                && currentTop + verticalSpacing < flowHeight ? currentTop + verticalSpacing : flowHeight;
        // The measured width excludes padding, so padding does not count toward this view's own
        // width.
        setMeasuredDimension(flowWidth, brokenLineHeight);
    }
}
