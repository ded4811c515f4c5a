/*
 * Two string checks: blankness after trimming, and email format via Android's
 * Patterns.EMAIL_ADDRESS.
 */
package com.obtevex.movies.util;

import android.util.Patterns;

public class StringUtility {
	/**
	 * True for null, "" or only blanks.
	 */
	public static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}

	public static boolean isEmailValid(String email) {
		// Trims first, so surrounding blanks still pass. A null email makes trim throw.
		return Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
	}
}
