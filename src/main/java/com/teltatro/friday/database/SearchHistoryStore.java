/*
 * Keeps recent search keywords in the VIEW_SEARCH_HISTORY table. Every method opens its own
 * DatabaseHelper and database, runs one statement, and closes both in a finally block, so no
 * connection outlives a call. insertKeyword stamps each keyword with the current time, trimHistory
 * keeps the ten latest by that time, and getHistoryKeywords reads them newest first.
 */
package com.teltatro.friday.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.teltatro.friday.R;
import com.teltatro.friday.utils.UiUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A utility class to store Search History.
 */
public class SearchHistoryStore {

    /**
     * Trim history size to 10. If the history size exceed 10, remove old records <br>
     */
    public static void trimHistory(Context context) {
        DatabaseHelper databaseHelper = null;
        SQLiteDatabase database = null;
        try {
            databaseHelper = new DatabaseHelper(context);
            database = databaseHelper.getWritableDatabase();
            // The subquery picks the 10 keywords with the latest view time, and every row whose
            // keyword is not among them is deleted. With 12 rows the 2 oldest go; with 10 or
            // fewer, nothing is removed.
            database.delete("VIEW_SEARCH_HISTORY", "COLUMN_SEARCH_HISTORY_KEYWORD" +
                    " not in " +
                    "(select " + "COLUMN_SEARCH_HISTORY_KEYWORD" + " from " +
                    "VIEW_SEARCH_HISTORY" + " order by " + "COLUMN_SEARCH_HISTORY_LAST_VIEW_TIME" +
                    " desc limit 10)", null);
        } finally {
            // The database is closed before its helper, and each is null-checked because
            // construction or opening may have thrown first.
            if (database != null) {
                database.close();
            }
            if (databaseHelper != null) {
                databaseHelper.close();
            }
        }
    }

    /**
     * Insert keyword to History DB, replacing a conflicting record with the new last view time.
     *
     * @param keyword search keyword
     */
    public static void insertKeyword(Context context, String keyword) {
        DatabaseHelper databaseHelper = null;
        SQLiteDatabase database = null;
        try {
            databaseHelper = new DatabaseHelper(context);
            database = databaseHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("COLUMN_SEARCH_HISTORY_KEYWORD", keyword);
            // Milliseconds since the epoch, the value that the DESC ordering in trimHistory and
            // getHistoryKeywords sorts on.
            values.put("COLUMN_SEARCH_HISTORY_LAST_VIEW_TIME", System.currentTimeMillis());
            // CONFLICT_REPLACE removes any row that breaks a unique constraint and then inserts
            // the new one. If the table makes keywords unique, searching an old keyword again
            // moves it to the top instead of adding a duplicate.
            database.insertWithOnConflict("VIEW_SEARCH_HISTORY", null, values, SQLiteDatabase
                    .CONFLICT_REPLACE);
        } finally {
            if (database != null) {
                database.close();
            }
            if (databaseHelper != null) {
                databaseHelper.close();
            }
        }
    }

    /**
     * Clear History Database.
     */
    public static void clearHistory(Context context) {
        DatabaseHelper databaseHelper = null;
        SQLiteDatabase database = null;
        try {
            databaseHelper = new DatabaseHelper(context);
            database = databaseHelper.getWritableDatabase();
            database.delete("VIEW_SEARCH_HISTORY", null, null);
            // The toast follows the delete, so it is shown only if the delete did not throw.
            UiUtils.showToast(context, context.getString(R.string.custom_toast_history_clear_success));
        } finally {
            if (database != null) {
                database.close();
            }
            if (databaseHelper != null) {
                databaseHelper.close();
            }
        }
    }

    /**
     * Get keywords from History Database order by last view time
     */
    public static List<String> getHistoryKeywords(Context context) {
        DatabaseHelper databaseHelper = null;
        SQLiteDatabase database = null;
        List<String> keywords = new ArrayList<>();
        Cursor cursor = null;
        try {
            databaseHelper = new DatabaseHelper(context);
            database = databaseHelper.getReadableDatabase();
            cursor = database.query("VIEW_SEARCH_HISTORY", null,
                    null, null, null, null,
                    "COLUMN_SEARCH_HISTORY_LAST_VIEW_TIME" + " DESC");
            // On an empty table moveToFirst finds no row, isAfterLast is then true, the loop is
            // skipped and an empty list is returned.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                String keyword = cursor.getString(cursor.getColumnIndex(
                        "COLUMN_SEARCH_HISTORY_KEYWORD"));
                keywords.add(keyword);
                cursor.moveToNext();
            }
        } finally {
            // The cursor is closed before the database it reads from.
            if (cursor != null) {
                cursor.close();
            }
            if (database != null) {
                database.close();
            }
            if (databaseHelper != null) {
                databaseHelper.close();
            }
        }
        return keywords;
    }
}
