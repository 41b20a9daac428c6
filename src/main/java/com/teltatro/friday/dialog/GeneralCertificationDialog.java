/*
 * Shows a plain, near full-width dialog from one shared instance. Like CommonDialog, it calls the
 * application's removeView when attached and createView when stopped.
 */
package com.teltatro.friday.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.teltatro.friday.R;
import com.teltatro.friday.activities.application.FridayApplication;
import com.teltatro.friday.util.ViewUtil;

/**
 * Single shared, non-cancelable dialog; cancelDialog() closes it.
 */
public class GeneralCertificationDialog extends DialogFragment {

    /**
     * One instance is created when the class loads and handed out every time, so only one can be
     * shown at once. An instance restored after recreation takes its place.
     */
    private static GeneralCertificationDialog dialog = new GeneralCertificationDialog();
    private FridayApplication application;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The application context must be a FridayApplication, or this cast throws
        // ClassCastException.
        application = (FridayApplication) activity.getApplicationContext();
        application.removeView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dialog = this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_general_certification, null);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        DisplayMetrics metrics = ViewUtil.getDisplayMetrics(getActivity());
        // Width is the screen width less 160 pixels; on a 1080-pixel screen the view is at least
        // 920 pixels wide.
        view.setMinimumWidth(metrics.widthPixels - 160);
        return view;
    }

    @Override
    public void onStop() {
        super.onStop();
        application.createView();
    }

    public static GeneralCertificationDialog createDialog(Context context) {
        // Call again only after the previous showing has closed, since the same instance is
        // returned each time.
        dialog.setCancelable(false);
        return dialog;
    }

    public static void cancelDialog() {
        // Works only while the shared instance is showing; before it is created or after it is
        // destroyed, getDialog returns null.
        dialog.getDialog().cancel();
    }

}
