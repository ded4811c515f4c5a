package com.obtevex.movies.fragment;

import com.obtevex.movies.R;

/**
 * A page of text: about the app.
 */
public class AboutFragment extends DisclaimerFragment {
	@Override
	protected int getTitle() {
		return R.string.menuAbout;
	}

	@Override
	protected int getContent() {
		return R.string.about;
	}
}
