/*
 * Opens ProductListActivity as a shop list and checks paging, sorting, view-type switching and
 * collecting against LocalServer's sales. openShopList builds and sets up a fresh activity, stores
 * it and its main grid in the fields, and waits for the first page of 10. Every test starts with
 * it, and calling it again replaces both fields with a new screen. settle advances the main looper
 * so posted UI work runs, and drag sends the grid a slow synthetic drag so scrolling goes through
 * the grid's own touch handling.
 */
package com.teltatro.friday.fragments.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.teltatro.friday.LocalServer;
import com.teltatro.friday.R;
import com.teltatro.friday.activities.LoginActivity;
import com.teltatro.friday.activities.ProductListActivity;
import com.teltatro.friday.activities.SaleActivity;
import com.teltatro.friday.beans.custombeans.GetProductSet;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The shop "3C" list as the category screen's "browse all" opens it (TYPE "0", CONTENT1 = shop id):
 * ShopTrackingFragment over ProductListFragment, against the server's 14 sales of shop 101.
 */
@RunWith(RobolectricTestRunner.class)
public class ProductListFragmentTest {

    /**
     * Set by openShopList and replaced on each call, so the helpers below always act on the most
     * recently opened screen.
     */
    private ProductListActivity list;
    /**
     * The default grid view of the list; the other two views are looked up only in the test that
     * switches to them.
     */
    private GridView grid;

    @BeforeClass
    public static void startServer() throws Exception {
        LocalServer.start();
    }

    @Before
    public void resetServer() throws Exception {
        LocalServer.reset();
    }

