/*
 * Lists the comments of one chapter page by page with pull-to-refresh and lets the user post a new
 * one. Pulling down resets to page 1 and reloads, while pulling up advances currentPage and
 * appends the next page. setData and the refresh listener share currentPage, totalPage,
 * hasMoreData and arrComment, and totalPage is re-read from every successful response. A comment
 * that the server reports as successful triggers the same reset-and-reload as a pull-down, so the
 * new comment appears in the list.
 */
package com.obtevex.movies.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.obtevex.movies.BaseActivity;
import com.obtevex.movies.R;
import com.obtevex.movies.adapter.CommentAdapter;
import com.obtevex.movies.config.GlobalValue;
import com.obtevex.movies.modelmanager.ErrorNetworkHandler;
import com.obtevex.movies.modelmanager.ModelManager;
import com.obtevex.movies.modelmanager.ModelManagerListener;
import com.obtevex.movies.modelmanager.ParserUtility;
import com.obtevex.movies.object.CommentObj;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONObject;

public class CommentActivity extends BaseActivity implements View.OnClickListener {
	private PullToRefreshListView mListView;
	private ListView lsvComment;
	private String TAG = "CommentActivity";
	private ArrayList<CommentObj> arrComment;
	private CommentAdapter adapter;
	private Button btnAddComment;
	private LinearLayout llListComment;
	private Activity self;
	private TextView lblCommentFirst;
	private TextView lblHeaderTitle;
	private ImageView btnTopBack;
	private String chapterId, bookId;
	private boolean hasMoreData;
	/**
	 * Pages are 1-based. totalPage stays 0 until the first response, so a pull-up before then
	 * makes currentPage 2, which exceeds 0 and shows the end message.
	 */
	private int currentPage = 1;
	private int totalPage;
	/**
	 * Set once here and overwritten with a new timestamp just before each comment is sent.
	 */
	private String strDate;
	private String bookTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment);
		self = this;
		// The timestamp is formatted as year-month-day hour:minute:second, and again for each comment
		// added from this screen.
		Calendar c = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		strDate = sdf.format(c.getTime());
		Intent i = getIntent();
		// bookId and chapterId must be numeric strings, because the add dialog passes them to
		// Integer.parseInt, which throws on anything else.
		bookId = i.getStringExtra("bookId");
		chapterId = i.getStringExtra("chapterId");
		bookTitle = i.getStringExtra("bookTitle");
		// initUI must come first because it sets lsvComment, which setView needs. arrComment is
		// created in setView, so it can only be cleared after initControl.
		initUI();
		initControl();
		hasMoreData = true;
		currentPage = 1;
		arrComment.clear();
		setData(true);
	}

	private void initUI() {
		llListComment = (LinearLayout) findViewById(R.id.llListComment);
		lblCommentFirst = (TextView) findViewById(R.id.lblCommentFirst);
		lblHeaderTitle = (TextView) findViewById(R.id.lblHeaderTitle);
		lblHeaderTitle.setSelected(true);
		// The custom font is applied only once preferences have been loaded; otherwise the default
		// typeface stays.
		if (GlobalValue.preferences != null)
			GlobalValue.setTypeFont(lblHeaderTitle);
		lblHeaderTitle.setText(bookTitle);
		btnAddComment = (Button) findViewById(R.id.btnAddComment);
		btnTopBack = (ImageView) findViewById(R.id.btnBack);
		mListView = (PullToRefreshListView) findViewById(R.id.lsvComment);
		lsvComment = mListView.getRefreshableView();
		// Set a listener to be invoked when the list should be refreshed.
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// A pull-down discards every loaded page and starts again at page 1. isRefresh
				// true means a failure will not touch the page counter.
				hasMoreData = true;
				currentPage = 1;
				arrComment.clear();
				setData(true);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

				// The page advances before the check. Once it passes totalPage, hasMoreData
				// becomes false, so setData makes no request and only shows the end message.
				currentPage++;
				// Example: with totalPage 3 and currentPage 3, a pull-up makes the page 4. Since 4
				// > 3, no request is sent and the end message shows after a one-second delay.
				Log.e(TAG, "page: " + currentPage + "====== total: " + totalPage);
				// Past the last page, stop loading more data
				if (currentPage > totalPage) {
					Log.e(TAG, "Nam 1");
					hasMoreData = false;
					setData(false);
				} else {
					Log.e(TAG, "Nam 2");
					hasMoreData = true;
					setData(false);
				}
			}
		});
	}

	private void initControl() {
		btnAddComment.setOnClickListener(this);
		btnTopBack.setOnClickListener(this);
		setView();
	}

	private void setView() {
		// The adapter keeps this exact list, so elsewhere the list is cleared and filled in place
		// rather than reassigned.
		arrComment = new ArrayList<CommentObj>();
		adapter = new CommentAdapter(self, arrComment);
		lsvComment.setAdapter(adapter);
		lsvComment.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

			}
		});
	}

	@Override
	public void onClick(View v) {
		// Two separate checks are used, but a click matches at most one button.
		if (v == btnAddComment) {
			dialogComment();
		}
		if (v == btnTopBack) {
			finish();
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
		}
	}

	/**
	 * Uses the same exit animation as the top back button, so both ways out look alike.
	 */
	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
	}

	private void dialogComment() {
		final Dialog dialog = new Dialog(self);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_comment);
		final EditText txtName = (EditText) dialog.findViewById(R.id.txtName);
		final EditText txtContent = (EditText) dialog.findViewById(R.id.txtContent);
		Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
		Button btnAdd = (Button) dialog.findViewById(R.id.btnAdd);
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		btnAdd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String name = txtName.getText().toString();
				String content = txtContent.getText().toString();
				// The name is checked before the content, so at most one prompt shows per tap and
				// nothing is sent until both fields are filled.
				if (name.isEmpty()) {
					Toast.makeText(self, "Please input name", Toast.LENGTH_SHORT).show();
				} else {
					if (content.isEmpty()) {
						Toast.makeText(self, "Please input comment", Toast.LENGTH_SHORT).show();
					} else {
						CommentObj comment = new CommentObj();
						comment.setChapterId(Integer.parseInt(chapterId));
						comment.setBookId(Integer.parseInt(bookId));
						comment.setName(name);
						comment.setContent(content);
						// The timestamp is taken when Add is pressed, not when the screen opened.
						strDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance().getTime());
						comment.setDatetime(strDate);
						comment.setStatus(1);

						if (comment != null) {
							ModelManager.addComment(self, comment, true, new ModelManagerListener() {

								@Override
								public void onSuccess(Object object) {
									String strJson = (String) object;
									try {
										JSONObject jobjectRoot = new JSONObject(strJson);
										String status = jobjectRoot.getString("status");
										// Only the exact status "success" reloads from page 1 and
										// closes the dialog. Any other status closes the dialog
										// with a failure message. If the JSON cannot be parsed,
										// the stack trace is printed and the dialog stays open.
										if (status.equals("success")) {
											hasMoreData = true;
											currentPage = 1;
											arrComment.clear();
											setData(true);
											dialog.dismiss();
											Toast.makeText(self, "Successfully", Toast.LENGTH_SHORT).show();

										} else {
											dialog.dismiss();
											Toast.makeText(self, "Fail.!", Toast.LENGTH_SHORT).show();
										}

									} catch (Exception e) {
										e.printStackTrace();
									}
								}

								@Override
								public void onError(VolleyError error) {
									ErrorNetworkHandler.processError(self, error);
								}
							});
						} else {
							Log.e(TAG, "Comment Null");
						}
					}
				}
			}
		});
		dialog.show();
	}

	/**
	 * isRefresh is forwarded to the request. On failure it also decides whether currentPage is
	 * rolled back: pull-ups roll it back, refreshes do not.
	 */
	private void setData(final boolean isRefresh) {
		if (hasMoreData) {
			Log.e(TAG, "Nam 3");
			ModelManager.getCommentByChapter(self, chapterId, currentPage, isRefresh, new ModelManagerListener() {

				@Override
				public void onSuccess(Object object) {
					String json = (String) object;
					ArrayList<CommentObj> arr = ParserUtility.parseListComment(json);
					// totalPage follows the latest response, so the pull-up limit tracks the
					// server's current page count.
					totalPage = ParserUtility.getTotalBookPage(json);
					arrComment.addAll(arr);
					// An empty result shows the first-comment prompt in place of the list. Both
					// branches end the refresh spinner, so the pull gesture never stays stuck.
					if (arrComment.size() > 0) {
						lblCommentFirst.setVisibility(View.GONE);
						llListComment.setVisibility(View.VISIBLE);
						adapter.notifyDataSetChanged();
						mListView.onRefreshComplete();
					} else {
						lblCommentFirst.setVisibility(View.VISIBLE);
						llListComment.setVisibility(View.GONE);
						mListView.onRefreshComplete();
					}

				}

				@Override
				public void onError(VolleyError error) {
					// a failed page is asked for again by the next pull-up
					if (!isRefresh) {
						currentPage--;
					}
					mListView.onRefreshComplete();
					ErrorNetworkHandler.processError(self, error);
				}
			});
		} else {
			// The Handler is created on the UI thread, so the delayed spinner stop and the toast
			// also run there, one second later.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					mListView.onRefreshComplete();
					Toast.makeText(self, "No more data to show.", Toast.LENGTH_SHORT).show();
				}
			}, 1000);
		}
	}
}
