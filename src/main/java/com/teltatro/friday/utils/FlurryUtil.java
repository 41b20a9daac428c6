/*
 * Wraps the Flurry analytics agent so that every call does nothing while
 * FridayApplication.skipSetup is set. initFlurry reads the API key from the app's manifest
 * metadata through getFlurryKey. It then builds the agent with logging, uncaught-exception capture
 * and a listener that only writes a debug line when a session starts. The two log methods forward
 * event ids, with optional string parameters, to FlurryAgent and echo them to the debug log.
 */
package com.teltatro.friday.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.flurry.android.FlurryAgent;
import com.flurry.android.FlurryAgentListener;
import com.teltatro.friday.activities.application.FridayApplication;

import java.util.Map;

public class FlurryUtil {

    private static Logger logger = Logger.forClass(FlurryUtil.class);

    private static FlurryAgentListener sessionListener = new FlurryAgentListener() {
        @Override
        public void onSessionStarted() {
            logger.debug("FlurryUtil::onSessionStarted");
        }
    };

    public static void initFlurry(Context context) {
        if (!FridayApplication.skipSetup) {
            String flurryKey = getFlurryKey(context);
            new FlurryAgent.Builder()
                    .withLogEnabled(true)
                    .withCaptureUncaughtExceptions(true)
                    .withListener(sessionListener)
                    .build(context, flurryKey);

            logger.debug("FlurryUtil::onCreateInitFlurry");
        }
    }

    public static void logEvent(String eventId) {
        if (!FridayApplication.skipSetup) {
            FlurryAgent.logEvent(eventId);
            logger.debug("FlurryUtil::logFlurryEvent - eventId: " + eventId);
        }
    }

    public static void logEventWithParams(String eventId, Map<String, String> params) {
        if (!FridayApplication.skipSetup) {
            String paramLog = "";
            // Builds a readable dump for the debug log only: for params {a=1, b=2} it gives "a=1,
            // b=2, " in the map's key order, trailing separator included. A null map throws here,
            // before anything is sent.
            for(Object k : params.keySet()) {
                paramLog += k + "=" + params.get(k) + ", ";
            }
            FlurryAgent.logEvent(eventId, params);
            logger.debug("FlurryUtil::logFlurryEvent - eventId: " + eventId + ", parameters: " + paramLog);
        }
    }

    private static String getFlurryKey(Context context) {
        String flurryKey = "";
        ApplicationInfo info;
        try {
            info = context.getPackageManager().
                    getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException ne) {
            logger.error("FlurryUtil::Get Flurry Key Exception >> " + ne.getMessage());
            // A failed package lookup yields the empty string rather than an exception.
            return flurryKey;
        }
        if (info != null && info.metaData != null) {
            // Bundle.getString returns null when the metadata has no flurry_key entry, so the
            // result can be null as well as empty.
            flurryKey = info.metaData.getString("flurry_key");
        }
        // only whether a key is present is logged, never the key itself
        logger.debug("FlurryUtil::Flurry Key >> " + (flurryKey == null || flurryKey.isEmpty() ? "none" : "set"));

        return flurryKey;
    }
}
