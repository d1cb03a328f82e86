package com.melvelin.droidel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DroidelMainActivityTest {
    @Test
    public void firstRunStartsWithLayoutAndDefaults() {
        DroidelMainActivity activity = Robolectric.buildActivity(DroidelMainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(activity.findViewById(R.id.LocationButton));
        SharedPreferences preferences = activity.getSharedPreferences(PreferenceManager.getDefaultSharedPreferencesName(activity), 0);
        assertEquals(85, preferences.getInt("VERSION_CODE_KEY", -1));
        assertFalse(preferences.getBoolean("FIRST_TIME_RUN_KEY", true));
        assertEquals(activity.dratafenView.getParent(), activity.findViewById(R.id.DroidelLinearLayout));
    }
}
