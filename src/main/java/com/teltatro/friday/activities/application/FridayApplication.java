/*
 * Starts process-wide services and keeps shared state. onCreate stores the static context and
 * resources, builds both notification handlers, starts Flurry and OneSignal unless skipSetup is
 * set, and gets the GoogleAnalytics instance that getTracker later builds the tracker from. It
 * also owns a floating button overlay: createView and removeView add and remove a FloatWindowView
 * on the main thread, guarded by isDisplay, and a click on it opens a FloatWindowShowView menu. A
 * count kept under key 0 of itemNumber is shown on the button and changed through addMenuNumber
 * and clearMenuNumber.
 */
package com.teltatro.friday.activities.application;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.support.multidex.MultiDexApplication;
import android.util.SparseIntArray;
import android.view.View;
import android.view.WindowManager;

import com.android.volley.RequestQueue;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.teltatro.friday.R;
import com.teltatro.friday.activities.HomeActivity;
import com.teltatro.friday.activities.SearchActivity;
import com.teltatro.friday.activities.application.notification.NotificationHandler;
import com.teltatro.friday.activities.application.notification.NotificationOpenedHandler;
import com.teltatro.friday.activities.application.notification.NotificationReceivedHandler;
import com.teltatro.friday.fragments.helpers.analytics.impression.TrackerHelper;
import com.teltatro.friday.d.d.NotificationListener;
import com.teltatro.friday.floating.view.FloatWindowShowView;
import com.teltatro.friday.floating.view.FloatWindowView;
import com.teltatro.friday.utils.FlurryUtil;
import com.teltatro.friday.utils.RequestQueueManager;
import com.onesignal.OneSignal;
import com.onesignal.shortcutbadger.ShortcutBadger;

public class FridayApplication extends MultiDexApplication {

    /**
     * Menu icons, handed together with ACTIVITIES to each FloatWindowShowView; both arrays hold
     * six entries.
     */
    private static final int[] ITEM_DRAWABLES = { R.drawable.menu_teltatro,
            R.drawable.menu_favorite, R.drawable.menu_history,
            R.drawable.menu_member, R.drawable.menu_home, R.drawable.menu_search };

    // About, collection, history and member pages are HomeActivity's menu pages.
    private static final Class<?>[] ACTIVITIES = {
            HomeActivity.class, HomeActivity.class,
            HomeActivity.class, HomeActivity.class, 
            HomeActivity.class, SearchActivity.class };

    /**
     * Menu opened from the floating button; null until the first click, and null again after it is
     * dismissed or cleared by removeView.
     */
    private FloatWindowShowView floatWindowShowView;
    /**
     * Floating button; set by createView and cleared by the task that removeView posts.
     */
    private FloatWindowView floatWindowView;
    private WindowManager.LayoutParams windowParams;

    /**
     * True once the button has been added to the window manager. It is written only in tasks
     * posted to the main looper, but createView and removeView also read it on the calling thread.
     */
    private boolean isDisplay = false;
    /**
     * When false, createView does nothing; removeView does not check it.
     */
    private boolean runningTaskState = true;
    /**
     * Key 0 holds the count shown on the floating button; the same array is passed to each
     * FloatWindowShowView.
     */
    private SparseIntArray itemNumber;

    /**
     * When true at the time onCreate runs, Flurry and OneSignal setup are both skipped.
     */
    public static boolean skipSetup = false;
    /**
     * Never reassigned in this class, so the tracker is always built with IP anonymizing on.
     */
    private static boolean anonymizeIp = true;

    /**
     * Set in initFields, so it and the getters that read it return null until onCreate has run.
     */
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

    /**
     * Needs appContext, so it only works after onCreate has set it.
     */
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
     * Built lazily on the first call and reused afterwards; synchronized so concurrent first calls
     * build only one tracker. It needs analytics from initAnalytics, so a call before onCreate
     * finishes dereferences null. The "&cu" field sets the currency code to TWD.
     */
    public static synchronized Tracker getTracker() {
        if (tracker == null) {
            tracker = analytics.newTracker(R.xml.global_tracker);
            tracker.set("&cu", "TWD");
            tracker.setAnonymizeIp(anonymizeIp);
        }
        return tracker;
    }

    private void initAnalytics() {
        analytics = GoogleAnalytics.getInstance(this);
    }

    protected void initFields() {
        // appContext must be set before the two create methods run, because both handlers are
        // built with it.
        appContext = this;
        appResources = getResources();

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
        // Needs the handlers built in initFields, so onCreate calls it after that method.
        // ShortcutBadger then resets the launcher badge count to zero.
        if (!skipSetup) {
            OneSignal.startInit(this)
                     .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                     .setNotificationReceivedHandler(notificationReceivedHandler)
                     .setNotificationOpenedHandler(notificationOpenedHandler)
                     .init();
            ShortcutBadger.applyCount(appContext, 0);
        }
    }

