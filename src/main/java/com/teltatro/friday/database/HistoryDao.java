/*
 * Stores recently viewed products in the VIEW_HISTORY table through static methods. Each method
 * opens its own DatabaseHelper, does one operation and closes the database and helper in finally,
 * so no connection is held between calls. addHistory upserts a row by sale number with the current
 * time, trimHistory keeps only the 20 most recently viewed rows, updateCollected changes one row's
 * collected flag, and getHistoryList returns rows newest first. addHistory does not trim, so the
 * cap only holds after trimHistory runs.
 */
package com.teltatro.friday.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.teltatro.friday.beans.custombeans.History;

import java.util.ArrayList;
import java.util.List;

public class HistoryDao {

    /**
     * Table, index and column names shared with DatabaseHelper, which builds the schema from them.
     */
    public static final String DATABASE_TABLE_HISTORY = "VIEW_HISTORY";
    public static final String DATABASE_TABLE_HISTORY_INDEX = "IDX_VIEW_HISTORY";
    public static final String DATABASE_COLUMN_HISTORY_SALE_NO = "COLUMN_HISTORY_SALE_NO";
    public static final String DATABASE_COLUMN_HISTORY_SALE_IMG = "COLUMN_HISTORY_SALE_IMG";
    public static final String DATABASE_COLUMN_HISTORY_SALE_NAME = "COLUMN_HISTORY_SALE_NAME";
    public static final String DATABASE_COLUMN_HISTORY_SALE_PROPER_PRICE = "COLUMN_HISTORY_SALE_PROPER_PRICE";
    public static final String DATABASE_COLUMN_HISTORY_SALE_PRICE = "COLUMN_HISTORY_SALE_PRICE";
    public static final String DATABASE_COLUMN_HISTORY_IS_COLLECTED = "COLUMN_HISTORY_IS_COLLECTED";
    public static final String DATABASE_COLUMN_HISTORY_LAST_VIEW_TIME = "COLUMN_HISTORY_LAST_VIEW_TIME";
    /**
     * Number of rows trimHistory keeps.
     */
    private static final int HISTORY_MAX_SIZE = 20;

    public static void trimHistory(Context context) {
        SQLiteDatabase db = null;
        DatabaseHelper dbHelper = null;
        try {
            dbHelper = new DatabaseHelper(context);
            db = dbHelper.getWritableDatabase();

            // Deletes every row whose sale number is not among the 20 newest by last view time:
            // with 23 rows the 3 oldest go, with 20 or fewer nothing is deleted.
            String sql = DATABASE_COLUMN_HISTORY_SALE_NO + " not in (select "
                    + DATABASE_COLUMN_HISTORY_SALE_NO + " from " + DATABASE_TABLE_HISTORY + " order by "
                    + DATABASE_COLUMN_HISTORY_LAST_VIEW_TIME + " desc limit " + HISTORY_MAX_SIZE + ")";
            db.delete(DATABASE_TABLE_HISTORY, sql, null);

        } catch (Exception e) {
            // The exception propagates unchanged; finally still closes the database and helper.
            throw e;
        } finally {
            if (db != null)
                db.close();
            if (dbHelper !=null)
                dbHelper.close();
        }
    }

    public static void addHistory(Context context, String saleNo, String saleImg, String saleName,
                                  String saleProperPrice, String salePrice, String isCollected) {
        SQLiteDatabase db = null;
        DatabaseHelper dbHelper = null;
        try {
            dbHelper = new DatabaseHelper(context);
            db = dbHelper.getWritableDatabase();

            ContentValues values = new ContentValues();
            values.put(DATABASE_COLUMN_HISTORY_SALE_NO, saleNo);
            values.put(DATABASE_COLUMN_HISTORY_SALE_IMG, saleImg);
            values.put(DATABASE_COLUMN_HISTORY_SALE_NAME, saleName);
            values.put(DATABASE_COLUMN_HISTORY_SALE_PROPER_PRICE, saleProperPrice);
            values.put(DATABASE_COLUMN_HISTORY_SALE_PRICE, salePrice);
            values.put(DATABASE_COLUMN_HISTORY_IS_COLLECTED, isCollected);
            // Current time in milliseconds; getHistoryList sorts on it and reads it back with
            // getLong.
            values.put(DATABASE_COLUMN_HISTORY_LAST_VIEW_TIME, Long.valueOf(System.currentTimeMillis()));
            // CONFLICT_REPLACE on the sale number primary key replaces an existing row, so viewing
            // a product again refreshes its fields and time and moves it to the top of the list
            // instead of adding a duplicate.
            db.insertWithOnConflict(DATABASE_TABLE_HISTORY, null, values, SQLiteDatabase.CONFLICT_REPLACE);

        } catch (Exception e) {
            throw e;
        } finally {
            if (db != null)
                db.close();
            if (dbHelper !=null)
                dbHelper.close();
        }
    }

