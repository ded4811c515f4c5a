/*
 * Loads new books page by page from the server and shows them in a pull-to-refresh grid or list,
 * with one widget visible at a time and both backed by the same book list. Pulling down on either
 * widget clears the list and reloads page 1. Pulling up asks for the next page until the page
 * count reported by the server is passed; after that only a toast is shown. Tapping a book reports
 * a view to the server, adds the book to local history if it is absent, and stores it in
 * GlobalValue. It then fetches the book's chapters and opens the detail screen at the bookmarked
 * chapter. The refresh listeners and the asynchronous callbacks share currentPage, totalPage,
 * hasMoreData and currentView, and the static isGridView flag decides which widget is shown.
 */
package com.obtevex.movies.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.obtevex.movies.R;
import com.obtevex.movies.activity.DetailBookActivity;
import com.obtevex.movies.activity.SearchActivity;
import com.obtevex.movies.adapter.BookGridviewAdapter;
import com.obtevex.movies.adapter.BookListViewAdapter;
import com.obtevex.movies.config.GlobalValue;
import com.obtevex.movies.database.DatabaseUtility;
import com.obtevex.movies.modelmanager.ErrorNetworkHandler;
import com.obtevex.movies.modelmanager.ModelManager;
import com.obtevex.movies.modelmanager.ModelManagerListener;
import com.obtevex.movies.modelmanager.ParserUtility;
import com.obtevex.movies.object.Book;
import com.obtevex.movies.object.Chapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * NewApi lint warnings are silenced for the whole class. The views are built in onCreateView,
 * which must run initUI before initControl, because initControl attaches adapters and listeners to
 * the views that initUI looks up.
 */
@SuppressLint("NewApi")
public class NewBookFragment extends Fragment implements View.OnClickListener {
        private static String TAG = "BookFragment";
        private TextView lblTitle;
        private ImageView btnTopMenu, btnSearch, btnChange;
        private ListView lsvBook;
        private GridView grvBook;
        private PullToRefreshGridView mGridView;
        private PullToRefreshListView mListView;
        /**
         * Host activity, captured in onCreateView and used as the Context for adapters, requests
         * and intents.
         */
        private Activity self;
        /**
         * Single list shared by both adapters, so every change to it is followed by
         * notifyDataSetChanged on both. A new list replaces it each time setGridView runs.
         */
        private ArrayList<Book> arrBooks;
        /**
         * Static, so the grid/list choice is shared by every instance of this fragment and
         * outlives a recreated view. True shows the grid.
         */
        public static boolean isGridView = true;
        private BookListViewAdapter lsv_adapter;
        private BookGridviewAdapter grv_adapter;

        /**
         * One-based index of the page to request. A pull-up raises it before the request, and a
         * failed pull-up lowers it again.
         */
        private int currentPage = 1;
        /**
         * Page count parsed from each successful response. It stays 0 until the first page
         * arrives.
         */
        private int totalPage;
        /**
         * When false, setData sends no request and only shows the "No more data" toast.
         */
        private boolean hasMoreData;
        /**
         * Which widget started the latest load, LIST_VIEW or GRID_VIEW. The callbacks use it to
         * end that widget's refresh animation.
         */
        private int currentView;

        private final int LIST_VIEW = 1;
        private final int GRID_VIEW = 2;

