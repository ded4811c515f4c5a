/*
 * Category screen. onCreateView sets up a list backed by an ArrayAdapter of titles and starts
 * getData. getData asks ModelManager for the categories and refills both the CatagoryObj list and
 * the adapter's titles from the reply. A tap looks up the category at the same position and opens
 * BookByCategoryActivity with its id and title. The two lists stay aligned because the titles are
 * added in the order of arrCategory.
 */
package com.obtevex.movies.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.obtevex.movies.BaseActivity;
import com.obtevex.movies.R;
import com.obtevex.movies.activity.BookByCategoryActivity;
import com.obtevex.movies.modelmanager.ErrorNetworkHandler;
import com.obtevex.movies.modelmanager.ModelManager;
import com.obtevex.movies.modelmanager.ModelManagerListener;
import com.obtevex.movies.modelmanager.ParserUtility;
import com.obtevex.movies.object.CatagoryObj;

import java.util.ArrayList;

/**
 * The server's categories; a tap shows the books of that category.
 */
public class CategoryFragment extends Fragment {
	/**
	 * Holds the parsed categories in the same order as the adapter's titles; a tap's position
	 * indexes into this list.
	 */
	private ArrayList<CatagoryObj> arrCategory = new ArrayList<CatagoryObj>();
	private ArrayAdapter<String> adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_category, container, false);
		((TextView) view.findViewById(R.id.lblTopTitle)).setText(R.string.menuCategory);
		ListView lsvCategory = (ListView) view.findViewById(R.id.lsvCategory);
		// Created empty; getData fills it once the reply arrives.
		adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1);
		lsvCategory.setAdapter(adapter);
		lsvCategory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle b = new Bundle();
				// The id is sent as text, so 7 becomes "7".
				b.putString("categoryId", arrCategory.get(position).getId() + "");
				b.putString("cateTitle", arrCategory.get(position).getTitle());
				((BaseActivity) getActivity()).startActivity(BookByCategoryActivity.class, b);
			}
		});
		getData();
		return view;
	}

	private void getData() {
		ModelManager.getCategories(getActivity(), false, new ModelManagerListener() {
			@Override
			public void onSuccess(Object object) {
				// The field is replaced by a new list, which is fine because the adapter holds
				// only titles, not this list.
				arrCategory = ParserUtility.parseListCategory((String) object);
				// Cleared first so that repeated fetches do not append duplicate titles.
				adapter.clear();
				for (CatagoryObj category : arrCategory) {
					adapter.add(category.getTitle());
				}
			}

			@Override
			public void onError(VolleyError error) {
				ErrorNetworkHandler.processError(getActivity(), error);
			}
		});
	}
}
