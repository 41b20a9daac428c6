package com.teltatro.friday.view.softkeyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.teltatro.friday.util.Logger;

/**
 * A special layout that can properly detect when the soft keyboard is shown or hidden.
 */
public class KeyboardAwareRelativeLayout extends LinearLayout {
    
    /**
     * Despite the class name, this extends LinearLayout.
     */
    private Logger LOGGER = Logger.getInstance(KeyboardAwareRelativeLayout.class);
    private boolean mKeyboardVisible = false;
    /**
     * Set only when a callback is registered; without one it stays false no matter what the
     * keyboard does.
     */
    private boolean mKeyboardSatus = false;
    private OnKeyboardHiddenListener mCallBack;
    
    /**
     * A callback that must be implemented to observe the keyboard hidden event.
     */
    public interface OnKeyboardHiddenListener {
        /**
         * Called when the keyboard has become visible.
         */
        public void onKeyboardShown();
        /**
         * Called when the keyboard has become hidden.
         */
        public void onKeyboardHidden();
    }

    /**
     * Default constructor.
     */
    public KeyboardAwareRelativeLayout(Context context) {
        super(context);
    }

    /**
     * Default constructor.
     */
    public KeyboardAwareRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Default constructor.
     */
    public KeyboardAwareRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * On layout, update the keyboard state.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (!isInEditMode()) {
            updateKeyboardVisible();
        }
    }

    /**
     * Is the keyboard current visible?
     * @return true if the keyboard is visible
     */
    public boolean isKeyboardVisible() {
        return mKeyboardVisible;
    }

    /**
     * Specify the keyboard-hidden callback for this layout.
     * @param callback A class implementing the necessary callback
     */
    public void setOnKeyboardHiddenListener(OnKeyboardHiddenListener callback) {
        mCallBack = callback;
    }

    /**
     * Calls onKeyboardHidden each time it is set to false, even if the state was already false;
     * setting it to true calls nothing.
     */
    public void setKeyboardVisible(boolean keyboardVisible) {
        this.mKeyboardVisible = keyboardVisible;
        if (!keyboardVisible && mCallBack != null) {
            mCallBack.onKeyboardHidden();
        }
    }
    
    private void updateKeyboardVisible() {
        int viewHeight = this.getHeight();
        int displayHeight = getDisplayHeight();
        // A 48dp allowance for the status bar; e.g. at density 3 this is 144px.
        int maxStatusBarHeight = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics()));
        boolean oldValue = mKeyboardVisible;
        // Counts as visible when the view is more than the allowance shorter than the screen. For
        // example, with a 1920px display and a 144px allowance, a 1700px view gives 1844 < 1920,
        // so the keyboard is visible.
        mKeyboardVisible = (viewHeight + maxStatusBarHeight) < displayHeight;
        // Hidden fires only on a change from visible to hidden.
        if (oldValue != mKeyboardVisible && !mKeyboardVisible && mCallBack != null) {
            mCallBack.onKeyboardHidden();
            
            mKeyboardSatus = false;
            
            LOGGER.d("mCallBack.onKeyboardHidden()");
            LOGGER.d("viewHeight: " + viewHeight);
            LOGGER.d("maxStatusBarHeight: " + maxStatusBarHeight);
            LOGGER.d("displayHeight: " + displayHeight);
            LOGGER.d("oldValue: " + oldValue);
            LOGGER.d("mKeyboardVisible: " + mKeyboardVisible);
        }
        
        // Shown is not limited to changes; it fires on every layout pass while the keyboard counts
        // as visible, so listeners must tolerate repeated calls.
        if (mKeyboardVisible && mCallBack != null) {
            mCallBack.onKeyboardShown();
            
            mKeyboardSatus = true;
            
            LOGGER.d("mCallBack.onKeyboardShown()");
            LOGGER.d("viewHeight: " + viewHeight);
            LOGGER.d("maxStatusBarHeight: " + maxStatusBarHeight);
            LOGGER.d("displayHeight: " + displayHeight);
            LOGGER.d("oldValue: " + oldValue);
            LOGGER.d("mKeyboardVisible: " + mKeyboardVisible);
        }
    }

    private int getDisplayHeight() {
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        // Uses the full display height from the default display, not the window height, so a
        // multi-window or inset window can look as if the keyboard is open.
        wm.getDefaultDisplay().getMetrics(metrics);
        
        int height = metrics.heightPixels;
        return height;
    }

    public boolean ismKeyboardSatus() {
        return mKeyboardSatus;
    }
}
