/*
 * Hosts NewBookFragment alone in a plain FragmentActivity and drives its pull-to-refresh grid and
 * list with synthetic touches. pull scrolls to one end, drags and releases, and waitForRows waits
 * for the row count the new page should give. The test loads a page of four, pulls up for more,
 * pulls down to refresh, switches to the list and opens a book.
 */
package com.obtevex.movies.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.obtevex.movies.AppTest;
import com.obtevex.movies.R;
import com.obtevex.movies.activity.DetailBookActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.concurrent.Callable;

public class NewBookFragmentTest extends AppTest {

	private static void waitForRows(PullToRefreshBase<?> ptr, final int rows) throws Exception {
		final AbsListView list = (AbsListView) ptr.getRefreshableView();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getCount() == rows;
			}
		});
	}

	/** Scrolls to the start (dy > 0) or end (dy < 0), then a finger pulls by dy in twenty steps and lifts. */
	private static void pull(PullToRefreshBase<?> ptr, int dy, int rows) throws Exception {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// With dy -300 each of the four calls scrolls 2700 pixels toward the end; with dy 300,
		// toward the start.
		for (int i = 0; i < 4; i++) {
			((AbsListView) ptr.getRefreshableView()).scrollListBy(-dy * 9);
		}
		for (int i = 0; i <= 21; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 21 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			// The finger goes down at y 200 and moves dy/20 per step: for dy -300 that is 200,
			// 185, down to -100. Because i is capped at 20, it lifts at 200 + dy.
			ptr.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, 200 + dy * Math.min(i, 20) / 20, 0));
		}
		waitForRows(ptr, rows);
	}

	@Test
	public void pagesNewBooksBothWaysSwitchesViewAndOpensABook() throws Exception {
		final FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new NewBookFragment()).commit();
		activity.getSupportFragmentManager().executePendingTransactions();
		PullToRefreshBase<?> grid = (PullToRefreshBase<?>) activity.findViewById(R.id.grvBook);
		PullToRefreshBase<?> list = (PullToRefreshBase<?>) activity.findViewById(R.id.lsvBook);

		// the server pages the seven books by four, newest first
		waitForRows(grid, 4);
		// Pulling at the end loads page two, three more books, so 4 + 3 = 7 rows; the second pull
		// finds nothing more and only shows the toast.
		pull(grid, -300, 7);
		pull(grid, -300, 7);
		waitForToast("No more data to show.");
		// Pulling at the start refreshes back to page one, newest book first.
		pull(grid, 300, 4);
		assertEquals("The Last Lighthouse Keeper", text(grid, R.id.lblTitle));

		activity.findViewById(R.id.btnChange).performClick();
		assertEquals(View.GONE, grid.getVisibility());
		assertEquals(View.VISIBLE, list.getVisibility());
		// the list's rows hold a loading header and footer
		pull(list, -300, 9);
		((AbsListView) list.getRefreshableView()).performItemClick(null, 1, 1);
		// Row 1 is the first book, row 0 being the loading header; peekNextStartedActivity leaves
		// the Intent for nextStarted to take.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(activity).peekNextStartedActivity() != null;
			}
		});
		Intent intent = nextStarted(activity);
		assertEquals(DetailBookActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("The Last Lighthouse Keeper", intent.getStringExtra("bookTitle"));
	}
}
