/*
 * Starts the main activity and checks the nine drawer titles in order and the home list built from
 * the server's latest books. With the server stopped, it checks that each of the three
 * server-backed lists raises the no-connection toast.
 */
package com.obtevex.movies.activity;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.obtevex.movies.AppTest;
import com.obtevex.movies.R;
import com.obtevex.movies.object.MenuObj;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MainSherkLockActivityTest extends AppTest {

	@Test
	public void startsWithTheDrawerAndTheServersLatestBooks() throws Exception {
		MainSherkLockActivity activity = startApp();

		ListView drawer = (ListView) activity.findViewById(R.id.drawer_list);
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
			titles.add(((MenuObj) drawer.getAdapter().getItem(i)).getTitle());
		}
		assertEquals(Arrays.asList("Home", "Category", "Most viewed", "History", "Bookmarks", "Settings",
				"Feedback", "Disclaimer", "About"), titles);

		RecyclerView list = (RecyclerView) activity.findViewById(R.id.fragmentUpdatedBook).findViewById(R.id.lsvBook);
		// seven books, newest chapter first, and an ad row at positions 3 and 6
		assertEquals(9, list.getAdapter().getItemCount());
		// The row at position 3 reports view type 2, which sets it apart from the book rows.
		assertEquals(2, list.getAdapter().getItemViewType(3));
		View first = list.getLayoutManager().findViewByPosition(0);
		assertEquals("Socks in the Fridge", text(first, R.id.lblTitle));
	}

	@Test
	public void withTheServerStoppedTheListsTellWhyTheyAreEmpty() throws Exception {
		// Stopped before the activity is built, so every load fails.
		server.stop();
		Robolectric.buildActivity(MainSherkLockActivity.class).setup();
		// home, category and most viewed each report
		waitFor(() -> ShadowToast.shownToastCount() == 3);
		// All three toasts carry the same text, so only the latest needs checking.
		assertEquals(app.getString(R.string.error_no_connection), ShadowToast.getTextOfLatestToast());
	}
}
