/*
 * Holds a snackbar request's duration, a shown flag and a weak reference to its host.
 */
package app.snackbar;

import java.lang.ref.WeakReference;

public final class TimedRequest {
    public int durationMs;
    public final WeakReference<SnackbarHost> listenerRef;
    public boolean shown;

    public TimedRequest(int durationMs, SnackbarHost listener) {
        listenerRef = new WeakReference<>(listener);
        this.durationMs = durationMs;
    }

}
