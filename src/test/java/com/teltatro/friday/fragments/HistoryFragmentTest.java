/*
 * Records sales in the browsing history by launching SaleActivity for each sale number and waiting
 * until HistoryDao's list grows. It then opens the history page from a launched home screen and
 * checks the grid, the count text, the collect hearts, the clean dialog, and the tap that starts a
 * sale. context is set before each test together with the server reset. viewSale, openHistory and
 * answerDialog each wait or idle, so the database and views are settled before any assertion. The
 * tests that check the hearts log in first.
 */
package com.teltatro.friday.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.teltatro.friday.LocalServer;
import com.teltatro.friday.R;
import com.teltatro.friday.activities.FridayMainActivityTest;
import com.teltatro.friday.activities.HomeActivity;
import com.teltatro.friday.activities.SaleActivity;
import com.teltatro.friday.database.HistoryDao;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


/** Browsing history (side menu "history"): the sales the sale screen recorded in the "friday" database. */
@RunWith(RobolectricTestRunner.class)
public class HistoryFragmentTest {

    /**
     * Holds the application context, taken before each test. The history database and the login
     * are read and written through it.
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
    public void viewedSalesAreListedNewestFirstWithCollectedMarksAndATapOpensTheSale() throws Exception {
        LocalServer.logIn(context, "demo@friday.example", "demo1234");
        viewSale("S20170001");
        viewSale("S20170002"); // in demo's collection

        HomeActivity home = openHistory();
        GridView grid = (GridView) home.findViewById(R.id.grid_history);
        // Two viewed sales give two grid children, newest first. Row 0 is S20170002, which is in
        // the collection, and row 1 is the older S20170001.
        assertEquals(2, grid.getChildCount());
        assertEquals("History list count 2", text(home, R.id.text_history_count));
        assertEquals("PowerGo 10000mAh 輕薄行動電源", name(grid, 0));
        assertEquals("SoundMax X1 無線藍牙耳機 降噪版", name(grid, 1));
        assertTrue(heart(grid, 0).isSelected());
        assertFalse(heart(grid, 1).isSelected());

        // Clicking row 1 starts SaleActivity with the older sale's number in the TEXT extra.
        grid.performItemClick(grid.getChildAt(1), 1, grid.getItemIdAtPosition(1));
        Intent sale = shadowOf(home).getNextStartedActivity();
        assertEquals(SaleActivity.class.getName(), sale.getComponent().getClassName());
        assertEquals("S20170001", sale.getStringExtra("TEXT"));
    }

    @Test
    public void theHeartOfAHistoryRowCollectsTheSale() throws Exception {
        LocalServer.logIn(context, "demo@friday.example", "demo1234");
        viewSale("S20170001");

        HomeActivity home = openHistory();
        final GridView grid = (GridView) home.findViewById(R.id.grid_history);
        // After the heart is tapped, the test waits until the stored history row is marked
        // collected, then idles so the grid redraws before its selected state is read.
        heart(grid, 0).performClick();
        LocalServer.waitFor(() -> HistoryDao.getHistoryList(context).get(0).isCollected());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(heart(grid, 0).isSelected());

        // The collection screen now lists it as well.
        home.findViewById(R.id.layout_account_menu_collection).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        final GridView collection = (GridView) home.findViewById(R.id.grid_collection);
        // The collection grid is waited for by adapter count, which is three after this collect.
        // Its first item is built through getView, not read from the laid-out children.
        LocalServer.waitFor(() -> collection.getAdapter().getCount() == 3);
        assertEquals("SoundMax X1 無線藍牙耳機 降噪版", ((TextView) collection.getAdapter().getView(0, null, collection)
                .findViewById(R.id.text_collection_product_name)).getText().toString());
    }

    @Test
    public void cleanEmptiesTheHistoryOnlyAfterConfirming() throws Exception {
        viewSale("S20170003");
        viewSale("S20170004");

        HomeActivity home = openHistory();
        // The first answer is the negative button, which must leave both rows. Only the positive
        // answer empties the grid, the count text and the database, shows the no-data layout, and
        // disables the clean icon.
        home.findViewById(R.id.imgv_history_clean).performClick();
        answerDialog(home, R.id.text_common_double_negative_action);
        assertEquals(2, ((GridView) home.findViewById(R.id.grid_history)).getChildCount());

        home.findViewById(R.id.imgv_history_clean).performClick();
        answerDialog(home, R.id.text_common_double_positive_action);
        assertEquals(0, ((GridView) home.findViewById(R.id.grid_history)).getChildCount());
        assertEquals("History list count 0", text(home, R.id.text_history_count));
        assertEquals(View.VISIBLE, home.findViewById(R.id.layout_no_data).getVisibility());
        assertFalse(home.findViewById(R.id.imgv_history_clean).isEnabled());
        assertTrue(HistoryDao.getHistoryList(context).isEmpty());
    }

    /** Opens a sale as the lists do; its screen records it in the history once loaded. */
    private void viewSale(String saleNo) throws Exception {
        Intent intent = new Intent(context, SaleActivity.class);
        intent.putExtra("TEXT", saleNo);
        // The size before the launch is kept so that the wait ends when this sale's row is added,
        // whether or not earlier rows exist.
        final int before = HistoryDao.getHistoryList(context).size();
        SaleActivity sale = Robolectric.buildActivity(SaleActivity.class, intent).setup().get();
        // SaleActivity records the sale only once it has loaded, so the test polls the database
        // instead of reading it straight away.
        LocalServer.waitFor(() -> HistoryDao.getHistoryList(context).size() > before);
        sale.finish();
        Thread.sleep(2); // distinct view times
    }

    /**
     * Launches the home screen and clicks its history menu entry, then idles so the history page
     * is in place.
     */
    private HomeActivity openHistory() {
        HomeActivity home = FridayMainActivityTest.launchHome().get();
        home.findViewById(R.id.layout_account_menu_history).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    /**
     * Idles, finds the dialog fragment tagged DIALOG, clicks the given button in its dialog, and
     * idles again. The dialog must already be shown, or the lookup returns null and the call
     * throws.
     */
    private static void answerDialog(HomeActivity home, int button) {
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("DIALOG");
        dialog.getDialog().findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(HomeActivity home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    private static String name(GridView grid, int position) {
        return ((TextView) grid.getChildAt(position).findViewById(R.id.text_product_name)).getText().toString();
    }

    /**
     * A row's heart is its imgv_collection_normal view, and its selected state shows whether the
     * sale is collected.
     */
    private static View heart(GridView grid, int position) {
        return grid.getChildAt(position).findViewById(R.id.imgv_collection_normal);
    }
}
