/*
 * A sorted-array map layout. hashes holds one key hash per entry in ascending order, and values
 * interleaves each entry's key at index 2i with its value at 2i+1; the first size entries are in
 * use. Lookups binary-search the hash array, then scan neighbours that share the hash. equals,
 * hashCode and toString walk the entries in that order. A null key is found under hash 0. Whatever
 * fills the arrays must keep hashes sorted and keep both arrays aligned with size.
 */
package app.collection;

import java.util.Map;

import util.CollectionHelpers;

public final class ArrayMap {
    public Object[] values = CollectionHelpers.EMPTY_OBJECTS;
    public int[] hashes = CollectionHelpers.EMPTY_INTS;
    public int size = 0;

    /**
     * Returns the entry index for key, or a negative value when the key is absent. In the scanned
     * case, ~result is the index just past the run of entries with that hash, which is where a new
     * entry would go. An empty map returns -1, which decodes to position 0. A negative binary
     * search result is passed back unchanged.
     */
    public final int indexOf(int hash, Object key) {
        CollectionHelpers.checkNotNullParameter(key, "key");
        int N = size;
        if (N == 0) {
            return -1;
        }
        int index = CollectionHelpers.binarySearch(N, hash, hashes);
        // The binary search can land anywhere inside a run of equal hashes, so on a key mismatch
        // both directions are scanned.
        if (index < 0 || CollectionHelpers.areEqual(key, values[index << 1])) {
            return index;
        }
        int end = index + 1;
        while (end < N && hashes[end] == hash) {
            if (CollectionHelpers.areEqual(key, values[end << 1])) {
                return end;
            }
            end++;
        }
        int i = index - 1;
        while (i >= 0 && hashes[i] == hash) {
            if (CollectionHelpers.areEqual(key, values[i << 1])) {
                return i;
            }
            i--;
        }
        // Returning ~end rather than ~index places a new key after every existing key with the
        // same hash. For example, a run at indices 3..5 gives ~6.
        return ~end;
    }

    /**
     * Same search as indexOf, but for the null key: it looks under hash 0 and compares keys by
     * identity instead of equals.
     */
    public final int indexOfNull() {
        int N = size;
        if (N == 0) {
            return -1;
        }
        int index = CollectionHelpers.binarySearch(N, 0, hashes);
        if (index < 0 || values[index << 1] == null) {
            return index;
        }
        int end = index + 1;
        while (end < N && hashes[end] == 0) {
            if (values[end << 1] == null) {
                return end;
            }
            end++;
        }
        int i = index - 1;
        while (i >= 0 && hashes[i] == 0) {
            if (values[i << 1] == null) {
                return i;
            }
            i--;
        }
        return ~end;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        try {
            if (other instanceof ArrayMap) {
                if (size != ((ArrayMap) other).size) {
                    return false;
                }
                int N = size;
                int i = 0;
                while (i < N) {
                    Object key = values[i << 1];
                    Object mine = values[(i << 1) + 1];
                    int index = key == null ? ((ArrayMap) other).indexOfNull() : ((ArrayMap) other).indexOf(key.hashCode(), key);
                    Object theirs = index >= 0 ? ((ArrayMap) other).values[(index << 1) + 1] : null;
                    // A null value is ambiguous, because theirs is also null when the key is
                    // missing. The key's presence is therefore checked separately.
                    if (mine == null) {
                        if (theirs != null) {
                            return false;
                        }
                        if ((key == null ? ((ArrayMap) other).indexOfNull() : ((ArrayMap) other).indexOf(key.hashCode(), key)) < 0) {
                            return false;
                        }
                    } else if (!CollectionHelpers.areEqual(mine, theirs)) {
                        return false;
                    }
                    i++;
                }
                return true;
            } else if (!(other instanceof Map)) {
                return false;
            } else {
                if (size != ((Map) other).size()) {
                    return false;
                }
                int N2 = size;
                int i2 = 0;
                while (i2 < N2) {
                    Object key4 = values[i2 << 1];
                    Object mine2 = values[(i2 << 1) + 1];
                    Object theirs2 = ((Map) other).get(key4);
                    if (mine2 == null) {
                        // Same rule as above: a null value matches only when the other map really
                        // contains the key.
                        if (theirs2 != null || !((Map) other).containsKey(key4)) {
                            return false;
                        }
                    } else if (!CollectionHelpers.areEqual(mine2, theirs2)) {
                        return false;
                    }
                    i2++;
                }
                return true;
            }
        } catch (NullPointerException | ClassCastException e) {
            return false;
        }
    }

    @Override
    public final int hashCode() {
        int[] hashes2 = hashes;
        Object[] values2 = values;
        int N = size;
        int hashCode = 0;
        int i = 0;
        int v = 1;
        while (i < N) {
            Object value = values2[v];
            hashCode += hashes2[i] ^ (value != null ? value.hashCode() : 0);
            i++;
            v += 2;
        }
        return hashCode;
    }

    @Override
    public final String toString() {
        if (size <= 0) {
            return "{}";
        }
        // The 28 characters per entry is only a starting capacity; the builder grows as needed.
        StringBuilder buffer = new StringBuilder(size * 28);
        buffer.append('{');
        int N = size;
        for (int i = 0; i < N; i++) {
            if (i > 0) {
                buffer.append(", ");
            }
            Object key = values[i << 1];
            // A key or value that is the map itself prints as "(this Map)", which stops toString
            // from recursing into itself.
            if (key != this) {
                buffer.append(key);
            } else {
                buffer.append("(this Map)");
            }
            buffer.append('=');
            Object value = values[(i << 1) + 1];
            if (value != this) {
                buffer.append(value);
            } else {
                buffer.append("(this Map)");
            }
        }
        buffer.append('}');
        String sb = buffer.toString();
        CollectionHelpers.checkNotNullExpressionValue(sb, "buffer.toString()");
        return sb;
    }
}
