/*
 * Static helpers for Android screens: reading display metrics, hiding the keyboard, showing
 * toasts, alert dialogs and dialog fragments, setting up a WebView, sizing and collapsing lists,
 * drawing a text badge over the cart icon, deferred scrolling and formatting prices. The methods
 * keep no state and work on the views and activities passed in. The only call between them is
 * setPrice, which delegates to setSignedPrice. The dialog and scroll helpers build UI objects or a
 * Handler, so they need a thread with a Looper, normally the main thread.
 */
package com.teltatro.friday.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.http.SslError;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.teltatro.friday.R;
import com.teltatro.friday.activities.application.FridayApplication;
import com.teltatro.friday.dialogs.base.DialogListener;
import com.teltatro.friday.dialogs.presets.SslCertificationDialog;

/**
 * Utility Class for UI manipulation.
 */
public class UiUtils {
    /**
     * Fills a fresh DisplayMetrics from the default display of the window service, so the caller
     * gets the pixel size and density of the whole screen rather than of any single view.
     */
    public static DisplayMetrics getDisplayMetrics(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }

    /**
     * The focused view's window token tells the input method which window's keyboard to close.
     * With no focused view the method does nothing, and any open keyboard stays up.
     */
    public static void hideSoftKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Retry reloads the given url into the same WebView. Close finishes the activity, so the user
     * leaves the screen instead of staying on a page that failed to load.
     */
    public static void showRetryDialog(final Activity activity, final WebView webView, int errorCode, String description, final String url) {
        new AlertDialog.Builder(activity)
                .setMessage(description)
                .setPositiveButton(R.string.action_retry, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        webView.loadUrl(url);
                        dialogInterface.dismiss();
                    }
                })
                .setNegativeButton(R.string.action_close, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        activity.finish();
                        dialogInterface.dismiss();
                    }
                })
                .create().show();
    }

    /**
     * The activity is cast to FragmentActivity for the dialog, so passing a plain Activity throws
     * ClassCastException. The negative choice cancels the pending SSL request and then finishes
     * the activity.
     */
    public static void showSslErrorDialog(final Activity activity, final WebView webView, final SslErrorHandler handler, SslError error) {
        SslCertificationDialog dialog = new SslCertificationDialog((FragmentActivity) activity);
        dialog.setListener(new DialogListener() {
            @Override
            public void onPositiveClick(Dialog dialog) {
                handler.cancel();
            }

            @Override
            public void onNegativeClick(Dialog dialog) {
                handler.cancel();
                activity.finish();
            }
        })
                .show();
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Any fragment already added under the tag "dialog" is removed in the same transaction that
     * show commits, so at most one fragment with that tag stays on screen. A null intent leaves
     * the fragment's arguments untouched; otherwise its extras replace them.
     */
    public static void showDialogFragment(FragmentActivity activity, DialogFragment dialogFragment, Intent intent) {
        FragmentManager fm = activity.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        if (intent != null) {
            dialogFragment.setArguments(intent.getExtras());
        }

        Fragment prev = fm.findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }

        dialogFragment.show(ft, "dialog");
    }

    /**
     * JavaScript is on but may not open windows on its own, and zoom and form saving are off.
     * LOAD_NO_CACHE makes every page load from the network.
     */
    public static void configureWebSettings(WebSettings webSettings) {
        webSettings.setSaveFormData(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(false);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setDefaultTextEncodingName("UTF-8");
    }

    /**
     * Each row is built through the adapter and measured unconstrained, and the row heights are
     * summed. One divider is added between each pair of rows: three 50px rows with 2px dividers
     * give 150 + 2 * 2 = 154. The layout params must be MarginLayoutParams, or the cast below
     * throws.
     */
    public static void setListViewHeightToContent(Adapter adapter, ListView listView) {
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View listItem = adapter.getView(i, null, listView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (adapter.getCount() - 1));
        ((ViewGroup.MarginLayoutParams) params).setMargins(10, 10, 10, 10);

        listView.setLayoutParams(params);
    }

    /**
     * Walks group indices from 0 to the adapter's group count minus one and moves the selection
     * back to the first row.
     */
    public static void collapseAllGroups(ExpandableListView listView, BaseExpandableListAdapter orderAdapter) {
        int count = orderAdapter.getGroupCount();
        for (int i = 0; i < count; i++) {
            listView.collapseGroup(i);
            listView.setSelection(0);
        }
    }

    /**
     * The group at groupPosition is skipped, and every other index is visited.
     */
    public static void collapseOtherGroups(ExpandableListView listView, BaseExpandableListAdapter orderAdapter, int groupPosition) {
        int count = orderAdapter.getGroupCount();
        for (int i = 0; i < count; i++) {
            if (groupPosition != i) {
                if (listView.isGroupExpanded(groupPosition)) {
                    listView.collapseGroup(i);
                }
            }
        }
    }

    /**
     * The cart drawable is copied onto a new bitmap of the same size and config. A black circle,
     * with a radius of a quarter of the width, is drawn in the top-right corner, and the text is
     * drawn inside it. For a 48x48 icon the centre is (36, 12), the radius is 12 and the text size
     * is 16. The icon is decoded again on each call, so a new badge is never drawn over an old
     * one.
     */
    public static void setBadgeImage(ImageView cartImage, String badgeText) {
        Bitmap cartBmp = BitmapFactory.decodeResource(FridayApplication.getAppResources(), R.drawable.ic_cart);
        Bitmap.Config bmpConfig = cartBmp.getConfig();
        float cartWidth = (float) cartBmp.getWidth();
        float cartHeight = (float) cartBmp.getHeight();
        float badgeRadius = cartWidth / 4;
        float badgeXPos = cartWidth - badgeRadius;
        float badgeYPos = badgeRadius;

        Bitmap bitmap = Bitmap.createBitmap((int) cartWidth, (int) cartHeight,
                bmpConfig);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(cartBmp, 0, 0, null);

        Paint mBackgroundColor = new Paint();
        mBackgroundColor.setAntiAlias(true);
        mBackgroundColor.setColor(Color.BLACK);
        canvas.drawCircle(badgeXPos, badgeYPos, badgeRadius,
                mBackgroundColor);

        // Text color
        Paint mTextColour = new Paint();
        mTextColour.setColor(Color.WHITE);
        mTextColour.setAntiAlias(true);
        mTextColour.setStyle(Paint.Style.FILL);
        mTextColour.setTextSize(cartWidth / 3);
        mTextColour.setTextAlign(Paint.Align.CENTER);

        Rect rect = new Rect();
        int length = badgeText.length();
        mTextColour.getTextBounds(badgeText, 0, length, rect);

        float textXPos = badgeXPos;
        // drawText positions text by its baseline, so moving down by half the text-bounds height
        // centres the glyphs vertically on the circle centre.
        float textYPos = badgeYPos + rect.height() / 2.0F;

        canvas.drawText(badgeText, textXPos, textYPos, mTextColour);

        cartImage.setImageBitmap(bitmap);
    }

    /**
     * Posting runs the scroll from the calling thread's message queue later, rather than
     * immediately inside the current call.
     */
    public static void scrollToBottom(final ScrollView scrollView) {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(ScrollView.FOCUS_DOWN);
            }
        });
    }

    public static void scrollToView(final ScrollView scrollView, final View view) {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                // getTop is measured from the view's parent, so the target lines up only when the
                // view is a direct child of the scroll view's content.
                scrollView.smoothScrollTo(0, view.getTop());
            }
        });
    }

    /**
     * setFlags replaces all of the paint's flags with strike-through alone, which is why
     * anti-aliasing is set again afterwards.
     */
    public static void setStrikeThrough(TextView textView) {
        Paint mPaint = textView.getPaint();
        mPaint.setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        mPaint.setAntiAlias(true);
    }

    public static void setPrice(TextView view, int price) {
        setSignedPrice(view, price, true);
    }

    /**
     * %,d inserts the locale's grouping separator. In an English locale, 1234567 becomes
     * "$1,234,567", or "-$1,234,567" when isPlusSign is false. A negative price keeps its own
     * minus after the dollar sign, so -5 with the plus sign gives "$-5".
     */
    public static void setSignedPrice(TextView view, int price, boolean isPlusSign){
        if (isPlusSign) {
            view.setText(String.format("$%,d", price));
        } else {
            view.setText(String.format("-$%,d", price));
        }
    }

    /**
     * Strips leading and trailing whitespace, so text made only of spaces comes back as an empty
     * string.
     */
    public static String getTrimmedText(TextView editText) {
        return editText.getText().toString().trim();
    }
}
