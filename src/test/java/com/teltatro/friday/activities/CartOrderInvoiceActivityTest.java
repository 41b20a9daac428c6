/*
 * Tests the checkout's invoice screen, opened from a home-delivery checkout that openCheckout
 * builds for each test on a one-line cart. The tests pick a three-part paper invoice from the
 * member's saved VAT numbers, type one in by hand, and try the mobile-carrier and donation
 * choices. A confirmed invoice returns to the checkout, whose result line shows the chosen type.
 * The saved VAT list is also read back from the server.
 */
package com.teltatro.friday.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.ListView;

import com.teltatro.friday.LocalServer;
import com.teltatro.friday.R;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The checkout's invoice screen and its list of the member's saved VAT numbers. */
@RunWith(RobolectricTestRunner.class)
public class CartOrderInvoiceActivityTest extends CartScreenTest {

    /**
     * Application context, used for the API calls that read the saved VAT list.
     */
    private Context context;
    /**
     * Rebuilt for each test; every invoice screen is opened from it and returns to it.
     */
    private CartOrderActivity checkout;

    @Before
    public void openCheckout() throws Exception {
        LocalServer.reset();
        context = RuntimeEnvironment.getApplication();
        Checkout.logIn(context, "demo@friday.example", "demo1234");
        Checkout.fillCart(context, "S20170002:1:1");
        // Each test starts on a fresh checkout after the server reset, so the saved VAT list holds
        // only the server's own entries.
        checkout = Checkout.open(context, "1");
    }

    @Test
    public void threePartInvoiceFromASavedVatNumberIsSavedAndReturned() throws Exception {
        Checkout.Screen<CartOrderInvoiceActivity> invoice = Checkout.tap(checkout, R.id.layout_cart_order_invoice_parent,
                CartOrderInvoiceActivity.class);
        invoice.tap(R.id.layout_invoice_paper_parent);
        // Choosing paper shows the three-part fields.
        assertTrue(invoice.view(R.id.layout_invoice_paper_result_parent).isShown());

        Checkout.Screen<CartOrderInvoiceChooseActivity> vats = Checkout.tap(invoice.activity,
                R.id.layout_invoice_paper_settings_parent, CartOrderInvoiceChooseActivity.class);
        ListView list = (ListView) vats.view(R.id.listview_cart_order_invoice_choose);
        // Waits for both saved entries to load from the server before reading rows.
        LocalServer.waitFor(() -> list.getChildCount() == 2);
        assertTrue(Checkout.texts(list.getChildAt(0)).contains("星期五科技有限公司"));
        assertTrue(Checkout.texts(list.getChildAt(0)).contains("12345676"));
        // Each row shows title, number and address parts, here the 100 of the first entry.
        assertTrue(Checkout.texts(list.getChildAt(0)).contains("100"));
        assertTrue(Checkout.texts(list.getChildAt(1)).contains("22099131"));
        shadowOf(list).performItemClick(0);
        vats.tap(R.id.text_cart_order_invoice_choose_confirm);
        // Confirming the choice fills the number, buyer name and city back into the invoice
        // screen.
        vats.returnTo(invoice.activity);
        assertEquals("12345676", Checkout.text(invoice.activity, R.id.edit_paper_invoice_id));
        assertEquals("星期五科技有限公司", Checkout.text(invoice.activity, R.id.edit_paper_invoice_buyer_name));
        assertEquals("台北市", Checkout.text(invoice.activity, R.id.text_paper_invoice_city));

        // the saved VAT number passes the screen's checks as it is
        invoice.tap(R.id.text_cart_order_invoice_confirm);
        // Lets the save request complete before returning to the checkout.
        Checkout.settle();
        invoice.returnTo(checkout);
        assertEquals(checkout.getString(R.string.custom_text_checkout_invoice_paper_title),
                Checkout.text(checkout, R.id.text_cart_order_invoice_result));

        JSONArray saved = new JSONArray(Checkout.call(context, "GET", "/member/vats", null));
        // Still two entries with the same first title, so the chosen saved number is not added
        // again.
        assertEquals(2, saved.length());
        assertEquals("星期五科技有限公司", saved.getJSONObject(0).getString("invoiceTitle"));
    }

    @Test
    public void threePartInvoiceAcceptsATaxIdWhoseSeventhDigitSevenCountsAsOne() throws Exception {
        Checkout.Screen<CartOrderInvoiceActivity> invoice = Checkout.tap(checkout, R.id.layout_cart_order_invoice_parent,
                CartOrderInvoiceActivity.class);
        invoice.tap(R.id.layout_invoice_paper_parent);
        // weighted sum 29: valid only because 7 x 4 = 28 may count as 1 (29 + 1 = 30)
        invoice.type(R.id.edit_paper_invoice_id, "10458574");
        invoice.type(R.id.edit_paper_invoice_buyer_name, "星期五科技有限公司");
        invoice.tap(R.id.layout_paper_invoice_city);
        Checkout.choose(invoice.activity, "台北市");
        invoice.tap(R.id.layout_paper_invoice_area);
        Checkout.choose(invoice.activity, "100 中正區");
        invoice.type(R.id.edit_paper_invoice_address, "重慶南路一段100號");

        invoice.tap(R.id.text_cart_order_invoice_confirm);
        // Passing means the confirm did not raise the tax ID error; some other toast or none is
        // allowed.
        assertNotEquals(checkout.getString(R.string.error_invoce_taxid), ShadowToast.getTextOfLatestToast());
        Checkout.settle();
        invoice.returnTo(checkout);
        assertEquals(checkout.getString(R.string.custom_text_checkout_invoice_paper_title),
                Checkout.text(checkout, R.id.text_cart_order_invoice_result));
    }

    @Test
    public void carrierCodesAreCheckedAndDonationReturnsAtOnce() throws Exception {
        Checkout.Screen<CartOrderInvoiceActivity> invoice = Checkout.tap(checkout, R.id.layout_cart_order_invoice_parent,
                CartOrderInvoiceActivity.class);
        // The default choice is donation, to the organisation named here.
        assertEquals(checkout.getString(R.string.custom_text_checkout_invoice_donation_title, "財團法人兒童福利聯盟"),
                Checkout.text(invoice.activity, R.id.text_invoice_donation_name));
        invoice.tap(R.id.layout_invoice_mobile_parent);
        invoice.tap(R.id.text_cart_order_invoice_confirm);
        // Choosing a mobile carrier without a code is refused with a toast, and the screen stays
        // open.
        assertEquals(checkout.getString(R.string.error_invoce_mobile_carrier_null), ShadowToast.getTextOfLatestToast());
        assertFalse(invoice.activity.isFinishing());

        invoice.tap(R.id.layout_invoice_donation_parent);
        // Tapping donation returns to the checkout with no confirm step.
        invoice.returnTo(checkout);
        assertEquals(checkout.getString(R.string.custom_text_checkout_invoice_donation_title, "財團法人兒童福利聯盟"),
                Checkout.text(checkout, R.id.text_cart_order_invoice_result));
    }
}
