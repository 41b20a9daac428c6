/*
 * Tests the order-complete screen against the local server, using orders that the tests place
 * themselves through the purchase API. Each test logs in, fills a cart and posts an ATM order with
 * placeAtmOrder, then builds the screen with open(), which passes the same extras the checkout
 * sends. Checkout.settle() runs before any assertion so the screen's requests have been answered.
 * The tests check the shown order, the SMS intent, the points popup and its JavaScript bridge, and
 * the satisfaction dialog chain that leads to the suggestions screen.
 */
package com.teltatro.friday.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.teltatro.friday.LocalServer;
import com.teltatro.friday.R;
import com.teltatro.friday.constants.Constants;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The order-complete screen (CartFinishActivity) as the checkout opens it for a placed order, and
 * what it opens: the points popup, the satisfaction questions and the suggestions screen.
 */
@RunWith(RobolectricTestRunner.class)
public class CartFinishActivityTest {

    /**
     * Application context, set again before every test; the preference and order helpers use it.
     */
    private Context context;

    @BeforeClass
    public static void startServer() throws Exception {
        // The server is started once for the whole class, and each test resets it in logIn.
        LocalServer.start();
    }

    @Before
    public void logIn() throws Exception {
        // Reset first so orders and carts from an earlier test cannot change the item rows, totals
        // or dialogs that this test counts.
        LocalServer.reset();
        context = RuntimeEnvironment.getApplication();
        // Every request below carries this member's session, and the thanks message shows the name
        // sent with each order.
        Checkout.logIn(context, "demo@friday.example", "demo1234");
    }

    @Test
    public void atmOrderShowsItsItemsTransferAccountAndDeadlineAndSendsThemBySms() throws Exception {
        String transactionNo = placeAtmOrder("S20170002:1:1", "S20170003:1:2:13101");
        // "0" is the payment method id that placeAtmOrder posts, so the screen is read as an ATM
        // order.
        CartFinishActivity finish = open(transactionNo, "0");

        ViewGroup details = (ViewGroup) finish.findViewById(R.id.layout_cart_finish_details_parent);
        // One detail row per cart line, in cart order.
        assertEquals(2, details.getChildCount());
        assertEquals("輕薄行動電源 10000mAh", Checkout.text(details.getChildAt(0), R.id.text_cart_finish_order_details_product_name));
        assertEquals("純棉圓領T恤", Checkout.text(details.getChildAt(1), R.id.text_cart_finish_order_details_product_name));
        // 690 for the first line plus 780 for the second gives 1470, shown with a dollar sign and
        // a thousands separator.
        assertEquals("$1,470", Checkout.text(finish, R.id.text_cart_finish_order_infor_payment_amount));
        assertEquals("ATM 轉帳", Checkout.text(finish, R.id.text_cart_finish_order_infor_payment_method));
        // The account and deadline are compared against the server's own order record instead of
        // fixed text, so the test follows whatever values the server produces.
        JSONObject payment = Checkout.order(context, transactionNo).getJSONObject("orderTransaction").getJSONObject("paymentInfo");
        assertEquals(payment.getString("atmName"), Checkout.text(finish, R.id.text_cart_finish_order_infor_transaction_infor));
        assertEquals(payment.getString("atmTimeLimit"), Checkout.text(finish, R.id.text_cart_finish_order_infor_payment_date_line));
        // The name comes from the "name" field that placeAtmOrder posts.
        assertTrue(Checkout.text(finish, R.id.text_cart_finish_thanks_logo_name_message).contains("王小明"));

        finish.findViewById(R.id.layout_cart_finish_order_infor_text_message_parent).performClick();
        // Tapping the SMS row only asks for confirmation; nothing is sent until the dialog is
        // answered yes.
        Checkout.answer(finish, true);
        Intent sms = shadowOf(finish).getNextStartedActivity();
        assertEquals("vnd.android-dir/mms-sms", sms.getType());
        // Unlike the displayed amount, the SMS body has no thousands separator.
        assertTrue(sms.getStringExtra("sms_body").contains("1470"));
    }

