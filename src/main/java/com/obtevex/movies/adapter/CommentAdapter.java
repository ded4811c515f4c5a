/*
 * Adapter that shows a list of CommentObj entries in row_comment views, one row per comment,
 * filling the name, datetime and content text fields. It reads the list it was given on every
 * call, so the owner changes that list and then calls notifyDataSetChanged to refresh.
 */
package com.obtevex.movies.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obtevex.movies.R;
import com.obtevex.movies.object.CommentObj;

import java.util.ArrayList;

/**
 * Comment rows: name, time and text.
 */
public class CommentAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<CommentObj> arrComment;

	public CommentAdapter(Context context, ArrayList<CommentObj> arrComment) {
		this.context = context;
		this.arrComment = arrComment;
	}

	@Override
	public int getCount() {
		return arrComment.size();
	}

	@Override
	public Object getItem(int position) {
		return arrComment.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is used as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused, and all three fields are overwritten, so no text from its
		// previous comment remains.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.row_comment, parent, false);
		}
		CommentObj comment = arrComment.get(position);
		((TextView) convertView.findViewById(R.id.lblName)).setText(comment.getName());
		((TextView) convertView.findViewById(R.id.lblDate)).setText(comment.getDatetime());
		((TextView) convertView.findViewById(R.id.lblContent)).setText(comment.getContent());
		return convertView;
	}
}
