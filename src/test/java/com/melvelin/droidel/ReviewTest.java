/*
 * Checks how DroidelMainActivity starts an in-app review flow when a game ends. installPlayStore
 * registers the store package with the shadow package manager, and the tests show that the main
 * activity creates a review helper only when that package is present. finishGame plays a game's
 * end through the menu and returns whatever activity the main screen starts in response, and a
 * null return means no flow was started. ShadowLog shows the paths that start nothing.
 */
package com.melvelin.droidel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;

import com.google.android.play.core.common.PlayCoreDialogWrapperActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import review.ReviewDataImpl;
import review.ReviewResultReceiver;

@RunWith(RobolectricTestRunner.class)
public class ReviewTest {
    /**
     * Only the package name is set, and its presence under com.android.vending is what the tests
     * vary.
     */
    private static void installPlayStore() {
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(store);
    }

    /** Starts a game from the menu and hands its end back as the game would. */
    private static Intent finishGame(DroidelMainActivity activity, int resultCode) {
        // The game intent is consumed first, so the intent returned below can only come from
        // handling the result.
        shadowOf(activity).clickMenuItem(R.id.PlayGame);
        Intent game = shadowOf(activity).getNextStartedActivity();
        // The data string is the winner's name, in the same form GameActivity sets on a win.
        shadowOf(activity).receiveResult(game, resultCode, new Intent().setData(Uri.parse("Player 1")));
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void withoutThePlayStoreAFinishedGamePromptsNothing() {
        DroidelMainActivity activity = Robolectric.buildActivity(DroidelMainActivity.class).setup().get();
        // No helper means that even a win (10000) starts nothing.
        assertNull(activity.reviewHelper);
        assertNull(finishGame(activity, 10000));

        // With logging on, a result with extras but no data is logged as such
        activity.preferences.edit().putBoolean("LOGGING_ENABLED_KEY", true).apply();
        // A RESULT_OK that carries only an extra drives the logging of a result whose data is
        // null.
        shadowOf(activity).clickMenuItem(R.id.PlayGame);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("round", 2));
        assertTrue(ShadowLog.getLogsForTag(activity.LOG_TAG).stream().anyMatch(log -> log.msg.endsWith("data: null")));
    }

    @Test
    public void withThePlayStoreAFinishedGameShowsTheReviewFlow() {
        installPlayStore();
        DroidelMainActivity activity = Robolectric.buildActivity(DroidelMainActivity.class).setup().get();
        // The review client connects on its own handler thread, and idling that looper delivers
        // the helper before the assertion.
        shadowOf(activity.reviewManager.client.connector.getHandler().getLooper()).idle();
        assertNotNull(activity.reviewHelper);

        // RESULT_CANCELED starts nothing, while the all-bankrupt code 10001 starts the flow.
        assertNull(finishGame(activity, Activity.RESULT_CANCELED));

        Intent flow = finishGame(activity, 10001);
        assertEquals(PlayCoreDialogWrapperActivity.class.getName(), flow.getComponent().getClassName());
        assertNotNull(flow.getParcelableExtra("confirmation_intent"));
        ReviewResultReceiver receiver = flow.getParcelableExtra("result_receiver");
        // Answering through the flow's receiver and then idling the main looper completes the task
        // the request waits on.
        receiver.send(Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(receiver.source.task.complete);
    }

    @Test
    public void skipDataCompletesAtOnce() {
        installPlayStore();
        DroidelMainActivity activity = Robolectric.buildActivity(DroidelMainActivity.class).setup().get();
        // A helper built with true as its second argument completes without starting any activity,
        // so completion shows only as the PlayCore log line, and clearing the logs first ties that
        // line to this game's end.
        activity.reviewHelper = new ReviewDataImpl(null, true);
        ShadowLog.clear();
        assertNull(finishGame(activity, 10000));
        assertTrue(ShadowLog.getLogsForTag("PlayCore").stream().anyMatch(log -> log.msg.equals("Review flow finished")));
    }
}
