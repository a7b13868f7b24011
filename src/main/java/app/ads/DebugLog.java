/*
 * Thin wrappers over android.util.Log at the info, debug and verbose levels; trace always logs at
 * verbose under the tag "trace".
 */
package app.ads;

import android.util.Log;

public final class DebugLog {
    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void verbose(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void trace(String msg) {
        Log.v("trace", msg);
    }
}
