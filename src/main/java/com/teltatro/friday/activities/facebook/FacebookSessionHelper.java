/*
 * Builds Facebook SDK sessions and open requests for one activity. createOpenRequest attaches the
 * permission list from the array_fb_request_permission resource and the given status callback;
 * createSession returns a new Session for the same activity.
 */
package com.teltatro.friday.activities.facebook;

import android.support.v4.app.FragmentActivity;

import com.facebook.Session;
import com.teltatro.friday.R;
import com.teltatro.friday.exceptions.EmptyObjectException;

import java.util.Arrays;

public class FacebookSessionHelper {
    private FragmentActivity activity;

    public FacebookSessionHelper(FragmentActivity activity) {
        this.activity = activity;
    }

    public Session.OpenRequest createOpenRequest(Session.StatusCallback statusCallback) throws EmptyObjectException {
        Session.OpenRequest openRequest;
        String[] arrRequestPermission = activity.getResources().getStringArray(R.array.array_fb_request_permission);
        // A null callback is rejected with EmptyObjectException; the permission resource is read
        // before this check.
        if (statusCallback == null) {
            EmptyObjectException exception = new EmptyObjectException();
            throw exception;
        } else {
            openRequest = new Session.OpenRequest(activity);
            openRequest.setPermissions(Arrays.asList(arrRequestPermission));
            openRequest.setCallback(statusCallback);
        }

        return openRequest;
    }

    public Session createSession() {
        return new Session(activity);
    }

}
