// Stand-in for the sun-time calculator of a library that can't be had here; it hands on to
// com.kosherjava:zmanim's AstronomicalCalendar.
package astronomy;

import com.kosherjava.zmanim.AstronomicalCalendar;

import geo.CalculationSettings;
import geo.LocationInfo;

import java.util.Date;

/**
 * Today's sunrise and sunset at a place, computed with the settings in force when they are asked
 * for.
 */
public class SunTimesCalculator extends AstronomicalCalendar {
    public CalculationSettings settings = new CalculationSettings();

    public SunTimesCalculator(LocationInfo location) {
        super(location);
    }

    @Override
    public Date getSunrise() {
        setAstronomicalCalculator(settings);
        return super.getSunrise();
    }

    @Override
    public Date getSunset() {
        setAstronomicalCalculator(settings);
        return super.getSunset();
    }
}
