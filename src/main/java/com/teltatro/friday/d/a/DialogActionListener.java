/*
 * Callback taking the dialog and a DialogInterface button constant such as BUTTON_POSITIVE.
 */
package com.teltatro.friday.d.a;

import com.teltatro.friday.dialogs.base.DialogBuilder;

public interface DialogActionListener {

    void onDialogAction(DialogBuilder dialog, int action);
}
