/*
 * Runs the main activity under Robolectric. It checks the first-run defaults, sun times and the
 * place name from a shadowed Geocoder, the Hebrew date and Chanukah text for test dates, and the
 * location button's permission flow. Test dates are written to the developer preferences and
 * picked up by pausing and resuming the activity.
 */
package com.melvelin.droidel;

import static com.melvelin.droidel.TestSupport.preferences;
import static com.melvelin.droidel.TestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class DroidelMainActivityTest {
    /**
     * Putting the saved zone back after each test keeps a zone set during one test out of the
     * next.
     */
    @After
    public void restoreTimeZone() {
        TimeZone.setDefault(TestSupport.ORIGINAL_TIME_ZONE);
    }

    /**
     * setup runs create, start and resume; settle is then called before the controller is handed
     * back.
     */
    private static ActivityController<DroidelMainActivity> start() throws InterruptedException {
        ActivityController<DroidelMainActivity> controller = Robolectric.buildActivity(DroidelMainActivity.class).setup();
        settle();
        return controller;
    }

    /** Sets the test date's Kislev day, as the developer settings do, and resumes. */
    private static DroidelMainActivity onKislev(ActivityController<DroidelMainActivity> controller, String day) throws InterruptedException {
        // Month 9 is read as Kislev, as the shown dates and unparsableTestDateIsPutBack confirm.
        preferences().edit().putBoolean("CHANUKAH_TESTING_KEY", true).putString("CHANUKAH_TEST_MONTH_KEY", "9")
                .putString("CHANUKAH_TEST_DAY_KEY", day).apply();
        // Pausing and resuming runs the activity's resume path, where the tests rely on the new
        // date being read.
        controller.pause().resume();
        settle();
        return controller.get();
    }

    private static String text(DroidelMainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void firstRunStartsWithLayoutAndDefaults() throws InterruptedException {
        DroidelMainActivity activity = start().get();
        // A first run writes version code 85, clears the first-run flag, sets two players and
        // stores 5, InvalidSpin's ordinal, as the last result.
        assertEquals(85, preferences().getInt("VERSION_CODE_KEY", -1));
        assertFalse(preferences().getBoolean("FIRST_TIME_RUN_KEY", true));
        assertEquals("2", preferences().getString("NUMBER_OF_PLAYERS_KEY", null));
        assertEquals(5, preferences().getInt("LAST_RESULT", -1));
        assertEquals(activity.findViewById(R.id.DroidelLinearLayout), activity.dratafenView.getParent());
    }

    @Test
    public void laterRunKeepsTheSettings() throws InterruptedException {
        start();
        preferences().edit().putString("NUMBER_OF_PLAYERS_KEY", "4").apply();
        // The second start finds the first-run flag cleared, so the 4 players set in between are
        // kept.
        start();
        assertEquals("4", preferences().getString("NUMBER_OF_PLAYERS_KEY", null));
    }

    /** The activity makes a Geocoder of its own for each lookup: this answers them all. */
    @Implements(Geocoder.class)
    public static class PlaceGeocoder {
        /**
         * Being static, these are shared by every Geocoder the activity makes and also outlast a
         * test, which is why offline is reset at the end.
         */
        static List<Address> addresses;
        static boolean offline;

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) throws IOException {
            if (offline) {
                throw new IOException("Service not Available");
            }
            // A null list leads the activity to show the unknown-location label.
            return addresses;
        }
    }

    @Test
    @Config(shadows = PlaceGeocoder.class)
    public void sunTimesAndPlaceNameFromTheLocation() throws InterruptedException {
        TestSupport.placeAt(22);
        Address address = new Address(Locale.US);
        address.setSubLocality("Midtown");
        PlaceGeocoder.addresses = Collections.singletonList(address);
        DroidelMainActivity activity = start().get();

        assertTrue(activity.afterSunset());
        // With the sub-locality as the only place field set, the button shows it.
        assertEquals("Midtown", text(activity, R.id.LocationButton));
        assertTrue(text(activity, R.id.SunriseTextView).startsWith("\uD83C\uDF05 "));
        assertTrue(text(activity, R.id.SunsetTextView).endsWith(" \uD83C\uDF07"));

        // Once a locality is set, it is shown instead of the sub-locality.
        address.setLocality("Lagos");
        activity.afterSunset();
        assertEquals("Lagos", text(activity, R.id.LocationButton));

        PlaceGeocoder.addresses = null;
        activity.afterSunset();
        assertEquals(activity.getString(R.string.UnknownLocation), text(activity, R.id.LocationButton));

        TestSupport.placeAt(12);
        // The same activity answers from the new placing, so afterSunset works its answer out
        // again at each call.
        assertFalse(activity.afterSunset());

        // Offline the place is unknown, but the sun times are still worked out
        PlaceGeocoder.offline = true;
        TestSupport.placeAt(22);
        assertTrue(activity.afterSunset());
        assertEquals(activity.getString(R.string.UnknownLocation), text(activity, R.id.LocationButton));
        PlaceGeocoder.offline = false;
    }

    @Test
    public void withoutPermissionTheFallbackPlaceGivesSunTimes() throws InterruptedException {
        DroidelMainActivity activity = start().get();
        // Without location permission, sun times still come from a fallback place.
        activity.afterSunset();
        assertTrue(text(activity, R.id.SunsetTextView).endsWith(" \uD83C\uDF07"));
    }

    @Test
    public void hebrewDateWithTheScreensMonthNamesAndNumerals() throws InterruptedException {
        TestSupport.placeAt(12);
        ActivityController<DroidelMainActivity> controller = start();
        DroidelMainActivity activity = onKislev(controller, "27");
        int year = activity.jewishDate.getJewishYear();
        // By day on 27 Kislev the date is shown with the month name and plain digits.
        assertEquals("27 Kislev, " + year, text(activity, R.id.HebrewDateTextView));

        preferences().edit().putBoolean("DATE_FORMAT_KEY", true).apply();
        onKislev(controller, "27");
        // With DATE_FORMAT_KEY set, the day and the year turn into Hebrew letters while the month
        // name stays.
        assertTrue(text(activity, R.id.HebrewDateTextView).startsWith("\u05DB\u05F4\u05D6 Kislev, \u05EA"));
    }

    @Test
    public void afterSunsetTheNextDayAndNightAreShown() throws InterruptedException {
        TestSupport.placeAt(22);
        DroidelMainActivity activity = onKislev(start(), "27");
        // After sunset the Hebrew date has turned, so 27 Kislev shows as 28; 28 minus 24 gives
        // night 4, with the four-candle image.
        assertEquals("28 Kislev, " + activity.jewishDate.getJewishYear(), text(activity, R.id.HebrewDateTextView));
        assertEquals("Night 4 of Chanukah!", text(activity, R.id.ChanukahInformationTextView));
        assertEquals(R.drawable.night4, shadowOf(((ImageView) activity.findViewById(R.id.menorahImageView)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void chanukahTextBeforeSunset() throws InterruptedException {
        TestSupport.placeAt(12);
        ActivityController<DroidelMainActivity> controller = start();
        DroidelMainActivity activity = onKislev(controller, "27");
        // By day, 27 minus 24 gives day 3, with the three-candle image.
        assertEquals("Day 3 of Chanukah!", text(activity, R.id.ChanukahInformationTextView));
        assertEquals(R.drawable.night3, shadowOf(((ImageView) activity.findViewById(R.id.menorahImageView)).getDrawable()).getCreatedFromResId());

        onKislev(controller, "24");
        // By day on 24 Kislev, Chanukah is still ahead and begins that evening.
        assertEquals("Chanukah starts at Sunset!", text(activity, R.id.ChanukahInformationTextView));

        onKislev(controller, "20");
        // By day on 20 Kislev the count runs to 25 Kislev, 25 - 20 = 5 days, and no candles are
        // shown.
        assertEquals("5 days until Chanukah", text(activity, R.id.ChanukahInformationTextView));
        assertEquals(R.drawable.nocandles, shadowOf(((ImageView) activity.findViewById(R.id.menorahImageView)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void nightsUntilChanukahAfterSunset() throws InterruptedException {
        TestSupport.placeAt(22);
        DroidelMainActivity activity = onKislev(start(), "20");
        // After sunset the date counts as 21 Kislev, so 25 - 21 = 4 nights remain.
        assertEquals("4 nights until Chanukah", text(activity, R.id.ChanukahInformationTextView));
    }

    @Test
    public void unparsableTestDateIsPutBack() throws InterruptedException {
        ActivityController<DroidelMainActivity> controller = start();
        // A month that is not a number and an empty day are replaced by 9 and 30, and the activity
        // then uses month 9.
        preferences().edit().putBoolean("CHANUKAH_TESTING_KEY", true).putString("CHANUKAH_TEST_MONTH_KEY", "Kislev")
                .putString("CHANUKAH_TEST_DAY_KEY", "").apply();
        controller.pause().resume();
        assertEquals("9", preferences().getString("CHANUKAH_TEST_MONTH_KEY", null));
        assertEquals("30", preferences().getString("CHANUKAH_TEST_DAY_KEY", null));
        assertEquals(9, controller.get().jewishDate.getJewishMonth());
    }

    @Test
    public void locationButtonWithPermissionOnlyLogs() throws InterruptedException {
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        DroidelMainActivity activity = start().get();
        activity.findViewById(R.id.LocationButton).performClick();
        // With the permission already granted, the click neither shows a dialog nor asks again.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void locationButtonExplainsWhenARationaleIsDue() throws InterruptedException {
        DroidelMainActivity activity = start().get();
        // When a rationale is due, the click shows the explanation dialog instead of requesting
        // the permission.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_COARSE_LOCATION, true);
        activity.findViewById(R.id.LocationButton).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.LocationPermissionExplanation), shadowOf(dialog).getMessage().toString());
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void locationButtonAsksAndADenialIsExplained() throws InterruptedException {
        DroidelMainActivity activity = start().get();
        activity.findViewById(R.id.LocationButton).performClick();
        org.robolectric.shadows.ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_COARSE_LOCATION, request.requestedPermissions[0]);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // A denial fed back with the same request code makes the activity show the explanation.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.LocationPermissionExplanation), shadowOf(dialog).getMessage().toString());
    }
}
