/*
 * Shows the server's most-viewed books in one of two switchable views: a RecyclerView list with ad
 * placeholder rows mixed in, or a grid that holds only the books. onCreateView must run initUI,
 * then initControl and initData, because the later steps use the views and the host activity set
 * up first. The fetched books go into arrBooks, and the grid list arrBookGrid is built from it.
 * Tapping a book in either view reports a view to the server, adds the book to history if it is
 * absent, stores it in GlobalValue and loads its chapters. It then opens DetailBookActivity at the
 * book's bookmarked chapter.
 */
package com.obtevex.movies.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;
import com.obtevex.movies.R;
import com.obtevex.movies.activity.DetailBookActivity;
import com.obtevex.movies.activity.MainSherkLockActivity;
import com.obtevex.movies.activity.SearchActivity;
import com.obtevex.movies.adapter.BookGridviewAdapter;
import com.obtevex.movies.adapter.BookListAndAdmobViewAdapter;
import com.obtevex.movies.config.GlobalValue;
import com.obtevex.movies.database.DatabaseUtility;
import com.obtevex.movies.modelmanager.ErrorNetworkHandler;
import com.obtevex.movies.modelmanager.ModelManager;
import com.obtevex.movies.modelmanager.ModelManagerListener;
import com.obtevex.movies.modelmanager.ParserUtility;
import com.obtevex.movies.object.Book;
import com.obtevex.movies.object.Chapter;
import com.obtevex.movies.widget.NoScrollGridView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class MostViewedFragment extends Fragment implements View.OnClickListener {
	private static String TAG = MostViewedFragment.class.getSimpleName();

	private TextView lblTitle;
	private ImageView btnTopMenu, btnSearch, btnChange;

	// list grid
	private NoScrollGridView grvBook;
	private BookGridviewAdapter grv_adapter;
	private LinearLayout layoutGridview;
	private ArrayList<Book> arrBookGrid;
	/**
	 * Static, so the list or grid choice is kept across fragment instances. updateShowView reads
	 * it and the change button flips it.
	 */
	public static boolean isGridView = false;

	// list listview
	private RecyclerView lsvBook;
	private BookListAndAdmobViewAdapter lsv_adapter;
	private ArrayList<Book> arrBooks;

	/**
	 * Cast from getActivity(); hosting this fragment in any other activity type throws
	 * ClassCastException in onCreateView.
	 */
	private MainSherkLockActivity self;
	private View view;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_list_book_and_admob, container, false);
		self = (MainSherkLockActivity) getActivity();

		// Relaxes StrictMode's thread policy so nothing is flagged for work done on the main
		// thread.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}

		initUI(view);
		initControl();
		initData();
		// Loads the banner ad in the layout's adView. This is separate from the type-2 placeholder
		// rows in the list.
		showNativedAdmob(view);

		return view;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.main, menu);
	}

	private void initUI(View layout) {
		lblTitle = (TextView) layout.findViewById(R.id.lblTopTitle);
		btnTopMenu = (ImageView) layout.findViewById(R.id.btnTopLeft);
		btnSearch = (ImageView) layout.findViewById(R.id.btnTopRight);
		btnChange = (ImageView) layout.findViewById(R.id.btnChange);

		layoutGridview = (LinearLayout) layout.findViewById(R.id.layoutGridview);
	}

	private void initControl() {
		btnTopMenu.setOnClickListener(this);
		btnSearch.setOnClickListener(this);
		btnChange.setOnClickListener(this);
	}

	private void initData() {

		// --------------------------------------------------- init list view ---------------------------------------------------//

		lsvBook = (RecyclerView) view.findViewById(R.id.lsvBook);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(self, LinearLayoutManager.VERTICAL, false);
		lsvBook.setLayoutManager(linearLayoutManager);

		// The fields can outlive a recreated view. Clearing them here stops getListData from
		// appending a second copy of every book.
		if (arrBooks == null) {
			arrBooks = new ArrayList<Book>();
		} else {
			arrBooks.clear();
		}

		lsv_adapter = new BookListAndAdmobViewAdapter(self, arrBooks, new BookListAndAdmobViewAdapter.Listener() {
			@Override
			public void clickItem(final int position) {

				// Runs independently of the chapter request below. Its result only reaches the
				// log.
				countViewBook(arrBooks.get(position).getId());

				// save book to history
				if (DatabaseUtility.checkExistsBook(getActivity(), arrBooks.get(position).getId())) {
					Log.e("", "DATA data da co du lieu");
				} else {
					// Inserted only when checkExistsBook finds no entry for this id, so repeat
					// taps add no duplicate history rows.
					DatabaseUtility.insertHistory(getActivity(), arrBooks.get(position));
				}

				GlobalValue.imagebook = arrBooks.get(position).getImage();
				GlobalValue.book = arrBooks.get(position);

				// Chapters are looked up by getBookId(), while the view count and history use
				// getId().
				ModelManager.getListChapterByBookId(self, Integer.toString(arrBooks.get(position).getBookId()), 0, true, new ModelManagerListener() {

					@Override
					public void onSuccess(Object object) {
						// The screen may have been left or turned while the chapters loaded.
						if (!isAdded()) {
							return;
						}

						String json = (String) object;
						ArrayList<Chapter> arr = ParserUtility.parseListChapters(json);

						// When too few chapters are returned to reach the bookmark, the shared
						// chapter list and current chapter keep their previous values and only a
						// toast is shown.
						if (arr.size() > arrBooks.get(position).getBookMark()) {
							GlobalValue.arrChapter.clear();
							GlobalValue.arrChapter.addAll(arr);

							// The bookmark is used as a zero-based index into the chapter list.
							// The size check above keeps it in range: with bookmark 2, three
							// chapters open index 2, and two chapters show the toast.
							GlobalValue.currentChapter = GlobalValue.arrChapter.get(arrBooks.get(position).getBookMark());

							Bundle b = new Bundle();
							b.putString("bookTitle", arrBooks.get(position).getTitle());
							// The bookmark is passed as a string extra; the title travels with it
							// for the detail screen.
							b.putString("pageIndex", arrBooks.get(position).getBookMark() + "");
							startActivity(DetailBookActivity.class, b);
						} else {
							Toast.makeText(getActivity(), getString(R.string.no_video), Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onError(VolleyError error) {
						ErrorNetworkHandler.processError(getActivity(), error);
					}
				});
			}
		});

		lsvBook.setAdapter(lsv_adapter);
		// --------------------------------------------------- init list view ---------------------------------------------------//

		// --------------------------------------------------- init grid view ---------------------------------------------------//
		grvBook = (NoScrollGridView) view.findViewById(R.id.grvBook);

		if (arrBookGrid == null) {
			arrBookGrid = new ArrayList<Book>();
		} else {
			arrBookGrid.clear();
		}
		grv_adapter = new BookGridviewAdapter(self, arrBookGrid);
		grvBook.setAdapter(grv_adapter);

		grvBook.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

				// Same flow as the list handler. The grid adapter's positions index arrBookGrid
				// directly, and that list holds no placeholder items.
				countViewBook(arrBookGrid.get(position).getId());

				// save book to history
				if (DatabaseUtility.checkExistsBook(getActivity(), arrBookGrid.get(position).getId())) {
					Log.e("", "DATA data da co du lieu");
				} else {
					DatabaseUtility.insertHistory(getActivity(), arrBookGrid.get(position));
				}

				GlobalValue.book = arrBookGrid.get(position);
				GlobalValue.imagebook = arrBookGrid.get(position).getImage();

				ModelManager.getListChapterByBookId(self, Integer.toString(arrBookGrid.get(position).getBookId()), 0, true, new ModelManagerListener() {

					@Override
					public void onSuccess(Object object) {
						// The screen may have been left or turned while the chapters loaded.
						if (!isAdded()) {
							return;
						}

						String json = (String) object;
						ArrayList<Chapter> arr = ParserUtility.parseListChapters(json);

						// Same bookmark bound as the list: the shared chapter state changes only
						// if the bookmark index exists in the result.
						if (arr.size() > arrBookGrid.get(position).getBookMark()) {
							GlobalValue.arrChapter.clear();
							GlobalValue.arrChapter.addAll(arr);

							GlobalValue.currentChapter = GlobalValue.arrChapter.get(arrBookGrid.get(position).getBookMark());

							Bundle b = new Bundle();
							b.putString("bookTitle", arrBookGrid.get(position).getTitle());
							b.putString("pageIndex", arrBookGrid.get(position).getBookMark() + "");
							startActivity(DetailBookActivity.class, b);
						} else {
							Toast.makeText(getActivity(), getString(R.string.no_video), Toast.LENGTH_SHORT).show();
						}

					}

					@Override
					public void onError(VolleyError error) {
						ErrorNetworkHandler.processError(getActivity(), error);
					}
				});
			}
		});
		// --------------------------------------------------- init grid view ---------------------------------------------------//

		updateShowView();

		getListData();

	}

	private void countViewBook(String id) {
		// Only logs the outcome: the server message when status is "SUCCESS", otherwise "Fail". A
		// malformed response is printed and ignored, and no UI changes.
		ModelManager.getCountViewBook(getActivity(), id, true, new ModelManagerListener() {

			@Override
			public void onSuccess(Object object) {
				String strJson = (String) object;
				JSONObject json;
				try {
					json = new JSONObject(strJson);
					if (json.getString("status").equals("SUCCESS")) {
						Log.e(TAG, json.getString("message"));
					} else {
						Log.e(TAG, "Fail");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(VolleyError error) {
				ErrorNetworkHandler.processError(getActivity(), error);
			}
		});
	}

	/**
	 * GONE, not INVISIBLE, so the hidden view takes up no layout space.
	 */
	public void updateShowView() {
		if (isGridView == true) {
			lsvBook.setVisibility(View.GONE);
			layoutGridview.setVisibility(View.VISIBLE);
		} else {
			layoutGridview.setVisibility(View.GONE);
			lsvBook.setVisibility(View.VISIBLE);
		}
	}

	private void getListData() {

		lblTitle.setText(self.getString(R.string.menuMostViewed));

		// Appends to the lists cleared in initData, then refreshes both adapters. On error the
		// lists stay as they were.
		ModelManager.getTopViewed(self, true, new ModelManagerListener() {

			@Override
			public void onSuccess(Object object) {
				String json = (String) object;
				ArrayList<Book> arr = ParserUtility.parseListNewBooks(json);
				arrBooks.addAll(arr);

				// insert an ad placeholder item (type 2) at every third position
				if (arrBooks.size() > 0) {
					// The bound is re-read each pass, so it counts inserted items, and each insert
					// shifts later books right. With 7 books: i=3 inserts, making size 8; i=6
					// inserts, making size 9; i=9 stops. Ads end up at indexes 3 and 6, and index
					// 0 never gets one.
					for (int i = 1; i < arrBooks.size(); i++) {
						if (i % 3 == 0) {
							arrBooks.add(i, new Book(2));
						}
					}
				}

				for (int i = 0; i < arrBooks.size(); i++) {
					// Copies only type-1 items, which leaves out the type-2 placeholders added
					// above. The grid therefore shows the same books without ads.
					if (1 == arrBooks.get(i).getType()) {
						arrBookGrid.add(arrBooks.get(i));
					}
				}

				// Both lists changed in this callback, so both adapters are told to redraw.
				grv_adapter.notifyDataSetChanged();
				lsv_adapter.notifyDataSetChanged();
			}

			@Override
			public void onError(VolleyError error) {
				ErrorNetworkHandler.processError(getActivity(), error);
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Matches the clicked view by reference against the three buttons wired in initControl.
		// The menu button opens the host activity's drawer from the start edge.
		if (v == btnSearch) {
			startActivity(SearchActivity.class);
		} else if (v == btnChange) {
			// Because the flag is static, the new mode also applies to later instances of this
			// fragment.
			isGridView = !isGridView;
			updateShowView();
		} else if (v == btnTopMenu) {
			((DrawerLayout) self.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START);
		}
	}

	/**
	 * These overloads differ from Fragment's startActivity(Intent), so the inner call goes to the
	 * framework method. The slide transition is then set on the host activity.
	 */
	private void startActivity(Class<?> cls, Bundle bundle) {
		Intent intent = new Intent(self, cls);
		intent.putExtras(bundle);
		startActivity(intent);
		self.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
	}

	/**
	 * Same as the overload above, but without extras. The search button uses it.
	 */
	private void startActivity(Class<?> cls) {
		Intent intent = new Intent(self, cls);
		startActivity(intent);
		self.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
	}

	private void showNativedAdmob(View v) {
		NativeExpressAdView mAdView = (NativeExpressAdView) v.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
	}

}
