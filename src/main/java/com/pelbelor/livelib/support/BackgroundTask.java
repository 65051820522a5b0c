package com.pelbelor.livelib.support;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the live library's loading and disk work off the main thread, one task at a time, in order.
 */
public class BackgroundTask {
    /**
     * One thread: tasks never overlap, and each runs after all those queued before it.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "livelib-bg");
        // Daemon, so a waiting task does not keep the runtime from exiting.
        t.setDaemon(true);
        return t;
    });

    public static void execute(Runnable task) {
        EXECUTOR.execute(task);
    }
}
