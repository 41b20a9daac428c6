/*
 * Moves input focus along a chain of four text fields: once the first, second or third field holds
 * exactly four characters after trimming, focus passes to the next one. One watcher instance
 * serves all four fields, so bindFields must run before attachListeners. onTextChanged tells the
 * fields apart by comparing the changed text with each field's own Editable.
 */
package com.teltatro.friday.fragments.helpers.address;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.teltatro.friday.utils.UiUtils;

public class AutoAdvanceWatcher implements TextWatcher {

    private EditText firstField;

    private EditText secondField;

    private EditText thirdField;

    private EditText fourthField;

    /**
     * Registers this same instance on all four fields. The fields must already be set by
     * bindFields, or the first call here fails on a null field.
     */
    public void attachListeners() {
        firstField.addTextChangedListener(this);
        secondField.addTextChangedListener(this);
        thirdField.addTextChangedListener(this);
        fourthField.addTextChangedListener(this);
    }

    public void bindFields(EditText first, EditText second, EditText third, EditText fourth) {
        this.firstField = first;
        this.secondField = second;
        this.thirdField = third;
        this.fourthField = fourth;
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    /**
     * Every field shares this watcher, so each check only acts when the changed text belongs to
     * its own field.
     */
    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        // For example, typing the fourth character of "1234" in the first field makes the trimmed
        // length 4, so focus jumps to the second field; a fifth character gives length 5 and does
        // nothing. The fourth field has no such check, so focus stays there when it fills.
        if (charSequence == firstField.getText() && UiUtils.getTrimmedText(firstField).length() == 4) {
            firstField.clearFocus();
            secondField.requestFocus();
        }

        if (charSequence == secondField.getText() && UiUtils.getTrimmedText(secondField).length() == 4) {
            secondField.clearFocus();
            thirdField.requestFocus();
        }

        if (charSequence == thirdField.getText() && UiUtils.getTrimmedText(thirdField).length() == 4) {
            thirdField.clearFocus();
            fourthField.requestFocus();
        }
    }
}
