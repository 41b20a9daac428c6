/*
 * Dialog fragment with a title, a message and one button labelled with positiveAction. A click
 * goes to the listener's onPositiveClick with this fragment's Dialog; with no listener set, the
 * dialog simply dismisses.
 */
package com.teltatro.friday.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teltatro.friday.R;
import com.teltatro.friday.dialogs.base.ActionDialogFragment;

/**
 * 只有一个按钮的Dialog
 */
public class SingleButtonDialog extends ActionDialogFragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_common_single_button, null);
        bindViews(view);
        TextView actionButton = (TextView) view.findViewById(R.id.text_common_single_action);

        setTitle(title);
        setMessage(message);

        // The button is shown and wired even when positiveAction is empty, unlike
        // DoubleButtonDialog, which hides unlabelled buttons.
        actionButton.setVisibility(View.VISIBLE);
        actionButton.setText(positiveAction);
        actionButton.setOnClickListener(this);

        return view;
    }

    @Override
    public void onClick(View view) {

        // When a listener is present, it decides whether to dismiss; the fragment does not close
        // itself on that path.
        if (listener != null)
            listener.onPositiveClick(getDialog());
        else
            dismiss();
    }
}
