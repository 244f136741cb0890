// Stand-in for the Booster timer shim (build-time instrumentation, not served): a Timer named after its creator.
package com.didiglobal.booster.instrument;

import java.util.Timer;

public class ShadowTimer extends Timer {

    public ShadowTimer(String prefix) {
        super(prefix);
    }
}
