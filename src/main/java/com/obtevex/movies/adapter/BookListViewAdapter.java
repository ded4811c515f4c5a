/*
 * Adapter for ListView or GridView over a shared list of Book objects. getView inflates the layout
 * given at construction only when no recycled view is passed, then fills the view through the
 * static bindBook. BookListAndAdmobViewAdapter also uses bindBook, so both adapters draw a book
 * the same way. The protected constructor lets BookGridviewAdapter reuse this class with the grid
 * cell layout.
 */
package com.obtevex.movies.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.obtevex.movies.R;
import com.obtevex.movies.object.Book;
import com.obtevex.movies.volleynetwork.ControllerRequest;

import java.util.ArrayList;

/**
 * Books as list rows: picture, title, author and chapter title.
 */
public class BookListViewAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<Book> arrBooks;
	/**
	 * Layout resource inflated for each item; row_book_list unless a subclass passes another.
	 */
	private int layout;

	public BookListViewAdapter(Context context, ArrayList<Book> arrBooks) {
		this(context, arrBooks, R.layout.row_book_list);
	}

	protected BookListViewAdapter(Context context, ArrayList<Book> arrBooks, int layout) {
		this.context = context;
		this.arrBooks = arrBooks;
		this.layout = layout;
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
		// The position doubles as the id, so an id follows the slot, not the book, when the list
		// changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled views are reused as they are, which works because bindBook overwrites every
		// field it shows.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(layout, parent, false);
		}
		bindBook(convertView, arrBooks.get(position));
		return convertView;
	}

	/**
	 * Fills a book row or cell; a row without an author view shows no author.
	 */
	static void bindBook(View row, Book book) {
		((NetworkImageView) row.findViewById(R.id.imgBook)).setImageUrl(book.getImage(),
				ControllerRequest.getInstance().getImageLoader());
		((TextView) row.findViewById(R.id.lblTitle)).setText(book.getTitle());
		((TextView) row.findViewById(R.id.lblChapter)).setText(book.getTitleChapter());
		// Layouts without an lblAuthor view, such as the grid cell, get null here, and the author
		// is skipped.
		TextView lblAuthor = (TextView) row.findViewById(R.id.lblAuthor);
		if (lblAuthor != null) {
			lblAuthor.setText(book.getAuthor());
		}
	}
}
