// Stand-in for the Booster toast shim (build-time instrumentation, not served): shows the toast.
package com.didiglobal.booster.instrument;

import android.widget.Toast;

public class ShadowToast {

    /**
     * Only shows the toast; Booster's shim also guards against the window-token crash that toasts
     * can hit on Android 7.1.
     */
    public static void show(Toast toast) {
        toast.show();
    }
}
