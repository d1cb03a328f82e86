// Part of the stand-in for Google Play's in-app review client, which can't be had here: the
// review manager.
package review;

import android.os.Handler;
import android.os.Looper;

public final class ReviewManager {
    public final ReviewClient client;
    /** Where the review flow's result comes back. */
    public final Handler handler = new Handler(Looper.getMainLooper());

    public ReviewManager(ReviewClient client) {
        this.client = client;
    }
}