    private void openShopList() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductListActivity.class);
        intent.putExtra("TYPE", "0");
        intent.putExtra("TEXT", "3C");
        intent.putExtra("CONTENT1", "101");
        // A finger user's screen: in touch mode the grid marks no row as selected (which would
        // also mark that row's collection icon).
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        // setup takes the activity through create, start and resume, so the first page is
        // requested during this call.
        list = Robolectric.buildActivity(ProductListActivity.class, intent).setup().get();
        grid = (GridView) list.findViewById(R.id.gridview_product_grid);
        // The first page holds 10 of the 14 sales; the other 4 arrive only on page two.
        LocalServer.waitFor(() -> grid.getAdapter().getCount() == 10);
        settle();
    }

    private void settle() {
        // Advances the main looper's clock by one second and runs everything due by then,
        // including delayed posts.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
    }

    private static List<String> saleNos(AbsListView view) {
        List<String> saleNos = new ArrayList<>();
        for (int i = 0; i < view.getAdapter().getCount(); i++) {
            // The entries come back in adapter order, so the lists compared below check the order
            // on screen as well as the contents.
            saleNos.add(((GetProductSet.Product) view.getAdapter().getItem(i)).getSaleNo());
        }
        return saleNos;
    }

    /** A finger drag upwards by dy pixels, slow enough not to fling. */
    private static void drag(View view, int dy) {
        // All events share one down time, and each later event gets its own event time from it.
        long down = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        // The drag starts at the horizontal centre, 10 pixels above the bottom edge, and moves
        // upward, which scrolls the list toward its end.
        float y = view.getHeight() - 10f;
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        int steps = 20;
        for (int i = 1; i <= steps; i++) {
            // Each of the 20 moves adds dy/20 at 100 ms steps: for dy 3000 that is 150 pixels per
            // step over two seconds.
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 100, MotionEvent.ACTION_MOVE, x,
                    y - (float) dy * i / steps, 0));
        }
        // The up comes 1000 ms after the last move and at the same spot, so the finger rests
        // before release and the grid does not fling.
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + (steps + 10) * 100, MotionEvent.ACTION_UP, x,
                y - dy, 0));
    }

    @Test
    public void loadsTheNextPageOnlyWhenTheListIsScrolledToItsEndAndStopsAfterTheLastPage() throws Exception {
        openShopList();
        assertEquals("3C", ((TextView) list.findViewById(R.id.text_title_name)).getText().toString());

        // The count stays at 10 after this short drag, so it did not reach the end and no second
        // page was loaded.
        drag(grid, 100);
        settle();
        assertEquals(10, grid.getAdapter().getCount());

        // A 3000-pixel drag reaches the end of the grid, which loads page two and brings the count
        // to 14.
        drag(grid, 3000);
        LocalServer.waitFor(() -> grid.getAdapter().getCount() == 14);
        // Page two's four sales are appended after page one's ten, keeping the order the server
        // returned.
        assertEquals(Arrays.asList("S20170104", "S20170002", "S20170109", "S20170106", "S20170001", "S20170111", "S20170108", "S20170102", "S20170107",
                "S20170112", "S20170103", "S20170110", "S20170101", "S20170105"), saleNos(grid));

        // Page 2 of 2 was the last: scrolling on asks for nothing more and the list stays.
        drag(grid, 3000);
        // The real sleep gives a late network reply time to arrive before the count check; settle
        // then runs anything it posted.
        Thread.sleep(500);
        settle();
        assertEquals(14, grid.getAdapter().getCount());
        assertEquals(View.VISIBLE, list.findViewById(R.id.layout_component_product_changed_list).getVisibility());
    }

    @Test
    public void sortChoicesReloadTheListFromPageOneInTheirOrder() throws Exception {
        openShopList();
        View sortMenu = list.findViewById(R.id.layout_sort_style_parent);

        // imgv_sort_1 opens the sort menu; choosing an entry closes the menu and reloads the list.
        list.findViewById(R.id.imgv_sort_1).performClick();
        settle();
        assertEquals(View.VISIBLE, sortMenu.getVisibility());
        list.findViewById(R.id.text_sort_high).performClick();
        // A new first sale number shows the reload is done; the list then holds exactly 10 sales,
        // so sorting starts again at page one instead of appending.
        LocalServer.waitFor(() -> "S20170103".equals(saleNos(grid).get(0)));
        settle();
        assertEquals(View.GONE, sortMenu.getVisibility());
        assertEquals(Arrays.asList("S20170103", "S20170110", "S20170106", "S20170101", "S20170108", "S20170105", "S20170111", "S20170102", "S20170109",
                "S20170104"), saleNos(grid));

        list.findViewById(R.id.imgv_sort_1).performClick();
        list.findViewById(R.id.text_sort_low).performClick();
        LocalServer.waitFor(() -> "S20170001".equals(saleNos(grid).get(0)));
        assertEquals(Arrays.asList("S20170001", "S20170002", "S20170107", "S20170112", "S20170104", "S20170109", "S20170102", "S20170111", "S20170105",
                "S20170108"), saleNos(grid));

        list.findViewById(R.id.imgv_sort_1).performClick();
        list.findViewById(R.id.text_sort_new).performClick();
        LocalServer.waitFor(() -> "S20170112".equals(saleNos(grid).get(0)));
        // The newest-first order also holds only page one's 10 sales.
        assertEquals(10, grid.getAdapter().getCount());
        // Only the chosen sort is marked selected; the earlier choice loses its mark.
        assertTrue(list.findViewById(R.id.text_sort_new).isSelected());
        assertFalse(list.findViewById(R.id.text_sort_low).isSelected());
    }

    @Test
    public void viewTypeButtonCyclesFromGridToListToSingleColumnAndBack() throws Exception {
        openShopList();
        GridView single = (GridView) list.findViewById(R.id.gridview_product_grid_single);
        ListView rows = (ListView) list.findViewById(R.id.listview_product_list);
        View viewType = list.findViewById(R.id.imgv_sort_2);

        // Each tap moves to the next of the three views and makes the other two INVISIBLE; the
        // view switched to shows the same sales in the same order.
        viewType.performClick();
        assertEquals(Arrays.asList(View.INVISIBLE, View.VISIBLE, View.INVISIBLE),
                Arrays.asList(grid.getVisibility(), rows.getVisibility(), single.getVisibility()));
        assertEquals(saleNos(grid), saleNos(rows));

        viewType.performClick();
        assertEquals(Arrays.asList(View.INVISIBLE, View.INVISIBLE, View.VISIBLE),
                Arrays.asList(grid.getVisibility(), rows.getVisibility(), single.getVisibility()));
        assertEquals(saleNos(grid), saleNos(single));

        // A third tap returns to the grid, which completes the cycle.
        viewType.performClick();
        assertEquals(Arrays.asList(View.VISIBLE, View.INVISIBLE, View.INVISIBLE),
                Arrays.asList(grid.getVisibility(), rows.getVisibility(), single.getVisibility()));
    }

    private View collectIcon(int position) {
        // getChildAt counts only rows on screen, so the adapter position is shifted by the first
        // visible position; a row scrolled out of view gives null.
        return grid.getChildAt(position - grid.getFirstVisiblePosition()).findViewById(R.id.imgv_collection_normal);
    }

    @Test
    public void collectingWhileLoggedOutAsksForLoginThenCollectsTheSale() throws Exception {
        openShopList();
        assertFalse(collectIcon(0).isSelected());

        // While logged out, the tap starts LoginActivity for a result with request code 3003
        // instead of collecting the sale.
        collectIcon(0).performClick();
        ShadowActivity.IntentForResult login = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(3003, login.requestCode);

        LocalServer.logIn(list, "amy@friday.example", "amy5678");
        // Logging in on the server before the RESULT_OK arrives lets the list finish the collect
        // that was waiting for the login.
        shadowOf(list).receiveResult(login.intent, Activity.RESULT_OK, null);
        LocalServer.waitFor(() -> collectIcon(0).isSelected());

        // The server now lists it as collected: a fresh list shows it marked.
        openShopList();
        assertTrue(((GetProductSet.Product) grid.getAdapter().getItem(0)).isCollected());
        assertTrue(collectIcon(0).isSelected());
    }

    @Test
    public void aCollectedSaleIsUncollectedByTappingItsMark() throws Exception {
        // Logging in before the list loads makes the second sale arrive already marked as
        // collected.
        LocalServer.logIn(RuntimeEnvironment.getApplication(), "demo@friday.example", "demo1234");
        openShopList();
        assertEquals("S20170002", saleNos(grid).get(1));
        assertTrue(collectIcon(1).isSelected());

        collectIcon(1).performClick();
        LocalServer.waitFor(() -> !collectIcon(1).isSelected());

        // A fresh screen confirms the server no longer lists the sale as collected.
        openShopList();
        assertFalse(((GetProductSet.Product) grid.getAdapter().getItem(1)).isCollected());
    }

    @Test
    public void aTappedSaleOpensSaleActivityAndItsCollectedResultMarksTheRow() throws Exception {
        openShopList();
        // Taps position 2 as a user would, passing its view and id to the grid's item click
        // listener.
        grid.performItemClick(grid.getChildAt(2), 2, grid.getItemIdAtPosition(2));

        ShadowActivity.IntentForResult sale = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(SaleActivity.class.getName(), sale.intent.getComponent().getClassName());
        assertEquals("S20170109", sale.intent.getStringExtra("TEXT"));
        // A request started from a fragment carries extra bits above the low 16, so only the low
        // 16 bits are compared with 3007.
        assertEquals(3007, sale.requestCode & 0xffff);

        // A result carrying TAG true marks the tapped row collected once settle has run the posted
        // update.
        shadowOf(list).receiveResult(sale.intent, Activity.RESULT_OK, new Intent().putExtra("TAG", true));
        settle();
        assertTrue(collectIcon(2).isSelected());
    }
}
