/*
 * Builds each endpoint address from R.string.server_url plus /api/<name> and any query parameters,
 * then sends it along one path: each public method calls get or post, and both call send. send may
 * open a progress dialog, then queues a Volley StringRequest on the application's shared queue and
 * returns at once. On a response or an error it first dismisses that dialog and then calls the
 * listener, so the listener never runs with the dialog still open. A POST's form fields come from
 * the map that send's getParams override returns.
 */
package com.obtevex.movies.modelmanager;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obtevex.movies.R;
import com.obtevex.movies.object.CommentObj;
import com.obtevex.movies.object.Report;
import com.obtevex.movies.volleynetwork.ControllerRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * The calls to the server (its address is R.string.server_url). Each hands the response text to
 * the listener; isProgress shows a progress dialog while the call runs.
 */
public class ModelManager {

	public static void getLastChaptersBook(Context ctx, boolean isProgress, ModelManagerListener listener) {
		get(ctx, url(ctx, "latest"), isProgress, listener);
	}

	public static void getTopViewed(Context ctx, boolean isProgress, ModelManagerListener listener) {
		get(ctx, url(ctx, "top_viewed"), isProgress, listener);
	}

	/**
	 * The page number is appended as text, so page 2 gives .../api/new_books?page=2.
	 */
	public static void getNewBooks(Context ctx, int page, boolean isProgress, ModelManagerListener listener) {
		get(ctx, url(ctx, "new_books").appendQueryParameter("page", page + ""), isProgress, listener);
	}

	public static void getBookByCategory(Context ctx, String categoryId, boolean isProgress,
			ModelManagerListener listener) {
		get(ctx, url(ctx, "books_by_category").appendQueryParameter("categoryId", categoryId), isProgress, listener);
	}

	public static void getCategories(Context ctx, boolean isProgress, ModelManagerListener listener) {
		get(ctx, url(ctx, "categories"), isProgress, listener);
	}

	/**
	 * appendQueryParameter encodes the keyword, so a blank inside it is sent as %20 and not as a
	 * raw space.
	 */
	public static void searchBooks(Context ctx, String keyword, boolean isProgress, ModelManagerListener listener) {
		get(ctx, url(ctx, "search").appendQueryParameter("keyword", keyword), isProgress, listener);
	}

	/**
	 * Parameters follow the order in which they are appended: bookId 3, page 1 gives
	 * .../api/chapters?bookId=3&page=1.
	 */
	public static void getListChapterByBookId(Context ctx, String bookId, int page, boolean isProgress,
			ModelManagerListener listener) {
		get(ctx, url(ctx, "chapters").appendQueryParameter("bookId", bookId).appendQueryParameter("page", page + ""),
				isProgress, listener);
	}

	public static void getCommentByChapter(Context ctx, String chapterId, int page, boolean isProgress,
			ModelManagerListener listener) {
		get(ctx, url(ctx, "comments").appendQueryParameter("chapterId", chapterId)
				.appendQueryParameter("page", page + ""), isProgress, listener);
	}

	public static void getListQuotesByChapterId(Context ctx, String chapterId, int page, boolean isProgress,
			ModelManagerListener listener) {
		get(ctx, url(ctx, "quotes").appendQueryParameter("chapterId", chapterId)
				.appendQueryParameter("page", page + ""), isProgress, listener);
	}

	public static void getCountViewBook(Context ctx, String id, boolean isProgress, ModelManagerListener listener) {
		get(ctx, url(ctx, "count_view").appendQueryParameter("id", id), isProgress, listener);
	}

	public static void addComment(Context ctx, CommentObj comment, boolean isProgress, ModelManagerListener listener) {
		// The form fields are whatever ParameterFactory.addCommentParams returns for this comment.
		// They go in the POST body through getParams in send.
		post(ctx, url(ctx, "add_comment"), ParameterFactory.addCommentParams(comment), isProgress, listener);
	}

	public static void addReport(Context ctx, Report report, boolean isProgress, ModelManagerListener listener) {
		// Same POST path as addComment, with fields from ParameterFactory.addReportParams.
		post(ctx, url(ctx, "add_report"), ParameterFactory.addReportParams(report), isProgress, listener);
	}

	public static void sendFeedback(Context ctx, String name, String email, String subject, String content,
			boolean isProgress, ModelManagerListener listener) {
		// The four arguments become the form fields name, email, subject and content, each sent
		// under exactly that key.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("name", name);
		params.put("email", email);
		params.put("subject", subject);
		params.put("content", content);
		post(ctx, url(ctx, "feedback"), params, isProgress, listener);
	}

	private static Uri.Builder url(Context ctx, String api) {
		// Each call parses the configured address again and returns a fresh builder, so one
		// caller's query parameters never reach another request. appendPath adds segments after
		// any path already in server_url: a server_url ending in /app gives .../app/api/latest.
		return Uri.parse(ctx.getString(R.string.server_url)).buildUpon().appendPath("api").appendPath(api);
	}

	private static void get(Context ctx, Uri.Builder url, boolean isProgress, ModelManagerListener listener) {
		// A null parameter map means getParams returns null, and Volley then sends no body.
		send(ctx, Request.Method.GET, url, null, isProgress, listener);
	}

	private static void post(Context ctx, Uri.Builder url, Map<String, String> params, boolean isProgress,
			ModelManagerListener listener) {
		send(ctx, Request.Method.POST, url, params, isProgress, listener);
	}

	private static void send(Context ctx, int method, Uri.Builder url, final Map<String, String> params,
			boolean isProgress, final ModelManagerListener listener) {
		// A dialog needs an activity window, so one is shown only when isProgress is set and ctx
		// is an Activity. Otherwise dialog stays null and dismiss skips it.
		final ProgressDialog dialog = isProgress && ctx instanceof Activity
				? ProgressDialog.show(ctx, null, ctx.getString(R.string.loading), true) : null;
		StringRequest request = new StringRequest(method, url.build().toString(), new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				dismiss(dialog);
				listener.onSuccess(response);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				dismiss(dialog);
				listener.onError(error);
			}
		}) {
			// Volley asks getParams for the form fields it encodes into a POST body. For GET this
			// returns null.
			@Override
			protected Map<String, String> getParams() {
				return params;
			}
		};
		// ControllerRequest.getInstance is only set in the application's onCreate, so this line
		// relies on that having run.
		ControllerRequest.getInstance().getRequestQueue().add(request);
	}

	private static void dismiss(ProgressDialog dialog) {
		// The isShowing check means a dialog that is already closed is not dismissed a second
		// time.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
