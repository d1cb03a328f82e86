// Part of the stand-in for Google Play's in-app review client, which can't be had here.
package review;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import tasks.AsyncResultSource;

/**
 * Called back by PlayCoreDialogWrapperActivity when the review flow ends; completes the flow's
 * task.
 */
public class ReviewResultReceiver extends ResultReceiver {
    public final AsyncResultSource source;

    public ReviewResultReceiver(Handler handler, AsyncResultSource source) {
        super(handler);
        this.source = source;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        source.setResult(null);
    }
}
