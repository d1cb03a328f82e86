/*
 * Runs the game screen: it builds a table of player names, gelt counts and a turn marker, and
 * keeps the round, turn, pot and per-player state in fields that are mirrored into the default
 * shared preferences so the game survives pauses. onCreate loads preferences, creates four Player
 * slots and builds the table, then either starts a new game or restores the saved one; onResume
 * makes the same choice again each time the activity comes back. Table cells are found later by
 * computed ids (1000+i row, 2000+i name, 3000+i turn mark, 4000+i gelt), so the table must exist
 * before newGame, restoreGameInProgress or updateTurnIndicator touch it. Spin results arrive in
 * onResult, and short-lived threads, told apart by name, make run() post numbered messages to a
 * main-looper Handler built with a MessageDispatcher for this activity.
 */
package com.melvelin.droidel;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;

import app.dratafen.CancelDialogListener;
import app.dratafen.DratafenView;
import app.dratafen.EditTextClickListener;
import app.dratafen.EditTextFocusListener;
import app.dratafen.GameDialogListener;
import app.dratafen.PlayerNameEditorActionListener;
import app.dratafen.PlayerNameTextWatcher;
import app.dratafen.ResultCallback;
import app.dratafen.SpinResult;

import app.snackbar.MessageDispatcher;

import android.preference.PreferenceManager;

import players.Player;

import storage.SpinResultStore;

public class GameActivity extends AppCompatActivity implements ResultCallback, Runnable
{
	/**
	 * Taken from the runtime class, so a subclass would log under its own simple name.
	 */
	public final String logTag = this.getClass().getSimpleName();

	public static final int NO_VALUE = 0x00;

	/**
	 * Assigned in onCreate and used by every save, restore and reset in this class, so none of
	 * those methods can run before onCreate has set it.
	 */
	public SharedPreferences mPreferences;
	/**
	 * A boxed Boolean that starts as false, so the if checks never unbox a null; it is read again
	 * from LOGGING_ENABLED_KEY in onCreate and in onResume.
	 */
	public Boolean mLoggingEnabled = false;

	// Snackbar prompting the user to spin the dratafen.
	public Snackbar mSnackbar;

	public TextView mRoundInfoTextView = null;
	/**
	 * Points at the gelt cell of the pot row once initializePlayerTable has run; while it is null,
	 * pot updates in newGame and restoreGameInProgress are skipped.
	 */
	public TextView mPotTextView = null;
	/**
	 * Number of players taking part, read from NUMBER_OF_PLAYERS_KEY; mPlayers always has four
	 * slots, and the rows at index mNumPlayers or higher are hidden by updateTurnIndicator.
	 */
	public int mNumPlayers = 1;
	/**
	 * Created by initializePlayers with exactly four entries; newGame, restoreGameInProgress and
	 * saveGameInProgress index slots 0 to 3 directly.
	 */
	public Player mPlayers[] = null;
	/**
	 * Gelt in the pot, shown in the pot row and saved under POT_GELT.
	 */
	public int mPot = 0;

	// Used to indicate whose turn it is in round (player one is index 0, player two is index one,
	// etc.)
	public int mTurn = 0;

	// Used to indicate current round
	public int mRound = 1;

	// Used to indicate which is the last player in the round.  If we have three players in a round,
	// the last player will be player three which is index two.
	public int mLastPlayer = 1;

	/**
	 * Holds the most recent valid spin; onResult ignores InvalidSpin, so an invalid spin never
	 * replaces an earlier result.
	 */
	public SpinResult mLastSpinResult = SpinResult.InvalidSpin;

	/**
	 * Created in onCreate with this activity as its spin-complete listener, and paused and resumed
	 * along with the activity.
	 */
	public DratafenView mDroidelView = null;

	/**
	 * Bound to the main looper, so messages sent from the background threads in run() are handled
	 * on the UI thread.
	 */
	public final Handler mHandler = new Handler(Looper.getMainLooper(), new MessageDispatcher(2, this));

	/**
	 * Called when the dratafen has finished spinning; stores a valid result and starts a
	 * background thread to report it.
	 */
	@Override
	public void onResult(SpinResult result)
	{
		if(mLoggingEnabled)
		{
			Log.d(logTag, "Entered onSpinComplete()");
			Log.d(logTag, "result = " + result.toString());
		}

		// An invalid spin is dropped completely: nothing is stored and no thread starts, so
		// mLastSpinResult keeps the previous valid value.
		if(SpinResult.InvalidSpin != result)
		{
			mLastSpinResult = result;
			// The result is recorded in the field and handed to SpinResultStore before the thread
			// starts, so both are set before message 1000 is posted.
			SpinResultStore.saveLastResult(this, mLastSpinResult);

			// The name matters, because run() picks the message to send by thread name; this one
			// leads to message 1000. A fresh Thread is made on every call, so start() is never
			// called twice on the same object.
			Thread onSpinCompleteThread = new Thread(this, "onSpinCompleteThread");
			try
			{
				onSpinCompleteThread.start();
			}
			catch(IllegalThreadStateException illegalThreadStateException)
			{
				illegalThreadStateException.printStackTrace();
			}
		}

		if(mLoggingEnabled)
		{
			Log.d(logTag, "Exited onSpinComplete()");
		}
	}

