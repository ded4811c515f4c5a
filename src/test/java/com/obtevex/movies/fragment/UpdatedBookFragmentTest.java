package com.obtevex.movies.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.GridView;

import com.android.internal.view.menu.ActionMenuItemView;
import com.obtevex.movies.AppTest;
import com.obtevex.movies.R;
import com.obtevex.movies.activity.MainSherkLockActivity;

import org.junit.Test;

public class UpdatedBookFragmentTest extends AppTest {

	@Test
	public void headerButtonAndActionItemSwitchListAndGridOfBooksOnly() throws Exception {
		MainSherkLockActivity activity = startApp();
		View home = activity.findViewById(R.id.fragmentUpdatedBook);
		View list = home.findViewById(R.id.lsvBook), grid = home.findViewById(R.id.layoutGridview);
		// the seven books, without the list's two ad rows
		assertEquals(7, ((GridView) home.findViewById(R.id.grvBook)).getCount());

		home.findViewById(R.id.btnChange).performClick();
		assertEquals(View.GONE, list.getVisibility());
		assertEquals(View.VISIBLE, grid.getVisibility());

		ActionMenuItemView item = (ActionMenuItemView) activity.getWindow().getDecorView()
				.findViewById(R.id.action_change_show_list);
		item.performClick();
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(View.GONE, grid.getVisibility());
		assertEquals(R.drawable.ic_list, shadowOf(item.getItemData().getIcon()).getCreatedFromResId());
		item.performClick();
		assertEquals(View.VISIBLE, grid.getVisibility());
		assertEquals(R.drawable.ic_grid, shadowOf(item.getItemData().getIcon()).getCreatedFromResId());
	}
}
