/*
 * Reads the launch host and path from the app's string resources into mutable statics when the
 * class first loads.
 */
package com.teltatro.friday.constants;

import com.teltatro.friday.R;
import com.teltatro.friday.activities.application.FridayApplication;

public class AppLaunchConfig {
    public static String launchHost = FridayApplication.getAppResources().getString(R.string.app_launch_host);
    public static String launchPath = FridayApplication.getAppResources().getString(R.string.app_launch_path);
}
