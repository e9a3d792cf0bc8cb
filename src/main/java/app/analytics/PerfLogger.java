package app.analytics;

import android.os.SystemClock;
import android.util.Log;

/** Debug log of timing checkpoints ("PERFORM-TIME"), stamped with the time since boot in ms. */
public class PerfLogger {

    public static void log(String tag, String message) {
        Log.d(tag, SystemClock.elapsedRealtime() + " ms: " + message);
    }
}
