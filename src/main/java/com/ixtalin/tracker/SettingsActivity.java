package com.ixtalin.tracker;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * The settings the maps, speech and alerts read from the default preferences: prefmapdisplay,
 * prefselectvolume and keyringtone.
 */
public class SettingsActivity extends PreferenceActivity {

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.settings);
	}
}
