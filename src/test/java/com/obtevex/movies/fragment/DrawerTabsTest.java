/*
 * Drives the main activity's drawer under Robolectric: openTab clicks a drawer row, runs the main
 * looper and, through shown, asserts that only the matching container in IDS is visible before
 * returning it. Each test then acts inside that tab and checks what follows: a started player
 * Intent, window flags, fonts, text, dialogs, toasts or the feedback the server kept.
 */
package com.obtevex.movies.fragment;

import static com.obtevex.movies.activity.MainSherkLockActivity.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.obtevex.movies.AppTest;
import com.obtevex.movies.R;
import com.obtevex.movies.activity.MainSherkLockActivity;
import com.obtevex.movies.config.GlobalValue;
import com.obtevex.movies.database.DatabaseUtility;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Map;

public class DrawerTabsTest extends AppTest {
	/**
	 * Containers in drawer order: a tab constant serves both as the drawer row and as the index
	 * here, so R.id.fragmentHistory must sit at index HISTORY_TAB.
	 */
	private static final int[] IDS = { R.id.fragmentUpdatedBook, R.id.fragmentCategoty, R.id.fragmentMostViewed,
			R.id.fragmentHistory, R.id.fragmentBookMark, R.id.fragmentSetting, R.id.fragmentFeedback,
			R.id.fragmentDisclaimer, R.id.fragmentAbout };

	/** Clicks the drawer row and returns the tab's view, checking it is the one shown. */
	static View openTab(MainSherkLockActivity a, int tab) {
		ListView drawer = (ListView) a.findViewById(R.id.drawer_list);
		// Builds the row view from the adapter instead of looking up a child; position and id are
		// both the tab index.
		drawer.performItemClick(drawer.getAdapter().getView(tab, null, drawer), tab, tab);
		// Runs what the click posted, so the fragment switch is done before visibility is checked.
		shadowOf(Looper.getMainLooper()).idle();
		return shown(a, tab);
	}

	static View shown(MainSherkLockActivity a, int tab) {
		for (int i = 0; i < IDS.length; i++) {
			// Fails if the wanted container is hidden or any other one is shown.
			assertEquals(i == tab, a.findViewById(IDS[i]).isShown());
		}
		return a.findViewById(IDS[tab]);
	}

	/** Taps the first row of the tab's grid and returns the player's Intent once the chapters came. */
	private Intent tapFirst(final MainSherkLockActivity a, View tab) throws Exception {
		GridView grid = (GridView) tab.findViewById(R.id.grvBook);
		// One row, and it is this book, so the tap at position 0 can only open it.
		assertEquals(1, grid.getCount());
		assertEquals("Socks in the Fridge", text(grid.getChildAt(0), R.id.lblTitle));
		// Cleared so the callers' check of currentChapter proves this tap set it.
		GlobalValue.currentChapter = null;
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		final Intent[] started = new Intent[1];
		// The one-slot array lets the lambda keep the Intent it got.
		waitFor(() -> (started[0] = nextStarted(a)) != null);
		assertEquals("Socks in the Fridge", started[0].getStringExtra("bookTitle"));
		return started[0];
	}

	@Test
	public void historyHoldsTheBookOpenedFromHomeAndOpensIt() throws Exception {
		final MainSherkLockActivity a = startApp();
		android.support.v7.widget.RecyclerView home = (android.support.v7.widget.RecyclerView) a
				.findViewById(R.id.fragmentUpdatedBook).findViewById(R.id.lsvBook);
		home.getLayoutManager().findViewByPosition(0).performClick();
		// The book must have been opened from home before History can list it.
		waitFor(() -> nextStarted(a) != null);

		Intent player = tapFirst(a, openTab(a, HISTORY_TAB));
		assertEquals("0", player.getStringExtra("pageIndex"));
		assertEquals("301", GlobalValue.currentChapter.getId());
	}

	@Test
	public void bookmarkTabListsTheBookmarkedChapterAndOpensItsPage() throws Exception {
		MainSherkLockActivity a = startApp();
		// Book 3, page 2, chapter 303: the player Intent must carry pageIndex "2" and
		// currentChapter must have id "303".
		DatabaseUtility.addBookMark(a, "3", 2, "303", "", "Socks in the Fridge", "Lost and Found", "book3.png",
				"A forgetful inventor", "Nell Ostrow", "Comedy");

		Intent player = tapFirst(a, openTab(a, BOOK_MARK_TAB));
		assertEquals("2", player.getStringExtra("pageIndex"));
		assertEquals("303", GlobalValue.currentChapter.getId());
	}

