/*
 * Binds a downloaded video's Book into placeholders 1 to 9 of a prepared SQLite statement, with
 * the file name at 7 and the chapter id, as text, at 8.
 */
package com.obtevex.movies.database.binder;

import android.database.sqlite.SQLiteStatement;

import com.obtevex.movies.database.ParameterBinder;
import com.obtevex.movies.object.Book;

public class VideoDownloadBinder implements ParameterBinder {
	@Override
	public void bind(SQLiteStatement st, Object object) {
		Book bookObj = (Book) object;

		st.bindString(1, bookObj.getId());
		st.bindString(2, bookObj.getTitle());
		st.bindString(3, bookObj.getAuthor());
		st.bindString(4, bookObj.getPublisher());
		st.bindString(5, bookObj.getImage());
		st.bindString(6, bookObj.getDesc());
		st.bindString(7, bookObj.getFileName());
		// Concatenating with an empty string turns the int into its decimal text, so 12 becomes
		// "12" and can go through bindString.
		st.bindString(8, bookObj.getChapterId() + "");
		st.bindString(9, bookObj.getTitleChapter());
	}
}
