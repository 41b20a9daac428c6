/*
 * Tests the order tab of the home screen against the local server. Before each test the server is
 * reset and the member logs in. A cart id is then fetched over the HTTP API and saved with
 * AppPreferences.saveCart, so orders placed by order() are made before the app is launched. The
 * tests cover open orders loaded in pages of ten, the history tab, and an order's detail screen,
 * whose fragment type follows the payment method. They also cover the tracking page and reloading
 * the list after the activity restarts. The static text and texts helpers are package-visible and
 * are imported by MyCouponFragmentTest.
 */
package com.teltatro.friday.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.teltatro.friday.LocalServer;
import com.teltatro.friday.R;
import com.teltatro.friday.activities.FridayMainActivityTest;
import com.teltatro.friday.activities.HomeActivity;
import com.teltatro.friday.activities.OrderActivity;
import com.teltatro.friday.activities.ShippingTypeWebActivity;
import com.teltatro.friday.constants.Constants;
import com.teltatro.friday.utils.AppPreferences;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.TimeUnit;


/**
 * The order list tab: open orders page by page, the history, an order's detail screen and its
 * shipping tracking page. Open orders are placed through the server's HTTP API (checkout is tested
 * with the checkout screens); the member's two old orders make the history.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderListFragmentTest {

    /**
     * The application context set in the Before method; order() and the preference calls use it.
     */
    private Context context;

    @BeforeClass
    public static void startServer() throws Exception {
        LocalServer.start();
    }

    @Before
    public void logIn() throws Exception {
        LocalServer.reset();
        context = RuntimeEnvironment.getApplication();
        LocalServer.logIn(context, "demo@friday.example", "demo1234");
        // The reply must carry uniqueId and timeout; a missing key makes getString throw, and
        // setup fails.
        JSONObject id = new JSONObject(LocalServer.call(context, "GET", "/system/id?firstTime=1&timeout=", null));
        AppPreferences.saveCart(context, id.getString("uniqueId"), id.getString("timeout"));
    }

    @Test
    public void orderTabListsOpenOrdersPageByPageAndTheHistoryAndOpensAnOrdersDetailAndTracking() throws Exception {
        // Eleven orders: even i uses S20170005 and odd i uses S20170002, giving six and five;
        // eleven is one more than the first page of ten, so a second page must load.
        for (int i = 0; i < 11; i++) {
            order(i % 2 == 0 ? "S20170005" : "S20170002", "2", "11", "\"store\":{\"code\":\"123456\"}");
        }
        HomeActivity home = launchApp();
        ListView open = openOrderTab(home);
        LocalServer.waitFor(() -> open.getAdapter() != null && open.getAdapter().getCount() == 10);
        assertEquals("7-ELEVEN 取貨付款", text(open.getChildAt(0), R.id.text_order_payment_method));

        // scrolling to the end of the first page loads the second
        open.smoothScrollBy(100000, 1000);
        // Each poll advances the main looper by 100 ms of simulated time, so the scroll animation
        // and the next-page request can run; the wait ends when the eleventh order is in the
        // adapter.
        LocalServer.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            return open.getAdapter().getCount() == 11;
        });

        // The indicator's first child holds the tab views; the child at index 1 is the history
        // tab, as the pager check below confirms.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) home.findViewById(R.id.indicator)).getChildAt(0);
        tabs.getChildAt(1).performClick();
        assertEquals(1, ((ViewPager) home.findViewById(R.id.pager)).getCurrentItem());
        ListView history = (ListView) home.findViewById(R.id.listview_order_history);
        // The two rows are the member's old orders already on the server, not the eleven just
        // placed.
        LocalServer.waitFor(() -> history.getChildCount() == 2);
        System.out.println("Order history shows:" + texts(history));
        assertEquals("2017-02-14", text(history.getChildAt(0), R.id.text_order_date));
        assertEquals("$1,690", text(history.getChildAt(0), R.id.text_order_price));

        history.performItemClick(history.getChildAt(0), 0, 0);
        OrderActivity detail = Robolectric.buildActivity(OrderActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        assertTrue(fragment(detail) instanceof OrderAtmFragment);
        ViewGroup blocks = (ViewGroup) detail.findViewById(R.id.layout_cart_finish_details_parent);
        // Both detail blocks are filled only after the server replies, so the test waits for two
        // children before reading them.
        LocalServer.waitFor(() -> blocks.getChildCount() == 2);
        System.out.println("Order detail shows:" + texts(detail.getWindow().getDecorView()));
        assertEquals("$1,690", text(detail.getWindow().getDecorView(), R.id.text_cart_finish_order_infor_payment_amount));

        // a delivered order shows its carrier and tracking number; tapping it opens the tracking page
        View tracking = blocks.getChildAt(0).findViewById(R.id.layout_order_shipping_info);
        assertEquals(View.VISIBLE, tracking.getVisibility());
        // Only the carrier name and the first digit of the tracking number are fixed by this
        // check.
        assertTrue(text(tracking, R.id.text_order_shipping_info).startsWith("黑貓宅急便 9"));
        tracking.performClick();
        Intent trackingIntent = shadowOf(detail).getNextStartedActivity();
        assertEquals(ShippingTypeWebActivity.class.getName(), trackingIntent.getComponent().getClassName());
        ShippingTypeWebActivity web = Robolectric.buildActivity(ShippingTypeWebActivity.class, trackingIntent)
                .setup().get();
        String page = shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl();
        // The expected URL is built from apiBase by dropping "/api/app": a base of X/api/app gives
        // X/logistics?orderNo=O followed by the rest of the order number.
        assertTrue(page, page.startsWith(Constants.apiBase.replace("/api/app", "") + "/logistics?orderNo=O"));
    }

    @Test
    public void comingBackToTheOrderTabAfterTwoPagesListsEachOrderOnce() throws Exception {
        // Eleven orders of one sale again, so the second page holds exactly one row.
        for (int i = 0; i < 11; i++) {
            order("S20170005", "2", "11", "\"store\":{\"code\":\"123456\"}");
        }
        ActivityController<HomeActivity> controller = FridayMainActivityTest.launchHome();
        ListView open = openOrderTab(controller.get());
        LocalServer.waitFor(() -> open.getAdapter() != null && open.getAdapter().getCount() == 10);
        open.smoothScrollBy(100000, 1000);
        LocalServer.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            return open.getAdapter().getCount() == 11;
        });

        // Drives home through pause, stop, restart, start and resume, as when returning from
        // another screen; settle lets any requests fired on resume finish before the count.
        controller.pause().stop().restart().start().resume();
        LocalServer.settle();

        // A count of exactly 11 shows the reload did not append the already loaded pages a second
        // time.
        assertEquals(11, open.getAdapter().getCount());
    }

    @Test
    public void eachPaymentWayOpensItsOwnDetailScreen() throws Exception {
        // Placed in this order: store pickup (payment 11), card (payment 1), ATM (payment 0); the
        // list shows newest first, so position 0 is the ATM order and position 2 the store order.
        order("S20170005", "2", "11", "\"store\":{\"code\":\"123456\"}");
        order("S20170002", "1", "1", "\"creditCode\":\"4111111111111111\",\"creditDate\":{\"year\":\"2030\",\"month\":\"12\"}");
        order("S20170008", "1", "0", "\"invoice\":{\"invoiceType\":\"0\"}");
        HomeActivity home = launchApp();
        ListView open = openOrderTab(home);
        LocalServer.waitFor(() -> open.getAdapter() != null && open.getAdapter().getCount() == 3);

        // newest first: ATM transfer, credit card, store pickup
        OrderActivity atm = openOrder(home, open, 0);
        assertTrue(fragment(atm) instanceof OrderAtmFragment);
        LocalServer.waitFor(() -> text(atm.getWindow().getDecorView(), R.id.text_cart_finish_order_infor_transaction_infor)
                .startsWith("台新銀行(812) 虛擬帳號 9"));
        // unpaid: the "send the transfer data by SMS" row is offered
        assertEquals(View.VISIBLE, atm.findViewById(R.id.layout_cart_finish_order_infor_text_message_parent).getVisibility());

        OrderActivity card = openOrder(home, open, 1);
        assertTrue(fragment(card) instanceof OrderCreditCardFragment);
        LocalServer.waitFor(() -> text(card.getWindow().getDecorView(), R.id.text_cart_finish_order_infor_payment_method)
                .equals("信用卡一次付清"));
        // A card order is expected to hide the transaction data block that the ATM order fills.
        assertEquals(View.GONE, card.findViewById(R.id.layout_cart_finish_transaction_data_parent).getVisibility());

        OrderActivity store = openOrder(home, open, 2);
        assertTrue(fragment(store) instanceof OrderStoreFragment);
        LocalServer.waitFor(() -> text(store.getWindow().getDecorView(), R.id.text_cart_finish_order_infor_store)
                .equals("7-ELEVEN 台大門市（123456）"));
    }

    private static OrderActivity openOrder(HomeActivity home, ListView list, int position) {
        // ListView only has child views for visible rows, so the row is scrolled into view and
        // laid out before it is looked up.
        list.setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
        // The child index is the position less the first visible position; for example, position 2
        // with first visible 1 is child 1.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        list.performItemClick(row, position, position);
        return Robolectric.buildActivity(OrderActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    private HomeActivity launchApp() {
        return FridayMainActivityTest.launchHome().get();
    }

    private static ListView openOrderTab(HomeActivity home) throws Exception {
        home.findViewById(R.id.layout_special_menu_button_order).performClick();
        LocalServer.waitFor(() -> home.findViewById(R.id.listview_order_record) != null);
        return (ListView) home.findViewById(R.id.listview_order_record);
    }

    private static Fragment fragment(OrderActivity activity) {
        // The detail activity puts its payment-specific fragment in R.id.container; null is
        // returned if none has been added.
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** Places an order of one sale (POST /cart, then POST /purchase/order) as the checkout screen would. */
    private void order(String saleNo, String shipping, String payment, String paymentData) throws Exception {
        // The request body is built by string concatenation, so saleNo and shipping must not
        // contain double quotes; every order is for a quantity of 1.
        String cartId = new JSONObject(LocalServer.call(context, "POST", "/cart", "{\"saleNo\":\"" + saleNo + "\",\"shippingMethodId\":\""
                + shipping + "\",\"amount\":1}")).getString("cartId");
        // paymentData is spliced in as the last members of the object, so it must be one or more
        // JSON members without enclosing braces, such as the store block.
        JSONObject placed = new JSONObject(LocalServer.call(context, "POST", "/purchase/order", "{\"cartId\":\"" + cartId
                + "\",\"paymentMethodId\":\"" + payment + "\",\"name\":\"王小明\",\"mobile\":\"0912345678\","
                + "\"email\":\"demo@friday.example\",\"purchaserSame\":true,\"address\":{\"code\":\"100\","
                + "\"county\":\"台北市\",\"area\":\"中正區\",\"address\":\"重慶南路一段100號\"}," + paymentData + "}"));
        // Only the status "fail" fails the test, with the whole reply as the message; any other
        // status passes.
        assertTrue(placed.toString(), !placed.getString("orderTransactionStatus").equals("fail"));
    }

    static String text(View parent, int id) {
        // A missing id throws a NullPointerException, and a view that is not a TextView throws a
        // ClassCastException, so a wrong id fails loudly.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static String texts(View view) {
        // A shown TextView adds its text on a new indented line; hidden TextViews and leaves that
        // are not text add nothing, and groups are walked depth-first in child order.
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
}
