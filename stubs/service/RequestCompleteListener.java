// Part of the stand-in for Google Play's in-app review client and service, which can't be had
// here: the listener that lets the service connector forget a finished request.
package service;

import tasks.AsyncResult;
import tasks.AsyncResultListener;
import tasks.AsyncResultSource;

public final class RequestCompleteListener implements AsyncResultListener {
    public final ServiceConnector connector;
    /** The request's task source. */
    public final AsyncResultSource source;

    public RequestCompleteListener(ServiceConnector connector, AsyncResultSource source) {
        this.connector = connector;
        this.source = source;
    }

    @Override
    public final void onComplete(AsyncResult task) {
        synchronized (connector.lock) {
            connector.pendingSources.remove(source);
            connector.connectionCount.decrementAndGet();
        }
    }
}
