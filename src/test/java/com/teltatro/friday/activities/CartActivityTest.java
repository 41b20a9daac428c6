/*
 * Robolectric tests of the cart screen against the local server. Each test resets the server,
 * usually logs the demo member in, fills the server-side cart through ServerCart, opens
 * CartActivity and drives its rows, tabs and checkout button. Assertions read both the screen and
 * the server's copy of the cart, so they check that edits made on screen reach the server on
 * checkout. The static helpers at the end (opening the cart, finding rows, confirming dialogs,
 * waiting on the looper) are shared with CartCouponChoiceActivityTest.
 */
package com.teltatro.friday.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.teltatro.friday.LocalServer;
import com.teltatro.friday.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Iterator;

@RunWith(RobolectricTestRunner.class)
public class CartActivityTest extends CartScreenTest {

    private Context context;
    private ServerCart serverCart;

    /**
     * Runs before every test so that no request or cart from an earlier test leaks in; ServerCart
     * is built after the reset, on the application context the app itself uses.
     */
    @Before
    public void resetServer() throws Exception {
        LocalServer.reset();
        context = RuntimeEnvironment.getApplication();
        serverCart = new ServerCart(context);
    }

    @Test
    public void cartShowsItsItemsGiftsAddOnsCouponsAndTotalsPerShipmentTab() throws Exception {
        LocalServer.logIn(context, "demo@friday.example", "demo1234");
        serverCart.fill();

        CartActivity cart = openCart(context).get();
        ViewGroup rows = rows(cart);
        // Prints every visible text of the screen to the test output to help read a failure; it
        // asserts nothing.
        System.out.println("Cart shows:" + texts(cart.getWindow().getDecorView()));
        assertEquals("SoundMax X1 無線藍牙耳機 降噪版", text(rows.getChildAt(0), R.id.text_cart_item_infor_product_name));
        assertEquals("Basic 純棉圓領T恤 男女款", text(rows.getChildAt(1), R.id.text_cart_item_infor_product_name));
        // As filled, the first line lists one add-on and the second line lists two gifts.
        assertEquals(1, list(rows.getChildAt(0), R.id.listview_cart_selection_valuables).getAdapter().getCount());
        assertEquals(2, list(rows.getChildAt(1), R.id.listview_cart_selection_gifts).getAdapter().getCount());
        assertEquals("2", text(rows.getChildAt(1), R.id.edit_cat_item_amount));
        // 2490 + add-on 99 + 2 x 390
        assertEquals("$3,369", text(cart, R.id.text_cart_total_price));

        // Switching to the store-pickup tab reloads the rows from the server, so the test waits
        // until the single store-pickup line replaces the two home-delivery lines; the total is
        // then that line's 650 alone.
        cart.findViewById(R.id.layout_cart_tab_store_shipment).performClick();
        LocalServer.waitFor(() -> rows.getChildCount() == 1);
        assertEquals("AquaSkin 玻尿酸保濕乳液 200ml", text(rows.getChildAt(0), R.id.text_cart_item_infor_product_name));
        assertEquals("$650", text(cart, R.id.text_cart_total_price));
    }

    @Test
    public void changedQuantityAndSpecGoToTheServerWhenCheckingOutToHomeDelivery() throws Exception {
        LocalServer.logIn(context, "demo@friday.example", "demo1234");
        serverCart.fill();
        CartActivity cart = openCart(context).get();
        ViewGroup rows = rows(cart);

        // One tap raises the second line from 2 to 3 units, so its price becomes 3 x 390 = 1170
        // and the total 3369 + 390 = 3759; the spec change on the first line leaves the total
        // unchanged.
        rows.getChildAt(1).findViewById(R.id.imgv_cart_item_amount_increase).performClick();
        assertEquals("3", text(rows.getChildAt(1), R.id.edit_cat_item_amount));
        assertEquals("$1,170", text(rows.getChildAt(1), R.id.text_cart_item_infor_product_sale_price));
        Spinner spec = (Spinner) rows.getChildAt(0).findViewById(R.id.spinner_cart_item_selection_spec);
        spec.setSelection(1);
        // Idles the main looper so that the spinner's new selection reaches the cart before the
        // total is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("$3,759", text(cart, R.id.text_cart_total_price));

        // Checkout sends the edited quantity and spec to the server before starting the order
        // screen, which is why the server's home-delivery sales then show amount 3 on the second
        // sale and the spec picked at position 1 on the first sale's main product.
        cart.findViewById(R.id.layout_sale_post_cart).performClick();
        Intent next = waitForStarted(cart);
        assertEquals(CartOrderActivity.class.getName(), next.getComponent().getClassName());
        // Home delivery checks out with TYPE "1", while the store-pickup test below expects "2".
        assertEquals("1", next.getStringExtra("TYPE"));
        assertEquals("1", next.getStringExtra("TEXT"));
        JSONArray sales = serverCart.homeDelivery();
        assertEquals("3", sales.getJSONObject(1).getString("amount"));
        assertEquals("11002", mainProduct(sales.getJSONObject(0)).getString("comboProductSpecificationId"));
    }

