// Part of the stand-in for Google Play's in-app review client, which can't be had here.
package review;

import android.app.PendingIntent;

public class ReviewDataImpl implements ReviewData {
    /** Started by PlayCoreDialogWrapperActivity to show the review flow. */
    public final PendingIntent confirmationIntent;
    /** The flow is not to be shown; launching it completes at once. */
    public final boolean skipFlow;

    public ReviewDataImpl(PendingIntent confirmationIntent, boolean skipFlow) {
        this.confirmationIntent = confirmationIntent;
        this.skipFlow = skipFlow;
    }

    @Override
    public String toString() {
        return "ReviewData{confirmationIntent=" + confirmationIntent + ", skipFlow=" + skipFlow + "}";
    }
}
