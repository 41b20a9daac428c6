/*
 * Drives the customer-service page inside a Robolectric HomeActivity backed by LocalServer. Each
 * test launches home, waits for its cart, opens the page from the account menu and then works
 * through the call dialog. The static helpers are also used by other test classes. confirmCall
 * must run before grantPhone, because grantPhone consumes the permission request and the started
 * activity that the confirmed call leaves behind. LocalServer starts once per class and is reset
 * before each test, and closeHome runs after each test.
 */
package com.teltatro.friday.fragments;

import static com.teltatro.friday.activities.FridayMainActivityTest.closeHome;
import static com.teltatro.friday.activities.FridayMainActivityTest.launchHome;
import static com.teltatro.friday.fragments.HomeFragmentTest.dialog;
import static com.teltatro.friday.fragments.HomeFragmentTest.page;
import static com.teltatro.friday.fragments.helpers.common.DeepLinkHandlerTest.waitForHomeCart;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teltatro.friday.LocalServer;
import com.teltatro.friday.R;
import com.teltatro.friday.activities.HomeActivity;
import com.teltatro.friday.utils.AppPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

/**
 * Customer service (ServiceFragment): the service number from the server's update info, the help
 * steps, and the call, confirmed in a dialog and made once the phone permission is granted.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceFragmentTest {

    @BeforeClass
    public static void startServer() throws Exception {
        LocalServer.start();
    }

    @Before
    public void resetServer() throws Exception {
        // Runs before every test, so each test starts from the server's reset state instead of
        // whatever an earlier test left behind.
        LocalServer.reset();
    }

    @After
    public void leaveHome() {
        // Runs after each test even when an assertion failed, so a failing test still closes the
        // home screen it launched.
        closeHome();
    }

    @Test
    public void serviceNumberFromTheServerIsCalledAfterConfirmingAndGrantingThePhone() throws Exception {
        HomeActivity home = launchHome().get();
        waitForHomeCart(home);
        // Without this wait the page could open before the update info is stored, and the number
        // assertions would race the server.
        LocalServer.waitFor(() -> AppPreferences.getUpdate(home) != null);
        View service = openService(home);
        assertEquals("02-1234-5678", text(service, R.id.text_service_upper_phone_num));
        assertEquals(home.getString(R.string.custom_text_service_header_content, "02-1234-5678"),
                text(service, R.id.text_service_header_phone_num));
        // Each help step in the resource array must have exactly one row, labelled from 1: step i
        // shows i + 1, so with three steps the labels read "1", "2", "3".
        String[] steps = home.getResources().getStringArray(R.array.custom_text_service_middle_contents);
        ViewGroup stepItems = (ViewGroup) service.findViewById(R.id.layout_service_middle_content);
        assertEquals(steps.length, stepItems.getChildCount());
        for (int i = 0; i < steps.length; i++) {
            assertEquals(String.valueOf(i + 1), text(stepItems.getChildAt(i), R.id.text_service_middle_step));
            assertEquals(steps[i], text(stepItems.getChildAt(i), R.id.text_service_middle_content));
        }

        // Confirming asks for the phone permission rather than dialling at once; grantPhone checks
        // that request and then answers it.
        confirmCall(home, service);
        grantPhone(home, PackageManager.PERMISSION_GRANTED);
        // The call starts only after the granted answer, and grantPhone has already taken the
        // permission intent, so the call is the next started activity.
        Intent call = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:02-1234-5678", call.getDataString());
    }

    @Test
    public void refusedPhonePermissionCallsNoOne() throws Exception {
        HomeActivity home = launchHome().get();
        waitForHomeCart(home);
        View service = openService(home);

        // cancelling the dialog asks for nothing
        confirmCallAndCancel(home, service);
        // No permission request was recorded, so the dialog's negative action ends the flow before
        // any request is made.
        assertNull(shadowOf(home).getLastRequestedPermission());

        confirmCall(home, service);
        // The request is answered DENIED this time, so grantPhone leaves the permission ungranted.
        grantPhone(home, PackageManager.PERMISSION_DENIED);
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals(home.getString(R.string.error_permission_denied_call_phone), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutACallingAppTheNumberOpensInTheDialerAndWithNeitherAnErrorShows() throws Exception {
        HomeActivity home = launchHome().get();
        waitForHomeCart(home);
        LocalServer.waitFor(() -> AppPreferences.getUpdate(home) != null);
        View service = openService(home);
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // With activity checking on, an intent that no activity resolves fails as it would on a
        // device; only the dialer added below resolves, and only ACTION_DIAL on tel: data.
        shadowOf(home.getApplication()).checkActivities(true);
        ComponentName dialer = new ComponentName("com.example.dialer", "com.example.dialer.DialActivity");
        ShadowPackageManager packages = shadowOf(home.getPackageManager());
        packages.addActivityIfNotPresent(dialer);
        IntentFilter dial = new IntentFilter(Intent.ACTION_DIAL);
        // The filter needs the default category, since implicit startActivity intents only match
        // activities that declare CATEGORY_DEFAULT.
        dial.addCategory(Intent.CATEGORY_DEFAULT);
        dial.addDataScheme("tel");
        packages.addIntentFilterForActivity(dialer, dial);

        confirmCall(home, service);
        Intent dialing = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dialing.getAction());
        assertEquals("tel:02-1234-5678", dialing.getDataString());

        // With the dialer gone neither intent resolves: nothing starts, and the error dialog names
        // the number instead.
        packages.removeActivity(dialer);
        confirmCall(home, service);
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals(home.getString(R.string.custom_dialog_text_error_message, "02-1234-5678"),
                dialog(home).getArguments().getString("DIALOG_MESSAGE"));
    }

    static View openService(HomeActivity home) {
        home.findViewById(R.id.layout_account_menu_customer_service).performClick();
        // Returns the view of whatever page() reports; unlike openSuggestions it does not check
        // the fragment's type.
        return page(home).getView();
    }

    /** Taps the service number and confirms the call dialog, which shows the number to call. */
    static void confirmCall(FragmentActivity screen, View page) {
        page.findViewById(R.id.layout_service_header).performClick();
        // Idling runs the posted fragment transaction so the dialog tagged "DIALOG" exists before
        // it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        View dialog = ((android.support.v4.app.DialogFragment) screen.getSupportFragmentManager()
                .findFragmentByTag("DIALOG")).getDialog().getWindow().getDecorView();
        // The title check makes sure the confirmed dialog is the service dialog and not some other
        // dialog with the same tag.
        assertEquals(screen.getString(R.string.custom_dialog_text_service_title), text(dialog, R.id.text_dialog_common_title));
        dialog.findViewById(R.id.text_common_double_positive_action).performClick();
        // A second idle lets whatever the positive action posts run before the caller inspects
        // requests or started activities.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void confirmCallAndCancel(HomeActivity home, View service) {
        service.findViewById(R.id.layout_service_header).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        dialog(home).getDialog().findViewById(R.id.text_common_double_negative_action).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Answers the phone-permission request the screen made, as the system's prompt does. */
    static void grantPhone(FragmentActivity screen, int result) {
        // Reading the request intent here removes it, so the caller's next getNextStartedActivity
        // sees only what follows the answer.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(screen).getNextStartedActivity().getAction());
        assertTrue(shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]
                .equals(Manifest.permission.CALL_PHONE));
        // The request code the screen used is passed back so the screen can match this result to
        // its own request.
        int requestCode = shadowOf(screen).getLastRequestedPermission().requestCode;
        // Only a granted answer changes the application's permissions, so the permission state
        // agrees with the result being delivered.
        if (result == PackageManager.PERMISSION_GRANTED) {
            shadowOf(screen.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        }
        screen.onRequestPermissionsResult(requestCode, new String[]{Manifest.permission.CALL_PHONE}, new int[]{result});
    }

    static String text(View parent, int id) {
        // Throws ClassCastException if the view with this id is not a TextView, and
        // NullPointerException if parent has no view with that id.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