	@Test
	public void settingsKeepTheScreenOnAndTheTitleFontAcrossRestarts() throws Exception {
		MainSherkLockActivity a = startApp();
		View tab = openTab(a, SETTING_TAB);
		tab.findViewById(R.id.chkScreenOn).performClick();
		((Spinner) tab.findViewById(R.id.spnFont)).setSelection(1);
		// Lets the posted work of the checkbox and spinner run, such as the spinner's selection
		// callback.
		shadowOf(Looper.getMainLooper()).idle();
		// Checks both the changed activity and a fresh start, so the choice must persist; spinner
		// entry 1 gives bold serif.
		MainSherkLockActivity[] both = { a, startApp() };
		for (MainSherkLockActivity b : both) {
			assertTrue((b.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
			TextView title = (TextView) b.findViewById(R.id.fragmentSetting).findViewById(R.id.lblTopTitle);
			assertEquals(Typeface.create("serif", Typeface.BOLD), title.getTypeface());
		}
		// Another click on the restarted activity clears the flag, with no idling needed.
		openTab(both[1], SETTING_TAB).findViewById(R.id.chkScreenOn).performClick();
		assertEquals(0, both[1].getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	@Test
	public void disclaimerAndAboutShowTheirText() throws Exception {
		MainSherkLockActivity a = startApp();
		assertEquals(a.getString(R.string.disclaimer), text(openTab(a, DISCLAIMER_TAB), R.id.lblContent));
		assertEquals(a.getString(R.string.about), text(openTab(a, ABOUT_TAB), R.id.lblContent));
	}

	@Test
	public void backGoesHomeThenAsksToQuit() throws Exception {
		MainSherkLockActivity a = startApp();
		openTab(a, SETTING_TAB);
		a.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		shown(a, BOOK_TAB);
		String quit = a.getString(R.string.check_quit_app);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The first back only returns home: there is no dialog yet, or the last one is not the
		// quit question.
		assertTrue(dialog == null || !quit.equals(shadowOf(dialog).getMessage()));

		a.onBackPressed();
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(quit, shadowOf(dialog).getMessage());
	}

	@Test
	public void firstLaunchEmptiesTheVideoFolderOnce() throws Exception {
		File old = new File(Environment.getExternalStorageDirectory(), app.getString(R.string.app_name) + "/old.mp4");
		old.getParentFile().mkdirs();
		// True here also proves no earlier file was left.
		assertTrue(old.createNewFile());
		startApp();
		assertFalse(old.exists());
		assertTrue(old.createNewFile());
		// The second start keeps the recreated file, so the folder is emptied only on the first
		// launch.
		startApp();
		assertTrue(old.exists());
	}

	@Test
	public void feedbackChecksItsFieldsInOrder() throws Exception {
		MainSherkLockActivity a = startApp();
		View tab = openTab(a, FEEDBACK_TAB);
		int[] fields = { R.id.txtName, R.id.txtEmail, R.id.txtEmail, R.id.txtSubject };
		String[] typed = { "Ann", "ann@", "ann@example.com", "Hi" };
		int[] messages = { R.string.message_name_empty, R.string.message_email_empty,
				R.string.message_email_wrong_format, R.string.message_subject_empty, R.string.message_content_empty };
		for (int i = 0; i < messages.length; i++) {
			if (i > 0) {
				((TextView) tab.findViewById(fields[i - 1])).setText(typed[i - 1]);
			}
			tab.findViewById(R.id.btnSendFeedBack).performClick();
			assertEquals(a.getString(messages[i]), ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void feedbackIsSentAndTheFormCleared() throws Exception {
		final MainSherkLockActivity a = startApp();
		View tab = openTab(a, FEEDBACK_TAB);
		int[] fields = { R.id.txtName, R.id.txtEmail, R.id.txtSubject, R.id.txtContent };
		String[] typed = { "Ann", "ann@example.com", "Hi", "Nice app" };
		for (int i = 0; i < 4; i++) {
			((TextView) tab.findViewById(fields[i])).setText(typed[i]);
		}
		tab.findViewById(R.id.btnSendFeedBack).performClick();
		final String done = a.getString(R.string.message_send_feedback_successfully);
		waitFor(() -> done.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
		// The server's first feedback holds each typed value under its key, and each field is
		// empty again.
		Map<String, String> sent = server.feedbacks().get(0);
		for (int i = 0; i < 4; i++) {
			assertEquals(typed[i], sent.get(new String[] { "name", "email", "subject", "content" }[i]));
			assertEquals("", text(tab, fields[i]));
		}

		((TextView) tab.findViewById(R.id.txtName)).setText("Ann");
		// Leaving the tab clears a half-filled form too.
		openTab(a, BOOK_TAB);
		assertEquals("", text(tab, R.id.txtName));
	}
}
