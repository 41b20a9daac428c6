/*
 * Timed dialog fragment that shows only a title and a message and is built through its nested
 * Builder, which sets the timeout and the auto-dismiss flag on one instance.
 */
package com.teltatro.friday.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.teltatro.friday.R;
import com.teltatro.friday.dialogs.base.TimedDialogFragment;

public class NoButtonDialog extends TimedDialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_common_no_button, null);
        bindViews(view);

        setTitle(title);
        setMessage(message);

        return view;
    }

    public static class Builder {

        NoButtonDialog dialog;

        public Builder() {
            dialog = new NoButtonDialog();
        }

        /**
         * Despite the name, this only passes its argument to setTimeout.
         */
        public Builder setStyle(int timeout) {
            dialog.setTimeout(timeout);
            return this;
        }

        /**
         * true sets autoDismiss and then a timeout of 3 through setStyle, replacing any earlier
         * setStyle value; false only clears autoDismiss and keeps the timeout. Order matters:
         * setCancelable(true).setStyle(5) ends with 5, while setStyle(5).setCancelable(true) ends
         * with 3.
         */
        public Builder setCancelable(boolean cancelable) {
            dialog.autoDismiss = cancelable;

            if (cancelable)
                setStyle(3);

            return this;
        }

        public NoButtonDialog build() {
            return dialog;
        }
    }
}
