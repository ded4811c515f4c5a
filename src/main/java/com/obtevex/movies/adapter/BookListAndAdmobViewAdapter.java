/*
 * RecyclerView adapter over a list of Book items, where each item's getType picks its row. Type 2
 * inflates row_admob and loads a native express ad into it. Any other type inflates row_book_list
 * and is filled by BookListViewAdapter.bindBook. Taps on book rows reach the Listener with the
 * row's current adapter position.
 */
package com.obtevex.movies.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;
import com.obtevex.movies.R;
import com.obtevex.movies.object.Book;

import java.util.ArrayList;

/**
 * Books (type 1) as list rows, with a native ad in the place of each type 2 item.
 */
public class BookListAndAdmobViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	/**
	 * Any other value of Book.getType is drawn as a book row.
	 */
	private static final int TYPE_AD = 2;

	public interface Listener {
		void clickItem(int position);
	}

	private Context context;
	private ArrayList<Book> arrBooks;
	private Listener listener;

	public BookListAndAdmobViewAdapter(Context context, ArrayList<Book> arrBooks, Listener listener) {
		this.context = context;
		this.arrBooks = arrBooks;
		this.listener = listener;
	}

	@Override
	public int getItemViewType(int position) {
		return arrBooks.get(position).getType();
	}

	@Override
	public int getItemCount() {
		return arrBooks.size();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		int layout = viewType == TYPE_AD ? R.layout.row_admob : R.layout.row_book_list;
		// An empty anonymous subclass, since RecyclerView.ViewHolder is abstract; views are looked
		// up again on each bind.
		return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(layout, parent, false)) {
		};
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
		if (getItemViewType(position) == TYPE_AD) {
			((NativeExpressAdView) holder.itemView.findViewById(R.id.adView)).loadAd(new AdRequest.Builder().build());
			return;
		}
		BookListViewAdapter.bindBook(holder.itemView, arrBooks.get(position));
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Read at tap time rather than captured at bind time, so the index stays right
				// after items move; RecyclerView gives NO_POSITION (-1) while a layout is pending.
				listener.clickItem(holder.getAdapterPosition());
			}
		});
	}
}
