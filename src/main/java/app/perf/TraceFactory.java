package app.perf;

import com.google.firebase.perf.metrics.Trace;

public final class TraceFactory {
    /** A started trace of the given name; the caller stops it. */
    public static Trace startTrace(String name) {
        Trace trace = new Trace(name);
        trace.start();
        return trace;
    }
}
