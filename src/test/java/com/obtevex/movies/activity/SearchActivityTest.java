/*
 * Checks that search opens from the action bar item and from the top-right button of the
 * updated-books and most-viewed fragments. It then builds SearchActivity from the action-bar
 * intent and runs two queries, waiting each time for a single grid result with the expected title.
 * "crown" matches a title and "lowell" matches a book whose title does not contain it.
 */
package com.obtevex.movies.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.obtevex.movies.AppTest;
import com.obtevex.movies.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SearchActivityTest extends AppTest {

	@Test
	public void opensFromActionBarAndHeadersAndFindsByTitleOrAuthor() throws Exception {
		MainSherkLockActivity activity = startApp();
		activity.getWindow().getDecorView().findViewById(R.id.action_search).performClick();
		Intent intent = nextStarted(activity);
		assertEquals(SearchActivity.class.getName(), intent.getComponent().getClassName());
		for (int tab : new int[] { R.id.fragmentUpdatedBook, R.id.fragmentMostViewed }) {
			// Each header button must start SearchActivity as well, checked on the next started
			// intent.
			activity.findViewById(tab).findViewById(R.id.btnTopRight).performClick();
			assertEquals(SearchActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
		}

		SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
		GridView grid = (GridView) search.findViewById(R.id.grvBook);
		String[][] found = { { "crown", "Paper Crowns" }, { "lowell", "Uncle Barry's Wedding" } };
		for (String[] f : found) {
			((TextView) search.findViewById(R.id.txtSearch)).setText(f[0]);
			search.findViewById(R.id.btnSearch).performClick();
			// Results arrive asynchronously, so the test polls until exactly one row with the
			// expected title is shown.
			waitFor(() -> grid.getCount() == 1 && text(grid.getAdapter().getView(0, null, grid), R.id.lblTitle).equals(f[1]));
		}
	}
}
