/*
 * Search screen. The search button sends the trimmed text of the field to
 * ModelManager.searchBooks, and the reply is parsed into the list behind the grid adapter. The
 * grid and the no-data label are refreshed after each reply. Tapping a cell calls
 * BaseActivity.openBook, using the book's bookmark as the chapter index. The top back button and
 * the system back both close the screen with the right-slide animation.
 */
package com.obtevex.movies.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.obtevex.movies.BaseActivity;
import com.obtevex.movies.R;
import com.obtevex.movies.adapter.BookGridviewAdapter;
import com.obtevex.movies.modelmanager.ErrorNetworkHandler;
import com.obtevex.movies.modelmanager.ModelManager;
import com.obtevex.movies.modelmanager.ModelManagerListener;
import com.obtevex.movies.modelmanager.ParserUtility;
import com.obtevex.movies.object.Book;

import java.util.ArrayList;

/**
 * Finds the server's books by a typed word (title or author); a tap opens the book like the other
 * lists.
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener {
	private EditText txtSearch;
	private View btnSearch, btnTopBack;
	private TextView lblNoData;
	/**
	 * Shared with the adapter and filled in place, so the adapter always sees the same list
	 * object.
	 */
	private ArrayList<Book> arrBooks = new ArrayList<Book>();
	private BookGridviewAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		txtSearch = (EditText) findViewById(R.id.txtSearch);
		btnSearch = findViewById(R.id.btnSearch);
		btnTopBack = findViewById(R.id.btnTopBack);
		lblNoData = (TextView) findViewById(R.id.lblNoData);
		btnSearch.setOnClickListener(this);
		btnTopBack.setOnClickListener(this);

		GridView grvBook = (GridView) findViewById(R.id.grvBook);
		adapter = new BookGridviewAdapter(this, arrBooks);
		grvBook.setAdapter(adapter);
		grvBook.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// getBookMark is used as the chapter index; openBook shows a toast if it is past
				// the last chapter.
				openBook(arrBooks.get(position), arrBooks.get(position).getBookMark());
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v == btnSearch) {
			// Trimmed, so "  cat " searches "cat"; an empty field still sends a request with an
			// empty keyword.
			search(txtSearch.getText().toString().trim());
		} else if (v == btnTopBack) {
			onBackPressed();
		}
	}

	private void search(String keyword) {
		ModelManager.searchBooks(this, keyword, true, new ModelManagerListener() {
			@Override
			public void onSuccess(Object object) {
				// Each reply replaces the previous results rather than appending to them.
				arrBooks.clear();
				arrBooks.addAll(ParserUtility.parseListBooks((String) object));
				adapter.notifyDataSetChanged();
				// The label shows only when the reply parses to no books.
				lblNoData.setVisibility(arrBooks.isEmpty() ? View.VISIBLE : View.GONE);
			}

			@Override
			public void onError(VolleyError error) {
				ErrorNetworkHandler.processError(SearchActivity.this, error);
			}
		});
	}

	@Override
	public void onBackPressed() {
		finish();
		// Called after finish to slide this screen out to the right, the reverse of the transition
		// BaseActivity uses to open screens.
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
	}
}
