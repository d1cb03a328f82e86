// Part of the stand-in for Google Play's in-app review client (its task API), which can't be had
// here.
package tasks;

/**
 * The side of a task that completes it.
 */
public class AsyncResultSource {
    public final AsyncResult task = new AsyncResult();

    public final void setResult(Object result) {
        synchronized (task.lock) {
            task.checkNotComplete();
            task.complete = true;
            task.result = result;
        }
        task.listeners.notifyListeners(task);
    }

    public final void setException(Exception exception) {
        synchronized (task.lock) {
            task.checkNotComplete();
            task.complete = true;
            task.exception = exception;
        }
        task.listeners.notifyListeners(task);
    }
}
