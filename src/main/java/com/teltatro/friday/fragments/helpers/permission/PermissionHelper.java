/*
 * Runs Android runtime-permission requests for a support Fragment and reports the outcome to a
 * single PermissionCallback. requestPermissions stores the callback and the request code. It then
 * reports success at once, either before API 23 or when every permission is already held, or it
 * asks the fragment to prompt the user. The user's answer reaches the helper only through
 * onRequestPermissionsResult, which checks the code against the stored one and reports granted
 * only if all results are granted. The callback and the code are shared fields, so a new request
 * replaces both before an earlier answer arrives.
 */
package com.teltatro.friday.fragments.helpers.permission;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

public class PermissionHelper {
    /**
     * Default code, used by requestPermissionsWithCallback and by reports sent before any
     * setRequestCode; results carrying a different code are ignored.
     */
    private int requestCode = 273;
    /**
     * Only one callback is kept; each requestPermissions call overwrites it, and the notify
     * methods do nothing while it is null.
     */
    private PermissionCallback callback;

    /**
     * Overridable hook around ContextCompat.checkSelfPermission, which returns PERMISSION_GRANTED
     * or PERMISSION_DENIED; hasAllPermissions calls it once per permission.
     */
    protected int checkPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission);
    }

    protected void notifyGranted() {
        if (callback != null) {
            callback.onPermissionGranted(requestCode);
        }
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    public void requestPermissions(int requestCode, Fragment fragment, PermissionCallback callback, String... permissions) {
        // Callback and code are stored first because every branch below, including the immediate
        // grant, reports through them.
        setCallback(callback);
        setRequestCode(requestCode);
            // Runtime permissions exist only from API 23, so older versions report granted without
            // prompting.
            if (isBelowMarshmallow(Build.VERSION.SDK_INT)) {
                notifyGranted();
            } else {
                if (hasAllPermissions(fragment.getActivity(), permissions)) {
                    notifyGranted();
                } else {
                    // The system delivers the answer to the fragment, so the callback fires only
                    // after that answer is passed into onRequestPermissionsResult.
                    requestPermissionsFromFragment(fragment, permissions);
                }
            }
    }

    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // A result for another request code is dropped without calling the callback.
        if (this.requestCode == requestCode) {
            if (verifyGrantResults(permissions, grantResults)) {
                notifyGranted();
            } else {
                notifyDenied();
            }
        }
    }

    public void requestPermissionsWithCallback(Fragment fragment, PermissionCallback callback, String... permissions) {
        // Reuses the stored code, which is 273 unless setRequestCode changed it.
        requestPermissions(requestCode, fragment, callback, permissions);
    }

    protected void requestPermissionsFromFragment(Fragment fragment, String... permissions) {
        fragment.requestPermissions(permissions, requestCode);
    }

    protected void setCallback(PermissionCallback callback) {
        this.callback = callback;
    }

    /**
     * True only if no permission reports PERMISSION_DENIED. An empty list yields true, and every
     * entry is checked even after a denial.
     */
    protected boolean hasAllPermissions(Context context, String... permissions) {
        boolean hasTotalPermissions = true;

        for (String permission: permissions) {
            if (checkPermission(context, permission) == PackageManager.PERMISSION_DENIED) {
                hasTotalPermissions = false;
            }
        }

        return hasTotalPermissions;
    }

    /**
     * Fails if either array is null or the lengths differ; otherwise it succeeds unless some entry
     * is PERMISSION_DENIED (-1). Two empty arrays therefore count as success, and {0, -1} gives
     * false.
     */
    protected boolean verifyGrantResults(String[] permissions, int[] grantResults) {
        boolean isSuccess = true;
        if (permissions != null && grantResults != null && permissions.length == grantResults.length) {
            for (int permissionResult: grantResults) {
                if (permissionResult == PackageManager.PERMISSION_DENIED) {
                    isSuccess = false;
                }
            }
        } else {
            isSuccess = false;
        }

        return isSuccess;
    }

    protected void notifyDenied() {
        if (callback != null) {
            callback.onPermissionDenied(requestCode);
        }
    }

    protected boolean isBelowMarshmallow(int sdkVersion) {
        // VERSION_CODES.M is 23, so SDK 22 returns true and SDK 23 returns false.
        if (sdkVersion < Build.VERSION_CODES.M) {
            return true;
        }

        return false;
    }
}
