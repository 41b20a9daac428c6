/*
 * Tests the store-pickup checkout end to end through the Checkout helpers. Before each test,
 * openCheckout logs in, fills the cart with two entries and opens the checkout of cart type "2",
 * which shows one item row. Picking a store walks StoreActivity, then a chain's StoreWebActivity,
 * then back. follow() finds a link by its text in the HTML the server serves for the web page and
 * hands its href to the page's WebViewClient, and each Screen.returnTo carries the result back one
 * level. Later tests fill the buyer and invoice, place the order and read the finish screen. The
 * last test first places an order through the API and then checks that the next checkout is
 * prefilled from it.
 */
package com.teltatro.friday.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.teltatro.friday.LocalServer;
import com.teltatro.friday.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;


/** The store-pickup checkout (fragments/CartOrderFragment2): the pickup store picked on the chain's page, and the order. */
@RunWith(RobolectricTestRunner.class)
public class StoreActivityTest extends CartScreenTest {

    private Context context;
    private CartOrderActivity checkout;

    @Before
    public void openCheckout() throws Exception {
        LocalServer.reset();
        context = RuntimeEnvironment.getApplication();
        Checkout.logIn(context, "demo@friday.example", "demo1234");
        // Two entries go into the cart, yet the type "2" checkout below lists one row, so the
        // store-pickup checkout shows only part of what was filled.
        Checkout.fillCart(context, "S20170002:1:1", "S20170005:2:1");
        // Type "2" is also the query the last test sends to /carts, so the two must keep the same
        // value.
        checkout = Checkout.open(context, "2");
    }

