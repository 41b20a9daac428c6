/*
 * Callbacks for the two buttons of CommonDialog, positive and negative.
 */
package com.teltatro.friday.dialog;

public interface DialogEventListener {

    public void onPositiveClick();
    public void onNegativeClick();
}
