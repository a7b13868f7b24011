package z8;

import app.util.TypedHolder;

// Stand-in for an RPC library's task (not served here): runs one task, then the next.
public final class j_2 implements Runnable {
    private final Runnable first;
    private final Runnable then;

    public j_2(TypedHolder stream, Runnable first, Runnable then) {
        this.first = first;
        this.then = then;
    }

    @Override
    public void run() {
        first.run();
        then.run();
    }
}
