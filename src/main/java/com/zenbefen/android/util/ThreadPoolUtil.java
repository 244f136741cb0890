package com.zenbefen.android.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPoolUtil {
    private static final ExecutorService CACHED = Executors.newCachedThreadPool();

    public static void executeCachedThread(Runnable runnable) {
        CACHED.execute(runnable);
    }

    /** Stops a pool the caller made; null is ignored. */
    public static void releaseThreadPool(ExecutorService pool) {
        if (pool != null && !pool.isShutdown()) {
            pool.shutdownNow();
        }
    }
}
