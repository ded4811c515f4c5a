/*
 * Serializable holder of a chapter's ids, title, bookmark index and attached file, all kept as
 * strings. Its only logic, isBookMark, looks the chapter up in the local database by bookId and
 * id.
 */
package com.obtevex.movies.object;

import android.content.Context;

import com.obtevex.movies.database.DatabaseUtility;

import java.io.Serializable;

/**
 * A chapter of a book: one video, at attachedFile.
 */
public class Chapter implements Serializable {
	private String id;
	private String bookId;
	private String title;
	private String currentBookMarkIndex;
	private String attachedFile;

	/**
	 * Asks the bookmark table whether this chapter of its book is bookmarked.
	 */
	public boolean isBookMark(Context context) {
		// Uses this object's bookId and id as they stand, so set both before calling. The result
		// is read fresh on every call, not cached.
		return DatabaseUtility.checkBookMark(context, bookId, id);
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getBookId() {
		return bookId;
	}

	public void setBookId(String bookId) {
		this.bookId = bookId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCurrentBookMarkIndex() {
		return currentBookMarkIndex;
	}

	public void setCurrentBookMarkIndex(String currentBookMarkIndex) {
		this.currentBookMarkIndex = currentBookMarkIndex;
	}

	public String getAttachedFile() {
		return attachedFile;
	}

	public void setAttachedFile(String attachedFile) {
		this.attachedFile = attachedFile;
	}
}
