/*
 * Robolectric tests that drive CommentActivity against the test server set up by AppTest. seed
 * posts comments over HTTP, and open builds the activity with the extras it reads. names turns the
 * list back into a space-separated string of commenter names. Paging is driven by calling the
 * list's pull-to-refresh listener directly. Adding goes through the dialog's fields and button,
 * and server.comments() shows what was posted.
 */
package com.obtevex.movies.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obtevex.movies.AppTest;
import com.obtevex.movies.R;
import com.obtevex.movies.object.CommentObj;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class CommentActivityTest extends AppTest {

	@Test
	public void pagesThroughTheCommentsAndRestartsOnPullDown() throws Exception {
		// Six comments c1..c6 come back newest first: the first load shows five, and one pull-up
		// adds the sixth, c1.
		seed(6);
		CommentActivity a = open("101");
		waitFor(() -> names(a).equals("c6 c5 c4 c3 c2 "));
		pull(a).onPullUpToRefresh(null);
		waitFor(() -> names(a).equals("c6 c5 c4 c3 c2 c1 "));
		pull(a).onPullUpToRefresh(null);
		// A pull-up past the end only raises a toast, and the assert after it confirms the list is
		// unchanged.
		waitForToast("No more data to show.");
		assertEquals("c6 c5 c4 c3 c2 c1 ", names(a));
		// Pull-down reloads from the first page, so c1 drops off and the list is back to five
		// names.
		pull(a).onPullDownToRefresh(null);
		waitFor(() -> names(a).equals("c6 c5 c4 c3 c2 "));
	}

	@Test
	public void addsACommentToAnEmptyChapterOnlyWithNameAndContent() throws Exception {
		CommentActivity a = open("102");
		// Chapter 102 has no seeded comments, so the first-comment label shows and the list
		// container stays gone.
		waitFor(() -> a.findViewById(R.id.lblCommentFirst).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, a.findViewById(R.id.llListComment).getVisibility());
		a.findViewById(R.id.btnAddComment).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		// An empty name is rejected before the comment is checked, and the dialog stays open until
		// both fields are filled.
		send(d, "", "Nice");
		assertEquals("Please input name", ShadowToast.getTextOfLatestToast());
		send(d, "Ann", "");
		assertEquals("Please input comment", ShadowToast.getTextOfLatestToast());
		assertTrue(d.isShowing());
		send(d, "Ann", "Nice");
		waitFor(() -> names(a).equals("Ann "));
		assertTrue(!d.isShowing());
		assertEquals(View.GONE, a.findViewById(R.id.lblCommentFirst).getVisibility());
		// bookId is "1" because open always sends that extra, whatever the chapter.
		Map<String, String> c = server.comments().get(0);
		assertEquals("102 1 Ann Nice", c.get("chapterId") + " " + c.get("bookId") + " " + c.get("name") + " "
				+ c.get("content"));
	}

	@Test
	public void aCommentAddedAfterPagingShowsAtTheTopOfTheFirstPage() throws Exception {
		seed(6);
		CommentActivity a = open("101");
		waitFor(() -> names(a).length() > 0);
		pull(a).onPullUpToRefresh(null);
		waitFor(() -> names(a).endsWith("c1 "));
		a.findViewById(R.id.btnAddComment).performClick();
		send(ShadowDialog.getLatestDialog(), "Ann", "Nice");
		// Adding after paging reloads page one with five names: the new comment on top, then
		// c6..c3, so c2 and c1 are no longer shown.
		waitFor(() -> names(a).equals("Ann c6 c5 c4 c3 "));
	}

	private CommentActivity open(String chapterId) {
		// as DetailBookActivity's comment button builds it
		Intent i = new Intent(app, CommentActivity.class).putExtra("bookId", "1").putExtra("chapterId", chapterId)
				.putExtra("bookTitle", "The Quiet Harbour");
		return Robolectric.buildActivity(CommentActivity.class, i).setup().get();
	}

	/**
	 * Posts n form-encoded comments named c1..cn to chapter 101 of book 1, failing on any response
	 * other than 200.
	 */
	private void seed(int n) throws Exception {
		for (int i = 1; i <= n; i++) {
			HttpURLConnection c = (HttpURLConnection) new URL(app.getString(R.string.server_url) + "api/add_comment")
					.openConnection();
			c.setDoOutput(true);
			c.getOutputStream().write(("chapterId=101&bookId=1&content=x&name=c" + i).getBytes());
			assertEquals(200, c.getResponseCode());
		}
	}

	static void send(Dialog d, String name, String content) {
		((EditText) d.findViewById(R.id.txtName)).setText(name);
		((EditText) d.findViewById(R.id.txtContent)).setText(content);
		// Clicks btnAdd when the dialog has one, otherwise btnSend, so the report dialog in
		// DetailBookActivityReportTest can use this helper too.
		d.findViewById(d.findViewById(R.id.btnAdd) != null ? R.id.btnAdd : R.id.btnSend).performClick();
	}

	/**
	 * Returns names with a trailing space, e.g. "c6 c5 c4 c3 c2 ", and skips adapter items that
	 * are not CommentObj.
	 */
	private static String names(CommentActivity a) {
		ListAdapter ad = ((ListView) a.findViewById(android.R.id.list)).getAdapter();
		String s = "";
		for (int i = 0; i < ad.getCount(); i++) {
			if (ad.getItem(i) instanceof CommentObj) {
				s += ((CommentObj) ad.getItem(i)).getName() + " ";
			}
		}
		return s;
	}

	@SuppressWarnings("unchecked")
	private static PullToRefreshBase.OnRefreshListener2<ListView> pull(CommentActivity a) throws Exception {
		// the listener a user's pull ends in
		Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
		// The listener field is private to the library's PullToRefreshBase, so reflection reads it
		// off the lsvComment view.
		f.setAccessible(true);
		return (PullToRefreshBase.OnRefreshListener2<ListView>) f.get(a.findViewById(R.id.lsvComment));
	}
}
