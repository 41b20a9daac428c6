/*
 * Lets the user pick a gender from an option dialog and writes the chosen text onto the button
 * given to setButtons.
 */
package com.teltatro.friday.handler;

import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;
import android.widget.Button;

import com.teltatro.friday.dialog.OptionDialog;
import com.teltatro.friday.util.FragmentUtil;
import com.teltatro.friday.util.ValueUtil;

public class GenderHandler {

    private Button genderButton;

    public void setButtons(Button gender) {
        genderButton = gender;
    }

    public void remmoveButtons() {
        genderButton = null;
    }

    public void showGenderOptionDialog(final FragmentActivity fragmentActivity) {
        OptionDialog dialog = OptionDialog.create(ValueUtil.obtainGenderList(fragmentActivity),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Reads the label at index which from a newly built obtainGenderList and
                        // needs genderButton to still be set, so remmoveButtons must not run while
                        // the dialog is open.
                        genderButton.setText(ValueUtil.obtainGenderList(fragmentActivity).get(which));
                    }

                });
        FragmentUtil.showDialog(fragmentActivity, dialog, null);
    }

}
