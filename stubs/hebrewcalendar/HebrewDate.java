// Stand-in for the Hebrew date class of a calendar library that can't be had here; it hands on to
// com.kosherjava:zmanim's JewishCalendar.
package hebrewcalendar;

import com.kosherjava.zmanim.hebrewcalendar.JewishCalendar;
import com.kosherjava.zmanim.hebrewcalendar.JewishDate;

import java.util.Date;

public class HebrewDate extends HebrewDateBase {
    /** Today. */
    public HebrewDate() {
        super(new JewishCalendar());
    }

    public HebrewDate(Date date) {
        super(new JewishCalendar(date));
    }

    /** The first day of Chanukah, 25 Kislev, of the given Jewish year. */
    public HebrewDate(int jewishYear) {
        super(new JewishCalendar(jewishYear, JewishDate.KISLEV, 25));
    }

    public void set(int jewishYear, int jewishMonth, int jewishDay) {
        calendar.setJewishDate(jewishYear, jewishMonth, jewishDay);
        update();
    }

    public boolean isChanukah() {
        return calendar.isChanukah();
    }

    /** 1 to 8 during Chanukah, else -1. */
    public int chanukahNight() {
        return calendar.getDayOfChanukah();
    }

    public Date toDate() {
        return calendar.getGregorianCalendar().getTime();
    }
}
