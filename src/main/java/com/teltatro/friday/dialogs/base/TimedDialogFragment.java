/*
 * Dialog fragment that can close itself after a delay. When autoDismiss is set, showing it through
 * a transaction schedules a runnable on its handler; the runnable dismisses the dialog if it is
 * still showing. onDismiss removes the pending runnable.
 */
package com.teltatro.friday.dialogs.base;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

public abstract class TimedDialogFragment extends BaseDialogFragment {
    protected boolean autoDismiss;
    protected long timeoutMillis;
    final Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            Message msg = handler.obtainMessage();
            handler.dispatchMessage(msg);
        }
    };
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (getDialog().isShowing()) {
                dismiss();
            }
        }
    };

    @Override
    public int show(FragmentTransaction transaction, String tag) {
        if (autoDismiss)
            handler.postDelayed(dismissRunnable, timeoutMillis);
        return super.show(transaction, tag);
    }

    /**
     * Multiplies by a long, so 30 gives 30000 ms; zero or negative values leave the previous
     * timeout unchanged.
     */
    protected void setTimeout(int seconds) {
        if (seconds > 0)
            timeoutMillis = seconds * 1000L;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (autoDismiss)
            handler.removeCallbacks(dismissRunnable);
    }
}
