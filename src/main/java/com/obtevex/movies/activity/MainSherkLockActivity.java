/*
 * Hosts the main screen: a navigation drawer lists nine entries, and each entry maps by index to
 * one of nine layout-declared fragments. Choosing an entry shows that fragment and hides the
 * others in one transaction. onCreate first finds the views, then sets up the drawer and builds
 * the video folder path, then fills the menu and collects the fragments, and finally opens the
 * home entry. On the first launch, before the "firstSetting" flag is stored, every file in the
 * video folder is deleted. The back key returns to the home entry, or asks to quit when already
 * there.
 */
package com.obtevex.movies.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.android.gms.analytics.Tracker;
import com.obtevex.movies.BaseActivity;
import com.obtevex.movies.R;
import com.obtevex.movies.adapter.MenuAdapter;
import com.obtevex.movies.config.GlobalValue;
import com.obtevex.movies.fragment.BookMarkFragment;
import com.obtevex.movies.fragment.MostViewedFragment;
import com.obtevex.movies.fragment.UpdatedBookFragment;
import com.obtevex.movies.object.MenuObj;
import com.obtevex.movies.util.GoogleUtility;
import com.obtevex.movies.volleynetwork.ControllerRequest;

import java.io.File;
import java.util.ArrayList;

@SuppressLint("NewApi")
public class MainSherkLockActivity extends BaseActivity {
	// for check current tab
	public final static int BOOK_TAB = 0;
	/**
	 * These indexes address both fragments and listmenu, so they must follow the order in which
	 * initData adds the entries (0 to 8).
	 */
	public final static int CATEGORY_TAB = 1;
	public final static int VIEWED_TAB = 2;
	public final static int HISTORY_TAB = 3;
	public final static int BOOK_MARK_TAB = 4;
	public final static int SETTING_TAB = 5;
	public final static int FEEDBACK_TAB = 6;
	public final static int DISCLAIMER_TAB = 7;
	public final static int ABOUT_TAB = 8;

	DrawerLayout mDrawerLayout;
	ListView lsvMenu;
	ActionBarDrawerToggle mDrawerToggle;

	public ArrayList<MenuObj> listmenu;

	private MenuAdapter menulistadapter;
	private Fragment[] fragments;
	String mTitle = "";
	/**
	 * Index of the visible entry; it drives the action bar title, the back key and the view
	 * toggle.
	 */
	public int currentMenu = 0;

