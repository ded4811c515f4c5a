/*
 * Base screen for the app's activities. Its two startActivity overloads open another screen with a
 * slide-in-left transition. openBook records a book in the history table and stores it in
 * GlobalValue. It then fetches the book's chapters through ModelManager and opens
 * DetailBookActivity at the chosen chapter. SearchActivity, and the fragments through their host
 * activity, call openBook when a list item is tapped.
 */
package com.obtevex.movies;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.obtevex.movies.activity.DetailBookActivity;
import com.obtevex.movies.config.GlobalValue;
import com.obtevex.movies.database.DatabaseUtility;
import com.obtevex.movies.modelmanager.ErrorNetworkHandler;
import com.obtevex.movies.modelmanager.ModelManager;
import com.obtevex.movies.modelmanager.ModelManagerListener;
import com.obtevex.movies.modelmanager.ParserUtility;
import com.obtevex.movies.object.Book;
import com.obtevex.movies.object.Chapter;

import java.util.ArrayList;

/**
 * Screens that start other screens with the app's slide transition.
 */
public class BaseActivity extends FragmentActivity {

	public void startActivity(Class<?> cls) {
		// An empty bundle keeps a single code path, because the two-argument overload always
		// attaches extras.
		startActivity(cls, new Bundle());
	}

	public void startActivity(Class<?> cls, Bundle bundle) {
		Intent intent = new Intent(this, cls);
		intent.putExtras(bundle);
		startActivity(intent);
		// Must come after startActivity to replace the default animation;
		// SearchActivity.onBackPressed plays the mirrored slide_in_right/slide_out_right pair.
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
	}

	/**
	 * Opens the player at the chapter pageIndex of the book, as the book lists do:
	 * the book goes to the history, its chapters are fetched, and the player counts the view.
	 */
	public void openBook(final Book book, final int pageIndex) {
		// checkExistsBook counts rows by bookId, so reopening a book adds no second history row.
		if (!DatabaseUtility.checkExistsBook(this, book.getId())) {
			DatabaseUtility.insertHistory(this, book);
		}
		// Set before the fetch, so the shared book is replaced even if the request fails or the
		// chapter is missing.
		GlobalValue.book = book;
		GlobalValue.imagebook = book.getImage();
		ModelManager.getListChapterByBookId(this, book.getId(), 0, true, new ModelManagerListener() {
			@Override
			public void onSuccess(Object object) {
				ArrayList<Chapter> arr = ParserUtility.parseListChapters((String) object);
				// pageIndex must be a valid index. With 3 chapters, index 2 opens the player,
				// while index 3 shows the no-video toast and leaves arrChapter as it was.
				if (arr.size() > pageIndex) {
					// The shared list is cleared and refilled in place rather than replaced, so
					// any holder of the same ArrayList sees the new chapters.
					GlobalValue.arrChapter.clear();
					GlobalValue.arrChapter.addAll(arr);
					GlobalValue.currentChapter = GlobalValue.arrChapter.get(pageIndex);
					Bundle b = new Bundle();
					b.putString("bookTitle", book.getTitle());
					// Sent as text, so chapter 2 travels as "2".
					b.putString("pageIndex", pageIndex + "");
					b.putString("bookId", book.getId());
					startActivity(DetailBookActivity.class, b);
				} else {
					Toast.makeText(BaseActivity.this, getString(R.string.no_video), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onError(VolleyError error) {
				ErrorNetworkHandler.processError(BaseActivity.this, error);
			}
		});
	}
}
