// Stand-in for the Booster thread shim (build-time instrumentation, not served): a plain Thread that
// carries the creating class's name.
package com.didiglobal.booster.instrument;

public class ShadowThread extends Thread {

    public ShadowThread(Runnable target, String prefix) {
        super(target, prefix);
    }

    public ShadowThread(Runnable target, String name, String prefix) {
        super(target, setThreadName(name, prefix));
    }

    public static Thread setThreadName(Thread thread, String prefix) {
        thread.setName(setThreadName(thread.getName(), prefix));
        return thread;
    }

    static String setThreadName(String name, String prefix) {
        return name.startsWith(prefix) ? name : prefix + "#" + name;
    }
}
