// Part of the stand-in for Google Play's in-app review client, which can't be had here: its
// logger.
package androidx.emoji2.text;

import android.util.Log;

import java.util.Locale;

public final class r_2 {
    /** Put before every message. */
    public final String a;

    public r_2(String name) {
        this.a = "UID: [" + android.os.Process.myUid() + "]  PID: [" + android.os.Process.myPid() + "] " + name + " : ";
    }

    /** Logs at info level under the PlayCore tag. */
    public final void c(String format, Object[] args) {
        if (Log.isLoggable("PlayCore", Log.INFO)) {
            Log.i("PlayCore", d(a, format, args));
        }
    }

    public static String d(String prefix, String format, Object[] args) {
        return prefix + String.format(Locale.US, format, args);
    }
}