        @Override
        public void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                // Without this call, onCreateOptionsMenu is not invoked for the fragment.
                setHasOptionsMenu(true);
                // The grid is the widget whose refresh gets completed until a pull on the list
                // changes this.
                currentView = GRID_VIEW;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                        Bundle savedInstanceState) {
                View view = inflater.inflate(R.layout.fragment_list_book, container,
                                false);
                // Captured before initUI and initControl, because the adapters created there take
                // it as their Context.
                self = getActivity();
                // On API levels above Gingerbread, the thread policy is replaced with one that
                // permits every operation, so StrictMode reports nothing for this thread.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
                        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                                        .permitAll().build();
                        StrictMode.setThreadPolicy(policy);
                }
                initUI(view);
                initControl();
                hasMoreData = true;
                currentPage = 1;
                // arrBooks only exists after initControl has run setGridView, so this clear must
                // come after it. Each fresh view starts at page 1 with paging enabled.
                arrBooks.clear();
                // isRefresh is true, so a failure on this first load does not lower currentPage.
                setData(true, currentView);
                return view;
        }

        @Override
        public void onResume() {
                super.onResume();
        }

        @Override
        public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
                super.onCreateOptionsMenu(menu, inflater);
                // Adds the items of the main menu resource to the host's options menu.
                inflater.inflate(R.menu.main, menu);
        }

        private void initUI(View view) {
                lblTitle = (TextView) view.findViewById(R.id.lblTopTitle);
                btnTopMenu = (ImageView) view.findViewById(R.id.btnTopLeft);
                btnSearch = (ImageView) view.findViewById(R.id.btnTopRight);
                btnChange = (ImageView) view.findViewById(R.id.btnChange);
                mGridView = (PullToRefreshGridView) view.findViewById(R.id.grvBook);
                mListView = (PullToRefreshListView) view.findViewById(R.id.lsvBook);
                // Adapters and click listeners go on the inner views held by the pull-to-refresh
                // wrappers. Refresh listeners and visibility go on the wrappers themselves.
                lsvBook = mListView.getRefreshableView();
                grvBook = mGridView.getRefreshableView();
                mGridView
                                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

                                        @Override
                                        public void onPullDownToRefresh(
                                                        PullToRefreshBase<GridView> refreshView) {
                                                // Records the grid as the widget to complete when
                                                // the response or error arrives.
                                                currentView = GRID_VIEW;
                                                hasMoreData = true;
                                                currentPage = 1;
                                                // Clearing and notifying before the request empties
                                                // the screen at once. The new page 1 is then
                                                // appended by setData's success callback.
                                                arrBooks.clear();
                                                grv_adapter.notifyDataSetChanged();
                                                lsv_adapter.notifyDataSetChanged();
                                                setData(true, currentView);
                                        }

                                        @Override
                                        public void onPullUpToRefresh(
                                                        PullToRefreshBase<GridView> refreshView) {
                                                currentView = GRID_VIEW;
                                                // Example: with totalPage 3 and currentPage 3, a
                                                // pull makes currentPage 4, which is past 3, so
                                                // paging stops and setData only shows the toast.
                                                // Until a page has loaded, totalPage is 0, so any
                                                // pull-up ends paging. currentPage keeps rising on
                                                // further pulls until a pull-down resets it to 1.
                                                currentPage++;
                                                if (currentPage > totalPage) {
                                                        hasMoreData = false;
                                                }
                                                setData(false, currentView);
                                        }
                                });
                mListView
                                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

                                        @Override
                                        public void onPullDownToRefresh(
                                                        PullToRefreshBase<ListView> refreshView) {
                                                // Same reset as the grid's pull-down, but it records
                                                // the list as the widget whose refresh must end.
                                                currentView = LIST_VIEW;
                                                hasMoreData = true;
                                                currentPage = 1;
                                                arrBooks.clear();
                                                grv_adapter.notifyDataSetChanged();
                                                lsv_adapter.notifyDataSetChanged();
                                                setData(true, currentView);

                                        }

                                        @Override
                                        public void onPullUpToRefresh(
                                                        PullToRefreshBase<ListView> refreshView) {
                                                // Same paging step as the grid's pull-up, applied to
                                                // the list.
                                                currentView = LIST_VIEW;
                                                currentPage++;
                                                if (currentPage > totalPage) {
                                                        hasMoreData = false;
                                                }
                                                setData(false, currentView);
                                        }
                                });
        }

        private void initControl() {
                btnTopMenu.setOnClickListener(this);
                btnSearch.setOnClickListener(this);
                btnChange.setOnClickListener(this);
                // Creates the shared list and both adapters, then shows the widget chosen by
                // isGridView.
                setGridView();
        }

        private void setGridView() {
                arrBooks = new ArrayList<Book>();
                grv_adapter = new BookGridviewAdapter(self, arrBooks);
                grvBook.setAdapter(grv_adapter);
                grvBook.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent, View view,
                                        final int position, long id) {
                                // The view count and the history use the book's getId value, while
                                // the chapter request below uses getBookId. The outcome of the
                                // count does not affect what follows.
                                countViewBook(arrBooks.get(position).getId());
                                // A book already in history is only logged; otherwise the whole
                                // Book object is inserted.
                                if (DatabaseUtility.checkExistsBook(getActivity(),
                                                arrBooks.get(position).getId())) {
                                        Log.e("", "DATA data da co du lieu");
                                } else {
                                        DatabaseUtility.insertHistory(getActivity(),
                                                        arrBooks.get(position));
                                }
                                // The book and its image are stored in GlobalValue before the
                                // chapter request, so they are set even if that request fails.
                                GlobalValue.book = arrBooks.get(position);
                                GlobalValue.imagebook = arrBooks.get(position).getImage();
                                // Requests the book's chapter list by its numeric bookId,
                                // formatted as a string. The response is a JSON string parsed by
                                // ParserUtility.
                                ModelManager.getListChapterByBookId(self, Integer.toString(arrBooks.get(position).getBookId()), 0, true, new ModelManagerListener() {
                                        @Override
                                        public void onSuccess(Object object) {
                                                // The screen may have been left or turned while
                                                // the chapters loaded.
                                                if (!isAdded()) {
                                                        return;
                                                }
                                                String json = (String) object;
                                                ArrayList<Chapter> arr = ParserUtility.parseListChapters(json);

                                                // With too few chapters to reach the bookmark, a toast is shown and
                                                // GlobalValue.arrChapter keeps its previous
                                                // contents.
                                                if (arr.size() > arrBooks.get(position).getBookMark()) {

                                                        // The bookmark is used as a zero-based chapter
                                                        // index. A bookmark of 2 with 3 chapters passes (3 >
                                                        // 2) and selects arrChapter.get(2); with only 2
                                                        // chapters, the toast is shown instead. The shared
                                                        // list is cleared and refilled in place rather than
                                                        // replaced.
                                                        GlobalValue.arrChapter.clear();
                                                        GlobalValue.arrChapter.addAll(arr);
                                                        GlobalValue.currentChapter = GlobalValue.arrChapter.get(arrBooks.get(position).getBookMark());
                                                        Bundle b = new Bundle();
                                                        b.putString("bookTitle", arrBooks.get(position).getTitle());
                                                        // The bookmark is passed to the detail screen as a
                                                        // string, not an int.
                                                        b.putString("pageIndex", arrBooks.get(position).getBookMark() + "");
                                                        startActivity(DetailBookActivity.class, b);
                                                }
                                                else {
                                                        Toast.makeText(getActivity(), getString(R.string.no_video), Toast.LENGTH_SHORT).show();
                                                }
                                        }

                                        @Override
                                        public void onError(VolleyError error) {
                                                // Network failures go to ErrorNetworkHandler, and no
                                                // screen is opened.
                                                ErrorNetworkHandler.processError(getActivity(), error);
                                        }
                                });

                        }
                });

                // The list adapter wraps the same arrBooks as the grid adapter, so one load fills
                // both widgets.
                lsv_adapter = new BookListViewAdapter(self, arrBooks);
                lsvBook.setAdapter(lsv_adapter);
                lsvBook.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent, View view,
                                        final int position, long id) {
                                // Row positions in the list are one ahead of arrBooks indexes, so
                                // every lookup in this handler subtracts one. Otherwise the
                                // handler repeats the grid's steps.
                                countViewBook(arrBooks.get(position - 1).getId());
                                if (DatabaseUtility.checkExistsBook(getActivity(),
                                                arrBooks.get(position - 1).getId())) {
                                        Log.e("", "DATA data da co du lieu");
                                } else {
                                        DatabaseUtility.insertHistory(getActivity(),
                                                        arrBooks.get(position - 1));
                                }
                                GlobalValue.book = arrBooks.get(position - 1);
                                GlobalValue.imagebook = arrBooks.get(position - 1).getImage();
                                ModelManager.getListChapterByBookId(self, Integer.toString(arrBooks.get(position - 1).getBookId()), 0, true, new ModelManagerListener() {
                                        @Override
                                        public void onSuccess(Object object) {
                                                // The screen may have been left or turned while
                                                // the chapters loaded.
                                                if (!isAdded()) {
                                                        return;
                                                }
                                                String json = (String) object;
                                                ArrayList<Chapter> arr = ParserUtility.parseListChapters(json);

                                                // Same bookmark check as the grid handler. For
                                                // example, with bookmark 0 a single chapter is
                                                // enough to open the detail screen.
                                                if (arr.size() > arrBooks.get(position - 1).getBookMark()) {

                                                        GlobalValue.arrChapter.clear();
                                                        GlobalValue.arrChapter.addAll(arr);
                                                        GlobalValue.currentChapter = GlobalValue.arrChapter.get(arrBooks.get(position - 1).getBookMark());
                                                        Bundle b = new Bundle();
                                                        b.putString("bookTitle", arrBooks.get(position - 1).getTitle());
                                                        b.putString("pageIndex", arrBooks.get(position - 1).getBookMark() + "");
                                                        startActivity(DetailBookActivity.class, b);
                                                }
                                                else {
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
                // Applies the static isGridView, so a recreated view shows the layout last chosen.
                updateShowView(isGridView);
        }

        /**
         * Reports one view of the book with the given id to the server. The outcome is only
         * logged, and the caller does not use it.
         */
        private void countViewBook(String id) {


                ModelManager.getCountViewBook(getActivity(), id, true, new ModelManagerListener() {
                        @Override
                        public void onSuccess(Object object) {
                                String strJson = (String) object;
                                try {
                                        JSONObject json = new JSONObject(strJson);
                                        // The response must be a JSON object with a "status"
                                        // field. A status of "SUCCESS" logs its "message", any
                                        // other status logs "Fail", and a missing field or
                                        // malformed body ends in the catch.
                                        if (json.getString("status").equals("SUCCESS")) {
                                                Log.e(TAG, json.getString("message"));
                                        }
                                        else {
                                                Log.e(TAG, "Fail");
                                        }
                                } catch (JSONException e) {
                                        e.printStackTrace();
                                }
                        }

                        @Override
                        public void onError(VolleyError error) {
                                // A network failure of the count request is passed to
                                // ErrorNetworkHandler, independently of the chapter request.
                                ErrorNetworkHandler.processError(getActivity(), error);
                        }
                });


        }

        /**
         * Public. It writes the static flag as well as swapping visibility, so the choice carries
         * over to later views. Both widgets show the same arrBooks, so switching needs no reload,
         * and currentView is not changed here.
         */
        public void updateShowView(boolean isGridView) {
                NewBookFragment.isGridView = isGridView;
                if (isGridView) {
                        mListView.setVisibility(View.GONE);
                        mGridView.setVisibility(View.VISIBLE);
                } else {
                        mGridView.setVisibility(View.GONE);
                        mListView.setVisibility(View.VISIBLE);
                }
        }

        /**
         * Requests page currentPage when hasMoreData is set and appends the result to arrBooks.
         * isRefresh only matters on failure, where it decides whether a pull-up's page increment
         * is undone.
         */
        private void setData(final boolean isRefresh, int mode) {
                if (hasMoreData) {
                        lblTitle.setText(self.getString(R.string.menuHome));
                        //setup data adapter
                        ModelManager.getNewBooks(self, currentPage, true, new ModelManagerListener() {
                                @Override
                                public void onSuccess(Object object) {
                                        String json = (String) object;
                                        ArrayList<Book> arr = ParserUtility.parseListNewBooks(json);
                                        // totalPage is read from every response, so the pull-up
                                        // limit follows the server's latest count.
                                        totalPage = ParserUtility.getTotalBookPage(json);
                                        // Appends rather than replaces; a pull-down has already
                                        // cleared the list before page 1 is requested.
                                        arrBooks.addAll(arr);
                                        grv_adapter.notifyDataSetChanged();
                                        lsv_adapter.notifyDataSetChanged();

                                        // Ends the refresh animation of the widget that started
                                        // the load; the default case ends both.
                                        switch (currentView) {
                                                case LIST_VIEW:
                                                        mListView.onRefreshComplete();
                                                        break;
                                                case GRID_VIEW:
                                                        mGridView.onRefreshComplete();
                                                        break;
                                                default:
                                                        mListView.onRefreshComplete();
                                                        mGridView.onRefreshComplete();
                                                        break;
                                        }
                                }

                                @Override
                                public void onError(VolleyError error) {
                                        // a failed page is asked for again by the next pull-up
                                        if (!isRefresh) {
                                                currentPage--;
                                        }
                                        switch (currentView) {
                                                case LIST_VIEW:
                                                        mListView.onRefreshComplete();
                                                        break;
                                                case GRID_VIEW:
                                                        mGridView.onRefreshComplete();
                                                        break;
                                                default:
                                                        mListView.onRefreshComplete();
                                                        mGridView.onRefreshComplete();
                                                        break;
                                        }
                                        ErrorNetworkHandler.processError(getActivity(), error);
                                }
                        });
                } else {
                        // With no more pages, the toast and the end of the refresh animation are
                        // posted one second later, on a Handler bound to the calling thread's
                        // Looper. Here the default case ends neither widget.
                        new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                        Toast.makeText(getActivity(), "No more data to show.", Toast.LENGTH_SHORT).show();
                                        switch (currentView) {
                                                case LIST_VIEW:
                                                        Log.e("LIST_VIEW", "LIST_VIEW");
                                                        mListView.onRefreshComplete();
                                                        break;
                                                case GRID_VIEW:
                                                        mGridView.onRefreshComplete();
                                                        break;
                                                default:
                                                        break;
                                        }
                                }
                        }, 1 * 1000);

                }

        }

        @Override
        public void onClick(View v) {
                // The search button opens SearchActivity, and the change button flips isGridView
                // and applies it through updateShowView. Clicks on any other view do nothing here.
                if (v == btnSearch) {
                        startActivity(SearchActivity.class);
                } else if (v == btnChange) {
                        String msg = "Onclick";
                        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                        // Negates the flag, so true becomes false and false becomes true.
                        isGridView = isGridView == true ? false : true;
                        updateShowView(isGridView);

                }
        }

        /**
         * Overloads Fragment.startActivity with a class and extras, building an explicit Intent to
         * that activity. overridePendingTransition is called right after startActivity so that the
         * slide-left animation applies to this transition.
         */
        private void startActivity(Class<?> cls, Bundle bundle) {
                Intent intent = new Intent(self, cls);
                intent.putExtras(bundle);
                startActivity(intent);
                self.overridePendingTransition(R.anim.slide_in_left,
                                R.anim.slide_out_left);
        }

        /**
         * Same as the overload above, without extras.
         */
        private void startActivity(Class<?> cls) {
                Intent intent = new Intent(self, cls);
                startActivity(intent);
                self.overridePendingTransition(R.anim.slide_in_left,
                                R.anim.slide_out_left);
        }
}
