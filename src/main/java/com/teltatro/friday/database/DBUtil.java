/*
 * Records, trims, clears and lists a product view history in the VIEW_HISTORY table through
 * DBHelper. Each static method opens its own helper and database, does one operation, and closes
 * both in finally, so no connection is shared between calls. insertViewHistory stamps every row
 * with the current time in milliseconds. trimViewHistory uses that time to keep only the newest
 * rows, and listViewHistory returns the rows newest first as History objects. Exceptions reach the
 * caller only after cleanup has run.
 */
package com.teltatro.friday.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.teltatro.friday.beans.custombeans.History;

import java.util.ArrayList;
import java.util.List;

public class DBUtil {

	public static void insertViewHistory(Context context, String historySaleNo, String historySaleImg, String historySaleName,
			String historySaleProperPrice, String historySalePrice) throws Exception {
		
		DBHelper dbHelper = null;
		SQLiteDatabase db = null;
		
		try {
			dbHelper = new DBHelper(context);
			db = dbHelper.getWritableDatabase();
			
			ContentValues values = new ContentValues();
			values.put("COLUMN_HISTORY_SALE_NO", historySaleNo);
			values.put("COLUMN_HISTORY_SALE_IMG", historySaleImg);
			values.put("COLUMN_HISTORY_SALE_NAME", historySaleName);
			values.put("COLUMN_HISTORY_SALE_PROPER_PRICE", historySaleProperPrice);
			values.put("COLUMN_HISTORY_SALE_PRICE", historySalePrice);
			// The view time in epoch milliseconds is the value trimViewHistory and listViewHistory
			// sort by, so each insert moves the row to the front of the history.
			values.put("COLUMN_HISTORY_LAST_VIEW_TIME", System.currentTimeMillis());
			
			// If the table's constraints make the new row collide with an existing one, SQLite
			// removes the old row and stores this one, refreshing its view time.
			db.insertWithOnConflict("VIEW_HISTORY", null, values, SQLiteDatabase.CONFLICT_REPLACE);
			
		} catch (Exception exception) {
			// The catch only rethrows; the finally block still closes the database and helper
			// before the exception leaves the method.
			throw exception;
		} finally {
			if (db != null) {
				db.close();
			}
			if (dbHelper != null) {
				dbHelper.close();
			}
		}
	}
	
	public static void trimViewHistory(Context context) throws Exception {
		
		DBHelper dbHelper = null;
		SQLiteDatabase db = null;
		
		try {
			dbHelper = new DBHelper(context);
			db = dbHelper.getWritableDatabase();
			
			// keep only the 20 most recently viewed entries
			StringBuilder sb = new StringBuilder();
			sb.append("COLUMN_HISTORY_SALE_NO");
			sb.append(" not in (");
			sb.append("select ");
			sb.append("COLUMN_HISTORY_SALE_NO");
			sb.append(" from ");
			sb.append("VIEW_HISTORY");
			sb.append(" order by ");
			sb.append("COLUMN_HISTORY_LAST_VIEW_TIME");
			sb.append(" desc limit ");
			sb.append(20);
			sb.append(")");
			db.delete("VIEW_HISTORY", sb.toString(), null);
			
		} catch (Exception exception) {
			throw exception;
		} finally {
			if (db != null) {
				db.close();
			}
			if (dbHelper != null) {
				dbHelper.close();
			}
		}
	}
	
	public static void cleanHistory(Context context) throws Exception {
		
		DBHelper dbHelper = null;
		SQLiteDatabase db = null;
		
		try {
			dbHelper = new DBHelper(context);
			db = dbHelper.getWritableDatabase();
			
			// A null where clause deletes every row in the table.
			db.delete("VIEW_HISTORY", null, null);
			
		} catch (Exception exception) {
			throw exception;
		} finally {
			if (db != null) {
				db.close();
			}
			if (dbHelper != null) {
				dbHelper.close();
			}
		}
	}
	
	public static List<History> listViewHistory(Context context) throws Exception {
		
		List<History> historyList = new ArrayList<History>();
		
		DBHelper dbHelper = null;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		
		try {
			dbHelper = new DBHelper(context);
			db = dbHelper.getReadableDatabase();
			
			// All columns are fetched, newest view first, so the returned list is ordered most
			// recent to oldest.
			cursor = db.query("VIEW_HISTORY",null, null, null, null, null, "COLUMN_HISTORY_LAST_VIEW_TIME" + " DESC");

			// On an empty table moveToFirst leaves the cursor after the last row, the loop never
			// runs and an empty list is returned.
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				History history = new History();
				history.setHistorySaleNo(cursor.getString(cursor.getColumnIndex("COLUMN_HISTORY_SALE_NO")));
				history.setHistorySaleImg(cursor.getString(cursor.getColumnIndex("COLUMN_HISTORY_SALE_IMG")));
				history.setHistorySaleName(cursor.getString(cursor.getColumnIndex("COLUMN_HISTORY_SALE_NAME")));
				history.setHistoryProposePrice(cursor.getString(cursor.getColumnIndex("COLUMN_HISTORY_SALE_PROPER_PRICE")));
				history.setHistorySalePrice(cursor.getString(cursor.getColumnIndex("COLUMN_HISTORY_SALE_PRICE")));
				history.setLastViewTime(cursor.getLong(cursor.getColumnIndex("COLUMN_HISTORY_LAST_VIEW_TIME")));
				
				historyList.add(history);
				cursor.moveToNext();
			}
		} catch (Exception exception) {
			throw exception;
		} finally {
			if (cursor != null) {
				// Resources are released in reverse order of opening: cursor, then database, then
				// helper.
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
			if (dbHelper != null) {
				dbHelper.close();
			}
		}
		return historyList;
	}
}
