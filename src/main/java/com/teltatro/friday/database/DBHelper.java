package com.teltatro.friday.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the older version's database with DBUtil's VIEW_HISTORY table: one row per sale number
 * (the key the inserts replace on), with its view time in milliseconds.
 */
public class DBHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "friday_history";
	/**
	 * Raising this runs onUpgrade, which deletes all stored history.
	 */
	private static final int DATABASE_VERSION = 1;

	public DBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS VIEW_HISTORY ("
				+ "COLUMN_HISTORY_SALE_NO TEXT PRIMARY KEY, "
				+ "COLUMN_HISTORY_SALE_IMG TEXT, "
				+ "COLUMN_HISTORY_SALE_NAME TEXT, "
				+ "COLUMN_HISTORY_SALE_PROPER_PRICE TEXT, "
				+ "COLUMN_HISTORY_SALE_PRICE TEXT, "
				+ "COLUMN_HISTORY_LAST_VIEW_TIME INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change drops the table and its rows rather than migrating them.
		db.execSQL("DROP TABLE IF EXISTS VIEW_HISTORY");
		onCreate(db);
	}
}
