/*
 * Runs common support-library fragment operations against an activity's FragmentManager.
 * addFragment and replaceFragment copy the launching intent's extras into the fragment as
 * arguments, apply a transition and commit, so their change takes effect later on the main thread.
 * popBackStackNow instead pops synchronously, and hasFragment reports whether a container
 * currently holds a fragment.
 */
package com.teltatro.friday.utils;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

public class FragmentUtil {

    /**
     * popBackStackImmediate runs any pending transactions and pops at once, returning only after
     * the fragment state has changed.
     */
    public static void popBackStackNow(FragmentActivity activity) {
        activity.getSupportFragmentManager().popBackStackImmediate();
    }

    public static void addFragment(FragmentActivity activity, int layoutId, Fragment fragment, Intent activityIntent) {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        // Arguments are attached before the transaction is committed. A null intent leaves the
        // fragment's existing arguments as they are, while an intent with no extras sets them to
        // null.
        if (activityIntent != null) {
            fragment.setArguments(activityIntent.getExtras());
        }
        // No back stack entry is recorded, so Back does not undo this add.
        fragmentTransaction.add(layoutId, fragment);
        // fade transition
        fragmentTransaction.setTransition(4099);
        fragmentTransaction.commit();
    }

    public static void replaceFragment(FragmentActivity activity, int layoutId, Fragment fragment, Intent activityIntent, boolean addToBackStack) {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        if (activityIntent != null) {
            fragment.setArguments(activityIntent.getExtras());
        }
        fragmentTransaction.replace(layoutId, fragment);
        // fade transition
        fragmentTransaction.setTransition(4099);
        // Only with addToBackStack does Back restore the previous fragment in the container; the
        // entry is unnamed.
        if (addToBackStack) {
            fragmentTransaction.addToBackStack((String) null);
        }
        fragmentTransaction.commit();
    }

    public static boolean hasFragment(FragmentActivity activity, int layoutId) {
        return activity.getSupportFragmentManager().findFragmentById(layoutId) != null;
    }

    public static void removeFragment(FragmentActivity activity, int layoutId) {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        fragmentTransaction.detach(fragmentManager.findFragmentById(layoutId));
        fragmentTransaction.attach(fragmentManager.findFragmentById(layoutId));
        fragmentTransaction.commit();
    }
}
