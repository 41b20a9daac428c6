package com.teltatro.friday.activities.application;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.support.multidex.MultiDexApplication;

import com.android.volley.RequestQueue;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.teltatro.friday.R;
import com.teltatro.friday.activities.application.notification.NotificationHandler;
import com.teltatro.friday.activities.application.notification.NotificationOpenedHandler;
import com.teltatro.friday.activities.application.notification.NotificationReceivedHandler;
import com.teltatro.friday.fragments.helpers.analytics.impression.TrackerHelper;
import com.teltatro.friday.d.d.NotificationListener;
import com.teltatro.friday.utils.FlurryUtil;
import com.teltatro.friday.utils.RequestQueueManager;
import com.onesignal.OneSignal;
import com.onesignal.shortcutbadger.ShortcutBadger;

/**
 * Application class: sets up static context and resources, reporting, OneSignal push handling and
 * the Google Analytics tracker.
 */
public class FridayApplication extends MultiDexApplication {

    /**
     * When true, Flurry and OneSignal setup are skipped; it must be set before onCreate runs.
     */
    public static boolean skipSetup = false;
    private static boolean anonymizeIp = true;

    @SuppressLint("StaticFieldLeak")
    protected static Context appContext;
    protected static Resources appResources;

    protected NotificationHandler notificationOpenedHandler;
    protected NotificationListener notificationReceivedHandler;

    public static Context getAppContext() {
        return appContext;
    }

    public static Resources getAppResources() {
        return appResources;
    }

    public static RequestQueue getRequestQueue() {
        return RequestQueueManager.getRequestQueue(getAppContext());
    }

    //Tracker
    private static Tracker tracker;
    private static GoogleAnalytics analytics;

    public static TrackerHelper getTrackerHelper() {
        return trackerHelper;
    }

    private static TrackerHelper trackerHelper;

    /**
     * Created lazily and synchronized so only one tracker is made. It needs initAnalytics to have
     * run, or analytics is null.
     */
    public static synchronized Tracker getTracker() {
        if (tracker == null) {
            tracker = analytics.newTracker(R.xml.global_tracker);
            // Sets the analytics currency parameter to TWD for every hit sent by this tracker.
            tracker.set("&cu", "TWD");
            tracker.setAnonymizeIp(anonymizeIp);
        }
        return tracker;
    }

    private void initAnalytics() {
        analytics = GoogleAnalytics.getInstance(this);
    }

    protected void initFields() {
        appContext = this;
        appResources = getResources();

        // Needs appContext set first, because both handler factories receive it.
        notificationOpenedHandler = createOpenedHandler();
        notificationReceivedHandler = createReceivedHandler();

        trackerHelper = TrackerHelper.getInstance();
    }

    protected void initReporting() {
        if (!skipSetup) {
            FlurryUtil.initFlurry(this);
        }
    }

    protected void initOneSignal() {
        if (!skipSetup) {
            OneSignal.startInit(this)
                     .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                     .setNotificationReceivedHandler(notificationReceivedHandler)
                     .setNotificationOpenedHandler(notificationOpenedHandler)
                     .init();
            // Passing a count of 0 clears the app icon badge on start.
            ShortcutBadger.applyCount(appContext, 0);
        }
    }

    /**
     * Protected factories, so subclasses can supply their own notification handlers.
     */
    protected NotificationHandler createOpenedHandler() {
        return new NotificationOpenedHandler(appContext);
    }

    protected NotificationListener createReceivedHandler() {
        return new NotificationReceivedHandler(appContext);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Order matters: initFields sets appContext, which initOneSignal and the handlers use.
        // Analytics is set up last, so getTracker must not be called before onCreate ends.
        initFields();
        initReporting();
        initOneSignal();
        initAnalytics();
    }
}
