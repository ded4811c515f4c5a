package com.obtevex.movies.database;

import android.database.Cursor;

/**
 * Reads a column of the current row by its name.
 */
public class CursorParseUtility {
	public static String getString(Cursor row, String column) {
		return row.getString(row.getColumnIndexOrThrow(column));
	}

	public static int getInt(Cursor row, String column) {
		return row.getInt(row.getColumnIndexOrThrow(column));
	}
}
