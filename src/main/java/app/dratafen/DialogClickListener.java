/*
 * Dialog button listener whose kind picks both the action and the cast applied to the stored
 * activity. Kinds 0 and 1 expect a DroidelMainActivity and only log the press when logging is
 * enabled. Any other kind expects a SpinStatisticsActivity and resets its spin counts. If the
 * activity's type does not match its kind, the cast throws a ClassCastException on click.
 */
package app.dratafen;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.util.Log;

import com.melvelin.droidel.DroidelMainActivity;
import com.melvelin.droidel.SpinStatisticsActivity;

import android.preference.PreferenceManager;

import androidx.appcompat.app.AppCompatActivity;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final AppCompatActivity activity;

    public DialogClickListener(AppCompatActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        int kind = this.kind;
        AppCompatActivity activity2 = this.activity;
        switch (kind) {
            case 0:
                DroidelMainActivity dialogActivity = (DroidelMainActivity) activity2;
                if (dialogActivity.preferences.getBoolean("LOGGING_ENABLED_KEY", true)) {
                    Log.d(dialogActivity.LOG_TAG, "locationButtonClicked() OK Button Pressed");
                    return;
                }
                return;
            case 1:
                DroidelMainActivity dialogActivity2 = (DroidelMainActivity) activity2;
                if (dialogActivity2.preferences.getBoolean("LOGGING_ENABLED_KEY", true)) {
                    Log.d(dialogActivity2.LOG_TAG, "registerForActivityResult() Location Permission Explanation Dialog ok button pressed");
                    return;
                }
                return;
            default:
                SpinStatisticsActivity dialogActivity3 = (SpinStatisticsActivity) activity2;
                // Sets the four outcome counters to zero in the default shared preferences file.
                // apply saves them asynchronously while updating the in-memory copy at once.
                // updateCounts is called after the edit is applied.
                SharedPreferences.Editor edit = dialogActivity3.getSharedPreferences(PreferenceManager.getDefaultSharedPreferencesName(dialogActivity3), Context.MODE_PRIVATE).edit();
                edit.putInt("GIMEL_COUNT_KEY", 0);
                edit.putInt("HEI_COUNT_KEY", 0);
                edit.putInt("NUN_COUNT_KEY", 0);
                edit.putInt("SHIN_OR_PEI_COUNT_KEY", 0);
                edit.apply();
                dialogActivity3.updateCounts();
                return;
        }
    }
}