    @Test
    public void pointsPopupShowsThePointsPageOfTheOrderAndItsBridgeOpensThePointsScreen() throws Exception {
        // the point event's switch: read by the finish screen, but no longer stored by any main-version screen
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("show_point_alert_json", true).commit();
        // With the preference set, the popup opens as soon as the finish screen loads, without any
        // tap.
        CartFinishActivity finish = open(placeAtmOrder("S20170002:1:1"), "0");

        Intent popup = Checkout.started(finish, PointAlertActivity.class);
        assertEquals("690", popup.getStringExtra("CONTENT1"));
        // The popup passes its extras unchanged to the page: CONTENT1 becomes price and TEXT
        // becomes logPointNumber in the URL checked below.
        assertEquals("6", popup.getStringExtra("TEXT"));
        PointAlertActivity alert = Robolectric.buildActivity(PointAlertActivity.class, popup).setup().get();
        WebView page = (WebView) alert.findViewById(R.id.webView);
        assertEquals(Constants.orderFinishUrl + "?token=" + com.teltatro.friday.utils.AppPreferences.getTeltatroToken(context)
                + "&price=690&logPointNumber=6", shadowOf(page).getLastLoadedUrl());

        // The page reaches native code through the interface registered under the name
        // "fridayPoint".
        PointAlertActivity.JsBridge bridge = (PointAlertActivity.JsBridge) shadowOf(page).getJavascriptInterface("fridayPoint");
        bridge.nativeChangePage(Constants.pointIndexUrl);
        Intent points = Checkout.started(alert, PointActivity.class);
        assertEquals(Constants.pointIndexUrl, points.getStringExtra("CONTENT1"));
        // After changing page, the popup closes itself and leaves only the points screen open.
        assertTrue(alert.isFinishing());
    }

    @Test
    public void unhappyAnswerToTheSatisfactionQuestionOpensTheSuggestionsScreen() throws Exception {
        // An earlier order is placed first, so the finish screen that opens belongs to the
        // member's second order.
        placeAtmOrder("S20170005:1:1");
        CartFinishActivity finish = open(placeAtmOrder("S20170002:1:1"), "0");
        // The satisfaction question is a dialog on this screen, not a separate activity.
        assertNull(shadowOf(finish).getNextStartedActivity());

        assertEquals(finish.getString(R.string.dialog_content_satisfaction_questionnaire_title), Checkout.dialogTitle(finish));
        // A "no" does not close the questions; it replaces them with the follow-up dialog that has
        // the negative title.
        Checkout.answer(finish, false);
        assertEquals(finish.getString(R.string.dialog_content_satisfaction_questionnaire_negative_title),
                Checkout.dialogTitle(finish));
        Checkout.answer(finish, true);
        // Checkout.started fails if the suggestions screen was not the next activity started.
        Checkout.started(finish, CartFinishSuggestionsActivity.class);
    }

    /** POST /purchase/order of a new cart with these lines, paid by ATM; its transaction number. */
    private String placeAtmOrder(String... lines) throws Exception {
        // Each argument is one cart line in the format that Checkout.fillCart reads.
        Checkout.fillCart(context, lines);
        // The new cart is taken to be the first entry of "sales" in the type=1 cart list.
        String cartId = new JSONObject(Checkout.call(context, "GET", "/carts?type=1", null))
                .getJSONArray("sales").getJSONObject(0).getString("cartId");
        JSONObject placed = new JSONObject(Checkout.call(context, "POST", "/purchase/order", "{\"cartId\":\"" + cartId
                + "\",\"paymentMethodId\":\"0\",\"name\":\"王小明\",\"email\":\"demo@friday.example\","
                + "\"mobile\":\"0912345678\",\"purchaserSame\":true,\"address\":{\"county\":\"台北市\","
                + "\"area\":\"中正區\",\"code\":\"100\",\"address\":\"重慶南路一段100號\"},\"invoice\":{\"invoiceType\":\"0\"}}"));
        // A failed order stops the test here, before any screen opens for a transaction number
        // that does not exist.
        assertEquals("success", placed.getString("orderTransactionStatus"));
        return placed.getString("orderTransactionNo");
    }

    /** The finish screen with the intent the checkout opens it with, once its requests are answered. */
    private CartFinishActivity open(String transactionNo, String paymentMethodId) throws Exception {
        Intent intent = new Intent(context, CartFinishActivity.class);
        // The extras match what the checkout sends: TYPE 0, CONTENT1 the transaction number, TEXT
        // the payment method id.
        intent.putExtra("TYPE", 0);
        intent.putExtra("CONTENT1", transactionNo);
        intent.putExtra("TEXT", paymentMethodId);
        CartFinishActivity finish = Robolectric.buildActivity(CartFinishActivity.class, intent).setup().get();
        // Waits for the screen's order request to be answered; otherwise its views would still be
        // empty.
        Checkout.settle();
        return finish;
    }
}
