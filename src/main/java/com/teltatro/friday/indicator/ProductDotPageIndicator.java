/*
 * Draws a horizontal row of `count` copies of one dot drawable, centred inside the padding. The
 * dot at index `active` gets an extra selected state, and the other dots get the view's plain
 * drawable state. Setters clamp their input and then ask for layout or a redraw; the constructor
 * mutes those requests through `initializing` until its defaults are set. `onMeasure` and `onDraw`
 * compute the same row width from count, dot width and spacing. Only `active` is saved with
 * instance state; count, drawable and spacing come back from the constructor.
 */
package com.teltatro.friday.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import com.teltatro.friday.R;

/**
 * Dot 형태로 되어있는 PageIndicator
 */
public class ProductDotPageIndicator extends View {
    /**
     * Stored by setActive for any index outside 0..count-1, so no dot matches the active index in
     * onDraw.
     */
    public static final int NO_ACTIVE_DOT = -1;
    /**
     * Lowest allowed count; also passed to onCreateDrawableState as extra space, which leaves room
     * for merging SELECTED_STATE_SET.
     */
    private final static int MIN_COUNT = 1;

    private int count, active, spacing;
    /**
     * State used for the active dot: the view's current drawable state plus selected, rebuilt
     * whenever the view's state changes.
     */
    private int[] extraState;
    private Drawable dotDrawable;
    /**
     * True only during the constructor's default setup, so the overridden requestLayout and
     * invalidate do nothing while it is set.
     */
    private boolean initializing;

    public ProductDotPageIndicator(Context context) {
        this(context, null);
    }

    public ProductDotPageIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProductDotPageIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Field defaults must come first so setCount(3) below sees count 1 and actually stores 3.
        initPageIndicator();

        // Mutes layout and redraw requests while the defaults are applied; the view is not
        // attached yet.
        initializing = true;

        setCount(3);
        setActive(0);
        setDotDrawable(context.getResources().getDrawable(R.drawable.img_dot));
        setSpacing(10);

