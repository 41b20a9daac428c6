/*
 * Drives push taps through the app's real opened handler without a push service. Reflection reads
 * the handler FridayApplication registered from OneSignal's static builder, builds an
 * OSNotificationOpenResult from a GCM-shaped JSONArray with OneSignal's private method, and calls
 * the handler with it. tap() then delivers the HomeActivity intent the handler started to the
 * running home. It returns the next screen home starts, or null when only the home container's
 * fragment changes, which page() reads. The tests cover each type code, values that must fall back
 * to the home tab, a start while the app is not running, and a received push that opens nothing.
 */
package com.teltatro.friday.activities.application.notification;

import static com.teltatro.friday.activities.FridayMainActivityTest.closeHome;
import static com.teltatro.friday.activities.FridayMainActivityTest.homeFor;
import static com.teltatro.friday.activities.FridayMainActivityTest.launchHome;
import static com.teltatro.friday.fragments.helpers.common.DeepLinkHandlerTest.waitForHomeCart;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.onesignal.OSNotification;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;
import com.teltatro.friday.LocalServer;
import com.teltatro.friday.R;
import com.teltatro.friday.activities.BannerWebActivity;
import com.teltatro.friday.activities.CartActivity;
import com.teltatro.friday.activities.FullScreenWebActivity;
import com.teltatro.friday.activities.HomeActivity;
import com.teltatro.friday.activities.LoginActivity;
import com.teltatro.friday.activities.ProductListActivity;
import com.teltatro.friday.activities.SaleActivity;
import com.teltatro.friday.activities.VideoShoppingWebActivity;
import com.teltatro.friday.constants.Constants;
import com.teltatro.friday.fragments.CollectionFragment;
import com.teltatro.friday.fragments.HistoryFragment;
import com.teltatro.friday.fragments.HomeFragment2;
import com.teltatro.friday.fragments.MyCouponFragment;
import com.teltatro.friday.fragments.OrderListFragment;
import com.teltatro.friday.fragments.WebMarketingActivityFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * A tapped push: OneSignal hands the opened notification to the handler the app registered
 * (NotificationOpenedHandler), which goes through NotificationController, HomeActivity's extras,
 * GcmActionIntents and MainController.handleGcm to the screen the push's type names. The push
 * service itself is not rebuilt: the test builds the open result from a GCM message with OneSignal's
 * own code and hands it to the handler as OneSignal does.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationOpenedHandlerTest {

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
    public void tappedPushOpensTheScreenItsTypeNames() throws Exception {
        ActivityController<HomeActivity> controller = launchHome();
        HomeActivity home = controller.get();
        waitForHomeCart(home);

        // Type "1" opens the sale whose number is the push's var, passed on as TEXT.
        Intent sale = tap(controller, "1", "S20170003");
        assertEquals(SaleActivity.class.getName(), sale.getComponent().getClassName());
        assertEquals("S20170003", sale.getStringExtra("TEXT"));
        // Types "3", "4" and "5" open ProductListActivity with list TYPE "0", "1" and "3", and var
        // passes through as CONTENT1; for example, type "4" with var "10111" gives TYPE "1" and
        // CONTENT1 "10111".
        assertList("0", "101", tap(controller, "3", "101"));
        assertList("1", "10111", tap(controller, "4", "10111"));
        assertList("3", "501", tap(controller, "5", "501"));
        String page = System.getProperty("friday.server") + "/item/S20170003";
        // Type "13" carries a full URL in var, and BannerWebActivity receives it unchanged as
        // CONTENT1.
        Intent web = tap(controller, "13", page);
        assertEquals(BannerWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(page, web.getStringExtra("CONTENT1"));
        // Types "7" and "12" ignore var: one opens the fixed referral URL, the other the cart with
        // TYPE "1".
        Intent special = tap(controller, "7", "");
        assertEquals(FullScreenWebActivity.class.getName(), special.getComponent().getClassName());
        assertEquals(Constants.referralSpecialUrl, special.getStringExtra("CONTENT1"));
        Intent cart = tap(controller, "12", "");
        assertEquals(CartActivity.class.getName(), cart.getComponent().getClassName());
        assertEquals("1", cart.getStringExtra("TYPE"));

        // pages of the home screen
        assertNull(tap(controller, "8", ""));
        assertTrue(page(home) instanceof MyCouponFragment);
        assertNull(tap(controller, "6", ""));
        assertTrue(page(home) instanceof WebMarketingActivityFragment);
        assertNull(tap(controller, "10", ""));
        assertTrue(page(home) instanceof HistoryFragment);
        // the home tab, opening the template group the push names once the groups are loaded
        Intent[] group = {tap(controller, "2", "2")};
        assertTrue(page(home) instanceof HomeFragment2);
        LocalServer.waitFor(() -> group[0] != null || (group[0] = shadowOf(home).getNextStartedActivity()) != null);
        assertEquals(VideoShoppingWebActivity.class.getName(), group[0].getComponent().getClassName());

        // member pages ask to log in first
        assertEquals(LoginActivity.class.getName(), tap(controller, "9", "").getComponent().getClassName());
        assertEquals(LoginActivity.class.getName(), tap(controller, "11", "").getComponent().getClassName());
        LocalServer.logIn(home, "demo@friday.example", "demo1234");
        assertNull(tap(controller, "9", ""));
        assertTrue(page(home) instanceof OrderListFragment);
        assertNull(tap(controller, "11", ""));
        assertTrue(page(home) instanceof CollectionFragment);
    }

    @Test
    public void pushWithAMissingOrWrongValueOpensTheHomeTab() throws Exception {
        ActivityController<HomeActivity> controller = launchHome();
        HomeActivity home = controller.get();
        waitForHomeCart(home);
        // a sale without its number, a shop that is no number, a URL that is no web page, a home tab
        // past 7, and codes outside 0 to 13
        for (String[] wrong : new String[][]{{"1", ""}, {"3", "shop"}, {"13", "shop.example"}, {"2", "8"}, {"14", ""}, {"x", "1"}}) {
            // Type "10" first moves home to HistoryFragment, so HomeFragment2 afterwards proves
            // that the wrong push itself sent home back to the home tab.
            assertNull(tap(controller, "10", ""));
            assertTrue(page(home) instanceof HistoryFragment);
            assertNull(tap(controller, wrong[0], wrong[1]));
            assertTrue(page(home) instanceof HomeFragment2);
        }
    }

    @Test
    public void tappedPushStartsTheAppWhenItIsNotRunning() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // No home screen was launched, so the handler's start is read from the application's
        // shadow.
        registeredHandler().notificationOpened(openResult("Sale starts", "1", "S20170005"));

        Intent start = shadowOf(app).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), start.getComponent().getClassName());
        // The flags must match exactly: new task plus clear task, with no other flag set.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, start.getFlags());
        // homeFor builds home from that start intent, and home opens the sale from its extras
        // without any further tap.
        Intent sale = shadowOf(homeFor(start).get()).getNextStartedActivity();
        assertEquals(SaleActivity.class.getName(), sale.getComponent().getClassName());
        assertEquals("S20170005", sale.getStringExtra("TEXT"));
    }

    @Test
    public void receivedPushOnlyLogsAndOpensNothing() throws Exception {
        ActivityController<HomeActivity> controller = launchHome();
        HomeActivity home = controller.get();
        waitForHomeCart(home);
        // The private receive path is called with the same message and flags that openResult
        // passes to the builder.
        Method received = OneSignal.class.getDeclaredMethod("handleNotificationReceived", JSONArray.class,
                boolean.class, boolean.class);
        received.setAccessible(true);
        received.invoke(null, gcmMessage("Sale starts", "1", "S20170005"), true, false);
        // Idles the main looper, so anything the receive path posted has run before the test
        // asserts that nothing opened.
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(shadowOf(home).getNextStartedActivity());
        assertTrue(page(home) instanceof HomeFragment2);
    }

    /**
     * Taps a push while the home screen runs: the handler starts HomeActivity with the push's extras,
     * which Android hands to the running (singleTask) screen; returns what that opens, if a screen.
     */
    private static Intent tap(ActivityController<HomeActivity> controller, String type, String var) throws Exception {
        HomeActivity home = controller.get();
        registeredHandler().notificationOpened(openResult("Friday news", type, var));
        // The handler always starts HomeActivity, even while home is running, with the push's data
        // in the intent.
        Intent toHome = shadowOf(home).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), toHome.getComponent().getClassName());
        // Pausing, delivering the intent, then resuming mirrors how Android hands a new intent to
        // a running singleTask screen; home handles the push's extras in this step.
        controller.pause().newIntent(toHome).resume();
        // Idles the main looper, so the fragment switch or the screen start that the push caused
        // has finished before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(home).getNextStartedActivity();
    }

    private static void assertList(String listType, String id, Intent list) {
        assertEquals(ProductListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals(listType, list.getStringExtra("TYPE"));
        assertEquals(id, list.getStringExtra("CONTENT1"));
    }

    private static Fragment page(HomeActivity home) {
        // Idles the main looper first, so a pending fragment transaction is committed before the
        // container is read.
        shadowOf(Looper.getMainLooper()).idle();
        return home.getSupportFragmentManager().findFragmentById(R.id.layout_home_container);
    }

    /** The GCM message OneSignal receives: the body in "alert", the push's data under "custom"."a". */
    private static JSONArray gcmMessage(String body, String type, String var) throws Exception {
        // The data object goes into "custom" as a JSON string, not as a nested object, inside a
        // single-message JSONArray.
        JSONObject custom = new JSONObject().put("i", "push-" + type)
                .put("a", new JSONObject().put("type", type).put("var", var));
        return new JSONArray().put(new JSONObject().put("alert", body).put("title", "Friday")
                .put("custom", custom.toString()));
    }

    /** The open result OneSignal 3.16.1 builds from the message for the opened handler. */
    private static OSNotificationOpenResult openResult(String body, String type, String var) throws Exception {
        Method build = OneSignal.class.getDeclaredMethod("generateOsNotificationOpenResult", JSONArray.class,
                boolean.class, boolean.class);
        build.setAccessible(true);
        // The builder is static, so it is invoked with a null receiver; the same message fields
        // reach the handler as in a real tap.
        return (OSNotificationOpenResult) build.invoke(null, gcmMessage(body, type, var), true, false);
    }

    /** The opened handler FridayApplication gave OneSignal at start. */
    private static OneSignal.NotificationOpenedHandler registeredHandler() throws Exception {
        // mInitBuilder is a static field filled when the application initialised OneSignal, and
        // the opened handler is read from inside it.
        Field builder = OneSignal.class.getDeclaredField("mInitBuilder");
        builder.setAccessible(true);
        Object init = builder.get(null);
        Field handler = init.getClass().getDeclaredField("mNotificationOpenedHandler");
        handler.setAccessible(true);
        return (OneSignal.NotificationOpenedHandler) handler.get(init);
    }
}
