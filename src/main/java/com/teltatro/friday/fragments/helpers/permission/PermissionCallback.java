/*
 * Contract through which a permission request reports its outcome together with the request code
 * that started it.
 */
package com.teltatro.friday.fragments.helpers.permission;

public interface PermissionCallback {
    public void onPermissionDenied(int requestCode);
    public void onPermissionGranted(int requestCode);

}
