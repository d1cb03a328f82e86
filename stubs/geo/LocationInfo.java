// Stand-in for the location class of a sun-time library that can't be had here; it is
// com.kosherjava:zmanim's GeoLocation.
package geo;

import com.kosherjava.zmanim.util.GeoLocation;

import java.util.TimeZone;

public class LocationInfo extends GeoLocation {
    public LocationInfo(String name, double latitude, double longitude, double elevation, TimeZone timeZone) {
        super(name, latitude, longitude, elevation, timeZone);
    }
}
