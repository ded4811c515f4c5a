/*
 * Grid of books read from the database. updateContent refills the list from getBooks, refreshes
 * the adapter, and shows the no-data label when the list is empty. It runs when the view is
 * created and again each time the fragment is shown. A tap calls BaseActivity.openBook with the
 * book's bookmark as the chapter index. BookMarkFragment overrides getTitle and getBooks to show
 * bookmarks in the same grid.
 */
package com.obtevex.movies.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.obtevex.movies.BaseActivity;
import com.obtevex.movies.R;
import com.obtevex.movies.adapter.BookGridviewAdapter;
import com.obtevex.movies.database.DatabaseUtility;
import com.obtevex.movies.object.Book;

import java.util.ArrayList;

/**
 * The books opened before, from the history table; a tap opens the book again.
 */
public class HistoryFragment extends Fragment {
	/**
	 * Shared with the adapter and refilled in place.
	 */
	private ArrayList<Book> arrBooks = new ArrayList<Book>();
	private BookGridviewAdapter adapter;
	private TextView lblNoData;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_history, container, false);
		((TextView) view.findViewById(R.id.lblTopTitle)).setText(getTitle());
		lblNoData = (TextView) view.findViewById(R.id.lblNoData);
		GridView grvBook = (GridView) view.findViewById(R.id.grvBook);
		adapter = new BookGridviewAdapter(getActivity(), arrBooks);
		grvBook.setAdapter(adapter);
		grvBook.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// For bookmark rows, getBookMark holds the saved page index set by
				// DatabaseUtility.getListBookMark.
				Book book = arrBooks.get(position);
				((BaseActivity) getActivity()).openBook(book, book.getBookMark());
			}
		});
		updateContent();
		return view;
	}

	/**
	 * Reloads the list each time the tab is shown.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Reloads only on show, not on hide, so books added elsewhere appear when the tab returns.
		if (!hidden) {
			updateContent();
		}
	}

	/**
	 * Needs onCreateView to have run first, since it uses adapter and lblNoData.
	 */
	public void updateContent() {
		arrBooks.clear();
		arrBooks.addAll(getBooks());
		adapter.notifyDataSetChanged();
		lblNoData.setVisibility(arrBooks.isEmpty() ? View.VISIBLE : View.GONE);
	}

	protected int getTitle() {
		return R.string.menuHistory;
	}

	protected ArrayList<Book> getBooks() {
		return DatabaseUtility.getListHistory(getActivity());
	}
}
