/*
 * Tracks at most one shown request and one waiting request. It posts a main-looper timeout for the
 * shown one and forwards show and dismiss messages to SnackbarBase.handler, with the host's owner
 * as payload. Timeouts return through a type-0 MessageDispatcher, which dismisses the request if
 * it is still current or next.
 */
package app.snackbar;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Keeps the snackbar request that is shown and the one that comes next,
 * and dismisses the shown one when its duration runs out.
 */
public final class SnackbarQueue {
    public static SnackbarQueue instance;

    public static SnackbarQueue getInstance() {
        if (instance == null)
            instance = new SnackbarQueue();
        return instance;
    }

    public final Object lock = new Object();
    /**
     * Bound to the main looper, so timeout messages arrive on the UI thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper(), new MessageDispatcher(0, this));

    public TimedRequest current;
    public TimedRequest next;

    /**
     * When the host has been garbage-collected, returns false and leaves any pending timeout in
     * place. Otherwise it cancels this request's timeout and posts dismiss code 1 with event in
     * arg1.
     */
    public final boolean dismiss(TimedRequest request, int event) {
        SnackbarHost listener = request.listenerRef.get();
        if (listener != null) {
            handler.removeCallbacksAndMessages(request);
            Handler mainHandler = SnackbarBase.handler;
            // 1: dismiss message
            mainHandler.sendMessage(mainHandler.obtainMessage(1, event, 0, listener.owner));
            return true;
        }
        return false;
    }

    public final boolean isCurrent(SnackbarHost listener) {
        final TimedRequest request = current;
        return request != null && (listener != null && request.listenerRef.get() == listener);
    }

    public final void scheduleTimeout(TimedRequest request) {
        final int dur = request.durationMs;
        if (dur == -2)
            return; // indefinite duration: don't schedule automatic dismissal
        int durationMs = dur;
        // -1 maps to 1500 ms, while 0 and other negatives map to 2750 ms. Positive values are used
        // as given, so 4000 waits 4 seconds. Earlier timeouts for this request are removed first,
        // so only one stays queued.
        if (dur <= 0) {
            if (dur == -1)
                durationMs = 1500;
            else
                durationMs = 2750;
        }
        Handler handler = this.handler;
        handler.removeCallbacksAndMessages(request);
        handler.sendMessageDelayed(Message.obtain(handler, 0, request), durationMs);
    }

    /**
     * Promotes next to current. If the host behind it was collected, current is cleared and
     * nothing is shown.
     */
    public final void showNext() {
        final TimedRequest next = this.next;
        if (next != null) {
            current = next;
            this.next = null;

            SnackbarHost listener = next.listenerRef.get();
            if (listener != null) {
                Handler mainHandler = SnackbarBase.handler;
                // 0: show message
                mainHandler.sendMessage(mainHandler.obtainMessage(0, listener.owner));
            } else
                current = null;
        }
    }
}
