/*
 * Shows the home list of recently updated books fetched from the server, either as a vertical
 * RecyclerView list with ad placeholders mixed in or as a grid of books only, switched by a toggle
 * button. onCreateView wires the views, listeners and adapters, then getListData fills arrBooks
 * and copies its type-1 entries into arrBookGrid before notifying both adapters. Tapping a book in
 * either view reports a view, records it in history and stores it in GlobalValue. It then loads
 * the book's chapters and opens DetailBookActivity at the book's bookmarked chapter. The list/grid
 * choice lives in a static flag shared by every instance.
 */
package com.obtevex.movies.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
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
public class UpdatedBookFragment extends Fragment implements
        View.OnClickListener {
    private static String TAG = "BookFragment";
    /**
     * Host activity. The cast in onCreateView means this fragment can only be attached to
     * MainSherkLockActivity; any other host throws ClassCastException.
     */
    private MainSherkLockActivity self;
    private View view;
    private ImageView btnTopMenu, btnSearch;
    private TextView lblTitle;

    /**
     * Backing list of the RecyclerView adapter: parsed books plus the placeholder entries inserted
     * by getListData. Both adapters hold these exact list objects, so the lists are cleared and
     * refilled in place rather than replaced.
     */
    private ArrayList<Book> arrBooks;

    private RecyclerView lsvBook;
    private NoScrollGridView grvBook;
    private BookListAndAdmobViewAdapter lsv_adapter;
    private ImageView btnChange;
    private BookGridviewAdapter grv_adapter;
    /**
     * Grid's backing list, a filtered copy holding only the arrBooks entries whose type is 1.
     */
    private ArrayList<Book> arrBookGrid;

    /**
     * Static, so the chosen display mode outlives this fragment instance and is shared by every
     * instance in the process; false means list mode.
     */
    public static boolean isGridView = false;
    private LinearLayout layoutGridview;
    ProgressDialog pDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_list_book_and_admob, container, false);
        self = (MainSherkLockActivity) getActivity();

        // On API levels above Gingerbread, this lifts all StrictMode thread checks for the calling
        // thread, so work done on the main thread is not reported.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                    .permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        // Order matters here. initControl attaches listeners to buttons found in initUI, and
        // initData relies on lblTitle, self and view being set above.
        initUI(view);

        initControl();

        initData();
        showNativedAdmob(view);

        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.main, menu);
    }

    private void initUI(View view) {
        lblTitle = (TextView) view.findViewById(R.id.lblTopTitle);
        btnTopMenu = (ImageView) view.findViewById(R.id.btnTopLeft);
        btnSearch = (ImageView) view.findViewById(R.id.btnTopRight);
        btnChange = (ImageView) view.findViewById(R.id.btnChange);
        layoutGridview = (LinearLayout) view.findViewById(R.id.layoutGridview);

    }

    private void initControl() {
        btnTopMenu.setOnClickListener(this);
        btnSearch.setOnClickListener(this);
        btnChange.setOnClickListener(this);
    }

    /**
     * Reports one view of the book with the given id to the server, and the reply is only logged.
     * A status of SUCCESS logs the message and any other status logs a failure line. A reply that
     * is not valid JSON or lacks these fields ends in the printed JSONException. Only network
     * errors reach the user, through ErrorNetworkHandler.
     */
    private void countViewBook(String id) {
        ModelManager.getCountViewBook(getActivity(), id, true,
                new ModelManagerListener() {

                    @Override
                    public void onSuccess(Object object) {
                        String strJson = (String) object;

                        try {
                            JSONObject json = new JSONObject(strJson);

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

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (pDialog != null) {
            pDialog.dismiss();
            pDialog = null;
        }
    }

    /**
     * Shows exactly one of the list and the grid container, according to isGridView. lsvBook is
     * only looked up in initData, so this must not run before initData has run.
     */
    public void updateShowView() {
        if (isGridView) {
            lsvBook.setVisibility(View.GONE);
            layoutGridview.setVisibility(View.VISIBLE);

        } else {
            lsvBook.setVisibility(View.VISIBLE);
            layoutGridview.setVisibility(View.GONE);
        }
    }

    private void initData() {
        lsvBook = (RecyclerView) view.findViewById(R.id.lsvBook);

        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(
                self, LinearLayoutManager.VERTICAL, false);
        lsvBook.setLayoutManager(linearLayoutManager);

        // Fields outlive the view, so when onCreateView runs again for the same instance the old
        // list is emptied instead of replaced. This keeps the new fetch in getListData from
        // appending onto the previous entries.
        if (arrBooks == null) {
            arrBooks = new ArrayList<Book>();
        } else {
            arrBooks.clear();
        }

        lsv_adapter = new BookListAndAdmobViewAdapter(self, arrBooks,
                new BookListAndAdmobViewAdapter.Listener() {
                    @Override
                    public void clickItem(final int position) {

                        // On a tap, the code reports the view and adds the book to local history
                        // unless it is already stored. It then publishes the selection through
                        // GlobalValue and fetches the chapter list; the detail screen opens only
                        // from the fetch callback.
                        countViewBook(arrBooks.get(position).getId());

                        if (DatabaseUtility.checkExistsBook(getActivity(),
                                arrBooks.get(position).getId())) {
                            Log.e("",
                                    "DATA data da co du lieu");
                        } else {
                            DatabaseUtility.insertHistory(getActivity(), arrBooks.get(position));

                        }

                        // Set before the chapter request, so GlobalValue.book already points at
                        // the tapped book even when the request fails.
                        GlobalValue.book = arrBooks.get(position);
                        GlobalValue.imagebook=arrBooks.get(position).getImage();
                        ModelManager.getListChapterByBookId(self,
                                Integer.toString(arrBooks.get(position).getBookId()),
                                0, true, new ModelManagerListener() {

                                    @Override
                                    public void onSuccess(Object object) {
                                        // The screen may have been left or turned while the
                                        // chapters loaded.
                                        if (!isAdded()) {
                                            return;
                                        }
                                        String json = (String) object;
                                        ArrayList<Chapter> arr = ParserUtility.parseListChapters(json);
                                        // Too few chapters to reach the bookmark: the book
                                        // can't be opened.
                                        if (arr.size() <= arrBooks.get(position).getBookMark()) {
                                            Toast.makeText(getActivity(), getString(R.string.no_video), Toast.LENGTH_SHORT).show();
                                            return;
                                        }
                                        // The shared chapter list is cleared and refilled in place
                                        // rather than reassigned, so any holder of
                                        // GlobalValue.arrChapter sees the new chapters.
                                        GlobalValue.arrChapter.clear();
                                        GlobalValue.arrChapter.addAll(arr);
                                        GlobalValue.currentChapter = GlobalValue.arrChapter.get(arrBooks.get(position).getBookMark());
                                        Bundle b = new Bundle();
                                        b.putString("bookTitle", arrBooks.get(position).getTitle());
                                        // The bookmark index doubles as the page index and is
                                        // passed as a string: a bookmark of 2 becomes "2", with
                                        // currentChapter set to arr.get(2).
                                        b.putString("pageIndex",arrBooks.get(position).getBookMark() + "");
                                        Log.e("lstChapster",position+"===="+arrBooks.get(position).getTitle());
                                        startActivity(DetailBookActivity.class,b);
                                    }

                                    @Override
                                    public void onError(VolleyError error) {
                                        ErrorNetworkHandler.processError(
                                                getActivity(), error);
                                    }
                                });


                    }
                });

        lsvBook.setAdapter(lsv_adapter);
        // The grid path repeats the list path but reads arrBookGrid. Its positions differ from
        // those in arrBooks because it holds no placeholders.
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
            public void onItemClick(AdapterView<?> parent, View view,
                                    final int position, long id) {

                countViewBook(arrBookGrid.get(position).getId());

                if (DatabaseUtility.checkExistsBook(getActivity(),
                        arrBookGrid.get(position).getId())) {
                    Log.e("",
                            "DATA data da co du lieu");
                } else {
                    DatabaseUtility.insertHistory(getActivity(), arrBookGrid.get(position));

                }
                GlobalValue.book = arrBookGrid.get(position);
                GlobalValue.imagebook=arrBookGrid.get(position).getImage();
                ModelManager.getListChapterByBookId(self,
                        Integer.toString(arrBookGrid.get(position).getBookId()),
                        0, true, new ModelManagerListener() {

                            @Override
                            public void onSuccess(Object object) {
                                // Same guard as the list path, since getString and startActivity
                                // need the fragment to be attached.
                                if (!isAdded()) {
                                    return;
                                }
                                String json = (String) object;
                                ArrayList<Chapter> arr = ParserUtility.parseListChapters(json);
                                // The bookmark is a zero-based chapter index, so it must be
                                // smaller than the chapter count. With 3 chapters, a bookmark of 2
                                // opens the third chapter, while a bookmark of 3 gives 3 <= 3 and
                                // shows the no-video toast.
                                if (arr.size() <= arrBookGrid.get(position).getBookMark()) {
                                    Toast.makeText(getActivity(), getString(R.string.no_video), Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                GlobalValue.arrChapter.clear();
                                GlobalValue.arrChapter.addAll(arr);
                                GlobalValue.currentChapter = GlobalValue.arrChapter.get(arrBookGrid.get(position).getBookMark());
                                Bundle b = new Bundle();
                                b.putString("bookTitle", arrBookGrid.get(position).getTitle());
                                b.putString("pageIndex", arrBookGrid.get(position).getBookMark() + "");
                                startActivity(DetailBookActivity.class,b);
                            }

                            @Override
                            public void onError(VolleyError error) {
                                ErrorNetworkHandler.processError(
                                        getActivity(), error);
                            }
                        });

            }

        });

        updateShowView();

        getListData();

    }

    /**
     * Sets the home title, then requests the latest books. The result is appended to arrBooks, so
     * the list must be empty beforehand, which initData ensures.
     */
    private void getListData() {
        lblTitle.setText(self.getString(R.string.menuHome));
        ModelManager.getLastChaptersBook(self,
                true, new ModelManagerListener() {

                    @Override
                    public void onSuccess(Object object) {
                        String json = (String) object;
                        ArrayList<Book> arr = ParserUtility
                                .parseListNewBooks(json);
                        arrBooks.addAll(arr);
                        // Insert an ad placeholder item (type 2) at every third position
                        if (arrBooks.size() > 0) {
                            // Indices are checked against the growing list, so each insertion
                            // shifts later books right. Tracing 7 books: a placeholder goes in at
                            // 3 (size 8), another at 6 (size 9), and the loop stops at 9, leaving
                            // two books between them. With 3 or fewer books, none is added.
                            for (int i = 1; i < arrBooks.size(); i++) {
                                if (i % 3 == 0) {
                                    arrBooks.add(i, new Book(2));
                                }
                            }
                        }
                        // Only entries whose type is 1 reach the grid, so grid positions do not
                        // line up with list positions.
                        for (int i = 0; i < arrBooks.size(); i++) {
                            if (1 == arrBooks.get(i).getType()) {
                                arrBookGrid.add(arrBooks.get(i));

                            }
                        }
                        // Both adapters keep references to these same lists, so notifying them is
                        // enough to show the new rows.
                        lsv_adapter.notifyDataSetChanged();
                        grv_adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(VolleyError error) {
                        ErrorNetworkHandler
                                .processError(getActivity(), error);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        if (v == btnSearch) {
            startActivity(SearchActivity.class);
        }
        else if (v == btnChange) {
            // Flips the static mode, so the change also applies to the next instance of this
            // fragment.
            isGridView = !isGridView;
            updateShowView();
        }
        else if (v == btnTopMenu) {
            ((DrawerLayout) self.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START);
        }
    }

    /**
     * These private overloads build an Intent for cls, optionally carrying bundle as extras, and
     * then apply the slide-left transition on the host. The inner call resolves to
     * Fragment.startActivity(Intent).
     */
    private void startActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(self, cls);
        intent.putExtras(bundle);
        startActivity(intent);
        self.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
    }

    private void startActivity(Class<?> cls) {
        Intent intent = new Intent(self, cls);
        startActivity(intent);
        self.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
    }

    /**
     * Builds a default AdRequest and loads it into the layout's adView. The layout must contain
     * that view, or findViewById returns null.
     */
    private void showNativedAdmob (View view) {
        NativeExpressAdView adView = (NativeExpressAdView)view.findViewById(R.id.adView);
        AdRequest request = new AdRequest.Builder().build();
        adView.loadAd(request);
    }
}
