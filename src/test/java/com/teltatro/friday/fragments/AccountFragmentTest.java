/*
 * Clicks side-menu entries of a launched home screen and checks where each one leads. Some entries
 * swap the page in the home container. Member entries start the login screen until a user is
 * logged in. The remaining entries start another activity. Both open and started click an entry
 * and then read the next started intent. open also idles the looper and requires that no activity
 * was started. The server is started per class and reset per test, and the home screen is closed
 * after each test.
 */
package com.teltatro.friday.fragments;

import static com.teltatro.friday.activities.FridayMainActivityTest.closeHome;
import static com.teltatro.friday.activities.FridayMainActivityTest.launchHome;
import static com.teltatro.friday.fragments.HomeFragmentTest.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.teltatro.friday.LocalServer;
import com.teltatro.friday.R;
import com.teltatro.friday.activities.HomeActivity;
import com.teltatro.friday.activities.LoginActivity;
import com.teltatro.friday.activities.QRCodeActivity;
import com.teltatro.friday.activities.RDTestingActivity;
import com.teltatro.friday.activities.VideoShoppingWebActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.TimeUnit;

/**
 * The side menu (AccountFragment, the SlidingMenu's behind view of HomeActivity): each entry opens
 * what it names in the home container or as its own screen, and closes the menu. In this version no
 * tap shows the menu (its touch mode is none and the menu buttons offer the hand-off to GoHappy, see
 * HomeFragment2Test); the entries are clicked as AccountFragment.onGcmNotify clicks them for a push.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountFragmentTest {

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
    public void menuEntriesOpenTheirPagesInTheHomeContainerAndHomeBringsTheTabsBack() throws Exception {
        HomeActivity home = launchHome().get();
        // On a fresh launch the menu's point badge is hidden.
        assertEquals(View.GONE, home.findViewById(R.id.layout_account_menu_point).getVisibility());

        // Opening the marketing page hides the bottom tab bar. Only the home entry below is
        // checked to show it again.
        assertTrue(open(home, R.id.layout_account_menu_marketing_activity) instanceof WebMarketingActivityFragment);
        assertEquals(View.GONE, home.findViewById(R.id.layout_home_tab_bar).getVisibility());
        assertTrue(open(home, R.id.layout_account_menu_history) instanceof HistoryFragment);
        assertTrue(open(home, R.id.layout_account_menu_about_friday) instanceof AboutFragment);
        assertTrue(open(home, R.id.layout_account_menu_customer_service) instanceof ServiceFragment);

        // The home entry restores HomeFragment2, shows the tab bar with the home tab selected, and
        // leaves the sliding menu closed.
        assertTrue(open(home, R.id.layout_account_menu_home) instanceof HomeFragment2);
        assertEquals(View.VISIBLE, home.findViewById(R.id.layout_home_tab_bar).getVisibility());
        assertTrue(home.findViewById(R.id.layout_special_menu_button_home).isSelected());
        assertFalse(home.getSlidingMenu().isMenuShowing());
    }

    @Test
    public void memberEntriesAskToLogInFirstAndOpenOnceLoggedIn() throws Exception {
        HomeActivity home = launchHome().get();
        // Before login, each of the three member entries must start LoginActivity and leave
        // HomeFragment2 in the container. Each click's intent is popped inside the loop, so the
        // next entry is checked on its own.
        for (int entry : new int[]{R.id.layout_account_menu_member, R.id.layout_account_menu_collection,
                R.id.layout_account_menu_suggestions}) {
            home.findViewById(entry).performClick();
            Intent login = shadowOf(home).getNextStartedActivity();
            assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
            assertTrue(page(home) instanceof HomeFragment2);
        }

        // After logging in through the local server, the same entries replace the page instead of
        // starting the login screen.
        LocalServer.logIn(home, "demo@friday.example", "demo1234");
        assertTrue(open(home, R.id.layout_account_menu_member) instanceof MemberInfoFragment);
        assertTrue(open(home, R.id.layout_account_menu_collection) instanceof CollectionFragment);
        assertTrue(open(home, R.id.layout_account_menu_suggestions) instanceof SuggestionsFragment);
    }

    @Test
    public void videoShoppingQrCodeTestingAndRatingEntriesOpenTheirScreens() throws Exception {
        HomeActivity home = launchHome().get();
        assertEquals(VideoShoppingWebActivity.class.getName(), started(home, R.id.layout_account_menu_video_shopping).getComponent().getClassName());
        assertEquals(RDTestingActivity.class.getName(), started(home, R.id.layout_account_menu_for_testing).getComponent().getClassName());
        // The rating entry is checked by its data string, not by a component, because it opens a
        // store URI.
        assertEquals("market://details?id=com.teltatro.friday", started(home, R.id.layout_account_menu_rating).getDataString());

        // The QR entry is clicked only after the camera permission has been granted on the
        // application shadow, and its intent must carry TYPE set to true.
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Intent qr = started(home, R.id.layout_account_menu_qr_code);
        assertEquals(QRCodeActivity.class.getName(), qr.getComponent().getClassName());
        assertTrue(qr.getBooleanExtra("TYPE", false));
    }

    /** Taps a menu entry and returns the page it put into the home container. */
    private static Object open(HomeActivity home, int entry) {
        home.findViewById(entry).performClick();
        // One second of main-looper time lets the click's fragment transaction and any posted work
        // run before the container is read.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        // A page entry must not start an activity, so a click that also launched one fails here.
        assertNull(shadowOf(home).getNextStartedActivity());
        return page(home);
    }

    /**
     * Clicks an entry and returns the intent it started, or null if none. No looper time is given,
     * so only intents started during the click itself are seen.
     */
    private static Intent started(HomeActivity home, int entry) {
        home.findViewById(entry).performClick();
        return shadowOf(home).getNextStartedActivity();
    }
}
