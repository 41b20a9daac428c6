/*
 * Builds a dialog fragment that has no buttons, choosing its class from the integer type given at
 * construction or through setType. The two certification types produce fixed dialog classes that
 * cannot be cancelled and receive no arguments bundle. Any other value, including the default of
 * -1, produces a NoButtonDialog that receives the builder's title, message, HTML option, gravity
 * and cancel setting.
 */
package com.teltatro.friday.dialogs.base;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;

import com.teltatro.friday.dialogs.CertificationProcessingDialog;
import com.teltatro.friday.dialogs.CreditCardCertificationDialog;
import com.teltatro.friday.dialogs.NoButtonDialog;

public class CommonNoButtonDialogBuilder extends DialogBuilder {

    /**
     * Passed to the NoButtonDialog builder's setCancelable, separately from the cancelable field
     * inherited from DialogBuilder.
     */
    private boolean wrap;
    private int buttonType;

    public CommonNoButtonDialogBuilder(FragmentActivity activity, int type) {
        super(activity, type);
    }

    public CommonNoButtonDialogBuilder(FragmentActivity activity, String title, String message) {
        // Uses the default type code -1, so createDialog takes the NoButtonDialog branch.
        this(activity, CommonNoButtonDialogType.DIALOG_COMMON_DEFAULT.getCommonNoButtonDialogType());
        this.title = title;
        this.message = message;
    }

    /**
     * The keys match the ones BaseDialogFragment.onCreate reads back.
     */
    private void applyArguments(DialogFragment fragment) {
        Bundle args = new Bundle();
        args.putString("DIALOG_TITLE", title);
        args.putString("DIALOG_MESSAGE", message);
        args.putBoolean("DIALOG_OPTION", option);
        fragment.setArguments(args);
    }

    @Override
    protected DialogFragment createDialog(DialogListener listener) {
        BaseDialogFragment fragment;

        if(type == CommonNoButtonDialogType.DIALOG_CREDIT_CARD_CERTIFICATION.getCommonNoButtonDialogType()){
            fragment = new CreditCardCertificationDialog();
            fragment.setCancelable(false);
        } else if(type == CommonNoButtonDialogType.DIALOG_COMMON_CERTIFICATION.getCommonNoButtonDialogType()){
            fragment = new CertificationProcessingDialog();
            fragment.setCancelable(false);
        } else {
            NoButtonDialog noButtonDialog = new NoButtonDialog.Builder()
                    .setCancelable(wrap)
                    .setStyle(buttonType)
                    .build();
            fragment = noButtonDialog;
            noButtonDialog.setContentGravity(gravity);
            // Applies the cancelable setting from DialogBuilder.setCancelable, which defaults to
            // true.
            noButtonDialog.setCancelable(cancelable);
            this.applyArguments(noButtonDialog);
        }

        return fragment;
    }

    public CommonNoButtonDialogBuilder setWrap(boolean wrap) {
        this.wrap = wrap;
        return this;
    }

}
