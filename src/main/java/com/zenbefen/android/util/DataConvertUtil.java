/*
 * Turns times in milliseconds or seconds into text in a SimpleDateFormat pattern and back, using
 * the device's default locale and, through SimpleDateFormat, its default time zone. Every
 * pattern-based formatting here goes through getRefrshTime.
 */
package com.zenbefen.android.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DataConvertUtil {

    /** A time in milliseconds in the given pattern, e.g. "yyyy-MM-dd". */
    public static String getRefrshTime(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    /** A time in seconds or milliseconds in the given pattern; "" when it is not after 1970. "mm:ss" shows a length in ms (75000: "01:15"). */
    public static String timestampToString(long t, String pattern) {
        if (t <= 0) {
            return "";
        }
        // Minutes are not wrapped at 60, so 3700000 ms gives "61:40". The seconds-or-milliseconds
        // check below is not applied on this path.
        if ("mm:ss".equals(pattern)) {
            return String.format(Locale.getDefault(), "%02d:%02d", t / 60000, t / 1000 % 60);
        }
        // Values under 100000000000 are taken as seconds and multiplied by 1000, so 1700000000
        // becomes 1700000000000 ms. Larger values are already milliseconds.
        return getRefrshTime(t < 100000000000L ? t * 1000 : t, pattern);
    }

    /** The time (ms) a text in the given pattern stands for; 0 when it is not in that pattern. */
    public static long stringToTimestamp(String text, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(text).getTime();
        } catch (Exception e) {
            return 0;
        }
    }

    /** A length in ms as "HH:mm:ss", with the days before it ("2d 03:04:05") when there are any; under 0: 00:00:00. */
    public static String getTimeByLong(long millis) {
        // 183845000 ms is 183845 s: 183845/86400 = 2 days, 183845/3600 % 24 = 3 h, 3064 % 60 = 4
        // min and 183845 % 60 = 5 s, giving "2d 03:04:05".
        long s = Math.max(0, millis / 1000);
        String hms = String.format(Locale.getDefault(), "%02d:%02d:%02d", s / 3600 % 24, s / 60 % 60, s % 60);
        return s >= 86400 ? (s / 86400) + "d " + hms : hms;
    }

    /** A time text in the pattern from, given in the pattern to; the text itself when it is not in the pattern. */
    public static String formatTime(String time, String from, String to) {
        try {
            return new SimpleDateFormat(to, Locale.getDefault()).format(new SimpleDateFormat(from, Locale.getDefault()).parse(time));
        } catch (Exception e) {
            return time;
        }
    }

    /** A list item's time (milliseconds) as "yyyy-MM-dd HH:mm"; "" when it is not after 1970. */
    public static String standard_MixList(long millis) {
        return millis <= 0 ? "" : getRefrshTime(millis, "yyyy-MM-dd HH:mm");
    }
}
