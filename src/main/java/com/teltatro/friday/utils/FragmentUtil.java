package com.teltatro.friday.utils;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.m;
import android.support.v4.app.q;
import android.support.v4.app.w;

public class FragmentUtil {

    public static void popBackStackNow(m activity) {
        activity.f().b();
    }

    public static void addFragment(m activity, int layoutId, Fragment fragment, Intent activityIntent) {
        q fragmentManager = activity.f();
        w fragmentTransaction = fragmentManager.a();

        if (activityIntent != null) {
            fragment.setArguments(activityIntent.getExtras());
        }
        fragmentTransaction.a(layoutId, fragment);
        // fade transition
        fragmentTransaction.a(4099);
        fragmentTransaction.b();
    }

    public static void replaceFragment(m activity, int layoutId, Fragment fragment, Intent activityIntent, boolean addToBackStack) {
        q fragmentManager = activity.f();
        w fragmentTransaction = fragmentManager.a();

        if (activityIntent != null) {
            fragment.setArguments(activityIntent.getExtras());
        }
        fragmentTransaction.b(layoutId, fragment);
        // fade transition
        fragmentTransaction.a(4099);
        if (addToBackStack) {
            fragmentTransaction.a((String) null);
        }
        fragmentTransaction.b();
    }

    public static boolean hasFragment(m activity, int layoutId) {
        return activity.f().a(layoutId) != null;
    }

    public static void removeFragment(m activity, int layoutId) {
        q fragmentManager = activity.f();
        w fragmentTransaction = fragmentManager.a();

        fragmentTransaction.b(fragmentManager.a(layoutId));
        fragmentTransaction.c(fragmentManager.a(layoutId));
        fragmentTransaction.b();
    }
}
