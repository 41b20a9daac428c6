/*
 * Checks that a web page's fridayPoint bridge signs the member in through TeltatroTokenService and
 * signs out again. The marketing page in the home screen's side menu supplies the bridge, and
 * nativeReturnToken starts the service. The test then runs that service itself and waits on the
 * stored auth. Started services are read from the application's shadow queue, so the ones the home
 * screen started are drained first.
 */
package com.teltatro.friday.services;

import static com.teltatro.friday.activities.FridayMainActivityTest.closeHome;
import static com.teltatro.friday.activities.FridayMainActivityTest.launchHome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.TextUtils;
import android.webkit.WebView;

import com.teltatro.friday.LocalServer;
import com.teltatro.friday.R;
import com.teltatro.friday.activities.HomeActivity;
import com.teltatro.friday.fragments.helpers.urlrouting.JsBridge;
import com.teltatro.friday.utils.AppPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;



@RunWith(RobolectricTestRunner.class)
public class TeltatroTokenServiceTest {

    @BeforeClass
    public static void startServer() throws Exception {
        LocalServer.start();
    }

    @Before
    public void resetServer() throws Exception {
        LocalServer.reset();
    }

    @After
    public void leaveHome() {
        closeHome();
    }

    @Test
    public void aWebPagesBridgeLogsInWithItsTokenThroughTheTokenServiceAndLogsOut() throws Exception {
        HomeActivity home = launchHome().get();
        // the side menu's marketing page, a web page with the app's fridayPoint bridge
        home.findViewById(R.id.layout_account_menu_marketing_activity).performClick();
        // Runs the menu's fragment transaction at once, so that the marketing page's WebView
        // exists when it is looked up.
        home.getSupportFragmentManager().executePendingTransactions();
        WebView web = (WebView) home.findViewById(R.id.webView);
        JsBridge bridge = (JsBridge) shadowOf(web).getJavascriptInterface("fridayPoint");
        // The loop body is empty because getNextStartedService removes each entry it returns;
        // afterwards the only service in the queue is whatever the bridge starts.
        while (shadowOf(home.getApplication()).getNextStartedService() != null) {
            // services the home screen started (push registration)
        }

        // the page's script: an empty token starts nothing, a signed-in member's token starts the service
        bridge.nativeReturnToken("");
        assertNull(shadowOf(home.getApplication()).getNextStartedService());
        String token = LocalServer.ssoToken("amy@friday.example", "amy5678");
        bridge.nativeReturnToken(token);
        Intent started = shadowOf(home.getApplication()).getNextStartedService();
        assertEquals(TeltatroTokenService.class.getName(), started.getComponent().getClassName());

        // Runs the started intent as an IntentService by hand; once the auth is non-empty, the
        // stored Teltatro token must equal the one the page sent.
        Robolectric.buildIntentService(TeltatroTokenService.class, started).create().startCommand(0, 1);
        LocalServer.waitFor(() -> !TextUtils.isEmpty(AppPreferences.getAuth(home)));
        assertEquals(token, AppPreferences.getTeltatroToken(home));

        // and the page's log out
        bridge.nativeLogout();
        // Logging out must clear the auth and show the logout-success toast.
        LocalServer.waitFor(() -> TextUtils.isEmpty(AppPreferences.getAuth(home)));
        assertEquals(home.getString(R.string.custom_text_test_logout_success), ShadowToast.getTextOfLatestToast());
    }
}
