package com.teltatro.friday.customviews.animation;

import android.view.View;
import android.view.animation.Animation;

/**
 * Shows the target view when its slide-in or fade-in animation starts. One listener is shared by
 * several views, so the caller points it at the view being animated before starting.
 */
public class SortSlideInListener implements Animation.AnimationListener {

    private View targetView;

    /**
     * Set this before each start, or a shared listener shows whichever view was set last.
     */
    public void setTargetView(View targetView) {
        this.targetView = targetView;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // No target set means there is nothing to show.
        if (targetView != null) {
            // Shown at start rather than at end, so the view is seen while it slides in.
            targetView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
