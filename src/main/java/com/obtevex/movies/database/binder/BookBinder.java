/*
 * Copies a Book's eight text fields into placeholders 1 to 8 of a prepared SQLite statement, in
 * the fixed order that the statement's SQL expects.
 */
package com.obtevex.movies.database.binder;

import android.database.sqlite.SQLiteStatement;

import com.obtevex.movies.database.ParameterBinder;
import com.obtevex.movies.object.Book;

public class BookBinder implements ParameterBinder {
	@Override
	public void bind(SQLiteStatement st, Object object) {
		// The cast throws ClassCastException when object is not a Book, so callers must pass only
		// Book instances.
		Book bookObj = (Book) object;

		st.bindString(1, bookObj.getId());
		st.bindString(2, bookObj.getTitle());
		st.bindString(3, bookObj.getAuthor());
		st.bindString(4, bookObj.getPublisher());
		st.bindString(5, bookObj.getImage());
		st.bindString(6, bookObj.getDesc());
		st.bindString(7, bookObj.getTitleChapter());
		st.bindString(8, bookObj.getListCategoryName());
	}
}