    @Test
    public void storePickupCheckoutShowsItsItemAndRefusesToOrderWithoutAStore() throws Exception {
        ViewGroup items = (ViewGroup) checkout.findViewById(R.id.layout_cart_order_detail_content);
        assertEquals(1, items.getChildCount());
        assertEquals("AquaSkin 玻尿酸保濕乳液 200ml", Checkout.text(items.getChildAt(0), R.id.text_cart_order_item_infor_product_name));
        // The total shown is that of the single listed row, including the dollar sign the footer
        // formats in.
        assertEquals("$650", Checkout.text(checkout, R.id.text_cart_footer_total_price));

        // Tapping purchase with no store chosen must only show the toast. assertNull on the next
        // started activity proves that no screen was started.
        checkout.findViewById(R.id.layout_cart_purchase).performClick();
        assertEquals("資料請填寫完整!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(checkout).getNextStartedActivity());
    }

    @Test
    public void storePickedOnTheChainsPageReturnsToTheCheckoutAndACancelledPageReturnsNothing() throws Exception {
        // Each Screen wraps the activity the tap started. The stores screen must exist before a
        // chain page can be tapped from it.
        Checkout.Screen<StoreActivity> stores = Checkout.tap(checkout, R.id.layout_cart_order_store_parent, StoreActivity.class);

        Checkout.Screen<StoreWebActivity> family = Checkout.tap(stores.activity, R.id.layout_store_family_parent,
                StoreWebActivity.class);
        // Following the cancel link closes the chain page without a store. The toast and the
        // still-hidden confirm bar after returnTo show that nothing was carried back.
        follow(family.activity, "取消");
        assertEquals("未選擇門市", ShadowToast.getTextOfLatestToast());
        family.returnTo(stores.activity);
        // The confirm bar stays hidden until a chain page returns a store.
        assertTrue(!stores.view(R.id.layout_store_confirm).isShown());

        Checkout.Screen<StoreWebActivity> seven = Checkout.tap(stores.activity, R.id.layout_store_711_parent,
                StoreWebActivity.class);
        // A picked link hands its store to the stores screen. After returnTo, that screen shows
        // both the store's name and its address.
        follow(seven.activity, "7-ELEVEN 板橋門市");
        seven.returnTo(stores.activity);
        assertTrue(Checkout.text(stores.activity, R.id.text_711_store_name).contains("7-ELEVEN 板橋門市"));
        assertTrue(Checkout.text(stores.activity, R.id.text_711_store_address).contains("新北市板橋區文化路一段1號"));

        // Confirm must be tapped on the stores screen before it returns to the checkout. Only then
        // does the checkout show the tick and the store name.
        stores.tap(R.id.layout_store_confirm);
        stores.returnTo(checkout);
        assertTrue(Checkout.shown(checkout, R.id.imgv_cart_order_store_tick));
        assertTrue(Checkout.text(checkout, R.id.text_cart_store_name_result).contains("7-ELEVEN 板橋門市"));
    }

    @Test
    public void storeOrderIsPlacedAndItsFinishScreenShowsTheStore() throws Exception {
        Checkout.Screen<StoreActivity> stores = Checkout.tap(checkout, R.id.layout_cart_order_store_parent, StoreActivity.class);
        Checkout.Screen<StoreWebActivity> family = Checkout.tap(stores.activity, R.id.layout_store_family_parent,
                StoreWebActivity.class);
        // A store from the other chain is picked here, and the finish screen later lists that
        // store and that chain's pay-on-pickup method.
        follow(family.activity, "全家 中正店");
        family.returnTo(stores.activity);
        stores.tap(R.id.layout_store_confirm);
        stores.returnTo(checkout);

        // The buyer's name, email and mobile are typed, then confirmed and returned, so the
        // checkout holds every detail it needs to place the order.
        Checkout.Screen<CartOrderRecipientInforActivity> buyer = Checkout.tap(checkout,
                R.id.layout_cart_order_recipient_parent, CartOrderRecipientInforActivity.class);
        buyer.type(R.id.edit_cart_order_recipient_infor_name, "王小明");
        buyer.type(R.id.edit_cart_order_recipient_infor_email, "demo@friday.example");
        buyer.type(R.id.edit_cart_order_recipient_infor_mobile, "0912345678");
        buyer.tap(R.id.layout_recipient_infor_confirm);
        buyer.returnTo(checkout);

        Checkout.Screen<CartOrderInvoiceActivity> invoice = Checkout.tap(checkout, R.id.layout_cart_order_invoice_parent,
                CartOrderInvoiceActivity.class);
        // The normal-invoice branch is chosen first, then the city, then the area, each from a
        // list, then the street address. The taps follow the order the screen presents them in.
        invoice.tap(R.id.layout_invoice_normal_parent);
        invoice.tap(R.id.layout_normal_invoice_city);
        Checkout.choose(invoice.activity, "台北市");
        invoice.tap(R.id.layout_normal_invoice_area);
        Checkout.choose(invoice.activity, "100 中正區");
        invoice.type(R.id.edit_normal_invoice_address, "重慶南路一段100號");
        invoice.tap(R.id.text_cart_order_invoice_confirm);
        invoice.returnTo(checkout);

        checkout.findViewById(R.id.layout_cart_purchase).performClick();
        Intent finish = Checkout.started(checkout, CartFinishActivity.class);
        // "12" is the payment method the store order is sent with. The last test posts the same
        // paymentMethodId.
        assertEquals("12", finish.getStringExtra("TEXT"));
        // Placing the order also finishes the cart screen that opened the checkout.
        assertTrue(Checkout.cartScreen.isFinishing());

        // The finish intent is built into a real CartFinishActivity, and settle() waits for its
        // requests. The transaction number it shows must equal the CONTENT1 extra.
        CartFinishActivity done = org.robolectric.Robolectric.buildActivity(CartFinishActivity.class, finish).setup().get();
        Checkout.settle();
        assertEquals(finish.getStringExtra("CONTENT1"), Checkout.text(done, R.id.text_cart_finish_order_infor_transaction_no));
        assertTrue(Checkout.texts(done).contains("全家 中正店"));
        assertTrue(Checkout.texts(done).contains("全家取貨付款"));
    }

    @Test
    public void storeBuyerAndInvoiceOfTheLastStoreOrderArePrefilledSoTheOrderGoesAtOnce() throws Exception {
        // Takes the cartId of the first sale in the type "2" cart that openCheckout filled, to
        // place an order directly through the API.
        String cartId = new JSONObject(Checkout.call(context, "GET", "/carts?type=2", null))
                .getJSONArray("sales").getJSONObject(0).getString("cartId");
        // Posts a complete store order with store code F00202 and invoiceType "3", so the server
        // has a last store order. The store name and invoice text checked at the reopened checkout
        // are what the server holds for these values.
        Checkout.call(context, "POST", "/purchase/order", "{\"cartId\":\"" + cartId + "\",\"paymentMethodId\":\"12\","
                + "\"name\":\"王小明\",\"email\":\"demo@friday.example\",\"mobile\":\"0912345678\","
                + "\"retailStoreType\":\"2\",\"store\":{\"code\":\"F00202\"},\"invoice\":{\"invoiceType\":\"3\"}}");
        // The posted order uses up the cart, so it is filled again and the checkout reopened; the
        // reopened checkout must come up prefilled.
        Checkout.fillCart(context, "S20170002:1:1", "S20170005:2:1");
        checkout = Checkout.open(context, "2");
        assertTrue(Checkout.text(checkout, R.id.text_cart_store_name_result).contains("全家 西屯店"));
        assertTrue(Checkout.text(checkout, R.id.text_cart_order_recipient_result_mobile).contains("0912345678"));
        assertTrue(Checkout.text(checkout, R.id.text_cart_order_invoice_result).contains("財團法人兒童福利聯盟"));

        // With everything prefilled, one tap on purchase places the order, and the order fetched
        // by its number must carry the prefilled store and donated invoice.
        checkout.findViewById(R.id.layout_cart_purchase).performClick();
        Intent finish = Checkout.started(checkout, CartFinishActivity.class);
        assertEquals("12", finish.getStringExtra("TEXT"));
        JSONObject order = Checkout.order(context, finish.getStringExtra("CONTENT1"));
        assertTrue(order.getJSONObject("orderTransaction").getJSONObject("paymentInfo").getString("retailerInfo")
                .contains("全家 西屯店"));
        assertEquals("捐贈發票", order.getJSONObject("orderTransaction").getJSONObject("invoice").getString("invoiceName"));
    }

    /**
     * Does what tapping the link with this text on the store page does: the page is the one the
     * screen's WebView loaded (from GET /purchase/convience), and the tap is a navigation the
     * screen's WebViewClient is asked about.
     */
    private static void follow(Activity web, String linkText) throws Exception {
        // Waits for pending requests, so the WebView has been given its URL before the shadow's
        // last loaded URL is read.
        Checkout.settle();
        WebView view = (WebView) web.findViewById(R.id.web_content);
        // The shadow WebView renders nothing, so the page's HTML is fetched again from the same
        // URL and scanned here.
        String page = LocalServer.fetch(shadowOf(view).getLastLoadedUrl());
        // Matches only anchors whose sole attribute is href and whose text has no nested tags; any
        // other link form is never seen.
        Matcher link = Pattern.compile("<a href=\"([^\"]*)\">([^<]*)</a>").matcher(page);
        List<String> texts = new ArrayList<>();
        while (link.find()) {
            texts.add(link.group(2));
            if (link.group(2).equals(linkText)) {
                // The href is HTML-escaped, so, for example, "?a=1&amp;b=2" is passed on as
                // "?a=1&b=2", just as the WebView would ask about it.
                shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, link.group(1).replace("&amp;", "&"));
                // Idling runs whatever the client set off for this navigation before the caller
                // asserts on toasts or results.
                Checkout.idle();
                return;
            }
        }
        // Lists the link texts that were found, so a failed lookup shows what the page offered.
        throw new AssertionError("no link " + linkText + " in " + texts);
    }

}
