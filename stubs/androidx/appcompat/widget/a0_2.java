// Part of the stand-in for Google Play's in-app review client, which can't be had here: the
// review manager, and the listener that lets the service connector forget a finished request.
package androidx.appcompat.widget;

import android.os.Handler;
import android.os.Looper;

import service.ServiceConnector;

import tasks.AsyncResult;
import tasks.AsyncResultListener;

public final class a0_2 implements AsyncResultListener {
    /** The review client, or for kind 14 the service connector. */
    public final Object c;
    public final int kind;
    /** For kind 14, the request's task source. */
    public final Object target;
    /** Where the review flow's result comes back. */
    public final Handler d_3 = new Handler(Looper.getMainLooper());

    public a0_2(Object client) {
        this(client, 0, null);
    }

    public a0_2(Object owner, int kind, Object target) {
        this.c = owner;
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onComplete(AsyncResult task) {
        ServiceConnector connector = (ServiceConnector) c;
        synchronized (connector.lock) {
            connector.pendingSources.remove(target);
            connector.connectionCount.decrementAndGet();
        }
    }
}
