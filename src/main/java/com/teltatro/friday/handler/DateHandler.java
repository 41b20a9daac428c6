/*
 * Lets the user pick a year, month and day from option dialogs and writes the chosen text onto
 * three buttons given to setButtons. Each dialog's listener reads its button at click time, so
 * setButtons must come first and remmoveButtons must not run while a dialog is open.
 */
package com.teltatro.friday.handler;

import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;
import android.widget.Button;

import com.teltatro.friday.dialog.OptionDialog;
import com.teltatro.friday.util.FragmentUtil;
import com.teltatro.friday.util.ValueUtil;

public class DateHandler {

    private Button yearButton;
    private Button monthButton;
    private Button dateButton;

    /**
     * Parameter order is year, month, date.
     */
    public void setButtons(Button year, Button month, Button date) {
        yearButton = year;
        monthButton = month;
        dateButton = date;
    }

    public void remmoveButtons() {
        yearButton = null;
        monthButton = null;
        dateButton = null;
    }

    /**
     * The tapped index which is looked up in a freshly built obtainYearList, so that list must
     * come back in the same order it was shown.
     */
    public void showYearOptionDialog(final FragmentActivity fragmentActivity) {
        OptionDialog dialog = OptionDialog.create(ValueUtil.obtainYearList(fragmentActivity),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        yearButton.setText(ValueUtil.obtainYearList(fragmentActivity).get(which));
                    }

                });
        FragmentUtil.showDialog(fragmentActivity, dialog, null);
    }

    /**
     * Same as the year dialog, using obtainMonthList and monthButton.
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

    /**
     * The day list is built from the activity alone; the chosen year and month are not passed to
     * obtainDateList.
     */
    public void showDateOptionDialog(final FragmentActivity fragmentActivity) {
        OptionDialog dialog = OptionDialog.create(ValueUtil.obtainDateList(fragmentActivity),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dateButton.setText(ValueUtil.obtainDateList(fragmentActivity).get(which));
                    }

                });
        FragmentUtil.showDialog(fragmentActivity, dialog, null);
    }

}
