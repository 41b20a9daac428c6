/*
 * Receives the broadcast sent after the user picks a share target. It reads the chosen app's
 * component and the shared content from the intent extras, resolves the app's label and reports
 * the share to GA and Flurry.
 */
package com.teltatro.friday.fragments;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.teltatro.friday.fragments.helpers.analytics.flurry.FlurryUtil;
import com.teltatro.friday.utils.GAUtil;
import com.teltatro.friday.utils.Logger;

public class ShareTargetChosenReceiver extends BroadcastReceiver {
    /**
     * Key of the standard extra in which the Android chooser places the component the user
     * selected.
     */
    final String chosenComponentKey = "android.intent.extra.CHOSEN_COMPONENT";
	Logger logger = Logger.forClass(getClass());

    @Override
    public void onReceive(Context context, Intent intent) {
        // Both extras must be present; otherwise the broadcast is ignored and nothing is tracked.
        if (intent.hasExtra(chosenComponentKey) && intent.hasExtra("CONTENT1")) {
            ComponentName component = (ComponentName) intent.getExtras().get(chosenComponentKey);
            String content = intent.getExtras().getString("CONTENT1");
            String destination = null;
            if (component != null) {
                destination = component.getPackageName();
            }
            PackageManager pm = context.getPackageManager();
            String clickedAppName = null;
            // If the package cannot be resolved, clickedAppName stays null and both tracking calls
            // still run with a null app name.
            try {
                clickedAppName = (String) pm.getApplicationLabel(pm.getApplicationInfo(destination, PackageManager.GET_META_DATA));
            } catch (final PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            GAUtil.trackSaleShare(content, GAUtil.ShareResult.APP, clickedAppName);
            FlurryUtil.logViewedProductShare(clickedAppName, content);
        }
    }
}
