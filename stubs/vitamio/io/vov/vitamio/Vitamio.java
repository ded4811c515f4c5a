/*
 * Stand-in for Vitamio's library loader (Vitamio is served nowhere). The real one unpacks its
 * native player; this stand-in's MediaPlayer uses the platform's player, which needs nothing
 * unpacked, so it is always ready.
 */
package io.vov.vitamio;

import android.content.Context;

public class Vitamio {
	public static boolean isInitialized(Context context) {
		return true;
	}
}
