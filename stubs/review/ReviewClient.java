// Part of the stand-in for Google Play's in-app review client, which can't be had here.
package review;

import android.content.Context;
import android.content.pm.PackageManager;

import service.ServiceConnector;

/**
 * Asks for review data for this app. It can reach the review service only where the Play Store
 * app is installed; elsewhere connector is null.
 */
public class ReviewClient {
    public static final String PLAY_STORE_PACKAGE = "com.android.vending";
    public static final ReviewLogger logger = new ReviewLogger("ReviewService");

    public final String packageName;
    public final ServiceConnector connector;

    public ReviewClient(Context context) {
        packageName = context.getPackageName();
        connector = playStoreInstalled(context) ? new ServiceConnector(context, logger) : null;
    }

    private static boolean playStoreInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo(PLAY_STORE_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
