/*
 * Preset listener dialog for SSL certification whose title, message and both action labels come
 * from fixed string resources; click handling, dismissal and the show-once guard are inherited
 * from ListenerDialog.
 */
package com.teltatro.friday.dialogs.presets;

import android.support.v4.app.FragmentActivity;

import com.teltatro.friday.R;
import com.teltatro.friday.dialogs.base.ListenerDialog;
import com.teltatro.friday.dialogs.base.DialogListener;

public class SslCertificationDialog extends ListenerDialog implements DialogListener
{
    public SslCertificationDialog(FragmentActivity activity)
    {
        super(activity,
                activity.getString(R.string.custom_dialog_text_ssl_certification_title),
                activity.getString(R.string.custom_dialog_text_ssl_certification_message),
                activity.getString(R.string.custom_dialog_ssl_certification_positive_action),
                activity.getString(R.string.custom_dialog_ssl_certification_negative_action));
    }
}
