package z8;

import app.util.TypedHolder;

// Stand-in for an RPC library's task (not served here): starts the source with the listener.
public final class v1_2 implements Runnable {
    private final TypedHolder stream;
    private final g4_2 listener;

    public v1_2(int kind, TypedHolder stream, g4_2 listener) {
        this.stream = stream;
        this.listener = listener;
    }

    @Override
    public void run() {
        ((n5_2) stream.getFirst()).b.d(listener);
    }
}
