/*
 * Counts events by name across runs in the private "EventCounter" shared preferences. increment
 * reads the count, adds one and saves it asynchronously.
 */
package counters;

import android.content.Context;
import android.content.SharedPreferences;

/** Counts events by name, kept across runs. */
public final class EventCounter {
    public EventCounter(int kind) {
    }

    public static int increment(Context context, String name) {
        SharedPreferences prefs = context.getSharedPreferences("EventCounter", Context.MODE_PRIVATE);
        // A name that has never been counted reads as 0, so its first increment returns 1.
        int count = prefs.getInt(name, 0) + 1;
        prefs.edit().putInt(name, count).apply();
        return count;
    }
}
