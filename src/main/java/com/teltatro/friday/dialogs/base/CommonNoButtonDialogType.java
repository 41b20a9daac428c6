/*
 * Lists the kinds of button-less dialog, each with the integer code that
 * CommonNoButtonDialogBuilder compares against its type field. A code of -1 selects the default
 * NoButtonDialog.
 */
package com.teltatro.friday.dialogs.base;

public enum  CommonNoButtonDialogType {

    DIALOG_COMMON_DEFAULT(-1),
    DIALOG_CREDIT_CARD_CERTIFICATION(0),
    DIALOG_COMMON_CERTIFICATION(1);

    private final int commonNoButtonDialogType;

    CommonNoButtonDialogType(int commonNoButtonDialogType){
        this.commonNoButtonDialogType = commonNoButtonDialogType;
    }

    public int getCommonNoButtonDialogType() {
        return commonNoButtonDialogType;
    }
}
