/*
 * Checks the search-history store against the application context under Robolectric: keywords come
 * back newest first, a repeated keyword is kept once at the top, and trimming after each insert
 * keeps the ten newest. The short sleeps keep consecutive inserts apart in time, so their order is
 * not ambiguous.
 */
package com.teltatro.friday.database;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SearchHistoryStoreTest {

    @Test
    public void listsKeywordsNewestFirstAndKeepsARepeatedKeywordOnceOnTop() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SearchHistoryStore.insertKeyword(context, "shoes");
        Thread.sleep(5);
        SearchHistoryStore.insertKeyword(context, "bag");
        Thread.sleep(5);
        // Inserting shoes a second time moves it ahead of bag instead of adding a third row, so
        // the expected list has only two entries.
        SearchHistoryStore.insertKeyword(context, "shoes");

        assertEquals(Arrays.asList("shoes", "bag"), SearchHistoryStore.getHistoryKeywords(context));
    }

    @Test
    public void trimmingAfterEachSearchKeepsTheTenNewestKeywords() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Twelve inserts with a trim after each drop k1 and k2, which leaves k12 down to k3 in
        // newest-first order.
        for (int i = 1; i <= 12; i++) {
            SearchHistoryStore.insertKeyword(context, "k" + i);
            SearchHistoryStore.trimHistory(context);
            Thread.sleep(5);
        }

        assertEquals(Arrays.asList("k12", "k11", "k10", "k9", "k8", "k7", "k6", "k5", "k4", "k3"),
                SearchHistoryStore.getHistoryKeywords(context));
    }
}
