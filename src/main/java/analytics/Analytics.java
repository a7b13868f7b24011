package analytics;

import android.os.Bundle;
import android.util.Log;

/** App events, written to the log under the tag "Analytics". */
public final class Analytics {
    public static void logEvent(String name) {
        logEvent(name, null);
    }

    public static void logEvent(String name, Bundle params) {
        Log.i("Analytics", params == null ? name : name + " " + params);
    }
}
