/*
 * Tests the first-time fields for a member with no ID number on record: the payer screen for home
 * delivery, a direct open for full voucher payment, and the store buyer screen for pickup. Each
 * test logs in the new member, fills two cart lines and fills name, address and birthday through
 * pickers. The ID number is typed last, so an invalid one can be tried before a valid one.
 * Confirming saves the data to the member, and the tests read it back from the server with GET
 * /member.
 */
package com.teltatro.friday.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.teltatro.friday.LocalServer;
import com.teltatro.friday.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The payer screen (home delivery) and the store buyer screen (store pickup): a member without an
 * ID number on record fills in the first-time fields, which are saved to the member (PUT /member).
 */
@RunWith(RobolectricTestRunner.class)
public class CartOrderPayerActivityTest extends CartScreenTest {

    /**
     * Application context, set again before each test.
     */
    private Context context;

    @Before
    public void logInNewMember() throws Exception {
        LocalServer.reset();
        context = RuntimeEnvironment.getApplication();
        // This account has no ID number on record, which is what makes the screens show their
        // first-time fields.
        Checkout.logIn(context, "new@friday.example", "new1234");
        // Home delivery opens with "1" and store pickup with "2"; both checkouts are opened from
        // this same cart.
        Checkout.fillCart(context, "S20170002:1:1", "S20170005:2:1");
    }

    @Test
    public void firstTimePayerIsCheckedSavedToTheMemberAndReturned() throws Exception {
        CartOrderActivity checkout = Checkout.open(context, "1");
        // A payment method has to be chosen before the payer screen will open.
        Checkout.payBy(checkout, "ATM 轉帳");
        Checkout.Screen<CartOrderPayerActivity> payer = Checkout.tap(checkout,
                R.id.layout_cart_order_payer_infor_parent, CartOrderPayerActivity.class);
        assertTrue(payer.view(R.id.layout_cart_order_payer_first_time_use_friday_atm_parent).isShown());
        assertEquals("new@friday.example", Checkout.text(payer.activity, R.id.edit_payer_atm_mail));
        // Email and mobile come from the member record and are already filled in.
        assertEquals("0955666777", Checkout.text(payer.activity, R.id.edit_payer_atm_mobile));

        fillFirstTimeAtmPayer(payer);
        payer.type(R.id.edit_first_time_id_no_for_atm, "A123456788");
        payer.tap(R.id.layout_payer_confirm);
        // A number differing only in its last digit is refused with the ID format error, and the
        // screen stays open.
        assertEquals(context.getString(R.string.error_user_id_format), ShadowToast.getTextOfLatestToast());
        assertFalse(payer.activity.isFinishing());

        payer.type(R.id.edit_first_time_id_no_for_atm, "A123456789");
        payer.tap(R.id.layout_payer_confirm);
        // Waits for the member update before returning, so the reads that follow see the saved
        // data.
        Checkout.settle();
        payer.returnTo(checkout);
        assertTrue(Checkout.text(checkout, R.id.text_cart_order_payer_infor_result_name).contains("陳新人"));

        JSONObject member = new JSONObject(Checkout.call(context, "GET", "/member", null));
        assertEquals("A123456789", member.getString("idNumbers"));
        // The year, month and day picked separately are saved as one birthday, 1988-07-09.
        assertEquals("1988-07-09", member.getString("birthday"));
        assertEquals("male", member.getString("gender"));
        assertEquals("北新路三段1號", member.getJSONObject("address").getString("address"));
    }

    @Test
    public void firstTimePayerOfAFullVoucherPaymentGetsTheAtmFirstTimeFieldsAndCanConfirm() throws Exception {
        // as the checkout opens it for payment id 6 (購物金全額折抵, offered when nothing is left to pay)
        Intent request = new Intent(context, CartOrderPayerActivity.class).putExtra("TYPE", "6");
        // The screen is built straight from the request, without a checkout behind it.
        Checkout.Screen<CartOrderPayerActivity> payer = new Checkout.Screen<>(request,
                Robolectric.buildActivity(CartOrderPayerActivity.class, request).setup().get());
        // Lets the screen finish its requests before checking which fields are shown.
        Checkout.settle();
        assertTrue(payer.view(R.id.edit_first_time_id_no_for_atm).isShown());
        assertTrue(payer.view(R.id.layout_first_time_payer_birth_year).isShown());

        fillFirstTimeAtmPayer(payer);
        payer.type(R.id.edit_first_time_id_no_for_atm, "A123456789");
        payer.tap(R.id.layout_payer_confirm);
        Checkout.settle();
        assertTrue(payer.activity.isFinishing());
        // The screen finishes with result code 7004, and the ID number reaches the member record.
        assertEquals(7004, shadowOf(payer.activity).getResultCode());
        assertEquals("A123456789", new JSONObject(Checkout.call(context, "GET", "/member", null)).getString("idNumbers"));
    }

