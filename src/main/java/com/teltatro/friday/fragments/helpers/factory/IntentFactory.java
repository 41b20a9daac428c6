/*
 * Builds an Intent for a raw screen number. 2 yields a view intent for the given URI string, 4
 * yields a launch intent resolved through AppIntentUtils, and every other number yields null.
 */
package com.teltatro.friday.fragments.helpers.factory;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.teltatro.friday.utils.AppIntentUtils;

public class IntentFactory {

    public static Intent createIntent(Context context, int fragmentId, String data) {
        Intent intent= null;

        switch (fragmentId) {
            case 2: // Intent.ACTION_VIEW
            case 4:
                intent= buildIntent(context, fragmentId, data);
                break;

            default:
                break;
        }
        return intent;
    }

    private static Intent buildIntent(Context context, int fragmentId, String data) {
        Intent intent;

        if(fragmentId == 2) {
            intent= new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(data));

        } else {
            intent = AppIntentUtils.getLaunchIntent(context, data);
            // Falling back to a bare Intent keeps the flag call below from dereferencing null.
            if(intent == null) intent = new Intent();
        }

        // Android requires this flag to start an activity from a non-Activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

}
