/*
 * Tests the point pages against the local server: the menu's point page inside the home screen,
 * PointActivity, and the "fridayPoint" bridge each registers on its WebView. The server is reset
 * before each test, and each test logs in on its own, since one of them needs the logged-out
 * state. The URL checks fix where the member token goes. It is joined with "?" or "&" depending on
 * whether a query is already there, and it is added only to point-site URLs. Activities the app
 * starts are replayed with Robolectric.buildActivity to follow a flow onto the next screen.
 */
package com.teltatro.friday.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.teltatro.friday.LocalServer;
import com.teltatro.friday.R;
import com.teltatro.friday.activities.FridayMainActivityTest;
import com.teltatro.friday.activities.HomeActivity;
import com.teltatro.friday.activities.PointActivity;
import com.teltatro.friday.activities.PointAlertActivity;
import com.teltatro.friday.activities.SaleActivity;
import com.teltatro.friday.beans.custombeans.GetToken;
import com.teltatro.friday.constants.Constants;
import com.teltatro.friday.fragments.helpers.common.MainController;
import com.teltatro.friday.fragments.helpers.factory.FragmentFactory;
import com.teltatro.friday.fragments.helpers.factory.FragmentName;
import com.teltatro.friday.fragments.helpers.urlrouting.JsBridge;
import com.teltatro.friday.services.TeltatroTokenService;
import com.teltatro.friday.utils.AppPreferences;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;



/**
 * Points: the menu's point page (PointFragment, PointUrlWebViewClient) and PointActivity with the
 * "fridayPoint" bridge. Robolectric's WebView loads nothing, so the test plays the page's part by
 * calling the app's own client and bridge objects.
 */
@RunWith(RobolectricTestRunner.class)
public class PointFragmentTest {

    /**
     * The application context set in the Before method; the intents and preference checks use it.
     */
    private Context context;

    @BeforeClass
    public static void startServer() throws Exception {
        LocalServer.start();
    }

    @Before
    public void resetServer() throws Exception {
        LocalServer.reset();
        context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void pointPageShowsTheMembersPointsAndOpensOtherPointLinksInPointActivity() throws Exception {
        // The returned GetToken supplies the member token that the loaded URLs are expected to
        // carry.
        GetToken token = LocalServer.logIn(context, "demo@friday.example", "demo1234");
        HomeActivity home = openPoints();
        assertEquals("Action menu option point", ((TextView) home.findViewById(R.id.text_title_name)).getText().toString());
        WebView web = (WebView) home.findViewById(R.id.webView);
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.startsWith(Constants.pointMyPointUrl + "?"));
        // Together with the "?" check, this expects the token as the last query parameter, after
        // at least one other.
        assertTrue(url, url.endsWith("&token=" + token.getTeltatroToken()));
        // Fetching the URL from the local server and finding the member's name shows the token
        // identified that member.
        assertTrue(LocalServer.fetch(url).contains("王小明 您好"));

        // The page's links: its own pages stay in place, other point pages open PointActivity.
        WebViewClient client = shadowOf(web).getWebViewClient();
        // false leaves the WebView to load the link itself; the null check confirms no activity
        // was started for it.
        assertFalse(client.shouldOverrideUrlLoading(web, Constants.pointExchangeLogUrl));
        assertNull(shadowOf(home).getNextStartedActivity());
        assertTrue(client.shouldOverrideUrlLoading(web, Constants.pointActivityUrl));
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(PointActivity.class.getName(), next.getComponent().getClassName());

        PointActivity point = Robolectric.buildActivity(PointActivity.class, next).setup().get();
        String pointUrl = shadowOf((WebView) point.findViewById(R.id.webView)).getLastLoadedUrl();
        // With no query on the URL, the token is joined with "?".
        assertEquals(Constants.pointActivityUrl + "?token=" + token.getTeltatroToken(), pointUrl);
        assertTrue(LocalServer.fetch(pointUrl).contains("點數活動"));
    }

