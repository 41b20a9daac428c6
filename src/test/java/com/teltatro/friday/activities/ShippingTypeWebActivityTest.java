/*
 * Opens the parcel-tracking screen from an intent that carries a logistics URL on the local
 * server, then checks the screen through its WebView shadow, its title and its bar buttons. The
 * first test checks that the loaded URL matches the intent, that the title is shown, that the cart
 * icon starts CartActivity, and that back finishes the screen. The second test calls the WebView's
 * own client with a timeout error, which raises the error dialog, then taps the dialog's two
 * actions. openTracking builds a fresh screen before every test, and the server starts only once
 * for the class.
 */
package com.teltatro.friday.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.teltatro.friday.LocalServer;
import com.teltatro.friday.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The parcel-tracking page an order's shipping info opens (ShippingTypeWebActivity,
 * ShippingTypeWebFragment; the order screens test the tap): its bar, and its error dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class ShippingTypeWebActivityTest {

    private ShippingTypeWebActivity tracking;
    private WebView page;

    /**
     * Runs once for the whole class, so every test shares one running server and only resets it in
     * openTracking.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        LocalServer.start();
    }

    @Before
    public void openTracking() throws Exception {
        LocalServer.reset();
        // the intent ShippingStatusView builds from the order's logistics URL
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShippingTypeWebActivity.class);
        // The URL goes in under CONTENT1. The first test expects exactly this string back from
        // getLastLoadedUrl, so a change here must also be made there.
        intent.putExtra("CONTENT1", System.getProperty("friday.server") + "/logistics?orderNo=O2017021400001");
        // setup() takes the activity through create, start and resume, so the fragment has already
        // asked the WebView to load the URL when the tests read it.
        tracking = Robolectric.buildActivity(ShippingTypeWebActivity.class, intent).setup().get();
        page = (WebView) tracking.findViewById(R.id.webView);
    }

    @Test
    public void trackingPageLoadsUnderItsTitleAndItsBarOpensTheCartOrCloses() throws Exception {
        assertEquals(System.getProperty("friday.server") + "/logistics?orderNo=O2017021400001",
                shadowOf(page).getLastLoadedUrl());
        assertEquals(tracking.getString(R.string.custom_text_shipping_web_title),
                ((TextView) tracking.findViewById(R.id.text_title_name)).getText().toString());

        tracking.findViewById(R.id.imgv_cart).performClick();
        // The intent comes off the queue of activities the shadow recorded as started, so the cart
        // tap must be the first start made in this test.
        Intent cart = shadowOf(tracking).getNextStartedActivity();
        assertEquals(CartActivity.class.getName(), cart.getComponent().getClassName());
        assertEquals("1", cart.getStringExtra("TYPE"));
        // isFinishing turning true shows that back called finish(); the screen is not destroyed in
        // this test.
        tracking.findViewById(R.id.imgv_back).performClick();
        assertTrue(tracking.isFinishing());
    }

    @Test
    public void trackingPageThatCannotLoadOffersRetryOrClose() throws Exception {
        // Robolectric's WebView never fetches a page, so a failed load is produced by calling the
        // screen's own WebViewClient directly with the timeout code and the page's URL.
        WebViewClient client = shadowOf(page).getWebViewClient();
        client.onReceivedError(page, WebViewClient.ERROR_TIMEOUT, "net::ERR_TIMED_OUT", shadowOf(page).getLastLoadedUrl());
        assertEquals(tracking.getString(R.string.custom_dialog_shipping_web_error_message),
                ((TextView) dialog().findViewById(R.id.text_dialog_common_message)).getText().toString());
        // The negative action only closes the dialog, so the screen must still be running. That is
        // what lets the second error raise a fresh dialog.
        dialog().findViewById(R.id.text_common_double_negative_action).performClick();
        assertFalse(tracking.isFinishing());

        // A second identical error must show the dialog again. dialog() looks it up anew by the
        // "DIALOG" tag instead of reusing the first one.
        client.onReceivedError(page, WebViewClient.ERROR_TIMEOUT, "net::ERR_TIMED_OUT", shadowOf(page).getLastLoadedUrl());
        dialog().findViewById(R.id.text_common_double_positive_action).performClick();
        assertTrue(tracking.isFinishing());
    }

    private View dialog() {
        // Idling the main looper runs the pending fragment transaction that adds the dialog;
        // without it findFragmentByTag can still return null.
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog's window decor view is the root of its layout, so findViewById on it reaches
        // the message and action views.
        return ((DialogFragment) tracking.getSupportFragmentManager().findFragmentByTag("DIALOG")).getDialog()
                .getWindow().getDecorView();
    }
}
