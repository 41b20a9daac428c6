/*
 * Exercises the suggestions page, opened from the account menu with a member logged in, and reuses
 * grantPhone and text from ServiceFragmentTest for the call flow. One test sends the form and
 * checks the toast, the cleared field and the rating count in preferences. The other follows the
 * page's service number through its dialog and the permission answer to the call intent.
 */
package com.teltatro.friday.fragments;

import static com.teltatro.friday.activities.FridayMainActivityTest.closeHome;
import static com.teltatro.friday.activities.FridayMainActivityTest.launchHome;
import static com.teltatro.friday.fragments.HomeFragmentTest.page;
import static com.teltatro.friday.fragments.ServiceFragmentTest.grantPhone;
import static com.teltatro.friday.fragments.ServiceFragmentTest.text;
import static com.teltatro.friday.fragments.helpers.common.DeepLinkHandlerTest.waitForHomeCart;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;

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
import org.robolectric.shadows.ShadowToast;

/**
 * Suggestions from the side menu (SuggestionsFragment): a member's typed suggestion is sent as the
 * user-rating event and the app stops asking for ratings (OrderCancelHelper); the service number
 * can be called from its dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class SuggestionsFragmentTest {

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
    public void membersSuggestionIsSentClearedAndStopsTheRatingQuestions() throws Exception {
        HomeActivity home = launchHome().get();
        waitForHomeCart(home);
        LocalServer.logIn(home, "demo@friday.example", "demo1234");
        View page = openSuggestions(home);
        EditText form = (EditText) page.findViewById(R.id.edit_suggestions_form);

        // an empty form is not sent
        form.setText("   ");
        page.findViewById(R.id.text_suggestions_form_send).performClick();
        // A blank-only form is rejected; the test waits on the toast text because that is the only
        // sign the tap was handled.
        LocalServer.waitFor(() -> home.getString(R.string.action_text_cart_finish_suggestions_form_empty)
                .equals(ShadowToast.getTextOfLatestToast()));
        // The count is still 1, so the rejected send left it unchanged; compare the 99 after a
        // real send below.
        assertEquals(1, AppPreferences.getOrderRankingTimes(home));

        form.setText("請增加更多耳機的品牌");
        page.findViewById(R.id.text_suggestions_form_send).performClick();
        LocalServer.waitFor(() -> home.getString(R.string.action_text_cart_finish_suggestions_form_toast)
                .equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", form.getText().toString());
        // After a real send the stored count is 99; per the class description, this is what stops
        // the rating questions.
        assertEquals(99, AppPreferences.getOrderRankingTimes(home));

        form.setText("再補充一點");
        // The clear action empties the field without sending anything.
        page.findViewById(R.id.text_suggestions_form_clear).performClick();
        assertEquals("", form.getText().toString());
    }

    @Test
    public void serviceNumberOnTheSuggestionsPageIsCalledFromItsDialog() throws Exception {
        HomeActivity home = launchHome().get();
        waitForHomeCart(home);
        LocalServer.logIn(home, "demo@friday.example", "demo1234");
        LocalServer.waitFor(() -> AppPreferences.getUpdate(home) != null);
        View page = openSuggestions(home);
        assertEquals(home.getString(R.string.custom_text_service_header_content, "02-1234-5678"),
                text(page, R.id.text_service_header_phone_num));

        // This page's number sits on layout_service_header_phone_num rather than the header
        // confirmCall taps, so the dialog is opened and read here by hand.
        page.findViewById(R.id.layout_service_header_phone_num).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View dialog = ((DialogFragment) home.getSupportFragmentManager().findFragmentByTag("DIALOG")).getDialog()
                .getWindow().getDecorView();
        String message = text(dialog, R.id.text_dialog_common_message);
        // Only the start of the message is checked: the fixed first line, then the number, then a
        // newline; any text after that is not asserted.
        assertTrue(message, message.startsWith(home.getString(R.string.custom_dialog_text_service_message1) + "02-1234-5678\n"));
        dialog.findViewById(R.id.text_common_double_positive_action).performClick();
        grantPhone(home, PackageManager.PERMISSION_GRANTED);
        Intent call = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:02-1234-5678", call.getDataString());
    }

    private static View openSuggestions(HomeActivity home) {
        home.findViewById(R.id.layout_account_menu_suggestions).performClick();
        // Checking the page type first makes a wrong menu id fail here rather than in a later
        // lookup.
        assertTrue(page(home) instanceof SuggestionsFragment);
        return page(home).getView();
    }
}
