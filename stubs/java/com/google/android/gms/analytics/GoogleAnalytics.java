// Stand-in for com.google.android.gms.analytics.GoogleAnalytics (play-services-analytics): not
// served; only the members the app calls. Trackers made here send nothing over the network.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {

    private static GoogleAnalytics instance;

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    /** The configuration resource (tracking id, session timeout...) is not read: nothing is sent. */
    public Tracker newTracker(int configResId) {
        return new Tracker();
    }
}
