/*
 * Preset confirm dialog with a fixed title, a message and positive label that the caller gives as
 * string resource ids, and a fixed retry label as the negative action.
 */
package com.teltatro.friday.dialogs.presets;

import android.support.v4.app.FragmentActivity;

import com.teltatro.friday.R;
import com.teltatro.friday.dialogs.base.ListenerDialog;

public class RetryDialog extends ListenerDialog {

    public RetryDialog(FragmentActivity activity, int message, int positiveAction) {
        super(activity, activity.getString(R.string.action_title),
                activity.getString(message), activity.getString(positiveAction),
                activity.getString(R.string.action_retry));
    }
}
