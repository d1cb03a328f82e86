// Part of the stand-in for Google Play's in-app review client (its task API), which can't be had
// here.
package tasks;

public interface AsyncResultListener {
    void onComplete(AsyncResult task);
}
