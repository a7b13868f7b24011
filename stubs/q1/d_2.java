package q1;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

// Stand-in for a library's shared background executor (not served here).
public final class d_2 {
    private static final d_2 INSTANCE = new d_2();
    private final Executor executor = Executors.newSingleThreadExecutor();

    public static d_2 k() {
        return INSTANCE;
    }

    public void f(Runnable task) {
        executor.execute(task);
    }
}
