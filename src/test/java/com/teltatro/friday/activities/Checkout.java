package com.teltatro.friday.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.teltatro.friday.LocalServer;
import com.teltatro.friday.R;
import com.teltatro.friday.fragments.helpers.common.CallbackRegistry;
import com.teltatro.friday.utils.AppPreferences;

import org.json.JSONObject;
import org.robolectric.Robolectric;

import java.time.Duration;


/**
 * Test support for the checkout screens: a member session with the data the app keeps from its
 * earlier screens, a server cart filled through its HTTP API (adding from the sale screen is
 * tested there), the checkout opened as the cart screen opens it, and the sub-screens opened and
 * answered as Android does.
 */
final class Checkout {

    /** The cart screen the last checkout was opened from. */
    static CartActivity cartScreen;

    private Checkout() {
    }

    /**
     * Logs in, and keeps what the earlier screens keep: the member (CallbackRegistry, as the login
     * screen loads it), the zip-code table and update info (as the home screen stores them).
     */
    static void logIn(Context context, String account, String password) throws Exception {
        LocalServer.logIn(context, account, password);
        // Reset before loading, so that the member fetched belongs to this login.
        CallbackRegistry.getInstance().reset();
        // A one-element array, because the lambda can change the contents of an effectively final
        // variable but not the variable itself.
        final boolean[] loaded = {false};
        CallbackRegistry.getInstance().getMemberInfo(context, member -> loaded[0] = true);
        // The member arrives through the callback; waiting for the flag keeps the later steps from
        // running before it is loaded.
        LocalServer.waitFor(() -> loaded[0]);
        AppPreferences.saveAddressJson(context, call(context, "GET", "/system/address", null));
        AppPreferences.saveUpdateJson(context, call(context, "GET", "/system/update", null));
    }

    /** A new cart id as the cart icon stores it, then POST /cart per "saleNo:type:amount[:specId]". */
    static void fillCart(Context context, String... lines) throws Exception {
        // The uniqueId and timeout in this response become the cart kept in preferences.
        JSONObject id = new JSONObject(call(context, "GET", "/system/id?firstTime=1&timeout=", null));
        AppPreferences.saveCart(context, id.getString("uniqueId"), id.getString("timeout"));
        for (String line : lines) {
            // "S20170005:2:1" splits into saleNo S20170005, shippingMethodId "2" and amount 1; an
            // optional fourth part is a spec id.
            String[] p = line.split(":");
            // With a spec id, one comboType "0" item carries the line's amount, for example
            // "S1:1:2:9" gives [{"comboType":"0","comboProductSpecificationId":"9","amount":2}].
            // Without one, the list is "[]".
            String spec = p.length > 3 ? "{\"comboType\":\"0\",\"comboProductSpecificationId\":\"" + p[3]
                    + "\",\"amount\":" + p[2] + "}" : "";
            // The amount is inserted unquoted, so it must be a number. The other parts go inside
            // quotes and must not contain a double quote.
            call(context, "POST", "/cart", "{\"saleNo\":\"" + p[0] + "\",\"shippingMethodId\":\"" + p[1]
                    + "\",\"amount\":" + p[2] + ",\"specificationItem\":[" + spec + "]}");
        }
    }

    /** The cart screen on the shipment tab ("1" home delivery, "2" store pickup), checked out. */
    static CartOrderActivity open(Context context, String type) throws Exception {
        Intent intent = new Intent(context, CartActivity.class);
        // The cart screen is opened with these same extras for either type; store pickup is chosen
        // afterwards by clicking its tab.
        intent.putExtra("TYPE", "1");
        intent.putExtra("CONTENT1", "1");
        cartScreen = Robolectric.buildActivity(CartActivity.class, intent).setup().get();
        ViewGroup rows = (ViewGroup) cartScreen.findViewById(R.id.layout_cart_order_detail_content);
        // The rows appear only after the server answers with the cart.
        LocalServer.waitFor(() -> rows.getChildCount() > 0);
        if (type.equals("2")) {
            cartScreen.findViewById(R.id.layout_cart_tab_store_shipment).performClick();
            // "200ml" is a text the store-pickup rows are expected to show, which marks the tab
            // switch as loaded.
            LocalServer.waitFor(() -> texts(rows).contains("200ml"));
        }
        // Robolectric only records the started checkout, so it is built below from the recorded
        // intent.
        cartScreen.findViewById(R.id.layout_sale_post_cart).performClick();
        CartOrderActivity checkout = Robolectric.buildActivity(CartOrderActivity.class,
                started(cartScreen, CartOrderActivity.class)).setup().get();
        ViewGroup items = (ViewGroup) checkout.findViewById(R.id.layout_cart_order_detail_content);
        settle();
        return checkout;
    }

