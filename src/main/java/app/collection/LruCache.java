/*
 * Holds a fixed maxSize of 16 and a lock object. toString reports under that lock, with hits and
 * misses fixed at zero, so the hit rate always prints as 0%.
 */
package app.collection;

import java.util.HashMap;
import java.util.LinkedHashSet;

public final class LruCache {
    public final Object lock;
    public final int maxSize;

    public LruCache() {
        this.lock = new Object();
        this.maxSize = 16;
        new HashMap(0, 0.75f);
        new LinkedHashSet();
    }

    @Override
    public final String toString() {
        String sb;
        synchronized (this.lock) {
            int hitCount = 0 + 0;
            sb = "LruCache[maxSize=" + this.maxSize + ",hits=0,misses=0,hitRate=" + (hitCount != 0 ? (0 * 100) / hitCount : 0) + "%]";
        }
        return sb;
    }
}
