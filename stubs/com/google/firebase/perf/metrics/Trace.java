// Stand-in for the performance SDK's trace (not served here): logs the time between start and stop.
package com.google.firebase.perf.metrics;

import android.os.SystemClock;
import android.util.Log;

public final class Trace {
    private final String name;
    private long startedAt;

    public Trace(String name) {
        this.name = name;
    }

    public void start() {
        startedAt = SystemClock.elapsedRealtime();
    }

    public void stop() {
        Log.d("Trace", name + " took " + (SystemClock.elapsedRealtime() - startedAt) + " ms");
    }
}
