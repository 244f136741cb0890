/*
 * Reads the duration flag through ConfigureUtils.getMultiValue with the caller's default. The
 * result is a string, so callers compare it as text.
 */
package com.zenbefen.android.factory.constants;

import com.zenbefen.android.factory.util.ConfigureUtils;

import java.util.Map;

/** The search module's settings. */
public class SearchConstants {

    /** Whether a video result shows its duration: the module's "attrs/showDuration" ("1"/"true"). */
    public static String getSearchShowDuration(Map<String, String> module_data, String defaultValue) {
        return ConfigureUtils.getMultiValue(module_data, "attrs/showDuration", defaultValue);
    }
}
