// Part of the stand-in for Google Play's in-app review client, which can't be had here.
package review;

/**
 * A review can't be asked for: the Play Store app is missing.
 */
public class ReviewUnavailableException extends Exception {
    public ReviewUnavailableException() {
        super("The Play Store app is either not installed or not the official version");
    }
}
