/*
 * Records spins in the default shared preferences. Saving stores the result's ordinal as the last
 * result and adds one to that letter's count, with SHIN and PEI sharing one count. Loading turns
 * the stored ordinal back into a SpinResult.
 */
package storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import app.dratafen.SpinResult;

/**
 * Keeps the last spin and the per-letter counts that the statistics screen shows, in the default
 * preferences file.
 */
public final class SpinResultStore {
    private SpinResultStore() {
    }

    public static void saveLastResult(Context context, SpinResult result) {
        SharedPreferences preferences = preferences(context);
        String countKey;
        switch (result) {
            case NUN:
                countKey = "NUN_COUNT_KEY";
                break;
            case GIMEL:
                countKey = "GIMEL_COUNT_KEY";
                break;
            case HEI:
                countKey = "HEI_COUNT_KEY";
                break;
            case SHIN:
            case PEI:
                countKey = "SHIN_OR_PEI_COUNT_KEY";
                break;
            // InvalidSpin ends here, so it changes neither the last result nor any count.
            default:
                return;
        }
        // Both values go through one editor and are committed together; apply writes them to disk
        // in the background.
        preferences.edit()
                .putInt("LAST_RESULT", result.ordinal())
                .putInt(countKey, preferences.getInt(countKey, 0) + 1)
                .apply();
    }

    public static SpinResult loadLastResult(Context context) {
        // With nothing stored this gives InvalidSpin; a stored number outside the enum's ordinals
        // would throw ArrayIndexOutOfBoundsException.
        return SpinResult.values()[preferences(context).getInt("LAST_RESULT", SpinResult.InvalidSpin.ordinal())];
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PreferenceManager.getDefaultSharedPreferencesName(context), Context.MODE_PRIVATE);
    }
}
