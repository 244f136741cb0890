/*
 * Looks up a detail page's endpoint addresses in the module's api map through ConfigureUtils,
 * keyed by constant names.
 */
package com.zenbefen.android.factory.simpleutil;

import com.zenbefen.android.factory.util.ConfigureUtils;

import java.util.Map;

/** A detail page's addresses, by their keys in the module's "api" config. */
public class NewsDetailApiUtil {
    public static final String COMMENT_COUNT = "comment_count";

    /** Answers {"total": n} for the content given as "&cmid=". */
    public static String getCommentCountUrl(Map<String, String> api_data) {
        return ConfigureUtils.getUrl(api_data, COMMENT_COUNT);
    }
}