    @Test
    public void firstTimeStoreBuyerIsCheckedSavedToTheMemberAndReturned() throws Exception {
        // Store pickup checkout; its recipient section opens the buyer screen.
        CartOrderActivity checkout = Checkout.open(context, "2");
        Checkout.Screen<CartOrderRecipientInforActivity> buyer = Checkout.tap(checkout,
                R.id.layout_cart_order_recipient_parent, CartOrderRecipientInforActivity.class);
        assertTrue(buyer.view(R.id.layout_component_cart_order_first_time_use_friday_for_store).isShown());
        assertEquals("new@friday.example", Checkout.text(buyer.activity, R.id.edit_cart_order_recipient_infor_email));

        buyer.type(R.id.edit_cart_order_recipient_infor_name, "陳新人");
        buyer.type(R.id.edit_first_time_id_no_for_atm, "A123456789");
        buyer.tap(R.id.layout_first_time_payer_birth_year);
        Checkout.choose(buyer.activity, "1988");
        buyer.tap(R.id.layout_first_time_payer_birth_month);
        Checkout.choose(buyer.activity, "07");
        buyer.tap(R.id.layout_first_time_payer_birth_date);
        Checkout.choose(buyer.activity, "09");
        buyer.tap(R.id.layout_recipient_infor_confirm);
        // Leaving out the address is refused with the empty zip error, even though name, ID number
        // and birthday are filled.
        assertEquals(context.getString(R.string.error_address_zip_empty), ShadowToast.getTextOfLatestToast());
        assertFalse(buyer.activity.isFinishing());

        buyer.tap(R.id.layout_payer_store_city);
        Checkout.choose(buyer.activity, "台北市");
        buyer.tap(R.id.layout_payer_store_area);
        Checkout.choose(buyer.activity, "106 大安區");
        buyer.type(R.id.edit_payer_store_address, "羅斯福路四段1號");
        buyer.tap(R.id.layout_recipient_infor_confirm);
        Checkout.settle();
        buyer.returnTo(checkout);
        assertTrue(Checkout.text(checkout, R.id.text_cart_order_recipient_result_name).contains("陳新人"));
        // The mobile number shown comes from the member record; the test never typed one.
        assertTrue(Checkout.text(checkout, R.id.text_cart_order_recipient_result_mobile).contains("0955666777"));

        JSONObject member = new JSONObject(Checkout.call(context, "GET", "/member", null));
        assertEquals("A123456789", member.getString("idNumbers"));
        // The area is saved without the zip code shown in the picker entry.
        assertEquals("大安區", member.getJSONObject("address").getString("area"));
    }

    /**
     * Fills every first-time ATM payer field except the ID number, which each test types itself.
     */
    private static void fillFirstTimeAtmPayer(Checkout.Screen<CartOrderPayerActivity> payer) throws Exception {
        payer.type(R.id.edit_payer_atm_name, "陳新人");
        payer.tap(R.id.layout_payer_atm_city);
        Checkout.choose(payer.activity, "新北市");
        payer.tap(R.id.layout_payer_atm_area);
        Checkout.choose(payer.activity, "231 新店區");
        payer.type(R.id.edit_payer_atm_address, "北新路三段1號");
        payer.tap(R.id.layout_first_time_payer_birth_year);
        Checkout.choose(payer.activity, "1988");
        payer.tap(R.id.layout_first_time_payer_birth_month);
        Checkout.choose(payer.activity, "07");
        payer.tap(R.id.layout_first_time_payer_birth_date);
        Checkout.choose(payer.activity, "09");
    }
}
