/*
 * Converts strings to numbers and flags, falling back to defaults.
 */
package com.zenbefen.android.util;

/**
 * Text to numbers and flags; 0 or false when the text is no such value.
 */
public class ConvertUtils {

    public static int toInt(String s) {
        return toInt(s, 0);
    }

    public static int toInt(String s, int defaultValue) {
        try {
            // Parsing as double allows "3.7", which truncates to 3, and "-2.9", which gives -2;
            // null throws and returns the default.
            return (int) Double.parseDouble(s.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static long toLong(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (Exception e) {
            // Decimal text falls back through float, e.g. "12.5" gives 12; large values may lose
            // precision there.
            return (long) toFloat(s);
        }
    }

    public static float toFloat(String s) {
        try {
            return Float.parseFloat(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /** "1" and "true" are true. */
    public static boolean toBoolean(String s) {
        return toBoolean(s, false);
    }

    public static boolean toBoolean(String s, boolean defaultValue) {
        if (s == null || s.trim().isEmpty()) {
            return defaultValue;
        }
        // Case-insensitive and trimmed: " TRUE " is true, and "yes" or "2" is false.
        return s.trim().equals("1") || s.trim().equalsIgnoreCase("true");
    }
}
