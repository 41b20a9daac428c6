/*
 * Static UI helpers with no fields or shared state: each method acts only on the context, views,
 * settings or bitmap it is given. They cover toasts, expandable-list groups, screen size, WebView
 * setup and load-error dialogs, price and text formatting, checks and clearing across many fields,
 * scrolling, posting to the main thread, rounded-corner bitmaps and filling a container with
 * inflated rows. Methods that touch views should run on the UI thread, and runOnMainLooper is the
 * way to get there from elsewhere. The scroll helpers post to the calling thread's looper, so that
 * thread needs one.
 */
package com.teltatro.friday.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.teltatro.friday.R;

import java.util.List;

public class ViewUtil {

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    /**
     * The int overload takes a string resource id, not a number to print; both overloads use
     * LENGTH_LONG.
     */
    public static void showToast(Context context, int rid) {
        Toast.makeText(context, rid, Toast.LENGTH_LONG).show();
    }

    /**
     * Acts only when the group at position is expanded; then every other group index is collapsed.
     * Example: with four groups and group 2 open, groups 0, 1 and 3 are collapsed; if group 2 is
     * closed, nothing changes.
     */
    public static void setSingleExpansion(ExpandableListView exListView,
            BaseExpandableListAdapter exAdapter, int position) {

        for (int i = 0; i < exAdapter.getGroupCount(); i++) {
            if (position != i) { // 펼쳐진 Group
                                 // 제외한 그룹 접기
                if (exListView.isGroupExpanded(position)) {
                    exListView.collapseGroup(i);
                }
            }
        }
    }

