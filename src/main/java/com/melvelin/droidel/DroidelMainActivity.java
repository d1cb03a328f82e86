/*
 * Drives the main screen. onCreate writes default preferences on a first run or when the stored
 * version code is below 8, binds the views, registers the result launchers and starts a request
 * task through reviewClient. onResume reloads the last spin and rebuilds today's Hebrew date.
 * Worker threads named onSpinCompleteThread, loadingDratafenGLSurfaceViewThread and
 * loadingMenorahImageViewThread do no display work: each runs run(), which turns the thread name
 * into a message code for the main-looper handler. afterSunset() finds a location, fills the
 * place, sunrise and sunset views, and reports whether now is past sunset. The preferences field
 * must be set in onCreate before any other method reads it.
 */
package com.melvelin.droidel;

import review.ReviewClient;
import review.ReviewData;
import review.ReviewLogger;
import review.ReviewManager;
import review.ReviewUnavailableException;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;

import tasks.AsyncResult;
import tasks.AsyncResultSource;

import service.RequestCompleteListener;
import service.ServiceConnector;
import service.ServiceRunnable;

import app.dratafen.ResultCallback;
import app.dratafen.DratafenView;
import app.dratafen.ActivityResultHandler;
import app.dratafen.DialogClickListener;
import app.dratafen.GameButtonListener;
import app.dratafen.SpinResult;

import androidx.appcompat.app.AppCompatActivity;

import java.io.IOException;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import app.snackbar.MessageDispatcher;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.activity.result.contract.ActivityResultContracts;
import android.preference.PreferenceManager;
import storage.SpinResultStore;
import com.kosherjava.zmanim.hebrewcalendar.JewishDate;
import com.kosherjava.zmanim.AstronomicalCalendar;
import com.kosherjava.zmanim.util.GeoLocation;
import com.kosherjava.zmanim.util.NOAACalculator;

/**
 * Main screen. It shows the place name, today's sunrise and sunset, and the Hebrew date, and it
 * hosts the dratafen view. Spin results arrive through onResult. Worker threads started with this
 * object as their Runnable only post a message code to the main-thread handler.
 */
