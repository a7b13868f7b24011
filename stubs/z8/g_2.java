package z8;

import app.util.TypedHolder;

// Stand-in for an RPC library's task (not served here): requests messages from the source.
public final class g_2 implements Runnable {
    private final TypedHolder stream;
    private final int count;

    public g_2(TypedHolder stream, int count, int kind) {
        this.stream = stream;
        this.count = count;
    }

    @Override
    public void run() {
        ((n5_2) stream.getFirst()).b.a(count);
    }
}
