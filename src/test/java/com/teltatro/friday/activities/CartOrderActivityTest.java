/*
 * Tests the home-delivery checkout, opened on a filled cart through Checkout.open with "1", from
 * the displayed lines and sums to a placed order. Helpers on Checkout drive each section in turn:
 * payment method, payer, recipient, invoice, plus voucher and notes. Then the purchase button is
 * tapped. Card orders reach the finish screen only after a delayed second request (startedLater),
 * while ATM orders reach it at once (started). Each order is checked by reading it back from the
 * local server by the transaction number in the finish intent's CONTENT1.
 */
package com.teltatro.friday.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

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

/** The home-delivery checkout (CartOrderActivity with fragments/CartOrderFragment) and placing its order. */
@RunWith(RobolectricTestRunner.class)
public class CartOrderActivityTest extends CartScreenTest {

    /**
     * Card fields in the order payBy takes them: four number groups, expiry month, expiry year and
     * security code, the same values the saved-card test posts as creditDate and creditPin.
     */
    private static final String[] CARD = {"4111", "1111", "1111", "1111", "12", "2030", "123"};

    private Context context;

    @Before
    public void resetServer() throws Exception {
        // Every test starts from a reset server, logged in, with the same cart contents.
        LocalServer.reset();
        context = RuntimeEnvironment.getApplication();
        Checkout.logIn(context, "demo@friday.example", "demo1234");
        // Three lines are filled, but the checkout opened with "1" shows only two of them.
        Checkout.fillCart(context, "S20170002:1:1", "S20170003:1:2:13101", "S20170005:2:1");
    }

