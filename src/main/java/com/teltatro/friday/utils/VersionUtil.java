/*
 * Small platform helpers: one reads the app's versionName and returns an empty string if the
 * package lookup fails, and the other tests whether the device runs Honeycomb or later.
 */
package com.teltatro.friday.utils;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

public class VersionUtil {
    
    public static String getVersionName(android.support.v4.app.FragmentActivity activity) {
        String result = "";

        try {
            PackageInfo pi = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            result = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return result;
    }

    public static boolean isHoneycombOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }
}
