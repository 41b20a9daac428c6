/*
 * Robolectric tests of the coupon chooser that a cart line opens. The cart starts
 * CartCouponChoiceActivity for a result; each test builds the chooser from that started intent,
 * acts in it and hands its result back to the cart through returnToCart. The server is started
 * once per class through CartActivityTest, which also restores the spinners afterwards; before
 * each test the server is reset, the demo member logged in and the cart filled. Outcomes are
 * checked on the cart's totals and footer and in the server's home-delivery sales.
 */
package com.teltatro.friday.activities;

import static com.teltatro.friday.activities.CartActivityTest.confirm;
import static com.teltatro.friday.activities.CartActivityTest.dialog;
import static com.teltatro.friday.activities.CartActivityTest.openCart;
import static com.teltatro.friday.activities.CartActivityTest.rows;
import static com.teltatro.friday.activities.CartActivityTest.text;
import static com.teltatro.friday.activities.CartActivityTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.teltatro.friday.LocalServer;
import com.teltatro.friday.R;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CartCouponChoiceActivityTest {

    private Context context;
    private ServerCart serverCart;

    @BeforeClass
    public static void startServer() throws Exception {
        CartActivityTest.startServer();
    }

    @AfterClass
    public static void restoreSpinners() {
        CartActivityTest.restoreSpinners();
    }

    @Before
    public void logInWithACart() throws Exception {
        LocalServer.reset();
        context = RuntimeEnvironment.getApplication();
        LocalServer.logIn(context, "demo@friday.example", "demo1234");
        serverCart = new ServerCart(context).fill();
    }

    @Test
    public void chooserListsTheLinesCouponsAndTheTappedOneLowersTheCartTotal() throws Exception {
        ActivityController<CartActivity> cart = openCart(context);
        Intent chooserIntent = openChooser(cart.get(), 0);
        // The chooser receives the line's cart id, "1" as the cart type and 2490, the price of the
        // first line.
        assertEquals(serverCart.cartId(0), chooserIntent.getStringExtra("TEXT"));
        assertEquals("1", chooserIntent.getStringExtra("CONTENT1"));
        assertEquals(2490, chooserIntent.getIntExtra("CONTENT2", 0));

        CartCouponChoiceActivity chooser = Robolectric.buildActivity(CartCouponChoiceActivity.class, chooserIntent)
                .setup().get();
        ListView coupons = (ListView) chooser.findViewById(R.id.listview_coupon_choice);
        // Waits until both of the line's coupons are drawn as rows, since tapCoupon looks only at
        // drawn children.
        LocalServer.waitFor(() -> coupons.getAdapter() != null && coupons.getChildCount() == 2);
        System.out.println("Coupon chooser shows:" + texts(chooser.getWindow().getDecorView()));
        tapCoupon(coupons, "滿千折百");
        LocalServer.waitFor(chooser::isFinishing);

        returnToCart(cart, chooserIntent, chooser);
        // The chosen coupon takes 100 off, 3369 - 100 = 3269, and the server's first sale now
        // carries its serial.
        LocalServer.waitFor(() -> text(cart.get(), R.id.text_cart_total_price).equals("$3,269"));
        assertEquals("$100", text(cart.get(), R.id.text_cart_footer_coupon_discount));
        assertEquals(serverCart.couponSerial("滿千折百"),
                serverCart.homeDelivery().getJSONObject(0).getString("couponSerialNo"));
    }

    @Test
    public void typedCodeIsRegisteredAndListedWhileEmptyOrUnknownCodesAreRefused() throws Exception {
        CartCouponChoiceActivity chooser = openChooserOf(0);
        ListView coupons = (ListView) chooser.findViewById(R.id.listview_coupon_choice);
        LocalServer.waitFor(() -> coupons.getAdapter() != null && coupons.getAdapter().getCount() == 2);

        // An empty code is refused with a toast straight away; an unknown code goes to the server,
        // whose error text becomes the toast; a known code is registered, grows the list from 2 to
        // 3 and clears the field.
        chooser.findViewById(R.id.text_my_coupon_register).performClick();
        assertEquals(chooser.getString(R.string.custom_message_register_empty), ShadowToast.getTextOfLatestToast());

        EditText code = (EditText) chooser.findViewById(R.id.edit_my_coupon_register);
        code.setText("NOSUCH1");
        chooser.findViewById(R.id.text_my_coupon_register).performClick();
        LocalServer.waitFor(() -> "優惠券序號錯誤".equals(ShadowToast.getTextOfLatestToast()));

        code.setText("tech50");
        chooser.findViewById(R.id.text_my_coupon_register).performClick();
        LocalServer.waitFor(() -> coupons.getAdapter().getCount() == 3);
        assertEquals("登錄成功", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(chooser, R.id.edit_my_coupon_register));
    }

    @Test
    public void removingTheCouponClearsItFromTheCartTotals() throws Exception {
        // The first line starts with the coupon applied, so the cart opens at 3269 and the chooser
        // shows its cancel entry.
        serverCart.setAmountAndCoupon(0, 1, serverCart.couponSerial("滿千折百"));
        ActivityController<CartActivity> cart = openCart(context);
        assertEquals("$3,269", text(cart.get(), R.id.text_cart_total_price));
        Intent chooserIntent = openChooser(cart.get(), 0);
        CartCouponChoiceActivity chooser = Robolectric.buildActivity(CartCouponChoiceActivity.class, chooserIntent)
                .setup().get();
        View cancel = chooser.findViewById(R.id.text_coupon_choice_cancel);
        LocalServer.waitFor(() -> cancel.getVisibility() == View.VISIBLE);

        cancel.performClick();
        LocalServer.waitFor(chooser::isFinishing);
        // The result carries no CONTENT1, which the cart takes as removing the coupon: the total
        // goes back to 3369 and the server's serial is empty.
        assertNull(shadowOf(chooser).getResultIntent().getExtras().get("CONTENT1"));
        returnToCart(cart, chooserIntent, chooser);
        LocalServer.waitFor(() -> text(cart.get(), R.id.text_cart_total_price).equals("$3,369"));
        assertEquals("", serverCart.homeDelivery().getJSONObject(0).getString("couponSerialNo"));
    }

    @Test
    public void couponRefusedByTheServerShowsTheCouponErrorDialog() throws Exception {
        serverCart.setAmountAndCoupon(1, 3, serverCart.couponSerial("滿千折百"));
        ActivityController<CartActivity> cart = openCart(context);
        View line = rows(cart.get()).getChildAt(1);

        // 2 x 390 is below the coupon's threshold of 1000: the server drops it with CART_014
        line.findViewById(R.id.imgv_cart_item_amount_decrease).performClick();
        // Tapping the coupon row saves the lowered amount first; the server refuses the coupon, so
        // the cart shows the coupon error dialog, whose message names the 1000 threshold, instead
        // of starting the chooser.
        line.findViewById(R.id.layout_cart_coupon_choice).performClick();
        LocalServer.waitFor(() -> dialog(cart.get()) != null);
        assertEquals(cart.get().getString(R.string.custom_dialog_cart_coupon_error_title),
                dialog(cart.get()).getArguments().getString("DIALOG_TITLE"));
        assertTrue(dialog(cart.get()).getArguments().getString("DIALOG_MESSAGE").contains("1000"));
        assertNull(shadowOf(cart.get()).getNextStartedActivity());

        // After the dialog the line's coupon text shows the quantity text with 1, and the total is
        // 2490 + 99 + 2 x 390 = 3369 with no discount.
        confirm(cart.get());
        LocalServer.waitFor(() -> text(rows(cart.get()).getChildAt(1), R.id.text_cart_coupon_result)
                .equals(cart.get().getString(R.string.custom_text_cart_coupon_quantity, "1")));
        assertEquals("$3,369", text(cart.get(), R.id.text_cart_total_price));
    }

    @Test
    public void qrEntryOpensTheScannerForThisCart() throws Exception {
        CartCouponChoiceActivity chooser = openChooserOf(1);

        // The QR entry starts QRCodeActivity with the cart id of the line the chooser was opened
        // for, here the second.
        chooser.findViewById(R.id.text_my_coupon_qr_code).performClick();
        Intent next = shadowOf(chooser).getNextStartedActivity();
        assertEquals(QRCodeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(serverCart.cartId(1), next.getStringExtra("TEXT"));
    }

    /** Taps a line's coupon row; the cart saves its changes first, then starts the chooser. */
    private static Intent openChooser(CartActivity cart, int line) throws Exception {
        rows(cart).getChildAt(line).findViewById(R.id.layout_cart_coupon_choice).performClick();
        // Holder array as in waitForStarted: the started-for-result entry is taken off the queue
        // when read, so it is kept on the first non-null poll.
        final ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        LocalServer.waitFor(() -> (started[0] = shadowOf(cart).getNextStartedActivityForResult()) != null);
        assertEquals(CartCouponChoiceActivity.class.getName(), started[0].intent.getComponent().getClassName());
        return started[0].intent;
    }

    private CartCouponChoiceActivity openChooserOf(int line) throws Exception {
        Intent intent = openChooser(openCart(context).get(), line);
        return Robolectric.buildActivity(CartCouponChoiceActivity.class, intent).setup().get();
    }

    private static void tapCoupon(ListView coupons, String name) {
        // Only drawn rows are searched; the matching row is clicked with its position and adapter
        // id, as a real tap on the list would report them.
        for (int i = 0; i < coupons.getChildCount(); i++) {
            View row = coupons.getChildAt(i);
            if (text(row, R.id.text_cart_coupon_details).equals(name)) {
                coupons.performItemClick(row, i, coupons.getItemIdAtPosition(i));
                return;
            }
        }
        throw new AssertionError("no coupon " + name);
    }

    /** The cart comes back to the front (onStart), then gets the chooser's result, as on a device. */
    private static void returnToCart(ActivityController<CartActivity> cart, Intent chooserIntent,
                                     CartCouponChoiceActivity chooser) {
        // The result code and intent are the ones the chooser set before finishing; they are
        // delivered after restart and before resume.
        cart.pause().stop().restart();
        shadowOf(cart.get()).receiveResult(chooserIntent, shadowOf(chooser).getResultCode(),
                shadowOf(chooser).getResultIntent());
        cart.resume();
    }
}