    @Test
    public void storePickupTabChecksOutToTheStoreOrderScreen() throws Exception {
        LocalServer.logIn(context, "demo@friday.example", "demo1234");
        serverCart.fill();
        CartActivity cart = openCart(context).get();
        ViewGroup rows = rows(cart);
        cart.findViewById(R.id.layout_cart_tab_store_shipment).performClick();
        LocalServer.waitFor(() -> rows.getChildCount() == 1);

        cart.findViewById(R.id.layout_sale_post_cart).performClick();
        Intent next = waitForStarted(cart);
        assertEquals(CartOrderActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2", next.getStringExtra("TYPE"));
    }

    @Test
    public void deletingAnAddOnThenAnItemReloadsTheCartAndItsCounts() throws Exception {
        LocalServer.logIn(context, "demo@friday.example", "demo1234");
        serverCart.fill();
        CartActivity cart = openCart(context).get();
        ViewGroup rows = rows(cart);

        // Deleting the first line's only add-on takes its 99 off the total, 3369 - 99 = 3270, and
        // hides the add-on container because none are left.
        ListView addOns = list(rows.getChildAt(0), R.id.listview_cart_selection_valuables);
        addOns.getChildAt(0).findViewById(R.id.imgv_cart_valuables_list_item_delete).performClick();
        confirm(cart);
        // Each poll goes through later(), which moves the looper clock on, so the delayed reload
        // eventually runs and the condition can turn true.
        LocalServer.waitFor(() -> later() && text(cart, R.id.text_cart_total_price).equals("$3,270"));
        assertEquals(View.GONE, rows.getChildAt(0).findViewById(R.id.layout_cart_selection_valuables_container)
                .getVisibility());

        // Deleting the whole first line leaves only the T-shirt line; the tab label then counts 1,
        // while the server's count reports totalItem 2, the units of that remaining line.
        rows.getChildAt(0).findViewById(R.id.imgv_cart_items_delete).performClick();
        confirm(cart);
        LocalServer.waitFor(() -> later() && rows.getChildCount() == 1);
        assertEquals("Basic 純棉圓領T恤 男女款", text(rows.getChildAt(0), R.id.text_cart_item_infor_product_name));
        assertTrue(text(cart, R.id.text_cart_tab_normal_shipment).contains("1"));
        assertEquals("2", new JSONObject(serverCart.call("GET", "/cart/count", null)).getString("totalItem"));
    }

    @Test
    public void tappingAnItemOpensItsSale() throws Exception {
        LocalServer.logIn(context, "demo@friday.example", "demo1234");
        serverCart.fill();
        CartActivity cart = openCart(context).get();

        // Tapping the second line's product name starts SaleActivity with that line's sale id in
        // TEXT.
        rows(cart).getChildAt(1).findViewById(R.id.text_cart_item_infor_product_name).performClick();
        Intent next = shadowOf(cart).getNextStartedActivity();
        assertEquals(SaleActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("S20170003", next.getStringExtra("TEXT"));
    }

    @Test
    public void checkoutBelowTheCouponThresholdIsStoppedInTheCart() throws Exception {
        LocalServer.logIn(context, "demo@friday.example", "demo1234");
        serverCart.fill();
        // The second line is set to 3 units (3 x 390 = 1170, above the coupon's 1000 threshold)
        // with the coupon applied; the decrease tap below drops it to 780, so checkout is refused
        // with the put-cart failure dialog and no screen starts.
        serverCart.setAmountAndCoupon(1, 3, serverCart.couponSerial("滿千折百"));
        CartActivity cart = openCart(context).get();

        rows(cart).getChildAt(1).findViewById(R.id.imgv_cart_item_amount_decrease).performClick();
        cart.findViewById(R.id.layout_sale_post_cart).performClick();
        LocalServer.waitFor(() -> dialog(cart) != null);
        assertEquals(cart.getString(R.string.custom_message_put_cart_fail_title),
                dialog(cart).getArguments().getString("DIALOG_TITLE"));
        assertNull(shadowOf(cart).getNextStartedActivity());
    }

    @Test
    public void loggedOutCheckoutAsksForLoginThenGoesOn() throws Exception {
        // No logIn here, so checkout first shows a dialog, and confirming it starts LoginActivity.
        serverCart.fill();
        CartActivity cart = openCart(context).get();

        cart.findViewById(R.id.layout_sale_post_cart).performClick();
        confirm(cart);
        Intent login = shadowOf(cart).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

        // The session is stored directly and the login result handed back as RESULT_OK; the second
        // checkout tap then goes on to the order screen.
        LocalServer.logIn(context, "demo@friday.example", "demo1234");
        shadowOf(cart).receiveResult(login, Activity.RESULT_OK, null);
        cart.findViewById(R.id.layout_sale_post_cart).performClick();
        assertEquals(CartOrderActivity.class.getName(), waitForStarted(cart).getComponent().getClassName());
    }

    /** The cart as the cart icon (CartIconFragment) opens it, once its rows are shown. */
    static ActivityController<CartActivity> openCart(Context context) throws Exception {
        Intent intent = new Intent(context, CartActivity.class);
        intent.putExtra("TYPE", "1");
        intent.putExtra("CONTENT1", "1");
        // setup() takes the activity through create, start and resume; the wait then covers the
        // rows being filled from the server's answer.
        ActivityController<CartActivity> controller = Robolectric.buildActivity(CartActivity.class, intent).setup();
        ViewGroup rows = rows(controller.get());
        LocalServer.waitFor(() -> rows.getChildCount() > 0);
        return controller;
    }

    static ViewGroup rows(Activity cart) {
        return (ViewGroup) cart.findViewById(R.id.layout_cart_order_detail_content);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static ListView list(View parent, int id) {
        return (ListView) parent.findViewById(id);
    }

    static DialogFragment dialog(FragmentActivity activity) {
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("DIALOG");
    }

    /** Taps the positive (or only) button of the dialog the screen shows. */
    static void confirm(FragmentActivity activity) throws Exception {
        // The tagged fragment can be found before its Dialog has been created, so both are waited
        // for.
        LocalServer.waitFor(() -> dialog(activity) != null && dialog(activity).getDialog() != null);
        Dialog shown = dialog(activity).getDialog();
        // Two-button dialogs have a positive action; one-button dialogs have only the single
        // action, which is used when no positive one is found.
        View ok = shown.findViewById(R.id.text_common_double_positive_action);
        (ok != null ? ok : shown.findViewById(R.id.text_common_single_action)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets 100 ms pass on the main looper (the cart reloads 2 s after a delete). */
    static boolean later() {
        // Returning true lets later() be chained in front of a condition inside waitFor, so each
        // poll moves the clock on 100 ms and about 20 polls cover a 2 s delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return true;
    }

    static Intent waitForStarted(Activity activity) throws Exception {
        // A one-element array holds the intent because a lambda cannot assign a local variable;
        // getNextStartedActivity takes the intent off the queue, so it has to be kept on the first
        // non-null poll.
        final Intent[] next = new Intent[1];
        LocalServer.waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    private static JSONObject mainProduct(JSONObject sale) throws Exception {
        // Returns the first combo, in the JSON object's key order, whose comboType is "0"; a sale
        // without one fails the test.
        JSONObject combos = sale.getJSONObject("comboProducts");
        for (Iterator<String> keys = combos.keys(); keys.hasNext(); ) {
            JSONObject combo = combos.getJSONObject(keys.next());
            if (combo.getString("comboType").equals("0")) {
                return combo;
            }
        }
        throw new AssertionError("no main product");
    }

    static String texts(View view) {
        // Collects, depth first, the text of each shown TextView, one per indented line; hidden
        // TextViews and other non-group views add nothing, and a group adds its children's texts
        // in order.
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
