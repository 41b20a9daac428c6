/*
 * Robolectric tests that open BannerWebActivity from a home-screen deep link of type 13, with
 * LocalServer serving the pages. The server is started once for the class and reset before each
 * test. Each test builds the web screen from the Intent that follow returns, then reads the URL
 * the WebView last loaded or drives the WebView's client directly. The sign-in test walks the
 * whole round trip: the page's link starts LoginActivity for a result, the member logs in on the
 * server, the result arrives while the screen is stopped, and the page reloads on resume.
 */
package com.teltatro.friday.activities;

import static com.teltatro.friday.activities.FridayMainActivityTest.closeHome;
import static com.teltatro.friday.activities.FridayMainActivityTest.launchHome;
import static com.teltatro.friday.fragments.helpers.common.DeepLinkHandlerTest.follow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.teltatro.friday.LocalServer;
import com.teltatro.friday.R;
import com.teltatro.friday.utils.AppPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;


/**
 * The web page a push or launch link of type 13 names (BannerWebActivity, BannerWebFragment): it
 * loads the page with the member's token, sends the page's sign-in link to the login screen and
 * comes back to the page it names, and closes with back.
 */
@RunWith(RobolectricTestRunner.class)
public class BannerWebActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        LocalServer.start();
    }

    @Before
    public void resetServer() throws Exception {
        LocalServer.reset();
    }

    /**
     * Every test opens the home screen through launchHome, so each one closes it here.
     */
    @After
    public void leaveHome() {
        closeHome();
    }

    @Test
    public void linkedPageLoadsWithTheMembersTokenAndBackClosesIt() throws Exception {
        ActivityController<HomeActivity> home = launchHome();
        // The member logs in before the link is followed, so a token is stored and the activity
        // has one to append to the page URL.
        LocalServer.logIn(home.get(), "demo@friday.example", "demo1234");
        String page = System.getProperty("friday.server") + "/item/S20170003";
        // follow gives the Intent the home screen would start for this link; the page URL is
        // encoded so its own ':' '/' and '?' are not read as parts of the link's query.
        Intent banner = follow(home, "?type=13&param=" + Uri.encode(page));

        BannerWebActivity web = Robolectric.buildActivity(BannerWebActivity.class, banner).setup().get();
        WebView webView = (WebView) web.findViewById(R.id.webView);
        // The expected value is built from whatever token is stored after setup, e.g.
        // ".../item/S20170003" becomes ".../item/S20170003?token=" plus that token.
        assertEquals(page + "?token=" + AppPreferences.getTeltatroToken(web), shadowOf(webView).getLastLoadedUrl());

        // The back key goes straight to onKeyDown, which is what must finish the screen here.
        web.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(web.isFinishing());
    }

    @Test
    public void backClosesThePageAfterTheScreenIsRecreated() throws Exception {
        // No member is logged in for this test; only the back behaviour after recreation is
        // checked.
        ActivityController<BannerWebActivity> controller = Robolectric.buildActivity(BannerWebActivity.class,
                follow(launchHome(), "?type=13&param=" + Uri.encode(System.getProperty("friday.server") + "/appspeciald"))).setup();
        // recreate destroys the activity and builds a new instance, so the back check runs against
        // the rebuilt one.
        controller.recreate();
        BannerWebActivity web = controller.get();
        web.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(web.isFinishing());
    }

    @Test
    public void aPageWithAnInvalidCertificateStaysUnloadedWhenTheUserGoesOn() throws Exception {
        BannerWebActivity web = Robolectric.buildActivity(BannerWebActivity.class,
                follow(launchHome(), "?type=13&param=" + Uri.encode(System.getProperty("friday.server") + "/appspeciald"))).setup().get();
        WebView webView = (WebView) web.findViewById(R.id.webView);
        final StringBuilder answer = new StringBuilder();
        // The handler records which of proceed or cancel the activity calls, so the test can see
        // its answer to the certificate error.
        SslErrorHandler handler = new SslErrorHandler() {
            @Override
            public void proceed() {
                answer.append("proceed");
            }

            @Override
            public void cancel() {
                answer.append("cancel");
            }
        };
        // The WebView's own client is called with the hand-made handler and a null error.
        shadowOf(webView).getWebViewClient().onReceivedSslError(webView, handler, null);
        // Idling the main looper lets the dialog fragment's transaction commit before it is looked
        // up by the "DIALOG" tag.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) web.getSupportFragmentManager().findFragmentByTag("DIALOG");
        dialog.getDialog().findViewById(R.id.text_common_double_positive_action).performClick();
        // Even after the positive button, the handler must have been cancelled and the screen must
        // stay open.
        assertEquals("cancel", answer.toString());
        assertFalse(web.isFinishing());
    }

    @Test
    public void signInLinkOnThePageOpensTheLoginScreenAndComesBackToTheLinkedPage() throws Exception {
        ActivityController<HomeActivity> home = launchHome();
        String server = System.getProperty("friday.server");
        ActivityController<BannerWebActivity> controller = Robolectric.buildActivity(BannerWebActivity.class,
                follow(home, "?type=13&param=" + Uri.encode(server + "/appspeciald"))).setup();
        BannerWebActivity web = controller.get();
        WebView webView = (WebView) web.findViewById(R.id.webView);
        // With no member logged in, the page loads with no token appended.
        assertEquals(server + "/appspeciald", shadowOf(webView).getLastLoadedUrl());

        // the page's sign-in link (written with the shop's sign-in host) names the page to come back to
        Matcher signIn = Pattern.compile("href=\"(https://sso\\.example/web/login[^\"]*)\"").matcher(LocalServer.fetch(server + "/appspeciald"));
        assertTrue(signIn.find());
        WebViewClient client = shadowOf(webView).getWebViewClient();
        String back = server + "/appspeciald";
        // True means the WebView does not load the sign-in link itself; the activity starts the
        // login screen for a result instead.
        assertTrue(client.shouldOverrideUrlLoading(webView, signIn.group(1)));
        ShadowActivity.IntentForResult login = shadowOf(web).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(3003, login.requestCode);
        assertEquals(back, login.intent.getStringExtra("CONTENT1"));

        // the login screen signs the member in and hands CONTENT1 back (tested with LoginActivity)
        controller.pause().stop();
        LocalServer.logIn(web, "demo@friday.example", "demo1234");
        // The result is delivered for the Intent that was started, so it is routed back under
        // request code 3003 with CONTENT1 holding the page to return to.
        shadowOf(web).receiveResult(login.intent, Activity.RESULT_OK, new Intent().putExtra("CONTENT1", back));
        // Restart and resume follow the result, which is the order Android uses when a screen
        // comes back to the front after a result.
        controller.restart().resume();
        // After the round trip the page named in CONTENT1 is loaded again, now with the new token.
        assertEquals(back + "?token=" + AppPreferences.getTeltatroToken(web), shadowOf(webView).getLastLoadedUrl());
        assertFalse(web.isFinishing());
    }

}
