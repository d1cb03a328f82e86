/*
 * Handles results that come back to DroidelMainActivity; the kind given at construction picks the
 * branch. Kind 0 receives an ActivityResult and logs it. When the result code is 10000 or 10001,
 * it starts the review flow using the activity's reviewHelper. Any other kind treats the result as
 * a permission-grant Boolean and, on refusal, shows an explanation dialog. As an
 * AsyncResultListener, onComplete stores a successfully obtained ReviewData into reviewHelper for
 * the kind-0 branch to use later. All logging depends on the LOGGING_ENABLED_KEY preference, which
 * defaults to true.
 */
package app.dratafen;

import android.app.AlertDialog;
import android.content.Intent;
import android.util.Log;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import callbacks.TaskCallback;

import com.google.android.play.core.common.PlayCoreDialogWrapperActivity;
import com.melvelin.droidel.DroidelMainActivity;
import com.melvelin.droidel.R;

import review.ReviewData;
import review.ReviewDataImpl;
import review.ReviewManager;
import review.ReviewResultReceiver;

import tasks.AsyncResult;
import tasks.AsyncResultListener;
import tasks.AsyncResultSource;

public final class ActivityResultHandler implements ActivityResultCallback, AsyncResultListener {
    /**
     * 0 selects the game activity result branch; every other value selects the permission result
     * branch.
     */
    public final int kind;
    public final DroidelMainActivity activity;

    public ActivityResultHandler(DroidelMainActivity droidelMainActivity, int kind) {
        this.kind = kind;
        this.activity = droidelMainActivity;
    }

    @Override
    public final void onActivityResult(Object o) {
        switch (kind) {
            case 0:
                {
                    DroidelMainActivity mainActivity = this.activity;
                    ActivityResult result = (ActivityResult) o;
                    if (mainActivity.preferences.getBoolean("LOGGING_ENABLED_KEY", true)) {
                        Intent data = result.getData();
                        if (data != null) {
                            String dataString = data.getDataString();
                            Log.d(mainActivity.LOG_TAG, "GameActivity completed | result code: " + result.getResultCode() + " data: " + dataString);
                        } else {
                            Log.d(mainActivity.LOG_TAG, "GameActivity completed | result code: " + result.getResultCode() + " data is null");
                        }
                    }
                    int resultCode = result.getResultCode();
                    // Only these two codes lead to a review prompt; any other code falls through
                    // to the return.
                    if (resultCode == 10000 || resultCode == 10001) {
                        if (mainActivity.preferences.getBoolean("LOGGING_ENABLED_KEY", true)) {
                            Log.d(mainActivity.LOG_TAG, "Game was over so prompt for rating");
                        }
                        ReviewData reviewData = mainActivity.reviewHelper;
                        // With no ReviewData yet, for example before onComplete has succeeded, no
                        // prompt is shown.
                        if (reviewData != null) {
                            ReviewManager reviewManager = mainActivity.reviewManager;
                            ReviewDataImpl reviewDataImpl = (ReviewDataImpl) reviewData;
                            AsyncResult task;
                            if (reviewDataImpl.skipFlow) {
                                // Complete immediately with no result instead of showing the review flow.
                                task = new AsyncResult();
                                synchronized (task.lock) {
                                    task.checkNotComplete();
                                    task.complete = true;
                                    task.result = null;
                                }
                                task.listeners.notifyListeners(task);
                            } else {
                                // The review UI runs in a wrapper activity. It is given the
                                // confirmation intent, the decor view's current system UI
                                // visibility flags, and a ReviewResultReceiver built from
                                // reviewManager's handler and source. The listener below then
                                // waits on source's task.
                                Intent intent = new Intent(mainActivity, PlayCoreDialogWrapperActivity.class);
                                intent.putExtra("confirmation_intent", reviewDataImpl.confirmationIntent);
                                intent.putExtra("window_flags",
                                        mainActivity.getWindow().getDecorView().getWindowSystemUiVisibility());
                                AsyncResultSource source = new AsyncResultSource();
                                intent.putExtra("result_receiver", new ReviewResultReceiver(reviewManager.handler, source));
                                mainActivity.startActivity(intent);
                                task = source.task;
                            }
                            // Both paths reach this registration, so the callback is attached
                            // whether the flow was skipped or shown.
                            task.addOnCompleteListener(new TaskCallback(4));
                        }
                    }
                    return;
                }
            default:
                {
                    // The result must be a non-null Boolean here, because the if below unboxes it.
                    Boolean granted = (Boolean) o;
                    DroidelMainActivity mainActivity = this.activity;
                    boolean loggingEnabled = mainActivity.preferences.getBoolean("LOGGING_ENABLED_KEY", true);
                    String logTag = mainActivity.LOG_TAG;
                    if (loggingEnabled) {
                        Log.d(logTag, "Entered registerForActivityResult()");
                    }
                    if (granted) {
                        if (mainActivity.preferences.getBoolean("LOGGING_ENABLED_KEY", true)) {
                            Log.d(logTag, "registerForActivityResult() permission is granted");
                        }
                    } else {
                        if (mainActivity.preferences.getBoolean("LOGGING_ENABLED_KEY", true)) {
                            Log.d(logTag, "registerForActivityResult() permission is not granted");
                        }
                        // On refusal, a cancelable dialog shows the location permission
                        // explanation strings. Its positive button uses DialogClickListener kind
                        // 1, which only logs the press.
                        AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
                        builder.setCancelable(true);
                        builder.setTitle(R.string.LocationPermissionExplanationTitle);
                        builder.setMessage(R.string.LocationPermissionExplanation);
                        builder.setPositiveButton(android.R.string.yes, new DialogClickListener(mainActivity, 1));
                        builder.create().show();
                    }
                    return;
                }
        }
    }

    @Override
    public final void onComplete(AsyncResult task) {
        DroidelMainActivity droidelMainActivity = this.activity;
        boolean isSuccessful;
        synchronized (task.lock) {
            isSuccessful = task.complete && task.exception == null;
        }
        String logTag = droidelMainActivity.LOG_TAG;
        if (isSuccessful) {
            droidelMainActivity.reviewHelper = (ReviewData) task.getResult();
            if (droidelMainActivity.preferences.getBoolean("LOGGING_ENABLED_KEY", true)) {
                Log.d(logTag, "ReviewInfo result = " + droidelMainActivity.reviewHelper.toString());
                return;
            }
            return;
        }
        if (droidelMainActivity.preferences.getBoolean("LOGGING_ENABLED_KEY", true)) {
            Log.d(logTag, "ReviewInfo object could not be obtained");
        }
    }
}
