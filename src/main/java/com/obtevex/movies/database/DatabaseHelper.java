/*
 * SQLiteOpenHelper for movies.db at version 1. onCreate makes the history, bookmark and download
 * tables, and onUpgrade drops all three and recreates them. DatabaseUtility opens a new helper for
 * each call and closes it afterwards.
 */
package com.obtevex.movies.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's schema: the books opened before, the bookmarked chapters and the downloaded videos.
 * Column names are those of the binders and mappers.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "movies.db";
	private static final int DATABASE_VERSION = 1;

	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// No primary key or unique constraint is declared, so duplicate rows are kept out only by
		// the existence checks that callers make before inserting.
		db.execSQL("CREATE TABLE history (bookId TEXT, title TEXT, author TEXT, publisher TEXT,"
				+ " image TEXT, description TEXT, chapterTitle TEXT, listCategory TEXT)");
		db.execSQL("CREATE TABLE bookmark (bookId TEXT, pageIndex INTEGER, chapterId TEXT, publisher TEXT,"
				+ " title TEXT, chapterTitle TEXT, image TEXT, description TEXT, author TEXT, listCategory TEXT)");
		db.execSQL("CREATE TABLE download (id TEXT, title TEXT, author TEXT, publisher TEXT, image TEXT,"
				+ " description TEXT, urlVideo TEXT, chapterId TEXT, titleChapter TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// An upgrade discards every stored row; raising DATABASE_VERSION empties the history, the
		// bookmarks and the downloads.
		db.execSQL("DROP TABLE IF EXISTS history");
		db.execSQL("DROP TABLE IF EXISTS bookmark");
		db.execSQL("DROP TABLE IF EXISTS download");
		onCreate(db);
	}
}
