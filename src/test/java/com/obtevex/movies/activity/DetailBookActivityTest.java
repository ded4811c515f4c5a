/*
 * Drives DetailBookActivity with Robolectric's shadow media players. Each chapter file in
 * GlobalValue.arrChapter is registered as a clip that prepares in 100 ms and errors 2 s into
 * playing, and every player created is collected. The data source of the latest player therefore
 * shows which chapter plays. openBook fills the global book, chapter list and current chapter from
 * the test server's JSON before the activity is built. Tests then click the paging, bookmark,
 * fullscreen and comment buttons and advance the main looper's clock so preparation or the
 * scheduled error takes place.
 */
package com.obtevex.movies.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.obtevex.movies.AppTest;
import com.obtevex.movies.R;
import com.obtevex.movies.config.GlobalValue;
import com.obtevex.movies.database.DatabaseUtility;
import com.obtevex.movies.modelmanager.ParserUtility;
import com.obtevex.movies.object.Book;
import com.obtevex.movies.object.Chapter;
import com.obtevex.movies.widget.VideoView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

public class DetailBookActivityTest extends AppTest {
	/**
	 * Every MediaPlayer created during the test, in creation order; playing() and the buffering
	 * check use the last one.
	 */
	private final List<MediaPlayer> players = new ArrayList<MediaPlayer>();
	private ActivityController<DetailBookActivity> controller;
	private DetailBookActivity a;

