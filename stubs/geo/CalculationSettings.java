// Stand-in for the calculation settings of a sun-time library that can't be had here; it is
// com.kosherjava:zmanim's NOAA calculator.
package geo;

import com.kosherjava.zmanim.util.NOAACalculator;

public class CalculationSettings extends NOAACalculator {
}
