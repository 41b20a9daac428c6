/*
 * Robolectric tests of the collection grid that the side menu opens in HomeActivity, run against
 * LocalServer. The server starts once for the class and is reset before each test, and members are
 * logged in or their collections seeded through direct server calls with the application context.
 * Each test then opens the screen through openHome and openCollection. Because the grid fills only
 * when the server answers, the tests wait with LocalServer.waitFor for counts, layout or
 * visibility before they assert. The helpers at the end read names from the adapter, confirm
 * deletes through the "DIALOG" fragment and tap side-menu items.
 */
package com.teltatro.friday.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.TextView;

import com.teltatro.friday.LocalServer;
import com.teltatro.friday.R;
import com.teltatro.friday.activities.FridayMainActivityTest;
import com.teltatro.friday.activities.HomeActivity;
import com.teltatro.friday.activities.SaleActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;



/** Collection screen (side menu "collection"): GET /member/collection page by page, DELETE /collection/{saleNo}. */
@RunWith(RobolectricTestRunner.class)
public class CollectionFragmentTest {

    /**
     * Application context, set before each test, for server calls made outside any activity.
     */
    private Context context;

    @BeforeClass
    public static void startServer() throws Exception {
        LocalServer.start();
    }

    @Before
    public void resetServer() throws Exception {
        LocalServer.reset();
        context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void menuListsTheCollectionPageByPageAndATapOpensTheSale() throws Exception {
        LocalServer.logIn(context, "demo@friday.example", "demo1234");
        // Seeds ten sales; the ternary zero-pads the number, so i = 9 gives "S20170109" and i = 10
        // gives "S20170110".
        for (int i = 1; i <= 10; i++) {
            LocalServer.call(context, "POST", "/member/collection", "{\"saleNo\":\"S201701" + (i < 10 ? "0" : "") + i + "\",\"notice\":\"0,2\"}");
        }
        HomeActivity home = openHome();
        openCollection(home);
        final GridView grid = (GridView) home.findViewById(R.id.grid_collection);
        // The wait also requires the first child to be laid out, so the selection and scroll that
        // follow act on final positions.
        LocalServer.waitFor(() -> grid.getAdapter().getCount() == 10 && !grid.getChildAt(0).isLayoutRequested());
        // Only the first page of ten is loaded, but the count shows the member's full total of 12.
        assertEquals("Collection count 12", text(home, R.id.text_collection_count));

        // The user scrolls to the end of the first page (10 a page) and lets go: the second page follows.
        grid.setSelection(9);
        // Idling applies the new selection before the scroll listener is told the scroll has
        // stopped.
        shadowOf(Looper.getMainLooper()).idle();
        // The grid's own scroll listener is called with SCROLL_STATE_IDLE, the stop that should
        // fetch the next page.
        shadowOf(grid).getOnScrollListener().onScrollStateChanged(grid, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        LocalServer.waitFor(() -> grid.getAdapter().getCount() == 12);
        // Newest first: the ten just collected, then the member's two older ones.
        assertEquals("BandUp 矽膠運動錶帶 橘", name(grid, 0));
        // Position 11 is the last of the 12 items.
        assertEquals("PowerGo 10000mAh 輕薄行動電源", name(grid, 11));

        grid.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        // Newest first puts S20170110 at child 0, so child 1 is S20170109, which is the number the
        // tap must pass on.
        grid.getChildAt(1).findViewById(R.id.layout_collection_main_parent).performClick();
        Intent sale = shadowOf(home).getNextStartedActivity();
        assertEquals(SaleActivity.class.getName(), sale.getComponent().getClassName());
        // The sale number travels to SaleActivity in the "TEXT" extra.
        assertEquals("S20170109", sale.getStringExtra("TEXT"));
    }

    @Test
    public void editModeDeletesTheSelectedSaleAfterConfirming() throws Exception {
        HomeActivity home = openTheDemoMembersCollection();
        final GridView grid = (GridView) home.findViewById(R.id.grid_collection);

        // Entering edit mode turns a tap on an item into a selection for deletion instead of
        // opening the sale.
        home.findViewById(R.id.imgv_collection_edit).performClick();
        // Nothing chosen yet: delete does nothing.
        home.findViewById(R.id.imgv_collection_delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // With nothing selected, tapping delete opens no confirmation dialog.
        assertNull(home.getSupportFragmentManager().findFragmentByTag("DIALOG"));

        // The second item's name is read before deleting the first; after the delete it should be
        // the only one left, at position 0.
        String kept = name(grid, 1);
        grid.getChildAt(0).findViewById(R.id.layout_collection_main_parent).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The delete mask on the tapped item shows that it is selected.
        assertEquals(View.VISIBLE, grid.getChildAt(0).findViewById(R.id.imgv_collection_delete_mask).getVisibility());
        confirmDelete(home);

        // The server's own count, the adapter and the hidden progress bar must all agree before
        // the grid is checked, so the delete has finished on both sides.
        LocalServer.waitFor(() -> new JSONObject(LocalServer.call(context, "GET", "/member/collection?currentPage=1&pageSize=10", null))
                .getInt("totalRow") == 1 && grid.getAdapter().getCount() == 1
                && home.findViewById(R.id.layout_progress_bar_parent).getVisibility() == View.GONE);
        // Child views can lag behind the adapter, so their count is awaited on its own.
        LocalServer.waitFor(() -> grid.getChildCount() == 1);
        assertEquals(kept, name(grid, 0));
        assertEquals("Collection count 1", text(home, R.id.text_collection_count));
    }

    @Test
    public void leavingForTheHomePageWhileTheDeleteIsUnderwayKeepsTheAppRunning() throws Exception {
        HomeActivity home = openTheDemoMembersCollection();
        final GridView grid = (GridView) home.findViewById(R.id.grid_collection);
        home.findViewById(R.id.imgv_collection_edit).performClick();
        grid.getChildAt(0).findViewById(R.id.layout_collection_main_parent).performClick();
        confirmDelete(home);

        // before the answer comes the user picks "home" in the side menu
        home.findViewById(R.id.layout_account_menu_home).performClick();
        // Whatever is pending when the side-menu tap happens is allowed to run, including the
        // delete's answer, and the home fragment must then be in the container.
        LocalServer.settle();
        assertEquals(HomeFragment2.class, home.getSupportFragmentManager().findFragmentById(R.id.layout_home_container).getClass());
    }

    @Test
    public void collectingOnTheSaleScreenPutsTheSaleIntoTheCollection() throws Exception {
        // This member starts with an empty collection, so the no-data view shows first.
        LocalServer.logIn(context, "amy@friday.example", "amy5678");
        HomeActivity home = openHome();
        openCollection(home);
        LocalServer.waitFor(() -> home.findViewById(R.id.layout_no_data).getVisibility() == View.VISIBLE);
        assertEquals("Collection no data", text(home, R.id.text_empty));

        Intent intent = new Intent(home, SaleActivity.class);
        intent.putExtra("TEXT", "S20170005");
        SaleActivity sale = Robolectric.buildActivity(SaleActivity.class, intent).setup().get();
        final View heart = sale.findViewById(R.id.imgv_sale_collection);
        // The heart gets its click listener only after the sale screen has loaded, so the tap
        // waits for it.
        LocalServer.waitFor(() -> heart.hasOnClickListeners());
        heart.performClick();
        // The heart turns selected once the sale is collected.
        LocalServer.waitFor(() -> heart.isSelected());
        sale.finish();

        // Opening the collection again makes the grid load anew and pick up the sale.
        openCollection(home);
        final GridView grid = (GridView) home.findViewById(R.id.grid_collection);
        LocalServer.waitFor(() -> grid.getAdapter().getCount() == 1 && grid.getChildCount() == 1);
        assertEquals("AquaSkin 玻尿酸保濕乳液 200ml", name(grid, 0));
        assertEquals(View.GONE, home.findViewById(R.id.layout_no_data).getVisibility());
    }

    private HomeActivity openHome() {
        return FridayMainActivityTest.launchHome().get();
    }

    /** Signs the demo member in and opens the collection, with its two sales shown. */
    private HomeActivity openTheDemoMembersCollection() throws Exception {
        LocalServer.logIn(context, "demo@friday.example", "demo1234");
        HomeActivity home = openHome();
        openCollection(home);
        final GridView grid = (GridView) home.findViewById(R.id.grid_collection);
        LocalServer.waitFor(() -> grid.getAdapter().getCount() == 2 && grid.getChildCount() == 2);
        return home;
    }

    /** Taps delete and confirms it in the dialog. */
    private static void confirmDelete(HomeActivity home) {
        // Idling lets the confirmation dialog's fragment commit before it is found by its "DIALOG"
        // tag.
        home.findViewById(R.id.imgv_collection_delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("DIALOG");
        dialog.getDialog().findViewById(R.id.text_common_double_positive_action).performClick();
    }

    /** Taps "collection" in the side menu. */
    private static void openCollection(HomeActivity home) {
        home.findViewById(R.id.layout_account_menu_collection).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The view is built from the adapter rather than read from the grid's children, so positions
     * off screen, such as 11, can be read too.
     */
    private static String name(GridView grid, int position) {
        return ((TextView) grid.getAdapter().getView(position, null, grid)
                .findViewById(R.id.text_collection_product_name)).getText().toString();
    }

}
