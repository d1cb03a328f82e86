/*
 * Drives the main screen's DratafenView without GL frames. Flings go through the view's own touch
 * handling, and spinStep is called in a loop in place of the renderer until the spin stops. The
 * main looper is then idled so the posted result reaches the activity, and the stored preferences
 * are checked.
 */
package app.dratafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;

import com.melvelin.droidel.DroidelMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class DratafenViewTest {
    /**
     * Indexed by SpinResult ordinal; SHIN and PEI share one key.
     */
    private static final String[] COUNT_KEYS = {"NUN_COUNT_KEY", "GIMEL_COUNT_KEY", "HEI_COUNT_KEY", "SHIN_OR_PEI_COUNT_KEY", "SHIN_OR_PEI_COUNT_KEY"};

    private DroidelMainActivity activity;
    private DratafenView view;
    private SharedPreferences preferences;

    @Before
    public void startMainScreen() {
        // Giving every data source empty media info lets the view's MediaPlayer be created and
        // played under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo());
        activity = Robolectric.buildActivity(DroidelMainActivity.class).setup().get();
        view = activity.dratafenView;
        preferences = activity.getSharedPreferences(PreferenceManager.getDefaultSharedPreferencesName(activity), 0);
    }

    /** A sideways swipe through the view's own touch handling. */
    private void fling() {
        long start = SystemClock.uptimeMillis();
        float[] xs = {100f, 200f, 300f, 400f};
        for (int i = 0; i < xs.length; i++) {
            // The down makes the view read its settings again; the finger covers 300 px in 30 ms.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xs.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(start, start + 10L * i, action, xs[i], 300f, 0));
        }
    }

    /** Steps the spin as the renderer's frames would until it stops; gives the number of steps. */
    private int spinUntilStopped() {
        int steps = 0;
        while (view.spinning) {
            view.spinStep();
            steps++;
        }
        // A stopped spin posts its result to the main looper, which is idled here so it reaches
        // the activity.
        shadowOf(Looper.getMainLooper()).idle();
        return steps;
    }

    @Test
    public void flingSpinsWithSoundAndCountsOneResult() {
        fling();
        assertTrue(view.spinning);
        assertTrue(view.spinSpeed > 0);
        assertTrue(view.mediaPlayer.isPlaying());

        spinUntilStopped();
        // A step after stopping does nothing, so the count of one shows no second result.
        view.spinStep();
        shadowOf(Looper.getMainLooper()).idle();

        SpinResult result = SpinResult.values()[preferences.getInt("LAST_RESULT", -1)];
        assertEquals(result, activity.spinResult);
        assertEquals(1, preferences.getInt(COUNT_KEYS[result.ordinal()], 0));
        int total = 0;
        // Only the first four keys are summed, since the fifth repeats the fourth.
        for (int i = 0; i < 4; i++) {
            total += preferences.getInt(COUNT_KEYS[i], 0);
        }
        assertEquals(1, total);
    }

    @Test
    public void israeliDratafenShowsPeiForShin() {
        preferences.edit().putBoolean("ISRAELI_DRATAFEN_KEY", true).apply();
        view.spinning = true;
        // One step turns 90 into 90.102 degrees and slows 51 to 49.98, below the stop speed;
        // round(-90.102 / 90) is -1, floorMod makes it face 3, SHIN, shown as PEI.
        view.angle = 90.0;
        view.spinSpeed = DratafenView.STOP_SPEED + 1;
        spinUntilStopped();
        assertEquals(SpinResult.PEI.ordinal(), preferences.getInt("LAST_RESULT", -1));
        assertEquals(1, preferences.getInt("SHIN_OR_PEI_COUNT_KEY", 0));
    }

    @Test
    public void quickSpinStopsSooner() {
        fling();
        int normalSteps = spinUntilStopped();
        // The view reads this at the next touch down. With friction 0.9 instead of 0.98, the step
        // count to fall below 50 shrinks by ln 0.98 / ln 0.9, about a fifth.
        preferences.edit().putBoolean("QUICK_SPIN_KEY", true).apply();
        fling();
        int quickSteps = spinUntilStopped();
        assertTrue(quickSteps + " quick steps, " + normalSteps + " normal", quickSteps * 3 < normalSteps);
    }

    @Test
    public void soundOffPlaysNothing() {
        preferences.edit().putBoolean("SOUND_KEY", false).apply();
        fling();
        assertTrue(view.spinning);
        assertFalse(view.mediaPlayer.isPlaying());
    }

    @Test
    public void invalidSpinStoresNothing() {
        activity.onResult(SpinResult.InvalidSpin);
        // 5 is the first run's stored InvalidSpin, left in place. The count reads 0 rather than
        // the default -1, so it was set before any spin.
        assertEquals(5, preferences.getInt("LAST_RESULT", -1));
        assertEquals(0, preferences.getInt("NUN_COUNT_KEY", -1));
        assertEquals(SpinResult.InvalidSpin, storage.SpinResultStore.loadLastResult(activity));
    }
}
