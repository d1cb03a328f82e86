package com.melvelin.droidel;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.XmlResourceParser;
import android.os.Handler;

import androidx.activity.i_2;
import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceScreen;

import o1.a0_2;
import o1.s_2;
import o1.v_2;
import o1.w_2;

public class MySettingsFragment extends s_2 {

	/**
	 * Inflates R.xml.preferences and shows the screen named by key, or the root screen when key is
	 * null.
	 */
	@Override
	public final void N(String key) {
		final a0_2 manager = V;
		if (manager == null) {
			throw new RuntimeException(
					"This should be called after super.onCreate.");
		}
		Context context = I();

		PreferenceScreen preferenceScreen;
		// manager.e is true only while inflating; edits gathered in manager.d are applied once
		// afterwards.
		manager.e = true;
		w_2 inflater = new w_2(context, manager);
		XmlResourceParser parser = context.getResources().getXml(
			R.xml.preferences);
		Preference rootPreferences;
		try {
			rootPreferences = inflater.c(parser);
		} finally {
			parser.close();
		}
		preferenceScreen = (PreferenceScreen) rootPreferences;
		preferenceScreen.j(manager);

		SharedPreferences.Editor editor = manager.d;

		if (editor != null) {
			editor.apply();
		}
		manager.e = false;

		// Set the PreferenceScreen for this fragment
		boolean NeedsToCallOnSetPreferences = false;

		Preference preference = preferenceScreen;
		if (key != null) {
			// A key that is missing or names a non-screen preference throws
			// IllegalArgumentException.
			preference = preferenceScreen.w(key);

			if (!(preference instanceof PreferenceScreen)) {

				throw new IllegalArgumentException("Preference object with key "
					+ key + " is not a PreferenceScreen");
			}
		}

		PreferenceScreen newScreen = (PreferenceScreen) preference;
		a0_2 currentManager = V;
		PreferenceGroup oldScreen = currentManager.g;
		// The old screen gets m() only when replaced; passing the current screen again changes
		// nothing.
		if (newScreen != oldScreen) {
			if (oldScreen != null) {
				oldScreen.m();
			}
			currentManager.g = newScreen;
			NeedsToCallOnSetPreferences = true;
		}

			if (NeedsToCallOnSetPreferences && newScreen != null) {
				X = true;
				if (Y) {
					Handler messageHandler = a0;
					// This check keeps at most one message 1 pending however often N runs.
					if (!messageHandler.hasMessages(1)) {
						messageHandler.obtainMessage(1).sendToTarget();
					}
				}
			}


		// Hide the developer preferences group
		Preference foundPreference = null;
		a0_2 lookupManager = V;
		if (lookupManager != null) {
			PreferenceGroup currentScreen = lookupManager.g;
			if (currentScreen != null) {
				foundPreference = currentScreen.w("DEVELOPER_PREFERENCES_KEY");
			}
		}
		// If present, the key must name a group or this cast throws; if absent, the step is
		// skipped.
		PreferenceGroup devPrefs = (PreferenceGroup) foundPreference;

		if (devPrefs != null && devPrefs.w) {
			devPrefs.w = false;
			v_2 updater = devPrefs.G;
			if (updater != null) {
				Handler handler = updater.g;
				i_2 task = updater.h;
				// Removing before posting leaves a single pending run of the task.
				handler.removeCallbacks(task);
				handler.post(task);
			}
		}
	}


}
