package com.teltatro.friday.utils;

import android.content.Context;

import com.teltatro.friday.beans.custombeans.GetUpdate;

/**
 * User-facing settings that come from the stored update info. Values are read from the
 * preferences on every call, so a newer update info is seen at once.
 */
public class UserSettings {

    private static UserSettings instance;

    private Context context;

    private UserSettings(Context context) {
        this.context = context;
    }

    /**
     * Synchronized so two threads on first use cannot each create an instance.
     */
    public static synchronized UserSettings getInstance(Context context) {
        if (instance == null) {
            // Only the application context is kept, so this long-lived instance holds no activity
            // past its lifetime.
            instance = new UserSettings(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * The donation unit ("love") of the stored update info. Without stored update info this
     * throws, as the other readers of AppPreferences.getUpdate do.
     */
    public GetUpdate.Love getDefaultDonation() {
        return AppPreferences.getUpdate(context).getLove();
    }
}
