/*
 * Opens the local SQLite database "friday" at schema version 2 and defines its two tables:
 * viewed-product history, keyed by sale number, and search history, keyed by keyword, each with a
 * descending index on its last view time. HistoryDao supplies the view history names; the search
 * history names are literals here.
 */
package com.teltatro.friday.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

    private static String databaseName = "friday";
    private static int databaseVersion = 2;

    public DatabaseHelper(Context context) {
        super(context, databaseName, null, databaseVersion);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createViewHistoryTable(db);
        createSearchHistoryTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drops only TABLE_VIEW_PRODUCT_HISTORY, a name the current tables do not use; because the
        // two current tables are created with IF NOT EXISTS, rows already in them survive an
        // upgrade.
        if (newVersion > oldVersion) {
            db.execSQL("DROP TABLE IF EXISTS TABLE_VIEW_PRODUCT_HISTORY");
            createViewHistoryTable(db);
            createSearchHistoryTable(db);
        }
    }

    private void createViewHistoryTable(SQLiteDatabase db) {
        // Every column is TEXT and all but the key are NOT NULL; the sale number is the primary
        // key, which lets HistoryDao replace a row on re-insert.
        String create = String.format("CREATE TABLE IF NOT EXISTS %s " +
                "(%s TEXT PRIMARY KEY, " +
                "%s TEXT NOT NULL," +
                "%s TEXT NOT NULL, " +
                "%s TEXT NOT NULL," +
                "%s TEXT NOT NULL, " +
                "%s TEXT NOT NULL, " +
                "%s TEXT NOT NULL)",
                HistoryDao.DATABASE_TABLE_HISTORY,
                HistoryDao.DATABASE_COLUMN_HISTORY_SALE_NO,
                HistoryDao.DATABASE_COLUMN_HISTORY_SALE_IMG,
                HistoryDao.DATABASE_COLUMN_HISTORY_SALE_NAME,
                HistoryDao.DATABASE_COLUMN_HISTORY_SALE_PROPER_PRICE,
                HistoryDao.DATABASE_COLUMN_HISTORY_SALE_PRICE,
                HistoryDao.DATABASE_COLUMN_HISTORY_IS_COLLECTED,
                HistoryDao.DATABASE_COLUMN_HISTORY_LAST_VIEW_TIME);
        db.execSQL(create);

        String createIndex = String.format("CREATE INDEX IF NOT EXISTS %s ON %s (%s DESC) ",
                HistoryDao.DATABASE_TABLE_HISTORY_INDEX,
                HistoryDao.DATABASE_TABLE_HISTORY,
                HistoryDao.DATABASE_COLUMN_HISTORY_LAST_VIEW_TIME);
        db.execSQL(createIndex);
    }

    private void createSearchHistoryTable(SQLiteDatabase db) {
        String createSearchHistoryTable = String.format("CREATE TABLE IF NOT EXISTS %s " +
                "(%s TEXT PRIMARY KEY, " +
                "%s TEXT NOT NULL)",
                "VIEW_SEARCH_HISTORY",
                "COLUMN_SEARCH_HISTORY_KEYWORD",
                "COLUMN_SEARCH_HISTORY_LAST_VIEW_TIME");
        db.execSQL(createSearchHistoryTable);

        String createIndex = String.format("CREATE INDEX IF NOT EXISTS %s ON %s (%s DESC) ",
                "IDX_VIEW_SEARCH_HISTORY",
                "VIEW_SEARCH_HISTORY",
                "COLUMN_SEARCH_HISTORY_LAST_VIEW_TIME");
        db.execSQL(createIndex);
    }
}
