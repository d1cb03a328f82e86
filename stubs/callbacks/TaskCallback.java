// Part of the stand-in for Google Play's in-app review client, which can't be had here: the
// listener told when the review flow ends.
package callbacks;

import android.util.Log;

import tasks.AsyncResult;
import tasks.AsyncResultListener;

public final class TaskCallback implements AsyncResultListener {
    public final int kind;

    public TaskCallback(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onComplete(AsyncResult task) {
        Log.d("PlayCore", "Review flow finished");
    }
}
