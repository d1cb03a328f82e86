// Stand-in for the Jewish date class of a calendar library that can't be had here; it hands on to
// com.kosherjava:zmanim's JewishCalendar.
package calendar;

import com.kosherjava.zmanim.hebrewcalendar.JewishCalendar;

import java.util.Date;

/**
 * A Jewish date: year, month (Nissan = 1, Kislev = 9) and day, today's when constructed.
 */
public class Jewish_Date {
    public int year;
    public int month;
    public int day;
    private final JewishCalendar calendar = new JewishCalendar();

    public Jewish_Date() {
        update();
    }

    public void setDate(int year, int month, int day) {
        calendar.setJewishDate(year, month, day);
        update();
    }

    /** Midnight at the start of the Gregorian day of this date. */
    public Date toDate() {
        return calendar.getGregorianCalendar().getTime();
    }

    private void update() {
        year = calendar.getJewishYear();
        month = calendar.getJewishMonth();
        day = calendar.getJewishDayOfMonth();
    }

    @Override
    public String toString() {
        return calendar.toString();
    }
}
