// Part of the stand-in for Google Play's in-app review client, which can't be had here: its
// logger.
package review;

import android.util.Log;

import java.util.Locale;

public final class ReviewLogger {
    /** Put before every message. */
    public final String prefix;

    public ReviewLogger(String name) {
        this.prefix = "UID: [" + android.os.Process.myUid() + "]  PID: [" + android.os.Process.myPid() + "] " + name + " : ";
    }

    /** Logs at info level under the PlayCore tag. */
    public final void info(String format, Object[] args) {
        if (Log.isLoggable("PlayCore", Log.INFO)) {
            Log.i("PlayCore", format(prefix, format, args));
        }
    }

    public static String format(String prefix, String format, Object[] args) {
        return prefix + String.format(Locale.US, format, args);
    }
}
