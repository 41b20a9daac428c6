/*
 * Tests the my-coupon page as it is reached from the marketing web page's coupon link, against the
 * local server with a fresh logged-in session for each test. One test walks the whole flow. It
 * waits for the two coupons already on the server, checks the empty-code and refused-code paths,
 * and registers a valid code. It then opens one coupon's shop page in a second WebActionActivity
 * built from the intent the first one started. openMyCoupons is public and static, so it can be
 * called without an instance of this class.
 */
package com.teltatro.friday.fragments;

import static com.teltatro.friday.fragments.OrderListFragmentTest.text;
import static com.teltatro.friday.fragments.OrderListFragmentTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.teltatro.friday.LocalServer;
import com.teltatro.friday.R;
import com.teltatro.friday.activities.FridayMainActivityTest;
import com.teltatro.friday.activities.HomeActivity;
import com.teltatro.friday.activities.WebActionActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


/**
 * My coupons (fragments/MyCouponFragment), opened as the app opens it from a page's link to the
 * coupon page: the member's coupons, registering a typed code, and a coupon's shops
 * (MyCouponCategoryFragment).
 */
@RunWith(RobolectricTestRunner.class)
public class MyCouponFragmentTest {

    @BeforeClass
    public static void startServer() throws Exception {
        LocalServer.start();
    }

    @Before
    public void logIn() throws Exception {
        // The reset comes before logIn, so coupons registered in an earlier test are gone and the
        // list starts at two again.
        LocalServer.reset();
        LocalServer.logIn(RuntimeEnvironment.getApplication(), "demo@friday.example", "demo1234");
    }

    @Test
    public void myCouponsListsTheCouponsRegistersATypedCodeAndOpensACouponsShops() throws Exception {
        WebActionActivity coupons = openMyCoupons();
        ListView list = (ListView) coupons.findViewById(R.id.listview_my_coupon);
        // The adapter is set only once the server replies, so it is checked for null before
        // counting rows.
        LocalServer.waitFor(() -> list.getAdapter() != null && list.getChildCount() == 2);
        // Prints the visible texts for inspection only; no assertion depends on this output.
        System.out.println("My coupons show:" + texts(list));

        // an empty code is not sent; a refused one shows the server's message and stays to be corrected
        EditText code = (EditText) coupons.findViewById(R.id.edit_my_coupon_register);
        coupons.findViewById(R.id.text_my_coupon_register).performClick();
        // No wait is needed here, because the toast comes up without a server round trip.
        assertEquals(coupons.getString(R.string.custom_message_register_empty), ShadowToast.getTextOfLatestToast());
        code.setText("NOPE");
        coupons.findViewById(R.id.text_my_coupon_register).performClick();
        // The toast text comes from the server's reply, so the test polls until it appears.
        LocalServer.waitFor(() -> "優惠券序號錯誤".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("NOPE", code.getText().toString());

        // A padded, lower-case code is still accepted: success is shown by a third row appearing
        // and the field being cleared.
        code.setText(" beauty300 ");
        coupons.findViewById(R.id.text_my_coupon_register).performClick();
        LocalServer.waitFor(() -> list.getChildCount() == 3);
        assertEquals("登錄成功", ShadowToast.getTextOfLatestToast());
        assertEquals("", code.getText().toString());
        assertEquals("美妝滿兩千折三百", text(list.getChildAt(2), R.id.text_my_coupon_details));

        // The coupon's shops open in a new activity rather than a fragment swap, so the started
        // intent is replayed into a second WebActionActivity.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent shopsIntent = shadowOf(coupons).getNextStartedActivity();
        WebActionActivity shops = Robolectric.buildActivity(WebActionActivity.class, shopsIntent).setup().get();
        assertTrue(shops.getSupportFragmentManager().findFragmentById(R.id.container) instanceof MyCouponCategoryFragment);
        assertEquals("3C 館 50 元券", text(shops.getWindow().getDecorView(), R.id.text_coupon_name));
        ExpandableListView groups = (ExpandableListView) shops.findViewById(R.id.exlist_my_coupon_category);
        LocalServer.waitFor(() -> groups.getExpandableListAdapter().getGroupCount() == 2);
        assertEquals("3C", shopName(groups, 0));
        groups.expandGroup(0);
        // Idling the main looper lets the expanded group's child views be built before they are
        // printed and counted.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("The coupon's shops show:" + texts(groups));
        assertEquals(2, groups.getExpandableListAdapter().getChildrenCount(0));

        shops.findViewById(R.id.imgv_back).performClick();
        // Tapping back only marks the activity as finishing; the test checks that flag instead of
        // a destroyed state.
        assertTrue(shops.isFinishing());
    }

    private static String shopName(ExpandableListView groups, int group) {
        // Builds the group view from the adapter with no view to reuse, so the name can be read
        // even if that row is not laid out on screen.
        return text(groups.getExpandableListAdapter().getGroupView(group, false, null, groups), R.id.text_name);
    }

    /** Starts the app and follows a page's link to the coupon page, as the side menu's marketing page routes it. */
    public static WebActionActivity openMyCoupons() throws Exception {
        HomeActivity home = FridayMainActivityTest.launchHome().get();
        home.findViewById(R.id.layout_account_menu_marketing_activity).performClick();
        // The web view exists only after the marketing fragment is added, which happens
        // asynchronously.
        LocalServer.waitFor(() -> home.findViewById(R.id.webView) != null);
        WebView page = (WebView) home.findViewById(R.id.webView);
        // Robolectric's WebView loads nothing, so the test plays the page's link by calling the
        // app's own client; true means the app handled the URL by starting an activity.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://m.shop.example/coupon"));
        // setup drives the new activity through create, start and resume, so its views and
        // fragment are ready on return.
        return Robolectric.buildActivity(WebActionActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }
}
