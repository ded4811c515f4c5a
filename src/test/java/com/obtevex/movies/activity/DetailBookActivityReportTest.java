/*
 * Tests the report flow of DetailBookActivity. The global book, chapter list and current chapter
 * that the activity reads are set by hand, with one short clip registered for the media player.
 * The report menu is opened and an item chosen through the popup's listener. The resulting dialog
 * is filled with CommentActivityTest.send. Item 0 is a preset reason that arrives filled in and
 * locked, while item 2 leaves the content empty for typing.
 */
package com.obtevex.movies.activity;

import static com.obtevex.movies.activity.CommentActivityTest.send;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.PopupMenu;

import com.obtevex.movies.AppTest;
import com.obtevex.movies.R;
import com.obtevex.movies.config.GlobalValue;
import com.obtevex.movies.object.Book;
import com.obtevex.movies.object.Chapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.Map;

public class DetailBookActivityReportTest extends AppTest {

	@Test
	public void sendsAReportWithAPresetOrTypedReason() throws Exception {
		Chapter c = new Chapter();
		c.setId("101");
		c.setBookId("1");
		c.setTitle("Low Tide");
		c.setAttachedFile(app.getString(R.string.server_url) + "media/clip_blue.mp4");
		// Registers the chapter's URL with a 1000 ms duration and no prepare delay before the
		// activity is built, since building it sets up the player.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(c.getAttachedFile()),
				new ShadowMediaPlayer.MediaInfo(1000, 0));
		GlobalValue.book = new Book();
		GlobalValue.arrChapter.clear();
		GlobalValue.arrChapter.add(c);
		GlobalValue.currentChapter = c;
		Intent i = new Intent(app, DetailBookActivity.class).putExtra("bookTitle", "The Quiet Harbour")
				.putExtra("pageIndex", "0");
		DetailBookActivity a = Robolectric.buildActivity(DetailBookActivity.class, i).setup().get();

		// Menu item 0 fills the content with "Wrong movie" and makes the field non-focusable, so
		// only the name needs entering.
		Dialog d = report(a, 0);
		EditText content = (EditText) d.findViewById(R.id.txtContent);
		assertEquals("Wrong movie", content.getText().toString());
		assertFalse(content.isFocusable());
		send(d, "", "Wrong movie");
		assertEquals("Please input name", ShadowToast.getTextOfLatestToast());
		send(d, "Bob", "Wrong movie");
		// The post is asynchronous, so the test waits for the success toast before checking that
		// the dialog closed and the server stored name, content and book id.
		waitForToast("Successfully");
		assertFalse(d.isShowing());
		Map<String, String> r = server.reports().get(0);
		assertEquals("Bob Wrong movie 1", r.get("name") + " " + r.get("content") + " " + r.get("bookId"));

		// Item 2 leaves the content empty and focusable; sending it empty raises its own toast and
		// keeps the dialog open.
		d = report(a, 2);
		content = (EditText) d.findViewById(R.id.txtContent);
		assertEquals("", content.getText().toString());
		assertTrue(content.isFocusable());
		send(d, "Bob", "");
		assertEquals("Please input content report", ShadowToast.getTextOfLatestToast());
		assertTrue(d.isShowing());
	}

	private static Dialog report(DetailBookActivity a, int item) {
		a.findViewById(R.id.tvReport).performClick();
		PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
		// Calls the popup's click listener with the chosen item, as a tap would, then returns the
		// dialog it opened.
		shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(item));
		return ShadowDialog.getLatestDialog();
	}
}
