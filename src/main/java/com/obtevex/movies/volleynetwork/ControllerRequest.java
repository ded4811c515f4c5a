/*
 * onCreate stores the static instance and the shared settings object. Each shared service is then
 * created on the first call to its getter and reused afterwards. The image loader is built on the
 * same request queue, so images and API calls share one queue. Only the tracker getter is
 * synchronized.
 */
package com.obtevex.movies.volleynetwork;

import android.app.Application;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.obtevex.movies.R;
import com.obtevex.movies.config.GlobalValue;
import com.obtevex.movies.util.MySharedPreferences;

/**
 * The application: loads the settings first, and owns the request queue, the image loader of the
 * book pictures and the analytics tracker.
 */
public class ControllerRequest extends Application {
	private static ControllerRequest instance;

	private RequestQueue requestQueue;
	private ImageLoader imageLoader;
	private Tracker tracker;

	@Override
	public void onCreate() {
		super.onCreate();
		// getInstance returns null until the platform has created this application object.
		instance = this;
		// Application.onCreate runs before any activity is created, so GlobalValue.preferences is
		// ready on every screen.
		GlobalValue.preferences = new MySharedPreferences(this);
	}

	public static ControllerRequest getInstance() {
		return instance;
	}

	public RequestQueue getRequestQueue() {
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(this);
		}
		return requestQueue;
	}

	public ImageLoader getImageLoader() {
		if (imageLoader == null) {
			// sizeOf is not overridden, so 40 counts entries, not bytes. Up to 40 bitmaps of any
			// size are kept, and adding a 41st evicts the least recently used one.
			final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(40);
			imageLoader = new ImageLoader(getRequestQueue(), new ImageLoader.ImageCache() {
				@Override
				public Bitmap getBitmap(String url) {
					return cache.get(url);
				}

				@Override
				public void putBitmap(String url, Bitmap bitmap) {
					cache.put(url, bitmap);
				}
			});
		}
		return imageLoader;
	}

	public synchronized Tracker getDefaultTracker() {
		if (tracker == null) {
			// Built once from the R.xml.global_tracker configuration; later calls return the same
			// tracker.
			tracker = GoogleAnalytics.getInstance(this).newTracker(R.xml.global_tracker);
		}
		return tracker;
	}
}
