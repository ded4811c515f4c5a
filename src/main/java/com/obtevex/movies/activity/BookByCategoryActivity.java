/*
 * Shows the books of one category in a grid and opens a chosen book at its saved bookmark.
 * onCreate reads the category from the intent, builds the grid and list, and then setData requests
 * the category's books and appends them to the adapter's list. Tapping a book records it in local
 * history if it is not already stored, stores the book in GlobalValue, fetches its chapters and,
 * when the bookmark falls inside the chapter list, opens DetailBookActivity. GlobalValue.book,
 * imagebook, arrChapter and currentChapter carry this state to the next screen.
 */
package com.obtevex.movies.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;
import com.obtevex.movies.BaseActivity;
import com.obtevex.movies.R;
import com.obtevex.movies.adapter.BookGridviewAdapter;
import com.obtevex.movies.config.GlobalValue;
import com.obtevex.movies.database.DatabaseUtility;
import com.obtevex.movies.modelmanager.ErrorNetworkHandler;
import com.obtevex.movies.modelmanager.ModelManager;
import com.obtevex.movies.modelmanager.ModelManagerListener;
import com.obtevex.movies.modelmanager.ParserUtility;
import com.obtevex.movies.object.Book;
import com.obtevex.movies.object.Chapter;
import com.obtevex.movies.widget.NoScrollGridView;

import java.util.ArrayList;

public class BookByCategoryActivity extends BaseActivity implements
		View.OnClickListener {

	ProgressDialog pDialog;
	private Activity self;
	private TextView lblTitle;
	private ImageView btnTopMenu;
	private ArrayList<Book> arrBooks;
	private NoScrollGridView grvBook;
	private BookGridviewAdapter grv_adapter;
	private String categoryId;
	private String cateTitle = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_book_by_category);
		self = this;
		Bundle b = getIntent().getExtras();
		// The launching intent must carry both extras: categoryId goes unchanged into the book
		// request, and cateTitle becomes the header text in initUI.
		categoryId=b.getString("categoryId");
		cateTitle=b.getString("cateTitle");

		// initUI must run first because setGridView attaches the adapter to grvBook. arrBooks is
		// created only inside initControl, so the clear and setData must come after it.
		initUI();
		initControl();
		arrBooks.clear();
		setData();

		showNativedAdmob();
	}

	private void initUI() {
		lblTitle = (TextView) findViewById(R.id.lblTopTitle);
		btnTopMenu = (ImageView) findViewById(R.id.btnTopLeft);
		lblTitle.setText(cateTitle);

		grvBook = (NoScrollGridView) findViewById(R.id.grvBook);
	}

	private void initControl() {
		btnTopMenu.setOnClickListener(this);

		setGridView();
	}

	private void setGridView() {
		arrBooks = new ArrayList<Book>();
		grv_adapter = new BookGridviewAdapter(self, arrBooks);
		grvBook.setAdapter(grv_adapter);
		grvBook.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									final int position, long id) {
				// The history row is inserted only when no row with this getId() exists, so
				// tapping the same book again adds no duplicate. The chapter request below uses
				// getBookId() instead.
				if (DatabaseUtility.checkExistsBook(self, arrBooks.get(position).getId())) {
					Log.e("", "DATA data da co du lieu");
				} else {
					DatabaseUtility.insertHistory(self, arrBooks.get(position));
				}
				// These are set before the chapter request so that the detail screen finds the
				// tapped book even though navigation happens later, in the callback.
				GlobalValue.book=arrBooks.get(position);
				GlobalValue.imagebook=arrBooks.get(position).getImage();
				// Chapters are requested starting from page 0, with the numeric book id passed as
				// a string.
				ModelManager.getListChapterByBookId(self,
						Integer.toString(arrBooks.get(position).getBookId()),0, true, new ModelManagerListener() {

							@Override
							public void onSuccess(Object object) {
								String json = (String) object;
								ArrayList<Chapter> arr = ParserUtility.parseListChapters(json);
									// Too few chapters to reach the bookmark show the no_video
									// message and do not navigate.
									if (arr.size() > arrBooks.get(position).getBookMark()) {
										// arrChapter is cleared and refilled in place, not
										// replaced, so any holder of that same list sees the new
										// chapters.
										GlobalValue.arrChapter.clear();
										GlobalValue.arrChapter.addAll(arr);
										// The bookmark is a zero-based index. For example,
										// bookmark 2 with 5 chapters opens the third chapter, and
										// the size check above keeps the index in range.
										GlobalValue.currentChapter= GlobalValue.arrChapter.get(arrBooks.get(position).getBookMark());
										Bundle b=new Bundle();
										b.putString("bookTitle",arrBooks.get(position).getTitle());
										b.putString("pageIndex",arrBooks.get(position).getBookMark()+"");
										// the player counts the view of the book named here
										b.putString("bookId", arrBooks.get(position).getId());
										startActivity(DetailBookActivity.class,b);
									} else {
										Toast.makeText(self,getString(R.string.no_video), Toast.LENGTH_SHORT).show();
									}
							}

							@Override
							public void onError(VolleyError error) {
								ErrorNetworkHandler.processError(self, error);
							}
						});

			}
		});
	}

	/**
	 * Books are appended without clearing, so a caller that wants a fresh list must clear arrBooks
	 * first, as onCreate does. The adapter holds this same list, so notifyDataSetChanged is enough
	 * to redraw the grid.
	 */
	private void setData() {
		ModelManager.getBookByCategory(self, categoryId, true, new ModelManagerListener() {

	         @Override
	         public void onSuccess(Object object) {
	         	String json = (String) object;
	        	 ArrayList<Book> arr = ParserUtility.parseListBooks(json);
	         	arrBooks.addAll(arr);
	         	grv_adapter.notifyDataSetChanged();
	         }

	         @Override
	         public void onError(VolleyError error) {
	        	 ErrorNetworkHandler.processError(self, error);
	         }
	     });
		
	}

	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (pDialog != null) {
			pDialog.dismiss();
			pDialog = null;
		}

	}

	@Override
	public void onClick(View v) {
		// Only the top-left button is handled; any other view passed in is ignored.
		if (v == btnTopMenu) {
			onBackPressed();
		}
	}
	private void showNativedAdmob(){
		// The layout must contain a view with id adView, and a default request with no targeting
		// is loaded into it.
		NativeExpressAdView adView = (NativeExpressAdView) findViewById(R.id.adView);
		// Initiate a generic request to load it with an ad
		AdRequest request = new AdRequest.Builder().build();
		adView.loadAd(request);
	}
}