    public static boolean updateCollected(Context context, String saleNo, boolean isCollected) {
        boolean isUpdated = false;
        // An empty or null sale number returns false without opening the database.
        if (!TextUtils.isEmpty(saleNo)) {
            SQLiteDatabase db = null;
            DatabaseHelper dbHelper = null;
            int count = -1;
            try {
                dbHelper = new DatabaseHelper(context);
                db = dbHelper.getWritableDatabase();
                db.beginTransaction();

                ContentValues values = new ContentValues();
                values.put(DATABASE_COLUMN_HISTORY_SALE_NO, saleNo);
                // Only the key and the collected flag are written; the other columns, including
                // last view time, are left unchanged.
                values.put(DATABASE_COLUMN_HISTORY_IS_COLLECTED, Boolean.valueOf(isCollected));
                count = db.updateWithOnConflict(DATABASE_TABLE_HISTORY, values,
                        DATABASE_COLUMN_HISTORY_SALE_NO + "=?", new String[]{saleNo},
                        SQLiteDatabase.CONFLICT_REPLACE);
                db.setTransactionSuccessful();
            } catch (Exception e) {
            } finally {
                if (db != null) {
                    // endTransaction commits only if setTransactionSuccessful was reached,
                    // otherwise it rolls back.
                    db.endTransaction();
                    db.close();
                }
                if (dbHelper !=null)
                    dbHelper.close();
            }
            // count stays -1 if anything in the try throws, since the catch discards the
            // exception, so the method returns false; it also returns false when no row has that
            // sale number.
            isUpdated = count > 0;
        }
        return isUpdated;
    }

    public static void clearHistory(Context context) {
        SQLiteDatabase db = null;
        DatabaseHelper dbHelper = null;
        try {
            dbHelper = new DatabaseHelper(context);
            db = dbHelper.getWritableDatabase();
            // A null where clause deletes every row of the view history; search history is
            // untouched.
            db.delete(DATABASE_TABLE_HISTORY, null, null);

        } catch (Exception e) {
            throw e;
        } finally {
            if (db != null)
                db.close();
            if (dbHelper !=null)
                dbHelper.close();
        }
    }

    public static List<History> getHistoryList(Context context) {
        SQLiteDatabase db = null;
        List<History> historyList = new ArrayList<>();
        Cursor cursor = null;
        DatabaseHelper dbHelper = null;
        try {
            dbHelper = new DatabaseHelper(context);
            db = dbHelper.getReadableDatabase();
            // Reads all columns, newest view first.
            cursor = db.query(DATABASE_TABLE_HISTORY, null, null, null, null, null,
                    DATABASE_COLUMN_HISTORY_LAST_VIEW_TIME + " DESC");
            // On an empty table moveToFirst leaves the cursor after the last row, so the loop is
            // skipped and an empty list is returned.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                History history = new History();
                history.setHistorySaleNo(cursor.getString(cursor.getColumnIndex(DATABASE_COLUMN_HISTORY_SALE_NO)));
                history.setHistorySaleImg(cursor.getString(cursor.getColumnIndex(DATABASE_COLUMN_HISTORY_SALE_IMG)));
                history.setHistorySaleName(cursor.getString(cursor.getColumnIndex(DATABASE_COLUMN_HISTORY_SALE_NAME)));
                history.setHistoryProposePrice(cursor.getString(cursor.getColumnIndex(DATABASE_COLUMN_HISTORY_SALE_PROPER_PRICE)));
                history.setHistorySalePrice(cursor.getString(cursor.getColumnIndex(DATABASE_COLUMN_HISTORY_SALE_PRICE)));
                history.setLastViewTime(cursor.getLong(cursor.getColumnIndex(DATABASE_COLUMN_HISTORY_LAST_VIEW_TIME)));
                history.setIsCollected(cursor.getString(cursor.getColumnIndex(DATABASE_COLUMN_HISTORY_IS_COLLECTED)));
                historyList.add(history);
                cursor.moveToNext();
            }
        } catch (Exception e) {
            throw e;
        } finally {
            if (cursor != null)
                cursor.close();
            if (db != null)
                db.close();
            if (dbHelper !=null)
                dbHelper.close();
        }
        return historyList;
    }

}
