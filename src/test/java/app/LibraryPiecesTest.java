/*
 * Exercises small library pieces under Robolectric: lookup, equality and text on hand-built
 * ArrayMaps, the LruCache summary, clamped interpolation, ContentHolder, and SnackbarQueue. The
 * snackbar tests put a TimedRequest into the queue's next field and drive time by idling the main
 * looper, so queued show and dismiss work runs only when the test advances the clock.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.google.android.material.snackbar.Snackbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.animation.AnimationUtils;
import app.clip.ContentHolder;
import app.collection.ArrayMap;
import app.collection.LruCache;
import app.snackbar.SnackbarHost;
import app.snackbar.SnackbarQueue;
import app.snackbar.TimedRequest;

import java.lang.ref.Reference;
import java.time.Duration;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class LibraryPiecesTest {
    /** An ArrayMap holding the pairs, sorted by the keys' hashes as it keeps them. */
    private static ArrayMap map(Object... pairs) {
        // Sorting the pair indexes rather than the pairs keeps each key with its value;
        // Arrays.sort on objects is stable, so keys with equal hashes keep their given order.
        Integer[] order = new Integer[pairs.length / 2];
        for (int i = 0; i < order.length; i++) {
            order[i] = i;
        }
        // A null key counts as hash 0.
        Arrays.sort(order, Comparator.comparingInt(i -> pairs[2 * i] == null ? 0 : pairs[2 * i].hashCode()));
        ArrayMap map = new ArrayMap();
        map.size = order.length;
        map.hashes = new int[order.length];
        // Key and value sit side by side, the key at 2i and the value at 2i+1, so values is twice
        // as long as hashes.
        map.values = new Object[pairs.length];
        for (int i = 0; i < order.length; i++) {
            Object key = pairs[2 * order[i]];
            map.hashes[i] = key == null ? 0 : key.hashCode();
            map.values[2 * i] = key;
            map.values[2 * i + 1] = pairs[2 * order[i] + 1];
        }
        return map;
    }

    @Test
    public void arrayMapFindsKeysSharingAHash() {
        // "Aa", "BB" and "C#" all hash to 2112
        ArrayMap map = map("Aa", 1, "BB", 2, "z", 3);
        // Shifting an entry index left by one gives the key's slot in values.
        assertEquals("BB", map.values[map.indexOf(2112, "BB") << 1]);
        assertEquals("Aa", map.values[map.indexOf(2112, "Aa") << 1]);
        // The keys sort to z (hash 122), Aa, BB; an absent key with hash 2112 gets insertion point
        // 3, the end.
        assertEquals(~3, map.indexOf(2112, "C#"));
        // Hash 5 is below every stored hash, giving insertion point 0; the empty map's -1 is the
        // same ~0.
        assertEquals(~0, map.indexOf(5, "five"));
        assertEquals(-1, new ArrayMap().indexOf(1, "a"));

        assertEquals(~0, map.indexOfNull());
        ArrayMap withNull = map(null, 1, "a", 2);
        assertEquals(null, withNull.values[withNull.indexOfNull() << 1]);
    }

    @Test
    public void arrayMapEqualsAnyMapWithTheSameEntries() {
        Map<Object, Object> hashMap = new HashMap<>();
        hashMap.put("a", 1);
        hashMap.put("b", null);
        assertEquals(map("b", null, "a", 1), map("a", 1, "b", null));
        assertTrue(map("a", 1, "b", null).equals(hashMap));
        assertEquals(hashMap.hashCode(), map("a", 1, "b", null).hashCode());

        // a null value is not an absent key
        assertNotEquals(map("a", 1, "c", null), map("a", 1, "b", null));
        assertFalse(map("a", 1, "c", null).equals(hashMap));
        assertFalse(map("a", 2, "b", null).equals(hashMap));
        assertFalse(map("a", 1).equals(hashMap));
        assertFalse(map("a", 1).equals("a=1"));
    }

    @Test
    public void arrayMapText() {
        assertEquals("{}", new ArrayMap().toString());
        assertEquals("{a=1, b=2}", map("b", 2, "a", 1).toString());
        ArrayMap self = map("a", null);
        self.values[1] = self;
        // A value that is the map itself prints as (this Map) instead of recursing.
        assertEquals("{a=(this Map)}", self.toString());
    }

    @Test
    public void lruCacheSummary() {
        assertEquals("LruCache[maxSize=16,hits=0,misses=0,hitRate=0%]", new LruCache().toString());
    }

    @Test
    public void lerpIsClampedAndLinearBetween() {
        // The input range 0 to 2 maps onto 0 to 10: inputs -1 and 3 clamp to the ends, and 1 gives
        // the midpoint 5.
        assertEquals(0f, AnimationUtils.lerp(0f, 10f, 0f, 2f, -1f), 0f);
        assertEquals(10f, AnimationUtils.lerp(0f, 10f, 0f, 2f, 3f), 0f);
        assertEquals(5f, AnimationUtils.lerp(0f, 10f, 0f, 2f, 1f), 0f);
    }

    @Test
    public void contentHolderKeepsAnyObject() {
        Object content = new Object();
        assertSame(content, new ContentHolder(content).content);
        assertNull(new ContentHolder(null).content);
    }

    private static Snackbar snackbar() {
        // A Snackbar needs a parent view in a real window, so a started activity's content view is
        // used.
        Activity activity = Robolectric.buildActivity(com.melvelin.droidel.DataAccessRationaleActivity.class).setup().get();
        return Snackbar.make(activity.findViewById(android.R.id.content), "Spin!", Snackbar.LENGTH_INDEFINITE);
    }

    private static void after(long milliseconds) {
        // Advancing the paused main looper's clock runs every message due within that time,
        // delayed timeouts included.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(milliseconds));
    }

    @Test
    public void snackbarQueueShowsTheNextAndDismissesItWhenItsTimeIsUp() {
        SnackbarQueue queue = new SnackbarQueue();
        Snackbar snackbar = snackbar();
        SnackbarHost host = new SnackbarHost(snackbar);
        TimedRequest request = new TimedRequest(-1, host);
        queue.next = request;
        queue.showNext();
        // Idling first lets work queued on the main looper, such as SnackbarBase's show message,
        // run before the checks.
        after(0);
        assertTrue(queue.isCurrent(host));
        // isCurrent matches the host object itself, so a second host around the same snackbar is
        // not current, and neither is null.
        assertFalse(queue.isCurrent(new SnackbarHost(snackbar)));
        assertFalse(queue.isCurrent(null));
        assertTrue(snackbar.isShownOrQueued());

        queue.scheduleTimeout(request);
        // With duration -1 the snackbar is still up at 1400 ms and gone by 1600 ms.
        after(1400);
        assertTrue(snackbar.isShownOrQueued());
        after(200);
        assertFalse(snackbar.isShownOrQueued());
        // The fence keeps the host strongly reachable until here, because the queue holds it only
        // weakly.
        Reference.reachabilityFence(host);
    }

    @Test
    public void snackbarQueueDurations() {
        SnackbarQueue queue = new SnackbarQueue();
        Snackbar snackbar = snackbar();
        // The queue holds its hosts weakly: these are kept here till the end
        SnackbarHost host = new SnackbarHost(snackbar);
        TimedRequest request = new TimedRequest(-2, host);
        queue.next = request;
        queue.showNext();
        queue.scheduleTimeout(request);
        // Duration -2 never times out; the snackbar is still up after a minute.
        after(60_000);
        assertTrue(snackbar.isShownOrQueued());

        // Duration 0 ends between 2700 and 2800 ms, and an explicit 4000 ends between 3900 and
        // 4100 ms.
        request.durationMs = 0;
        queue.scheduleTimeout(request);
        after(2700);
        assertTrue(snackbar.isShownOrQueued());
        after(100);
        assertFalse(snackbar.isShownOrQueued());

        Snackbar other = snackbar();
        SnackbarHost otherHost = new SnackbarHost(other);
        TimedRequest timed = new TimedRequest(4000, otherHost);
        queue.next = timed;
        queue.showNext();
        queue.scheduleTimeout(timed);
        after(3900);
        assertTrue(other.isShownOrQueued());
        after(200);
        assertFalse(other.isShownOrQueued());
        Reference.reachabilityFence(host);
        Reference.reachabilityFence(otherHost);
    }

    @Test
    public void aRequestWhoseHostIsGoneIsNeitherShownNorDismissed() {
        SnackbarQueue queue = new SnackbarQueue();
        Snackbar snackbar = snackbar();
        TimedRequest request = new TimedRequest(-1, new SnackbarHost(snackbar));
        // With the reference cleared the host is unreachable to the queue, so showNext leaves no
        // current request, nothing is shown, and dismissing reports false.
        request.listenerRef.clear();
        queue.next = request;
        queue.showNext();
        after(0);
        assertNull(queue.current);
        assertFalse(snackbar.isShownOrQueued());
        assertFalse(queue.dismiss(request, 2));
    }
}
