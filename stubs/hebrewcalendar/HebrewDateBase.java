// Stand-in for the Hebrew date base class of a calendar library that can't be had here; it hands
// on to com.kosherjava:zmanim's JewishCalendar.
package hebrewcalendar;

import com.kosherjava.zmanim.hebrewcalendar.JewishCalendar;

import java.util.Calendar;

/**
 * A day seen both ways: year, month (January = 1) and day are Gregorian, dayNumber is the Jewish
 * year.
 */
public abstract class HebrewDateBase {
    public int year;
    public int month;
    public int day;
    public int dayNumber;
    protected final JewishCalendar calendar;

    protected HebrewDateBase(JewishCalendar calendar) {
        this.calendar = calendar;
        update();
    }

    /** The Hebrew day begins at sunset: moves on to the next day. */
    public void adjustForSunset() {
        calendar.forward(Calendar.DATE, 1);
        update();
    }

    protected final void update() {
        year = calendar.getGregorianYear();
        month = calendar.getGregorianMonth() + 1;
        day = calendar.getGregorianDayOfMonth();
        dayNumber = calendar.getJewishYear();
    }

    @Override
    public String toString() {
        return calendar.toString();
    }
}
