package util;

import java.util.Arrays;
import java.util.Objects;

/**
 * Shared pieces of ArrayMap: empty arrays, the search over the sorted hashes, and null checks.
 */
public final class CollectionHelpers {
    public static final Object[] EMPTY_OBJECTS = new Object[0];
    public static final int[] EMPTY_INTS = new int[0];

    private CollectionHelpers() {
    }

    /**
     * Searches the first size entries of the sorted array: the index of value, or ~insertionPoint
     * when it is absent.
     */
    public static int binarySearch(int size, int value, int[] array) {
        return Arrays.binarySearch(array, 0, size, value);
    }

    public static boolean areEqual(Object first, Object second) {
        return Objects.equals(first, second);
    }

    public static void checkNotNullParameter(Object value, String name) {
        Objects.requireNonNull(value, "Parameter specified as non-null is null: " + name);
    }

    public static void checkNotNullExpressionValue(Object value, String expression) {
        Objects.requireNonNull(value, expression + " must not be null");
    }
}
