// Part of the stand-in for Google Play's in-app review client (its task API), which can't be had
// here.
package tasks;

import java.util.ArrayDeque;
import java.util.Queue;

/**
 * A task that completes once, with a result or an exception, and then tells its listeners; a
 * listener added later is told at once.
 */
public class AsyncResult {
    public final Object lock = new Object();
    public boolean complete;
    public Object result;
    public Exception exception;
    public final Listeners listeners = new Listeners();

    public final void checkNotComplete() {
        if (complete) {
            throw new IllegalStateException("Task is already complete");
        }
    }

    public final AsyncResult addOnCompleteListener(AsyncResultListener listener) {
        synchronized (listeners) {
            listeners.waiting.add(listener);
        }
        listeners.notifyListeners(this);
        return this;
    }

    public final Object getResult() {
        synchronized (lock) {
            if (!complete) {
                throw new IllegalStateException("Task is not yet complete");
            }
            if (exception != null) {
                throw new RuntimeException(exception);
            }
            return result;
        }
    }

    public static final class Listeners {
        final Queue<AsyncResultListener> waiting = new ArrayDeque<>();

        /** Tells each waiting listener, once, if the task is complete. */
        public final void notifyListeners(AsyncResult task) {
            synchronized (task.lock) {
                if (!task.complete) {
                    return;
                }
            }
            while (true) {
                AsyncResultListener listener;
                synchronized (this) {
                    listener = waiting.poll();
                }
                if (listener == null) {
                    return;
                }
                listener.onComplete(task);
            }
        }
    }
}
