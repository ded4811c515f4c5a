/*
 * Callback reporting an asynchronous outcome: success carries any object, failure a Volley error.
 */
package com.obtevex.movies.modelmanager;

import com.android.volley.VolleyError;

public interface ModelManagerListener {
	/**
	 * Result is untyped, so receivers must cast it.
	 */
	public void onSuccess(Object object);
	public void onError(VolleyError volleyError);
}
