/*
 * Common base for the dialog fragments. Subclasses call bindViews to find the shared title view,
 * message view and message scroll view, then fill them with setTitle and setMessage. onCreate
 * reads the title, message and an HTML flag from the arguments bundle. onViewCreated removes the
 * window title and background and registers a layout listener. After each layout pass, that
 * listener decides whether the message scroll view is enabled and, when the text fits, applies the
 * content gravity.
 */
package com.teltatro.friday.dialogs.base;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.ScrollView;
import android.widget.TextView;

import com.teltatro.friday.R;

public abstract class BaseDialogFragment extends DialogFragment {
    protected String title;
    protected String message;
    protected TextView titleView;
    protected TextView messageView;
    protected ScrollView messageScroll;
    /**
     * When true, setMessage renders the message with Html.fromHtml instead of as plain text; it is
     * read from the DIALOG_OPTION argument.
     */
    protected boolean html;
    /**
     * Applied to the message view only when its text fits without scrolling.
     */
    private int contentGravity = Gravity.CENTER;

    // enables scrolling only when the message has more lines than fit in the view
    final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            if ((messageView != null) && (messageScroll != null)) {
                int viewHeight = messageView.getMeasuredHeight();
                // Counts how many lines fit, using the text size in pixels and ignoring line
                // spacing. For example, a 600px view with 40px text gives 15, so a 20-line message
                // enables scrolling.
                int lm = (int) (viewHeight / messageView.getTextSize());
                if (messageView.getLineCount() > lm) {
                    messageScroll.setEnabled(true);
                } else {
                    messageScroll.setEnabled(false);
                    messageView.setGravity(contentGravity);
                }
            }
        }
    };

    protected void observeLayout(View view) {
        if (view == null)
            return;

        // The listener stays registered, so this check runs again on every later layout pass of
        // the view tree.
        view.getViewTreeObserver().addOnGlobalLayoutListener(this.layoutListener);
    }

    protected void setTitle(String title) {
        // Does nothing until bindViews has found the title view.
        if (titleView != null)
            titleView.setText(title);
    }

    public void setContentGravity(int gravity) {
        this.contentGravity = gravity;
    }

    protected void bindViews(View view) {
        if (view != null) {
            titleView = (TextView) view.findViewById(R.id.text_dialog_common_title);
            messageScroll = (ScrollView) view.findViewById(R.id.layout_dialog_common_message);
            messageView = (TextView) view.findViewById(R.id.text_dialog_common_message);
        }
    }

    protected void setMessage(String message) {
        if (this.messageView != null) {
            if (html) {
                this.messageView.setText(Html.fromHtml(message));
            } else {
                this.messageView.setText(message);
            }
        }
    }

    protected void applyWindowStyle() {
        Window window = getDialog().getWindow();
        // requestFeature only takes effect before the window's content is set, which is why this
        // runs from onViewCreated.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setGravity(Gravity.CENTER);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // A missing key yields false, so plain text is the default.
            html = getArguments().getBoolean("DIALOG_OPTION");
            title = getArguments().getString("DIALOG_TITLE");
            message = getArguments().getString("DIALOG_MESSAGE");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        applyWindowStyle();
        observeLayout(view);
    }
}
