/*
 * Logging helpers that forward to Logger under tag "AppLog": static error logs a warning and
 * instance log logs a plain message. The kind, level and report arguments are not used.
 */
package support;

import app.log.Logger;

public class AppLog {
    public static StringBuilder concat(String a, String b) {
        return new StringBuilder(a).append(b);
    }

    public static StringBuilder builder(String s) {
        return new StringBuilder(s);
    }

    public static void error(String message, int kind, int level, boolean report) {
        Logger.w("AppLog", message);
    }

    public void log(String message, int kind, int level, boolean report) {
        Logger.log("AppLog", message);
    }
}
