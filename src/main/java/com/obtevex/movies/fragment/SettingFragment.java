/*
 * Settings page. A checkbox reads and writes the screen-on flag in GlobalValue.preferences and
 * asks MainSherkLockActivity to apply it. A spinner lists the font names from R.array.fonts,
 * stores the chosen one, and restyles the page title with it. The page assumes its host activity
 * is a MainSherkLockActivity.
 */
package com.obtevex.movies.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.obtevex.movies.R;
import com.obtevex.movies.activity.MainSherkLockActivity;
import com.obtevex.movies.config.GlobalValue;

import java.util.Arrays;
import java.util.List;

/**
 * Keeps the screen on or not, and picks the font of the titles from the system's font families.
 * Both are kept in the preferences, and applied again at the next start.
 */
public class SettingFragment extends Fragment {
	private TextView lblTitle;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_setting, container, false);
		lblTitle = (TextView) view.findViewById(R.id.lblTopTitle);
		lblTitle.setText(R.string.menuSetting);
		// Styled at once with the stored font, before the spinner reports its selection.
		GlobalValue.setTypeFont(lblTitle);

		CheckBox chkScreenOn = (CheckBox) view.findViewById(R.id.chkScreenOn);
		// Set before the listener is attached, so restoring the saved value does not write it
		// back.
		chkScreenOn.setChecked(GlobalValue.preferences.isScreenOn());
		((MainSherkLockActivity) getActivity()).updateScreenOn();
		chkScreenOn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Stored first, so updateScreenOn reads the new value.
				GlobalValue.preferences.setScreenOn(isChecked);
				((MainSherkLockActivity) getActivity()).updateScreenOn();
			}
		});

		final List<String> fonts = Arrays.asList(getResources().getStringArray(R.array.fonts));
		Spinner spnFont = (Spinner) view.findViewById(R.id.spnFont);
		spnFont.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, fonts));
		// The stored font is preselected through its position in the array, so the third name
		// gives 2.
		spnFont.setSelection(fonts.indexOf(GlobalValue.preferences.getFont()));
		// The spinner also reports the initial selection once laid out, which stores the same font
		// again and restyles the title.
		spnFont.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				GlobalValue.preferences.setFont(fonts.get(position));
				// Only this page's title is restyled now; other titles pick up the font when they
				// next call setTypeFont.
				GlobalValue.setTypeFont(lblTitle);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		return view;
	}
}
