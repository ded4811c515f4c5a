/*
 * Runs VideoDownloader against the test server and a second local HttpServer. AsyncTask background
 * work is captured into a list and run by hand, so main-thread messages can be settled between
 * steps. The first download is checked for its final notification, the success toast, the cleared
 * notification, a file the size of the stub media and its database row. Repeating it reports that
 * the video exists, and a missing URL reports failure. The extra server sets Content-Disposition
 * from the request query, so the stored name comes from an unquoted filename or, when none is
 * given, is numeric.
 */
package com.obtevex.movies.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.os.Environment;
import android.os.Looper;

import com.obtevex.movies.AppTest;
import com.obtevex.movies.R;
import com.obtevex.movies.config.GlobalValue;
import com.obtevex.movies.database.DatabaseUtility;
import com.obtevex.movies.modelmanager.ParserUtility;
import com.obtevex.movies.object.Book;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

public class VideoDownloaderTest extends AppTest {
	/**
	 * Runnables passed to the AsyncTask executor, in the order they were submitted.
	 */
	private final List<Runnable> background = new ArrayList<Runnable>();

	/**
	 * Runs each AsyncTask's background work here, then its first message: the result, or the save's
	 * first progress. What the main thread has posted before (toasts) runs first.
	 */
	private void download(Book book) {
		new VideoDownloader(app).execute(book);
		// Running one piece of work can queue another, so the loop continues until the list is
		// empty.
		while (!background.isEmpty()) {
			shadowOf(Looper.getMainLooper()).idle();
			background.remove(0).run();
			// runOneTask delivers just the next message; later progress and completion wait for
			// the test's own idle calls.
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
	}

	@Test
	public void savesTheChapterOnceWithProgressAndReportsRepeatsAndFailures() throws Exception {
		ShadowPausedAsyncTask.overrideExecutor(background::add);
		GlobalValue.VIDEO_FOLDER = Environment.getExternalStorageDirectory() + "/" + app.getString(R.string.app_name) + "/";
		new File(GlobalValue.VIDEO_FOLDER).mkdirs();
		String url = app.getString(R.string.server_url);
		Book book = ParserUtility.parseListBooks(new Scanner(new URL(url + "api/latest").openStream()).useDelimiter("\\A").next()).get(0);
		book.setUrlVideo(book.getAttachment());

		download(book);
		ShadowNotificationManager nm = shadowOf(app.getSystemService(NotificationManager.class));
		// Before the main looper is idled, notification 1 already shows "100% complete"; idling
		// then shows the success toast and clears it.
		assertEquals("100% complete", nm.getNotification(1).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(app.getString(R.string.download_success), ShadowToast.getTextOfLatestToast());
		assertEquals(0, nm.size());
		// The saved file must be the same length as the media file the test server serves from
		// stubs/data/media.
		assertEquals(new File("stubs/data/media/clip_green.mp4").length(), new File(GlobalValue.VIDEO_FOLDER + "clip_green.mp4").length());
		Book row = DatabaseUtility.getListVideoDownload(app).get(0);
		// The row keeps book id 3, chapter 304 and the file name from the server.
		assertEquals("3 304 clip_green.mp4", row.getId() + " " + row.getChapterId() + " " + row.getFileName());

		download(book);
		assertEquals(app.getString(R.string.vieoExisted), ShadowToast.getTextOfLatestToast());
		book.setUrlVideo(url + "media/none.mp4");
		download(book);
		assertEquals(app.getString(R.string.download_fail), ShadowToast.getTextOfLatestToast());

		// a server that names the file without quotes, or names none
		HttpServer other = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		other.createContext("/", ex -> {
			// The query arrives decoded, so the header reads e.g. "attachment; filename=plain.mp4"
			// or just "inline".
			ex.getResponseHeaders().set("Content-Disposition", ex.getRequestURI().getQuery());
			ex.sendResponseHeaders(200, 2);
			ex.getResponseBody().write("ok".getBytes());
			ex.close();
		});
		other.start();
		String from = "http://127.0.0.1:" + other.getAddress().getPort() + "/?";
		// New chapter ids keep these downloads from being reported as already existing.
		book.setChapterId(305);
		book.setUrlVideo(from + "attachment;%20filename=plain.mp4");
		download(book);
		shadowOf(Looper.getMainLooper()).idle();
		book.setChapterId(306);
		book.setUrlVideo(from + "inline");
		download(book);
		shadowOf(Looper.getMainLooper()).idle();
		other.stop(0);
		// Three rows now exist, read back newest first: index 0 is the "inline" download with a
		// numeric name, index 1 is plain.mp4, and each holds the 2-byte body.
		List<Book> rows = DatabaseUtility.getListVideoDownload(app);
		assertEquals("plain.mp4", rows.get(1).getFileName());
		assertTrue(rows.get(0).getFileName().matches("\\d+"));
		for (int i = 0; i < 2; i++) {
			assertEquals(2, new File(GlobalValue.VIDEO_FOLDER, rows.get(i).getFileName()).length());
		}
	}
}
