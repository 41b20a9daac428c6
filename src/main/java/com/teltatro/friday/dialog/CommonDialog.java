/*
 * Shows a simple dialog whose title, message and two buttons appear only when their text is
 * non-empty. createCommonDialog passes the texts through fragment arguments, and onCreate reads
 * them back. onCreateView picks one of two message views by length and wires each shown button to
 * the optional DialogEventListener, then closes the dialog. The application's removeView is called
 * when the dialog attaches and its createView when it stops, so the two calls bracket each
 * showing.
 */
package com.teltatro.friday.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.teltatro.friday.R;
import com.teltatro.friday.activities.application.FridayApplication;

/**
 * Used to construct a general dialog UI.
 * User can add "message", "title" and button if they want to show them on the dialog.
 */
public class CommonDialog extends DialogFragment {

    /**
     * Filled from the arguments in onCreate; a null or empty value hides the matching view in
     * onCreateView.
     */
    protected String title;
    protected String message;
    protected String positive;
    protected String negative;
    private DialogEventListener eventListener;
    private FridayApplication application;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The application context is cast to FridayApplication, so the app must declare that class
        // as its application or this cast throws ClassCastException.
        application = (FridayApplication) activity.getApplicationContext();
        application.removeView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments all four texts stay null, and every text view and button ends up
        // hidden.
        if(getArguments() != null) {
            title = getArguments().getString("title");
            message = getArguments().getString("message");
            positive = getArguments().getString("positive");
            negative = getArguments().getString("negative");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_common, null);
        // The window title must be dropped before the dialog's content is set, which
        // DialogFragment does after this method returns.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        TextView titleText = (TextView) view.findViewById(R.id.text_id);
        TextView messageText = (TextView) view.findViewById(R.id.text_message);
        TextView shortMessageText = (TextView) view.findViewById(R.id.text_message_short);
        Button confirmButton = (Button) view.findViewById(R.id.button_confirm);
        Button cancelButton = (Button) view.findViewById(R.id.button_cancel);


        if(TextUtils.isEmpty(title)) {
            titleText.setVisibility(View.GONE);
        }
        else {
            titleText.setVisibility(View.VISIBLE);
            titleText.setText(title);
        }

        if(TextUtils.isEmpty(message)) {
            messageText.setVisibility(View.GONE);
            shortMessageText.setVisibility(View.GONE);
        }
        else if(message.length() > 17) {
            shortMessageText.setVisibility(View.GONE);
            messageText.setVisibility(View.VISIBLE);
            messageText.setText(message);
        }
        else {
            messageText.setVisibility(View.GONE);
            shortMessageText.setVisibility(View.VISIBLE);
            shortMessageText.setText(message);
        }

        if(TextUtils.isEmpty(positive)) {
            confirmButton.setVisibility(View.GONE);
        }
        else {
            confirmButton.setVisibility(View.VISIBLE);
            confirmButton.setText(positive);
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The listener is optional; the dialog closes whether or not one is set.
                    if(eventListener != null)
                        eventListener.onPositiveClick();

                    getDialog().cancel();
                }
            });

        }

        if(TextUtils.isEmpty(negative)) {
            cancelButton.setVisibility(View.GONE);
        }
        else {
            cancelButton.setVisibility(View.VISIBLE);
            cancelButton.setText(negative);
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if(eventListener != null) {
                        eventListener.onNegativeClick();
                        getDialog().cancel();
                    }

                   getDialog().cancel();
                }
            });
        }

        return view;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Matches the removeView call made in onAttach.
        application.createView();
    }

    public void setEventListener(DialogEventListener eventListener) {
        this.eventListener = eventListener;
    }

    public static CommonDialog createCommonDialog(Context context, String title, String message,
                                                  String positiveTitle, String negativeTitle,
                                                  DialogEventListener eventListener) {

        CommonDialog commonDialog = new CommonDialog();
        Bundle bundle = new Bundle();

        bundle.putString("title", title);
        bundle.putString("message", message);
        bundle.putString("positive", positiveTitle);
        bundle.putString("negative", negativeTitle);

        // Not cancelable, so back presses and outside taps don't close it; only a shown button
        // does, and with both button labels empty nothing in this class closes it.
        commonDialog.setCancelable(false);
        commonDialog.setArguments(bundle);
        commonDialog.setEventListener(eventListener);

        return commonDialog;
    }
}
