/*
 * Static access to the three tables of DatabaseHelper through four private helpers: count for
 * existence checks, insert with a ParameterBinder, delete with where arguments, and query with an
 * IRowMapper. Each helper opens its own DatabaseHelper and closes it before returning, so no
 * connection is held between calls. Lists come back newest first by ordering on rowid, and insert
 * and delete report success as a boolean.
 */
package com.obtevex.movies.database;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.obtevex.movies.database.binder.BookBinder;
import com.obtevex.movies.database.binder.VideoDownloadBinder;
import com.obtevex.movies.database.mapper.BookMapper;
import com.obtevex.movies.database.mapper.DownloadMapper;
import com.obtevex.movies.object.Book;

import java.util.ArrayList;

/**
 * Reads and writes the history, bookmark and download tables. Every value is bound as a
 * parameter.
 */
public class DatabaseUtility {

	public static boolean checkExistsBook(Context ctx, String id) {
		// True when at least one history row has this bookId; BaseActivity.openBook calls this
		// before insertHistory to keep one row per book.
		return count(ctx, "SELECT COUNT(*) FROM history WHERE bookId = ?", id) > 0;
	}

	/**
	 * BookBinder must bind the eight fields in the column order listed in this statement.
	 */
	public static boolean insertHistory(Context ctx, Book book) {
		return insert(ctx, "INSERT INTO history (bookId, title, author, publisher, image, description,"
				+ " chapterTitle, listCategory) VALUES (?, ?, ?, ?, ?, ?, ?, ?)", new BookBinder(), book);
	}

	/**
	 * The books opened before, the latest first.
	 */
	public static ArrayList<Book> getListHistory(Context ctx) {
		// rowid grows with each insert, so descending order puts the most recently inserted row
		// first.
		return query(ctx, "SELECT * FROM history ORDER BY rowid DESC", new BookMapper());
	}

	public static boolean addBookMark(Context ctx, String bookId, int pageIndex, String chapterId,
			String publisher, String title, String chapterTitle, String image, String description,
			String author, String listCategory) {
		// Captured by the anonymous binder below, in the order of the column list; value i goes to
		// placeholder i + 1 because SQLite placeholders start at 1.
		final Object[] values = { bookId, pageIndex, chapterId, publisher, title, chapterTitle, image,
				description, author, listCategory };
		// The object argument is null because the binder reads the captured array instead.
		return insert(ctx, "INSERT INTO bookmark (bookId, pageIndex, chapterId, publisher, title, chapterTitle,"
				+ " image, description, author, listCategory) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
				new ParameterBinder() {
					@Override
					public void bind(SQLiteStatement st, Object object) {
						for (int i = 0; i < values.length; i++) {
							DatabaseUtils.bindObjectToProgram(st, i + 1, values[i]);
						}
					}
				}, null);
	}

	public static boolean removeBookMark(Context ctx, String bookId, String chapterId) {
		// Deletes every row matching both ids, and returns false when no row matched.
		return delete(ctx, "bookmark", "bookId = ? AND chapterId = ?", bookId, chapterId);
	}

	public static boolean checkBookMark(Context ctx, String bookId, String chapterId) {
		return count(ctx, "SELECT COUNT(*) FROM bookmark WHERE bookId = ? AND chapterId = ?", bookId,
				chapterId) > 0;
	}

	/**
	 * The bookmarked chapters as books, the latest first: bookMark holds the chapter's page index
	 * and chapterId the chapter.
	 */
	public static ArrayList<Book> getListBookMark(Context ctx) {
		return query(ctx, "SELECT * FROM bookmark ORDER BY rowid DESC", new BookMapper() {
			@Override
			public Book mapRow(Cursor row, int rowNum) {
				Book book = super.mapRow(row, rowNum);
				// pageIndex becomes the bookmark, which the book grids pass to openBook as the
				// chapter index.
				book.setBookMark(CursorParseUtility.getInt(row, "pageIndex"));
				// chapterId is a TEXT column read with getInt, so SQLite converts it: "12" gives
				// 12, and text that is not a number gives 0.
				book.setChapterId(CursorParseUtility.getInt(row, "chapterId"));
				return book;
			}
		});
	}

	public static boolean checkExistVideoDownload(Context ctx, String id, String chapterId) {
		// A download is identified by the book id together with the chapter id.
		return count(ctx, "SELECT COUNT(*) FROM download WHERE id = ? AND chapterId = ?", id, chapterId) > 0;
	}

	public static boolean insertVideoDownload(Context ctx, Book book) {
		return insert(ctx, "INSERT INTO download (id, title, author, publisher, image, description, urlVideo,"
				+ " chapterId, titleChapter) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)", new VideoDownloadBinder(), book);
	}

	public static boolean removeVideoDownload(Context ctx, String id, String chapterId) {
		return delete(ctx, "download", "id = ? AND chapterId = ?", id, chapterId);
	}

	public static ArrayList<Book> getListVideoDownload(Context ctx) {
		return query(ctx, "SELECT * FROM download ORDER BY rowid DESC", new DownloadMapper());
	}

	/**
	 * longForQuery returns the first column of the first row, here the COUNT(*).
	 */
	private static long count(Context ctx, String sql, String... args) {
		DatabaseHelper helper = new DatabaseHelper(ctx);
		try {
			return DatabaseUtils.longForQuery(helper.getReadableDatabase(), sql, args);
		} finally {
			// Closed in finally so the helper is released even when the query throws.
			helper.close();
		}
	}

	private static boolean insert(Context ctx, String sql, ParameterBinder binder, Object object) {
		DatabaseHelper helper = new DatabaseHelper(ctx);
		try {
			SQLiteStatement st = helper.getWritableDatabase().compileStatement(sql);
			binder.bind(st, object);
			// executeInsert returns -1 on failure and the new rowid otherwise.
			return st.executeInsert() != -1;
		} finally {
			helper.close();
		}
	}

	private static boolean delete(Context ctx, String table, String where, String... args) {
		DatabaseHelper helper = new DatabaseHelper(ctx);
		try {
			// delete returns the number of rows removed.
			return helper.getWritableDatabase().delete(table, where, args) > 0;
		} finally {
			helper.close();
		}
	}

	private static <T> ArrayList<T> query(Context ctx, String sql, IRowMapper<T> mapper) {
		ArrayList<T> list = new ArrayList<T>();
		DatabaseHelper helper = new DatabaseHelper(ctx);
		SQLiteDatabase db = helper.getReadableDatabase();
		// No selection arguments are passed; every query sent through here is a fixed string.
		Cursor cursor = db.rawQuery(sql, null);
		try {
			while (cursor.moveToNext()) {
				// getPosition gives the 0-based row number passed to the mapper.
				list.add(mapper.mapRow(cursor, cursor.getPosition()));
			}
		} finally {
			// The list is fully built before the cursor and the helper close, so the returned
			// objects need no open cursor.
			cursor.close();
			helper.close();
		}
		return list;
	}
}