    /** A screen another one started for a result. */
    static final class Screen<T extends FragmentActivity> {
        final Intent request;
        final T activity;

        Screen(Intent request, T activity) {
            this.request = request;
            this.activity = activity;
        }

        View view(int id) {
            return activity.findViewById(id);
        }

        void tap(int id) {
            activity.findViewById(id).performClick();
            // Clicks post work to the main looper; idling runs that work before the test looks at
            // the screen.
            idle();
        }

        void type(int id, String text) {
            ((EditText) activity.findViewById(id)).setText(text);
        }

        /** Hands the result this screen finished with back to the screen that started it. */
        void returnTo(Activity parent) {
            // A screen that has not finished has no result, so the test fails here instead of
            // handing back a stale result code.
            assertTrue("finished", activity.isFinishing());
            shadowOf(parent).receiveResult(request, shadowOf(activity).getResultCode(),
                    shadowOf(activity).getResultIntent());
            idle();
        }
    }

    /** Taps a view of `from` and opens the screen that starts (of class `target`). */
    static <T extends FragmentActivity> Screen<T> tap(Activity from, int viewId, Class<T> target) throws Exception {
        from.findViewById(viewId).performClick();
        Intent request = started(from, target);
        Screen<T> screen = new Screen<T>(request, Robolectric.buildActivity(target, request).setup().get());
        // Waits for the requests the new screen makes while it loads.
        settle();
        return screen;
    }

