/*
 * Opens the marketing page from HomeActivity's account menu and inspects its WebView through the
 * Robolectric shadow: the URL it last loaded, its title bar, and what happens when the
 * WebViewClient reports a load error. The first test logs in so the URL carries the member's
 * stored token. The second stays logged out, triggers the error callback by hand and follows the
 * dialog back to the home tab.
 */
package com.teltatro.friday.fragments;

import static com.teltatro.friday.activities.FridayMainActivityTest.closeHome;
import static com.teltatro.friday.activities.FridayMainActivityTest.launchHome;
import static com.teltatro.friday.fragments.HomeFragmentTest.dialog;
import static com.teltatro.friday.fragments.HomeFragmentTest.page;
import static com.teltatro.friday.fragments.helpers.common.DeepLinkHandlerTest.waitForHomeCart;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.teltatro.friday.LocalServer;
import com.teltatro.friday.R;
import com.teltatro.friday.activities.CartActivity;
import com.teltatro.friday.activities.HomeActivity;
import com.teltatro.friday.constants.Constants;
import com.teltatro.friday.utils.AppPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The marketing page of the side menu (WebMarketingActivityFragment): the referral page for the
 * member, its bar, and its way home when the page cannot be loaded.
 */
@RunWith(RobolectricTestRunner.class)
public class WebMarketingActivityFragmentTest {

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
    public void marketingPageLoadsTheReferralPageForTheMemberUnderItsBar() throws Exception {
        HomeActivity home = launchHome().get();
        waitForHomeCart(home);
        LocalServer.logIn(home, "demo@friday.example", "demo1234");
        home.findViewById(R.id.layout_account_menu_marketing_activity).performClick();
        View marketing = page(home).getView();

        // The loaded URL is checked in two parts: without its query it must equal the referral
        // base URL, and the query must carry viewType 1, type Android and the token in
        // preferences.
        Uri page = Uri.parse(shadowOf((WebView) marketing.findViewById(R.id.webView)).getLastLoadedUrl());
        // clearQuery drops every parameter, so this line checks only the base URL and ignores the
        // order of the parameters.
        assertEquals(Constants.referralAtmUrl, page.buildUpon().clearQuery().build().toString());
        assertEquals("1", page.getQueryParameter("viewType"));
        assertEquals("Android", page.getQueryParameter("type"));
        assertEquals(AppPreferences.getTeltatroToken(home), page.getQueryParameter("token"));
        assertEquals(home.getString(R.string.custom_action_menu_option_marketing_activity),
                ((TextView) marketing.findViewById(R.id.text_title_name)).getText().toString());
        // On this page the bar shows the menu icon and hides the back icon.
        assertEquals(View.VISIBLE, marketing.findViewById(R.id.imgv_menu).getVisibility());
        assertEquals(View.GONE, marketing.findViewById(R.id.imgv_back).getVisibility());

        // The bar's cart icon also works on this page and starts CartActivity.
        marketing.findViewById(R.id.imgv_cart).performClick();
        Intent cart = shadowOf(home).getNextStartedActivity();
        assertEquals(CartActivity.class.getName(), cart.getComponent().getClassName());
    }

    @Test
    public void marketingPageThatCannotLoadLeadsBackToTheHomeTab() throws Exception {
        HomeActivity home = launchHome().get();
        waitForHomeCart(home);
        home.findViewById(R.id.layout_account_menu_marketing_activity).performClick();
        WebView webView = (WebView) page(home).getView().findViewById(R.id.webView);
        // The client the page installed is taken from the shadow so the test can report a failure
        // to it, as a failed load would.
        WebViewClient client = shadowOf(webView).getWebViewClient();

        // Reported as a refused connection for the URL the page last loaded, so the error applies
        // to the page's own request.
        client.onReceivedError(webView, WebViewClient.ERROR_CONNECT, "net::ERR_CONNECTION_REFUSED",
                shadowOf(webView).getLastLoadedUrl());
        // Idling lets the error dialog be shown before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(home.getString(R.string.error_web_no_activity), dialog(home).getArguments().getString("DIALOG_MESSAGE"));
        // The positive action replaces the marketing page with HomeFragment2 and shows the home
        // tab bar again.
        dialog(home).getDialog().findViewById(R.id.text_common_double_positive_action).performClick();
        assertTrue(page(home) instanceof HomeFragment2);
        assertEquals(View.VISIBLE, home.findViewById(R.id.layout_home_tab_bar).getVisibility());
    }
}
