// Part of the stand-in for Google Play's in-app review client and service, which can't be had
// here: the review service is answered in this process.
package service;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;

import review.ReviewClient;
import review.ReviewDataImpl;
import review.ReviewLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The link to the review service: requests run one after another on its own thread.
 */
public class ServiceConnector {
    public final Object lock = new Object();
    public final List<Object> pendingSources = new ArrayList<>();
    public final AtomicInteger connectionCount = new AtomicInteger();
    public final ReviewLogger logger;
    public final Context context;
    private Handler handler;

    public ServiceConnector(Context context, ReviewLogger logger) {
        this.context = context;
        this.logger = logger;
    }

    public synchronized Handler getHandler() {
        if (handler == null) {
            HandlerThread thread = new HandlerThread("ReviewService");
            thread.start();
            handler = new Handler(thread.getLooper());
        }
        return handler;
    }

    /** The service's answer: the flow is shown through the Play Store app. */
    public ReviewDataImpl requestReviewFlow(String packageName) {
        Intent review = new Intent(Intent.ACTION_VIEW).setPackage(ReviewClient.PLAY_STORE_PACKAGE).putExtra("package_name", packageName);
        return new ReviewDataImpl(PendingIntent.getActivity(context, 0, review, PendingIntent.FLAG_IMMUTABLE), false);
    }
}
