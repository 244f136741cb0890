/*
 * Checks whether a list is empty while tolerating null, so callers need no separate null test.
 */
package com.zenbefen.android.factory.ui.theme.util;

import java.util.List;

public class ListUtils {

    /** True for a null or empty list. */
    public static boolean isEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }
}