	/**
	 * Initializes the activity and views for each of the four players, their nickname and gelt.
	 * @param savedInstanceState
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		ActionBar actionBar = this.getSupportActionBar();
		// Up navigation ends in onSupportNavigateUp, which only finishes this activity.
		actionBar.setDisplayHomeAsUpEnabled(true);

		// Opens the same file that PreferenceManager treats as the app default, in private mode,
		// so the preferences screen and this activity share their keys.
		mPreferences = this.getSharedPreferences(PreferenceManager.getDefaultSharedPreferencesName(this), MODE_PRIVATE);
		mLoggingEnabled = mPreferences.getBoolean("LOGGING_ENABLED_KEY", false);

		// Defaults to false, so a first launch with no saved flag starts a new game.
		boolean gameInProgress = mPreferences.getBoolean("GAME_IN_PROGRESS", false);

		if(mLoggingEnabled)
		{
			String message = "GameActivity:onCreate()" + (null == savedInstanceState ?
					"savedInstanceState was null" : "savedInstanceState was not null");
			Log.d(logTag, message);

			message = "GameActivity:onCreate() gameInProgress=" + gameInProgress;
			Log.d(logTag, message);
		}

		// The layout must be inflated before any findViewById call below, or every lookup returns
		// null.
		this.setContentView(R.layout.gamelayout);

		mRoundInfoTextView = (TextView)this.findViewById(R.id.RoundInfoTextView);
		if(null != mRoundInfoTextView)
		{
			// The round number is appended directly to the RoundNumber string, so round 1 shows
			// that text followed by "1".
			String roundNumberString = this.getResources().getString(R.string.RoundNumber) + mRound;
			mRoundInfoTextView.setText(roundNumberString);
		}
		else if(mLoggingEnabled)
		{
			Log.e(logTag, "mRoundInfoTextView == null");
		}

		// Must run before the table is built, because the table reads each player's name and gelt,
		// and before newGame or restoreGameInProgress, which index mPlayers[0..3].
		initializePlayers();

		TableLayout playerTableLayout = (TableLayout)findViewById(R.id.PlayerTableLayout);
		if(null != playerTableLayout)
		{
			// The table is built first because newGame and restoreGameInProgress find its cells by
			// id and write to mPotTextView.
			initializePlayerTable(playerTableLayout, mPlayers);

			if(!gameInProgress)
			{
				newGame();
			}
			else
			{
				restoreGameInProgress();
			}
		}
		else
		{
			Log.e(logTag, "mPlayerTableLayout == null");
		}

		// Given full-size layout params and this activity as the listener that receives onResult;
		// it is not attached to a layout in this method.
		mDroidelView = new DratafenView(this);
		mDroidelView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		mDroidelView.setOnSpinCompleteListener(this);

		LinearLayout gameActivityLayout = findViewById(R.id.GameActivityDroidelLinearLayout);
		if(null != gameActivityLayout)
		{
			// Create a new thread to load the dratafen GLSurface view
			Thread dratafenGLSurfaceThread = new Thread(this, "loadingDratafenGLSurfaceViewThread");
			try
			{
				dratafenGLSurfaceThread.start();
			}
			catch(IllegalThreadStateException illegalThreadStateException)
			{
				illegalThreadStateException.printStackTrace();
			}
		}

		// Create a snackbar telling the user to spin the dratafen.
		mSnackbar = Snackbar.make(gameActivityLayout, "", Snackbar.LENGTH_SHORT);

		// The background tint uses the ChanukahLightBlue colour resolved against the current
		// theme.
		mSnackbar.getView().setBackgroundTintList(
				ColorStateList.valueOf(
						this.getResources().getColor(R.color.ChanukahLightBlue, this.getTheme())));
		mSnackbar.setTextColor(Color.BLACK);

		// snackbar_text is the Material library's id for the message TextView; the text is centred
		// and made bold while keeping its current typeface.
		TextView snackbarTextView = mSnackbar.getView().findViewById(R.id.snackbar_text);
		snackbarTextView.setGravity(Gravity.CENTER_HORIZONTAL);
		snackbarTextView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
		snackbarTextView.setTypeface(snackbarTextView.getTypeface(), Typeface.BOLD);

		String mSpinPromptString = this.getResources().getString(R.string.SpinPrompt);
		mSnackbar.setText(mSpinPromptString);
		mSnackbar.show();
		if(mLoggingEnabled)
		{
			Log.d(logTag, "Exiting onCreate()");
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.game_menu, menu);
		// Returning true makes the inflated menu visible.
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if(mLoggingEnabled)
		{
			Log.i(getResources().getString(R.string.app_name), "GameActivity:onKeyDown():"
					+ event.toString());
		}
		// The back key is only logged; every key, back included, still goes to the default
		// handling below.
		if(KeyEvent.KEYCODE_BACK == keyCode && mLoggingEnabled)
		{
			Log.i(getResources().getString(R.string.app_name), "GameActivity:onKeyDown()" +
					" back key pressed");
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Handles a selection from the options menu.
	 * @param item The menu item that was selected.
	 * @return boolean Return false to allow normal menu processing to proceed, true to consume it
	 * here.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Stays false for any item not matched below, so the superclass can still handle it.
		boolean returnValue = false;
		int id = item.getItemId();

		if(id == R.id.NewGame)
		{
			returnValue = true;
			// The default here is true, unlike in onCreate, so a missing flag is treated as a
			// running game and asks for confirmation first.
			boolean gameInProgress = mPreferences.getBoolean("GAME_IN_PROGRESS",
					true);
			if(gameInProgress)
			{
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

				// The dialog cannot be dismissed with back or by touching outside it, so the user
				// must pick an option. Yes hands off to GameDialogListener built with this
				// activity and 2; No goes to CancelDialogListener.
				alertDialogBuilder.setMessage(
						getResources().getString(R.string.ExitConfirmationDialogString))

						.setCancelable(false)
						.setPositiveButton(getResources().getString(R.string.YesString),
								new GameDialogListener(this, 2))
						.setNegativeButton(getResources().getString(R.string.NoString),
								new CancelDialogListener(0));
				AlertDialog alert = alertDialogBuilder.create();
				alert.show();
			}
			else
			{
				newGame();
			}
		}
		else if(id == R.id.QuitGame)
		{
			// Stop the activity
			GameActivity.this.finish();
			returnValue = true;
		}
		else if(id == R.id.GameInstructions)
		{

			Intent instructionsIntent = new Intent(this, InstructionsActivity.class);
			// The "bookmark" extra carries "Rules" for InstructionsActivity to read.
			instructionsIntent.putExtra("bookmark", "Rules");

			// If the activity cannot be found, the stack trace is printed and the item is still
			// reported as consumed.
			try
			{
				startActivity(instructionsIntent);
			}
			catch(ActivityNotFoundException activityNotFoundException)
			{
				activityNotFoundException.printStackTrace();
			}
			returnValue = true;
		}
		else if(id == R.id.Preferences)
		{
			Intent droidelPreferencesIntent = new Intent(this,
					DroidelPreferencesActivity.class);

			try
			{
				startActivity(droidelPreferencesIntent);
			}
			catch(ActivityNotFoundException activityNotFoundException)
			{
				activityNotFoundException.printStackTrace();
			}
			returnValue = true;
		}

		return returnValue;
	}

	@Override
	public void onOptionsMenuClosed(Menu menu)
	{
		super.onOptionsMenuClosed(menu);
	}

	/**
	 * Pause activity and save a snapshot of the current game's state.
	 */
	@Override
	public void onPause()
	{
		super.onPause();

		if(mLoggingEnabled)
		{
			Log.d(logTag, "Entered onPause()");
		}

		// The default is true, so state is saved even when the flag was never written.
		boolean gameInProgress = mPreferences.getBoolean("GAME_IN_PROGRESS", true);
		if(gameInProgress)
		{
		    // The state is saved before the dratafen view is paused.
		    saveGameInProgress();
		}
		else if(mLoggingEnabled)
		{
			Log.d(logTag, "No Game In Progress");
		}

		// Guards the pause call in case the view has not been created.
		if(null != mDroidelView)
		{
			mDroidelView.onPause();
		}

		if(mLoggingEnabled)
		{
			Log.d(logTag, "Exited onPause()");
		}
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);

