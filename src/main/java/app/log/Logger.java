package app.log;

import android.util.Log;

/** Debug logging to android.util.Log; a null tag is logged as "app". */
public final class Logger {
    private static String tag(String tag) {
        return tag == null ? "app" : tag;
    }

    public static void d(String tag, String msg) {
        Log.d(tag(tag), msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag(tag), msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag(tag), msg);
    }

    public static void log(String tag, String msg) {
        d(tag, msg);
    }
}
