/*
 * Walks the category tab of a launched home screen against the local server. It waits for the area
 * list, expands an area, opens a shop, expands the shop's groups, and follows the product lists
 * they start. openShop3C sets the fields home, areas and shop that both tests use, so it must run
 * first in each test. rows and tap read and click only the rows currently laid out, after idling
 * the main looper. openedList builds the started ProductListActivity itself and collects its sale
 * numbers once its grid fills.
 */
package com.teltatro.friday.fragments;

import static com.teltatro.friday.activities.FridayMainActivityTest.launchHome;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.TextView;

import com.teltatro.friday.LocalServer;
import com.teltatro.friday.R;
import com.teltatro.friday.activities.HomeActivity;
import com.teltatro.friday.activities.ProductListActivity;
import com.teltatro.friday.beans.custombeans.GetProductSet;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The category tab of the home screen (CategoryFragment): areas and their shops from GET /category/home,
 * a shop's activity areas and categories from GET /category/shop/{id}, and the product lists they open.
 */
@RunWith(RobolectricTestRunner.class)
public class CategoryFragmentTest {

    /**
     * These fields are set by openShop3C. areas is the area list and shop is the shop's category
     * list; the two replace each other on screen.
     */
    private HomeActivity home;
    private ExpandableListView areas;
    private ExpandableListView shop;

    @BeforeClass
    public static void startServer() throws Exception {
        LocalServer.start();
    }

    @Before
    public void resetServer() throws Exception {
        LocalServer.reset();
    }

    /**
     * Advances the main looper by one second so that clicks, posted adapter updates and layout
     * finish before views are read.
     */
    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
    }

    /** The visible row names of an expandable list, groups and children in screen order. */
    private static List<String> rows(ExpandableListView list) {
        settle();
        List<String> names = new ArrayList<>();
        // Only attached children are read, so rows scrolled off screen are not listed. Every row
        // layout must contain a text_name TextView.
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.text_name)).getText().toString());
        }
        return names;
    }

    private static void tap(ExpandableListView list, String name) {
        // A visible row maps to its adapter position by adding the first visible position. For
        // example, with the list at the top, the second visible row is position 1. The name must
        // be on screen for the tap to hit a row.
        int row = rows(list).indexOf(name);
        int position = list.getFirstVisiblePosition() + row;
        list.performItemClick(list.getChildAt(row), position, list.getItemIdAtPosition(position));
        settle();
    }

    /** Home screen from the launcher, its category tab tapped, with area 3C生活's shop 3C open. */
    private void openShop3C() throws Exception {
        home = launchHome().get();
        home.findViewById(R.id.layout_special_menu_button_category).performClick();
        settle();
        areas = (ExpandableListView) home.findViewById(R.id.exlist_area_category);
        shop = (ExpandableListView) home.findViewById(R.id.exlist_shop_category);
        // The area adapter fills asynchronously, so the rows are compared only after it holds two
        // groups.
        LocalServer.waitFor(() -> areas.getExpandableListAdapter().getGroupCount() == 2);
        assertEquals(Arrays.asList("3C生活", "時尚美妝"), rows(areas));

        tap(areas, "3C生活");
        // Expanding 3C生活 inserts its three shops as children directly under it, ahead of the next
        // area.
        assertEquals(Arrays.asList("3C生活", "3C", "美食酒品", "時尚美妝"), rows(areas));

        tap(areas, "3C");
        // Tapping a shop hides the area list and shows the shop panel titled with the shop name.
        // The shop list fills with three groups once the server answers.
        LocalServer.waitFor(() -> shop.getExpandableListAdapter().getGroupCount() == 3);
        assertEquals("3C", ((TextView) home.findViewById(R.id.text_shop_big_title_name)).getText().toString());
        assertEquals(View.VISIBLE, home.findViewById(R.id.layout_shop_category_parent).getVisibility());
        assertEquals(View.GONE, areas.getVisibility());
        assertEquals(Arrays.asList("3C 活動", "影音", "穿戴"), rows(shop));
    }

    /** Opens the product list the category screen started and returns the sales it shows. */
    private List<String> openedList(String type, String id, String title) throws Exception {
        // The started intent carries the list kind in TYPE and an id in CONTENT1. The tests pass 0
        // for the shop's browse-all, 1 for a mid category and 3 for an activity.
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(ProductListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(type, next.getStringExtra("TYPE"));
        assertEquals(id, next.getStringExtra("CONTENT1"));
        // The activity is built here from the recorded intent, because Robolectric records a
        // started activity but does not launch it.
        ProductListActivity list = Robolectric.buildActivity(ProductListActivity.class, next).setup().get();
        GridView grid = (GridView) list.findViewById(R.id.gridview_product_grid);
        LocalServer.waitFor(() -> grid.getAdapter().getCount() > 0);
        assertEquals(title, ((TextView) list.findViewById(R.id.text_title_name)).getText().toString());
        List<String> saleNos = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Each grid item is cast to GetProductSet.Product, and the sale numbers are kept in
            // grid order.
            saleNos.add(((GetProductSet.Product) grid.getAdapter().getItem(i)).getSaleNo());
        }
        return saleNos;
    }

    @Test
    public void anAreasShopOpensItsCategoriesWhoseBrowseAllListsTheShopAndBackReturnsToTheAreas() throws Exception {
        openShop3C();

        home.findViewById(R.id.layout_browse).performClick();
        List<String> sales = openedList("0", "101", "3C");
        assertEquals(10, sales.size());
        assertEquals("S20170104", sales.get(0));

        // Back from the shop panel brings the area list back and hides the panel.
        home.findViewById(R.id.layout_category_back).performClick();
        settle();
        assertEquals(View.VISIBLE, areas.getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.layout_shop_category_parent).getVisibility());
    }

    @Test
    public void aShopsMidCategoryAndActivityOpenTheirOwnProductLists() throws Exception {
        openShop3C();

        // Expanding 穿戴 lists its two children below it, and a child opens its own list with TYPE
        // 1.
        tap(shop, "穿戴");
        assertEquals(Arrays.asList("3C 活動", "影音", "穿戴", "智慧手錶", "穿戴配件"), rows(shop));
        tap(shop, "穿戴配件");
        List<String> mid = openedList("1", "10122", "穿戴配件");
        assertEquals(10, mid.size());
        assertEquals("S20170104", mid.get(0));

        // The activity group expands the same way, and its children open TYPE 3 lists. The 週末限時
        // list returns two sales.
        tap(shop, "3C 活動");
        assertEquals(Arrays.asList("3C 活動", "耳機節", "週末限時", "影音", "穿戴"), rows(shop));
        tap(shop, "週末限時");
        assertEquals(Arrays.asList("S20170003", "S20170006"), openedList("3", "502", "週末限時"));
    }
}
