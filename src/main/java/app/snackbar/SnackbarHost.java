package app.snackbar;

import com.google.android.material.snackbar.BaseTransientBottomBar;

/**
 * What a TimedRequest waits for: the snackbar that it shows and dismisses.
 */
public final class SnackbarHost {
    public final BaseTransientBottomBar<?> owner;

    public SnackbarHost(BaseTransientBottomBar<?> owner) {
        this.owner = owner;
    }
}
