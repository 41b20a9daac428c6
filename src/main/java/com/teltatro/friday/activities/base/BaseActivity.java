/*
 * Base for the app's activities. It creates a logger for the concrete subclass in onCreate and
 * pairs Facebook analytics activation with onResume and deactivation with onPause.
 */
package com.teltatro.friday.activities.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.teltatro.friday.fragments.helpers.analytics.FacebookAnalytics;
import com.teltatro.friday.utils.Logger;

public class BaseActivity extends FragmentActivity {
    protected Logger log;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getClass gives the runtime subclass, so log entries name the actual activity rather than
        // BaseActivity.
        log = Logger.forClass(getClass());
    }

    @Override
    protected void onPause() {
        super.onPause();
        FacebookAnalytics.deactivateApp(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        FacebookAnalytics.activateApp(this);
    }
}
