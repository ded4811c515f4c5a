/*
 * Checks the home fragment of the full app: its header button and its action bar item flip the
 * same list/grid state, and the item's icon follows that state. It also checks that the top-left
 * button opens the drawer, and that a book tapped just before the activity is recreated starts
 * nothing.
 */
package com.obtevex.movies.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;

import com.android.internal.view.menu.ActionMenuItemView;
import com.obtevex.movies.AppTest;
import com.obtevex.movies.R;
import com.obtevex.movies.activity.MainSherkLockActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class UpdatedBookFragmentTest extends AppTest {

	@Test
	public void headerButtonAndActionItemSwitchListAndGridOfBooksOnly() throws Exception {
		MainSherkLockActivity activity = startApp();
		View home = activity.findViewById(R.id.fragmentUpdatedBook);
		View list = home.findViewById(R.id.lsvBook), grid = home.findViewById(R.id.layoutGridview);
		// the seven books, without the list's two ad rows
		assertEquals(7, ((GridView) home.findViewById(R.id.grvBook)).getCount());

		// The header button turns the list into the grid.
		home.findViewById(R.id.btnChange).performClick();
		assertEquals(View.GONE, list.getVisibility());
		assertEquals(View.VISIBLE, grid.getVisibility());

		ActionMenuItemView item = (ActionMenuItemView) activity.getWindow().getDecorView()
				.findViewById(R.id.action_change_show_list);
		// From the grid, the action item goes back to the list and shows ic_list; a second click
		// returns to the grid with ic_grid.
		item.performClick();
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(View.GONE, grid.getVisibility());
		assertEquals(R.drawable.ic_list, shadowOf(item.getItemData().getIcon()).getCreatedFromResId());
		item.performClick();
		assertEquals(View.VISIBLE, grid.getVisibility());
		assertEquals(R.drawable.ic_grid, shadowOf(item.getItemData().getIcon()).getCreatedFromResId());

		home.findViewById(R.id.btnTopLeft).performClick();
		DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
		// the drawer slides on each frame that draws it
		waitFor(() -> {
			drawer.computeScroll();
			return drawer.isDrawerOpen(GravityCompat.START);
		});
	}

	@Test
	public void aBookTappedJustBeforeTheScreenTurnsOpensNothing() throws Exception {
		// Built with a controller instead of startApp so the test can recreate it.
		ActivityController<MainSherkLockActivity> controller = Robolectric.buildActivity(MainSherkLockActivity.class).setup();
		RecyclerView list = (RecyclerView) controller.get().findViewById(R.id.fragmentUpdatedBook).findViewById(R.id.lsvBook);
		waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
		list.findViewHolderForAdapterPosition(0).itemView.performClick();
		// The tap shows a loading dialog at once; it is kept so the test can wait for it to close
		// after the recreate.
		Dialog loading = ShadowDialog.getLatestDialog();
		controller.recreate();
		waitFor(() -> !loading.isShowing());
		// Once loading has ended, the recreated activity must have started nothing.
		assertNull(nextStarted(controller.get()));
	}
}
