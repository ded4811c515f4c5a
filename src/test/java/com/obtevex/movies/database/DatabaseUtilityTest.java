/*
 * Walks one Book through the history, bookmark and download tables of DatabaseUtility, checking
 * each lookup before and after insert and removal. The title holds an apostrophe and double
 * quotes, and it must read back unchanged from history and downloads. History is looked up by book
 * id alone, while bookmarks and downloads are matched on book id and chapter id.
 */
package com.obtevex.movies.database;

import static com.obtevex.movies.database.DatabaseUtility.*;
import static org.junit.Assert.*;

import com.obtevex.movies.AppTest;
import com.obtevex.movies.object.Book;

import org.junit.Test;

public class DatabaseUtilityTest extends AppTest {

	@Test
	public void historyBookmarkAndDownloadRowsGoInAndOutByTheirKeys() {
		Book b = new Book();
		b.setId("9");
		b.setTitle("Bob's \"Day\"");
		b.setAuthor("A");
		b.setPublisher("P");
		b.setImage("i");
		b.setDesc("d");
		b.setTitleChapter("c");
		b.setListCategoryName("l");
		b.setFileName("/v/x.mp4");
		// Chapter id 91 is the key that the download lookups and removals match as "91".
		b.setChapterId(91);

		assertFalse(checkExistsBook(app, "9"));
		assertTrue(insertHistory(app, b));
		assertTrue(checkExistsBook(app, "9"));
		assertFalse(checkExistsBook(app, "8"));
		assertEquals(b.getTitle(), getListHistory(app).get(0).getTitle());

		assertTrue(addBookMark(app, "9", 1, "91", "", b.getTitle(), "c", "i", "d", "A", "l"));
		assertTrue(checkBookMark(app, "9", "91"));
		assertFalse(checkBookMark(app, "9", "92"));
		// Removing a key that is not stored returns false and leaves the stored bookmark in place.
		assertFalse(removeBookMark(app, "9", "92"));
		assertTrue(removeBookMark(app, "9", "91"));
		assertFalse(checkBookMark(app, "9", "91"));

		assertFalse(checkExistVideoDownload(app, "9", "91"));
		assertTrue(insertVideoDownload(app, b));
		assertTrue(checkExistVideoDownload(app, "9", "91"));
		assertFalse(checkExistVideoDownload(app, "9", "92"));
		Book d = getListVideoDownload(app).get(0);
		// A download row keeps title, file name and chapter id; concatenated they must read back
		// as the title plus "/v/x.mp4" plus 91.
		assertEquals(b.getTitle() + "/v/x.mp4" + 91, d.getTitle() + d.getFileName() + d.getChapterId());
		assertTrue(removeVideoDownload(app, "9", "91"));
		// Removing the same row a second time reports false.
		assertFalse(removeVideoDownload(app, "9", "91"));
		assertTrue(getListVideoDownload(app).isEmpty());
	}
}
