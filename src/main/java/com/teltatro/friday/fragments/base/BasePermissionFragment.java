/*
 * Gates phone calls and camera use behind runtime permission requests, with every result routed
 * through one shared PermissionHelper. requestCallPhone stores the number in a field before asking
 * for CALL_PHONE, and the call callback later reads that field, so the stored number is the one
 * dialled or shown in the error. Results reach the helper only because onRequestPermissionsResult
 * forwards them, which lets it invoke whichever callback was registered with the request.
 */
package com.teltatro.friday.fragments.base;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.teltatro.friday.R;
import com.teltatro.friday.activities.QRCodeActivity;
import com.teltatro.friday.dialogs.base.ConfirmDialog2;
import com.teltatro.friday.fragments.helpers.permission.PermissionCallback;
import com.teltatro.friday.fragments.helpers.permission.PermissionHelper;
import com.teltatro.friday.utils.CallUtil;

public abstract class BasePermissionFragment extends CartIconFragment {

    protected PermissionHelper permissionHelper = new PermissionHelper();
    private String phoneNumber;

    /**
     * Reads phoneNumber when the result arrives, not when the request is made, so a second
     * requestCallPhone before the result replaces the number used.
     */
    private PermissionCallback callPermissionCallback = new PermissionCallback() {
        @Override
        public void onPermissionGranted(int requestCode) {
            // A false return from CallUtil.callOrDial means no call or dial happened, and the user
            // gets a dialog naming the number instead.
            if(!CallUtil.callOrDial(getActivity(), phoneNumber)) {
                showCallPermissionError();
            }
        }

        @Override
        public void onPermissionDenied(int requestCode) {
            Toast.makeText(getActivity(), getString(R.string.error_permission_denied_call_phone), Toast.LENGTH_SHORT).show();
        }
    };

    protected void requestCallPhone(String phoneNumber) {
        // A null or empty number is ignored: nothing is stored, no permission is requested and no
        // message is shown.
        if(!TextUtils.isEmpty(phoneNumber)) {
            this.phoneNumber = phoneNumber;
            permissionHelper.requestPermissionsWithCallback(this, callPermissionCallback, Manifest.permission.CALL_PHONE);
        }
    }

    protected PermissionCallback cameraPermissionCallback = new PermissionCallback() {
        @Override
        public void onPermissionGranted(int requestCode) {
            Intent intent = new Intent(getActivity(), QRCodeActivity.class);
            startActivity(intent);
        }

        @Override
        public void onPermissionDenied(int requestCode) {
            Toast.makeText(getActivity(), getString(R.string.error_permission_denied_camera), Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * The caller picks the callback; passing cameraPermissionCallback opens QRCodeActivity once
     * CAMERA is granted.
     */
    protected void requestCameraPermission(PermissionCallback callback) {
        permissionHelper.requestPermissionsWithCallback(this, callback, Manifest.permission.CAMERA);
    }

    private void showCallPermissionError() {
        // The stored number is inserted into the formatted error string.
        String message = getString(R.string.custom_dialog_text_error_message, phoneNumber);
        new ConfirmDialog2(getActivity(), getString(R.string.custom_dialog_text_service_title), message, getString(R.string.action_ok), getString(R.string.action_cancel))
                .setCancelable(true)
                .setType(3)
                .show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Runs after the superclass handling so the helper can match the request code and call the
        // granted or denied method of the registered callback.
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
