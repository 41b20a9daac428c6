/*
 * Dialog fragment with a title, a message and up to two buttons, filled from the inherited title,
 * message, positiveAction and negativeAction fields. onCreateView binds the views, sets the text
 * and wires each button that has a label to onClick. onClick then routes by view id to the
 * listener's negative or positive method, passing this fragment's Dialog. Dismissal is left to the
 * listener.
 */
package com.teltatro.friday.dialogs;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teltatro.friday.R;
import com.teltatro.friday.dialogs.base.ActionDialogFragment;

public class DoubleButtonDialog extends ActionDialogFragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_common_double_button, null);
        // bindViews runs before setTitle and setMessage, which are given the fields inherited from
        // ActionDialogFragment.
        bindViews(view);
        TextView positiveButton = (TextView) view.findViewById(R.id.text_common_double_positive_action);
        TextView negativeButton = (TextView) view.findViewById(R.id.text_common_double_negative_action);

        setTitle(title);
        setMessage(message);

        // A null or empty label leaves that button with its layout-defined visibility and no click
        // listener, so it never reaches onClick.
        if (!TextUtils.isEmpty(positiveAction)) {
            positiveButton.setVisibility(View.VISIBLE);
            positiveButton.setText(positiveAction);
            positiveButton.setOnClickListener(this);
        }

        if (!TextUtils.isEmpty(negativeAction)) {
            negativeButton.setVisibility(View.VISIBLE);
            negativeButton.setText(negativeAction);
            negativeButton.setOnClickListener(this);
        }

        return view;
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.text_common_double_negative_action:
                // With no listener set, a click on either button does nothing, and the dialog
                // stays open.
                if (listener != null)
                    listener.onNegativeClick(getDialog());
                break;

            case R.id.text_common_double_positive_action:
                if (listener != null)
                    listener.onPositiveClick(getDialog());
                break;

            default:
                break;
        }
    }
}
