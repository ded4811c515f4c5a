package com.obtevex.movies;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.obtevex.movies.activity.MainSherkLockActivity;
import com.obtevex.movies.fragment.MostViewedFragment;
import com.obtevex.movies.fragment.NewBookFragment;
import com.obtevex.movies.fragment.UpdatedBookFragment;
import com.obtevex.movies.stub.StubServer;
import com.obtevex.movies.volleynetwork.ControllerRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * Runs each test against a fresh stub server at the app's server_url, with the permissions a
 * device grants at install.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected Application app;
	protected StubServer server;

	@Before
	public void startServer() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// the lists' view modes are static: each test starts with the app's own
		UpdatedBookFragment.isGridView = MostViewedFragment.isGridView = false;
		NewBookFragment.isGridView = true;
		shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
				Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		server = new StubServer(new File("stubs/data"));
		server.start(app.getString(R.string.server_url));
	}

	@After
	public void stopServer() {
		ControllerRequest.getInstance().getRequestQueue().stop();
		server.stop();
	}

	/**
	 * Runs the main looper, its clock going on with real time, until the condition holds, for at
	 * most ten seconds.
	 */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		fail("timed out");
	}

	public static void waitForToast(final String text) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/**
	 * Starts the app as the launcher does and waits until the home list holds the server's books.
	 */
	public static MainSherkLockActivity startApp() throws Exception {
		final MainSherkLockActivity activity = Robolectric.buildActivity(MainSherkLockActivity.class).setup().get();
		final View list = activity.findViewById(R.id.fragmentUpdatedBook).findViewById(R.id.lsvBook);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((android.support.v7.widget.RecyclerView) list).getAdapter().getItemCount() > 0;
			}
		});
		return activity;
	}

	public static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	public static Intent nextStarted(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}
}
