package com.teltatro.friday.fragments.helpers.address;

import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teltatro.friday.dialogs.OptionListDialog;
import com.teltatro.friday.utils.UiUtils;
import com.teltatro.friday.utils.ValueUtil;

/**
 * Three views filled from year, month and day lists; bindViews must run before any show dialog
 * call.
 */
public class TripleAddressPicker {

    private ViewGroup firstContainer;

    private TextView firstView;

    private ViewGroup secondContainer;

    private TextView secondView;

    private ViewGroup thirdContainer;

    private TextView thirdView;


    public void showFirstDialog(FragmentActivity fm) {
        OptionListDialog dialog = OptionListDialog.newInstance(ValueUtil.getYearList(),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int selected) {
                        // The selected index is looked up in a fresh call to getYearList, so that
                        // list must keep a stable order.
                        firstView.setText(ValueUtil.getYearList().get(selected));
                    }
                });

        UiUtils.showDialogFragment(fm, dialog, null);
    }

    public void bindViews(ViewGroup firstContainer, ViewGroup secondContainer, ViewGroup thirdContainer) {
        this.firstContainer = firstContainer;
        this.secondContainer = secondContainer;
        this.thirdContainer = thirdContainer;
        // Each container's tag must hold its TextView, or the cast throws.
        firstView = (TextView) firstContainer.getTag();
        secondView = (TextView) secondContainer.getTag();
        thirdView = (TextView) thirdContainer.getTag();
    }

    public void showSecondDialog(FragmentActivity fm) {
        OptionListDialog dialog = OptionListDialog.newInstance(ValueUtil.getMonthList(),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int selected) {
                        secondView.setText(ValueUtil.getMonthList().get(selected));
                    }
                });

        UiUtils.showDialogFragment(fm, dialog, null);
    }

    public void showThirdDialog(FragmentActivity fm) {
        OptionListDialog dialog = OptionListDialog.newInstance(ValueUtil.getDayList(),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int selected) {
                        thirdView.setText(ValueUtil.getDayList().get(selected));
                    }
                });

        UiUtils.showDialogFragment(fm, dialog, null);
    }
}
