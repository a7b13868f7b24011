package z8;

// Stand-in for an RPC library's task (not served here): tells the listener the stream is ready.
public final class h_2 implements Runnable {
    private final g4_2 listener;

    public h_2(g4_2 listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.a();
    }
}
