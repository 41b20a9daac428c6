/*
 * Shows the two certification dialogs for the activity passed to the constructor by delegating to
 * FragmentUtil, and closes them through static methods on the dialog classes.
 */
package com.teltatro.friday.handler;

import android.support.v4.app.FragmentActivity;

import com.teltatro.friday.dialog.CertificationDialog;
import com.teltatro.friday.dialog.GeneralCertificationDialog;
import com.teltatro.friday.util.FragmentUtil;

public class CertificationHandler {

    private FragmentActivity fragmentActivity;

    public CertificationHandler(FragmentActivity fragmentActivity) {
        this.fragmentActivity = fragmentActivity;
    }

    public void showCertificationDialog() {
        FragmentUtil.showCertificationDialog(fragmentActivity);
    }

    /**
     * Static, so a dialog can be closed without the handler instance that showed it.
     */
    public static void closeDialog() {
        CertificationDialog.cancelDialog();
    }

    public void showGeneralCertificationDialog() {
        FragmentUtil.showGeneralCertificationDialog(fragmentActivity);
    }

    public static void closeGeneralDialog() {
        GeneralCertificationDialog.cancelDialog();
    }

}