    /** The intent of the activity `from` started next, which must be of class `target`. */
    static Intent started(Activity from, Class<?> target) throws Exception {
        final Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns from the queue, so the assignment
        // keeps the one that ended the wait.
        LocalServer.waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        // Fails if a different screen started first.
        assertEquals(target.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    /** As started, letting the app's clock run on (for what the app does after a delay). */
    static Intent startedLater(Activity from, Class<?> target) throws Exception {
        final Intent[] next = new Intent[1];
        LocalServer.waitFor(() -> {
            // Every try moves the main looper's clock on by 500 ms, so work the app posted with a
            // delay gets to run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return (next[0] = shadowOf(from).getNextStartedActivity()) != null;
        });
        assertEquals(target.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    // ---- the checkout's parts, chosen as a user does ----

    /** The payment method screen: the card method with this card, or any other method by name. */
    static void payBy(CartOrderActivity checkout, String method, String... card) throws Exception {
        Screen<CartOrderPaymentMethodActivity> methods = tap(checkout, R.id.layout_cart_order_payment_method_parent,
                CartOrderPaymentMethodActivity.class);
        View row = paymentRow(methods, method);
        row.findViewById(R.id.layout_payment_method_choice_parent).performClick();
        // Card fields are filled only when a card is given; any other method is confirmed as soon
        // as it is chosen.
        if (card.length > 0) {
            fillCard(methods.activity, row, card);
        }
        methods.tap(R.id.text_cart_order_ok);
        methods.returnTo(checkout);
    }

    /** The payment method row with this name, once the methods are listed. */
    static View paymentRow(Screen<CartOrderPaymentMethodActivity> methods, String name) throws Exception {
        ViewGroup list = (ViewGroup) methods.view(R.id.layout_payment_mehtod_content_parent);
        // The methods are listed after the server answers, so the rows are read only after
        // settling.
        settle();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text(list.getChildAt(i), R.id.text_payment_name).equals(name)) {
                return list.getChildAt(i);
            }
        }
        // The message lists the texts that were shown, so a mismatch shows what was offered.
        throw new AssertionError("no payment method " + name + " in " + texts(list));
    }

    /** Card number in four parts, expiry month and year, security code. */
    static void fillCard(FragmentActivity screen, View row, String... card) throws Exception {
        type(row, R.id.edit_creditcode_first, card[0]);
        type(row, R.id.edit_creditcode_second, card[1]);
        type(row, R.id.edit_creditcode_third, card[2]);
        type(row, R.id.edit_creditcode_forth, card[3]);
        // Month and year are picked in dialogs, each opened by tapping its layout first.
        row.findViewById(R.id.layout_credit_card_birth_month).performClick();
        choose(screen, card[4]);
        row.findViewById(R.id.layout_credit_card_birth_year).performClick();
        choose(screen, card[5]);
        type(row, R.id.edit_credit_pin, card[6]);
    }

    /** The payer screen for a card payment, filled with the demo member's data. */
    static void cardPayer(CartOrderActivity checkout) throws Exception {
        Screen<CartOrderPayerActivity> payer = tap(checkout, R.id.layout_cart_order_payer_infor_parent,
                CartOrderPayerActivity.class);
        payer.type(R.id.edit_payer_credit_card_name, "王小明");
        payer.type(R.id.edit_payer_credit_card_mail, "demo@friday.example");
        payer.type(R.id.edit_payer_credit_card_mobile, "0912345678");
        payer.type(R.id.edit_payer_credit_card_id_no, "A123456789");
        payer.tap(R.id.layout_payer_credit_card_city);
        choose(payer.activity, "台北市");
        payer.tap(R.id.layout_payer_credit_card_area);
        choose(payer.activity, "100 中正區");
        payer.type(R.id.edit_payer_credit_card_address, "重慶南路一段100號");
        payer.tap(R.id.layout_payer_credit_card_birth_year);
        choose(payer.activity, "1990");
        payer.tap(R.id.layout_payer_credit_card_birth_month);
        choose(payer.activity, "05");
        payer.tap(R.id.layout_payer_credit_card_birth_date);
        choose(payer.activity, "20");
        payer.tap(R.id.layout_payer_confirm);
        payer.returnTo(checkout);
    }

    /** The payer screen for an ATM payment of a member who has bought before. */
    static void atmPayer(CartOrderActivity checkout) throws Exception {
        Screen<CartOrderPayerActivity> payer = tap(checkout, R.id.layout_cart_order_payer_infor_parent,
                CartOrderPayerActivity.class);
        payer.type(R.id.edit_payer_atm_name, "王小明");
        payer.type(R.id.edit_payer_atm_mail, "demo@friday.example");
        payer.type(R.id.edit_payer_atm_mobile, "0912345678");
        payer.tap(R.id.layout_payer_atm_city);
        choose(payer.activity, "台北市");
        payer.tap(R.id.layout_payer_atm_area);
        choose(payer.activity, "100 中正區");
        payer.type(R.id.edit_payer_atm_address, "重慶南路一段100號");
        payer.tap(R.id.layout_payer_confirm);
        payer.returnTo(checkout);
    }

    /** The recipient screen, filled from the saved recipient at this position of the list. */
    static void savedRecipient(CartOrderActivity checkout, int position) throws Exception {
        Screen<CartOrderRecipientInforActivity> recipient = tap(checkout, R.id.layout_cart_order_recipient_parent,
                CartOrderRecipientInforActivity.class);
        Screen<CartOrderRecipientChooseActivity> saved = tap(recipient.activity,
                R.id.layout_cart_order_recipient_infor_select_from_recipient_list_parent,
                CartOrderRecipientChooseActivity.class);
        android.widget.ListView list = (android.widget.ListView) saved.view(R.id.listview_cart_order_recipient);
        // The position is zero-based, so the list needs position + 1 rows before the click.
        LocalServer.waitFor(() -> list.getChildCount() > position);
        shadowOf(list).performItemClick(position);
        saved.tap(R.id.text_cart_order_recipient_confirm);
        saved.returnTo(recipient.activity);
        // Confirms the recipient as filled from the saved one, without editing it.
        recipient.tap(R.id.layout_recipient_infor_confirm);
        recipient.returnTo(checkout);
    }

    /** The invoice screen: the e-invoice kept by the shop (one tap for home delivery). */
    static void memberInvoice(CartOrderActivity checkout) throws Exception {
        Screen<CartOrderInvoiceActivity> invoice = tap(checkout, R.id.layout_cart_order_invoice_parent,
                CartOrderInvoiceActivity.class);
        invoice.tap(R.id.layout_invoice_normal_parent);
        invoice.returnTo(checkout);
    }

    // ---- dialogs and views ----

    /** Picks the option with this label in the option list dialog (helpers/address pickers) on screen. */
    static void choose(FragmentActivity activity, String label) throws Exception {
        // The pickers use the tag "dialog", while the app's own dialogs use "DIALOG" and are read
        // by dialog().
        LocalServer.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("dialog") != null);
        AlertDialog dialog = (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("dialog")).getDialog();
        ListAdapter items = dialog.getListView().getAdapter();
        for (int i = 0; i < items.getCount(); i++) {
            // Matches each item's toString exactly, so an area label must include its zip code,
            // for example "106 大安区" written as "106 大安區".
            if (label.equals(items.getItem(i).toString())) {
                shadowOf(dialog).clickOnItem(i);
                idle();
                return;
            }
        }
        throw new AssertionError("no option " + label);
    }

    /** The app's dialog on screen (DialogBuilder's "DIALOG" tag), or null. */
    static DialogFragment dialog(FragmentActivity activity) {
        // Idles first so that a dialog whose fragment was just committed is found.
        idle();
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("DIALOG");
    }

    static String dialogTitle(FragmentActivity activity) {
        DialogFragment dialog = dialog(activity);
        // Gives null both when no dialog is shown and when the dialog has no arguments.
        return dialog == null || dialog.getArguments() == null ? null : dialog.getArguments().getString("DIALOG_TITLE");
    }

    /** Taps the positive (or only) or the negative button of the app's dialog on screen. */
    static void answer(FragmentActivity activity, boolean positive) throws Exception {
        // The fragment can exist before its Dialog is created, so the wait checks for both.
        LocalServer.waitFor(() -> dialog(activity) != null && dialog(activity).getDialog() != null);
        View button = dialog(activity).getDialog().findViewById(positive
                ? R.id.text_common_double_positive_action : R.id.text_common_double_negative_action);
        button.performClick();
        idle();
    }

    /** Waits until every request the app made is answered and its answer handled. */
    static void settle() throws Exception {
        LocalServer.settle();
    }

    static boolean idle() {
        // Returns true so that it can stand in a boolean expression, such as a waitFor condition.
        shadowOf(Looper.getMainLooper()).idle();
        return true;
    }

    static void type(View parent, int id, String text) {
        ((EditText) parent.findViewById(id)).setText(text);
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).isShown();
    }

    /** The texts shown under a view, one a line. */
    static String texts(View view) {
        // Only a shown TextView adds text: an empty one adds "", and "12/2030" adds "12/2030\n". A
        // hidden TextView, or anything under a hidden parent, adds nothing.
        if (view instanceof TextView && view.isShown()) {
            return ((TextView) view).getText().length() == 0 ? "" : ((TextView) view).getText() + "\n";
        }
        StringBuilder texts = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts.toString();
    }

    static String texts(Activity activity) {
        // Covers the activity's own window only; dialogs have windows of their own.
        return texts(activity.getWindow().getDecorView());
    }

    // ---- the server ----

    /** The server's view of an order, as GET /purchase/order/detail/{no} gives it. */
    static JSONObject order(Context context, String transactionNo) throws Exception {
        // The transaction number is appended to the path as given.
        return new JSONObject(call(context, "GET", "/purchase/order/detail/" + transactionNo, null));
    }

    static String call(Context context, String method, String path, String body) throws Exception {
        return LocalServer.call(context, method, path, body);
    }
}
