/*
 * Routes Handler messages to one of three targets, chosen at construction by type. Type 0 treats
 * the target as a SnackbarQueue and dismisses a request whose timeout fired. Type 1 drives a
 * DroidelMainActivity: message 3000 recomputes the Hebrew date and fills the date text, a Chanukah
 * night or countdown line and a menorah image. Any other type drives a GameActivity: message 1000
 * settles mLastSpinResult against the pot and the current player's gelt, runs new-round and
 * dry-pot antes, shows the outcome in the snackbar, moves mTurn past bankrupt players, refreshes
 * the score views and ends the game when at most one player remains. On both screens, message 2000
 * adds a view to a layout. Because the code edits views directly, messages must be delivered on
 * the UI thread.
 */
package app.snackbar;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.google.android.material.snackbar.SnackbarContentLayout;
import com.melvelin.droidel.DroidelMainActivity;
import com.melvelin.droidel.GameActivity;
import com.melvelin.droidel.R;

import app.dratafen.BankruptException;
import app.dratafen.GameDialogListener;
import app.dratafen.SpinResult;
import hebrewcalendar.HebrewDate;
import hebrewcalendar.HebrewDateBase;
import hebrewcalendar.HebrewDateFormatter;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.IllegalFormatException;

/**
 * Implements Handler.Callback, so the owning Handler passes each Message here before its own
 * handleMessage. A return of true marks the message as consumed.
 */
public final class MessageDispatcher implements Handler.Callback {
    /**
     * Chooses the branch in both handleMessage and updateLastResult: 0 for the snackbar queue, 1
     * for the main screen, and any other value for the game screen. It stays fixed for the
     * dispatcher's lifetime.
     */
    public final int type;
    /**
     * Cast to SnackbarQueue, DroidelMainActivity or GameActivity to match type. A mismatched pair
     * throws ClassCastException on the first message.
     */
    public final Object target;

