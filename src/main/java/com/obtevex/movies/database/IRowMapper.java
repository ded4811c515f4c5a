package com.obtevex.movies.database;

import android.database.Cursor;

/**
 * Builds one object from the current row of a cursor.
 */
public interface IRowMapper<T> {
	public T mapRow(Cursor row, int rowNum);
}
