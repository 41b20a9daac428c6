/*
 * Lets the user pick a credit card expiry year and month from option dialogs and writes the chosen
 * text onto two buttons supplied beforehand through setButtons.
 */
package com.teltatro.friday.handler;

import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;
import android.widget.Button;

import com.teltatro.friday.dialog.OptionDialog;
import com.teltatro.friday.util.FragmentUtil;
import com.teltatro.friday.util.ValueUtil;

public class CreditCardDateHandler {

    private Button yearButton;
    private Button monthButton;

    /**
     * Parameter order is month first, then year.
     */
    public void setButtons(Button monthButton, Button yearButton) {
        this.monthButton = monthButton;
        this.yearButton = yearButton;
    }

    public void remmoveButtons() {
        yearButton = null;
        monthButton = null;
    }

    /**
     * The click listener rebuilds the year list and reads index which from it, so
     * obtainCreditCardYearList must return the same order on each call for the label to match the
     * tapped row. setButtons must have been called, and remmoveButtons not called since, because
     * yearButton is read at click time.
     */
    public void showYearOptionDialog(final FragmentActivity fragmentActivity) {
        OptionDialog dialog = OptionDialog.create(ValueUtil.obtainCreditCardYearList(fragmentActivity),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        yearButton.setText(ValueUtil.obtainCreditCardYearList(fragmentActivity).get(which));
                    }

                });
        FragmentUtil.showDialog(fragmentActivity, dialog, null);
    }

    /**
     * Same pattern as the year dialog, using obtainMonthList and monthButton.
     */
    public void showMonthOptionDialog(final FragmentActivity fragmentActivity) {
        OptionDialog dialog = OptionDialog.create(ValueUtil.obtainMonthList(fragmentActivity),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        monthButton.setText(ValueUtil.obtainMonthList(fragmentActivity).get(which));
                    }

                });
        FragmentUtil.showDialog(fragmentActivity, dialog, null);
    }

}
