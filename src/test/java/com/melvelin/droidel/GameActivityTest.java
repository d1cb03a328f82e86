/*
 * Drives GameActivity under Robolectric by writing the player count and starting gelt to the
 * default preferences, building the activity, and feeding it spin results directly through
 * onResult. After each step, settle() joins the activity's worker threads and drains the main
 * looper, so the table, turn marker, round label and snackbar can then be read synchronously. The
 * helpers read the table back by view id: 4000 + i for player i's gelt, 4004 for the pot, and 3000
 * + i for the turn column. The tests trace the gelt arithmetic of each letter, bankruptcy,
 * end-of-game results, menu actions, state restored after destroy, and typed player names.
 */
package com.melvelin.droidel;

import static com.melvelin.droidel.TestSupport.preferences;
import static com.melvelin.droidel.TestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowInstrumentation;

import app.dratafen.SpinResult;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {
    /**
     * The table appends this suffix to every gelt amount except the word Bankrupt, and assertTable
     * adds it so callers can pass bare numbers.
     */
    private static final String COIN = "\ud83c\udf6c";

    private ActivityController<GameActivity> controller;
    private GameActivity game;

    /**
     * Runs the main screen once before each test, as on a first launch of the app, before any game
     * activity is built.
     */
    @Before
    public void firstRunOfTheApp() {
        Robolectric.buildActivity(DroidelMainActivity.class).setup();
    }

    /**
     * Values are written as strings because the players setting is a ListPreference, which stores
     * strings. apply() updates the in-memory preferences at once, so the activity built on the
     * next line already reads them.
     */
    private void start(String players, String gelt) throws InterruptedException {
        preferences().edit().putString("NUMBER_OF_PLAYERS_KEY", players).putString("INITIAL_GELT_KEY", gelt).apply();
        controller = Robolectric.buildActivity(GameActivity.class).setup();
        game = controller.get();
        settle();
    }

    /**
     * Each result is settled before the next one goes in, so a sequence such as SHIN, NUN, NUN
     * plays out as three complete turns in order.
     */
    private void spin(SpinResult... results) throws InterruptedException {
        for (SpinResult result : results) {
            game.onResult(result);
            settle();
        }
    }

    private String text(int id) {
        return ((TextView) game.findViewById(id)).getText().toString();
    }

    /** Gelt of players 0, 1, ... and then the pot, as the table shows them. */
    private void assertTable(String... gelt) {
        // The last argument is always read from the pot's id 4004 whatever the player count, so a
        // two-player table passes three values: 4000, 4001, then 4004.
        for (int i = 0; i < gelt.length; i++) {
            String expected = gelt[i].equals("Bankrupt") ? gelt[i] : gelt[i] + COIN;
            assertEquals("row " + i, expected, text(i == gelt.length - 1 ? 4004 : 4000 + i));
        }
    }

    /**
     * Returns the first of the four rows whose turn cell holds the marker string, or -1 when no
     * row does.
     */
    private int turn() {
        for (int i = 0; i < 4; i++) {
            if (text(3000 + i).equals("\u2714")) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Each turn replaces the snackbar, so this reads the message for the most recent spin.
     */
    private String snackbarText() {
        return ((TextView) game.mSnackbar.getView().findViewById(R.id.snackbar_text)).getText().toString();
    }

    @Test
    public void newGameSetsUpTheTable() throws InterruptedException {
        // Each of the three players shows the full 7 while the pot starts at 3, one coin per
        // player.
        start("3", "7");
        assertTable("7", "7", "7", "3");
        // With three players, view 1002 is shown and 1003 stays hidden; the settings test in
        // ScreensTest expects the same split.
        assertEquals(View.VISIBLE, game.findViewById(1002).getVisibility());
        assertEquals(View.GONE, game.findViewById(1003).getVisibility());
        assertEquals("Round 1", text(R.id.RoundInfoTextView));
        assertEquals(0, turn());
        assertEquals(game.findViewById(R.id.GameActivityDroidelLinearLayout), game.mDroidelView.getParent());
        assertEquals(game.getString(R.string.SpinPrompt), snackbarText());
    }

    @Test
    public void eachLetterAppliesToThePlayerWhoseTurnItIs() throws InterruptedException {
        start("2", "10");
        spin(SpinResult.NUN);
        assertTable("10", "10", "2");
        assertEquals(1, turn());
        // Messages number players from 1, so index 0 is Player 1.
        assertEquals("Nun: Player 1 gets nothing", snackbarText());

        // Hei takes half of an even pot; player two ends the round, so both ante
        spin(SpinResult.HEI);
        // Player 2 takes 1 of the pot of 2 (11, pot 1), then the round ends and both ante one: 10
        // - 1 = 9, 11 - 1 = 10, pot 1 + 2 = 3.
        assertTable("9", "10", "3");
        assertEquals("Round 2", text(R.id.RoundInfoTextView));
        assertEquals("Hei: Player 2 takes half the pot\nRound 2: everyone antes", snackbarText());

        // Hei of an odd pot is rounded in the player's favour
        spin(SpinResult.HEI);
        // Player 1 takes 2 of the pot of 3, so 9 + 2 = 11 and 1 is left.
        assertTable("11", "10", "1");

        spin(SpinResult.SHIN);
        // Player 2 puts one coin in (9, pot 2), the round ends, and both ante: 10, 8, pot 4.
        assertTable("10", "8", "4");

        // Gimel empties the pot, so everyone antes
        spin(SpinResult.GIMEL);
        // Player 1 takes all 4 (14), and the empty pot makes both ante: 13, 7, pot 2. The round
        // does not end because Player 2 has not spun yet.
        assertTable("13", "7", "2");
        assertEquals("Gimel: Player 1 takes the whole pot\nThe pot is empty: everyone antes", snackbarText());

        spin(SpinResult.PEI);
        // Pei costs Player 2 one coin as Shin did (6, pot 3), then the round-end ante gives 12, 5,
        // 5 and the turn returns to index 0.
        assertTable("12", "5", "5");
        assertEquals(0, turn());
    }

    @Test
    public void bankruptPlayersAreSkippedAndTheLastOneWins() throws InterruptedException {
        start("3", "1");
        spin(SpinResult.SHIN, SpinResult.NUN, SpinResult.NUN);
        // Players of 1 and a pot of 3: Player 1's Shin leaves them at 0 (pot 4). At the round-end
        // ante, that player cannot pay and is marked Bankrupt, while the two who can pay drop to 0
        // and stay in: pot 4 + 2 = 6.
        assertTable("Bankrupt", "0", "0", "6");
        assertEquals(Color.RED, ((TextView) game.findViewById(4000)).getCurrentTextColor());
        // The new round skips bankrupt index 0 and starts with index 1.
        assertEquals(1, turn());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        spin(SpinResult.NUN, SpinResult.GIMEL);
        // Player 3 takes all 6, and the ante that follows bankrupts Player 2 at 0 while Player 3
        // pays 1 (5, pot 1), leaving a single player.
        assertTable("Bankrupt", "Bankrupt", "5", "1");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Player 3 is the WINNER!!!", shadowOf(dialog).getMessage().toString());
        // A win sets result code 10000 with the winner's name as the result data, and writes the
        // in-progress flag as false.
        assertEquals(10000, shadowOf(game).getResultCode());
        assertEquals("Player 3", shadowOf(game).getResultIntent().getDataString());
        assertFalse(preferences().getBoolean("GAME_IN_PROGRESS", true));

        // The activity finishes once the positive button's click has run on the main looper.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(game.isFinishing());
    }

    @Test
    public void aLonePlayersFirstSpinEndsTheRound() throws InterruptedException {
        start("1", "10");
        spin(SpinResult.NUN);
        // A lone player is also last in the round, so the first spin ends it: 10 - 1 = 9 and pot 1
        // + 1 = 2, and the round counter advances.
        assertEquals("Round 2", text(R.id.RoundInfoTextView));
        assertTable("9", "2");
    }

    @Test
    public void allBankruptEndsTheGame() throws InterruptedException {
        start("2", "0");
        // With 0 gelt, the round-end ante after both Nuns bankrupts both players at once, which
        // gives result code 10001 instead of a winner.
        spin(SpinResult.NUN, SpinResult.NUN);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("All Players are Bankrupt", shadowOf(dialog).getMessage().toString());
        assertEquals(10001, shadowOf(game).getResultCode());
        assertFalse(preferences().getBoolean("GAME_IN_PROGRESS", true));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(game.isFinishing());
    }

    @Test
    public void newGameAsksWhileAGameIsInProgress() throws InterruptedException {
        start("2", "10");
        spin(SpinResult.SHIN);
        // After Player 1's Shin the table is 9, 10, 3, so New Game asks before restarting.
        shadowOf(game).clickMenuItem(R.id.NewGame);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTable("9", "10", "3");

        shadowOf(game).clickMenuItem(R.id.NewGame);
        // The positive button restarts from the current settings: full gelt, pot 2, and the turn
        // back at index 0.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTable("10", "10", "2");
        assertEquals(0, turn());
    }

    @Test
    public void menuOpensRulesAndPreferencesAndQuits() throws InterruptedException {
        start("2", "10");
        shadowOf(game).clickMenuItem(R.id.GameInstructions);
        Intent rules = shadowOf(game).getNextStartedActivity();
        assertEquals(InstructionsActivity.class.getName(), rules.getComponent().getClassName());
        // The game's rules item opens the instructions at the Rules bookmark, whereas help from
        // the main screen uses Home.
        assertEquals("Rules", rules.getStringExtra("bookmark"));

        shadowOf(game).clickMenuItem(R.id.Preferences);
        assertEquals(DroidelPreferencesActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());

        assertFalse(game.isFinishing());
        // Quit finishes at once, with no dialog to answer.
        shadowOf(game).clickMenuItem(R.id.QuitGame);
        assertTrue(game.isFinishing());
    }

    @Test
    public void upFinishes() throws InterruptedException {
        start("2", "10");
        assertTrue(game.onSupportNavigateUp());
        assertTrue(game.isFinishing());
    }

    @Test
    public void aPausedGameIsRestoredAndThePlayerCountFollowsTheSettings() throws InterruptedException {
        // Pot 3 at the start. Player 1's Shin (1, pot 4) and two Nuns end round 1, and the ante
        // leaves 0, 1, 1 with pot 7. In round 2, Player 1 has nothing to pay for Shin and goes
        // Bankrupt, so the pot stays at 7.
        start("3", "2");
        spin(SpinResult.SHIN, SpinResult.NUN, SpinResult.NUN, SpinResult.SHIN);
        // The new activity has no saved instance bundle, so round, turn and gelt must come back
        // from persisted state.
        controller.pause().stop().destroy();

        controller = Robolectric.buildActivity(GameActivity.class).setup();
        game = controller.get();
        settle();
        assertEquals("Round 2", text(R.id.RoundInfoTextView));
        assertEquals(1, turn());
        assertTable("Bankrupt", "1", "1", "7");

        preferences().edit().putString("NUMBER_OF_PLAYERS_KEY", "4").apply();
        // Passing through onPause and onResume is enough for the table to pick up the new player
        // count.
        controller.pause().resume();
        assertEquals(View.VISIBLE, game.findViewById(1003).getVisibility());
    }

    @Test
    public void typedNamesAreUsedAndDoneClosesTheKeyboard() throws InterruptedException {
        // As on a phone: the screen is touched, not driven by keys
        ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
        start("2", "10");
        // The name field of the player at index 0, as the later Nun message shows.
        EditText name = game.findViewById(2000);
        name.requestFocus();
        name.setText("Dana");
        InputMethodManager keyboard = (InputMethodManager) game.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is shown first so the test can see Done hide it.
        keyboard.showSoftInput(name, 0);

        // Done must hide the soft keyboard, clear the activity's focus and hide the cursor.
        name.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertFalse(shadowOf(keyboard).isSoftInputVisible());
        assertNull(game.getCurrentFocus());
        assertFalse(name.isCursorVisible());

        spin(SpinResult.NUN);
        // The typed name replaces the default Player 1 in turn messages.
        assertEquals("Nun: Dana gets nothing", snackbarText());
    }
}
