/*
 * Fills three label views with a year, a month and a day, each chosen from a ValueUtil list shown
 * in an option dialog. bindViews must be called before any show method, because it pulls each
 * label out of its container's tag. Each dialog callback writes the chosen entry straight into its
 * own label, so every choice is made independently of the other two.
 */
package com.teltatro.friday.fragments.helpers.address;

import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teltatro.friday.dialogs.OptionListDialog;
import com.teltatro.friday.utils.UiUtils;
import com.teltatro.friday.utils.ValueUtil;

public class TripleAddressPicker {

    private ViewGroup yearContainer;

    private TextView yearView;

    private ViewGroup monthContainer;

    private TextView monthView;

    private ViewGroup dayContainer;

    private TextView dayView;


    public void showYearDialog(FragmentActivity fm) {
        OptionListDialog dialog = OptionListDialog.newInstance(ValueUtil.getYearList(),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int selected) {
                        // The selected index is resolved against a new call to getYearList, the
                        // same source the dialog's options came from.
                        yearView.setText(ValueUtil.getYearList().get(selected));
                    }
                });

        UiUtils.showDialogFragment(fm, dialog, null);
    }

    /**
     * Each container's tag must hold the TextView to fill; a tag of another type makes the cast
     * throw ClassCastException.
     */
    public void bindViews(ViewGroup yearContainer, ViewGroup monthContainer, ViewGroup dayContainer) {
        this.yearContainer = yearContainer;
        this.monthContainer = monthContainer;
        this.dayContainer = dayContainer;
        yearView = (TextView) yearContainer.getTag();
        monthView = (TextView) monthContainer.getTag();
        dayView = (TextView) dayContainer.getTag();
    }

    public void showMonthDialog(FragmentActivity fm) {
        OptionListDialog dialog = OptionListDialog.newInstance(ValueUtil.getMonthList(),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int selected) {
                        monthView.setText(ValueUtil.getMonthList().get(selected));
                    }
                });

        UiUtils.showDialogFragment(fm, dialog, null);
    }

    public void showDayDialog(FragmentActivity fm) {
        OptionListDialog dialog = OptionListDialog.newInstance(ValueUtil.getDayList(),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int selected) {
                        dayView.setText(ValueUtil.getDayList().get(selected));
                    }
                });

        UiUtils.showDialogFragment(fm, dialog, null);
    }
}
