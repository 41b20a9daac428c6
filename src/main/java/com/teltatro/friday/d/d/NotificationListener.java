package com.teltatro.friday.d.d;

import com.onesignal.OneSignal;

/**
 * Marker type over the OneSignal f interface, adding no members of its own.
 */
public interface NotificationListener extends OneSignal.f {
}
