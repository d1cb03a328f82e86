// Part of the stand-in for Google Play's in-app review client and service, which can't be had
// here.
package service;

import review.ReviewClient;

import tasks.AsyncResultSource;

/**
 * Work on the service's thread. Kind 0 runs the request in arg, failing its task on an error;
 * kind 2 is the review request of the ReviewClient owner, answered into the source in arg.
 */
public class ServiceRunnable implements Runnable {
    public final Object owner;
    public final AsyncResultSource source;
    public final Object arg;
    public final int kind;

    public ServiceRunnable(Object owner, AsyncResultSource source, Object arg, int kind) {
        this.owner = owner;
        this.source = source;
        this.arg = arg;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 0) {
            try {
                ((Runnable) arg).run();
            } catch (RuntimeException e) {
                source.setException(e);
            }
            return;
        }
        ReviewClient client = (ReviewClient) owner;
        ((AsyncResultSource) arg).setResult(client.connector.requestReviewFlow(client.packageName));
    }
}
