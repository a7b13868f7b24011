package z8;

import java.util.ArrayDeque;

// Stand-in for an RPC library's serializing executor (not served here): runs tasks one at a time, in order.
public class r3_2 {
    private final ArrayDeque<Runnable> queue = new ArrayDeque<>();
    private boolean running;

    public void a(Runnable task) {
        synchronized (this) {
            queue.add(task);
            if (running) return;
            running = true;
        }
        while (true) {
            Runnable next;
            synchronized (this) {
                next = queue.poll();
                if (next == null) {
                    running = false;
                    return;
                }
            }
            next.run();
        }
    }
}
