/*
 * Callbacks a dialog invokes when its positive or negative action is chosen; each receives the
 * Dialog involved.
 */
package com.teltatro.friday.dialogs.base;

import android.app.Dialog;

public interface DialogListener {
    public void onPositiveClick(Dialog dialog);

    public void onNegativeClick(Dialog dialog);
}
