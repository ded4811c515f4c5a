/*
 * Starts the app twice to check that the Most viewed grid orders books by view count: before any
 * view its first row is The Quiet Harbour, and one opening moves another book up.
 */
package com.obtevex.movies.fragment;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.GridView;

import com.obtevex.movies.AppTest;
import com.obtevex.movies.R;
import com.obtevex.movies.object.Book;

import org.junit.Test;

public class MostViewedFragmentTest extends AppTest {

	private GridView topViewed() throws Exception {
		View tab = startApp().findViewById(R.id.fragmentMostViewed);
		assertEquals("Most viewed", text(tab, R.id.lblTopTitle));
		GridView grid = (GridView) tab.findViewById(R.id.grvBook);
		waitFor(() -> grid.getCount() == 7);
		return grid;
	}

	@Test
	public void aBookOpenedMoreOftenMovesUp() throws Exception {
		GridView grid = topViewed();
		// no views yet: in the server's order
		assertEquals("The Quiet Harbour", ((Book) grid.getItemAtPosition(0)).getTitle());
		// Row 6 is book 7, as the wait for its view count to reach 1 shows.
		grid.performItemClick(null, 6, 6);
		waitFor(() -> server.views("7") == 1);

		assertEquals("The Last Lighthouse Keeper", ((Book) topViewed().getItemAtPosition(0)).getTitle());
	}
}