    public MessageDispatcher(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final boolean handleMessage(Message msg) {
        switch (type) {
            case 0: {
                // Only what 0 is handled here: the timeout that SnackbarQueue.scheduleTimeout
                // posts with the request as obj. Returning false for other codes lets the Handler
                // process them itself.
                if (msg.what == 0) {
                    SnackbarQueue queue = (SnackbarQueue) target;
                    TimedRequest tr = (TimedRequest) msg.obj;
                    // Holding the queue lock makes the comparison and the dismissal one step,
                    // relative to code that changes current or next under the same lock. A timeout
                    // for a request that is neither current nor next any more is dropped without
                    // effect.
                    synchronized (queue.lock) {
                        if (queue.current == tr || queue.next == tr) {
                            // 2: dismissed because the duration ran out
                            queue.dismiss(tr, 2);
                        }
                    }
                    return true;
                }
                return false;
            }
            case 1: {
                DroidelMainActivity activity = (DroidelMainActivity) target;
                // Logging stays on unless the LOGGING_ENABLED_KEY preference is explicitly false,
                // because true is the default passed. The same check guards every log call in this
                // branch.
                if (activity.preferences.getBoolean("LOGGING_ENABLED_KEY", true))
                    Log.d(activity.LOG_TAG, "Entering handleMessage() " + msg.what);
                switch (msg.what) {
                    // 1000 only calls updateLastResult, which on this screen just logs the current
                    // spin result.
                    case 1000: {
                        updateLastResult();

                        break;
                    }

                    case 2000: {
                        // 2000 attaches dratafenView to the main layout. If the layout isn't in
                        // the current content view, findViewById returns null and nothing happens.
                        // Android rejects adding a view that already has a parent, so this is
                        // meant to be sent once.
                        LinearLayout mainDisplay = activity.findViewById(R.id.DroidelLinearLayout);
                        if (mainDisplay != null) {
                            mainDisplay.addView(activity.dratafenView);
                        }
                        break;
                    }

                    case 3000: {
                        if (activity.preferences.getBoolean("LOGGING_ENABLED_KEY", true))
                            Log.d(activity.LOG_TAG, "Entered loadMenorah()");
                        // 3000 refreshes the date, the Chanukah line and the menorah. The Hebrew
                        // date is built from the activity's Gregorian calendar time and passed
                        // through adjustForSunset when afterSunset reports true. The date text and
                        // the menorah both use this hdb.
                        HebrewDate hdb = new HebrewDate(activity.jewishDate.getGregorianCalendar().getTime());
                        // The sunset flag is read once and reused to choose night or day wording.
                        // The countdown branch calls afterSunset again for its own date.
                        Boolean isAfterSunset = activity.afterSunset();
                        if (isAfterSunset) {
                            if (activity.preferences.getBoolean("LOGGING_ENABLED_KEY", true))
                                Log.d(activity.LOG_TAG,"Hebrew date before adjusting for Sunset: " + hdb.toString());
                            hdb.adjustForSunset();
                            if (activity.preferences.getBoolean("LOGGING_ENABLED_KEY", true))
                                Log.d(activity.LOG_TAG,"Hebrew date after adjusting for Sunset: " + hdb.toString());
                        }

                        // update the TextView that displays the Hebrew Date
                        if (activity.hebrewDateTextView != null) {
                            // The formatter takes its month names from the activity. It switches
                            // to Hebrew numerals only when the DATE_FORMAT_KEY preference is true,
                            // which defaults to false.
                            HebrewDateFormatter hebrewDateFormatter = new HebrewDateFormatter();
                            hebrewDateFormatter.monthNames = activity.hebrewMonthNames;
                            hebrewDateFormatter.hebrewNumerals = activity.preferences.getBoolean("DATE_FORMAT_KEY", false);
                            String hebrewDateString = hebrewDateFormatter.format(hdb);
                            activity.hebrewDateTextView.setText(hebrewDateString);
                        } // date textView != null

                        // update the TextView that shows information about Chanukah and countdown to Chanukah
                        // first generate a string based on if it is actually Chanukah or not
                        if (activity.chanukahInfoTextView != null) {
                            // Stays empty when formatting fails or when zero days remain, and an
                            // empty string clears the text view.
                            String chanukahInfoString = "";
                            if (hdb.isChanukah()) {
                                // Fallback wording. After sunset, a missing resource leaves this
                                // night wording in place. Before sunset, the catch swaps in the
                                // day wording. Either way the format has one %d slot.
                                String nightOfChanukahFormatString = "Night %d of Chanukah!";
                                if (isAfterSunset) {
                                    try {
                                        nightOfChanukahFormatString = activity.getResources().getString(R.string.NightOfChanukahFormatString);
                                    } catch (Resources.NotFoundException rnfe) {
                                        rnfe.printStackTrace();
                                    }
                                }
                                else {
                                    try {
                                        nightOfChanukahFormatString = activity.getResources().getString(R.string.DayOfChanukahFormatString);
                                    } catch (Resources.NotFoundException rnfe) {
                                        rnfe.printStackTrace();
                                        nightOfChanukahFormatString = "Day %d of Chanukah!";
                                    }
                                }
                                try {
                                    // chanukahNight fills the %d slot; for example, night 3 with
                                    // the fallback gives "Night 3 of Chanukah!". A resource string
                                    // with a mismatched specifier throws IllegalFormatException,
                                    // which is caught and leaves the line empty.
                                    chanukahInfoString = String.format(nightOfChanukahFormatString, hdb.chanukahNight());
                                } catch (NullPointerException | IllegalFormatException e) {
                                    e.printStackTrace();
                                }
                            }
                            else { // otherwise figure out if it is the night before Chanukah and if not create the countdown string
                                // A second Hebrew date is built and sunset-adjusted on its own,
                                // separately from hdb, for the countdown arithmetic.
                                HebrewDateBase countdownDate = new HebrewDate(activity.jewishDate.getGregorianCalendar().getTime());
                                if (activity.afterSunset()) {
                                    if (activity.preferences.getBoolean("LOGGING_ENABLED_KEY", true))
                                        Log.d(activity.LOG_TAG,"Hebrew date before adjusting for Sunset: " + countdownDate.toString());
                                    countdownDate.adjustForSunset();
                                    if (activity.preferences.getBoolean("LOGGING_ENABLED_KEY", true))
                                        Log.d(activity.LOG_TAG,"Hebrew date after adjusting for Sunset: " + countdownDate.toString());
                                }

                                // Copies the adjusted date's year, month and day fields into a
                                // GregorianCalendar. The month is reduced by one because Calendar
                                // months start at zero.
                                Calendar currentDate = new GregorianCalendar(countdownDate.year, countdownDate.month - 1, countdownDate.day);
                                // Two candidate target dates come from HebrewDate instances built
                                // from dayNumber and dayNumber + 1. Each is turned into a
                                // GregorianCalendar the same way.
                                HebrewDateBase hebrewDateBase = new HebrewDate(countdownDate.dayNumber);
                                Calendar hebrewDateThisYear = new GregorianCalendar(hebrewDateBase.year, hebrewDateBase.month - 1, hebrewDateBase.day);
                                hebrewDateBase = new HebrewDate(countdownDate.dayNumber + 1);

                                Calendar hebrewDateNextYear = new GregorianCalendar(hebrewDateBase.year, hebrewDateBase.month - 1, hebrewDateBase.day);
                                // The first candidate is used only when it lies strictly after the
                                // current date; otherwise, including when the two are equal, the
                                // second is used.
                                Calendar chanukahDate = hebrewDateThisYear.getTime().getTime() > currentDate.getTime().getTime() ? hebrewDateThisYear : hebrewDateNextYear;
                                // Whole days are found by integer division of the millisecond gap
                                // by 86,400,000. For example, a gap of 259,200,000 ms gives 3.
                                long daysUntilChanukah = (chanukahDate.getTime().getTime() - currentDate.getTime().getTime()) / (24L * 60L * 60L * 1000L);

                                // Zero days leaves the line empty, one day shows the tomorrow
                                // message, and any larger count uses a countdown format.
                                if (daysUntilChanukah == 0) {
                                    chanukahInfoString = "";
                                } else if (daysUntilChanukah == 1) {
                                    try {
                                        chanukahInfoString = activity.getResources().getString(R.string.TomorrowIsChanukahString);
                                    } catch (Resources.NotFoundException rnfe) {
                                        rnfe.printStackTrace();
                                        chanukahInfoString = "Chanukah starts at Sunset!";
                                    }
                                } else {
                                    // Before sunset, a missing resource keeps this days wording;
                                    // after sunset, the catch swaps in nights wording. With 5 days
                                    // left and the fallback, the line reads "5 days until
                                    // Chanukah".
                                    String nightsUntilChanukahStringFormatString = "%d days until Chanukah";
                                    if (isAfterSunset) {
                                        try {
                                            nightsUntilChanukahStringFormatString = activity.getResources().getString(R.string.NotChanukahNightsStringFormatString);
                                        } catch (Resources.NotFoundException rnfe) {
                                            rnfe.printStackTrace();
                                            nightsUntilChanukahStringFormatString = "%d nights until Chanukah";
                                        }

                                    } else {
                                        try {
                                            nightsUntilChanukahStringFormatString = activity.getResources().getString(R.string.NotChanukahStringFormatString);
                                        } catch (Resources.NotFoundException rnfe) {
                                            rnfe.printStackTrace();
                                        }
                                    }
                                    try {
                                        // daysUntilChanukah is a long, which %d accepts. A
                                        // resource with an incompatible specifier is caught and
                                        // leaves the line empty.
                                        chanukahInfoString = String.format(nightsUntilChanukahStringFormatString, daysUntilChanukah);
                                    } catch (NullPointerException | IllegalFormatException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            activity.chanukahInfoTextView.setText(chanukahInfoString);
                        } // chanukah textView != null

                        if(activity.menorahImageView != null){
                            // Starts from the no-candles image, so any chanukahNight value outside
                            // 1 to 8 keeps it. Nights 1 through 8 each pick their matching
                            // drawable.
                            Drawable menorahDrawable = ResourcesCompat.getDrawable(activity.getResources(),R.drawable.nocandles, null);
                            switch (hdb.chanukahNight()) {
                                case 1:
                                    menorahDrawable = ResourcesCompat.getDrawable(activity.getResources(),R.drawable.night1, null);
                                    break;
                                case 2:
                                    menorahDrawable = ResourcesCompat.getDrawable(activity.getResources(),R.drawable.night2, null);
                                    break;
                                case 3:
                                    menorahDrawable = ResourcesCompat.getDrawable(activity.getResources(),R.drawable.night3, null);
                                    break;
                                case 4:
                                    menorahDrawable = ResourcesCompat.getDrawable(activity.getResources(),R.drawable.night4, null);
                                    break;
                                case 5:
                                    menorahDrawable = ResourcesCompat.getDrawable(activity.getResources(),R.drawable.night5, null);
                                    break;
                                case 6:
                                    menorahDrawable = ResourcesCompat.getDrawable(activity.getResources(),R.drawable.night6, null);
                                    break;
                                case 7:
                                    menorahDrawable = ResourcesCompat.getDrawable(activity.getResources(),R.drawable.night7, null);
                                    break;
                                case 8:
                                    menorahDrawable = ResourcesCompat.getDrawable(activity.getResources(),R.drawable.night8, null);
                                    break;
                                default:
                                    int daysUntilChanukah;
                                    HebrewDate hebrewDateThisYear = new HebrewDate();
                                    hebrewDateThisYear.set(hdb.dayNumber, 9, 25);
                                    HebrewDate hebrewDateNextYear = new HebrewDate();
                                    hebrewDateNextYear.set(hdb.dayNumber + 1, 9, 25);
                                    HebrewDate chanukahDate = hebrewDateThisYear.toDate().getTime() > hdb.toDate().getTime() ? hebrewDateThisYear : hebrewDateNextYear;
                                    daysUntilChanukah = (int) (chanukahDate.toDate().getTime() - hdb.toDate().getTime()) / (24 * 60 * 60 * 1000);
                                    break;
                            }
                            activity.menorahImageView.setImageDrawable(menorahDrawable);
                        }

                        if (activity.preferences.getBoolean("LOGGING_ENABLED_KEY", true))
                            Log.d(activity.LOG_TAG, "Exited loadMenorah()");
                        break;
                    }

                    // Unknown codes are ignored but still consumed, because this branch returns
                    // true for every what.
                    default:
                        break;
                }
                if (activity.preferences.getBoolean("LOGGING_ENABLED_KEY", true))
                    Log.d(activity.LOG_TAG, "Exiting handleMessage() " + msg.what);
                return true;
            }
            // Game screen: 1000 applies the last spin, and 2000 attaches the dratafen view.
            default: {
                // Game-screen branch. The target is a GameActivity whose players, pot, turn and
                // round fields are changed in place.
                GameActivity activity = (GameActivity) target;
                if (activity.mPreferences.getBoolean("LOGGING_ENABLED_KEY", true))
                    Log.d(activity.logTag, "Entering handleMessage() " + msg.what);
                switch (msg.what) {
                    case 1000: {
                        // The switch below dereferences this result, so mLastSpinResult must be
                        // set before 1000 is sent.
                        SpinResult result = activity.mLastSpinResult;
                        String currentMessage;
                        // From here on, logging follows mLoggingEnabled rather than the preference
                        // read on entry. The nested conditional maps each SpinResult to its label,
                        // and any value not matched earlier is labelled Pei.
                        if (activity.mLoggingEnabled) {
                            Log.d(activity.logTag, "Entering executeBusinessLogic()");
                            Log.d(activity.logTag, "result = " +
                                    (
                                            result == SpinResult.InvalidSpin ?
                                                    activity.getResources().getString(R.string.InvalidSpinLabel) :
                                                    result == SpinResult.NUN ?
                                                            activity.getResources().getString(R.string.NunLabel) :
                                                            result == SpinResult.GIMEL ?
                                                                    activity.getResources().getString(R.string.GimelLabel) :
                                                                    result == SpinResult.HEI ?
                                                                            activity.getResources().getString(R.string.HeiLabel) :
                                                                            result == SpinResult.SHIN ?
                                                                                    activity.getResources().getString(R.string.ShinLabel) :
                                                                                    activity.getResources().getString(R.string.PeiLabel)
                                    ));

                            Log.d(activity.logTag, "mRound = " + activity.mRound);
                            Log.d(activity.logTag, "mTurn = " + activity.mTurn);
                        }
                        String currencySymbol = activity.mPreferences.getString("CURRENCY_SYMBOL_PREFERENCE_KEY", "$");
                        // Applies the outcome to mPlayers[mTurn]. Nun changes nothing, Gimel takes
                        // the whole pot, Hei takes half, and Shin or Pei pays one coin in. Each
                        // message template takes the trimmed player name.
                        switch (result) {
                            case NUN:
                                currentMessage = String.format(activity.getResources().getString(R.string.GameNunOutcomeInformation), activity.mPlayers[activity.mTurn].name.trim());
                                break;
                            case GIMEL:
                                currentMessage = String.format(activity.getResources().getString(R.string.GameGimelOutcomeInformation), activity.mPlayers[activity.mTurn].name.trim());
                                // Gimel empties the pot, so the dry-pot ante further down runs in
                                // this same call.
                                activity.mPlayers[activity.mTurn].gelt = activity.mPlayers[activity.mTurn].gelt + activity.mPot;
                                activity.mPot = 0;
                                break;
                            case HEI:
                                currentMessage = String.format(activity.getResources().getString(R.string.GameHeiOutcomeInformation), activity.mPlayers[activity.mTurn].name.trim());
                                // An even pot splits exactly; for example, 8 gives the player 4
                                // and leaves 4.
                                if (activity.mPot % 2 == 0) {
                                    activity.mPlayers[activity.mTurn].gelt = activity.mPlayers[activity.mTurn].gelt + activity.mPot / 2;
                                    int curPot = activity.mPot;
                                    activity.mPot = curPot / 2;
                                } else {
                                    // An odd pot rounds the player's share up. For 5, curPot
                                    // becomes 6, the player gains 3 and the pot ends at 3 - 1 = 2,
                                    // so all 5 coins are accounted for. For 1, the player gains 1
                                    // and the pot ends at 0.
                                    int curPot = activity.mPot + 1;
                                    activity.mPot = curPot;
                                    activity.mPlayers[activity.mTurn].gelt = activity.mPlayers[activity.mTurn].gelt + curPot / 2;
                                    curPot /= 2;
                                    activity.mPot = curPot - 1;
                                }
                                break;
                            case SHIN:
                            case PEI:
                                if (result == SpinResult.SHIN) {
                                    currentMessage = String.format(activity.getResources().getString(R.string.GameShinOutcomeInformation), activity.mPlayers[activity.mTurn].name.trim());
                                } else {
                                    currentMessage = String.format(activity.getResources().getString(R.string.GamePeiOutcomeInformation), activity.mPlayers[activity.mTurn].name.trim());
                                }
                                // The pot grows only when ante returns normally. If the player
                                // can't pay, ante throws BankruptException and the pot stays as it
                                // was.
                                try {
                                    activity.mPlayers[activity.mTurn].ante();
                                    ++activity.mPot;
                                } catch (BankruptException be) {
                                    if (activity.mLoggingEnabled)
                                        Log.i(activity.getResources().getString(R.string.app_name), "BankruptException caught on Shin or Pei: " + activity.mPlayers[activity.mTurn].name);
                                }
                                break;
                            default:
                                // InvalidSpin and any unmatched value leave gelt and pot unchanged
                                // and start with an empty message.
                                currentMessage = "";
                                break;
                        }

                        // if we are on the last player of the round OR the previous was the last unbankrupt player,
                        // we need to start a new round
                        if (activity.mTurn + 1 > activity.mLastPlayer) {
                            ++activity.mRound;
                            if (activity.mLoggingEnabled) {
                                String newRoundMessage = String.format("New Round %d- Players Ante Again", activity.mRound);
                                Log.i(activity.getResources().getString(R.string.app_name), newRoundMessage);
                            }
                            currentMessage = currentMessage + "\n" + String.format(activity.getResources().getString(R.string.PotNewRoundInformation), activity.mRound);
                            // Every seat is asked to ante, including players already bankrupt. The
                            // pot gains one coin per ante that succeeds.
                            for (int i = 0; i < activity.mNumPlayers; i++) {
                                try {
                                    activity.mPlayers[i].ante();
                                    ++activity.mPot;
                                } catch (BankruptException be) {
                                    if (activity.mLoggingEnabled) {
                                        String bankruptMessage = "BankruptException caught on new round ante: " + activity.mPlayers[i].name;
                                        Log.i(activity.getResources().getString(R.string.app_name), bankruptMessage);
                                    }
                                }
                            }
                        }

                        // Checked after the new-round ante, so it mainly catches a pot emptied by
                        // Gimel, or by Hei on a pot of 1. Every player antes again and the dry-pot
                        // notice is appended to the message.
                        if (activity.mPot == 0) {
                            if (activity.mLoggingEnabled) {
                                Log.i(activity.getResources().getString(R.string.app_name), "Pot Dry - Players Ante Again");
                            }
                            currentMessage = currentMessage + "\n" + activity.getResources().getString(R.string.PotDryInformation);
                            for (int i = 0; i < activity.mNumPlayers; i++) {
                                try {
                                    activity.mPlayers[i].ante();
                                    ++activity.mPot;
                                } catch (BankruptException be) {
                                    if (activity.mLoggingEnabled) {
                                        String bankruptMessage = "BankruptException caught on empty pot ante: " + activity.mPlayers[i].name;
                                        Log.i(activity.getResources().getString(R.string.app_name), bankruptMessage);
                                    }
                                }
                            }
                        } // the pot is dry
                        // Writes the message by treating the first child of the snackbar's view as
                        // a SnackbarContentLayout and taking its message view. This depends on the
                        // Material snackbar layout having that structure.
                        TextView snackbarTextView = (TextView) ((SnackbarContentLayout)((android.view.ViewGroup) activity.mSnackbar.getView()).getChildAt(0)).getMessageView();
                        snackbarTextView.setText(currentMessage);
                        activity.mSnackbar.show();

                        // Scanning from the highest index down leaves the lowest non-bankrupt
                        // index, or -1 when everyone is bankrupt.
                        int nextPlayerWithCoins = -1; // default will be no player with coins
                        for (int i = activity.mNumPlayers - 1; i >= 0; i--) {
                            if (!activity.mPlayers[i].bankrupt)
                                nextPlayerWithCoins = i;
                        }
                        if (activity.mLoggingEnabled) {
                            String newRoundMessage = String.format("The first player that isn't bankrupt is player #%d", nextPlayerWithCoins);
                            Log.i(activity.getResources().getString(R.string.app_name), newRoundMessage);
                        }
                        // Ends as the highest non-bankrupt index. When all players are bankrupt it
                        // stays at mNumPlayers, and the next call's new-round check compares
                        // against that value.
                        activity.mLastPlayer = activity.mNumPlayers;
                        for (int i = 0; i < activity.mNumPlayers; i++) {
                            if (!activity.mPlayers[i].bankrupt) {
                                activity.mLastPlayer = i;
                            }
                        }
                        if (activity.mLoggingEnabled) {
                            String newRoundMessage = String.format("The last player that isn't bankrupt is player #%d", activity.mLastPlayer);
                            Log.i(activity.getResources().getString(R.string.app_name), newRoundMessage);
                        }

                        // Only logs. The turn advance below moves past a bankrupt current player.
                        if (activity.mPlayers[activity.mTurn].bankrupt) {
                            if (activity.mLoggingEnabled) {
                                String newRoundMessage = String.format("The current player, #%d is bankrupt", activity.mTurn);
                                Log.i(activity.getResources().getString(R.string.app_name), newRoundMessage);
                            }

                        } // end already bankrupt player

                        // With two or more solvent players, a turn below mLastPlayer steps forward
                        // over bankrupt seats and stops at mLastPlayer at the latest; any other
                        // turn wraps to the lowest solvent seat. For example, with four players
                        // and player 2 bankrupt, turn 1 moves to 3 and turn 3 wraps to 0. With no
                        // solvent players the turn resets to 0; with exactly one, that player
                        // keeps playing.
                        if (activity.mLastPlayer != nextPlayerWithCoins) {
                            if (nextPlayerWithCoins != -1)
                                if (activity.mTurn < activity.mLastPlayer) {
                                    do {
                                        activity.mTurn = activity.mTurn + 1;
                                    } while (activity.mPlayers[activity.mTurn].bankrupt);
                                } else {
                                    activity.mTurn = nextPlayerWithCoins;
                                }    // not less than the last player, so the next player to play is the first player with coins
                            else
                                activity.mTurn = 0;  // no player has coins
                        } else {
                            activity.mTurn = nextPlayerWithCoins;  // only one player has coins, so he will go again
                        }

                        // The round label is the RoundNumber string followed directly by the round
                        // number.
                        String formattedRoundString = activity.getResources().getString(R.string.RoundNumber) + activity.mRound;
                        activity.mRoundInfoTextView.setText(formattedRoundString);
                        activity.updateTurnIndicator();
                        int playersLeft = 0;
                        for (int i = 0; i < activity.mNumPlayers; i++) {
                            // Each score view is found by id 4000 plus the player index, so those
                            // ids must be assigned when the views are built. Bankrupt players show
                            // the bankrupt text in red. The others show their gelt with a symbol
                            // suffix and count toward playersLeft.
                            TextView currView = activity.findViewById(i + 4000);
                            if (activity.mPlayers[i].bankrupt) {
                                currView.setText(activity.getResources().getString(R.string.BankruptString));
                                currView.setTextColor(Color.RED);
                            } else {
                                currView.setText(activity.mPlayers[i].gelt + "\uD83C\uDF6C");
                                ++playersLeft;
                            }
                        }
                        if (activity.mLoggingEnabled) {
                            String playersLeftMessage = "Number of Players Left:" + playersLeft;
                            Log.i(activity.getResources().getString(R.string.app_name), playersLeftMessage);
                        }
                        // update to handle 1 or 0 players left
                        if (playersLeft <= 1) {
                            if (activity.mLoggingEnabled)
                                Log.d(activity.logTag, "Entering gameOver()");
                            String winnerMessage, allBankruptMessage;
                            // Built-in fallbacks keep both dialogs readable when these resources
                            // are absent.
                            try {
                                winnerMessage = activity.getResources().getString(R.string.WinnerString);
                            } catch (Resources.NotFoundException rnfe) {
                                winnerMessage = "%s is the WINNER!!!";
                                rnfe.printStackTrace();
                            }
                            try {
                                allBankruptMessage = activity.getResources().getString(R.string.BankruptAllString);
                            } catch (Resources.NotFoundException rnfe) {
                                allBankruptMessage = "All Players are Bankrupt";
                                rnfe.printStackTrace();
                            }
                            if (playersLeft == 1) {
                                AlertDialog.Builder playAgainDialogBuilder;
                                AlertDialog dratafenWinnerDialog;
                                Uri winner = null;
                                String playerName = "We have a winner!";
                                // The loop visits every seat, but with playersLeft == 1 only one
                                // seat is non-bankrupt, so exactly one result and one dialog are
                                // produced.
                                for (int i = 0; i < activity.mNumPlayers; i++) {
                                    if (!activity.mPlayers[i].bankrupt) {
                                        try {
                                            playerName = String.format(winnerMessage, activity.mPlayers[i].name.trim());
                                        } catch (NullPointerException | IllegalFormatException e) {
                                            e.printStackTrace();
                                        }
                                        // The winner's untrimmed name is parsed as a Uri and
                                        // returned with result code 10000. The all-bankrupt path
                                        // uses 10001 with no data.
                                        winner = Uri.parse(activity.mPlayers[i].name);
                                        Intent data = new Intent();
                                        data.setData(winner);
                                        activity.setResult(10000, data);

                                        // The dialog can't be cancelled, so it closes only through
                                        // its positive button. That button's GameDialogListener
                                        // gets 0 here and 1 on the all-bankrupt path.
                                        playAgainDialogBuilder = new AlertDialog.Builder(activity);
                                        playAgainDialogBuilder.setTitle("Mazel Tov !!!");
                                        playAgainDialogBuilder.setIcon(R.drawable.newicon2023);
                                        playAgainDialogBuilder.setMessage(playerName)
                                                .setCancelable(false)
                                                .setPositiveButton(activity.getResources().getString(R.string.OKString), new GameDialogListener(activity, 0));
                                        dratafenWinnerDialog = playAgainDialogBuilder.create();
                                        dratafenWinnerDialog.show();
                                    }
                                }
                            } else {
                                //	no players left
                                activity.setResult(10001, null);
                                AlertDialog.Builder playAgainDialogBuilder = new AlertDialog.Builder(activity);
                                playAgainDialogBuilder.setMessage(allBankruptMessage)
                                        .setCancelable(false)
                                        .setPositiveButton(activity.getResources().getString(R.string.OKString), new GameDialogListener(activity, 1));
                                AlertDialog dratafenWinnerDialog = playAgainDialogBuilder.create();
                                dratafenWinnerDialog.show();
                            }
                            // Clears GAME_IN_PROGRESS. apply updates the in-memory preferences at
                            // once and writes to disk in the background.
                            SharedPreferences.Editor prefsEditor = activity.mPreferences.edit();
                            prefsEditor.putBoolean("GAME_IN_PROGRESS", false);
                            prefsEditor.apply();
                            if (activity.mLoggingEnabled)
                                Log.d(activity.logTag, "Exiting gameOver()");
                        } //end players <=1

                        // The pot text is set last, after the split and all antes, so it shows the
                        // final pot for this spin.
                        String activePotValue = activity.mPot + "\uD83C\uDF6C";
                        activity.mPotTextView.setText(activePotValue);
                        if (activity.mLoggingEnabled)
                            Log.d(activity.logTag, "Exiting executeBusinessLogic()");
                        // On the game screen, updateLastResult only logs, so this call changes no
                        // state.
                        updateLastResult();

                        break;
                    }

                    case 2000: {
                        // 2000 adds mDroidelView to the game layout when that layout is found. As
                        // on the main screen, a view that already has a parent can't be added
                        // again.
                        LinearLayout animationPlaceholder = activity.findViewById(R.id.GameActivityDroidelLinearLayout);
                        if (animationPlaceholder != null) {
                            animationPlaceholder.addView(activity.mDroidelView);
                        }
                        break;
                    }

                    default:
                        break;
                }
                return true;
            }
        }
    }

    /**
     * Switches on the same type as handleMessage. Type 1 logs the main screen's spin result on
     * entry, and any other type treats target as a GameActivity and logs only when mLoggingEnabled
     * is set. Neither branch changes state.
     */
    public final void updateLastResult() {
        switch (type) {
            case 1: {
                DroidelMainActivity activity = (DroidelMainActivity) target;
                if (activity.preferences.getBoolean("LOGGING_ENABLED_KEY", true))
                    Log.d(activity.LOG_TAG, "Entered updateLastResult() " + activity.spinResult.toString());
                if (activity.preferences.getBoolean("LOGGING_ENABLED_KEY", true))
                    Log.d(activity.LOG_TAG, "Exited updateLastResult()");
                break;
            } // end of case DroidelMainActivity
            default: {
                GameActivity activity = (GameActivity) target;
                if (activity.mLoggingEnabled) {
                    Log.d(activity.logTag, "Entered updateLastResult()");
                }
                if (activity.mLoggingEnabled) {
                    Log.d(activity.logTag, "Exited updateLastResult()");
                }
            } // end of default statement
        } // end of switch
    } // end of method

} // end of MessageDispatcher
