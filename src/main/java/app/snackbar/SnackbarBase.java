package app.snackbar;

import android.os.Handler;
import android.os.Looper;

import com.google.android.material.snackbar.BaseTransientBottomBar;

/**
 * The main-thread side of SnackbarQueue: message 0 shows the snackbar in obj, message 1 dismisses
 * it.
 */
public abstract class SnackbarBase {
    public static final Handler handler = new Handler(Looper.getMainLooper(), message -> {
        BaseTransientBottomBar<?> snackbar = (BaseTransientBottomBar<?>) message.obj;
        switch (message.what) {
            case 0:
                snackbar.show();
                return true;
            case 1:
                snackbar.dismiss();
                return true;
            default:
                return false;
        }
    });
}
