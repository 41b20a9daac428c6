/*
 * Drives the app's web screens under Robolectric by feeding links straight to the WebView's client
 * through shouldOverrideUrlLoading and reading back the intent each one started. A shop link must
 * be consumed (true) and start WebActionActivity with a web_action_type_tag and one extra carrying
 * the id taken from the URL. A tel: link starts a VIEW intent, and other pages return false so the
 * WebView loads them. A second test calls the JsBridge registered as fridayPoint the way a page
 * script would. A third checks that the sign-in page's JavaScript alerts become toasts and are
 * confirmed.
 */
package com.teltatro.friday.fragments.helpers.urlrouting;

import static com.teltatro.friday.activities.FridayMainActivityTest.closeHome;
import static com.teltatro.friday.activities.FridayMainActivityTest.launchHome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.JsResult;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.teltatro.friday.LocalServer;
import com.teltatro.friday.R;
import com.teltatro.friday.activities.HomeActivity;
import com.teltatro.friday.activities.LoginActivity;
import com.teltatro.friday.activities.ProductListActivity;
import com.teltatro.friday.fragments.HomeFragment2;
import com.teltatro.friday.services.TeltatroTokenService;
import com.teltatro.friday.services.gcm.GcmRegistrationService;
import com.teltatro.friday.utils.ValueUtil;
import com.teltatro.friday.activities.VideoShoppingWebActivity;
import com.teltatro.friday.activities.WebActionActivity;
import com.teltatro.friday.constants.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;



/**
 * In-page routing of the app's web screens: PageWebViewClient hands each link the page follows to
 * its UrlRouter (DeepLinkHandler, UrlMatcher, WebActionLauncher), which opens the app's own screen
 * for the shop's links (named with the shop's hosts, as its pages write them) and lets the WebView
 * load the rest.
 */
