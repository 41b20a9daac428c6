/*
 * Follows shop links from the side menu's marketing page and checks the WebActionActivity the
 * router starts for each. openMarketingPage launches home, waits for its cart, logs in and opens
 * the marketing page, then keeps its WebView. follow() hands a URL straight to that WebView's
 * client, takes the intent home started and builds the activity. List links are checked by title
 * and grid item count, and other links by the fragment type in R.id.container. An intent whose
 * type tag is not mapped gets EmptyFragment.
 */
package com.teltatro.friday.activities;

import static com.teltatro.friday.activities.FridayMainActivityTest.closeHome;
import static com.teltatro.friday.activities.FridayMainActivityTest.launchHome;
import static com.teltatro.friday.fragments.helpers.common.DeepLinkHandlerTest.waitForHomeCart;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.TextView;

import com.teltatro.friday.LocalServer;
import com.teltatro.friday.R;
import com.teltatro.friday.fragments.CollectionFragment;
import com.teltatro.friday.fragments.EmptyFragment;
import com.teltatro.friday.fragments.MyCouponFragment;
import com.teltatro.friday.fragments.OrderListFragment;
import com.teltatro.friday.fragments.SaleFragment;
import com.teltatro.friday.fragments.ServiceFragment;
import com.teltatro.friday.fragments.WebMarketingActivityFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * WebActionActivity: the screen the in-page router opens for a shop link, hosting the page its
 * web_action_type_tag names (product lists, sale, marketing, coupons, orders, collection, service).
 * The links are followed on the marketing page of the side menu, as a member taps them.
 */
@RunWith(RobolectricTestRunner.class)
public class WebActionActivityTest {

    private HomeActivity home;
    private WebView page;

    @BeforeClass
    public static void startServer() throws Exception {
        LocalServer.start();
    }

    @Before
    public void openMarketingPage() throws Exception {
        LocalServer.reset();
        home = launchHome().get();
        waitForHomeCart(home);
        LocalServer.logIn(home, "demo@friday.example", "demo1234");
        home.findViewById(R.id.layout_account_menu_marketing_activity).performClick();
        // The WebView exists only once the marketing page's fragment is in place, so the test
        // polls for it instead of reading it at once.
        LocalServer.waitFor(() -> home.findViewById(R.id.webView) != null);
        page = (WebView) home.findViewById(R.id.webView);
    }

    @After
    public void leaveHome() {
        closeHome();
    }

    @Test
    public void shopMidAndActivityLinksOpenTheirProductLists() throws Exception {
        // The three list links differ in host and path. Each count is the number of products the
        // server returns for that shop, mid category or activity area.
        assertList(follow("https://shop.example/shopindex/index?shopid=101"), "3C", 10);
        assertList(follow("https://m.shop.example/index/midindex?shopid=101&midid=10111&t=2"), "耳機", 1);
        assertList(follow("https://shop.example/midindex/activityarea?activityareaid=501"), "耳機節", 2);
    }

    @Test
    public void memberAndServiceLinksOpenTheirPagesWithABackButton() throws Exception {
        WebActionActivity coupons = follow("https://m.shop.example/coupon");
        assertTrue(fragment(coupons) instanceof MyCouponFragment);
        // Coupons and collections load after the screen opens, so their list counts are polled
        // until they reach the two items expected.
        LocalServer.waitFor(() -> ((AbsListView) coupons.findViewById(R.id.listview_my_coupon)).getCount() == 2);
        WebActionActivity collection = follow("https://shop.example/collection/index");
        assertTrue(fragment(collection) instanceof CollectionFragment);
        LocalServer.waitFor(() -> ((AbsListView) collection.findViewById(R.id.grid_collection)).getCount() == 2);
        assertTrue(fragment(follow("https://shop.example/order/index")) instanceof OrderListFragment);
        assertTrue(fragment(follow("https://shop.example/item/S20170003")) instanceof SaleFragment);
        // A link on the member site with a fragment part opens the marketing page itself inside
        // WebActionActivity.
        assertTrue(fragment(follow("https://member.example/#coupon")) instanceof WebMarketingActivityFragment);

        WebActionActivity service = follow("https://shop.example/index/service");
        assertTrue(fragment(service) instanceof ServiceFragment);
        // The service screen hides the menu icon and offers back instead, and back finishes it.
        assertEquals(View.GONE, service.findViewById(R.id.imgv_menu).getVisibility());
        service.findViewById(R.id.imgv_back).performClick();
        assertTrue(service.isFinishing());

        // a type it does not map shows an empty page
        Intent unknown = new Intent(home, WebActionActivity.class).putExtra("web_action_type_tag", "0");
        assertTrue(fragment(Robolectric.buildActivity(WebActionActivity.class, unknown).setup().get()) instanceof EmptyFragment);
    }

    /** Taps a link on the marketing page and opens the screen the router starts for it. */
    private WebActionActivity follow(String link) throws Exception {
        // The client must return true, meaning the router took the link instead of letting the
        // WebView load it; the link is the failure message.
        assertTrue(link, shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, link));
        // Each follow pops one started intent, so a link that starts nothing leaves this null and
        // the test fails on getComponent.
        Intent action = shadowOf(home).getNextStartedActivity();
        assertEquals(WebActionActivity.class.getName(), action.getComponent().getClassName());
        return Robolectric.buildActivity(WebActionActivity.class, action).setup().get();
    }

    private static void assertList(WebActionActivity list, String title, int count) throws Exception {
        AbsListView grid = (AbsListView) list.findViewById(R.id.gridview_product_grid);
        // The adapter is null until the product request answers, so both the adapter and its count
        // are polled. A list whose count never reaches the expected value never passes.
        LocalServer.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == count);
        assertEquals(title, ((TextView) list.findViewById(R.id.text_title_name)).getText().toString());
    }

    private static Fragment fragment(WebActionActivity screen) {
        // R.id.container holds the page WebActionActivity hosts, so its fragment type shows which
        // page a link opened.
        return screen.getSupportFragmentManager().findFragmentById(R.id.container);
    }
}