        initializing = false;
    }

    private void  initPageIndicator() {
        this.count      = MIN_COUNT;
        this.active     = 0;
        this.spacing    = 0;

        extraState = onCreateDrawableState(MIN_COUNT);
        mergeDrawableStates(extraState, SELECTED_STATE_SET);
    }

    public int getcount() {
        return count;
    }

    /**
     * Values below MIN_COUNT are raised to it, so 0 or -5 become 1; an unchanged count triggers no
     * layout or redraw.
     */
    public void setCount(int count) {
        if (count < MIN_COUNT) {
            count = MIN_COUNT;
        }

        if (this.count != count) {
            this.count = count;

            requestLayout();
            invalidate();
        }
    }

    public int getActive() {
        return active;
    }

    /**
     * With count 3, indices 0..2 are kept and anything else, such as 3 or -2, becomes
     * NO_ACTIVE_DOT; it always redraws, even when the value is unchanged.
     */
    public void setActive(int active) {
        if (active < 0 || active > count - 1) {
            this.active = NO_ACTIVE_DOT;
        } else {
            this.active = active;
        }

        invalidate();
    }

    public Drawable getDotDrawable() {
        return dotDrawable;
    }

    /**
     * Detaches the old drawable's callback, then sizes the new one to its intrinsic bounds,
     * registers this view as its callback and copies the view state into it. If either intrinsic
     * dimension is -1, it returns early, and no bounds, callback, layout or redraw are set.
     */
    private void setDotDrawable(Drawable dotDrawable) {
        if (this.dotDrawable != dotDrawable) {
            if (this.dotDrawable != null) {
                this.dotDrawable.setCallback(null);
            }

            this.dotDrawable = dotDrawable;

            if (this.dotDrawable != null) {
                if (this.dotDrawable.getIntrinsicHeight() == -1 ||
                    this.dotDrawable.getIntrinsicWidth() == -1)
                    return;

                this.dotDrawable.setBounds(
                    0, 0,
                    dotDrawable.getIntrinsicWidth(),
                    dotDrawable.getIntrinsicHeight()
                );

                this.dotDrawable.setCallback(this);

                if (this.dotDrawable.isStateful()) {
                    this.dotDrawable.setState(getDrawableState());
                }
            }

            requestLayout();
            invalidate();
        }
    }

    public int getSpacing() {
        return spacing;
    }

    private void setSpacing(int spacing) {
        if (this.spacing != spacing) {
            this.spacing = spacing;

            requestLayout();
            invalidate();
        }
    }

    /**
     * Dropped while initializing so the constructor's setters cause no layout passes.
     */
    @Override
    public void requestLayout() {
        if (!initializing) {
            super.requestLayout();
        }
    }

    @Override
    public void invalidate() {
        if (!initializing) {
            super.invalidate();
        }
    }

    /**
     * Claims the dot drawable so that its invalidation and scheduling calls are accepted by this
     * view.
     */
    @Override
    protected boolean verifyDrawable(Drawable who) {
        return super.verifyDrawable(who) || (who == dotDrawable);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();

        // Rebuilds the active-dot state from the new view state so that, for example, a pressed or
        // disabled view also shows on the highlighted dot.
        extraState = onCreateDrawableState(MIN_COUNT);
        mergeDrawableStates(extraState, SELECTED_STATE_SET);

        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width   = 0;
        int height  = 0;

        if (dotDrawable != null) {
            // Dots plus the gaps between them: count 3, dot width 8, spacing 10 gives 3*(8+10)-10
            // = 44, before padding.
            width   = (count * (dotDrawable.getIntrinsicWidth() + spacing)) - spacing;
            height  = dotDrawable.getIntrinsicHeight();
        }

        width   += getPaddingRight() + getPaddingLeft();
        height  += getPaddingBottom() + getPaddingTop();

        // resolveSize uses an EXACTLY spec as given and caps the desired size at an AT_MOST limit.
        setMeasuredDimension(
                resolveSize(width, widthMeasureSpec),
                resolveSize(height, heightMeasureSpec)
        );
    }

    /**
     * Scratch rectangles shared by every instance's onDraw, avoiding allocation on each frame.
     */
    private static Rect _inRect     = new Rect();
    private static Rect _outRect    = new Rect();

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = this.dotDrawable;

        // A single dot is never drawn, because count can't go below MIN_COUNT.
        if (drawable == null || count <= MIN_COUNT) return;

        int height, width;
        int index;
        int[] state;
        int pLeft, pTop, pRight, pBottom;

        height  = drawable.getIntrinsicHeight();
        // Same width formula as onMeasure, floored at zero.
        width   = Math.max(0, (count * (drawable.getIntrinsicWidth() + spacing)) - spacing);

        pRight  = getPaddingRight();
        pLeft   = getPaddingLeft();
        pTop    = getPaddingTop();
        pBottom = getPaddingBottom();

        _inRect.set(pLeft, pTop, getWidth() - pRight, getHeight() - pBottom);
        // Centres the row's width-by-height box within the padded area; _outRect receives its
        // top-left position.
        Gravity.apply(Gravity.CENTER, width, height, _inRect, _outRect);

        // Saved here so the per-dot translations below are undone by the restore after the loop.
        canvas.save();
        canvas.translate(_outRect.left, _outRect.top);

        // Each pass draws at the current origin and then shifts right by one dot width plus
        // spacing, so the drawable's own bounds stay at 0,0.
        for (index = 0; index < count; ++index) {
            // A stateless drawable is drawn the same for every dot, so the active dot looks no
            // different.
            if (drawable.isStateful()) {
                state = getDrawableState();

                // Only the dot whose index equals active gets the selected state; with
                // NO_ACTIVE_DOT, no index matches.
                if (index == active) {
                    state = extraState;
                }

                // Detach the callback so the state change does not trigger another invalidate
                drawable.setCallback(null);
                drawable.setState(state);
                drawable.setCallback(this);
            }

            drawable.draw(canvas);
            canvas.translate(spacing + drawable.getIntrinsicWidth(), 0);
        }

        canvas.restore();
    }

    @Override
    public Parcelable onSaveInstanceState() {
        // Only the active index is written; the rest of the view's configuration is rebuilt by the
        // constructor.
        Parcelable superState   = super.onSaveInstanceState();
        SavedState ss           = new SavedState(superState);

        ss.active = active;
        return ss;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // The cast relies on the state having come from this class's onSaveInstanceState.
        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        // Assigned directly, without setActive's range check and without a redraw.
        this.active = ss.active;
    }

    /**
     * Parcelable holder for the superclass state plus the active index; CREATOR rebuilds it from a
     * Parcel.
     */
    static class SavedState extends BaseSavedState {
        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };

        private int active;

        SavedState(Parcelable superState) {
            super(superState);
        }

        /**
         * Reads in the same order writeToParcel writes: superclass state first, then the active
         * int.
         */
        private SavedState(Parcel in) {
            super(in);
            this.active = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(active);
        }
    }
}
