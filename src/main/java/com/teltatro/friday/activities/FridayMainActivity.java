/*
 * Acts as the full-screen landing page. On each resume it animates a loading image and checks the
 * network. When online, it posts a delayed runnable that forwards the launch intent to
 * HomeActivity and closes this page. When offline, it shows a non-cancelable confirm dialog that
 * opens the wireless settings or finishes the activity. onPause removes any pending launch, so
 * leaving the page before the delay ends does not open the home screen.
 */
package com.teltatro.friday.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.teltatro.friday.R;
import com.teltatro.friday.activities.base.BaseActivity;
import com.teltatro.friday.dialogs.base.ConfirmDialog;
import com.teltatro.friday.dialogs.base.DialogBuilder;
import com.teltatro.friday.dialogs.base.DialogListener;
import com.teltatro.friday.utils.NetworkUtil;

public class FridayMainActivity extends BaseActivity {

    private ImageView loadingImage;
    private DialogBuilder dialog;
    private final Handler launchHandler = new Handler();

    /**
     * Reuses the intent that started this activity, with its extras and data, and only changes the
     * target class. A fresh Intent is made only when none is available.
     */
    private Runnable homeLauncher = new Runnable() {

        private void launchHome() {
            Intent intent = getIntent();

            if (intent == null) {
                intent = new Intent();
            }

            intent.setClass(FridayMainActivity.this, HomeActivity.class);

            startActivity(intent);
            finish();
        }

        @Override
        public void run() {
            launchHome();

        }

    };

    private DialogListener networkDialogListener = new DialogListener() {

        // After the user returns from the settings screen, onResume runs again and checks the
        // connection once more.
        @Override
        public void onPositiveClick(Dialog dialog) {

            // Show settings menu
            startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
        }

        @Override
        public void onNegativeClick(Dialog dialog) {
            finish();

        }
    };

    /**
     * Creates a new ConfirmDialog on each call and overwrites the field; it does not show it.
     * onResume shows it right after.
     */
    private void showNetworkDialog() {
        dialog = new ConfirmDialog(this, getString(R.string.error_unknown_host), getString(R.string.custom_text_enable_networking_message),
                getString(R.string.action_ok), getString(R.string.action_cancel));

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fullscreen is set and requestWindowFeature runs before setContentView, as Android
        // requires for window features.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_landing_page);
        loadingImage = (ImageView) findViewById(R.id.imgv_loading);

    }

    @Override
    protected void onResume() {
        super.onResume();

        loadingImage.setVisibility(View.VISIBLE);
        loadingImage.setAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_alpha_in));

        if (NetworkUtil.isOnline(this)) {

            // Closes the offline dialog left from an earlier resume once the network is back.
            if (dialog != null) {
                dialog.dismiss();
            }
            // Waits 1500 ms so the loading animation can play before the home screen opens.
            launchHandler.postDelayed(homeLauncher, 1500);

        } else {
            showNetworkDialog();
            // With no cancel, the dialog can only close through its buttons: OK opens the settings
            // and Cancel finishes the activity.
            dialog.setCancelable(false).showFromListener(networkDialogListener);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // The launch is posted again on the next resume.
        launchHandler.removeCallbacks(homeLauncher);
    }
}
