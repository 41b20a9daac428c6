/*
 * Exercises keyword search under Robolectric. openSearch opens a shop product list, clicks its
 * search icon and builds SearchActivity from the intent that click started. A test then types a
 * keyword, taps a history row or feeds in a voice result. results checks that the search screen
 * finished and started ProductListActivity with TYPE "2" and the trimmed keyword, then builds that
 * list and waits for its grid to fill from the local server. The keyword history lasts across
 * separate SearchActivity instances within a test, and the history test depends on that.
 */
package com.teltatro.friday.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.teltatro.friday.LocalServer;
import com.teltatro.friday.R;
import com.teltatro.friday.activities.ProductListActivity;
import com.teltatro.friday.activities.SearchActivity;
import com.teltatro.friday.beans.custombeans.GetProductSet;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Keyword search as reached from a product list's search icon: SearchActivity (SearchFragment) ->
 * ProductListActivity TYPE "2" (SearchTrackingFragment, GET /search), with the keyword history.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchFragmentTest {

    /**
     * Starts the local server once for all tests in the class.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        LocalServer.start();
    }

    /**
     * Resets the server before each test so every test begins from the same server state.
     */
    @Before
    public void resetServer() throws Exception {
        LocalServer.reset();
    }

    private static void settle() {
        // Advances the main looper a full second, enough for focus changes, list rows and queued
        // tasks to settle.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
    }

    /** The search screen as the shop list's search icon opens it. */
    private static SearchActivity openSearch() throws Exception {
        // A TYPE "0" list opened with these extras shows the search icon that leads to
        // SearchActivity.
        Intent shop = new Intent(RuntimeEnvironment.getApplication(), ProductListActivity.class);
        shop.putExtra("TYPE", "0");
        shop.putExtra("TEXT", "3C");
        shop.putExtra("CONTENT1", "101");
        ProductListActivity list = Robolectric.buildActivity(ProductListActivity.class, shop).setup().get();
        list.findViewById(R.id.imgv_search).performClick();
        // The click only records the started intent; the search screen is built from it by hand.
        Intent search = shadowOf(list).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, search).setup().get();
        settle();
        return activity;
    }

    private static List<String> history(SearchActivity search) {
        ListView rows = (ListView) search.findViewById(R.id.listview_search_results);
        List<String> keywords = new ArrayList<>();
        // Counts laid-out child rows rather than adapter items, so callers settle first or the
        // list reads as empty.
        for (int i = 0; i < rows.getChildCount(); i++) {
            keywords.add(((TextView) rows.getChildAt(i).findViewById(R.id.text_search_history)).getText().toString());
        }
        return keywords;
    }

    /** Opens the results the search screen started, after checking it closed itself. */
    private static ProductListActivity results(SearchActivity search, String keyword) throws Exception {
        // The search screen must close itself once a search starts.
        assertTrue(search.isFinishing());
        Intent next = shadowOf(search).getNextStartedActivity();
        assertEquals(ProductListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2", next.getStringExtra("TYPE"));
        // CONTENT1 carries the keyword exactly as it is searched, and the list's title must show
        // the same text.
        assertEquals(keyword, next.getStringExtra("CONTENT1"));
        ProductListActivity list = Robolectric.buildActivity(ProductListActivity.class, next).setup().get();
        GridView grid = (GridView) list.findViewById(R.id.gridview_product_grid);
        // Setup returns before the server answers, so this polls until the grid has at least one
        // product.
        LocalServer.waitFor(() -> grid.getAdapter().getCount() > 0);
        assertEquals(keyword, ((TextView) list.findViewById(R.id.text_title_name)).getText().toString());
        return list;
    }

    private static List<String> saleNos(ProductListActivity list) {
        GridView grid = (GridView) list.findViewById(R.id.gridview_product_grid);
        List<String> saleNos = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Each grid item is a GetProductSet.Product, read by sale number in adapter order.
            saleNos.add(((GetProductSet.Product) grid.getAdapter().getItem(i)).getSaleNo());
        }
        return saleNos;
    }

    @Test
    public void aTypedKeywordOpensItsSearchResults() throws Exception {
        SearchActivity search = openSearch();
        ((EditText) search.findViewById(R.id.edit_search)).setText("  錶帶 ");
        // The keyword is typed with spaces around it; results expects it trimmed.
        search.findViewById(R.id.imgv_search_send).performClick();

        ProductListActivity list = results(search, "錶帶");
        // Ten products come back for this keyword, and S20170104 comes first.
        assertEquals(10, saleNos(list).size());
        assertEquals("S20170104", saleNos(list).get(0));
    }

    @Test
    public void searchedKeywordsAreListedNewestFirstReusedOnTapAndCleared() throws Exception {
        SearchActivity search = openSearch();
        EditText edit = (EditText) search.findViewById(R.id.edit_search);
        edit.setText("耳機");
        // The keyboard's search action starts a search the same way the send button does.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        results(search, "耳機");

        search = openSearch();
        edit = (EditText) search.findViewById(R.id.edit_search);
        edit.setText("strap");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        results(search, "strap");

        search = openSearch();
        View panel = search.findViewById(R.id.layout_search_results_parent);
        // Focusing the edit field reveals the history panel; settle gives it time to show and lay
        // out its rows.
        search.findViewById(R.id.edit_search).requestFocus();
        settle();
        assertEquals(View.VISIBLE, panel.getVisibility());
        // The most recent keyword is listed first.
        assertEquals(Arrays.asList("strap", "耳機"), history(search));

        ListView rows = (ListView) search.findViewById(R.id.listview_search_results);
        // Tapping the second row, the older keyword, searches it again and moves it to the top, as
        // the next opening's list shows.
        rows.performItemClick(rows.getChildAt(1), 1, rows.getItemIdAtPosition(1));
        ProductListActivity list = results(search, "耳機");
        assertEquals(Arrays.asList("S20170001"), saleNos(list));

        search = openSearch();
        search.findViewById(R.id.edit_search).requestFocus();
        settle();
        assertEquals(Arrays.asList("耳機", "strap"), history(search));
        // Clearing hides the panel and confirms with a toast.
        search.findViewById(R.id.text_search_results_clear).performClick();
        settle();
        assertEquals(View.GONE, search.findViewById(R.id.layout_search_results_parent).getVisibility());
        assertEquals(search.getString(R.string.custom_toast_history_clear_success), ShadowToast.getTextOfLatestToast());

        // The history stays empty on the next opening: the panel stays hidden and the adapter has
        // no rows.
        search = openSearch();
        search.findViewById(R.id.edit_search).requestFocus();
        settle();
        assertEquals(View.GONE, search.findViewById(R.id.layout_search_results_parent).getVisibility());
        assertEquals(0, ((ListView) search.findViewById(R.id.listview_search_results)).getAdapter().getCount());
    }

    @Test
    public void theVoiceButtonAsksTheRecognizerAndSearchesWhatItHeard() throws Exception {
        // A speech recognizer is installed, so the search screen enables its voice button.
        ComponentName recognizer = new ComponentName("com.example.voice", "com.example.voice.Recognizer");
        // Registering an activity with a filter for ACTION_RECOGNIZE_SPEECH and CATEGORY_DEFAULT
        // lets the package manager resolve the recognizer intent.
        IntentFilter recognizes = new IntentFilter(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        recognizes.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(recognizer);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(recognizer,
                recognizes);
        SearchActivity search = openSearch();

        search.findViewById(R.id.imgv_speak).performClick();
        ShadowActivity.IntentForResult voice = shadowOf(search).getNextStartedActivityForResult();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, voice.intent.getAction());
        // Only the low 16 bits are compared, because a request started from a support Fragment
        // carries the fragment's index in the upper bits.
        assertEquals(3001, voice.requestCode & 0xffff);

        ArrayList<String> heard = new ArrayList<>(Arrays.asList("香水"));
        // A RESULT_OK result with the heard words in EXTRA_RESULTS makes the screen search the
        // word it received.
        shadowOf(search).receiveResult(voice.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, heard));
        ProductListActivity list = results(search, "香水");
        assertEquals(Arrays.asList("S20170006"), saleNos(list));
    }

    @Test
    public void aListOpenedWithoutATypeShowsTheEmptyScreen() throws Exception {
        // The intent has no TYPE extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductListActivity.class);
        intent.putExtra("TEXT", "3C");
        intent.putExtra("CONTENT1", "101");
        ProductListActivity list = Robolectric.buildActivity(ProductListActivity.class, intent).setup().get();
        settle();

        assertFalse(list.isFinishing());
        // Without a type the activity stays open and hosts EmptyFragment in its container.
        assertTrue(list.getSupportFragmentManager().findFragmentById(R.id.container) instanceof EmptyFragment);
    }

    @Test
    public void aBlankKeywordStartsNoSearch() throws Exception {
        SearchActivity search = openSearch();
        EditText edit = (EditText) search.findViewById(R.id.edit_search);
        // Whitespace only, which trims to an empty keyword.
        edit.setText("   ");

        // Both the send button and the keyboard action are tried; neither starts a screen nor
        // closes this one.
        search.findViewById(R.id.imgv_search_send).performClick();
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        assertNull(shadowOf(search).getNextStartedActivity());
        assertFalse(search.isFinishing());
        edit.requestFocus();
        settle();
        // An empty adapter after focusing shows the blank keyword was not added to history.
        assertEquals(0, ((ListView) search.findViewById(R.id.listview_search_results)).getAdapter().getCount());
    }
}
