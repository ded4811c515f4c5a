/*
 * Shows a title and a text from string resources in fragment_text, with getTitle and getContent as
 * the two hooks; AboutFragment overrides both to reuse this page for its own text.
 */
package com.obtevex.movies.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obtevex.movies.R;

/**
 * A page of text: the disclaimer.
 */
public class DisclaimerFragment extends Fragment {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_text, container, false);
		((TextView) view.findViewById(R.id.lblTopTitle)).setText(getTitle());
		((TextView) view.findViewById(R.id.lblContent)).setText(getContent());
		return view;
	}

	/**
	 * Subclasses return a string resource id, which setText(int) resolves.
	 */
	protected int getTitle() {
		return R.string.menuDisclaimer;
	}

	protected int getContent() {
		return R.string.disclaimer;
	}
}
