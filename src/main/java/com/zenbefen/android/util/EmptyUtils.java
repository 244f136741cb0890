/*
 * Tells whether a value holds nothing: null, zero-length text, or an empty collection or map. Any
 * other object, an empty array included, counts as not empty, and isNotEmpty is the plain
 * negation.
 */
package com.zenbefen.android.util;

import java.util.Collection;
import java.util.Map;

public class EmptyUtils {

    /** Null, an empty text, collection or map. */
    public static boolean isEmpty(Object obj) {
        if (obj == null) return true;
        if (obj instanceof CharSequence) return ((CharSequence) obj).length() == 0;
        if (obj instanceof Collection) return ((Collection<?>) obj).isEmpty();
        if (obj instanceof Map) return ((Map<?, ?>) obj).isEmpty();
        return false;
    }

    public static boolean isNotEmpty(Object obj) {
        return !isEmpty(obj);
    }
}
