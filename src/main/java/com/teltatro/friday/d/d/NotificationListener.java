package com.teltatro.friday.d.d;

import com.onesignal.OneSignal;

/**
 * Marker type over the OneSignal NotificationReceivedHandler interface, adding no members of its own.
 */
public interface NotificationListener extends OneSignal.NotificationReceivedHandler {
}
