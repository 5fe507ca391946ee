package com.tool.smarttool.executor;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Process-wide pool for file walks and other slow work. Tasks run on a few worker threads, never on
 * the main thread; extra tasks wait in an unbounded queue in the order they were given.
 */
public class BackgroundExecutor {

    /**
     * Core and max are equal. With an unbounded queue the pool never grows past the core size, so
     * at most three tasks run at once.
     */
    private static final int THREAD_COUNT = 3;
    private static final long KEEP_ALIVE_SECONDS = 30;

    private final ThreadPoolExecutor executor;

    private static final class InstanceHolder {
        /**
         * Holder idiom: the pool is built on the first getInstance call, and class loading makes
         * that thread-safe.
         */
        private static final BackgroundExecutor INSTANCE = new BackgroundExecutor();
    }

    private BackgroundExecutor() {
        executor = new ThreadPoolExecutor(THREAD_COUNT, THREAD_COUNT, KEEP_ALIVE_SECONDS,
                TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), new WorkerFactory());
        // Idle workers end after the keep-alive, so an idle app holds no threads.
        executor.allowCoreThreadTimeOut(true);
    }

    public static BackgroundExecutor getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void execute(Runnable task) {
        // The unbounded queue takes every task, so nothing is rejected for load.
        executor.execute(task);
    }

    /**
     * Drops a task that is still waiting in the queue. A task that has started keeps running, and
     * null is ignored.
     */
    public void remove(Runnable task) {
        if (task == null) {
            return;
        }
        // Matches the very Runnable object that was given to execute.
        executor.remove(task);
    }

    /**
     * Named daemon threads, so they show up in traces and never keep a JVM alive.
     */
    private static final class WorkerFactory implements ThreadFactory {
        private final AtomicInteger count = new AtomicInteger();

        @Override
        public Thread newThread(Runnable r) {
            // Numbers go 1, 2, 3 and keep rising as timed-out workers are replaced.
            Thread thread = new Thread(r, "background-" + count.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        }
    }
}
