/*
 * Shows JavaScript alert() messages from a WebView page as toasts instead of dialogs.
 */
package com.teltatro.friday.fragments.helpers.urlrouting;

import android.content.Context;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.teltatro.friday.utils.UiUtils;

public class JsAlertChromeClient extends WebChromeClient {
    private Context context;

    public JsAlertChromeClient(Context context) {
        this.context = context;
    }

    /**
     * Confirming at once releases the page's script, which is blocked until the alert is closed.
     * Returning true stops the WebView from also showing its own dialog.
     */
    @Override
    public boolean onJsAlert(WebView view, String url, String message, final android.webkit.JsResult result) {
        UiUtils.showToast(context, message);
        result.confirm();

        return true;
    }
}
