package com.obtevex.movies.adapter;

import android.content.Context;

import com.obtevex.movies.R;
import com.obtevex.movies.object.Book;

import java.util.ArrayList;

/**
 * Books as grid cells: picture, title and chapter title.
 */
public class BookGridviewAdapter extends BookListViewAdapter {
	public BookGridviewAdapter(Context context, ArrayList<Book> arrBooks) {
		super(context, arrBooks, R.layout.row_book_grid);
	}
}
