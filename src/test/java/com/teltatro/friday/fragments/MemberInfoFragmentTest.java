/*
 * Exercises the member info page as a logged-in member reaches it from the side menu, against the
 * local test server. The server starts once per class. Before each test the server is reset, the
 * callback registry is cleared and the member logs in again. After each test closeHome runs, so
 * every test launches its own home screen. The tests cover the loading state and the masked
 * fields, a session the server has forgotten leading to the login prompt, and logging out with its
 * new cart id and logged-out menu.
 */
package com.teltatro.friday.fragments;

import static com.teltatro.friday.activities.FridayMainActivityTest.closeHome;
import static com.teltatro.friday.activities.FridayMainActivityTest.launchHome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.teltatro.friday.LocalServer;
import com.teltatro.friday.R;
import com.teltatro.friday.activities.HomeActivity;
import com.teltatro.friday.activities.LoginActivity;
import com.teltatro.friday.fragments.helpers.common.CallbackRegistry;
import com.teltatro.friday.utils.AppPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Runs under Robolectric, so views, dialogs, toasts and started activities are checked through
 * shadows without a device.
 */
@RunWith(RobolectricTestRunner.class)
public class MemberInfoFragmentTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Started once for the class; state that must not leak between tests is cleared in the
        // Before method instead.
        LocalServer.start();
    }

    @Before
    public void resetServerAndSession() throws Exception {
        // The reset comes before logIn, so the server holds only the session created just below;
        // the session test resets again after this to make the server forget it.
        LocalServer.reset();
        // a fresh process: no member cached from another test
        CallbackRegistry.getInstance().reset();
        // The session is stored in the app's preferences for the application context, so
        // launchHome starts already logged in.
        LocalServer.logIn(RuntimeEnvironment.getApplication(), "demo@friday.example", "demo1234");
    }

    @After
    public void leaveHome() {
        closeHome();
    }

    /** Taps the side menu's member row (logged in) and returns the member info page it shows. */
    private static MemberInfoFragment openMemberInfo(HomeActivity home) {
        // This only opens the member page while the menu shows the logged-in entry;
        // executePendingTransactions commits the fragment change now, so the scan below can see
        // the new page.
        home.findViewById(R.id.layout_account_menu_member).performClick();
        home.getSupportFragmentManager().executePendingTransactions();
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MemberInfoFragment) {
                return (MemberInfoFragment) fragment;
            }
        }
        // Failing here with a message is clearer than returning null and failing later with a
        // NullPointerException.
        throw new AssertionError("member info not shown");
    }

    /**
     * Each row layout holds its own text_member_info_content view, so the lookup is scoped to
     * rowId first; getView must be non-null, that is, the page must already be created.
     */
    private static String row(MemberInfoFragment page, int rowId) {
        return ((TextView) page.getView().findViewById(rowId).findViewById(R.id.text_member_info_content)).getText()
                .toString();
    }

    @Test
    public void showsTheMemberMaskedWithAProgressOnlyWhileLoading() throws Exception {
        HomeActivity home = launchHome().get();
        final MemberInfoFragment page = openMemberInfo(home);
        View progress = page.getView().findViewById(R.id.layout_progress_bar_parent);
        assertEquals(View.VISIBLE, progress.getVisibility());

        // A filled name row is the sign that the response has been bound to the rows; only from
        // then on is the progress expected to be gone.
        LocalServer.waitFor(() -> !row(page, R.id.layout_member_info_name).isEmpty());
        assertEquals(View.GONE, progress.getVisibility());
        assertEquals("M0001", row(page, R.id.layout_member_info_member_id));
        assertEquals("王小明", row(page, R.id.layout_member_info_name));
        // Address and national id are expected partly masked with asterisks, while email and
        // mobile appear in full.
        assertEquals("台北市中正區**********", row(page, R.id.layout_member_info_address));
        assertEquals("demo@friday.example", row(page, R.id.layout_member_info_email));
        assertEquals("0912345678", row(page, R.id.layout_member_info_mobile));
        assertEquals("A123******", row(page, R.id.layout_member_info_id));
    }

    @Test
    public void aSessionTheServerNoLongerKnowsOpensTheLoginPrompt() throws Exception {
        LocalServer.reset(); // the server forgets the session the app still holds
        final HomeActivity home = launchHome().get();
        openMemberInfo(home);
        // The prompt appears only after the failing request returns, so the wait checks for null
        // first; no dialog may exist yet.
        LocalServer.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());

        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals(home.getString(R.string.error_no_token),
                ((TextView) prompt.findViewById(R.id.text_dialog_common_message)).getText().toString());
        // getNextStartedActivity consumes the recorded intent, so it must be read once, right
        // after the tap.
        prompt.findViewById(R.id.text_common_single_action).performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void logOutClearsTheTokensGetsANewCartIdAndTheMenuShowsTheLoggedOutState() throws Exception {
        final HomeActivity home = launchHome().get();
        // The cart id arrives after launch; waiting for it makes cartBefore a real id to compare
        // against after logout.
        LocalServer.waitFor(() -> !TextUtils.isEmpty(AppPreferences.getCartUniqueId(home)));
        String cartBefore = AppPreferences.getCartUniqueId(home);
        final MemberInfoFragment page = openMemberInfo(home);
        LocalServer.waitFor(() -> !row(page, R.id.layout_member_info_name).isEmpty());

        page.getView().findViewById(R.id.text_member_info_logout).performClick();
        // This wait can end while the old cart id is still stored; it is the assertNotEquals below
        // that proves the id was replaced.
        LocalServer.waitFor(() -> TextUtils.isEmpty(AppPreferences.getAuth(home))
                && !TextUtils.isEmpty(AppPreferences.getCartUniqueId(home)));

        assertTrue(TextUtils.isEmpty(AppPreferences.getTeltatroToken(home)));
        assertNotEquals(cartBefore, AppPreferences.getCartUniqueId(home));
        assertEquals(home.getString(R.string.custom_text_test_logout_success), ShadowToast.getTextOfLatestToast());
        // the app is back on the home page; its menu button opens the side menu
        home.getSupportFragmentManager().executePendingTransactions();
        home.findViewById(R.id.imgv_menu).performClick();
        // In the logged-out state the name row shows the welcome text and the contact row shows
        // the login action.
        assertEquals(home.getString(R.string.custom_action_welcome),
                ((TextView) home.findViewById(R.id.text_account_name)).getText().toString());
        assertEquals(home.getString(R.string.custom_action_login),
                ((TextView) home.findViewById(R.id.text_account_contact)).getText().toString());
    }
}