    @Test
    public void pageBridgesOpenASaleChangePagesCloseAndLogOut() throws Exception {
        LocalServer.logIn(context, "demo@friday.example", "demo1234");
        HomeActivity home = openPoints();
        JsBridge pageBridge = (JsBridge) shadowOf((WebView) home.findViewById(R.id.webView))
                .getJavascriptInterface("fridayPoint");
        pageBridge.nativeAction("1", ""); // a sale action without a sale number is ignored
        // Idling the main looper lets any work the bridge call posted there run before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(home).getNextStartedActivity());
        pageBridge.nativeAction("1", "S20170003");
        shadowOf(Looper.getMainLooper()).idle();
        Intent sale = shadowOf(home).getNextStartedActivity();
        assertEquals(SaleActivity.class.getName(), sale.getComponent().getClassName());
        // The sale number reaches SaleActivity in the "TEXT" extra.
        assertEquals("S20170003", sale.getStringExtra("TEXT"));

        PointActivity point = Robolectric.buildActivity(PointActivity.class, pointIntent(Constants.pointActivityUrl))
                .setup().get();
        // Changing the page finishes this activity and starts a new PointActivity with the new URL
        // in "CONTENT1", as the checks below expect.
        pointBridge(point).nativeChangePage(Constants.pointExchangeLogUrl);
        assertTrue(point.isFinishing());
        Intent next = shadowOf(point).getNextStartedActivity();
        assertEquals(Constants.pointExchangeLogUrl, next.getStringExtra("CONTENT1"));

        PointActivity log = Robolectric.buildActivity(PointActivity.class, next).setup().get();
        pointBridge(log).nativeLogout();
        // Logout clears the stored auth asynchronously, so the test waits for it before checking
        // the toast.
        LocalServer.waitFor(() -> TextUtils.isEmpty(AppPreferences.getAuth(context)));
        assertEquals("Test logout success", ShadowToast.getTextOfLatestToast());
        pointBridge(log).nativeClose();
        assertTrue(log.isFinishing());
    }

    @Test
    public void loggedOutThePointIndexOpensWithoutTokenAndATokenFromThePageLogsTheMemberIn() throws Exception {
        // Nobody is logged in and the intent has no "CONTENT1" extra, so the index page is
        // expected to load without any token.
        Intent intent = new Intent(context, PointActivity.class);
        PointActivity point = Robolectric.buildActivity(PointActivity.class, intent).setup().get();
        assertEquals(Constants.pointIndexUrl, shadowOf((WebView) point.findViewById(R.id.webView)).getLastLoadedUrl());

        pointBridge(point).nativeReturnToken(LocalServer.ssoToken("amy@friday.example", "amy5678"));
        Intent service = shadowOf(point).getNextStartedService();
        assertEquals(TeltatroTokenService.class.getName(), service.getComponent().getClassName());
        // Robolectric does not run started services by itself, so the test runs the recorded
        // intent through the service; the wait ends once the service has stored the auth.
        Robolectric.buildIntentService(TeltatroTokenService.class, service).handleIntent();
        LocalServer.waitFor(() -> !TextUtils.isEmpty(AppPreferences.getAuth(context)));
    }

    @Test
    public void pointActivityAddsTheTokenOnlyForThePointSiteAndAfterAnExistingQuery() throws Exception {
        GetToken token = LocalServer.logIn(context, "demo@friday.example", "demo1234");
        // A URL outside the point site is loaded unchanged, with no token added.
        PointActivity shop = Robolectric.buildActivity(PointActivity.class,
                pointIntent("https://shop.example/item/S20170003")).setup().get();
        assertEquals("https://shop.example/item/S20170003",
                shadowOf((WebView) shop.findViewById(R.id.webView)).getLastLoadedUrl());

        PointActivity tab = Robolectric.buildActivity(PointActivity.class,
                pointIntent(Constants.pointActivityUrl + "?tab=1")).setup().get();
        // With an existing query, the token is appended with "&" after it.
        assertEquals(Constants.pointActivityUrl + "?tab=1&token=" + token.getTeltatroToken(),
                shadowOf((WebView) tab.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    /** Opens the point page as the side menu does (its entry is hidden in the menu). */
    private HomeActivity openPoints() {
        HomeActivity home = FridayMainActivityTest.launchHome().get();
        // The point page is opened through MainController with the fragment id for FRAG_WEB_POINT;
        // idling the main looper lets the fragment change take effect before the test reads its
        // views.
        MainController.getInstance().changeFragment(
                FragmentFactory.createFragment(FragmentName.FRAG_WEB_POINT.getFragmentId()));
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    private Intent pointIntent(String url) {
        Intent intent = new Intent(context, PointActivity.class);
        // "CONTENT1" carries the URL that PointActivity loads.
        intent.putExtra("CONTENT1", url);
        return intent;
    }

    private static PointAlertActivity.JsBridge pointBridge(PointActivity point) {
        // PointActivity registers a PointAlertActivity.JsBridge under the same "fridayPoint" name
        // that the home page uses for its JsBridge, so the cast differs between the two screens.
        return (PointAlertActivity.JsBridge) shadowOf((WebView) point.findViewById(R.id.webView))
                .getJavascriptInterface("fridayPoint");
    }

}
