package com.obtevex.movies.config;

import android.graphics.Typeface;
import android.widget.TextView;

import com.obtevex.movies.object.Book;
import com.obtevex.movies.object.Chapter;
import com.obtevex.movies.util.MySharedPreferences;

import java.util.ArrayList;

/**
 * State shared by the screens: the open book, its chapters and the chosen settings.
 */
public class GlobalValue {
	public static MySharedPreferences preferences;
	/**
	 * Where downloaded videos are kept; ends with "/".
	 */
	public static String VIDEO_FOLDER;

	public static Book book;
	public static String imagebook;
	public static ArrayList<Chapter> arrChapter = new ArrayList<Chapter>();
	public static Chapter currentChapter;

	public static int screenWidth;
	public static int screenHeight;

	/**
	 * Header titles: the font chosen in Settings, bold.
	 */
	public static void setTypeFont(TextView textView) {
		textView.setTypeface(Typeface.create(preferences.getFont(), Typeface.BOLD));
	}

	/**
	 * Content titles: the font chosen in Settings.
	 */
	public static void setTypeFace(TextView textView) {
		textView.setTypeface(Typeface.create(preferences.getFont(), Typeface.NORMAL));
	}
}
