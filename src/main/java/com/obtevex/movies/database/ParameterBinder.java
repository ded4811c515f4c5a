package com.obtevex.movies.database;

import android.database.sqlite.SQLiteStatement;

/**
 * Binds the fields of an object to the placeholders of a statement.
 */
public interface ParameterBinder {
	public void bind(SQLiteStatement st, Object object);
}
