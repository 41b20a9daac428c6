/*
 * Checks, under Robolectric, two ways a type 7 link behaves once the home screen follows it.
 * First, the link opens the page with the member's token and a hidden toolbar. Second, a load
 * error brings up a dialog that first offers a retry of the same URL and then a way back to the
 * home tab. Each test launches home through the FridayMainActivityTest helpers, turns a query
 * string into the intent home would start with follow, and builds the web activity from that
 * intent. The server starts once per class and is reset before each test, and home is closed after
 * each test.
 */
package com.teltatro.friday.activities;

import static com.teltatro.friday.activities.FridayMainActivityTest.closeHome;
import static com.teltatro.friday.activities.FridayMainActivityTest.launchHome;
import static com.teltatro.friday.fragments.helpers.common.DeepLinkHandlerTest.follow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.teltatro.friday.LocalServer;
import com.teltatro.friday.R;
import com.teltatro.friday.constants.Constants;
import com.teltatro.friday.fragments.HomeFragment2;
import com.teltatro.friday.fragments.HistoryFragment;
import com.teltatro.friday.utils.AppPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The special-offer page a push or launch link of type 7 opens full screen (FullScreenWebActivity,
 * UrlWebFragment), and its way back home when the page cannot be loaded.
 */
@RunWith(RobolectricTestRunner.class)
public class FullScreenWebActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Runs once for the whole class; the per-test reset below keeps tests from seeing each
        // other's server state.
        LocalServer.start();
    }

    @Before
    public void resetServer() throws Exception {
        LocalServer.reset();
    }

    @After
    public void leaveHome() {
        // Pairs with the launchHome call every test makes, so the next test launches its own home
        // screen.
        closeHome();
    }

    @Test
    public void specialOfferLinkOpensTheSpecialPageForTheMember() throws Exception {
        ActivityController<HomeActivity> home = launchHome();
        // Logging in before the web activity is built is what puts a stored token into the URL the
        // page loads, which is compared below.
        LocalServer.logIn(home.get(), "demo@friday.example", "demo1234");
        // setup() drives create, start and resume, so by the time get() returns the WebView has
        // been told which URL to load.
        FullScreenWebActivity web = Robolectric.buildActivity(FullScreenWebActivity.class, follow(home, "?type=7"))
                .setup().get();

        Uri page = Uri.parse(shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
        // Stripping the query leaves scheme, host and path, which must match the configured URL.
        // The parameters are then checked one by one, so their order in the URL does not matter.
        assertEquals(Constants.referralSpecialUrl, page.buildUpon().clearQuery().build().toString());
        assertEquals("Android", page.getQueryParameter("type"));
        assertEquals("0", page.getQueryParameter("viewType"));
        assertEquals(AppPreferences.getTeltatroToken(web), page.getQueryParameter("token"));
        // Full screen here means the toolbar layout is GONE, taking no space, not merely
        // INVISIBLE.
        assertEquals(View.GONE, web.findViewById(R.id.layout_toolbar).getVisibility());
    }

    @Test
    public void pageThatCannotLoadOffersARetryAndTheWayBackHome() throws Exception {
        ActivityController<HomeActivity> home = launchHome();
        // Precondition for the final check: a type 10 link starts no activity (follow gives null)
        // and moves home to HistoryFragment. So finding HomeFragment2 at the end proves the
        // back-home action switched tabs.
        assertTrue(follow(home, "?type=10") == null && page(home.get()) instanceof HistoryFragment);
        ActivityController<FullScreenWebActivity> controller = Robolectric.buildActivity(FullScreenWebActivity.class,
                follow(home, "?type=7")).setup();
        FullScreenWebActivity web = controller.get();
        WebView webView = (WebView) web.findViewById(R.id.webView);
        // Calling the activity's own client directly imitates a failed DNS lookup without any
        // network.
        WebViewClient client = shadowOf(webView).getWebViewClient();
        String page = shadowOf(webView).getLastLoadedUrl();

        client.onReceivedError(webView, WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_NAME_NOT_RESOLVED", page);
        assertEquals(web.getString(R.string.error_web_no_activity), message(web));
        // The negative action is the retry: the WebView reloads exactly the URL that failed, and
        // the activity stays open.
        button(web, R.id.text_common_double_negative_action).performClick();
        assertEquals(page, shadowOf(webView).getLastLoadedUrl());
        assertFalse(web.isFinishing());

        client.onReceivedError(webView, WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_NAME_NOT_RESOLVED", page);
        // On the second failure the positive action reads as the way back home, and tapping it
        // finishes the web activity.
        assertEquals(web.getString(R.string.action_back_home), ((TextView) button(web, R.id.text_common_double_positive_action)).getText().toString());
        button(web, R.id.text_common_double_positive_action).performClick();
        assertTrue(web.isFinishing());
        // back on the home screen, its home tab
        controller.pause().stop().destroy();
        // Pausing and resuming home imitates it returning to the foreground once the web activity
        // is destroyed; that is when it should show its home tab.
        home.pause().resume();
        assertTrue(page(home.get()) instanceof HomeFragment2);
    }

    private static String message(FullScreenWebActivity web) {
        // Goes through button() because that helper just finds any view by id inside the dialog
        // and idles the looper first.
        return ((TextView) button(web, R.id.text_dialog_common_message)).getText().toString();
    }

    private static View button(FullScreenWebActivity web, int id) {
        // Idling the main looper first lets the pending DialogFragment commit and its dialog
        // creation run. Without it, the fragment tagged "DIALOG" could still be missing and the
        // cast chain would fail with a NullPointerException.
        shadowOf(Looper.getMainLooper()).idle();
        return ((DialogFragment) web.getSupportFragmentManager().findFragmentByTag("DIALOG")).getDialog().findViewById(id);
    }

    private static Fragment page(HomeActivity home) {
        // Runs pending fragment transactions on home before the container is read, so the fragment
        // returned is the one the last navigation chose.
        shadowOf(Looper.getMainLooper()).idle();
        return home.getSupportFragmentManager().findFragmentById(R.id.layout_home_container);
    }
}
