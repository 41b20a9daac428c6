/*
 * Swaps an EditText's hint as its focus changes, keeping the hint text in the view's tag.
 */
package com.teltatro.friday.handler;

import android.view.View;
import android.widget.EditText;

public class EditTextFocusChangeHandler {

    private EditText editText;

    // Hint disappears while the field has focus.
    private View.OnFocusChangeListener onHintFocusChangeListener = new View.OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (!hasFocus) {
                ((EditText) v).setHint((String) v.getTag());
            } else {
                ((EditText) v).setHint("");
            }
        }

    };

    public void setEditTextTextChangedListener(EditText edit, String hint) {
        editText = edit;
        editText.setOnFocusChangeListener(onHintFocusChangeListener);
        // The shared listener reads this tag back and casts it to String. This method does not set
        // the hint itself, so the hint is only written when the field first loses focus.
        editText.setTag(hint);
    }

}
