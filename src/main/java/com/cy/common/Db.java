/*
 * Holds one shared static SQLiteDatabase that init opens, so init must run before any other
 * method. init creates the two ring tables, with identical columns, if they are absent. The
 * execSQL overloads pass statements straight through, and query turns each result row into a Json
 * keyed by column name.
 */
package com.cy.common;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's SQLite database, with the downloaded and collected ring tables.
 */
public class Db {
	private static SQLiteDatabase db;

	public static void init(Context context) {
		db = context.openOrCreateDatabase("bell.db", Context.MODE_PRIVATE, null);
		// RingId is the primary key in both tables, so a plain insert of an id already present
		// fails.
		for (String table : new String[] { "downbell", "collectbell" }) {
			db.execSQL("create table if not exists " + table
					+ " (RingId integer primary key, RingName text, RingIcon100x100 text, RingTime integer)");
		}
	}

	public static void execSQL(String sql) {
		db.execSQL(sql);
	}

	public static void execSQL(String sql, Object[] values) {
		db.execSQL(sql, values);
	}

	/**
	 * One Json a row, keyed by column name.
	 */
	public static Json[] query(String sql) {
		List<Json> rows = new ArrayList<Json>();
		Cursor cursor = db.rawQuery(sql, null);
		try {
			while (cursor.moveToNext()) {
				Json row = new Json();
				for (int i = 0; i < cursor.getColumnCount(); i++) {
					// Integer columns are read with getInt, which keeps only int range. Every
					// other type goes through getString, and a NULL column gives null, which
					// Json.setString turns into an absent key that reads back as "" or 0.
					if (cursor.getType(i) == Cursor.FIELD_TYPE_INTEGER) {
						row.setInt(cursor.getColumnName(i), cursor.getInt(i));
					} else {
						row.setString(cursor.getColumnName(i), cursor.getString(i));
					}
				}
				rows.add(row);
			}
		} finally {
			// The cursor is closed even when building a row throws.
			cursor.close();
		}
		return rows.toArray(new Json[0]);
	}
}
