package com.teltatro.friday.fragments.helpers.address;

import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teltatro.friday.dialogs.OptionListDialog;
import com.teltatro.friday.utils.UiUtils;
import com.teltatro.friday.utils.ValueUtil;

/**
 * Holds two text views taken from the container tags; bindViews must be called before any dialog
 * or reset.
 */
public class CityAreaPicker {

    private ViewGroup cityContainer;

    private TextView cityView;

    private ViewGroup areaContainer;

    private TextView areaView;

    /**
     * Clears the text and drops the container references but keeps the text views, so only
     * bindViews restores the containers.
     */
    public void reset() {
        this.cityView.setText("");
        this.areaView.setText("");
        this.cityContainer = null;
        this.areaContainer = null;
    }

    public void showCityDialog(FragmentActivity fm) {
        OptionListDialog dialog = OptionListDialog.newInstance(ValueUtil.getMonthList(),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int selected) {
                        // Reads the list again on click; the index is only valid if getMonthList
                        // returns the same order both times.
                        cityView.setText(ValueUtil.getMonthList().get(selected));
                    }
                });

        UiUtils.showDialogFragment(fm, dialog, null);
    }

    public void bindViews(ViewGroup firstContainer, ViewGroup secondContainer) {
        this.cityContainer = firstContainer;
        this.areaContainer = secondContainer;
        // Each container's tag must already hold its TextView, or the cast fails.
        cityView = (TextView) cityContainer.getTag();
        areaView = (TextView) areaContainer.getTag();
    }

    public void showAreaDialog(FragmentActivity fm) {
        OptionListDialog dialog = OptionListDialog.newInstance(ValueUtil.getFutureYearList(),
            new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int selected) {
                    areaView.setText(ValueUtil.getFutureYearList().get(selected));
                }
            });

        UiUtils.showDialogFragment(fm, dialog, null);
    }
}