public class DroidelMainActivity extends AppCompatActivity implements ResultCallback, Runnable
{
    /**
     * Returns true only when a location is found and the current time is after today's computed
     * sunset. It also writes the place name, sunrise text and sunset text into the bound views.
     * The method is synchronized on the activity, so calls from several threads run one at a time.
     */
    public final synchronized Boolean afterSunset()
    {
        LocationManager locationManager;
        String provider = null;
        double latitude;
        double longitude;
        double altitude = 0.0;
        // Starts false and stays false when there is no LocationManager, when the network provider
        // has no last fix, or when any exception is caught below.
        Boolean afterSunset = false;
        GeoLocation info;
        String sunriseText;
        String sunsetText;

        // The default of true means logging is on while the key is missing; the first-run defaults
        // in onCreate store false.
        if (preferences.getBoolean("LOGGING_ENABLED_KEY", true))
        {
            Log.d(LOG_TAG, "Entered afterSunset()");
        }

        locationManager = (LocationManager)getSystemService(LOCATION_SERVICE);

        if (locationManager != null)
        {
            try
            {
                Location lastKnownLocation = null;

                // Without coarse location permission the code builds a Location from fixed
                // coordinates, so the place and sun times can still be shown.
                if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)
                {
                    // This can be null when the network provider has no fix yet; the whole block
                    // below is then skipped and the views keep their previous text.
                    lastKnownLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                }
                else
                {
                    if (preferences.getBoolean("LOGGING_ENABLED_KEY", true))
                    {
                        Log.d(LOG_TAG, "ACCESS_COARSE_LOCATION was not granted, setting location to NYC");
                    }

                    lastKnownLocation = new Location("Droidel");
                    lastKnownLocation.setLatitude(40.7505);
                    lastKnownLocation.setLongitude(-73.993324);
                }

                if (lastKnownLocation != null)
                {
                    provider = lastKnownLocation.getProvider();
                    if (provider == null)
                    {
                        // Placeholder name so the provider always has text for logging and for
                        // GeoLocation.
                        provider = "Unknown Location";
                    }

                    // For the hand-built fallback Location no altitude was set, so getAltitude
                    // gives 0.0 and the sun times are computed at sea level.
                    latitude = lastKnownLocation.getLatitude();
                    longitude = lastKnownLocation.getLongitude();
                    altitude = lastKnownLocation.getAltitude();

                    // The device's default zone makes the computed sunrise and sunset fall on the
                    // local clock that DateFormat then prints.
                    TimeZone timeZone = TimeZone.getDefault();

                    info = new GeoLocation(provider, latitude, longitude, altitude, timeZone);

                    Geocoder geocoder = new Geocoder(this, Locale.getDefault());

                    List<Address> addressList = null;

                    // Geocoding runs before the sun calculation. An IOException here, such as when
                    // no network is available, leaves the list null, so the place shows as unknown.
                    try
                    {
                        // At most one address is asked for, and only the first entry is used
                        // below.
                        addressList = geocoder.getFromLocation(latitude, longitude, 1);
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }

                    // A null list sets the unknown-place text. An empty list matches no branch, so
                    // the button keeps whatever text it had. A locality is preferred over a
                    // sub-locality.
                    if (addressList != null)
                    {
                        if (!addressList.isEmpty())
                        {
                            Address returnedAddress = addressList.get(0);

                            if (returnedAddress.getLocality() != null)
                            {
                                locationButton.setText(returnedAddress.getLocality());
                            }
                            else if (returnedAddress.getSubLocality() != null)
                            {
                                locationButton.setText(returnedAddress.getSubLocality());
                            }
                            else
                            {
                                locationButton.setText(getResources().getString(R.string.UnknownLocation));
                            }
                        }
                    }
                    else
                    {
                        locationButton.setText(getResources().getString(R.string.UnknownLocation));
                    }

                    // With no date set, AstronomicalCalendar works on the current date in the
                    // GeoLocation's time zone.
                    AstronomicalCalendar sunCalculator = new AstronomicalCalendar(info);

                    sunCalculator.setAstronomicalCalculator(new NOAACalculator());

                    Date todaySunrise = null;
                    Date todaySunset = null;

                    Date todayDate = new Date();
                    todaySunset = sunCalculator.getSunset();
                    todaySunrise = sunCalculator.getSunrise();

                    // Both times are formatted with the default locale's time style. The sunrise
                    // text has a symbol before the time and the sunset text has one after it.
                    sunriseText = "\uD83C\uDF05 " + DateFormat.getTimeInstance().format(todaySunrise);
                    sunriseTextView.setText(sunriseText);

                    sunsetText = DateFormat.getTimeInstance().format(todaySunset) + " \uD83C\uDF07";
                    sunsetTextView.setText(sunsetText);

                    // Example: sunset at 16:32 and now 17:05 gives true; at 10:00 it gives false.
                    // Early in the morning before sunrise the result is also false, because the
                    // sunset is the current date's.
                    afterSunset = todayDate.after(todaySunset);

                    // The Calendar round trip only builds the string for the debug log below.
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(todaySunset);

                    String calendarString = String.valueOf(calendar.getTime());

                    if (preferences.getBoolean("LOGGING_ENABLED_KEY", true))
                    {
                        Log.d(LOG_TAG, "Today Sunset is at: " + calendarString);
                        Log.d(LOG_TAG, "Location Provider: " + provider);
                        Log.d(LOG_TAG, "Latitude: " + latitude);
                        Log.d(LOG_TAG, "Longitude: " + longitude);
                        Log.d(LOG_TAG, "Elevation: " + altitude);
                        Log.d(LOG_TAG, "Location Provider: " + provider);
                    }
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        else
        {
            if (preferences.getBoolean("LOGGING_ENABLED_KEY", true))
            {
                Log.d(LOG_TAG, "locationManager == null");
            }
        }

        if (preferences.getBoolean("LOGGING_ENABLED_KEY", true))
        {
            Log.d(LOG_TAG, "retVal: " + Boolean.toString(afterSunset));
            Log.d(LOG_TAG, "Exiting afterSunset()");
        }

        return afterSunset;
    }

    /**
     * Body of every worker thread this activity starts. It does no UI work itself: it maps the
     * thread's name to a message code and hands that code to the main-looper handler.
     */
    @Override
    public final void run()
    {
        Thread currentThread = Thread.currentThread();
        String threadName = currentThread.getName();

        String errorMessage = null;

        // The names compared here must match the names passed to the Thread constructors in
        // onCreate, onResume and onResult. A thread with any other name only logs the
        // unexpected-name error.
        if (threadName.equals("onSpinCompleteThread"))
        {
            // sendEmptyMessage returns false when the message could not be queued, for example
            // when the looper is exiting; that case is logged as an error.
            if (!this.handler.sendEmptyMessage(1000))
            {
                errorMessage = getResources().getString(R.string.MessageCouldNotBeSentString);
            }
            else
            {
                errorMessage = null;
            }
        }
        else if (threadName.equals("loadingDratafenGLSurfaceViewThread"))
        {
            if (!this.handler.sendEmptyMessage(2000))
            {
                errorMessage = getResources().getString(R.string.MessageCouldNotBeSentString);
            }
            else
            {
                errorMessage = null;
            }
        }
        else if (threadName.equals("loadingMenorahImageViewThread"))
        {
            if (!this.handler.sendEmptyMessage(3000))
            {
                errorMessage = getResources().getString(R.string.MessageCouldNotBeSentString);
            }
            else
            {
                errorMessage = null;
            }
        }
        else
        {
            // Only this branch and the failed sends leave errorMessage non-null, so a successful
            // send logs nothing.
            errorMessage = String.format(getResources().getString(R.string.UnexpectedThreadNameFormatString), threadName);
        }

        if (errorMessage != null)
        {
            Log.e(LOG_TAG, errorMessage);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);

        String msg;

        // MODE_PRIVATE limits it to this app. Every preference read in this class goes through this
        // instance, so it must be set before the first read.
        preferences = getSharedPreferences(PreferenceManager.getDefaultSharedPreferencesName(this), MODE_PRIVATE);

        // Missing keys read as a first run with no version name and version code -1. Since -1 is
        // below 8, an install with no stored code also gets the defaults written.
        boolean firstTimeRun = preferences.getBoolean("FIRST_TIME_RUN_KEY", true);
        String previousVersionName = preferences.getString("VERSION_NAME_KEY", "");
        int previousVersionCode = preferences.getInt("VERSION_CODE_KEY", -1);

        // The format receives the app name, the current version "4.3.0" and code 85, the stored
        // previous name and code, and the build type "release".
        String versionString = String.format(getResources().getString(R.string.VersionFormatString), getResources().getString(R.string.app_name), "4.3.0", 85, previousVersionName, previousVersionCode, "release");

        Log.i(LOG_TAG, versionString);

        // Defaults are written on the first run and again for installs older than version code 8
        if (firstTimeRun || previousVersionCode < 8)
        {
            msg = String.format(getResources().getString(R.string.FirstTimeRunFormatString), getResources().getString(R.string.app_name));

            // Example: a stored code of 7 or -1 enters this branch, while 85 skips it. Besides
            // settings, the branch resets game progress, the four letter counters and the player
            // names, then stores code 85 so the next launch skips it.
            SharedPreferences.Editor editor = preferences.edit();

            editor.putBoolean("FIRST_TIME_RUN_KEY", false);
            editor.putBoolean("LOGGING_ENABLED_KEY", false);
            editor.putBoolean("CHANUKAH_TESTING_KEY", false);
            editor.putBoolean("MARKETING_KEY", false);
            editor.putString("DRATAFEN_MATERIAL_KEY", "0");
            editor.putBoolean("ISRAELI_DRATAFEN_KEY", false);
            editor.putBoolean("QUICK_SPIN_KEY", false);
            editor.putBoolean("SOUND_KEY", true);
            editor.putString("SPINNING_SONG_KEY", getString(R.string.DratafenSongString));
            editor.putString("DATE_DISPLAY_KEY", getString(R.string.JewishCalendarDateDisplay));
            editor.putBoolean("QUICK_SPIN_KEY", false);
            editor.putBoolean("DATE_FORMAT_KEY", false);
            editor.putString("CUSTOM_LABEL_KEY", getString(R.string.CustomLabelDefault));
            editor.putString("DRATAFEN_LETTER_COLOR_KEY", "1");
            editor.putString("CUSTOM_LABEL_COLOR_KEY", "1");

            editor.putString("NUMBER_OF_PLAYERS_KEY", "2");
            editor.putString("PLAYER_ONE_NAME_KEY", getString(R.string.PlayerOneString));
            editor.putString("PLAYER_TWO_NAME_KEY", getString(R.string.PlayerTwoString));
            editor.putString("PLAYER_THREE_NAME_KEY", getString(R.string.PlayerThreeString));
            editor.putString("PLAYER_FOUR_NAME_KEY", getString(R.string.PlayerFourString));
            editor.putString("CURRENCY_SYMBOL_PREFERENCE_KEY", " ");

            editor.putString("INITIAL_GELT_KEY", getString(R.string.InitialPlayerGeltValueString));

            editor.putInt("GIMEL_COUNT_KEY", 0);
            editor.putInt("HEI_COUNT_KEY", 0);
            editor.putInt("NUN_COUNT_KEY", 0);
            editor.putInt("SHIN_OR_PEI_COUNT_KEY", 0);

            editor.putInt("LAST_RESULT", 5);

            editor.putString("CHANUKAH_TEST_MONTH_KEY", "9");
            editor.putString("CHANUKAH_TEST_DAY_KEY", "30");

            // Only a missing resource falls back to 5 gelt; the value parsed from the resource
            // otherwise seeds every player's starting gelt.
            int initialPlayerGeltValue = 0;

            try
            {
                initialPlayerGeltValue = Integer.parseInt(getResources().getString(R.string.InitialPlayerGeltValueString));
            }
            catch (Resources.NotFoundException resNotFoundException)
            {
                resNotFoundException.printStackTrace();
                initialPlayerGeltValue = 5;
            }

            editor.putBoolean("GAME_IN_PROGRESS", false) ;
            editor.putInt("ROUND", 1);
            editor.putInt("TURN", 0);
            editor.putInt("PLAYER_ONE_GELT", initialPlayerGeltValue);
            editor.putInt("PLAYER_TWO_GELT", initialPlayerGeltValue);
            editor.putInt("PLAYER_THREE_GELT", initialPlayerGeltValue);
            editor.putInt("PLAYER_FOUR_GELT", initialPlayerGeltValue);
            editor.putInt("POT_GELT", 0);

            editor.putBoolean("PLAYER_ONE_BANKRUPT", false);
            editor.putBoolean("PLAYER_TWO_BANKRUPT", false);
            editor.putBoolean("PLAYER_THREE_BANKRUPT", false);
            editor.putBoolean("PLAYER_FOUR_BANKRUPT", false);

            editor.putInt("LAST_PLAYER", 2);

            editor.putString("VERSION_NAME_KEY", "4.3.0");
            editor.putInt("VERSION_CODE_KEY", 85);

            // apply updates the in-memory preferences at once and writes to disk in the
            // background, so the logging checks below already read the new false value.
            editor.apply();
        }
        else
        {
            msg = String.format(getResources().getString(R.string.NotFirstTimeRunFormatString), getResources().getString(R.string.app_name));
        }

        Log.i(LOG_TAG, msg);

        if (preferences.getBoolean("LOGGING_ENABLED_KEY", true))
        {
            Log.d(LOG_TAG, "Entered onCreate()");
        }

        // These views must be bound before afterSunset runs, because it writes into
        // locationButton, sunriseTextView and sunsetTextView without checking them for null.
        locationButton = findViewById(R.id.LocationButton);
        sunriseTextView = findViewById(R.id.SunriseTextView);
        sunsetTextView = findViewById(R.id.SunsetTextView);
        hebrewDateTextView = findViewById(R.id.HebrewDateTextView);
        chanukahInfoTextView = findViewById(R.id.ChanukahInformationTextView);
        this.menorahImageView = findViewById(R.id.menorahImageView);
        // A JewishDate built with no arguments holds today's date; onResume replaces it again on
        // every resume.
        this.jewishDate = new JewishDate();

        try
        {
            // The thread only posts a message to the main-looper handler. Since onCreate runs on
            // the main thread, that message cannot be handled until onCreate returns, after the
            // dratafen view below exists.
            Thread loadMenorahImageViewThread = new Thread(this, "loadingMenorahImageViewThread");
            loadMenorahImageViewThread.start();
        }
        catch (IllegalThreadStateException illegalThreadStateException)
        {
            illegalThreadStateException.printStackTrace();
        }

        this.dratafenView = new DratafenView(this);
        this.dratafenView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Registering this activity makes finished spins arrive in onResult.
        this.dratafenView.setOnSpinCompleteListener(this);

        LinearLayout droidelLinearLayout = findViewById(R.id.DroidelLinearLayout);

        if (droidelLinearLayout != null)
        {
            try
            {
                // This loading thread starts only when the layout contains DroidelLinearLayout;
                // otherwise its message is never sent.
                Thread loadDratafenGLSurfaceViewThread = new Thread(this, "loadingDratafenGLSurfaceViewThread");
                loadDratafenGLSurfaceViewThread.start();
            }
            catch (IllegalThreadStateException illegalThreadStateException)
            {
                illegalThreadStateException.printStackTrace();
            }
        }

        ActivityResultContracts.StartActivityForResult startActivityForResultContract = new ActivityResultContracts.StartActivityForResult();
        // AndroidX requires launchers to be registered before the activity is started, so this has
        // to happen in onCreate. The second argument of ActivityResultHandler (0 for the game, 1
        // for the permission, 2 for the request task) tells the callbacks apart.
        this.gameLauncher = registerForActivityResult(startActivityForResultContract, new ActivityResultHandler(this, 0));

        ActivityResultContracts.RequestPermission requestPermissionActivityResultContract = new ActivityResultContracts.RequestPermission();
        this.permissionLauncher = registerForActivityResult(requestPermissionActivityResultContract, new ActivityResultHandler(this, 1));

        // Falls back to the activity itself when no application context is available, so
        // ReviewClient always gets a non-null context.
        Context context = getApplicationContext();
        if (context == null)
        {
            context = this;
        }

        this.reviewManager = new ReviewManager(new ReviewClient(context));
        ReviewClient reviewClient = this.reviewManager.client;

        ReviewLogger reviewLogger = ReviewClient.logger;
        reviewLogger.info("requestInAppReview (%s)", new Object[] { reviewClient.packageName });

        // Ask for an in-app review; without the Play Store the task fails at once
        AsyncResult reviewTask;
        // A null connector means the Play Store service cannot be reached.
        if (reviewClient.connector == null)
        {
            if (Log.isLoggable("PlayCore", Log.ERROR))
            {
                Log.e("PlayCore", ReviewLogger.format(reviewLogger.prefix, "Play Store app is either not installed or not the official version", new Object[0]));
            }

            ReviewUnavailableException reviewException = new ReviewUnavailableException();
            reviewTask = new AsyncResult();
            // The task is marked complete with the exception while holding its lock;
            // checkNotComplete runs first so the task cannot be completed twice. Listeners are
            // notified only after the lock is released.
            synchronized (reviewTask.lock)
            {
                reviewTask.checkNotComplete();
                reviewTask.complete = true;
                reviewTask.exception = reviewException;
            }
            reviewTask.listeners.notifyListeners(reviewTask);
        }
        else
        {
            AsyncResultSource taskSource = new AsyncResultSource();
            ServiceConnector connector = reviewClient.connector;
            // reviewClient is the owner of this runnable, and taskSource is passed twice, in both
            // source positions; the runnable is posted below.
            ServiceRunnable requestRunnable = new ServiceRunnable(reviewClient, taskSource, taskSource, 2);

            synchronized (connector.lock)
            {
                // The pending source and its completion listener are added under connector.lock,
                // so another thread holding that lock sees the source and the listener together.
                connector.pendingSources.add(taskSource);
                taskSource.task.addOnCompleteListener(new RequestCompleteListener(connector, taskSource));
            }

            synchronized (connector.lock)
            {
                // getAndIncrement counts every request, including this one; a previous count above
                // zero only produces the already-connected debug line.
                if (connector.connectionCount.getAndIncrement() > 0)
                {
                    ReviewLogger connectorLogger = connector.logger;
                    if (Log.isLoggable("PlayCore", Log.DEBUG))
                    {
                        Log.d("PlayCore", ReviewLogger.format(connectorLogger.prefix, "Already connected to the service.", new Object[0]));
                    }
                }
            }

            // The request runnable is wrapped in a second ServiceRunnable with the connector as
            // owner and posted to the connector's handler, so it runs on that handler's thread,
            // not inside onCreate.
            connector.getHandler().post(new ServiceRunnable(connector, taskSource, requestRunnable, 0));
            reviewTask = taskSource.task;
        }

        // Whichever task was chosen above, the listener with code 2 is attached to it.
        reviewTask.addOnCompleteListener(new ActivityResultHandler(this, 2));

        this.mainGameButton = findViewById(R.id.MainGameButton);
        if (this.mainGameButton != null)
        {
            this.mainGameButton.setOnClickListener(new GameButtonListener(this));
        }

        if (preferences.getBoolean("LOGGING_ENABLED_KEY", true))
        {
            Log.d(LOG_TAG, "Exiting onCreate()");
        }
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu)
    {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.main_menu, menu);

        // The build type is the literal "release", so this condition is always true and the
        // data-access rationale item is always removed.
        if (!"release".equals("debug"))
        {
            MenuItem menuItem = menu.findItem(R.id.DataAccessRationaleActivity);
            if (menuItem != null)
            {
                menu.removeItem(menuItem.getItemId());
            }
        }

        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();

        boolean menuItemSelectionHandled = false;

        if (id == R.id.SpinStatistics)
        {
            menuItemSelectionHandled = true;
            Intent statisticsIntent = new Intent(this, com.melvelin.droidel.SpinStatisticsActivity.class);
            try
            {
                startActivity(statisticsIntent);
            }
            catch (ActivityNotFoundException activityNotFoundException)
            {
                activityNotFoundException.printStackTrace();
            }
        }
        else if (id == R.id.DroidelHelp)
        {
            menuItemSelectionHandled = true;
            Intent instructionsIntent = new Intent(this, com.melvelin.droidel.InstructionsActivity.class);
            // The "bookmark" extra with the value "Home" is passed to InstructionsActivity.
            instructionsIntent.putExtra("bookmark", "Home");
            try
            {
                startActivity(instructionsIntent);
            }
            catch (ActivityNotFoundException activityNotFoundException)
            {
                activityNotFoundException.printStackTrace();
            }
        }
        else if (id == R.id.PlayGame)
        {
            menuItemSelectionHandled = true;
            Intent game = new Intent(this, GameActivity.class);
            // CLEAR_TOP together with SINGLE_TOP reuses an existing GameActivity at the top of the
            // stack instead of stacking a second copy.
            game.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            game.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // Launching through gameLauncher sends the game's result to the ActivityResultHandler
            // registered with code 0. Unlike the other branches, this launch is not wrapped in a
            // try.
            this.gameLauncher.launch(game);
        }
        else if (id == R.id.Preferences)
        {
            menuItemSelectionHandled = true;
            Intent droidelPrefsIntent = new Intent(this, com.melvelin.droidel.DroidelPreferencesActivity.class);
            try
            {
                startActivity(droidelPrefsIntent);
            }
            catch (ActivityNotFoundException activityNotFoundException)
            {
                activityNotFoundException.printStackTrace();
            }
        }
        else if (id == R.id.DataAccessRationaleActivity)
        {
            menuItemSelectionHandled = true;
            Intent rationaleIntent = new Intent(this, com.melvelin.droidel.DataAccessRationaleActivity.class);
            try
            {
                startActivity(rationaleIntent);
            }
            catch (ActivityNotFoundException activityNotFoundException)
            {
                activityNotFoundException.printStackTrace();
            }
        }

        // Unknown items return false, so the system goes on with its usual handling of that item.
        if (menuItemSelectionHandled)
        {
            return true;
        }

        return false;
    }

    @Override
    public final void onOptionsMenuClosed(Menu menu)
    {
        super.onOptionsMenuClosed(menu);
    }

    @Override
    public final void onPause()
    {
        super.onPause();

        if (preferences.getBoolean("LOGGING_ENABLED_KEY", true))
        {
            Log.d(LOG_TAG, "Entered onPause()");
        }

        if (this.dratafenView != null)
        {
            // The pause is passed on to dratafenView so the view stops its own work while the
            // activity is hidden.
            this.dratafenView.onPause();
        }

        if (preferences.getBoolean("LOGGING_ENABLED_KEY", true))
        {
            Log.d(LOG_TAG, "Exited onPause()");
        }
    }

    @Override
    public final void onResult(final SpinResult spinResult)
    {
        if (preferences.getBoolean("LOGGING_ENABLED_KEY", true))
        {
            Log.d(LOG_TAG, "Entered onSpinComplete()");
            Log.d(LOG_TAG, "result = " + spinResult.toString());
        }

        if (spinResult != SpinResult.InvalidSpin)
        {
            // The result is saved before the thread starts, so onResume's loadLastResult returns
            // it even if the activity is recreated.
            SpinResultStore.saveLastResult(this, spinResult);

            // The field is set before start(), and Thread.start makes this write visible to the
            // new thread.
            this.spinResult = spinResult;
            {
                Thread onSpinCompleteThread = new Thread(this, "onSpinCompleteThread");
                try
                {
                    onSpinCompleteThread.start();
                }
                catch (IllegalThreadStateException aException)
                {
                    aException.printStackTrace();
                }
            }
        }

        if (preferences.getBoolean("LOGGING_ENABLED_KEY", true))
        {
            Log.d(LOG_TAG, "Exited onSpinComplete()");
        }
    }

    /**
     * Has three outcomes. If coarse location is already granted it only logs. If Android says a
     * rationale should be shown, it shows the explanation dialog. Otherwise it launches the
     * permission request, whose result goes to the handler registered with code 1.
     */
    public void locationButtonClicked(View view)
    {
        if (preferences.getBoolean("LOGGING_ENABLED_KEY", true))
        {
            Log.d(LOG_TAG, "Entered locationButtonClicked()");
        }

        if (ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_COARSE_LOCATION") == PackageManager.PERMISSION_GRANTED)
        {
            if (preferences.getBoolean("LOGGING_ENABLED_KEY", true))
            {
                Log.d(LOG_TAG, "ACCESS_COARSE_LOCATION permission was granted");
            }
        }
        else if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.ACCESS_COARSE_LOCATION"))
        {
            if (preferences.getBoolean("LOGGING_ENABLED_KEY", true))
            {
                Log.d(LOG_TAG, "locationButtonClicked() shouldShowRequestPermissionRationale");
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setCancelable(true);
            builder.setTitle(R.string.LocationPermissionExplanationTitle);
            builder.setMessage(R.string.LocationPermissionExplanation);
            // The positive button goes to DialogClickListener with code 0. The dialog is
            // cancelable, so dismissing it asks for nothing.
            builder.setPositiveButton(android.R.string.yes, new DialogClickListener(this, 0));
            builder.create().show();
        }
        else
        {
            this.permissionLauncher.launch("android.permission.ACCESS_COARSE_LOCATION");
        }

        if (preferences.getBoolean("LOGGING_ENABLED_KEY", true))
        {
            Log.d(LOG_TAG, "Exiting locationButtonClicked()");
        }
    }

    @Override
    public final void onResume()
    {
        super.onResume();

        if (preferences.getBoolean("LOGGING_ENABLED_KEY", true))
        {
            Log.d(LOG_TAG, "Entered onResume()");
        }

        // Reloads the saved spin and posts the spin-complete message again, so the last result is
        // shown again after the activity returns to the front.
        this.spinResult = SpinResultStore.loadLastResult(this);
        Thread onSpinCompleteThread = new Thread(this, "onSpinCompleteThread");
        try
        {
            onSpinCompleteThread.start();
        }
        catch (IllegalThreadStateException aException)
        {
            aException.printStackTrace();
        }

        // Starts again from today's date, so a Hebrew date left from an earlier resume or test run
        // does not carry over.
        this.jewishDate = new JewishDate();

        if (preferences.getBoolean("LOGGING_ENABLED_KEY", true))
        {
            Log.d(LOG_TAG, "onResume() Current Jewish Date: " + this.jewishDate);
        }

        // Test mode keeps today's year and replaces first the month, then the day, with the stored
        // test values. Example: with the defaults "9" and "30" the date becomes the 30th of
        // JewishDate month 9, which is Kislev, the entry at index 8 of hebrewMonthNames.
        if (preferences.getBoolean("CHANUKAH_TESTING_KEY", false))
        {
            try
            {
                int year = this.jewishDate.getJewishYear();
                int month = Integer.parseInt(preferences.getString("CHANUKAH_TEST_MONTH_KEY", "9"));
                int day = this.jewishDate.getJewishDayOfMonth();

                this.jewishDate.setJewishDate(year, month, day);
            }
            catch (Exception anException)
            {
                anException.printStackTrace();

                // If the stored month cannot be parsed or set, the code goes back to "9", applies
                // it and writes it back so the next resume does not fail the same way.
                String testTargetMonth = "9";

                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("CHANUKAH_TEST_MONTH_KEY", testTargetMonth);
                int year = this.jewishDate.getJewishYear();
                int month = Integer.parseInt(testTargetMonth);
                int day = this.jewishDate.getJewishDayOfMonth();
                this.jewishDate.setJewishDate(year, month, day);
                editor.apply();
            }

            try
            {
                // This runs after the month block, so getJewishMonth returns the test month set
                // above, not today's month.
                int year = this.jewishDate.getJewishYear();
                int month = this.jewishDate.getJewishMonth();
                int day = Integer.parseInt(preferences.getString("CHANUKAH_TEST_DAY_KEY", "30"));

                this.jewishDate.setJewishDate(year, month, day);
            }
            catch (Exception anException)
            {
                anException.printStackTrace();

                // Same recovery for the day: "30" is applied and saved in place of the value that
                // failed.
                String testTargetDay = "30";

                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("CHANUKAH_TEST_DAY_KEY", testTargetDay);
                int year = this.jewishDate.getJewishYear();
                int month = this.jewishDate.getJewishMonth();
                int day = Integer.parseInt(testTargetDay);
                this.jewishDate.setJewishDate(year, month, day);
                editor.apply();
            }
        }

        try
        {
            // The menorah message is handled on the main thread only after onResume returns, so it
            // sees the test-adjusted jewishDate set above.
            Thread loadMenorahImageViewThread = new Thread(this, "loadingMenorahImageViewThread");
            loadMenorahImageViewThread.start();
        }
        catch (IllegalThreadStateException illegalThreadStateException)
        {
            illegalThreadStateException.printStackTrace();
        }

        if (this.dratafenView != null)
        {
            // Resumes dratafenView to match the onPause call above.
            this.dratafenView.onResume();
        }

        if (preferences.getBoolean("LOGGING_ENABLED_KEY", true))
        {
            Log.d(LOG_TAG, "Exited onResume()");
        }
    }

    @Override
    public final void onStart()
    {
        super.onStart();
    }

    @Override
    public final void onStop()
    {
        super.onStop();
    }

    public static final int REQUEST_CODE = 0;

    /**
     * Null until onCreate binds them; code that runs before onCreate, or after a failed lookup,
     * sees null.
     */
    public Button locationButton = null;
    public TextView sunriseTextView = null;
    public TextView sunsetTextView = null;
    public TextView hebrewDateTextView = null;
    public TextView chanukahInfoTextView = null;
    public DratafenView dratafenView = null;

    public ImageView menorahImageView = null;
    public JewishDate jewishDate = null;
    /**
     * InvalidSpin marks "no result yet"; onResult never stores it in this field.
     */
    public SpinResult spinResult = SpinResult.InvalidSpin;

    public ImageButton mainGameButton = null;

    public ActivityResultLauncher gameLauncher;
    public ActivityResultLauncher permissionLauncher;

    /**
     * Taken from the runtime class, so a subclass would log under its own simple name.
     */
    public final String LOG_TAG = getClass().getSimpleName();
    /**
     * Set in onCreate; every method that checks the logging flag reads this field, so none of them
     * may run before onCreate.
     */
    public SharedPreferences preferences;
    public ReviewManager reviewManager;
    public ReviewData reviewHelper;

    public final String[] hebrewMonthNames =
            {
                    "Nissan",
                    "Iyar",
                    "Sivan",
                    "Tammuz",
                    "Av",
                    "Elul",
                    "Tishrei",
                    "Cheshvan",
                    "Kislev",
                    "Tevet",
                    "Shevat",
                    "Adar",
                    "Adar II",
                    "Adar I"
            };

    /**
     * Bound to the main looper, so messages sent by any worker thread are handled on the UI thread
     * in the order they were sent.
     */
    public final Handler handler = new Handler(Looper.getMainLooper(), new MessageDispatcher(1, this));
}
