package com.teltatro.friday.activities.application.notification;

import com.onesignal.OneSignal;

/**
 * Marker type so callers depend on this package instead of the push library's
 * callback interface.
 */
public interface NotificationHandler extends OneSignal.NotificationOpenedHandler {
}
