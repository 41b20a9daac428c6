// Stand-in for com.google.android.gms.analytics.Tracker (play-services-analytics): not served; only
// the members the app calls. Keeps the tracker-wide params like the real one; send() merges them
// with the hit and only logs the result (no network, nothing kept).
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class Tracker {

    private static final String TAG = "GAv4";

    private final Map<String, String> params = new HashMap<String, String>();

    Tracker() {
    }

    public void set(String key, String value) {
        params.put(key, value);
    }

    public void setAnonymizeIp(boolean anonymize) {
        set("&aip", anonymize ? "1" : "0");
    }

    public void setScreenName(String screenName) {
        set("&cd", screenName);
    }

    public void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<String, String>(this.params);
        if (params != null) {
            hit.putAll(params);
        }
        Log.d(TAG, "hit (not sent): " + hit);
    }
}
