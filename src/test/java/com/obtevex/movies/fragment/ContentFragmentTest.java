/*
 * Hosts ContentFragment in a bare FragmentActivity with a chapter and the word "on". It checks
 * that the title and each quote carry a coloured span over that word and that the book description
 * is shown with its HTML tags removed. A long press on a quote must start an intent whose
 * EXTRA_INTENT is an ACTION_SEND of the quote's text. Recreating the activity checks that the same
 * chapter and marked word are shown again.
 */
package com.obtevex.movies.fragment;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.ListView;
import android.widget.TextView;

import com.obtevex.movies.AppTest;
import com.obtevex.movies.R;
import com.obtevex.movies.config.GlobalValue;
import com.obtevex.movies.object.Book;
import com.obtevex.movies.object.Chapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

public class ContentFragmentTest extends AppTest {

	/** The text and the part of it that is marked in colour, e.g. "Fog Season [on]". */
	private static String marked(TextView view) {
		Spanned text = (Spanned) view.getText();
		// Only the first ForegroundColorSpan is read; a text without one fails here with an index
		// error.
		ForegroundColorSpan span = text.getSpans(0, text.length(), ForegroundColorSpan.class)[0];
		// For "Fog Season" the span covers characters 8 to 10, giving "Fog Season [on]".
		return text + " [" + text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)) + "]";
	}

	@Test
	public void showsTheChapterAndItsQuotesWithTheWordMarkedAndSharesAQuote() throws Exception {
		GlobalValue.book = new Book();
		GlobalValue.book.setDesc("An old <b>keeper</b> trains his replacement.");
		Chapter chapter = new Chapter();
		chapter.setId("702");
		chapter.setTitle("Fog Season");
		ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
		FragmentActivity activity = controller.get();
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, ContentFragment.getInstances(chapter, "on")).commit();
		// Runs the commit immediately so the fragment's views exist for the lookups below.
		activity.getSupportFragmentManager().executePendingTransactions();

		assertEquals("Fog Season [on]", marked((TextView) activity.findViewById(R.id.lblTitle)));
		assertEquals("An old keeper trains his replacement.", text(activity.findViewById(android.R.id.content), R.id.lblDesc));
		final ListView quotes = (ListView) activity.findViewById(R.id.lsvQuote);
		// Quotes for chapter 702 load asynchronously, so the test polls until one is listed.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return quotes.getCount() == 1;
			}
		});
		assertEquals("The light does not care who turns it on. [on]",
				marked((TextView) quotes.getAdapter().getView(0, null, quotes).findViewById(R.id.lblContent)));

		// Calls the long-click listener for position 0 directly; it must not need the row view,
		// since null is passed.
		quotes.getOnItemLongClickListener().onItemLongClick(quotes, null, 0, 0);
		Intent send = nextStarted(activity).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("The light does not care who turns it on.", send.getStringExtra(Intent.EXTRA_TEXT));

		// turned, the screen shows the same chapter
		controller.recreate();
		assertEquals("Fog Season [on]", marked((TextView) controller.get().findViewById(R.id.lblTitle)));
	}
}
