package com.melvelin.droidel;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.robolectric.RuntimeEnvironment;

import java.util.TimeZone;

/** What the tests share: the preferences, the place and time of day, and waiting for messages. */
final class TestSupport {
    static final TimeZone ORIGINAL_TIME_ZONE = TimeZone.getDefault();

    private TestSupport() {
    }

    static SharedPreferences preferences() {
        Application app = RuntimeEnvironment.getApplication();
        return app.getSharedPreferences(PreferenceManager.getDefaultSharedPreferencesName(app), 0);
    }

    /** The activities' worker threads post to the main looper: waits for them, then runs it. */
    static void settle() throws InterruptedException {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            String name = thread.getName();
            if (name.startsWith("loading") || name.equals("onSpinCompleteThread")) {
                thread.join();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Grants the location permission and puts the device on the equator in a time zone where it
     * is now about the given hour, so today's sunset is at about 18:00.
     */
    static void placeAt(int localHour) {
        double utcHour = (System.currentTimeMillis() % 86_400_000L) / 3_600_000.0;
        int offset = Math.floorMod((int) Math.round(localHour - utcHour) + 11, 24) - 11;
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", offset)));
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(0.0);
        location.setLongitude(offset * 15.0);
        shadowOf(app.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location);
    }
}
