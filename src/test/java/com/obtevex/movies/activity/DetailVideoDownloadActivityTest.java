/*
 * Plays a download record in DetailVideoDownloadActivity. A book from api/latest is stored as a
 * download named clip_green.mp4, and its path under VIDEO_FOLDER is registered with the clip from
 * DetailBookActivityTest, which prepares in 100 ms and errors at 2 s. The row read back from the
 * database is passed as the "video" extra. The test checks the labels, local playback, fullscreen
 * and back, then that the error sends the same path to the web view and a final back finishes.
 */
package com.obtevex.movies.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.obtevex.movies.AppTest;
import com.obtevex.movies.R;
import com.obtevex.movies.config.GlobalValue;
import com.obtevex.movies.database.DatabaseUtility;
import com.obtevex.movies.modelmanager.ParserUtility;
import com.obtevex.movies.object.Book;
import com.obtevex.movies.widget.VideoView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

public class DetailVideoDownloadActivityTest extends AppTest {
	/**
	 * The most recently created player, set by the create listener during setup.
	 */
	private MediaPlayer player;

	@Test
	public void playsTheDownloadedFileWithTheWebFallbackAndFullscreen() throws Exception {
		GlobalValue.VIDEO_FOLDER = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Movies/";
		Book book = ParserUtility.parseListNewBooks(DetailBookActivityTest.get(app.getString(R.string.server_url)
				+ "api/latest")).get(0);
		book.setFileName("clip_green.mp4");
		DatabaseUtility.insertVideoDownload(app, book);
		String path = GlobalValue.VIDEO_FOLDER + "clip_green.mp4";
		// The played path is VIDEO_FOLDER plus the stored file name, and it must be registered
		// before setup.
		DetailBookActivityTest.registerClip(path);
		ShadowMediaPlayer.setCreateListener((p, shadow) -> player = p);
		// The extra is the row as read back from the database, not the Book built above.
		Intent intent = new Intent().putExtra("video", DatabaseUtility.getListVideoDownload(app).get(0));
		DetailVideoDownloadActivity a = Robolectric.buildActivity(DetailVideoDownloadActivity.class, intent).setup().get();

		View root = a.getWindow().getDecorView();
		assertEquals("Socks in the Fridge", text(root, R.id.lblHeaderTitle));
		assertEquals("The Big Demo", text(root, R.id.tvChapter));
		assertEquals("A forgetful inventor keeps losing everything but his sense of humour.", text(root, R.id.tvDescription));
		assertEquals(DataSource.toDataSource(path), shadowOf(player).getDataSource());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertTrue(((VideoView) a.findViewById(R.id.videoViewTv)).isPlaying());
		assertEquals(View.GONE, a.findViewById(R.id.lblProgessPercent).getVisibility());

		a.findViewById(R.id.btnFullScreen).performClick();
		assertEquals(View.GONE, a.findViewById(R.id.ll_header).getVisibility());
		a.onBackPressed();
		assertEquals(View.VISIBLE, a.findViewById(R.id.ll_header).getVisibility());

		// 100 ms already passed for preparation; 2000 ms more reaches the scheduled error 2 s into
		// playing.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		assertEquals(View.GONE, a.findViewById(R.id.layoutMedia).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.layoutWebView).getVisibility());
		assertEquals(path, shadowOf((WebView) a.findViewById(R.id.webView)).getLastLoadedUrl());
		a.onBackPressed();
		assertTrue(a.isFinishing());
	}
}
