/*
 * Tests opening book 3 from each list: the home and most-viewed tabs both as rows and as grid
 * cells, a category screen and a search result. Setup starts the app, opens the category and
 * search screens, waits until the lists hold the stub server's books, then switches to the
 * most-viewed tab so its rows get laid out. opens clears the shared GlobalValue state, taps, and
 * then checks the started intent, the shared book and chapter state, the history list and the
 * server's view count. The second test swaps in an empty server and expects a no_video toast
 * instead of a new screen.
 */
package com.obtevex.movies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.obtevex.movies.activity.BookByCategoryActivity;
import com.obtevex.movies.activity.DetailBookActivity;
import com.obtevex.movies.activity.MainSherkLockActivity;
import com.obtevex.movies.activity.SearchActivity;
import com.obtevex.movies.config.GlobalValue;
import com.obtevex.movies.database.DatabaseUtility;
import com.obtevex.movies.stub.StubServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** "Socks in the Fridge" (id 3, bookmark at its fourth and last chapter) opened from every list. */
public class OpenBookTest extends AppTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private MainSherkLockActivity main;
	private View home, top;
	private BookByCategoryActivity category;
	private SearchActivity search;
	/**
	 * Running tallies across the calls to opens within one test, compared against the server's
	 * view count for book 3.
	 */
	private int opened, passedOn;

	@Before
	public void loadLists() throws Exception {
		main = startApp();
		home = main.findViewById(R.id.fragmentUpdatedBook);
		top = main.findViewById(R.id.fragmentMostViewed);
		category = Robolectric.buildActivity(BookByCategoryActivity.class,
				new Intent().putExtra("categoryId", "2").putExtra("cateTitle", "Comedy")).setup().get();
		search = Robolectric.buildActivity(SearchActivity.class).setup().get();
		((TextView) search.findViewById(R.id.txtSearch)).setText("socks");
		search.findViewById(R.id.btnSearch).performClick();
		// The list sizes are 7 most-viewed books, 2 in Comedy and 1 result for "socks". Waiting on
		// all three ensures that later taps find their cells.
		waitFor(() -> grid(top).getCount() == 7 && grid(category).getCount() == 2 && grid(search).getCount() == 1);
		// the most viewed tab, so that its list is laid out
		((ListView) main.findViewById(R.id.drawer_list)).performItemClick(null, 2, 2);
		waitFor(() -> ((RecyclerView) top.findViewById(R.id.lsvBook)).findViewHolderForAdapterPosition(2) != null);
	}

	private static GridView grid(Object screen) {
		// Activities are searched from their decor view; a tab is a View, so it is searched
		// directly.
		View root = screen instanceof Activity ? ((Activity) screen).getWindow().getDecorView() : (View) screen;
		return (GridView) root.findViewById(R.id.grvBook);
	}

	private static Runnable row(View tab, int position) {
		RecyclerView list = (RecyclerView) tab.findViewById(R.id.lsvBook);
		// The holder is looked up when the Runnable runs, not when it is built, so the row must be
		// laid out by then. That is why setup waits for position 2 of the most-viewed list.
		return () -> list.findViewHolderForAdapterPosition(position).itemView.performClick();
	}

	private static Runnable cell(Object screen, int position) {
		// Passes a null view, with the id equal to the position.
		return () -> grid(screen).performItemClick(null, position, position);
	}

	private void opens(Activity from, Runnable tap) throws Exception {
		// Cleared so that the assertions below only see state set by this tap.
		GlobalValue.book = null;
		GlobalValue.currentChapter = null;
		GlobalValue.arrChapter.clear();
		tap.run();
		// peek leaves the intent in place; nextStarted then takes it.
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent intent = nextStarted(from);
		assertEquals(DetailBookActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("Socks in the Fridge", intent.getStringExtra("bookTitle"));
		assertEquals("3", intent.getStringExtra("pageIndex"));
		assertEquals("Socks in the Fridge", GlobalValue.book.getTitle());
		assertEquals(4, GlobalValue.arrChapter.size());
		assertEquals("The Big Demo", GlobalValue.currentChapter.getTitle());
		// Asserted after each of the six opens, so opening the same book again must not add a
		// second history entry.
		assertEquals(1, DatabaseUtility.getListHistory(app).size());
		// counted here, or by the player when it is handed the book's id
		opened++;
		passedOn += "3".equals(intent.getStringExtra("bookId")) ? 1 : 0;
		// With opened at 3 and passedOn at 1, the server must report 2 views of book 3.
		waitFor(() -> server.views("3") + passedOn == opened);
	}

	@Test
	public void everyListOpensTheBookAtItsBookmark() throws Exception {
		opens(main, row(home, 0));
		opens(main, cell(home, 0));
		opens(main, row(top, 2));
		opens(main, cell(top, 2));
		opens(category, cell(category, 0));
		opens(search, cell(search, 0));
	}

	@Test
	public void aBookTheServerNoLongerHoldsShowsNoVideo() throws Exception {
		server.stop();
		File empty = tmp.newFolder();
		// The lists already on screen keep the entries they loaded, so the taps below still reach
		// book 3, which the new server no longer holds.
		Files.write(new File(empty, "seed.json").toPath(), "{\"categories\":[],\"books\":[]}".getBytes());
		server = new StubServer(empty);
		server.start(app.getString(R.string.server_url));

		refuses(main, row(home, 0));
		refuses(main, cell(home, 0));
		refuses(main, row(top, 2));
		refuses(main, cell(top, 2));
		refuses(category, cell(category, 0));
		refuses(search, cell(search, 0));
	}

	private void refuses(Activity from, Runnable tap) throws Exception {
		// Cleared so that a toast from an earlier tap cannot satisfy this wait.
		ShadowToast.reset();
		tap.run();
		waitForToast(app.getString(R.string.no_video));
		// nextStarted returns null when the tap started no activity.
		assertNull(nextStarted(from));
	}
}
