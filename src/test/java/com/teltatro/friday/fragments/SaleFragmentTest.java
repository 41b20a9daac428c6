/*
 * Drives the sale screen end to end under Robolectric. Each test opens SaleActivity with a sale
 * number through openSaleController, which waits until the product name and cart badge have
 * loaded. The test then clicks views and checks text, the intents the screen started, dialogs,
 * local history and the cart the server itself holds. The gift, fitting and valuable screens are
 * built as separate activities from the intent the sale screen started, and returnResult hands
 * their result back by hand. Loading is asynchronous and views lay out only while the main looper
 * runs, so helpers poll with LocalServer.waitFor and idle the looper with frame.
 */
package com.teltatro.friday.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.teltatro.friday.LocalServer;
import com.teltatro.friday.R;
import com.teltatro.friday.activities.CartActivity;
import com.teltatro.friday.activities.SaleActivity;
import com.teltatro.friday.activities.SaleFittingsChoiceActivity;
import com.teltatro.friday.activities.SaleGiftsChoiceActivity;
import com.teltatro.friday.activities.SaleValuablesChoiceActivity;
import com.teltatro.friday.activities.SaleWebActivity;
import com.teltatro.friday.beans.custombeans.History;
import com.teltatro.friday.constants.Constants;
import com.teltatro.friday.database.HistoryDao;
import com.teltatro.friday.indicator.ProductDotPageIndicator;
import com.teltatro.friday.ssl.TlsSocketFactory;
import com.teltatro.friday.utils.AppPreferences;
import com.teltatro.friday.utils.UiUtils;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStreamReader;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