		if(mLoggingEnabled)
		{
			Log.i(logTag, "GameActivity:onRestoreInstanceState()");
		}
	}

	/**
	 * Resume activity with views representing the previously saved state.
	 */
	@Override
	public void onResume()
	{
		super.onResume();

		if(mLoggingEnabled)
		{
			Log.d(logTag, "Entered onResume()");
		}

		// Read again on every resume, so a logging change made in the preferences screen takes
		// effect on return.
		mLoggingEnabled = mPreferences.getBoolean("LOGGING_ENABLED_KEY", false);

		// Runs on every resume, including the first one right after onCreate, so the screen is
		// reloaded from preferences each time. Because onPause saves with GAME_IN_PROGRESS set to
		// true, a resume after a pause normally restores rather than resets.
		boolean gameInProgress = mPreferences.getBoolean("GAME_IN_PROGRESS", false);
		if(gameInProgress)
		{
			restoreGameInProgress();
		}
		else
		{
			newGame();
		}

		if(null != mDroidelView)
		{
			mDroidelView.onResume();
		}

		if(mLoggingEnabled)
		{
			Log.d(logTag, "Exited onResume()");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState)
	{
		super.onSaveInstanceState(savedInstanceState);

		if(mLoggingEnabled)
		{
			Log.i(logTag, "GameActivity:onSaveInstanceState()");
		}

		// Player state is only logged here, not put into the bundle; the game is persisted through
		// saveGameInProgress in onPause instead.
		for(int i = 0; i < mPlayers.length; i++)
		{
			if(mLoggingEnabled)
			{
				Log.i(getResources().getString(R.string.app_name),
						String.format("Player %d: Name=%s Gelt=%d", i, mPlayers[i].name,
								mPlayers[i].gelt));
			}
		}
	}

	@Override
	public void onStop()
	{
		super.onStop();

		if(mLoggingEnabled)
		{
			Log.i(logTag, "GameActivity:onStop()");
		}
	}

	@Override
	public boolean onSupportNavigateUp()
	{
		// Up navigation just finishes this activity and returns true to mark it handled.
		finish();
		return true;
	}

	/**
	 * Starts a new game, resetting the round, turn, pot and each player's gelt.
	 */
	public void newGame()
	{
		if(mLoggingEnabled)
		{
			Log.d(logTag, "Entered newGame()");
		}

		// All edits collect in one editor and are written together by apply() at the end, which
		// returns at once and writes asynchronously.
		SharedPreferences.Editor preferenceEditor = mPreferences.edit();
		preferenceEditor.putBoolean("GAME_IN_PROGRESS", true);

		// The count is stored as a string preference, so it is parsed; a non-numeric value would
		// throw NumberFormatException.
		int numPlayers = Integer.parseInt(mPreferences.getString("NUMBER_OF_PLAYERS_KEY", "2"));
		mNumPlayers = numPlayers;
		// The Pot starts with one piece of gelt from each player
		mPot = numPlayers;
		// mLastPlayer is an index, not a count: with three players the pot starts at 3 and
		// mLastPlayer is 2.
		mLastPlayer = numPlayers - 1;

		mRound = 1;
		mTurn = 0;

		int currencySymbolLength = mPreferences.getString("CURRENCY_SYMBOL_PREFERENCE_KEY",
				"$").length();

		if(mLoggingEnabled)
		{
			Log.d(logTag, "mNumPlayers = " + mNumPlayers);
			Log.d(logTag, "mPot = " + mPot);
			Log.d(logTag, "mLastPlayer = " + mLastPlayer);
		}

		preferenceEditor.putInt("ROUND", mRound);
		preferenceEditor.putInt("TURN", mTurn);
		preferenceEditor.putInt("POT_GELT", mPot);
		preferenceEditor.putInt("LAST_PLAYER", mLastPlayer);

		if(null != mPlayers)
		{
			// Every player is reset to the same starting amount from INITIAL_GELT_KEY, which
			// defaults to "10".
			int gelt = Integer.parseInt(mPreferences.getString("INITIAL_GELT_KEY", "10"));
			String playerName = "";
			for(int i = 0; i < mPlayers.length; i++)
			{
				// Maps slot index to its name key; the defaults "1" to "4" are used when no name
				// has been saved.
				switch(i)
				{
					case 0:
						playerName = mPreferences.getString("PLAYER_ONE_NAME_KEY", "1");
						break;

					case 1:
						playerName = mPreferences.getString("PLAYER_TWO_NAME_KEY", "2");
						break;

					case 2:
						playerName = mPreferences.getString("PLAYER_THREE_NAME_KEY", "3");
						break;

					case 3:
						playerName = mPreferences.getString("PLAYER_FOUR_NAME_KEY", "4");
						break;

					default:
						break;
				}

				mPlayers[i].name = playerName;
				mPlayers[i].gelt = gelt;
				mPlayers[i].bankrupt = false;

				if(mLoggingEnabled)
				{
					Log.d(logTag, "mPlayers[" + i + "]: name: " + mPlayers[i].name);
					Log.d(logTag, "mPlayers[" + i + "]: gelt: " + mPlayers[i].gelt);
					Log.d(logTag, "mPlayers[" + i + "]: is bankrupt: " + mPlayers[i].bankrupt.toString());
				}

				// Ids follow the scheme set in initializePlayerTable, where 4000+i is the gelt
				// cell and 2000+i the name cell. Setting the text to black undoes the red that
				// restoreGameInProgress uses for bankrupt players.
				TextView geltView = (TextView)findViewById(i + 4000);
				if(geltView != null)
				{
					geltView.setText(mPlayers[i].gelt + "\ud83c\udf6c");
					geltView.setTextColor(Color.BLACK);
				}

				TextView playerNameView = (TextView)findViewById(i + 2000);
				if(playerNameView != null)
				{
					playerNameView.setText(mPlayers[i].name);
				}
			}

			// All four slots are written whatever mNumPlayers is, so restoreGameInProgress can
			// read all four keys.
			preferenceEditor.putInt("PLAYER_ONE_GELT", mPlayers[0].gelt);
			preferenceEditor.putInt("PLAYER_TWO_GELT", mPlayers[1].gelt);
			preferenceEditor.putInt("PLAYER_THREE_GELT", mPlayers[2].gelt);
			preferenceEditor.putInt("PLAYER_FOUR_GELT", mPlayers[3].gelt);
			preferenceEditor.putBoolean("PLAYER_ONE_BANKRUPT", false);
			preferenceEditor.putBoolean("PLAYER_TWO_BANKRUPT", false);
			preferenceEditor.putBoolean("PLAYER_THREE_BANKRUPT", false);
			preferenceEditor.putBoolean("PLAYER_FOUR_BANKRUPT", false);
		}

		if(null != mPotTextView)
		{
			mPotTextView.setText(mPot + "\ud83c\udf6c");
		}

		// Called after mTurn and mNumPlayers are reset, so the check mark moves to the first row
		// and the rows beyond the player count are hidden.
		updateTurnIndicator();

		if(mRoundInfoTextView != null)
		{
			String roundNumberString = this.getResources().getString(R.string.RoundNumber) + mRound;
			mRoundInfoTextView.setText(roundNumberString);
		}
		else
		{
			Log.e(logTag, "mRoundInfoTextView == null");
		}

		preferenceEditor.apply();

		if(mLoggingEnabled)
		{
			Log.d(logTag, "Exiting newGame()");
		}
	}

	/**
	 * Executes code on non UI thread.
	 */
	@Override
	public void run()
	{
		boolean messageSent;
		String logMessage;

		// The thread name chooses the message: onSpinCompleteThread sends 1000,
		// loadingDratafenGLSurfaceViewThread sends 2000 and loadingMenorahImageViewThread sends
		// 3000; any other name is logged through a format string.
		String threadName = Thread.currentThread().getName();
		if(threadName.equals("onSpinCompleteThread"))
		{
			// sendEmptyMessage returns false when the message could not be queued, for example
			// while the looper is exiting; that case is only logged.
			messageSent = mHandler.sendEmptyMessage(1000);
			if(!messageSent)
			{
				logMessage = this.getResources().getString(R.string.MessageCouldNotBeSentString);
				Log.i(logTag, logMessage);
			}
		}
		else if(threadName.equals("loadingDratafenGLSurfaceViewThread"))
		{
			messageSent = mHandler.sendEmptyMessage(2000);
			if(!messageSent)
			{
				logMessage = this.getResources().getString(R.string.MessageCouldNotBeSentString);
				Log.i(logTag, logMessage);
			}
		}
		else if(threadName.equals("loadingMenorahImageViewThread"))
		{
			messageSent = mHandler.sendEmptyMessage(3000);
			if(!messageSent)
			{
				logMessage = this.getResources().getString(R.string.MessageCouldNotBeSentString);
				Log.i(logTag, logMessage);
			}
		}
		else
		{
			String formatString =
					this.getResources().getString(R.string.UnexpectedThreadNameFormatString);
			String message = String.format(formatString, threadName);

			Log.i(logTag, message);
		}
	}

	/**
	 * Creates the four players with their names and initial gelt taken from the preferences.
	 */
	private void initializePlayers()
	{
		if(mLoggingEnabled)
		{
			Log.d(logTag, "Entered initializePlayers()");
		}

		// Always four slots, whatever the player count, so the save and restore code can index 0
		// to 3 and rows can be shown or hidden without rebuilding.
		Player players[] = new Player[4];
		if(mLoggingEnabled)
		{
			String message = "Initializing " + players.length + " players.";
			Log.d(logTag, message);
		}

		int gelt = Integer.parseInt(mPreferences.getString("INITIAL_GELT_KEY", "10"));
		String playerName = "";
		for(int i = 0; i < players.length; i++)
		{
			switch(i)
			{
				case 0:
					playerName = mPreferences.getString("PLAYER_ONE_NAME_KEY", "1");
					break;

				case 1:
					playerName = mPreferences.getString("PLAYER_TWO_NAME_KEY", "2");
					break;

				case 2:
					playerName = mPreferences.getString("PLAYER_THREE_NAME_KEY", "3");
					break;

				case 3:
					playerName = mPreferences.getString("PLAYER_FOUR_NAME_KEY", "4");
					break;

				default:
					break;
			}

			players[i] = new Player(playerName, gelt);
			if(mLoggingEnabled)
			{
				String playerInfo = "mPlayers[" + i + "]:" + players[i].name + " gelt:" + players[i].gelt;
				Log.d(logTag, playerInfo);
			}
		}

		if(mLoggingEnabled)
		{
			Log.d(logTag, "Exiting initializePlayers()");
		}

		// The field is assigned only after every slot is filled, so other code never sees a partly
		// built array.
		mPlayers = players;
	}

	/**
	 * Builds the header row, one row per player and a final row for the pot.
	 */
	private void initializePlayerTable(TableLayout playerTableLayout, Player[] players)
	{
		if(mLoggingEnabled)
		{
			Log.d(logTag, "Entering initializePlayerTable()");
		}

		String currency =  mPreferences.getString("CURRENCY_SYMBOL_PREFERENCE_KEY", "$");

		// Create a new table row
		TableRow tableRow = new TableRow(this);
		tableRow.setOrientation(LinearLayout.HORIZONTAL);

		ViewGroup.LayoutParams rowLayoutParams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		tableRow.setLayoutParams(rowLayoutParams);
		tableRow.setBackgroundColor(Color.BLACK);
		tableRow.setPadding(2, 2, 2, 2);

		// Create a textview for the Header "Player"
		TextView textView = new TextView(this);
		textView.setTypeface(null, Typeface.BOLD);
		textView.setText(this.getResources().getString(R.string.Player));
		textView.setBackgroundColor(Color.LTGRAY);
		textView.setPadding(20, 12, 2, 12);
		textView.setTextColor(Color.BLACK);
		textView.setTextSize(20);
		tableRow.addView(textView);

		// Create a textview for the Header "Gelt"
		textView = new TextView(this);
		textView.setTypeface(null, Typeface.BOLD);
		textView.setBackgroundColor(Color.WHITE);
		textView.setText(this.getResources().getString(R.string.Gelt));
		textView.setTextColor(Color.BLACK);
		textView.setTextSize(20);
		textView.setGravity(Gravity.END);
		textView.setPadding(2, 12, 20, 12);
		tableRow.addView(textView);

		// Create a textview for the Header "Turn"
		textView = new TextView(this);
		textView.setTypeface(null, Typeface.BOLD);
		textView.setText(this.getResources().getString(R.string.Turn));
		textView.setBackgroundColor(Color.LTGRAY);
		textView.setTextColor(Color.BLACK);
		textView.setTextSize(20);
		textView.setGravity(Gravity.CENTER);
		textView.setPadding(2, 12, 20, 12);
		tableRow.addView(textView);

		// Add the new Gelt header table row to the table.
		TableLayout.LayoutParams tableLayoutParams = new TableLayout.LayoutParams(
				TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
		playerTableLayout.addView(tableRow, tableLayoutParams);

		// The loop runs players.length + 1 times: indices 0 to 3 are player rows and index 4 is
		// the pot row, which gets ids 1004, 2004, 3004 and 4004. updateTurnIndicator only visits
		// indices below four, so the pot row stays visible and its turn cell stays blank.
		for(int i = 0; i <= players.length; i++)
		{
			tableRow = new TableRow(this);
			tableRow.setId(i + 1000); // Add a new resource ID for the table row.
			tableRow.setOrientation(LinearLayout.HORIZONTAL);

			// Create a new layout parameters object for the row
			ViewGroup.LayoutParams rowLayoutParameters = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			tableRow.setLayoutParams(rowLayoutParameters);
			tableRow.setBackgroundColor(Color.BLACK);
			tableRow.setPadding(2, 2, 2, 2);

			// Player name column; the last row holds the pot label instead.
			EditText playerNameEditText = new EditText(this);
			// The name cell is an EditText, so players can rename themselves in place; the
			// listeners below react to focus, clicks, edits and the editor action.
			playerNameEditText.setId(i + 2000); // Add new resource ID for the player name view.

			if(i != players.length)
			{
				playerNameEditText.setText(players[i].name);
				playerNameEditText.setSingleLine(true);

				// Disable the cursor from showing on the EditText until it is clicked.
				playerNameEditText.setCursorVisible(false);

				// Add an on focus listener
				playerNameEditText.setFocusable(true);
				playerNameEditText.setFocusableInTouchMode(true);
				playerNameEditText.setSelectAllOnFocus(true);
				playerNameEditText.setOnFocusChangeListener(
						new EditTextFocusListener(this, playerNameEditText));

				// Add a text changed listener
				playerNameEditText.addTextChangedListener(
						new PlayerNameTextWatcher(this, playerNameEditText, players));

				// Add an on click listener
				playerNameEditText.setOnClickListener(
						new EditTextClickListener(this, playerNameEditText));

				// Add an on editor action listener
				playerNameEditText.setOnEditorActionListener(
						new PlayerNameEditorActionListener(this, playerNameEditText));
			}
			else
			{
				playerNameEditText.setTypeface(null, Typeface.BOLD);
				playerNameEditText.setText(this.getResources().getString(R.string.PotString));
				// The pot label cannot take focus, so it cannot be edited.
				playerNameEditText.setFocusable(false);
			}

			playerNameEditText.setBackgroundColor(Color.LTGRAY);
			playerNameEditText.setPadding(20, 12, 2, 12);
			playerNameEditText.setTextColor(Color.BLACK);
			playerNameEditText.setTextSize(20);
			tableRow.addView(playerNameEditText);

			// Create the new views for the Pot and each player gelt value.
			TextView geltTextView = new TextView(this);
			geltTextView.setId(i + 4000);
			geltTextView.setBackgroundColor(Color.WHITE);

			if(i != players.length)
			{
				geltTextView.setText(players[i].gelt + "\ud83c\udf6c");
			}
			else
			{
				// The pot cell is kept so later updates can reach it; at this point it shows the
				// current mPot, which newGame or restoreGameInProgress then overwrite.
				mPotTextView = geltTextView;
				geltTextView.setTypeface(null, Typeface.BOLD);
				mPotTextView.setText(mPot + "\ud83c\udf6c");
			}
			geltTextView.setTextColor(Color.BLACK);
			geltTextView.setTextSize(20);
			geltTextView.setGravity(Gravity.END);
			geltTextView.setPadding(2, 12, 20, 12);
			tableRow.addView(geltTextView);

			// Turn indicator column
			TextView currentPlayer = new TextView(this);
			currentPlayer.setId(i + 3000);
			currentPlayer.setText(" ");
			currentPlayer.setBackgroundColor(Color.LTGRAY);
			currentPlayer.setTextColor(Color.BLACK);
			currentPlayer.setTextSize(20);
			currentPlayer.setGravity(Gravity.CENTER);
			currentPlayer.setPadding(2, 12, 20, 12);
			tableRow.addView(currentPlayer);

			// Add the row to the table.
			tableLayoutParams = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT,
					TableLayout.LayoutParams.WRAP_CONTENT);
			playerTableLayout.addView(tableRow, tableLayoutParams);
		}

		if(mLoggingEnabled)
		{
			Log.d(logTag, "Exiting initializePlayerTable()");
		}
	}

	/**
	 * Restores the game in progress
	 */
	public void restoreGameInProgress()
	{
		if(mLoggingEnabled)
		{
			Log.d(logTag, "Entering restoreGameInProgress()");
		}

		// The defaults of round 1 and turn 0 match a fresh game when nothing has been saved.
		mRound = mPreferences.getInt("ROUND", 1);

		if(null != mRoundInfoTextView)
		{
			String roundNumberString = this.getResources().getString(R.string.RoundNumber) + mRound;
			mRoundInfoTextView.setText(roundNumberString);
		}
		else
		{
			Log.e(logTag, "mRoundInfoTextView was null");
		}

		mTurn = mPreferences.getInt("TURN", 0);

		String currencySymbol = mPreferences.getString("CURRENCY_SYMBOL_PREFERENCE_KEY", "$");
		int currencySymbolLength = currencySymbol.length();

		mPot = mPreferences.getInt("POT_GELT", 0);

		if(null != mPotTextView)
		{
			mPotTextView.setText(mPot + "\ud83c\udf6c");
		}
		else
		{
			Log.e(logTag, "mPotTextView was null");
		}

		// The player count comes from the preference, not from saved game state, so changing it in
		// the preferences screen changes which rows show on the next restore.
		String numPlayersString = mPreferences.getString("NUMBER_OF_PLAYERS_KEY", "2");
		int tmpNumPlayers = Integer.parseInt(numPlayersString);
		mNumPlayers = tmpNumPlayers;

		// With no saved value this defaults to 2, which is not derived from the player count the
		// way it is in newGame.
		int lastPlayer = mPreferences.getInt("LAST_PLAYER", 2);
		mLastPlayer = lastPlayer;

		mPlayers[0].gelt = mPreferences.getInt("PLAYER_ONE_GELT", 0);
		mPlayers[1].gelt = mPreferences.getInt("PLAYER_TWO_GELT", 0);
		mPlayers[2].gelt = mPreferences.getInt("PLAYER_THREE_GELT", 0);
		mPlayers[3].gelt = mPreferences.getInt("PLAYER_FOUR_GELT", 0);

		mPlayers[0].bankrupt = mPreferences.getBoolean("PLAYER_ONE_BANKRUPT", false);
		mPlayers[1].bankrupt = mPreferences.getBoolean("PLAYER_TWO_BANKRUPT", false);
		mPlayers[2].bankrupt = mPreferences.getBoolean("PLAYER_THREE_BANKRUPT", false);
		mPlayers[3].bankrupt = mPreferences.getBoolean("PLAYER_FOUR_BANKRUPT", false);

		// Only the first mNumPlayers gelt cells are refreshed; bankrupt players show
		// BankruptString in red instead of their count.
		for(int i = 0; i < mNumPlayers; i++)
		{
			TextView geltView = (TextView)this.findViewById(i + 4000);
			if(null != geltView)
			{
				if(mPlayers[i].bankrupt)
				{
					geltView.setText(getResources().getString(R.string.BankruptString));
					geltView.setTextColor(Color.RED);
				}
				else
				{
					geltView.setText(mPlayers[i].gelt + "\ud83c\udf6c");
				}
			}
			else
			{
				Log.e(logTag, "geltView was null");
			}
		}

		// Run after mTurn and mNumPlayers are loaded, so the marker and row visibility match the
		// restored state.
		updateTurnIndicator();

		if(GameActivity.this.mLoggingEnabled)
		{
			Log.d(logTag, "Exiting restoreGameInProgress()");
		}
	}

	/**
	 * Saves the state of the game so it can be resumed later.
	 */
	private void saveGameInProgress()
	{
		if(mLoggingEnabled)
		{
			Log.d(logTag, "Entered saveGameInProgress()");
		}

		// Mark the game as in progress
		SharedPreferences.Editor editor = mPreferences.edit();
		// Setting the flag here makes the next onResume or onCreate restore the game instead of
		// starting a new one.
		editor.putBoolean("GAME_IN_PROGRESS", true);

		// Save the round
		editor.putInt("ROUND", mRound);

		// Save the turn
		editor.putInt("TURN", mTurn);

		// Save the gelt of each player
		editor.putInt("PLAYER_ONE_GELT", mPlayers[0].gelt);
		editor.putInt("PLAYER_TWO_GELT", mPlayers[1].gelt);
		editor.putInt("PLAYER_THREE_GELT", mPlayers[2].gelt);
		editor.putInt("PLAYER_FOUR_GELT", mPlayers[3].gelt);

		// Save whether each player is bankrupt
		editor.putBoolean("PLAYER_ONE_BANKRUPT", mPlayers[0].bankrupt);
		editor.putBoolean("PLAYER_TWO_BANKRUPT", mPlayers[1].bankrupt);
		editor.putBoolean("PLAYER_THREE_BANKRUPT", mPlayers[2].bankrupt);
		editor.putBoolean("PLAYER_FOUR_BANKRUPT", mPlayers[3].bankrupt);

		// Save the last player
		editor.putInt("LAST_PLAYER", mLastPlayer);

		// Save the pot
		editor.putInt("POT_GELT", mPot);

		// Commit the save in progress game to the shared preferences file
		editor.apply();

		if(mLoggingEnabled)
		{
			Log.d(logTag, "Exited saveGameInProgress()");
		}
	}

	/**
	 * Marks the current player's turn and hides the rows of players not in the game.
	 */
	public void updateTurnIndicator()
	{
		if(mLoggingEnabled)
		{
			Log.d(logTag, "Entered updateTurnIndicator()");
		}

		if(null != mPlayers)
		{
			// Visits all four player slots, never the pot row at index 4.
			for(int i = 0; i < mPlayers.length; i++)
			{
				// Indicate which player has the turn
				TextView currentPlayerView = (TextView)this.findViewById(3000 + i);
				if(null != currentPlayerView)
				{
					// Only the row whose index equals mTurn gets the check mark; with mTurn 1 the
					// second row is marked and the others are blanked.
					String playerTurnIndicator = (i == mTurn) ? "\u2714" : " ";
					currentPlayerView.setText(playerTurnIndicator);
					currentPlayerView.setBackgroundColor(Color.LTGRAY);
				}

				// Make sure we show only rows we want to see (based on number of players).
				TableRow tableRow = (TableRow)this.findViewById(1000 + i);
				// With mNumPlayers at 2, rows 1002 and 1003 are set to GONE and rows 1000 and 1001
				// to VISIBLE, so raising the count later shows hidden rows again.
				if(i >= mNumPlayers)
				{
					if(null != tableRow)
					{
						tableRow.setVisibility(View.GONE);
					}
				}
				else if(null != tableRow)
				{
					tableRow.setVisibility(View.VISIBLE);
				}
			}
		}

		if(mLoggingEnabled)
		{
			Log.d(logTag, "Exiting updateTurnIndicator()");
		}
	}
}
