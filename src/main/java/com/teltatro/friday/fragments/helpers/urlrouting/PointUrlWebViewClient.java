/*
 * Sends most web links clicked in this WebView to PointActivity instead of loading them in place.
 * Only the "/app/pointMypoint" and "/app/pointExchangeLog" pages, and strings that are not web
 * URLs, go on to PageWebViewClient's deep-link handling.
 */
package com.teltatro.friday.fragments.helpers.urlrouting;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.util.Patterns;
import android.webkit.WebView;

import com.teltatro.friday.activities.PointActivity;

public class PointUrlWebViewClient extends PageWebViewClient {
    public PointUrlWebViewClient(FragmentActivity fragmentManager) {
        super(fragmentManager);
    }

    private boolean openPointPage(WebView view, String url) {
        boolean isPointUrl = false;
        if (Patterns.WEB_URL.matcher(url).matches()) {
            // Substring test: any URL containing either path stays here, whatever its host or
            // query. Any other web URL, for example ".../app/pointRule", opens PointActivity with
            // the URL in "CONTENT1".
            if (!url.contains("/app/pointMypoint") && !url.contains("/app/pointExchangeLog")) {
                Intent intent = new Intent(view.getContext(), PointActivity.class);
                intent.putExtra("CONTENT1", url);
                view.getContext().startActivity(intent);
                isPointUrl = true;
            }
        }

        return isPointUrl;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning true after starting PointActivity stops the WebView from loading the URL as
        // well.
        return openPointPage(view, url) || super.shouldOverrideUrlLoading(view, url);
    }
}
