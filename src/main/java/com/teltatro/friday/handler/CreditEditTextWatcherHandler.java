/*
 * Moves focus along four card number fields as each one fills up. setEditText stores the fields
 * and must be called before addCreditEditTextWatcherListener, which registers this single watcher
 * on all four.
 */
package com.teltatro.friday.handler;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.teltatro.friday.util.ViewUtil;

public class CreditEditTextWatcherHandler implements TextWatcher {

    private EditText firstEdit;
    private EditText secondEdit;
    private EditText thirdEdit;
    private EditText forthEdit;

    public void setEditText(EditText firstEdit, EditText secondEdit, EditText thirdEdit, EditText forthEdit) {
        this.firstEdit = firstEdit;
        this.secondEdit = secondEdit;
        this.thirdEdit = thirdEdit;
        this.forthEdit = forthEdit;
    }

    public void addCreditEditTextWatcherListener() {
        firstEdit.addTextChangedListener(this);
        secondEdit.addTextChangedListener(this);
        thirdEdit.addTextChangedListener(this);
        forthEdit.addTextChangedListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * The callback does not say which field changed, so the field is found by focus: once the
     * focused one holds 4 characters after trimming, focus jumps to the next. Example: typing the
     * fourth digit in secondEdit moves focus to thirdEdit, while forthEdit has no next field and
     * never moves.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (firstEdit.hasFocus() && ViewUtil.getTrimText(firstEdit).length() == 4) {
            firstEdit.clearFocus();
            secondEdit.requestFocus();
        } else if (secondEdit.hasFocus() && ViewUtil.getTrimText(secondEdit).length() == 4) {
            secondEdit.clearFocus();
            thirdEdit.requestFocus();
        } else if (thirdEdit.hasFocus() && ViewUtil.getTrimText(thirdEdit).length() == 4) {
            thirdEdit.clearFocus();
            forthEdit.requestFocus();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

}
