/*
 * Waits for the category fragment to list the server's three categories and taps the second. It
 * checks that the started intent carries that category's id and title, then builds
 * BookByCategoryActivity from the intent and checks its header and its two books in order.
 */
package com.obtevex.movies.fragment;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;

import com.obtevex.movies.AppTest;
import com.obtevex.movies.R;
import com.obtevex.movies.activity.BookByCategoryActivity;
import com.obtevex.movies.activity.MainSherkLockActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class CategoryFragmentTest extends AppTest {

	@Test
	public void aTappedCategoryShowsItsBooks() throws Exception {
		MainSherkLockActivity activity = startApp();
		ListView categories = (ListView) activity.findViewById(R.id.fragmentCategoty).findViewById(R.id.lsvCategory);
		waitFor(() -> categories.getCount() == 3);
		assertEquals("Comedy", categories.getItemAtPosition(1));

		// Position 1 is "Comedy", whose id from the server is "2".
		categories.performItemClick(null, 1, 1);
		Intent intent = nextStarted(activity);
		assertEquals("2", intent.getStringExtra("categoryId"));
		assertEquals("Comedy", intent.getStringExtra("cateTitle"));

		BookByCategoryActivity books = Robolectric.buildActivity(BookByCategoryActivity.class, intent).setup().get();
		GridView grid = (GridView) books.findViewById(R.id.grvBook);
		// The category's books load asynchronously, so the test polls until both are in the grid.
		waitFor(() -> grid.getCount() == 2);
		assertEquals("Comedy", text(books.getWindow().getDecorView(), R.id.lblTopTitle));
		assertEquals("Socks in the Fridge", text(grid.getAdapter().getView(0, null, grid), R.id.lblTitle));
		assertEquals("Uncle Barry's Wedding", text(grid.getAdapter().getView(1, null, grid), R.id.lblTitle));
	}
}
