/*
 * Converts dp and sp to whole pixels with the system display metrics, adding 0.5 before truncating
 * so positive values round to the nearest pixel: 10 dp at density 2.75 is 27.5 + 0.5, giving 28.
 */
package com.zenbefen.android.util;

import android.content.res.Resources;

public class SizeUtils {

    public static int dp2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int sp2px(float sp) {
        return (int) (sp * Resources.getSystem().getDisplayMetrics().scaledDensity + 0.5f);
    }
}
