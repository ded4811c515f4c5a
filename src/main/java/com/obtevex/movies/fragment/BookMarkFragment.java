package com.obtevex.movies.fragment;

import com.obtevex.movies.R;
import com.obtevex.movies.database.DatabaseUtility;
import com.obtevex.movies.object.Book;

import java.util.ArrayList;

/**
 * The bookmarked chapters; a tap opens the player at the bookmarked page.
 */
public class BookMarkFragment extends HistoryFragment {
	@Override
	protected int getTitle() {
		return R.string.menuBookMark;
	}

	@Override
	protected ArrayList<Book> getBooks() {
		return DatabaseUtility.getListBookMark(getActivity());
	}
}
