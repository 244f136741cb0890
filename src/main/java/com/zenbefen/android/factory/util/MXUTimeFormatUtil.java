/*
 * Formats server time text with a date pattern through DataConvertUtil.
 */
package com.zenbefen.android.factory.util;

import com.zenbefen.android.util.ConvertUtils;
import com.zenbefen.android.util.DataConvertUtil;

/**
 * Server times (seconds or milliseconds, as text) in the forms the lists show; text that is no time is
 * shown as it is.
 */
public class MXUTimeFormatUtil {

    /** A live's start, e.g. "05-01 20:00". */
    public static String getChangeChengSpotTime(String time) {
        return format_StyleListDetail2(time, "MM-dd HH:mm");
    }

    public static String format_StyleListDetail2(String time, String pattern) {
        long t = ConvertUtils.toLong(time);
        // Only a positive number is formatted; anything else comes back unchanged, and null
        // becomes empty text.
        return t > 0 ? DataConvertUtil.timestampToString(t, pattern) : (time == null ? "" : time);
    }
}
