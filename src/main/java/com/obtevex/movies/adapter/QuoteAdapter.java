/*
 * Adapter over Quote entries that shows each quote's content in row_quote. Every exact occurrence
 * of the search key is wrapped in a blue font tag and rendered through Html.fromHtml. The key is
 * fixed at construction for all rows.
 */
package com.obtevex.movies.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obtevex.movies.R;
import com.obtevex.movies.object.Quote;

import java.util.ArrayList;

/**
 * Quote rows, with the search word marked as the content screen marks it in the title.
 */
public class QuoteAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<Quote> arrQuotes;
	private String searchKey;

	public QuoteAdapter(Context context, ArrayList<Quote> arrQuotes, String searchKey) {
		this.context = context;
		this.arrQuotes = arrQuotes;
		this.searchKey = searchKey;
	}

	@Override
	public int getCount() {
		return arrQuotes.size();
	}

	@Override
	public Object getItem(int position) {
		return arrQuotes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated only when there is no recycled view to reuse.
			convertView = LayoutInflater.from(context).inflate(R.layout.row_quote, parent, false);
		}
		// String.replace matches case-sensitively and replaces every occurrence, so with the key
		// "sun", only the first word of "sun and Sun" turns blue.
		String content = arrQuotes.get(position).getContent()
				.replace(searchKey, "<font color=\"blue\">" + searchKey + "</font>");
		((TextView) convertView.findViewById(R.id.lblContent)).setText(Html.fromHtml(content));
		return convertView;
	}
}
