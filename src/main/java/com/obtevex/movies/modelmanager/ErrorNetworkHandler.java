/*
 * Maps a Volley error to a message: no-connection, timeout and server errors each get their own
 * string, and any other error gets the general network string. The message is shown as a long
 * toast.
 */
package com.obtevex.movies.modelmanager;

import android.content.Context;
import android.widget.Toast;

import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.obtevex.movies.R;

/**
 * Tells the user why a request to the server failed.
 */
public class ErrorNetworkHandler {
	public static void processError(Context context, VolleyError error) {
		int message;
		// A null error, or any Volley error type not listed here, falls through to the general
		// network message.
		if (error instanceof NoConnectionError) {
			message = R.string.error_no_connection;
		} else if (error instanceof TimeoutError) {
			message = R.string.error_timeout;
		} else if (error instanceof ServerError) {
			message = R.string.error_server;
		} else {
			message = R.string.error_network;
		}
		Toast.makeText(context, message, Toast.LENGTH_LONG).show();
	}
}