	/** Each clip prepares in 100 ms and fails 2 s into playing. */
	static void registerClip(String url) {
		// 5000 ms long with a 100 ms preparation delay, so idle(100) is enough to start playback.
		ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(5000, 100);
		info.scheduleErrorAtOffset(2000, 1, 0);
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), info);
	}

	private void open(Intent intent) {
		// GlobalValue fields are static and outlive a test, so the stored screen size is zeroed
		// before each build.
		GlobalValue.screenWidth = GlobalValue.screenHeight = 0;
		// The create listener and the clips must be in place before setup(), because the activity
		// creates its player and sets its source while being built.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		for (Chapter c : GlobalValue.arrChapter) {
			registerClip(c.getAttachedFile());
		}
		controller = Robolectric.buildActivity(DetailBookActivity.class, intent).setup();
		a = controller.get();
	}

	/** Opens the home list's first book (4 chapters, at its last) with the state the list sets. */
	private void openBook() throws Exception {
		String api = app.getString(R.string.server_url) + "api/";
		// The first book of api/latest with the four chapters of book 3; index 3 is current,
		// matching pageIndex "3" and the "4/4" label.
		GlobalValue.book = ParserUtility.parseListNewBooks(get(api + "latest")).get(0);
		GlobalValue.arrChapter.clear();
		GlobalValue.arrChapter.addAll(ParserUtility.parseListChapters(get(api + "chapters?bookId=3")));
		GlobalValue.currentChapter = GlobalValue.arrChapter.get(3);
		open(new Intent().putExtra("bookTitle", GlobalValue.book.getTitle()).putExtra("pageIndex", "3"));
	}

	static String get(String url) throws Exception {
		// The "\A" delimiter makes next() return the whole response body as one token.
		return new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A").next();
	}

	private String t(int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	private int shown(int id) {
		return a.findViewById(id).getVisibility();
	}

	private void click(int id) {
		a.findViewById(id).performClick();
	}

	private static void idle(int ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private DataSource playing() {
		// page assumes the latest created player belongs to the chapter now shown.
		return shadowOf(players.get(players.size() - 1)).getDataSource();
	}

	private int icon() {
		// The resource the bookmark button's background came from, which tells ic_favorite from
		// ic_favorite_active.
		return shadowOf(a.findViewById(R.id.btnBookMark).getBackground()).getCreatedFromResId();
	}

	@Test
	public void opensTheBookFromTheHomeListAndPlaysItsChapter() throws Exception {
		final MainSherkLockActivity main = startApp();
		RecyclerView list = (RecyclerView) main.findViewById(R.id.fragmentUpdatedBook).findViewById(R.id.lsvBook);
		list.getLayoutManager().findViewByPosition(0).performClick();
		final Intent[] started = new Intent[1];
		// The detail activity is started asynchronously, so the test polls until the main activity
		// has started an intent and then builds the detail activity from it itself.
		waitFor(() -> (started[0] = nextStarted(main)) != null);
		open(started[0]);

		assertEquals("Socks in the Fridge", t(R.id.lblHeaderTitle));
		assertEquals("The Big Demo", t(R.id.lblTitleMovie));
		assertEquals("A forgetful inventor keeps losing everything but his sense of humour.", t(R.id.lblDescMovie));
		assertEquals("4/4", t(R.id.lblPageNumber));
		assertEquals(DataSource.toDataSource(app.getString(R.string.server_url) + "media/clip_green.mp4"), playing());
		// MediaPlayer keeps its buffering listener in a private field, so reflection fetches it
		// and calls it with 40 to check the percent label and spinner.
		MediaPlayer player = players.get(players.size() - 1);
		((MediaPlayer.OnBufferingUpdateListener) ReflectionHelpers.getField(player, "mOnBufferingUpdateListener"))
				.onBufferingUpdate(player, 40);
		assertEquals("40%", t(R.id.lblProgessPercent));
		assertEquals(View.VISIBLE, shown(R.id.progressBarTv));

		// Once the 100 ms preparation has passed, the video plays and both buffering indicators
		// are hidden.
		idle(100);
		assertTrue(((VideoView) a.findViewById(R.id.videoViewTv)).isPlaying());
		assertEquals(View.GONE, shown(R.id.progressBarTv));
		assertEquals(View.GONE, shown(R.id.lblProgessPercent));
	}

	@Test
	public void aPlaybackErrorLoadsTheShownChaptersFileInTheWebView() throws Exception {
		openBook();
		// Previous moves from index 3 to 2. After 2200 ms the new clip has prepared (100 ms) and
		// reached its error at 2000 ms of play, so the web view loads chapter 2's file, not the
		// one first opened.
		click(R.id.btnPrevious);
		idle(2200);
		assertEquals(View.GONE, shown(R.id.layoutMedia));
		assertEquals(View.VISIBLE, shown(R.id.layoutWebView));
		assertEquals(GlobalValue.arrChapter.get(2).getAttachedFile(),
				shadowOf((WebView) a.findViewById(R.id.webView)).getLastLoadedUrl());
	}

	private void page(int button, int index, boolean marked) {
		click(button);
		Chapter c = GlobalValue.arrChapter.get(index);
		// The page label is one-based over the four chapters, e.g. index 3 shows "4/4".
		assertEquals((index + 1) + "/4", t(R.id.lblPageNumber));
		assertEquals(c.getTitle(), t(R.id.lblTitleMovie));
		assertEquals(marked ? R.drawable.ic_favorite_active : R.drawable.ic_favorite, icon());
		assertEquals(DataSource.toDataSource(c.getAttachedFile()), playing());
	}

	@Test
	public void pagingShowsTheChapterAtThePageClampedAtBothEnds() throws Exception {
		// Bookmarks chapter 301 at index 0 of book 3, so only the first page should show the
		// active icon.
		DatabaseUtility.addBookMark(app, "3", 0, "301", "", "", "", "", "", "", "");
		openBook();
		// Next on the last page stays at index 3, and later Previous on the first page stays at 0:
		// paging is clamped at both ends.
		page(R.id.btnNextPage, 3, false);
		page(R.id.btnFirstPage, 0, true);
		page(R.id.btnPrevious, 0, true);
		page(R.id.btnNextPage, 1, false);
		page(R.id.btnLastPage, 3, false);
		page(R.id.btnPrevious, 2, false);
	}

	@Test
	public void bookmarkButtonAddsAndRemovesTheChapterAtThePage() throws Exception {
		openBook();
		click(R.id.btnPrevious);
		// Bookmarking at index 2 stores bookMark 2 with chapter 303 and its title; a second click
		// removes that row again.
		click(R.id.btnBookMark);
		assertEquals(R.drawable.ic_favorite_active, icon());
		Book mark = DatabaseUtility.getListBookMark(app).get(0);
		assertEquals(2, mark.getBookMark());
		assertEquals(303, mark.getChapterId());
		assertEquals("Lost and Found", mark.getTitleChapter());

		click(R.id.btnBookMark);
		assertEquals(R.drawable.ic_favorite, icon());
		assertTrue(DatabaseUtility.getListBookMark(app).isEmpty());
	}

	private void size(int w, int h) {
		ViewGroup.LayoutParams p = a.findViewById(R.id.layoutTv).getLayoutParams();
		assertEquals(w + "x" + h, p.width + "x" + p.height);
	}

	@Test
	public void fullscreenAndBackAndThePlayerSizeInBothOrientations() throws Exception {
		openBook();
		idle(100);
		// The layoutTv size is asserted only after preparation, window focus and a further 300 ms
		// of looper time.
		controller.windowFocusChanged(true);
		idle(300);
		size(320, 180);

		click(R.id.btnFullScreen);
		assertEquals(View.GONE, shown(R.id.ll_header));
		a.onBackPressed();
		assertEquals(View.VISIBLE, shown(R.id.ll_header));

		// Turning to landscape hides the header without a fullscreen click, and back shows it
		// again.
		RuntimeEnvironment.setQualifiers("+land");
		controller.configurationChange();
		assertEquals(View.GONE, shown(R.id.ll_header));
		size(470, 320);
		a.onBackPressed();
		assertEquals(View.VISIBLE, shown(R.id.ll_header));

		VideoView video = (VideoView) a.findViewById(R.id.videoViewTv);
		assertTrue(video.isPlaying());
		// With the header already shown, back stops the video and finishes the activity.
		a.onBackPressed();
		assertFalse(video.isPlaying());
		assertTrue(a.isFinishing());
	}

	@Test
	public void commentButtonOpensTheCommentsOfTheShownChapter() throws Exception {
		openBook();
		click(R.id.btnPrevious);
		click(R.id.btnComment);
		// One Previous from the last page means the intent carries chapter 303, along with book id
		// "3" and the book title.
		Intent i = nextStarted(a);
		assertEquals(CommentActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("3", i.getStringExtra("bookId"));
		assertEquals("303", i.getStringExtra("chapterId"));
		assertEquals("Socks in the Fridge", i.getStringExtra("bookTitle"));
	}
}
