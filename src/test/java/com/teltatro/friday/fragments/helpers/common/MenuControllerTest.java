/*
 * Checks where the home screen's hand-off to the GoHappy app leads, under Robolectric against the
 * shared LocalServer. Each test launches HomeActivity, clicks the action views of the dialog
 * fragment tagged "DIALOG", and reads the intent the activity then starts from its shadow. The
 * server is started once for the class and reset before each test, and closeHome runs after each
 * test. The first test covers the store-page fallback, with and without a Play Store package. The
 * second installs a launcher activity for GoHappy and reaches it from the transfer notice the
 * server asks for.
 */
package com.teltatro.friday.fragments.helpers.common;

import static com.teltatro.friday.activities.FridayMainActivityTest.closeHome;
import static com.teltatro.friday.activities.FridayMainActivityTest.launchHome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v4.app.DialogFragment;

import com.teltatro.friday.LocalServer;
import com.teltatro.friday.R;
import com.teltatro.friday.activities.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * The hand-off to the GoHappy app (MenuController, ActivityLauncher, IntentFactory): the transmit
 * dialog's forward button opens GoHappy when it is installed (target 4) and else its store page
 * (target 2); the transfer notice's button does the same.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuControllerTest {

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
    public void forwardOpensGoHappysStorePageWhileItIsNotInstalled() throws Exception {
        HomeActivity home = launchHome().get();
        // The string resource holds GoHappy's package name: it is the id in both store URIs below
        // and the package of the component the second test installs.
        String goHappy = home.getString(R.string.app_gohappy_package_url);

        Intent store = forward(home);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=" + goHappy, store.getDataString());
        // Masking with FLAG_ACTIVITY_NEW_TASK checks only that flag, so any other flags set on the
        // intent do not fail the test.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, store.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        // The forward button dismisses the dialog, so no fragment tagged DIALOG is left after the
        // click.
        assertNull(dialog(home));

        // with the Play Store on the phone, its own page
        PackageInfo playStore = new PackageInfo();
        playStore.packageName = "com.android.vending";
        // Installing a package named com.android.vending changes the same button's result from the
        // store's web page to a market: URI, so the choice depends on that package being present
        // at click time.
        shadowOf(home.getPackageManager()).installPackage(playStore);
        assertEquals("market://details?id=" + goHappy, forward(home).getDataString());
    }

    @Test
    public void forwardOpensGoHappyOnceInstalledAlsoFromTheTransferNotice() throws Exception {
        // Set before launch so the server's answer on start includes the transfer notice, which
        // the test later waits for.
        LocalServer.setUpdateInfo("transfer", true);
        HomeActivity home = launchHome().get();
        // GoHappy's activity is named from the package plus .MainActivity, and the MAIN/LAUNCHER
        // filter lets a launch intent for the package resolve to it; the forward path then opens
        // it instead of the store page.
        ComponentName goHappy = new ComponentName(home.getString(R.string.app_gohappy_package_url),
                home.getString(R.string.app_gohappy_package_url) + ".MainActivity");
        ShadowPackageManager packages = shadowOf(home.getPackageManager());
        packages.addActivityIfNotPresent(goHappy);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(goHappy, launcher);

        // the transfer notice the server asks for
        LocalServer.waitFor(() -> dialog(home) != null && dialog(home).getDialog() != null);
        // The notice has a single action, and clicking it must start GoHappy's activity directly.
        dialog(home).getDialog().findViewById(R.id.text_common_single_action).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(goHappy, open.getComponent());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, open.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        // Unlike the menu's dialog, the notice is still shown after its button has started
        // GoHappy.
        assertNotNull(dialog(home));
    }

    /** Taps the home tab's menu button, which offers the hand-off, and its forward button. */
    private static Intent forward(HomeActivity home) {
        home.findViewById(R.id.imgv_menu).performClick();
        // Idling the main looper lets the dialog fragment be added before its view is searched for
        // the forward button.
        shadowOf(Looper.getMainLooper()).idle();
        dialog(home).getDialog().findViewById(R.id.text_common_double_positive_action).performClick();
        // A second idle lets any work still queued by the click finish before the started intent
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(home).getNextStartedActivity();
    }

    private static DialogFragment dialog(HomeActivity home) {
        shadowOf(Looper.getMainLooper()).idle();
        // Idles first so that pending fragment transactions, such as a show or a dismiss, have
        // run; the lookup returns null when no dialog is shown.
        return (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("DIALOG");
    }
}