    /**
     * Overridable factory, called from initFields after appContext is set.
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
        initFields();
        initReporting();
        initOneSignal();
        initAnalytics();
        // Both sizes wrap the content. The same object is used for every addView and is returned
        // as is by getWindowParams, so any change a caller makes to it applies to the next add.
        windowParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        
        itemNumber = new SparseIntArray();
    }

    /**
     * The first click builds the menu and wires a dismiss listener, which clears the field and
     * shows the button again. Later clicks reshow a menu that exists but is hidden. Every click
     * hides the button.
     */
    private View.OnClickListener floatViewClick = new View.OnClickListener() {

        @Override
        public void onClick(final View v) {
            if (floatWindowShowView == null) {
                floatWindowShowView = new FloatWindowShowView(
                        getApplicationContext(), ITEM_DRAWABLES, ACTIVITIES, itemNumber);
                floatWindowShowView
                        .setOnDismissListener(new FloatWindowShowView.OnDismissListener() {

                            @Override
                            public void dismiss() {
                                floatWindowShowView = null;
                                v.setVisibility(View.VISIBLE);
                            }
                        });
                floatWindowShowView.show();
            } else if (!floatWindowShowView.isShowing()) {
                floatWindowShowView.show();
            }
            v.setVisibility(View.GONE);
        }
    };

    public WindowManager.LayoutParams getWindowParams() {
        return this.windowParams;
    }

    /**
     * Delegates to FloatWindowView.resetInstance; floatWindowView and isDisplay are left as they
     * are.
     */
    public void resetInstance(){
        FloatWindowView.resetInstance();
    }
    
    public void removeView() {
        // The outer check avoids posting when nothing is shown, and the inner check drops a
        // duplicate task. For example, two calls made before the first task runs post two tasks:
        // the first removes the view and clears isDisplay, and the second returns early, so the
        // window manager removes the view once.
        if (isDisplay) {
            // 呼叫 API 並不一定會在主 Thread 中執行，為了解決主 Thread 還沒準備好問題
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {

                @Override
                public void run() {
                    if (!isDisplay) {
                        return;
                    }
                    WindowManager windowManager = (WindowManager) getApplicationContext()
                            .getSystemService(Context.WINDOW_SERVICE);
                    // An open menu is closed first, and the field is cleared either way so the
                    // next click builds a new menu.
                    if (floatWindowShowView != null) {
                        if (floatWindowShowView.isShowing()) {
                            FloatWindowShowView
                                    .closeFromApp(floatWindowShowView);
                        }
                        floatWindowShowView = null;
                    }
                    windowManager.removeView(floatWindowView);
                    floatWindowView = null;
                    isDisplay = false;
                }
            });
        }
    }

    public void createView() {
        // The view is fetched and set up on the calling thread; only addView is posted. Two calls
        // made before the task runs both pass this check and post twice, but the second task sees
        // isDisplay true and returns, so the view is added once.
        if (!isDisplay && runningTaskState) {
            
            floatWindowView = FloatWindowView.getInstance(FridayApplication.this);
            // Seeds the badge from the stored count; SparseIntArray.get returns 0 for a missing
            // key.
            floatWindowView.setNumber(itemNumber.get(0));
            floatWindowView.setOnClickListener(floatViewClick);
            
            // 呼叫 API 並不一定會在主 Thread 中執行，為了解決主 Thread 還沒準備好問題
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {

                @Override
                public void run() {
                    if (isDisplay) {
                        return;
                    }
                    WindowManager windowManager = (WindowManager) getApplicationContext()
                            .getSystemService(Context.WINDOW_SERVICE);
                    windowManager.addView(floatWindowView, windowParams);
                    isDisplay = true;
                }
            });
        }
    }
    
    public void addMenuNumber() {
        // Example: a stored count of 2 becomes 3, and the button shows 3 if it exists.
        setMenuNumber(itemNumber.get(0) + 1);
    }

    public void clearMenuNumber() {
        setMenuNumber(0);
    }
    
    private void setMenuNumber(int number) {
        // The count is stored even when no button exists, so a later createView shows it.
        itemNumber.put(0, number);
        if (floatWindowView != null) {
            floatWindowView.setNumber(number);
        }
    }

    public void setRunningTaskState(boolean latestState) {
        runningTaskState = latestState;
    }

    public boolean getRunningTaskState() {
        return runningTaskState;
    }
}

