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
        SearchHistoryStore.insertKeyword(context, "shoes");

        assertEquals(Arrays.asList("shoes", "bag"), SearchHistoryStore.getHistoryKeywords(context));
    }
}
