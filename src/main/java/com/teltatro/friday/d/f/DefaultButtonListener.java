package com.teltatro.friday.d.f;

/**
 * Empty implementation of {@link ButtonListener}
 */
public class DefaultButtonListener implements ButtonListener {
    /**
     * Both clicks are ignored, so callers can override only the one they need.
     */
    @Override
    public void onPositiveClick() {/* Do nothing */}

    @Override
    public void onNegativeClick() {/* Do nothing */}
}
