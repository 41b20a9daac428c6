/*
 * Robolectric tests of the checkout's payment method screen. Before each test the local server is
 * reset, the demo member logs in, one cart line is posted and the checkout is opened on home
 * delivery. The first test opens the method list, switches between ATM and a one-time card
 * payment, and sees a card without a security code refused before a complete one is accepted. The
 * second test opens the bank installment screen and reads the banks listed for each term.
 */
package com.teltatro.friday.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.teltatro.friday.LocalServer;
import com.teltatro.friday.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The checkout's payment method screen and its bank installment list. */
@RunWith(RobolectricTestRunner.class)
public class CartOrderPaymentMethodActivityTest extends CartScreenTest {

    private Context context;
    private CartOrderActivity checkout;

    @Before
    public void openCheckout() throws Exception {
        LocalServer.reset();
        context = RuntimeEnvironment.getApplication();
        Checkout.logIn(context, "demo@friday.example", "demo1234");
        // Through fillCart's "saleNo:type:amount" format this is sale S20170002, shipping method
        // "1", amount 1, and an empty specificationItem array because there is no fourth part.
        Checkout.fillCart(context, "S20170002:1:1");
        // With "1", open stays on the cart's first shipment tab and skips the store-pickup switch.
        checkout = Checkout.open(context, "1");
    }

    @Test
    public void homeDeliveryMethodsAreListedAndAnIncompleteCardIsRefused() throws Exception {
        Checkout.Screen<CartOrderPaymentMethodActivity> methods = Checkout.tap(checkout,
                R.id.layout_cart_order_payment_method_parent, CartOrderPaymentMethodActivity.class);
        ViewGroup list = (ViewGroup) methods.view(R.id.layout_payment_mehtod_content_parent);
        // names ends every method name with a newline, so the trailing "\n" is expected and the
        // order is the screen's row order.
        assertEquals("信用卡一次付清\nATM 轉帳\n信用卡分3期\n", names(list));

        View atm = Checkout.paymentRow(methods, "ATM 轉帳");
        atm.findViewById(R.id.layout_payment_method_choice_parent).performClick();
        // Choosing ATM leaves that row's card fields hidden, while choosing the card method below
        // shows them.
        assertFalse(atm.findViewById(R.id.layout_item_order_credit_card_infor).isShown());

        View card = Checkout.paymentRow(methods, "信用卡一次付清");
        card.findViewById(R.id.layout_payment_method_choice_parent).performClick();
        assertTrue(card.findViewById(R.id.layout_item_order_credit_card_infor).isShown());
        // The arguments are four number groups, month "12" and year "2030" picked from option
        // dialogs, then an empty security code.
        Checkout.fillCard(methods.activity, card, "4111", "1111", "1111", "1111", "12", "2030", "");
        methods.tap(R.id.text_cart_order_ok);
        assertEquals(context.getString(R.string.error_creditcard_incorrect), ShadowToast.getTextOfLatestToast());
        // The screen is still open after the refusal, so a returnTo call here would fail its
        // "finished" assertion.
        assertFalse(methods.activity.isFinishing());

        Checkout.type(card, R.id.edit_credit_pin, "123");
        methods.tap(R.id.text_cart_order_ok);
        methods.returnTo(checkout);
        assertTrue(Checkout.text(checkout, R.id.text_cart_order_payment_method_credit_card_no_result)
                .contains("4111-1111-****-****"));
        assertTrue(Checkout.text(checkout, R.id.text_cart_order_payment_method_credit_card_date_result).contains("12/2030"));
    }

    @Test
    public void bankInstallmentScreenListsTheBanksOfEachTerm() throws Exception {
        Checkout.Screen<CartOrderPaymentMethodActivity> methods = Checkout.tap(checkout,
                R.id.layout_cart_order_payment_method_parent, CartOrderPaymentMethodActivity.class);
        assertTrue(methods.view(R.id.text_bank_installment).isShown());

        methods.tap(R.id.text_bank_installment);
        // The bank screen is built from the intent the payment screen started, and started checks
        // that its class is CartOrderBankActivity.
        CartOrderBankActivity banks = Robolectric.buildActivity(CartOrderBankActivity.class,
                Checkout.started(methods.activity, CartOrderBankActivity.class)).setup().get();
        Checkout.settle();
        // Checkout.texts joins each shown, non-empty text under the layout with a newline, so each
        // expectation lists the banks in screen order.
        assertEquals("台新銀行\n國泰世華\n中國信託\n", Checkout.texts(banks.findViewById(R.id.layout_bank_three)));
        assertEquals("台新銀行\n國泰世華\n", Checkout.texts(banks.findViewById(R.id.layout_bank_twelve)));
        assertEquals("台新銀行\n", Checkout.texts(banks.findViewById(R.id.layout_bank_thirty)));
        assertTrue(Checkout.text(banks, R.id.text_bank_total_amount_six).contains("3"));
    }

    /**
     * Only each row's text_payment_name is read, so the card fields that a shown card row contains
     * do not enter the result.
     */
    private static String names(ViewGroup list) {
        String names = "";
        for (int i = 0; i < list.getChildCount(); i++) {
            names += Checkout.text(list.getChildAt(i), R.id.text_payment_name) + "\n";
        }
        return names;
    }
}
