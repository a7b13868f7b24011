package com.bumptech.glide.manager;

// Stand-in for a library's task wrapper (not served here): runs the wrapped task.
public final class s_2 implements Runnable {
    private final Runnable task;

    public s_2(Object owner, Runnable task, int kind) {
        this.task = task;
    }

    @Override
    public void run() {
        task.run();
    }
}