    /**
     * Collapses each group and selects row 0 so the list returns to the top; with zero groups the
     * loop never runs and the selection is left as it was.
     */
    public static void restoreExpansion(ExpandableListView exListView,
            BaseExpandableListAdapter adapter) {
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            exListView.collapseGroup(i);
            exListView.setSelection(0);
        }
    }

    // 화면 가로, 세로 구하기
    public static DisplayMetrics getDisplayMetrics(Context context) {
        // Filled from the default display of the window service, so the sizes describe the screen
        // rather than any one view.
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(dm);
        return dm;
    }

    /**
     * JavaScript is on, while form-data saving, zoom and windows opened by script are off;
     * LOAD_NO_CACHE sends every load to the network instead of the cache, and UTF-8 applies when a
     * page declares no encoding.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public static void initWebSetting(WebSettings webSetting) {
        webSetting.setSaveFormData(false);
        webSetting.setJavaScriptEnabled(true);
        webSetting.setSupportZoom(false);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(false);
        webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSetting.setDefaultTextEncodingName("UTF-8");
    }

    /*
     * * 음수 또는 양수 무조건 달러로 가격세팅
     */
    public static void setPriceString(TextView view, int price) {
        // Delegates with signAble true, so any sign comes only from the number itself.
        setPriceString(view, price, true);
    }

    public static void setPriceString(TextView view, int price, boolean signAble) {

        // With signAble, 1234 gives "$1,234" and -1234 gives "$-1,234"; without it the minus goes
        // before the dollar, so 1234 gives "-$1,234". The grouping separator follows the default
        // locale.
        if (signAble) {
            view.setText(String.format("$%,d", price));
        } else {
            view.setText(String.format("-$%,d", price));
        }
    }

    /*
     * * 가격에 취소선 적용
     */
    public static void setStrikethrough(TextView view) {
        Paint paint = view.getPaint();
        // setFlags replaces the whole flag set and so clears anti-aliasing, which is why it is
        // turned back on next; the change is made on the view's own Paint, so it stays for later
        // text.
        paint.setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        paint.setAntiAlias(true);
    }

    /*
     * * 텍스트 string 적용
     */
    public static void setTextString(TextView textView, String content) {
        textView.setText(content);
    }

    // Bottom
    public static void setScrollDown(final ScrollView view) {

        // new Handler() binds to the calling thread's Looper and throws if there is none; posting
        // delays fullScroll until the current message finishes, when newly added content may
        // already be laid out.
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                view.fullScroll(View.FOCUS_DOWN);
            }
        });

    }

    // top
    public static void setScrolUp(final ScrollView view) {

        // Uses the same deferred posting as setScrollDown, but scrolls to the top edge.
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                view.fullScroll(View.FOCUS_UP);
            }
        });

    }

    /**
     * runnable 객체를 UI thread 에서 실행한다.
     * 
     * @param runnable
     */
    public static void runOnMainLooper(Runnable runnable) {
        // Always posts, even when already on the main thread, so the runnable runs after work
        // already queued rather than inline.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(runnable);
    }

    /**
     * 공백 제거한 text 문자열 리턴
     * 
     * @param textView
     * @return string
     */
    public static String getTrimText(TextView textView) {
        // trim strips leading and trailing characters at or below space, so "  ab " yields "ab".
        return textView.getText().toString().trim();
    }

    /**
     * 에디터 텍스트가 빈문자열(공백제외)으로 채워져 있는지 여부 검사
     * 
     * @param editText
     * @return boolean
     */
    public static boolean isEditTextFilled(EditText... editText) {
        // Returns false at the first field whose trimmed text is empty, so a field of only spaces
        // counts as unfilled; with no arguments the result is true.
        for (EditText text : editText) {
            if (TextUtils.isEmpty(getTrimText(text))) {
                return false;
            }
        }
        return true;
    }

    /**
     * 주어진 문자열들이 빈문자열이 아닌지 여부 검사
     * 
     * @param string
     * @return boolean
     */
    public static boolean isFilled(String... string) {
        // Unlike isEditTextFilled, the strings are not trimmed, so " " counts as filled while null
        // and "" do not; zero arguments yield true.
        for (String text : string) {
            if (TextUtils.isEmpty(text)) {
                return false;
            }
        }
        return true;
    }

    /**
     * EditText 여러개 비우기
     * 
     * @param editText
     */
    public static void clearEditText(EditText... editText) {
        // A null element in the array throws a NullPointerException before later fields are
        // cleared.
        for (EditText text : editText) {
            text.setText("");
        }
    }

    /**
     * TextView 여러개 비우기
     * 
     * @param textView
     */
    public static void clearText(TextView... textView) {
        for (TextView text : textView) {
            text.setText("");
        }
    }

    /**
     * Button 여러개 비우기
     * 
     * @param buttons
     */
    public static void clearButtonText(Button... buttons) {
        for (Button btn : buttons) {
            btn.setText("");
        }
    }

    /**
     * Bitmap 모서리를 둥글게 만들어 리턴
     * 
     * @param bitmap
     * @param roundPixels
     * @return roundCornerBitmap
     */
    public static Bitmap toRoundCorner(Bitmap bitmap, float roundPixels) {
        // A new ARGB_8888 bitmap the size of the input holds the result, so the area outside the
        // rounded shape can be transparent; the input bitmap is only read.
        Bitmap roundCornerBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(roundCornerBitmap);
        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF rectF = new RectF(rect);

        float roundPx = roundPixels;

        paint.setAntiAlias(true);
        // Clears to fully transparent and then paints an opaque rounded rectangle; its grey colour
        // matters only for its alpha.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xff424242);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        // SRC_IN keeps source pixels only where the destination already has alpha, so the image
        // shows inside the rounded rectangle and the corners stay transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);

        return roundCornerBitmap;
    }

    public static void toRoundCornerForImageView(Context context, ImageView imageView) {
        // Always decodes the same drawable resource, ignoring any image already on imageView, and
        // passes the bitmap width as the corner radius on both axes.
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.bg_account_user_for_test);

        imageView.setImageBitmap(toRoundCorner(bitmap, bitmap.getWidth()));
    }

    /**
     * request type 에 따라 뷰 생성
     * 
     * @param context
     * @param itemList
     * @param parentLayout
     * @param requestType
     */
    public static void addLayout(Context context, List<String> itemList, ViewGroup parentLayout, int requestType) {
        // ensure that I dynamically add the layout to the main layout every
        // time.
        parentLayout.removeAllViews();

        LayoutInflater li = LayoutInflater.from(context);
        View layoutHolder;
        TextView textHolder;

        // the first item is skipped (i = 1)
        switch (requestType) {
            // Only 0 and 1 are handled; any other requestType leaves parentLayout emptied with
            // nothing added.
            case 0:
                // A list of three strings adds two rows, for items 1 and 2; with one or zero items
                // nothing is added, so the parent stays empty and its visibility is left as it
                // was.
                for (int i = 1; i < itemList.size(); i++) {

                    // Inflated with no parent and then added explicitly; case 1 differs only in
                    // its layout and text view ids.
                    layoutHolder = li.inflate(R.layout.view_cart_gift_extension_text, null);
                    textHolder = (TextView) layoutHolder.findViewById(R.id.text_cart_gift_extension);
                    textHolder.setText(itemList.get(i));

                    parentLayout.setVisibility(View.VISIBLE);
                    parentLayout.addView(layoutHolder);
                }
                break;

            case 1:
                for (int i = 1; i < itemList.size(); i++) {

                    layoutHolder = li.inflate(R.layout.view_order_finish_extension_text, null);
                    textHolder = (TextView) layoutHolder.findViewById(R.id.text_content);
                    textHolder.setText(itemList.get(i));

                    parentLayout.setVisibility(View.VISIBLE);
                    parentLayout.addView(layoutHolder);
                }
                break;
        }
    }

    /**
     * The dialog is built on the activity itself, which must still be running for show to succeed.
     * description becomes the message; Retry reloads failingUrl into the same WebView, and Close
     * finishes the activity.
     */
    public static void onWebViewReceivedError(final Activity activity, final WebView view, int errorCode, String description, final String failingUrl) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
        alertDialog.setMessage(description);
        alertDialog.setPositiveButton(R.string.action_retry, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                view.loadUrl(failingUrl);
                dialog.dismiss();
            }
        });

        alertDialog.setNegativeButton(R.string.action_close, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                activity.finish();
                dialog.dismiss();
            }
        });

        alertDialog.create().show();
    }


}
