// Stand-in for the Booster thread-pool shim (build-time instrumentation, not served): a ThreadPoolExecutor
// whose idle core threads may end when asked to be optimized.
package com.didiglobal.booster.instrument;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ShadowThreadPoolExecutor extends ThreadPoolExecutor {

    public ShadowThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit,
                                    BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory,
                                    String prefix, boolean optimize) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue,
                r -> ShadowThread.setThreadName(threadFactory.newThread(r), prefix));
        allowCoreThreadTimeOut(optimize && keepAliveTime > 0);
    }
}
