/*
 * Builds a Book from the cursor's current row by reading eight text columns by name through
 * CursorParseUtility. rowNum is never read, so the caller must move the cursor to each row before
 * the call.
 */
package com.obtevex.movies.database.mapper;

import android.database.Cursor;

import com.obtevex.movies.database.CursorParseUtility;
import com.obtevex.movies.database.IRowMapper;
import com.obtevex.movies.object.Book;

public class BookMapper implements IRowMapper<Book> {
	@Override
	public Book mapRow(Cursor row, int rowNum) {
		Book book = new Book();
		// The id comes from the bookId column, where DownloadMapper reads it from id, so each
		// mapper fits only its own query's column names.
		book.setId(CursorParseUtility.getString(row, "bookId"));
		book.setTitle(CursorParseUtility.getString(row, "title"));
		book.setAuthor(CursorParseUtility.getString(row, "author"));
		book.setPublisher(CursorParseUtility.getString(row, "publisher"));
		book.setImage(CursorParseUtility.getString(row, "image"));
		book.setDesc(CursorParseUtility.getString(row, "description"));
		book.setTitleChapter(CursorParseUtility.getString(row, "chapterTitle"));
		book.setListCategoryName(CursorParseUtility.getString(row, "listCategory"));

		return book;
	}
}
