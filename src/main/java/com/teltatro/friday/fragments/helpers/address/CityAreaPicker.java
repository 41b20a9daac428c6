/*
 * Lets the user fill two label views, one with a month and one with an entry from ValueUtil's
 * future-year list, through single-choice option dialogs. bindViews must run first, because it
 * reads each label as the TextView stored in the tag of its container. Each show method later
 * writes the chosen list entry into that label.
 */
package com.teltatro.friday.fragments.helpers.address;

import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teltatro.friday.dialogs.OptionListDialog;
import com.teltatro.friday.utils.UiUtils;
import com.teltatro.friday.utils.ValueUtil;

public class CityAreaPicker {

    private ViewGroup monthContainer;

    private TextView monthView;

    private ViewGroup yearContainer;

    private TextView yearView;

    /**
     * Clears both labels and drops the container references. The labels themselves stay bound, so
     * a later show call still writes into them.
     */
    public void reset() {
        this.monthView.setText("");
        this.yearView.setText("");
        this.monthContainer = null;
        this.yearContainer = null;
    }

    public void showMonthDialog(FragmentActivity fm) {
        OptionListDialog dialog = OptionListDialog.newInstance(ValueUtil.getMonthList(),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int selected) {
                        // The index picked in the dialog is looked up in a fresh call to
                        // getMonthList, the same source the dialog's options were built from.
                        monthView.setText(ValueUtil.getMonthList().get(selected));
                    }
                });

        UiUtils.showDialogFragment(fm, dialog, null);
    }

    public void bindViews(ViewGroup firstContainer, ViewGroup secondContainer) {
        this.monthContainer = firstContainer;
        this.yearContainer = secondContainer;
        monthView = (TextView) monthContainer.getTag();
        yearView = (TextView) yearContainer.getTag();
    }

    public void showYearDialog(FragmentActivity fm) {
        OptionListDialog dialog = OptionListDialog.newInstance(ValueUtil.getFutureYearList(),
            new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int selected) {
                    yearView.setText(ValueUtil.getFutureYearList().get(selected));
                }
            });

        UiUtils.showDialogFragment(fm, dialog, null);
    }
}
