/*
 * Rebuilds a downloaded video's Book from the cursor's current row, reading columns by name;
 * rowNum is ignored and the cursor must already be positioned.
 */
package com.obtevex.movies.database.mapper;

import android.database.Cursor;

import com.obtevex.movies.database.CursorParseUtility;
import com.obtevex.movies.database.IRowMapper;
import com.obtevex.movies.object.Book;

public class DownloadMapper implements IRowMapper<Book> {
	@Override
	public Book mapRow(Cursor row, int rowNum) {
		Book book = new Book();
		book.setId(CursorParseUtility.getString(row, "id"));
		book.setTitle(CursorParseUtility.getString(row, "title"));
		book.setAuthor(CursorParseUtility.getString(row, "author"));
		book.setPublisher(CursorParseUtility.getString(row, "publisher"));
		book.setImage(CursorParseUtility.getString(row, "image"));
		book.setDesc(CursorParseUtility.getString(row, "description"));
		// The urlVideo column fills the file name, the same field that VideoDownloadBinder binds
		// at placeholder 7.
		book.setFileName(CursorParseUtility.getString(row, "urlVideo"));
		// Read with getInt, although the binder stores the chapter id through bindString as text.
		book.setChapterId(CursorParseUtility.getInt(row, "chapterId"));
		book.setTitleChapter(CursorParseUtility.getString(row, "titleChapter"));
		return book;
	}
}
