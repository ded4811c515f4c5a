/*
 * Drawer adapter over MenuObj entries. Each row_menu row gets the entry's icon resource and title,
 * and its background comes from the entry's isSelect flag. To move the highlight, the owner
 * changes the flags in the list and notifies the adapter.
 */
package com.obtevex.movies.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtevex.movies.R;
import com.obtevex.movies.object.MenuObj;

import java.util.ArrayList;

/**
 * The drawer's rows: icon and title, the selected row marked.
 */
public class MenuAdapter extends BaseAdapter {
	private Activity activity;
	private ArrayList<MenuObj> listMenu;

	public MenuAdapter(Activity activity, ArrayList<MenuObj> listMenu) {
		this.activity = activity;
		this.listMenu = listMenu;
	}

	@Override
	public int getCount() {
		return listMenu.size();
	}

	@Override
	public Object getItem(int position) {
		return listMenu.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The activity's inflater is used, so the rows take the activity's theme.
			convertView = activity.getLayoutInflater().inflate(R.layout.row_menu, parent, false);
		}
		MenuObj menu = listMenu.get(position);
		((ImageView) convertView.findViewById(R.id.imgIcon)).setImageResource(menu.getIcon());
		((TextView) convertView.findViewById(R.id.lblMenu)).setText(menu.getTitle());
		// Set on every bind, not only for the selected row, so a recycled row drops the highlight
		// of its previous entry.
		convertView.setBackgroundResource(menu.isSelect() ? R.color.bg_menu_selected : R.color.bg_menu);
		return convertView;
	}
}
