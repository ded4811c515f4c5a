/*
 * Hosts VideoDownloadFragment in a plain FragmentActivity, writes download rows straight into the
 * database and files into GlobalValue.VIDEO_FOLDER, and checks the grid after each pause and
 * resume. Tapping a row whose file exists opens the player, and tapping one whose file is gone
 * drops it. A confirmed long press deletes both the row and its file, and rows removed from the
 * database leave on the next resume.
 */
package com.obtevex.movies.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.GridView;

import com.obtevex.movies.AppTest;
import com.obtevex.movies.R;
import com.obtevex.movies.activity.DetailVideoDownloadActivity;
import com.obtevex.movies.config.GlobalValue;
import com.obtevex.movies.database.DatabaseUtility;
import com.obtevex.movies.modelmanager.ParserUtility;
import com.obtevex.movies.object.Book;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.net.URL;
import java.util.List;
import java.util.Scanner;

public class VideoDownloadFragmentTest extends AppTest {

	@Test
	public void listsOpensDeletesAndDropsDownloadsWhoseFileIsGone() throws Exception {
		// The folder is set before the fragment exists, under the app's name on external storage.
		GlobalValue.VIDEO_FOLDER = Environment.getExternalStorageDirectory() + "/" + app.getString(R.string.app_name) + "/";
		new File(GlobalValue.VIDEO_FOLDER).mkdirs();
		ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
		FragmentActivity activity = controller.get();
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new VideoDownloadFragment()).commit();
		activity.getSupportFragmentManager().executePendingTransactions();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.lblNoData).getVisibility());

		// as the downloader records them: the second one's file is gone
		List<Book> books = ParserUtility.parseListBooks(new Scanner(new URL(app.getString(R.string.server_url) + "api/latest").openStream()).useDelimiter("\\A").next());
		// Rows come from the server's api/latest answer, read whole with the \A delimiter and
		// parsed as the app does. Only v0.mp4 is created below, so the second row, v1.mp4, has no
		// file.
		for (int i = 0; i < 2; i++) {
			books.get(i).setFileName("v" + i + ".mp4");
			DatabaseUtility.insertVideoDownload(app, books.get(i));
		}
		File kept = new File(GlobalValue.VIDEO_FOLDER, "v0.mp4");
		kept.createNewFile();
		// Pausing and resuming makes the fragment read the database again; both rows show, even
		// the one whose file is missing.
		controller.pause().resume();
		GridView grid = (GridView) activity.findViewById(R.id.grvVideoDownload);
		assertEquals(View.GONE, activity.findViewById(R.id.lblNoData).getVisibility());
		assertEquals(2, grid.getCount());

		// Row 1 holds the first inserted book, so the grid lists the later insert first.
		grid.performItemClick(null, 1, 1);
		Intent intent = nextStarted(activity);
		assertEquals(DetailVideoDownloadActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(books.get(0).getTitle(), ((Book) intent.getSerializableExtra("video")).getTitle());

		// Row 0 is v1.mp4, whose file is gone: a tap removes it from grid and database with a
		// toast instead of opening it.
		grid.performItemClick(null, 0, 0);
		waitForToast(app.getString(R.string.video_been_delete));
		assertEquals(1, grid.getCount());
		assertEquals(1, DatabaseUtility.getListVideoDownload(app).size());

		// A long press on the remaining row, then the positive button, delete both its row and
		// v0.mp4.
		grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, grid.getCount());
		assertEquals(0, DatabaseUtility.getListVideoDownload(app).size());
		assertFalse(kept.exists());

		// rows removed elsewhere leave the grid on return
		DatabaseUtility.insertVideoDownload(app, books.get(1));
		// A row added behind the fragment's back appears on resume. Once it is removed by book id
		// and chapter id, it vanishes on the next resume and the no-data label returns.
		controller.pause().resume();
		assertEquals(1, grid.getCount());
		DatabaseUtility.removeVideoDownload(app, books.get(1).getId(), books.get(1).getChapterId() + "");
		controller.pause().resume();
		assertEquals(0, grid.getCount());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.lblNoData).getVisibility());
	}
}
