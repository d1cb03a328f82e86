// Stand-in for the Hebrew date formatter of a calendar library that can't be had here; it hands on
// to com.kosherjava:zmanim's HebrewDateFormatter.
package hebrewcalendar;

/**
 * Formats "day month, year" with the caller's month names (Nissan first, then Adar II and Adar I
 * last), the numbers in Hebrew numerals when hebrewNumerals is set.
 */
public class HebrewDateFormatter {
    public String[] monthNames;
    public boolean hebrewNumerals;

    public String format(HebrewDateBase date) {
        com.kosherjava.zmanim.hebrewcalendar.HebrewDateFormatter formatter = new com.kosherjava.zmanim.hebrewcalendar.HebrewDateFormatter();
        formatter.setTransliteratedMonthList(monthNames);
        String month = formatter.formatMonth(date.calendar);
        int day = date.calendar.getJewishDayOfMonth();
        int year = date.calendar.getJewishYear();
        if (hebrewNumerals) {
            return formatter.formatHebrewNumber(day) + " " + month + ", " + formatter.formatHebrewNumber(year);
        }
        return day + " " + month + ", " + year;
    }
}
