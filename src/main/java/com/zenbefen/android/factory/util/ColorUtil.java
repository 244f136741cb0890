/*
 * Delegates to ConfigureUtils.parseColor, so both methods give the same result and the same black
 * fallback.
 */
package com.zenbefen.android.factory.util;

public class ColorUtil {

    /** A colour such as "#f7402f"; black when it can't be read. */
    public static int getColor(String color) {
        return ConfigureUtils.parseColor(color);
    }
}
