/*
 * Builds each of the app's other screens under Robolectric and checks what they show and which
 * activities they start, reading started intents from the shadow activity instead of launching
 * them. The tests cover the main menu and game button, the location rationale, spin statistics and
 * their reset, the instructions page and help mail, the settings screen and its effect on the game
 * table, and Up on three secondary screens. Tests that read preferences build the main screen
 * first, before any other screen.
 */
package com.melvelin.droidel;

import static com.melvelin.droidel.TestSupport.preferences;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.CheckBoxPreference;
import androidx.preference.ListPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    /**
     * setup() runs the activity through resume, so its menu and views exist.
     */
    private static DroidelMainActivity mainScreen() {
        return Robolectric.buildActivity(DroidelMainActivity.class).setup().get();
    }

    /**
     * Each call consumes one started intent, so calls must follow the clicks in the same order.
     */
    private static String startedClass(AppCompatActivity from) {
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    private static String text(AppCompatActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void mainMenuOpensEachScreen() {
        DroidelMainActivity activity = mainScreen();
        // The PopupMenu serves only to supply an empty Menu to inflate into. Four items are
        // expected, and the rationale entry must not be among them.
        Menu menu = new PopupMenu(activity, activity.locationButton).getMenu();
        activity.onCreateOptionsMenu(menu);
        assertEquals(4, menu.size());
        assertNull(menu.findItem(R.id.DataAccessRationaleActivity));

        // The shadow calls onOptionsItemSelected directly, without the menu being shown.
        shadowOf(activity).clickMenuItem(R.id.SpinStatistics);
        assertEquals(SpinStatisticsActivity.class.getName(), startedClass(activity));
        shadowOf(activity).clickMenuItem(R.id.DroidelHelp);
        Intent help = shadowOf(activity).getNextStartedActivity();
        assertEquals(InstructionsActivity.class.getName(), help.getComponent().getClassName());
        // Help from the main screen opens the instructions at Home, whereas the game's rules item
        // uses Rules.
        assertEquals("Home", help.getStringExtra("bookmark"));
        shadowOf(activity).clickMenuItem(R.id.PlayGame);
        assertEquals(GameActivity.class.getName(), startedClass(activity));
        shadowOf(activity).clickMenuItem(R.id.Preferences);
        assertEquals(DroidelPreferencesActivity.class.getName(), startedClass(activity));
    }

    @Test
    public void gameButtonStartsTheGame() {
        DroidelMainActivity activity = mainScreen();
        activity.findViewById(R.id.MainGameButton).performClick();
        Intent game = shadowOf(activity).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), game.getComponent().getClassName());
        // CLEAR_TOP with SINGLE_TOP reuses an existing GameActivity instead of stacking a second
        // one on top of it.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, game.getFlags());
    }

    @Test
    public void rationaleScreenExplainsTheLocation() {
        DataAccessRationaleActivity activity = Robolectric.buildActivity(DataAccessRationaleActivity.class).setup().get();
        // The screen's content view is a single TextView that holds the explanation.
        View content = ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(activity.getString(R.string.LocationPermissionExplanation), ((TextView) content).getText().toString());
    }

    @Test
    public void statisticsShowTheCountsAndResetAfterYes() {
        mainScreen();
        // A count of 1 checks the singular form, and 0, 2 and 5 check the plural.
        preferences().edit().putInt("GIMEL_COUNT_KEY", 1).putInt("HEI_COUNT_KEY", 0).putInt("NUN_COUNT_KEY", 2).putInt("SHIN_OR_PEI_COUNT_KEY", 5).apply();
        SpinStatisticsActivity statistics = Robolectric.buildActivity(SpinStatisticsActivity.class).setup().get();
        assertEquals("1 spin", text(statistics, R.id.GimelCountTextView));
        assertEquals("0 spins", text(statistics, R.id.HeiCountTextView));
        assertEquals("2 spins", text(statistics, R.id.NunCountTextView));
        assertEquals("5 spins", text(statistics, R.id.ShinOrPeiCountTextView));

        statistics.findViewById(R.id.ResetStatisticsButton).performClick();
        // The negative button leaves the counts as they were, checked through the Shin-or-Pei
        // count of 5.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5, preferences().getInt("SHIN_OR_PEI_COUNT_KEY", -1));

        statistics.findViewById(R.id.ResetStatisticsButton).performClick();
        // The positive button zeroes the counts in the preferences and redraws the screen, so both
        // the stored value and the shown text drop to 0.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, preferences().getInt("SHIN_OR_PEI_COUNT_KEY", -1));
        assertEquals("0 spins", text(statistics, R.id.ShinOrPeiCountTextView));
        assertEquals("0 spins", text(statistics, R.id.GimelCountTextView));
    }

    private static InstructionsActivity instructions(String bookmark) {
        // Home loads the page with no fragment, while Rules appends #Rules.
        Intent intent = new Intent().putExtra("bookmark", bookmark);
        return Robolectric.buildActivity(InstructionsActivity.class, intent).setup().get();
    }

    @Test
    public void instructionsOpenAtTheTopOrAtTheRules() throws Exception {
        WebView page = instructions("Home").findViewById(R.id.webview);
        assertEquals("file:///android_asset/instructions.html", shadowOf(page).getLastLoadedUrl());
        page = instructions("Rules").findViewById(R.id.webview);
        assertEquals("file:///android_asset/instructions.html#Rules", shadowOf(page).getLastLoadedUrl());

        // Reading the asset confirms that the Rules anchor exists, so the fragment URL has a
        // target.
        try (InputStream html = page.getContext().getAssets().open("instructions.html")) {
            assertTrue(new String(html.readAllBytes(), StandardCharsets.UTF_8).contains("id=\"Rules\""));
        }
    }

    @Test
    public void helpMailGoesToAnEmailAppOnlyWhereThereIsOne() {
        InstructionsActivity activity = instructions("Home");
        activity.findViewById(R.id.HelpEmailButton).performClick();
        // With no app registered for mailto, the button starts nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // A component registered for SENDTO on mailto is enough for the activity's check to find a
        // handler.
        ComponentName mailApp = new ComponentName("org.example.mail", "org.example.mail.Compose");
        IntentFilter filter = new IntentFilter(Intent.ACTION_SENDTO);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("mailto");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(mailApp);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(mailApp, filter);
        activity.findViewById(R.id.HelpEmailButton).performClick();
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals(Uri.parse("mailto:"), mail.getData());
        // The subject names the app and its version.
        assertEquals("Droidel Version:4.3.0", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void settingsWriteWhatTheGameReadsAndHideTheDeveloperGroup() {
        mainScreen();
        DroidelPreferencesActivity settings = Robolectric.buildActivity(DroidelPreferencesActivity.class).setup().get();
        MySettingsFragment fragment = (MySettingsFragment) settings.getSupportFragmentManager().findFragmentById(R.id.SettingsFragment);
        // The developer group exists in the settings but is not visible.
        assertFalse(fragment.findPreference("DEVELOPER_PREFERENCES_KEY").isVisible());

        CheckBoxPreference quickSpin = fragment.findPreference("QUICK_SPIN_KEY");
        assertFalse(quickSpin.isChecked());
        // The click toggles the box and writes it through to the default preferences that the game
        // reads.
        quickSpin.performClick();
        assertTrue(preferences().getBoolean("QUICK_SPIN_KEY", false));

        ListPreference players = fragment.findPreference("NUMBER_OF_PLAYERS_KEY");
        // setValue stores the string "3", and a GameActivity built afterwards shows the same
        // 1002/1003 split as a three-player start in GameActivityTest.
        players.setValue("3");
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        assertEquals(View.VISIBLE, game.findViewById(1002).getVisibility());
        assertEquals(View.GONE, game.findViewById(1003).getVisibility());
    }

    @Test
    public void upFinishesEachScreen() {
        mainScreen();
        // Each screen is built in the array initializer, after the main screen.
        AppCompatActivity[] screens = {
                Robolectric.buildActivity(SpinStatisticsActivity.class).setup().get(),
                instructions("Home"),
                Robolectric.buildActivity(DroidelPreferencesActivity.class).setup().get()};
        for (AppCompatActivity screen : screens) {
            // Each screen needs an action bar to offer Up, and must handle Up by finishing itself.
            assertNotNull(screen.getSupportActionBar());
            assertTrue(screen.onSupportNavigateUp());
            assertTrue(screen.isFinishing());
        }
    }
}