    @Test
    public void checkoutShowsTheCartItemsAndSumsAndRefusesToOrderWhileAPartIsMissing() throws Exception {
        CartOrderActivity checkout = Checkout.open(context, "1");

        ViewGroup items = (ViewGroup) checkout.findViewById(R.id.layout_cart_order_detail_content);
        assertEquals(2, items.getChildCount());
        assertEquals("PowerGo 10000mAh 輕薄行動電源", Checkout.text(items.getChildAt(0), R.id.text_cart_order_item_infor_product_name));
        assertEquals("Basic 純棉圓領T恤 男女款", Checkout.text(items.getChildAt(1), R.id.text_cart_order_item_infor_product_name));
        // 780 is the second line's sale price; together with 690 for the first line it makes the
        // 1,470 footer.
        assertEquals("$780", Checkout.text(items.getChildAt(1), R.id.text_cart_item_infor_product_sale_price));
        assertEquals("$1,470", Checkout.text(checkout, R.id.text_cart_footer_sale_price));
        // With no voucher, the total equals the sale sum.
        assertEquals("$1,470", Checkout.text(checkout, R.id.text_cart_footer_total_price));

        checkout.findViewById(R.id.layout_cart_order_payer_infor_parent).performClick();
        // The payer section cannot open until a payment method is chosen.
        assertEquals("請先選擇付款方式", ShadowToast.getTextOfLatestToast());
        Checkout.payBy(checkout, "ATM 轉帳");
        checkout.findViewById(R.id.layout_cart_purchase).performClick();
        // With only a payment method chosen, the purchase is refused with a toast, and nothing is
        // started or shown in a dialog.
        assertEquals("資料請填寫完整!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(checkout).getNextStartedActivity());
        assertNull(Checkout.dialog(checkout));
    }

    @Test
    public void cardOrderFromTheChosenPartsOpensTheFinishScreenOnceTheServerSettlesIt() throws Exception {
        CartOrderActivity checkout = Checkout.open(context, "1");

        Checkout.payBy(checkout, "信用卡一次付清", CARD);
        assertTrue(Checkout.text(checkout, R.id.text_cart_order_payment_method_credit_card_no_result)
                .contains("4111-1111-****-****"));
        Checkout.cardPayer(checkout);
        assertTrue(Checkout.shown(checkout, R.id.imgv_cart_order_payer_infor_tick));
        Checkout.savedRecipient(checkout, 1);
        assertTrue(Checkout.text(checkout, R.id.text_cart_order_recipient_result_name).contains("王大明"));
        Checkout.memberInvoice(checkout);
        assertTrue(Checkout.shown(checkout, R.id.imgv_cart_order_invoice_tick));

        checkout.findViewById(R.id.layout_cart_purchase).performClick();
        // a card payment is "processing" until the app asks again (8 s later)
        Intent finish = Checkout.startedLater(checkout, CartFinishActivity.class);
        // TEXT carries the payment method id, "1" for card.
        assertEquals("1", finish.getStringExtra("TEXT"));
        assertTrue(checkout.isFinishing());
        // A placed order finishes both the checkout and the cart screen behind it.
        assertTrue(Checkout.cartScreen.isFinishing());

        JSONObject order = Checkout.order(context, finish.getStringExtra("CONTENT1"));
        assertEquals("信用卡一次付清", order.getJSONObject("orderTransaction").getString("paymentMethod"));
        assertEquals("1470", order.getJSONObject("orderTransaction").getString("paidAmount"));
        assertEquals("王小明", order.getJSONObject("purchaser").getString("name"));
        assertEquals("王大明", order.getJSONObject("shipping").getString("name"));
        // Once the order is placed, the server has emptied the home-delivery cart.
        assertEquals(0, new JSONObject(Checkout.call(context, "GET", "/carts?type=1", null)).getJSONArray("sales").length());

        // The finish screen is built from the intent the checkout really sent.
        CartFinishActivity done = Robolectric.buildActivity(CartFinishActivity.class, finish).setup().get();
        Checkout.settle();
        assertEquals("信用卡一次付清", Checkout.text(done, R.id.text_cart_finish_order_infor_payment_method));
        assertTrue(Checkout.text(done, R.id.text_cart_finish_recipient_infor_name).contains("王大明"));
    }

    @Test
    public void payerFilledForOneCardPlanStaysWithTheCardWhenAnotherCardPlanIsChosen() throws Exception {
        CartOrderActivity checkout = Checkout.open(context, "1");
        // The payer is filled while the one-payment plan is chosen; switching to the 3-installment
        // plan afterwards keeps that payer.
        Checkout.payBy(checkout, "信用卡一次付清", CARD);
        Checkout.cardPayer(checkout);
        Checkout.payBy(checkout, "信用卡分3期", CARD);
        Checkout.savedRecipient(checkout, 0);
        Checkout.memberInvoice(checkout);

        checkout.findViewById(R.id.layout_cart_purchase).performClick();
        Intent finish = Checkout.startedLater(checkout, CartFinishActivity.class);
        JSONObject order = Checkout.order(context, finish.getStringExtra("CONTENT1"));
        assertEquals("信用卡分3期", order.getJSONObject("orderTransaction").getString("paymentMethod"));
        // The purchaser posted is still the payer entered under the first card plan.
        assertEquals("王小明", order.getJSONObject("purchaser").getString("name"));
    }

    @Test
    public void refusedCardShowsThePaymentFailedDialog() throws Exception {
        CartOrderActivity checkout = Checkout.open(context, "1");
        // The same card with its last group changed to 1112, which the server refuses.
        Checkout.payBy(checkout, "信用卡一次付清", "4111", "1111", "1111", "1112", "12", "2030", "123");
        Checkout.cardPayer(checkout);
        Checkout.savedRecipient(checkout, 0);
        Checkout.memberInvoice(checkout);

        checkout.findViewById(R.id.layout_cart_purchase).performClick();
        // Waits until the dialog titled with the processing string is shown.
        LocalServer.waitFor(() -> checkout.getString(R.string.text_purchase_processing_title)
                .equals(Checkout.dialogTitle(checkout)));
        assertFalse(checkout.isFinishing());
        // A refused payment leaves the checkout open and the two cart lines in place.
        assertEquals(2, new JSONObject(Checkout.call(context, "GET", "/carts?type=1", null)).getJSONArray("sales").length());

        Checkout.answer(checkout, true);
        // Answering the dialog leaves the checkout for the home screen.
        assertEquals(HomeActivity.class.getName(), shadowOf(checkout).getNextStartedActivity().getComponent().getClassName());
        assertTrue(checkout.isFinishing());
    }

    @Test
    public void savedCardIsPrefilledAndItsSecurityCodeIsAskedBeforeOrdering() throws Exception {
        // an earlier order paid by card, which the server keeps for quick pay (GET /payment/1)
        String cartId = new JSONObject(Checkout.call(context, "GET", "/carts?type=1", null))
                .getJSONArray("sales").getJSONObject(0).getString("cartId");
        // This order is posted straight to the API with paymentMethodId "1" and full card data, so
        // the server has a card on record for the checkout to prefill.
        Checkout.call(context, "POST", "/purchase/order", "{\"cartId\":\"" + cartId + "\",\"paymentMethodId\":\"1\","
                + "\"name\":\"王小明\",\"email\":\"demo@friday.example\",\"mobile\":\"0912345678\","
                + "\"birthday\":\"1990-5-20\",\"idNumbers\":\"A123456789\",\"creditCode\":\"4111111111111111\","
                + "\"creditDate\":{\"year\":\"2030\",\"month\":\"12\"},\"creditPin\":\"123\",\"purchaserSame\":true,"
                + "\"address\":{\"county\":\"台北市\",\"area\":\"中正區\",\"code\":\"100\",\"address\":\"重慶南路一段100號\"},"
                + "\"invoice\":{\"invoiceType\":\"0\"}}");
        // That order emptied the cart, so a single line is added back for the checkout.
        Checkout.fillCart(context, "S20170002:1:1");

        CartOrderActivity checkout = Checkout.open(context, "1");
        assertTrue(Checkout.text(checkout, R.id.text_cart_order_payment_method_credit_card_no_result).contains("1111"));
        assertTrue(Checkout.text(checkout, R.id.text_cart_order_payer_infor_result_name).contains("王小明"));
        assertTrue(Checkout.text(checkout, R.id.text_cart_order_recipient_result_address).contains("重慶南路一段100號"));
        // Payer, recipient and invoice are already filled from the earlier order, so the purchase
        // can be tapped at once.
        assertTrue(Checkout.shown(checkout, R.id.imgv_cart_order_invoice_tick));

        checkout.findViewById(R.id.layout_cart_purchase).performClick();
        // For a saved card, tapping purchase first asks for the security code in a dialog.
        View code = Checkout.dialog(checkout).getDialog().findViewById(R.id.edit_payer_credit_card_id_no);
        Checkout.type(code.getRootView(), R.id.edit_payer_credit_card_id_no, "12");
        code.getRootView().findViewById(R.id.text_common_single_action).performClick();
        // A two-digit code is refused with the PIN error, and the dialog stays open.
        assertEquals(checkout.getString(R.string.error_creditcard_pin), ShadowToast.getTextOfLatestToast());
        Checkout.type(code.getRootView(), R.id.edit_payer_credit_card_id_no, "123");
        code.getRootView().findViewById(R.id.text_common_single_action).performClick();

        Intent finish = Checkout.startedLater(checkout, CartFinishActivity.class);
        // Only the 690 line was in this cart.
        assertEquals("690", Checkout.order(context, finish.getStringExtra("CONTENT1"))
                .getJSONObject("orderTransaction").getString("paidAmount"));
    }

    @Test
    public void voucherAndNotesGoWithTheOrder() throws Exception {
        CartOrderActivity checkout = Checkout.open(context, "1");
        View voucherSection = checkout.findViewById(R.id.layout_cart_order_voucher_discount_parent);
        // The voucher section gets its click listener only after the discount request returns;
        // tapping earlier would do nothing.
        LocalServer.waitFor(voucherSection::hasOnClickListeners);

        Checkout.Screen<CartOrderVoucherActivity> voucher = Checkout.tap(checkout,
                R.id.layout_cart_order_voucher_discount_parent, CartOrderVoucherActivity.class);
        // up to 10% of the first item (GET /purchase/discount/{cartId}/{amount}) from the member's 300
        assertEquals(checkout.getString(R.string.custom_text_voucher_hint, "69"),
                ((android.widget.EditText) voucher.view(R.id.edit_voucher_input_content)).getHint().toString());
        voucher.type(R.id.edit_voucher_input_content, "2000");
        voucher.tap(R.id.text_voucher_confirm);
        // 2000 is more than the 69 allowed, so it is refused with a toast.
        assertEquals(checkout.getString(R.string.custom_text_voucher_toast_contents), ShadowToast.getTextOfLatestToast());
        voucher.type(R.id.edit_voucher_input_content, "50");
        voucher.tap(R.id.text_voucher_confirm);
        voucher.returnTo(checkout);
        assertEquals("$50", Checkout.text(checkout, R.id.text_cart_footer_voucher_discount));
        // The 50 voucher lowers the total from 1,470 to 1,420.
        assertEquals("$1,420", Checkout.text(checkout, R.id.text_cart_footer_total_price));

        Checkout.Screen<CartOrderNoteActivity> note = Checkout.tap(checkout, R.id.layout_cart_order_note_parent,
                CartOrderNoteActivity.class);
        // The per-item option gives one note field per cart line; the note is typed into the
        // second line's field.
        note.tap(R.id.radio_cart_order_note_product);
        ViewGroup perItem = (ViewGroup) note.view(R.id.layout_cart_order_note_product);
        assertEquals(2, perItem.getChildCount());
        Checkout.type(perItem.getChildAt(1), R.id.edit_note_contents, "請包裝成禮物");
        note.tap(R.id.text_note_confirm);
        note.returnTo(checkout);

        Checkout.payBy(checkout, "ATM 轉帳");
        Checkout.atmPayer(checkout);
        Checkout.savedRecipient(checkout, 0);
        Checkout.memberInvoice(checkout);
        checkout.findViewById(R.id.layout_cart_purchase).performClick();
        // ATM orders open the finish screen right away, with no delayed second request.
        Intent finish = Checkout.started(checkout, CartFinishActivity.class);
        assertEquals("0", finish.getStringExtra("TEXT"));

        JSONObject order = Checkout.order(context, finish.getStringExtra("CONTENT1"));
        // The order keeps the voucher and the note, and the paid amount already has the voucher
        // taken off.
        assertEquals("50", order.getJSONObject("orderDetail").getString("voucher"));
        assertEquals("1420", order.getJSONObject("orderTransaction").getString("paidAmount"));
        assertTrue(order.toString().contains("請包裝成禮物"));
    }
}
