package com.melvelin.droidel;

import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

public class MySettingsFragment extends PreferenceFragmentCompat {

	/**
	 * Inflates R.xml.preferences and shows the screen named by key, or the root screen when key is
	 * null.
	 */
	@Override
	public final void onCreatePreferences(Bundle savedInstanceState, String key) {
		// A key that is missing or names a non-screen preference throws
		// IllegalArgumentException.
		setPreferencesFromResource(R.xml.preferences, key);

		// Hide the developer preferences group
		Preference devPrefs = findPreference("DEVELOPER_PREFERENCES_KEY");
		// If absent, the step is skipped.
		if (devPrefs != null) {
			devPrefs.setVisible(false);
		}
	}


}