/**
 * The sale screen (SaleActivity with SaleFragment) as the product lists open it, against the
 * replacement server: detail, share, choices, and adding to the cart.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SaleFragmentTest {

    /**
     * Starts the local server once for the whole class; later steps only reset it and never start
     * it again.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        LocalServer.start();
    }

    /**
     * Runs before every test, so each test begins from whatever state LocalServer.reset restores
     * rather than from what the previous test left.
     */
    @Before
    public void resetServer() throws Exception {
        LocalServer.reset();
    }

    @Test
    public void saleScreenShowsTheSaleRecordsItInHistoryAndOpensItsDescriptionAndDetail() throws Exception {
        // Logging in before opening the sale is what lets the collection icon below show as
        // selected, because the collected state belongs to this account.
        LocalServer.logIn(RuntimeEnvironment.getApplication(), "demo@friday.example", "demo1234");
        SaleActivity sale = openSale("S20170006");

        assertEquals("Fleur 花漾淡香水", text(sale, R.id.text_sale_product_name));
        assertEquals("$1,990", text(sale, R.id.text_real_sale_price));
        assertEquals("$2,600", text(sale, R.id.text_original_sale_price));
        assertEquals(sale.getString(R.string.custom_text_sale_tag_new), text(sale, R.id.text_sale_tag));
        // The sale has two images: the pager's adapter and the dot indicator must report the same
        // count.
        assertEquals(2, ((ViewPager) sale.findViewById(R.id.pager_image)).getAdapter().getCount());
        assertEquals(2, ((ProductDotPageIndicator) sale.findViewById(R.id.page_indicator)).getcount());
        // specButtons reads the first-level spec buttons in display order, and List.toString gives
        // the bracketed, comma-separated form compared here.
        assertEquals("[30ml, 50ml]", specButtons(sale, R.id.layout_sale_spec_lv1_child).toString());
        // demo has collected this sale
        assertTrue(sale.findViewById(R.id.imgv_sale_collection).isSelected());
        // Opening the sale writes a history entry; the first entry of the list must be this sale
        // and carry its collected flag.
        History history = HistoryDao.getHistoryList(sale).get(0);
        assertEquals("S20170006", history.getSaleNo());
        assertTrue(history.isCollected());

        // Each of these clicks starts SaleWebActivity. webPage builds it and returns the HTML it
        // loaded, so the description is compared whole while the detail page is only checked for
        // one keyword.
        sale.findViewById(R.id.layout_sale_description).performClick();
        assertEquals("<html><body><h3>花漾淡香水</h3></body></html>", webPage(shadowOf(sale).getNextStartedActivity()));
        sale.findViewById(R.id.layout_sale_others).performClick();
        assertTrue(webPage(shadowOf(sale).getNextStartedActivity()).contains("容量"));
    }

    @Test
    public void anAdultsOnlySaleAsksForTheAgeFirstAndDecliningClosesIt() throws Exception {
        SaleActivity sale = openSale("S20170008");
        // This sale is age-restricted, so a dialog tagged DIALOG appears before anything else;
        // waitForDialog polls until it exists.
        DialogFragment age = waitForDialog(sale);
        assertTrue(dialogText(sale).contains(sale.getString(R.string.custom_dialog_text_sale_age_limitation_title)));

        // The negative action declines, so the screen finishes and the age flag in preferences
        // stays false.
        age.getDialog().findViewById(R.id.text_common_double_negative_action).performClick();

        assertTrue(sale.isFinishing());
        assertFalse(AppPreferences.getAgeLimitation(sale));
    }

    @Test
    public void anAdultsOnlySaleIsRecordedInHistoryOnceTheAgeIsVerified() throws Exception {
        // verified in the dialog
        SaleActivity sale = openSale("S20170008");
        // The positive action stores the age flag, and only then is the sale written to history.
        waitForDialog(sale).getDialog().findViewById(R.id.text_common_double_positive_action).performClick();
        assertTrue(AppPreferences.getAgeLimitation(sale));
        assertEquals("S20170008", HistoryDao.getHistoryList(sale).get(0).getSaleNo());

        // already verified: no dialog
        HistoryDao.clearHistory(sale);
        // History was cleared just before, so a new entry proves this second opening recorded the
        // sale itself. With the flag already stored, no DIALOG fragment appears.
        sale = openSale("S20170008");
        assertNull(sale.getSupportFragmentManager().findFragmentByTag("DIALOG"));
        assertEquals("S20170008", HistoryDao.getHistoryList(sale).get(0).getSaleNo());
    }

    @Test
    public void shareOpensTheChooserAndTheChosenAppIsTracked() throws Exception {
        SaleActivity sale = openSale("S20170001");

        sale.findViewById(R.id.imgv_sale_share).performClick();
        // Sharing starts a chooser for a result. The ACTION_SEND intent wrapped inside it has text
        // ending in the sale's item path.
        Intent chooser = shadowOf(sale).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("/item/S20170001"));

        // the system tells the chooser's sender which app the user picked
        installApp(sale, "com.example.chat", "Chat");
        // The chooser carries an IntentSender under this extra key. Sending it an intent with
        // EXTRA_CHOSEN_COMPONENT plays the system's part. The package was installed first so that
        // its label, "Chat", can be resolved.
        IntentSender sender = chooser.getParcelableExtra("android.intent.extra.CHOOSER_RESULT_INTENT_SENDER");
        sender.sendIntent(sale, 0, new Intent().putExtra(Intent.EXTRA_CHOSEN_COMPONENT,
                new ComponentName("com.example.chat", "com.example.chat.ShareActivity")), null, null);
        // Idling the main looper runs the work queued by sendIntent before the log is read.
        shadowOf(Looper.getMainLooper()).idle();

        // gaHits joins every line logged under the analytics tag. The event label joins the sale
        // number and the picked app's label with "@".
        assertTrue(gaHits().contains("&ec=商品_點擊分享") && gaHits().contains("&el=S20170001@Chat"));
    }

    @Test
    public void specsAndSecondLevelSpecsAndGiftsAreChosenOnTheSaleScreen() throws Exception {
        SaleActivity sale = openSale("S20170003");

        assertEquals("[紅, 藍]", specButtons(sale, R.id.layout_sale_spec_lv1_child).toString());
        assertEquals("[S, M, L]", specButtons(sale, R.id.layout_sale_spec_lv2_child).toString());
        // Choosing the second first-level spec narrows the second level from three sizes to the
        // two offered for it. The chosen size is then marked as selected.
        specButton(sale, R.id.layout_sale_spec_lv1_child, "藍").performClick();
        assertEquals("[S, M]", specButtons(sale, R.id.layout_sale_spec_lv2_child).toString());
        specButton(sale, R.id.layout_sale_spec_lv2_child, "M").performClick();
        assertTrue(specButton(sale, R.id.layout_sale_spec_lv2_child, "M").isSelected());
        // this sale has no fittings or valuables to choose
        assertEquals(View.GONE, sale.findViewById(R.id.layout_sale_fittings_choose).getVisibility());
        assertEquals(View.GONE, sale.findViewById(R.id.layout_sale_valuables_choose).getVisibility());

        // both gifts come with it ("limit" 0)
        sale.findViewById(R.id.layout_sale_gifts_choose).performClick();
        // The gift screen was started for a result. It is built from that same intent, both rows
        // are ticked and confirmed, and its result is handed back.
        ShadowActivity.IntentForResult opened = shadowOf(sale).getNextStartedActivityForResult();
        FragmentActivity gifts = Robolectric.buildActivity(SaleGiftsChoiceActivity.class, opened.intent).setup().get();
        ListView rows = (ListView) gifts.findViewById(R.id.listview_gifts_choice);
        // frame lets the ListView create its child rows; without it getChildAt inside tick would
        // return null.
        frame();
        tick(rows, 0, R.id.check_sale_gifts);
        tick(rows, 1, R.id.check_sale_gifts);
        gifts.findViewById(R.id.text_sale_gifts_ok).performClick();
        returnResult(sale, opened, gifts);

        // rows reads each adapter item's String.valueOf, so the summary list is compared by the
        // items' own text form.
        assertEquals("[洗衣袋 白, 衣架 木]", rows(sale, R.id.listview_sale_gifts_choice).toString());
    }

    @Test
    public void addToCartPostsTheChosenSpecQuantityGiftAndValuableAndTheBadgeCountsIt() throws Exception {
        // The controller is kept, not just the activity, so the lifecycle can be cycled at the end
        // of the test.
        ActivityController<SaleActivity> controller = openSaleController("S20170001");
        SaleActivity sale = controller.get();
        specButton(sale, R.id.layout_sale_spec_lv1_child, "白").performClick();
        // One click on the plus button raises the amount from 1 to 2.
        sale.findViewById(R.id.imgv_sale_amount_increase).performClick();
        assertEquals("2", text(sale, R.id.edit_sale_amount));

        // one of the two gifts is required: nothing is posted without it
        sale.findViewById(R.id.layout_sale_post_cart).performClick();
        // The toast is formatted with 2 and 1. Because no DIALOG fragment follows, no success
        // dialog ever appeared for this click.
        assertEquals(sale.getString(R.string.custom_toast_choose_sale_gifts_not_complete, 2, 1),
                ShadowToast.getTextOfLatestToast());
        assertNull(sale.getSupportFragmentManager().findFragmentByTag("DIALOG"));

        // the fittings screen only lists what fits
        sale.findViewById(R.id.layout_sale_fittings_choose).performClick();
        // The fittings screen is started without a result request, so only its list is checked:
        // after frame it has laid out two rows.
        FragmentActivity fittings = Robolectric.buildActivity(SaleFittingsChoiceActivity.class,
                shadowOf(sale).getNextStartedActivity()).setup().get();
        frame();
        assertEquals(2, ((ListView) fittings.findViewById(R.id.listview_fittings_choice)).getChildCount());

        // gifts: a second tick is over the limit of one
        sale.findViewById(R.id.layout_sale_gifts_choose).performClick();
        ShadowActivity.IntentForResult openedGifts = shadowOf(sale).getNextStartedActivityForResult();
        FragmentActivity gifts = Robolectric.buildActivity(SaleGiftsChoiceActivity.class, openedGifts.intent).setup().get();
        ListView giftRows = (ListView) gifts.findViewById(R.id.listview_gifts_choice);
        frame();
        // Ticking row 1 and then row 0 goes over the limit of one. The gift screen shows its limit
        // dialog formatted with 1 and 1, and a single gift remains in the summary.
        tick(giftRows, 1, R.id.check_sale_gifts);
        tick(giftRows, 0, R.id.check_sale_gifts);
        assertTrue(dialogText(gifts).contains(gifts.getString(R.string.custom_dialog_choose_sale_gifts_limitation_message, 1, 1)));
        gifts.findViewById(R.id.text_sale_gifts_ok).performClick();
        returnResult(sale, openedGifts, gifts);
        assertEquals("[清潔組 標準]", rows(sale, R.id.listview_sale_gifts_choice).toString());

        // valuables: the 2M cable
        sale.findViewById(R.id.layout_sale_valuables_choose).performClick();
        ShadowActivity.IntentForResult openedValuables = shadowOf(sale).getNextStartedActivityForResult();
        FragmentActivity valuables = Robolectric.buildActivity(SaleValuablesChoiceActivity.class, openedValuables.intent).setup().get();
        ListView valuableRows = (ListView) valuables.findViewById(R.id.listview_valuables_choice);
        frame();
        // After the first valuable is ticked, the spinner's second entry is selected. frame lets
        // the spinner's selection callback run before OK is pressed.
        tick(valuableRows, 0, R.id.check_sale_valuables);
        ((Spinner) valuableRows.getChildAt(0).findViewById(R.id.spinner_sale_valuables)).setSelection(1);
        frame();
        valuables.findViewById(R.id.text_sale_valuables_ok).performClick();
        returnResult(sale, openedValuables, valuables);
        assertEquals("[加購 Type-C 充電線 2M]", rows(sale, R.id.listview_sale_valuables_choice).toString());

        sale.findViewById(R.id.layout_sale_post_cart).performClick();
        // With spec, amount, gift and valuable all chosen, the post succeeds and a success dialog
        // appears.
        DialogFragment success = waitForDialog(sale);
        assertTrue(dialogText(sale).contains(sale.getString(R.string.custom_dialog_cart_post_success_title)));
        // serverCart reads the cart back from the server, so these checks see what was actually
        // posted, not the screen's own state.
        JsonObject line = serverCart(sale).getAsJsonArray("sales").get(0).getAsJsonObject();
        assertEquals("S20170001", line.get("saleNo").getAsString());
        assertEquals("2", line.get("amount").getAsString());
        // combos lists each comboProducts entry as "comboType:specification id" in the JSON
        // object's iteration order. Three entries come back here.
        assertEquals("[0:11002, 1:81002, 3:91002]", combos(line).toString());

        // "go to cart" opens the cart on the home-delivery tab; back on the sale the badge counts the line
        success.getDialog().findViewById(R.id.text_common_double_positive_action).performClick();
        // The positive action opens CartActivity with CONTENT1 "1".
        Intent cart = shadowOf(sale).getNextStartedActivity();
        assertEquals(CartActivity.class.getName(), cart.getComponent().getClassName());
        assertEquals("1", cart.getStringExtra("CONTENT1"));
        final ImageView badge = (ImageView) sale.findViewById(R.id.imgv_cart);
        // Cycling through stop and restart is what coming back from the cart does to the sale
        // screen. waitFor then polls until the badge bitmap matches one drawn for "1".
        controller.pause().stop().restart().start().resume();
        LocalServer.waitFor(() -> badgeShows(badge, "1"));

    }

    @Test
    public void aQuantityOverTheLimitIsRefusedWithTheServersMessage() throws Exception {
        // a sale without specs, at most 6 an order: the plus button stops there
        SaleActivity sale = openSale("S20170005");
        // Seven clicks stop at 6, the most allowed per order for this sale.
        for (int i = 0; i < 7; i++) {
            sale.findViewById(R.id.imgv_sale_amount_increase).performClick();
        }
        assertEquals("6", text(sale, R.id.edit_sale_amount));
        ((EditText) sale.findViewById(R.id.edit_sale_amount)).setText("7");

        // Typing 7 gets past the plus button's cap, so the post reaches the server, which refuses
        // it. The dialog shows the server's message, and the cart read straight from the server
        // stays empty.
        sale.findViewById(R.id.layout_sale_post_cart).performClick();
        waitForDialog(sale);

        assertTrue(dialogText(sale).contains("超過可購買數量，此規格最多可購買 6 件"));
        assertEquals(0, serverCart(sale).getAsJsonArray("sales").size());
    }

    // ---- helpers ----

    /** Opens the sale as the product lists do (ProductListFragment: extra "TEXT" = sale number). */
    private static ActivityController<SaleActivity> openSaleController(String saleNo) throws Exception {
        // The sale number goes in the "TEXT" extra; no other extra is set.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SaleActivity.class);
        intent.putExtra("TEXT", saleNo);
        ActivityController<SaleActivity> controller = Robolectric.buildActivity(SaleActivity.class, intent).setup();
        final SaleActivity sale = controller.get();
        final TextView name = (TextView) sale.findViewById(R.id.text_sale_product_name);
        final ImageView badge = (ImageView) sale.findViewById(R.id.imgv_cart);
        // setup returns before the sale data has arrived. Waiting for both the product name and
        // the badge drawable means the sale and the cart count have both loaded before any test
        // reads them.
        LocalServer.waitFor(() -> name.getText().length() > 0 && badge.getDrawable() != null);
        frame();
        return controller;
    }

    private static SaleActivity openSale(String saleNo) throws Exception {
        return openSaleController(saleNo).get();
    }

    /** Lets the views lay out (list rows, spinner selections). */
    private static void frame() {
        // Advances the main looper's clock by 50 ms and runs every task posted within that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static List<String> specButtons(Activity activity, int childContainerId) {
        List<String> names = new ArrayList<>();
        // The container's first child holds the buttons. Each of its children is read as a
        // TextView whose text is the spec name, in display order.
        ViewGroup flow = (ViewGroup) ((ViewGroup) activity.findViewById(childContainerId)).getChildAt(0);
        for (int i = 0; i < flow.getChildCount(); i++) {
            names.add(((TextView) flow.getChildAt(i)).getText().toString());
        }
        return names;
    }

    private static View specButton(Activity activity, int childContainerId, String name) {
        ViewGroup flow = (ViewGroup) ((ViewGroup) activity.findViewById(childContainerId)).getChildAt(0);
        for (int i = 0; i < flow.getChildCount(); i++) {
            if (((TextView) flow.getChildAt(i)).getText().toString().equals(name)) {
                return flow.getChildAt(i);
            }
        }
        // Fails the test with the missing name when no button matches, instead of returning null.
        throw new AssertionError("no spec " + name);
    }

    private static List<String> rows(Activity activity, int listId) {
        List<String> rows = new ArrayList<>();
        ListView list = (ListView) activity.findViewById(listId);
        // Reads the adapter rather than child views, so rows not laid out on screen are counted
        // too.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add(String.valueOf(list.getAdapter().getItem(i)));
        }
        return rows;
    }

    private static void tick(ListView rows, int position, int checkBoxId) {
        // position is an index among the ListView's laid-out children, not an adapter position, so
        // it holds only for rows currently on screen.
        rows.getChildAt(position).findViewById(checkBoxId).performClick();
        frame();
    }

    /** Hands the finished choice screen's result back to the sale screen, as the system does. */
    private static void returnResult(SaleActivity sale, ShadowActivity.IntentForResult opened, Activity chooser) {
        // The choice screen must have finished itself after its OK button. Its result code and
        // intent are then delivered to the sale screen under the original request intent, as the
        // system would after the screen closes.
        assertTrue(chooser.isFinishing());
        shadowOf(sale).receiveResult(opened.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        frame();
    }

    private static String webPage(Intent intent) throws Exception {
        assertEquals(SaleWebActivity.class.getName(), intent.getComponent().getClassName());
        SaleWebActivity web = Robolectric.buildActivity(SaleWebActivity.class, intent).setup().get();
        final WebView page = (WebView) web.findViewById(R.id.webView);
        // The page content arrives asynchronously, so this waits until loadDataWithBaseURL has
        // been called and then returns the data string from that call.
        LocalServer.waitFor(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
        return shadowOf(page).getLastLoadDataWithBaseURL().data;
    }

    private static DialogFragment waitForDialog(final FragmentActivity activity) throws Exception {
        // Polls for the fragment tagged DIALOG, then idles once so its dialog window has views to
        // read.
        LocalServer.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("DIALOG") != null);
        frame();
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("DIALOG");
    }

    private static String dialogText(FragmentActivity activity) {
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("DIALOG");
        // The whole decor view is searched, so callers match with contains against any text in the
        // dialog.
        return texts(dialog.getDialog().getWindow().getDecorView());
    }

    private static String texts(View view) {
        // Depth-first walk: a TextView contributes its text plus a newline and ends that branch, a
        // ViewGroup joins its children's text, and any other view adds nothing.
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "\n";
        }
        String texts = "";
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts += texts(((ViewGroup) view).getChildAt(i));
            }
        }
        return texts;
    }

    private static void installApp(Context context, String packageName, String label) {
        // Registers a package whose application label is set, so the package manager can resolve
        // that label for the chosen component.
        ApplicationInfo app = new ApplicationInfo();
        app.packageName = packageName;
        app.nonLocalizedLabel = label;
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = app;
        shadowOf(context.getPackageManager()).installPackage(info);
    }

    private static String gaHits() {
        String hits = "";
        // Each message logged under the "GAv4" tag becomes one line, so contains checks can match
        // any single hit.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GAv4")) {
            hits += item.msg + "\n";
        }
        return hits;
    }

    /** The badge is the cart icon with the count drawn on it (UiUtils.setBadgeImage). */
    private static boolean badgeShows(ImageView badge, String count) {
        // Returns false until a bitmap drawable is present. It then draws the expected badge with
        // the same UiUtils.setBadgeImage on a fresh ImageView and compares the two bitmaps pixel
        // by pixel.
        if (!(badge.getDrawable() instanceof BitmapDrawable)) {
            return false;
        }
        ImageView expected = new ImageView(badge.getContext());
        UiUtils.setBadgeImage(expected, count);
        return ((BitmapDrawable) badge.getDrawable()).getBitmap()
                .sameAs(((BitmapDrawable) expected.getDrawable()).getBitmap());
    }

    /** The server's home-delivery cart of this device (GET /carts?type=1 with its UNIQUEID). */
    private static JsonObject serverCart(Context context) throws Exception {
        // Builds the URL from Constants' API base and version. type=1 selects the home-delivery
        // cart.
        HttpsURLConnection carts = (HttpsURLConnection) new URL(Constants.apiBase + Constants.apiVersion + "/carts?type=1")
                .openConnection();
        carts.setSSLSocketFactory(new TlsSocketFactory());
        // The UNIQUEID header carries this device's cart id from preferences, which picks out
        // whose cart is returned.
        carts.setRequestProperty("UNIQUEID", AppPreferences.getCartUniqueId(context));
        // Reads the response body as UTF-8 and parses it as one JSON object.
        return new JsonParser().parse(new InputStreamReader(carts.getInputStream(), "UTF-8")).getAsJsonObject();
    }

    private static List<String> combos(JsonObject line) {
        List<String> combos = new ArrayList<>();
        // comboProducts is a JSON object, so its keys are skipped and each value gives one entry.
        for (java.util.Map.Entry<String, JsonElement> e : line.getAsJsonObject("comboProducts").entrySet()) {
            JsonObject c = e.getValue().getAsJsonObject();
            combos.add(c.get("comboType").getAsString() + ":" + c.get("comboProductSpecificationId").getAsString());
        }
        return combos;
    }
}
