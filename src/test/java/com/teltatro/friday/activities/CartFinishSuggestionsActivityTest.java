/*
 * Tests the suggestions screen that opens after a "no" and then a "yes" to the order-complete
 * questions. Each test logs in against the reset local server. The first test places two ATM
 * orders and reaches the suggestions screen through the real dialog chain on a finish screen built
 * by finishScreen. It then checks that an empty suggestion is refused and that a sent one closes
 * the finish screen's dialog and stores the ranking count that stops the questions on the next
 * order. The second test opens the screen directly and follows a phone call through the runtime
 * permission request.
 */
package com.teltatro.friday.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.EditText;

import com.teltatro.friday.LocalServer;
import com.teltatro.friday.R;
import com.teltatro.friday.utils.AppPreferences;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The suggestions screen after an unhappy answer to the order-complete questions
 * (CartFinishSuggestionsActivity, CartFinishSuggestionsFragment): the typed suggestion is sent,
 * the questions close and are not asked again (OrderCancelHelper), and the service number can be
 * called.
 */
@RunWith(RobolectricTestRunner.class)
public class CartFinishSuggestionsActivityTest {

    /**
     * Application context, set again before each test.
     */
    private Context context;

    @BeforeClass
    public static void startServer() throws Exception {
        // Started once for the class; each test resets it.
        LocalServer.start();
    }

    @Before
    public void logIn() throws Exception {
        LocalServer.reset();
        context = RuntimeEnvironment.getApplication();
        // The ranking count checked later is read through AppPreferences with this same context.
        Checkout.logIn(context, "demo@friday.example", "demo1234");
    }

    @Test
    public void sentSuggestionClosesTheQuestionsForGoodAndAnEmptyOneIsNotSent() throws Exception {
        // As in the finish screen tests, the opened screen belongs to the member's second order,
        // which is where the questions are asked.
        placeAtmOrder("S20170005:1:1");
        CartFinishActivity finish = finishScreen(placeAtmOrder("S20170002:1:1"));
        Checkout.answer(finish, false);
        // The first answer turns down the question, and the second accepts the follow-up offer,
        // which starts the suggestions screen.
        Checkout.answer(finish, true);
        // The suggestions screen is built from the intent that the finish screen actually started,
        // so whatever extras it passes are kept.
        CartFinishSuggestionsActivity suggestions = Robolectric.buildActivity(CartFinishSuggestionsActivity.class,
                Checkout.started(finish, CartFinishSuggestionsActivity.class)).setup().get();
        EditText form = (EditText) suggestions.findViewById(R.id.edit_suggestions_form);

        suggestions.findViewById(R.id.text_suggestions_form_send).performClick();
        // An empty form shows a toast and sends nothing.
        assertEquals(suggestions.getString(R.string.action_text_cart_finish_suggestions_form_empty),
                ShadowToast.getTextOfLatestToast());
        // The finish screen's follow-up dialog stays open after the empty send.
        assertEquals(finish.getString(R.string.dialog_content_satisfaction_questionnaire_negative_title),
                Checkout.dialogTitle(finish));

        form.setText("付款頁面的字太小了");
        suggestions.findViewById(R.id.text_suggestions_form_send).performClick();
        assertEquals(suggestions.getString(R.string.action_text_cart_finish_suggestions_form_toast),
                ShadowToast.getTextOfLatestToast());
        // A successful send clears the form.
        assertEquals("", form.getText().toString());
        // Sending also dismisses the dialog on the finish screen that opened this one.
        assertNull(Checkout.dialog(finish));
        // 99 is the value the test expects in the stored ranking count after a send; the third
        // order below is used to check its effect.
        assertEquals(99, AppPreferences.getOrderRankingTimes(context));

        suggestions.findViewById(R.id.imgv_back).performClick();
        // The back button finishes the screen.
        assertTrue(suggestions.isFinishing());
        // the next purchase asks nothing
        CartFinishActivity next = finishScreen(placeAtmOrder("S20170008:1:1"));
        // Another order and another finish screen, and still no question dialog.
        assertNull(Checkout.dialog(next));
    }

    @Test
    public void serviceNumberIsCalledFromTheSuggestionsScreen() throws Exception {
        // Needs no extras: the call action works without any order.
        CartFinishSuggestionsActivity suggestions = Robolectric.buildActivity(CartFinishSuggestionsActivity.class,
                new Intent(context, CartFinishSuggestionsActivity.class)).setup().get();
        suggestions.findViewById(R.id.layout_service_header_phone_num).performClick();
        // Tapping the number asks for confirmation first.
        Checkout.answer(suggestions, true);

        // The runtime CALL_PHONE request shows up as a started activity with the
        // permission-request action.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(suggestions).getNextStartedActivity().getAction());
        shadowOf(suggestions.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // The result is delivered by hand with the request code the screen used, because
        // Robolectric does not return it on its own.
        suggestions.onRequestPermissionsResult(shadowOf(suggestions).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent call = shadowOf(suggestions).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The call intent dials the service number directly.
        assertEquals("tel:02-1234-5678", call.getDataString());
    }

    /** POST /purchase/order of a new cart with these lines, paid by ATM; its transaction number. */
    private String placeAtmOrder(String... lines) throws Exception {
        Checkout.fillCart(context, lines);
        String cartId = new JSONObject(Checkout.call(context, "GET", "/carts?type=1", null))
                .getJSONArray("sales").getJSONObject(0).getString("cartId");
        // Unlike the finish screen tests, the order status is not checked here; a failed order
        // shows up later as a missing transaction.
        return new JSONObject(Checkout.call(context, "POST", "/purchase/order", "{\"cartId\":\"" + cartId
                + "\",\"paymentMethodId\":\"0\",\"name\":\"王小明\",\"email\":\"demo@friday.example\","
                + "\"mobile\":\"0912345678\",\"purchaserSame\":true,\"address\":{\"county\":\"台北市\","
                + "\"area\":\"中正區\",\"code\":\"100\",\"address\":\"重慶南路一段100號\"},\"invoice\":{\"invoiceType\":\"0\"}}"))
                .getString("orderTransactionNo");
    }

    /** The order-complete screen as the checkout opens it, once its requests are answered. */
    private CartFinishActivity finishScreen(String transactionNo) throws Exception {
        Intent intent = new Intent(context, CartFinishActivity.class);
        intent.putExtra("TYPE", 0);
        intent.putExtra("CONTENT1", transactionNo);
        // Payment method id "0", the ATM payment that placeAtmOrder posts.
        intent.putExtra("TEXT", "0");
        CartFinishActivity finish = Robolectric.buildActivity(CartFinishActivity.class, intent).setup().get();
        // The questions dialog appears only after the order request has been answered.
        Checkout.settle();
        return finish;
    }
}
