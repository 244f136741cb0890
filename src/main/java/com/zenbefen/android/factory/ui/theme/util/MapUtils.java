/*
 * Checks whether a map is empty while tolerating null, so callers need no separate null test.
 */
package com.zenbefen.android.factory.ui.theme.util;

import java.util.Map;

public class MapUtils {

    /** True for a null or empty map. */
    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }
}
