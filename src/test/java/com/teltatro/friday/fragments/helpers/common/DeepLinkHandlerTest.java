package com.teltatro.friday.fragments.helpers.common;

import static com.teltatro.friday.activities.FridayMainActivityTest.closeHome;
import static com.teltatro.friday.activities.FridayMainActivityTest.homeFor;
import static com.teltatro.friday.activities.FridayMainActivityTest.launchHome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.ImageView;

import com.facebook.AppLinkData;
import com.facebook.Settings;
import com.teltatro.friday.LocalServer;
import com.teltatro.friday.R;
import com.teltatro.friday.activities.BannerWebActivity;
import com.teltatro.friday.activities.CartActivity;
import com.teltatro.friday.activities.HomeActivity;
import com.teltatro.friday.activities.LoginActivity;
import com.teltatro.friday.activities.ProductListActivity;
import com.teltatro.friday.activities.SaleActivity;
import com.teltatro.friday.fragments.HistoryFragment;
import com.teltatro.friday.fragments.HomeFragment2;
import com.teltatro.friday.fragments.ServiceFragment;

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
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

/**
 * Deep links: a VIEW intent on the app's launch host and path (app_launch_host, app_launch_path)
 * reaches HomeActivity, whose DeepLinkHandler opens the screen of the link's "type" (0 to 13) with
 * its "param"; Facebook's deferred app link feeds the same handler.
 */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkHandlerTest {

    public static final String LINK = "friday://shop.example/applink";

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
    public void launchLinkOpensTheScreenOfItsTypeAndParam() throws Exception {
        // BROWSABLE is sent as a browser sends it; the resolve checks that the manifest filter
        // accepts such a link.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(LINK + "?type=1&param=S20170003"))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0);
        assertEquals(HomeActivity.class.getName(), target.activityInfo.name);

        // Targets the resolved activity so the controller builds HomeActivity with this very
        // intent.
        link.setClassName(RuntimeEnvironment.getApplication(), target.activityInfo.name);
        linkedScreensOpen(homeFor(link));
    }

    private static void linkedScreensOpen(ActivityController<HomeActivity> controller) throws Exception {
        HomeActivity home = controller.get();
        waitForHomeCart(home);
        Intent sale = shadowOf(home).getNextStartedActivity();
        assertEquals(SaleActivity.class.getName(), sale.getComponent().getClassName());
        assertEquals("S20170003", sale.getStringExtra("TEXT"));
        // handled once: coming back to the home screen does not open it again
        controller.pause().resume();
        assertNull(shadowOf(home).getNextStartedActivity());

        // Link type 5 opens the list as TYPE "3"; link type 3 opens it as TYPE "0".
        Intent list = follow(controller, "?type=5&param=501");
        assertEquals(ProductListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("3", list.getStringExtra("TYPE"));
        assertEquals("501", list.getStringExtra("CONTENT1"));
        String page = System.getProperty("friday.server") + "/item/S20170003";
        // The page URL is encoded so its own "://", "/" and "?" stay inside param. CONTENT1
        // carries it decoded.
        Intent web = follow(controller, "?type=13&param=" + Uri.encode(page));
        assertEquals(BannerWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(page, web.getStringExtra("CONTENT1"));
        // A longer path under the launch path is still accepted.
        assertEquals(CartActivity.class.getName(), follow(controller, "/cart?type=12").getComponent().getClassName());
        // Type 10 starts no screen; it switches the home container to the history page.
        assertNull(follow(controller, "?type=10"));
        assertTrue(page(home) instanceof HistoryFragment);
        // the codes past 13 that the push checks refuse still open their screens from a link
        assertEquals(LoginActivity.class.getName(), follow(controller, "?type=14").getComponent().getClassName());
        assertNull(follow(controller, "?type=15"));
        assertTrue(page(home) instanceof ServiceFragment);
    }

    @Test
    public void linkOnAnotherHostOrPathIsIgnored() throws Exception {
        ActivityController<HomeActivity> controller = launchHome();
        HomeActivity home = controller.get();
        waitForHomeCart(home);
        for (String wrong : new String[]{"friday://other.example/applink?type=1&param=S20170003",
                "friday://shop.example/promo?type=1&param=S20170003", "friday://shop.example?type=1&param=S20170003"}) {
            // These are another host, another path, and no path at all. None may open a screen or
            // leave the home page.
            controller.pause().newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(wrong))).resume();
            assertNull(wrong, shadowOf(home).getNextStartedActivity());
            assertTrue(page(home) instanceof HomeFragment2);
        }
    }

    @Test
    public void facebookDeferredAppLinkOpensItsScreenToo() throws Exception {
        List<Runnable> facebookTasks = new ArrayList<>();
        // The SDK executor is static: the previous one is kept and restored in finally, or later
        // tests would queue into this list.
        Executor sdkExecutor = Settings.getExecutor();
        // Queuing instead of running keeps the SDK from making its own deferred-link request.
        Settings.setExecutor(facebookTasks::add);
        try {
            HomeActivity home = launchHome().get();
            // Facebook answers the app's deferred-link request with the link the user clicked
            AppLinkData.CompletionHandler callback = null;
            for (Runnable task : facebookTasks) {
                // The completion handler is found by type among the queued task's fields. If none
                // is found, callback stays null and the call below fails the test.
                for (Field field : task.getClass().getDeclaredFields()) {
                    if (field.getType() == AppLinkData.CompletionHandler.class) {
                        field.setAccessible(true);
                        callback = (AppLinkData.CompletionHandler) field.get(task);
                    }
                }
            }
            callback.onDeferredAppLinkDataFetched(deferredLink(LINK + "?type=3&param=101"));

            Intent list = shadowOf(home).getNextStartedActivity();
            assertEquals(ProductListActivity.class.getName(), list.getComponent().getClassName());
            assertEquals("0", list.getStringExtra("TYPE"));
            assertEquals("101", list.getStringExtra("CONTENT1"));
        } finally {
            Settings.setExecutor(sdkExecutor);
        }
    }

    /**
     * Follows a launch link (app_launch_host/app_launch_path + pathAndQuery) while the home screen
     * runs (singleTask: Android hands it the intent); returns the screen it starts, if any.
     */
    public static Intent follow(ActivityController<HomeActivity> controller, String pathAndQuery) {
        // Pause, new intent, resume is the order a running singleTask activity goes through when a
        // link arrives.
        controller.pause().newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(LINK + pathAndQuery))).resume();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(controller.get()).getNextStartedActivity();
    }

    /**
     * Waits until the home page has its cart (the id it asks for on start, then its badge), as the
     * user sees it before going on: a page left before that answer would still get it
     * (CartIconFragment keeps its cart-id request on stop) and fail without its activity.
     */
    public static void waitForHomeCart(HomeActivity home) throws Exception {
        // The cart icon only becomes a BitmapDrawable once the badge is drawn from the server's
        // answer.
        LocalServer.waitFor(() -> ((ImageView) home.findViewById(R.id.imgv_cart)).getDrawable() instanceof BitmapDrawable);
    }

    private static Fragment page(HomeActivity home) {
        shadowOf(Looper.getMainLooper()).idle();
        return home.getSupportFragmentManager().findFragmentById(R.id.layout_home_container);
    }

    /** The AppLinkData the Facebook SDK makes from the "applink_args" of its deferred-link answer. */
    private static AppLinkData deferredLink(String targetUrl) throws Exception {
        // This has the shape the SDK's createFromJson reads; target_url becomes the link that is
        // handed on.
        JSONObject args = new JSONObject().put("version", "2")
                .put("bridge_args", new JSONObject().put("method", "applink"))
                .put("method_args", new JSONObject().put("ref", "ad").put("target_url", targetUrl));
        // createFromJson is not public, so it is reached through reflection.
        Method fromServer = AppLinkData.class.getDeclaredMethod("createFromJson", String.class);
        fromServer.setAccessible(true);
        return (AppLinkData) fromServer.invoke(null, args.toString());
    }
}
