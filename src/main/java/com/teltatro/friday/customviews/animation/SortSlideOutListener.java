package com.teltatro.friday.customviews.animation;

import android.view.View;
import android.view.animation.Animation;

/**
 * Hides the target view once its slide-out or fade-out animation ends. One listener is shared by
 * several views, so the caller points it at the view being animated before starting.
 */
public class SortSlideOutListener implements Animation.AnimationListener {

    private View targetView;

    /**
     * Set this before each start; the view set last when the animation ends is the one hidden.
     */
    public void setTargetView(View targetView) {
        this.targetView = targetView;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    /**
     * Hidden only at the end, so the view stays on screen while it slides out.
     */
    @Override
    public void onAnimationEnd(Animation animation) {
        // GONE rather than INVISIBLE, so the collapsed section gives up its space.
        if (targetView != null) {
            targetView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
