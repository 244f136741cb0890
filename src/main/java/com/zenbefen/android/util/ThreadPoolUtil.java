/*
 * Runs background work in one of two ways. One-off tasks go to a single shared cached pool and are
 * controlled through the returned Future. Each repeating task gets a new single-thread scheduled
 * pool, which the caller owns and must stop. The two releaseThreadPool overloads are the matching
 * ways to stop each kind.
 */
package com.zenbefen.android.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class ThreadPoolUtil {
    private static final ExecutorService CACHED = Executors.newCachedThreadPool();

    /** Runs the task on the shared cached pool; the returned handle lets a caller cancel it. */
    public static Future<String> executeCachedThread(Runnable runnable) {
        // The null result only gives the Future a type; get returns null once the task ends.
        return CACHED.submit(runnable, (String) null);
    }

    /** Stops a pool the caller made; null is ignored. */
    public static void releaseThreadPool(ExecutorService pool) {
        if (pool != null && !pool.isShutdown()) {
            // shutdownNow interrupts the running task and drops any runs still waiting.
            pool.shutdownNow();
        }
    }

    /** Cancels a task started by executeCachedThread; null is ignored. */
    public static void releaseThreadPool(Future<?> task) {
        if (task != null && !task.isDone()) {
            // cancel(true) interrupts the thread if the task is already running; a task that has
            // not started never runs.
            task.cancel(true);
        }
    }

    /** Runs the task on a pool of its own, first after initialDelay ms, then every period ms; release it when done. */
    public static ScheduledExecutorService executeScheduleAtFixedRate(Runnable runnable, long initialDelay, long period) {
        ScheduledExecutorService pool = Executors.newSingleThreadScheduledExecutor();
        // A run that takes longer than period delays the next run instead of overlapping it. A run
        // that throws ends the schedule.
        pool.scheduleAtFixedRate(runnable, initialDelay, period, TimeUnit.MILLISECONDS);
        return pool;
    }
}
