/*
 * Robolectric tests of the checkout's recipient screens, with the same server reset, login, cart
 * line and checkout setup before each test. In the first test the recipient screen opens the
 * saved-recipient list, the second row is picked, and the chooser's result fills the recipient
 * form, whose confirmation returns the recipient to the checkout. In the second test a new
 * recipient is typed in, with city and area chosen from option dialogs and saving turned on.
 * Confirming without a name is refused, and once a name is added the server's address list holds
 * the new recipient.
 */
package com.teltatro.friday.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.ListView;

import com.teltatro.friday.LocalServer;
import com.teltatro.friday.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The checkout's recipient screens: a saved recipient picked from the list, or a new one saved. */
@RunWith(RobolectricTestRunner.class)
public class CartOrderRecipientInforActivityTest extends CartScreenTest {

    private Context context;
    private CartOrderActivity checkout;

    @Before
    public void openCheckout() throws Exception {
        LocalServer.reset();
        context = RuntimeEnvironment.getApplication();
        Checkout.logIn(context, "demo@friday.example", "demo1234");
        Checkout.fillCart(context, "S20170002:1:1");
        checkout = Checkout.open(context, "1");
    }

    @Test
    public void savedRecipientPickedFromTheListReturnsToTheCheckout() throws Exception {
        Checkout.Screen<CartOrderRecipientInforActivity> recipient = Checkout.tap(checkout,
                R.id.layout_cart_order_recipient_parent, CartOrderRecipientInforActivity.class);
        Checkout.Screen<CartOrderRecipientChooseActivity> saved = Checkout.tap(recipient.activity,
                R.id.layout_cart_order_recipient_infor_select_from_recipient_list_parent,
                CartOrderRecipientChooseActivity.class);
        ListView list = (ListView) saved.view(R.id.listview_cart_order_recipient);
        // The list is filled from a server response after the screen opens, so the test waits
        // until both rows exist.
        LocalServer.waitFor(() -> list.getChildCount() == 2);
        // Each row shows the name, mobile number, postal code and street, but no city or area
        // text.
        assertEquals("王小明\n0912345678\n100\n重慶南路一段100號\n", Checkout.texts(list.getChildAt(0)));
        assertEquals("王大明\n0922333444\n220\n文化路一段1號\n", Checkout.texts(list.getChildAt(1)));

        // Position 1 is the second row, 王大明.
        shadowOf(list).performItemClick(1);
        saved.tap(R.id.text_cart_order_recipient_confirm);
        // returnTo asserts that the chooser finished and hands its result code and intent to the
        // recipient screen.
        saved.returnTo(recipient.activity);
        assertEquals("王大明", Checkout.text(recipient.activity, R.id.edit_cart_order_recipient_infor_name));
        // The row showed only code 220, yet the form also gets a city and an area labelled as code
        // plus area name.
        assertEquals("新北市", Checkout.text(recipient.activity, R.id.text_cart_order_recipient_infor_city));
        assertEquals("220 板橋區", Checkout.text(recipient.activity, R.id.text_cart_order_recipient_infor_area));

        recipient.tap(R.id.layout_recipient_infor_confirm);
        recipient.returnTo(checkout);
        assertTrue(Checkout.shown(checkout, R.id.imgv_cart_order_recipient_tick));
        assertTrue(Checkout.text(checkout, R.id.text_cart_order_recipient_result_name).contains("王大明"));
        // The checkout joins code, city, area and street with no separators: "220" + "新北市" + "板橋區"
        // + "文化路一段1號".
        assertTrue(Checkout.text(checkout, R.id.text_cart_order_recipient_result_address).contains("220新北市板橋區文化路一段1號"));
    }

    @Test
    public void newRecipientWithPickedCityAndAreaIsSavedAndReturned() throws Exception {
        Checkout.Screen<CartOrderRecipientInforActivity> recipient = Checkout.tap(checkout,
                R.id.layout_cart_order_recipient_parent, CartOrderRecipientInforActivity.class);
        recipient.type(R.id.edit_cart_order_recipient_infor_email, "lin@friday.example");
        recipient.type(R.id.edit_cart_order_recipient_infor_mobile, "0933222111");
        recipient.tap(R.id.layout_cart_order_recipient_infor_city_parent);
        // choose waits for the fragment tagged "dialog" and clicks the item whose label matches
        // exactly, so area labels must include their code, as in "407 西屯區".
        Checkout.choose(recipient.activity, "台中市");
        recipient.tap(R.id.layout_cart_order_recipient_infor_area_parent);
        Checkout.choose(recipient.activity, "407 西屯區");
        recipient.type(R.id.text_cart_order_recipient_infor_address, "台灣大道三段1號");
        ((android.widget.CheckBox) recipient.view(R.id.check_cart_order_recipient_infor_is_save_data)).setChecked(true);

        recipient.tap(R.id.layout_recipient_infor_confirm);
        // The name field is still empty, so the toast is error_input_notice_name formatted with
        // the recipient label.
        assertEquals(String.format(context.getString(R.string.error_input_notice_name),
                context.getString(R.string.custom_text_cart_finish_recipient)), ShadowToast.getTextOfLatestToast());
        assertFalse(recipient.activity.isFinishing());

        recipient.type(R.id.edit_cart_order_recipient_infor_name, "林小華");
        recipient.tap(R.id.layout_recipient_infor_confirm);
        // settle lets the save request be answered before the result is handed back.
        Checkout.settle();
        recipient.returnTo(checkout);
        assertTrue(Checkout.text(checkout, R.id.text_cart_order_recipient_result_address).contains("407台中市西屯區台灣大道三段1號"));

        JSONArray saved = new JSONObject(Checkout.call(context, "GET", "/member/address", null)).getJSONArray("recipient");
        // The setup state holds the two saved recipients listed in the first test, so the new one
        // is the third, at index 2.
        assertEquals(3, saved.length());
        assertEquals("林小華", saved.getJSONObject(2).getString("name"));
        // The code "407" is stored separately under address.code, without the area name that
        // followed it in the picked label.
        assertEquals("407", saved.getJSONObject(2).getJSONObject("address").getString("code"));
    }
}
