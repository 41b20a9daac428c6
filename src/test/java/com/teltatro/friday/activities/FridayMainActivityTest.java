package com.teltatro.friday.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teltatro.friday.LocalServer;
import com.teltatro.friday.R;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class FridayMainActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Started once per class; reset before every test so no state carries over.
        LocalServer.start();
    }

    @Before
    public void resetServer() throws Exception {
        LocalServer.reset();
    }

    /**
     * Static so launchHome, homeFor and closeHome, called statically from other test classes,
     * share the one controller to close.
     */
    private static ActivityController<HomeActivity> openHome;

    /** Starts the app from its launcher as a user does and returns the home screen it opens. */
    public static ActivityController<HomeActivity> launchHome() {
        // Robolectric starts nothing by itself: the landing screen is built here and the home
        // screen it asks for is built from its intent below.
        FridayMainActivity landing = Robolectric.buildActivity(FridayMainActivity.class).setup().get();
        // Two seconds of main-looper time lets the landing screen's delayed start of the home
        // screen run.
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        Intent next = shadowOf(landing).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(landing.isFinishing());
        // Records the controller in openHome, so closeHome can close it.
        homeFor(next);
        // the home tab asks for a cart id that is answered even after the tab is left: let it arrive
        LocalServer.settle();
        return openHome;
    }

    /** Opens the home screen for an intent (launcher, push, link); closeHome closes it. */
    public static ActivityController<HomeActivity> homeFor(Intent intent) {
        // The assignment is what lets closeHome find this screen; building a home screen any other
        // way leaves it unclosed.
        return openHome = Robolectric.buildActivity(HomeActivity.class, intent).setup();
    }

    /**
     * Closes the home screen launchHome or homeFor opened, as leaving the app does (call it in @After):
     * HomeActivity.onDestroy clears the callbacks and observers the app keeps in static helpers.
     * Cart-id requests are not cancelled when a screen stops (CartIconFragment), so every request
     * of the test is let land first, while its screens are there, rather than in a later test.
     */
    public static void closeHome() {
        // only a home screen of the running test (each test has its own application)
        if (openHome != null && openHome.get().getApplication() == RuntimeEnvironment.getApplication()) {
            LocalServer.settle();
            openHome.close();
        }
        openHome = null;
    }

    @After
    public void leaveHome() {
        closeHome();
    }

    @Test
    public void launcherOpensHomeWithBannersTemplateGroupsAndProductsFromTheServer() throws Exception {
        final HomeActivity home = launchHome().get();
        final ViewPager banners = (ViewPager) home.findViewById(R.id.pager_banner);
        final RecyclerView products = (RecyclerView) home.findViewById(R.id.recyclerview_product);
        final RecyclerView groups = (RecyclerView) home.findViewById(R.id.recyclerview_home_template_group);
        assertNotNull(banners);
        // Polls until server data has filled all three lists, since the requests complete
        // asynchronously.
        LocalServer.waitFor(() -> banners.getAdapter() != null && banners.getAdapter().getCount() > 1
                && groups.getAdapter() != null && groups.getAdapter().getItemCount() > 1
                && products.getAdapter().getItemCount() > 3);
        // Printed for inspection only; nothing asserts on it.
        System.out.println("Home screen shows:" + texts(home.getWindow().getDecorView()));
    }

    @Test
    public void landingScreenPausedBeforeItsDelayOpensHomeOnlyOnceAfterItResumes() {
        ActivityController<FridayMainActivity> controller = Robolectric.buildActivity(FridayMainActivity.class).setup();
        FridayMainActivity landing = controller.get();
        // Pausing before the delay runs must hold back the start of the home screen.
        controller.pause();
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        assertNull(shadowOf(landing).getNextStartedActivity());

        controller.resume();
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        Intent next = shadowOf(landing).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        // A second read being null shows the resume started the home screen exactly once.
        assertNull(shadowOf(landing).getNextStartedActivity());
        assertTrue(landing.isFinishing());
    }

    /**
     * Depth-first walk returning the text of each shown TextView, one per line; other leaves add
     * "".
     */
    private static String texts(View view) {
        if (view instanceof TextView && view.isShown()) {
            return "\n  " + ((TextView) view).getText();
        }
        String texts = "";
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts += texts(((ViewGroup) view).getChildAt(i));
            }
        }
        return texts;
    }

    @Test
    public void withoutNetworkTheLandingScreenShowsItsDialogAndCancelClosesIt() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how the app sees no connection.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        FridayMainActivity landing = Robolectric.buildActivity(FridayMainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        // "DIALOG" is the tag the app's dialogs are added under.
        DialogFragment dialog = (DialogFragment) landing.getSupportFragmentManager().findFragmentByTag("DIALOG");
        assertNotNull(dialog);
        assertNull(shadowOf(landing).getNextStartedActivity());

        // The negative action is the cancel button; it finishes the landing screen.
        dialog.getDialog().findViewById(R.id.text_common_double_negative_action).performClick();
        assertTrue(landing.isFinishing());
    }
}