@RunWith(RobolectricTestRunner.class)
public class PageWebViewClientTest {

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
    public void shopLinksOpenTheAppsScreensAndOtherLinksLoadInThePage() throws Exception {
        HomeActivity home = launchHome().get();
        // The web screen is built on its own from the home screen's context; the home screen is
        // launched first because the shop's home page is routed back to HomeActivity below.
        VideoShoppingWebActivity web = Robolectric.buildActivity(VideoShoppingWebActivity.class,
                new Intent(home, VideoShoppingWebActivity.class)).setup().get();
        WebView page = (WebView) web.findViewById(R.id.webView);
        // The test uses the client the activity itself set on its WebView, so routing is checked
        // just as the page's navigation would trigger it.
        WebViewClient client = shadowOf(page).getWebViewClient();

        // the catalogue's sales, linked as the banner page writes them, open with their name and price
        assertSale(assertAction(web, client, page, "https://shop.example/item/S20170003", "1", "TEXT", "S20170003"),
                "Basic 純棉圓領T恤 男女款", "$390");
        assertSale(assertAction(web, client, page, "https://m.shop.example/index/salecenter?saleno=S20170005", "1", "TEXT", "S20170005"),
                "AquaSkin 玻尿酸保濕乳液 200ml", "$650");
        // Shop pages give type 3 with the shopid value in CONTENT1, on the desktop host and the
        // mobile host alike.
        assertAction(web, client, page, "https://shop.example/shopindex/index?shopid=101", "3", "CONTENT1", "101");
        assertAction(web, client, page, "https://m.shop.example/index/shopindex?shopid=104", "3", "CONTENT1", "104");
        // more parameters after the id still give that id
        assertAction(web, client, page, "https://shop.example/shopindex/index?shopid=101&from=app", "3", "CONTENT1", "101");
        assertAction(web, client, page, "https://m.shop.example/index/salecenter?saleno=S20170005&from=app", "1", "TEXT", "S20170005");
        // midindex links give type 4 with the midid value, except the mobile form with t=1, which
        // gives type 5 like an activity area: midid=10112&t=2 gives 4 and 10112, while
        // midid=502&t=1 gives 5 and 502.
        assertAction(web, client, page, "https://shop.example/midindex/index?midid=10111", "4", "CONTENT1", "10111");
        assertAction(web, client, page, "https://m.shop.example/index/midindex?shopid=101&midid=10112&t=2", "4", "CONTENT1", "10112");
        assertAction(web, client, page, "https://m.shop.example/index/midindex?shopid=101&midid=502&t=1", "5", "CONTENT1", "502");
        assertAction(web, client, page, "https://shop.example/midindex/activityarea?activityareaid=501", "5", "CONTENT1", "501");
        // The member site's coupon anchor opens type 6 with the fixed Constants.referralSpecialUrl
        // instead of the link itself, and it hides the web screen's menu.
        Intent marketing = assertAction(web, client, page, "https://member.example/#coupon", "6", "CONTENT1", Constants.referralSpecialUrl);
        assertTrue(marketing.getBooleanExtra("web_action_hide_menu_tag", false));
        // Collection, order, coupon and customer-service pages carry no id, so only their type and
        // a hide-menu flag of true are checked.
        assertAction(web, client, page, "https://shop.example/collection/index", "11", "web_action_hide_menu_tag", true);
        assertAction(web, client, page, "https://shop.example/order/index", "9", "web_action_hide_menu_tag", true);
        assertAction(web, client, page, "https://m.shop.example/coupon/", "8", "web_action_hide_menu_tag", true);
        assertAction(web, client, page, "https://m.shop.example/customservice/question", "15", "web_action_hide_menu_tag", true);

        // the shop's home page brings the app's home tab
        assertTrue(client.shouldOverrideUrlLoading(page, "https://m.shop.example/"));
        // The shop's home page is not a web action: it starts HomeActivity with GCM_TYPE "0", read
        // through the home activity's shadow.
        Intent toHome = shadowOf(home).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), toHome.getComponent().getClassName());
        assertEquals("0", toHome.getStringExtra("GCM_TYPE"));

        // other schemes go to the app that handles them; other pages load in the WebView
        assertTrue(client.shouldOverrideUrlLoading(page, "tel:0800000123"));
        // The tel: link goes to the system as ACTION_VIEW with the link unchanged as its data.
        Intent call = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, call.getAction());
        assertEquals("tel:0800000123", call.getDataString());
        // A page on the test server with the same /item/ path is not taken for a sale because only
        // the shop's hosts are routed, and the summer event page matches no route; both return
        // false and start nothing.
        assertFalse(client.shouldOverrideUrlLoading(page, System.getProperty("friday.server") + "/item/S20170001"));
        assertFalse(client.shouldOverrideUrlLoading(page, "https://shop.example/event/summer"));
        assertNull(shadowOf(web).getNextStartedActivity());
        // Lets any work still queued on the main looper run before the test ends and the home
        // screen is closed.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pageScriptsWorkTheAppThroughItsFridayBridge() throws Exception {
        // The controller is kept so that the home screen can be paused and resumed after sign-out,
        // to see which tab it comes back on.
        ActivityController<HomeActivity> homeScreen = launchHome();
        HomeActivity home = homeScreen.get();
        // The push registration the home screen started is taken off the queue here, so it is not
        // mistaken for the token service started later.
        assertEquals(GcmRegistrationService.class.getName(), shadowOf(home).getNextStartedService().getComponent().getClassName());
        home.findViewById(R.id.layout_account_menu_video_shopping).performClick();
        VideoShoppingWebActivity web = Robolectric.buildActivity(VideoShoppingWebActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        WebView page = (WebView) web.findViewById(R.id.webView);
        // This is the object the activity added to its WebView under the name fridayPoint, so the
        // calls below are the ones page scripts make.
        JsBridge bridge = (JsBridge) shadowOf(page).getJavascriptInterface("fridayPoint");

        // an action with a valid type and value opens its screen; a wrong value nothing
        bridge.nativeAction("3", "101");
        Intent list = shadowOf(home).getNextStartedActivity();
        assertEquals(ProductListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("101", list.getStringExtra("CONTENT1"));
        // "101" is a valid shop id and starts ProductListActivity with it in CONTENT1, while "3C"
        // is refused and starts nothing.
        bridge.nativeAction("3", "3C");
        assertNull(shadowOf(home).getNextStartedActivity());

        String server = System.getProperty("friday.server");
        // nativeChangePage loads the given URL into the same WebView instead of starting another
        // screen.
        bridge.nativeChangePage(server + "/appatm");
        assertEquals(server + "/appatm", shadowOf(page).getLastLoadedUrl());

        // the page signs the member in with the token of its own sign-in
        bridge.nativeReturnToken(LocalServer.ssoToken("amy@friday.example", "amy5678"));
        // The token service is started on the application context, so it is read from the
        // application's shadow; building and starting it by hand runs the sign-in, and the test
        // then waits until the web screen sees a signed-in member.
        Intent tokenLogin = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(TeltatroTokenService.class.getName(), tokenLogin.getComponent().getClassName());
        Robolectric.buildService(TeltatroTokenService.class, tokenLogin).create().startCommand(0, 1);
        LocalServer.waitFor(() -> ValueUtil.isLoggedIn(web));

        // and signs out, which brings the home screen back to its home tab
        bridge.nativeLogout();
        LocalServer.waitFor(() -> !ValueUtil.isLoggedIn(web));
        // Sign-out shows the logout toast; after nativeClose finishes the web screen, pausing and
        // resuming the home screen must leave HomeFragment2 in its container.
        assertEquals(web.getString(R.string.custom_text_test_logout_success), ShadowToast.getTextOfLatestToast());
        bridge.nativeClose();
        assertTrue(web.isFinishing());
        homeScreen.pause().resume();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.layout_home_container) instanceof HomeFragment2);
    }

    @Test
    public void alertsOfTheSignInPageShowAsToasts() throws Exception {
        HomeActivity home = launchHome().get();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent(home, LoginActivity.class))
                .setup().get();
        WebView page = (WebView) login.findViewById(R.id.webView);
        boolean[] confirmed = {false};
        // An alert from the SSO login page must be handled (true), shown as a toast and confirmed
        // through its JsResult, whose listener records the result in confirmed[0].
        assertTrue(shadowOf(page).getWebChromeClient().onJsAlert(page, Constants.ssoHost + "/mobile/login",
                "帳號或密碼錯誤", new JsResult(result -> confirmed[0] = result.getResult())));
        assertEquals("帳號或密碼錯誤", ShadowToast.getTextOfLatestToast());
        assertTrue(confirmed[0]);
    }

    private static void assertSale(Intent action, String name, String price) throws Exception {
        // Opens the sale screen from the routed intent and waits for the server's answer, since
        // the name stays empty until the sale is loaded; the price is read after the same wait.
        WebActionActivity sale = Robolectric.buildActivity(WebActionActivity.class, action).setup().get();
        TextView saleName = (TextView) sale.findViewById(R.id.text_sale_product_name);
        LocalServer.waitFor(() -> saleName.getText().length() > 0);
        assertEquals(name, saleName.getText().toString());
        assertEquals(price, ((TextView) sale.findViewById(R.id.text_real_sale_price)).getText().toString());
    }

    private static Intent assertAction(VideoShoppingWebActivity web, WebViewClient client, WebView page, String link,
                                       String type, String key, Object value) {
        // Each assertion carries the link as its message, so a failure names the route that broke;
        // the intent is returned for checks beyond type and one extra.
        assertTrue(link, client.shouldOverrideUrlLoading(page, link));
        Intent action = shadowOf(web).getNextStartedActivity();
        assertEquals(link, WebActionActivity.class.getName(), action.getComponent().getClassName());
        assertEquals(link, type, action.getStringExtra("web_action_type_tag"));
        // Reading through getExtras().get lets the same check cover string ids and the boolean
        // hide-menu flag.
        assertEquals(link, value, action.getExtras().get(key));
        return action;
    }
}
