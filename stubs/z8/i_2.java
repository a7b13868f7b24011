package z8;

import app.util.TypedHolder;

// Stand-in for an RPC library's task (not served here): 0 closes the source when complete, 1 closes it.
public final class i_2 implements Runnable {
    private final TypedHolder stream;
    private final int kind;

    public i_2(TypedHolder stream, int kind) {
        this.stream = stream;
        this.kind = kind;
    }

    @Override
    public void run() {
        t1_2 source = ((n5_2) stream.getFirst()).b;
        if (kind == 0) source.b();
        else source.c();
    }
}