	private Tracker mTracker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_sherklock);

		ControllerRequest application = (ControllerRequest) getApplication();
		mTracker = application.getDefaultTracker();

		initUI();
		initMenu();
		// initRootFolder must run before the cleanup below, which reads VIDEO_FOLDER. initData
		// must run before updateContent, which needs listmenu and fragments.
		initRootFolder();
		initData();

		mTitle = (String) getTitle();
		updateContent(currentMenu);

		// On the first run the flag is unset, so each entry in the video folder is deleted.
		// listFiles returns null when the folder is missing or unreadable, and then nothing is
		// deleted.
		if (!GlobalValue.preferences.getBooleanValue("firstSetting")) {
			File file = new File(GlobalValue.VIDEO_FOLDER);
			File[] allFiles = file.listFiles();
			if (allFiles != null) {
				for (int i = 0; i < allFiles.length; i++) {
					allFiles[i].delete();
				}
			}
		}

		GlobalValue.preferences.putBooleanValue("firstSetting", true);

		GoogleUtility.displayInterstitialAd(this);

	}

	private void initUI() {
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		lsvMenu = (ListView) findViewById(R.id.drawer_list);

	}

	public void initRootFolder() {
		// The trailing slash lets a file name be appended directly, as the video screen does with
		// the file names it receives.
		GlobalValue.VIDEO_FOLDER = Environment.getExternalStorageDirectory().getAbsolutePath() + "/"
				+ getString(R.string.app_name) + "/";

		// create folder
		File folder = new File(GlobalValue.VIDEO_FOLDER);
		if (!folder.exists()) {
			folder.mkdirs();
		}

	}

	private void initMenu() {
		// tao menu trai
		mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.drawable.ic_menu, R.string.drawer_open, R.string.drawer_close) {

			@Override
			public void onDrawerClosed(View view) {
				invalidateOptionsMenu();

				getActionBar().setTitle(listmenu.get(currentMenu).getTitle());

			}

			@Override
			public void onDrawerOpened(View drawerView) {
				getActionBar().setTitle("Menu");
				invalidateOptionsMenu();
			}
		};
		mDrawerLayout.setDrawerListener(mDrawerToggle);
		getActionBar().setHomeButtonEnabled(true);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.bg_header)));

		lsvMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				updateContent(position);
			}
		});
	}

	private void updateContent(int position) {
		// Order per selection: record the index, mark the menu row, refresh the bookmark fragment,
		// switch the visible fragment, close the drawer, then set the title.
		currentMenu = position;
		mTitle = listmenu.get(currentMenu).getTitle();

		setActiveMenu(position);
		updateContentFragment(currentMenu);
		showFragment(position, false);
		mDrawerLayout.closeDrawer(lsvMenu);
		getActionBar().setTitle(mTitle);
	}

	private void updateContentFragment(int indexFragment) {
		// Only the bookmark fragment is refreshed on each visit; the others keep their previous
		// state.
		switch (indexFragment) {
		case BOOK_MARK_TAB:
			((BookMarkFragment) fragments[BOOK_MARK_TAB]).updateContent();
			break;
		default:
			break;
		}
	}

	private void showFragment(int fragmentIndex, boolean addToBackStack) {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		// An index outside 0..8 matches no fragment, so every fragment ends up hidden.
		for (int i = 0; i < fragments.length; i++) {
			if (i == fragmentIndex) {
				transaction.show(fragments[i]);
			} else {
				transaction.hide(fragments[i]);
			}
		}
		if (addToBackStack) {
			transaction.addToBackStack(null);
		}

		transaction.commit();
	}

	public void setActiveMenu(int index) {
		// Exactly one row is marked selected, and the adapter redraws the list.
		for (int i = 0; i < listmenu.size(); i++) {
			if (i == index) {
				listmenu.get(i).setSelect(true);
			} else {
				listmenu.get(i).setSelect(false);
			}
		}
		menulistadapter.notifyDataSetChanged();
	}

	private void initFragmentList() {
		FragmentManager fm = getSupportFragmentManager();
		// Nine slots match the tab constants. The fragments are declared in the layout, hidden
		// together in one transaction, and then the home fragment is shown in a second one.
		fragments = new Fragment[9];
		fragments[BOOK_TAB] = fm.findFragmentById(R.id.fragmentUpdatedBook);
		fragments[CATEGORY_TAB] = fm.findFragmentById(R.id.fragmentCategoty);
		fragments[VIEWED_TAB] = fm.findFragmentById(R.id.fragmentMostViewed);
		fragments[HISTORY_TAB] = fm.findFragmentById(R.id.fragmentHistory);
		fragments[BOOK_MARK_TAB] = fm.findFragmentById(R.id.fragmentBookMark);
		fragments[SETTING_TAB] = fm.findFragmentById(R.id.fragmentSetting);
		fragments[FEEDBACK_TAB] = fm.findFragmentById(R.id.fragmentFeedback);
		fragments[DISCLAIMER_TAB] = fm.findFragmentById(R.id.fragmentDisclaimer);
		fragments[ABOUT_TAB] = fm.findFragmentById(R.id.fragmentAbout);

		// ẩn tất cả các fragment

		FragmentTransaction transaction = fm.beginTransaction();
		for (Fragment fragment : fragments) {
			transaction.hide(fragment);

		}

		transaction.commit();

		showFragment(0, false);
	}

	private void initData() {
		// khởi tạo dữ liệu cho danh sách menu bên trái
		
		listmenu = new ArrayList<MenuObj>();
		listmenu.add(new MenuObj(getString(R.string.menuHome), R.drawable.ic_home, true));
		listmenu.add(new MenuObj(getString(R.string.menuCategory), R.drawable.ic_categories, true));
		listmenu.add(new MenuObj(getString(R.string.menuMostViewed), R.drawable.ic_pageview_white, true));
		listmenu.add(new MenuObj(getString(R.string.menuHistory), R.drawable.ic_history_white, true));
		listmenu.add(new MenuObj(getString(R.string.menuBookMark), R.drawable.ic_bookmark, false));

		listmenu.add(new MenuObj(getString(R.string.menuSetting), R.drawable.ic_settings, false));
		listmenu.add(new MenuObj(getString(R.string.menuFeedback), R.drawable.ic_feedback, false));
		listmenu.add(new MenuObj(getString(R.string.menuDisclaimer), R.drawable.ic_about, false));
		listmenu.add(new MenuObj(getString(R.string.menuAbout), R.drawable.ic_about, false));

		menulistadapter = new MenuAdapter(this, listmenu);
		lsvMenu.setAdapter(menulistadapter);

		initFragmentList();
	}

	public void updateScreenOn() {
		// giữ cho màn luôn sáng
		if (GlobalValue.preferences.isScreenOn()) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		} else {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}

	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);

		// Syncs the drawer indicator with the drawer state after the layout has been restored.
		mDrawerToggle.syncState();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// The drawer toggle handles the home button first; search and the view toggle are checked
		// only when it declines.
		if (mDrawerToggle.onOptionsItemSelected(item)) {
			return true;
		} else if (item.getItemId() == R.id.action_search) {
			startActivity(SearchActivity.class);
			return true;
		} else if (item.getItemId() == R.id.action_change_show_list) {
			if (currentMenu == BOOK_TAB) {
				// The grid flag is static on the fragment class, so every instance shares it. The
				// icon and the flag flip together, and then the fragment redraws in the new mode.
				if (!UpdatedBookFragment.isGridView) {
					item.setIcon(R.drawable.ic_grid);
					UpdatedBookFragment.isGridView = true;
				} else {
					item.setIcon(R.drawable.ic_list);
					UpdatedBookFragment.isGridView = false;
				}

				((UpdatedBookFragment) fragments[currentMenu]).updateShowView();
			}

			if (currentMenu == VIEWED_TAB) {
				if (!MostViewedFragment.isGridView) {
					item.setIcon(R.drawable.ic_grid);
					MostViewedFragment.isGridView = true;
				} else {
					item.setIcon(R.drawable.ic_list);
					MostViewedFragment.isGridView = false;
				}

				((MostViewedFragment) fragments[currentMenu]).updateShowView();
			}

			return true;

		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public void onBackPressed() {
		// From any other entry, back returns to home; only on home does it ask to quit.
		if (currentMenu == BOOK_TAB) {
			showQuitDialog();
		} else {
			currentMenu = BOOK_TAB;
			updateContent(currentMenu);
		}
	}

	private void showQuitDialog() {
		// OK ends the app's own process; Cancel has no listener and only closes the dialog.
		new AlertDialog.Builder(this).setTitle(R.string.title_check_quit_app).setMessage(R.string.check_quit_app).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				android.os.Process.killProcess(android.os.Process.myPid());
				System.exit(1);
				MainSherkLockActivity.this.finish();
			}
		}).setNegativeButton(android.R.string.cancel, null).create().show();
	}
}
