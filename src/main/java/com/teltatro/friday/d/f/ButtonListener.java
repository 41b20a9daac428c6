package com.teltatro.friday.d.f;

/**
 * Listener for button clicks
 */
public interface ButtonListener {

    /***
     * Defines event triggered by positive button click
     */
    void onPositiveClick();

    /**
     * Defines event triggered by negative button click
     */
    void onNegativeClick();
}
