/*
 * Shows one chapter: its title with the search key highlighted, the shared book's description, and
 * a list of quotes loaded from the server. onCreateView reads the chapter and search key from the
 * arguments and builds an empty list with its adapter. Each onResume reapplies the title font and
 * requests the quotes again, filling that same list. A long press on a quote opens a share chooser
 * with the quote's plain text.
 */
package com.obtevex.movies.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.obtevex.movies.R;
import com.obtevex.movies.adapter.QuoteAdapter;
import com.obtevex.movies.config.GlobalValue;
import com.obtevex.movies.modelmanager.ErrorNetworkHandler;
import com.obtevex.movies.modelmanager.ModelManager;
import com.obtevex.movies.modelmanager.ModelManagerListener;
import com.obtevex.movies.modelmanager.ParserUtility;
import com.obtevex.movies.object.Chapter;
import com.obtevex.movies.object.Quote;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class ContentFragment extends Fragment implements View.OnClickListener
{
	private View view;
	private Activity self;
	private TextView lblTitle, lblDesc;
	private ListView lsvQuote;
	private ArrayList<Quote> arrQuotes;
	private QuoteAdapter adapter;
	public Chapter chapter;
	private String searchKey;
	
	/**
	 * Sets the fields, and keeps them in the arguments for a fragment that is recreated. setData
	 * needs both chapter and searchKey to be non-null.
	 */
	public static ContentFragment getInstances(Chapter chapter, String searchKey)
	{
		ContentFragment frag = new ContentFragment();
		frag.chapter = chapter;
		frag.searchKey = searchKey;
		Bundle args = new Bundle();
		args.putSerializable("chapter", chapter);
		args.putString("searchKey", searchKey);
		frag.setArguments(args);
		return frag;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		view = inflater.inflate(R.layout.fragment_content, container, false);
		self = getActivity();
		// Reading back from the arguments restores both fields when the system recreates the
		// fragment without calling getInstances.
		chapter = (Chapter) getArguments().getSerializable("chapter");
		searchKey = getArguments().getString("searchKey");
		
		initUI();
		initControl();
		return view;
	}

	/**
	 * Shares the trimmed text as plain text and lets the user pick the target app through a
	 * chooser.
	 */
	public static void shareText(Activity act, final String text) {
	    final Intent shareIntent = new Intent(Intent.ACTION_SEND);
	    shareIntent.setType("text/plain");
	    shareIntent.putExtra(Intent.EXTRA_TEXT, text.trim());
	    act.startActivity(Intent.createChooser(shareIntent, "Share via..."));
	}
	@Override
	public void onResume() 
	{		
		super.onResume();
		changeFont();
		setData();
	}
	
	public void changeFont()
	{
		// The typeface is applied only once preferences have been loaded.
		if(GlobalValue.preferences != null)
		{
			GlobalValue.setTypeFace(lblTitle);

		}
	}

	private void initUI()
	{
		lblTitle = (TextView) view.findViewById(R.id.lblTitle);
		lblDesc = (TextView) view.findViewById(R.id.lblDesc);
		lsvQuote = (ListView) view.findViewById(R.id.lsvQuote);
	}

	private void initControl() 
	{
		setListView();
	}
	
	private void setListView()
	{
		// The list starts empty. setData refills this same list instance, so notifyDataSetChanged
		// is enough for the adapter to see new quotes.
		arrQuotes = new ArrayList<Quote>();
		adapter = new QuoteAdapter(self, arrQuotes,searchKey);
		lsvQuote.setAdapter(adapter);
		
		lsvQuote.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				shareText(self, Html.fromHtml(arrQuotes.get(position).getContent()).toString());
				// Returning false leaves the long press unconsumed.
				return false;
			}
		});
	}
	
	/**
	 * Encodes the scroll state as "index,top". For example, first visible row 3 scrolled 20 pixels
	 * above the list's top gives "3,-20", and the offset is 0 when no row view exists.
	 */
	public String getCurrentQuotePosition() {
	    int index = lsvQuote.getFirstVisiblePosition();
	    View v = lsvQuote.getChildAt(0);
	    int top = (v == null) ? 0 : v.getTop();
	    return index + ","+top;
	}
	
	private void setData()
	{
		// Every case-sensitive match of searchKey in the title is wrapped in a blue font tag
		// before Html.fromHtml renders it. For example, title "Love" with key "ov" becomes L<font
		// color="blue">ov</font>e.
		String content = chapter.getTitle().replace(searchKey, "<font color=\"blue\">" + searchKey + "</font>");
		// The description comes from the shared GlobalValue.book, not from the chapter.
		lblDesc.setText(Html.fromHtml(GlobalValue.book.getDesc()));
		lblTitle.setText(Html.fromHtml(content));
		
		ModelManager.getListQuotesByChapterId(getActivity(), chapter.getId(), 0, true, new ModelManagerListener() 
		{			
			@Override
			public void onSuccess(Object object) 
			{
				String json = (String)object;
				ArrayList<Quote> arr = ParserUtility.parseListQuotes(json);
				// An empty result leaves the quotes already on screen in place.
				if(arr.size() > 0)
				{
					arrQuotes.clear();
					arrQuotes.addAll(arr);
					adapter.notifyDataSetChanged();
				}
			}
			
			@Override
			public void onError(VolleyError error) 
			{
				ErrorNetworkHandler.processError(getActivity(), error);
			}
		});
		
	}

	@Override
	public void onClick(View v) 
	{

	}
}
