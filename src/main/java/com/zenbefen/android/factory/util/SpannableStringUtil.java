/*
 * Builds a SpannableString that colours one range of a text.
 */
package com.zenbefen.android.factory.util;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

/** Styled text. */
public class SpannableStringUtil {

    /** The text with the characters from start to end (exclusive) in the colour. */
    public static SpannableString addColor(Context context, String text, int start, int end, int color) {
        SpannableString spannable = new SpannableString(text);
        // An empty or reversed range skips the span and returns the plain text; start and end must
        // still lie within the text, or setSpan throws.
        if (start < end) {
            spannable.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }
}
