/*
 * Launches the home screen against the local server with chosen update answers and checks its
 * startup work. This covers the update check, which can show a forced-update or transmit dialog,
 * and the zip-code table stored in AppPreferences and reread by ValueUtil.buildZipcode. It also
 * covers the bottom tab buttons: the order tab asks for login, and the coupon and special buttons
 * show the transmit dialog. LocalServer.setUpdateInfo is called before launchHome so that the
 * launch sees it. The static helpers page, dialog and title are shared with other test classes in
 * the package.
 */
package com.teltatro.friday.fragments;

import static com.teltatro.friday.activities.FridayMainActivityTest.closeHome;
import static com.teltatro.friday.activities.FridayMainActivityTest.launchHome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.teltatro.friday.LocalServer;
import com.teltatro.friday.R;
import com.teltatro.friday.activities.HomeActivity;
import com.teltatro.friday.activities.LoginActivity;
import com.teltatro.friday.beans.custombeans.AddressZipData;
import com.teltatro.friday.beans.custombeans.Zipcode;
import com.teltatro.friday.utils.AppPreferences;
import com.teltatro.friday.utils.ValueUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/** The tab host of the home screen: update check, zip-code sync and the bottom tabs. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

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
    public void updateCheckGoesOnQuietlyWhenTheInstalledVersionIsTheLatest() throws Exception {
        // Setting forceUpdate alone, with no android release given, leaves no dialog. The wait
        // ends once the update answer has been stored.
        LocalServer.setUpdateInfo("forceUpdate", true);
        HomeActivity home = launchHome().get();
        LocalServer.waitFor(() -> AppPreferences.getUpdate(home) != null);

        assertNull(dialog(home));
        assertFalse(home.isFinishing());
    }

    @Test
    public void forcedUpdateShowsTheUpdateDialogWhoseButtonOpensTheStoreAndClosesTheApp() throws Exception {
        LocalServer.setUpdateInfo("forceUpdate", true);
        Map<String, String> release = new HashMap<>();
        // With forceUpdate set, the test expects release 1.1.0 to count as newer than the
        // installed build, so the forced-update dialog appears.
        release.put("version", "1.1.0");
        release.put("url", "market://details?id=com.teltatro.friday");
        LocalServer.setUpdateInfo("android", release);
        HomeActivity home = launchHome().get();
        LocalServer.waitFor(() -> dialog(home) != null);
        assertEquals(home.getString(R.string.custom_text_force_update_title), title(dialog(home)));

        // The single button starts ACTION_VIEW for the release url and finishes the activity.
        dialog(home).getDialog().findViewById(R.id.text_common_single_action).performClick();
        Intent store = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.teltatro.friday", store.getDataString());
        assertTrue(home.isFinishing());
    }

    @Test
    public void transferNoticeShowsTheSingleButtonTransmitDialog() throws Exception {
        // With transfer set, the dialog has a single button and cannot be cancelled.
        LocalServer.setUpdateInfo("transfer", true);
        HomeActivity home = launchHome().get();
        LocalServer.waitFor(() -> dialog(home) != null);

        assertEquals(home.getString(R.string.custom_text_transmit_title), title(dialog(home)));
        TextView only = (TextView) dialog(home).getDialog().findViewById(R.id.text_common_single_action);
        assertEquals(home.getString(R.string.custom_text_transmit_button), only.getText().toString());
        assertFalse(dialog(home).isCancelable());
    }

    @Test
    public void zipCodeTableFromTheServerIsWhatTheAddressPickersRead() throws Exception {
        HomeActivity home = launchHome().get();
        LocalServer.waitFor(() -> zipTableStored(home));

        // buildZipcode rebuilds the city and district lists from the stored table. The cities come
        // back in the order listed, and area list 0 has 大安區 at index 2.
        Zipcode zip = ValueUtil.buildZipcode(home, false);
        assertEquals(Arrays.asList("台北市", "基隆市", "新北市", "連江縣", "新竹市", "台中市", "高雄市", "澎湖縣"),
                zip.getCityList());
        assertEquals("大安區", zip.getAreaList(0).get(2).getDistrict());
        // getServiceJson holds the table's last update time from the server, which is the value
        // compared on later starts.
        assertEquals("2016-01-01 00:00:00", AppPreferences.getServiceJson(home));
    }

    @Test
    public void zipCodeTableIsFetchedAgainOnlyWhenTheServersVersionIsNewer() throws Exception {
        ActivityController<HomeActivity> controller = launchHome();
        HomeActivity home = controller.get();
        LocalServer.waitFor(() -> zipTableStored(home));

        // the same version on the next start keeps the stored table
        AppPreferences.saveAddressJson(home, "{}");
        restartAndCheckForUpdates(controller);
        assertEquals(Collections.emptyList(), ValueUtil.buildZipcode(home, false).getCityList());

        // a newer one fetches it again
        LocalServer.setUpdateInfo("address", Collections.singletonMap("lastUpdateTime", "2017-06-01 00:00:00"));
        restartAndCheckForUpdates(controller);
        LocalServer.waitFor(() -> zipTableStored(home));
        assertEquals("2017-06-01 00:00:00", AppPreferences.getServiceJson(home));
    }

    @Test
    public void orderTabAsksToLogInFirstAndShowsTheOrderListOnceLoggedIn() throws Exception {
        ActivityController<HomeActivity> controller = launchHome();
        HomeActivity home = controller.get();
        assertTrue(page(home) instanceof HomeFragment2);
        assertTrue(home.findViewById(R.id.layout_special_menu_button_home).isSelected());

        home.findViewById(R.id.layout_special_menu_button_order).performClick();
        // The order tab starts LoginActivity for a result and leaves the home page in place.
        Intent login = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(page(home) instanceof HomeFragment2);

        // the login screen signs in and reports back
        LocalServer.logIn(home, "demo@friday.example", "demo1234");
        // Logging in, returning RESULT_OK, and then pausing and resuming switches the container to
        // OrderListFragment. The tab selection moves from home to order.
        shadowOf(home).receiveResult(login, Activity.RESULT_OK, new Intent());
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertTrue(page(home) instanceof OrderListFragment);
        assertTrue(home.findViewById(R.id.layout_special_menu_button_order).isSelected());
        assertFalse(home.findViewById(R.id.layout_special_menu_button_home).isSelected());

        home.findViewById(R.id.layout_special_menu_button_home).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page(home) instanceof HomeFragment2);
        assertTrue(home.findViewById(R.id.layout_special_menu_button_home).isSelected());
    }

    @Test
    public void couponAndSpecialButtonsOfferTheHandOffInsteadOfATab() throws Exception {
        HomeActivity home = launchHome().get();
        // Each button shows the transmit dialog, and its negative button closes the dialog while
        // keeping HomeFragment2.
        for (int button : new int[]{R.id.layout_special_menu_button_coupon, R.id.imgv_specialD}) {
            home.findViewById(button).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(home.getString(R.string.custom_text_transmit_title), title(dialog(home)));

            dialog(home).getDialog().findViewById(R.id.text_common_double_negative_action).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(dialog(home));
            assertTrue(page(home) instanceof HomeFragment2);
        }
    }

    /** Leaves the home screen and comes back, which checks for updates again, and lets the answers arrive. */
    private static void restartAndCheckForUpdates(ActivityController<HomeActivity> controller) throws Exception {
        // The stored update answer is cleared first, so the wait below ends only on a fresh answer
        // from this restart.
        AppPreferences.saveUpdateJson(controller.get(), "");
        // The full lifecycle pass back to resumed is what runs the update check again.
        controller.pause().stop().restart().start().resume();
        LocalServer.waitFor(() -> AppPreferences.getUpdate(controller.get()) != null);
        // Another half second of real time then passes, so answers that follow the update check,
        // such as the zip-code table, can arrive.
        long settled = System.currentTimeMillis() + 500;
        LocalServer.waitFor(() -> System.currentTimeMillis() > settled);
    }

    /** Whether a zip-code table with entries is stored (ValueUtil.buildZipcode needs one). */
    private static boolean zipTableStored(HomeActivity home) {
        // getZipContents may be null or empty, and both count as no table stored.
        Map<String, AddressZipData.ZipContents> table = AppPreferences.getAddressZipData(home).getZipContents();
        return table != null && !table.isEmpty();
    }

    /**
     * Idles the main looper so pending fragment transactions are committed, then returns the
     * fragment in the home container, or null if there is none.
     */
    static Fragment page(HomeActivity home) {
        shadowOf(Looper.getMainLooper()).idle();
        return home.getSupportFragmentManager().findFragmentById(R.id.layout_home_container);
    }

    /**
     * Returns null when no dialog is shown, which the tests use to check that a dialog has closed.
     */
    static DialogFragment dialog(HomeActivity home) {
        return (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("DIALOG");
    }

    /**
     * Reads the dialog's title view. The dialog must be showing, because getDialog is used without
     * a check.
     */
    static String title(DialogFragment dialog) {
        return ((TextView) dialog.getDialog().findViewById(R.id.text_dialog_common_title)).getText().toString();
    }
}
