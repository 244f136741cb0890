// Stand-in for the Booster executor shim (build-time instrumentation, not served): delegates to Executors.
package com.didiglobal.booster.instrument;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ShadowExecutors {

    /**
     * Its one thread never ends when idle here, while Booster's optimized single-thread executor
     * lets that thread time out.
     */
    public static ExecutorService newOptimizedSingleThreadExecutor(String prefix) {
        return Executors.newSingleThreadExecutor(r -> new ShadowThread(r, prefix));
    }
}
