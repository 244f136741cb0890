// Small replacement of the StatusBarUtil library (not served): the one call the app makes.
package com.jaeger.library;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

public class StatusBarUtil {

    /** Colours the status bar, opaque. */
    public static void setColorNoTranslucent(Activity activity, int color) {
        // Unlike StatusBarUtil, which first checks the Android version and below 5.0 draws a
        // coloured view in the status bar's place, this stub always sets the colour on the window.
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }
}
