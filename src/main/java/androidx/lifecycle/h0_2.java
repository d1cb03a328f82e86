package androidx.lifecycle;

/**
 * The object LruCache locks on; the int says what it is for.
 */
public final class h0_2 {
    public final int kind;

    public h0_2(int kind) {
        this.kind = kind;
    }
}
