package com.obtevex.movies.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.obtevex.movies.R;
import com.obtevex.movies.object.Book;

import java.util.ArrayList;

/**
 * Books as grid cells: picture, title and chapter title.
 */
public class BookGridviewAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<Book> arrBooks;

	public BookGridviewAdapter(Context context, ArrayList<Book> arrBooks) {
		this.context = context;
		this.arrBooks = arrBooks;
	}

	@Override
	public int getCount() {
		return arrBooks.size();
	}

	@Override
	public Object getItem(int position) {
		return arrBooks.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.row_book_grid, parent, false);
		}
		BookListViewAdapter.bindBook(convertView, arrBooks.get(position));
		return convertView;
	}
}
