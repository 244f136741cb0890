/*
 * Strips markup from text with one regular expression; entities such as &amp; and a lone "<" with
 * no closing ">" are left as they are.
 */
package com.zenbefen.android.factory.ui.theme.util;

public class StringUtils {

    /** The text without its HTML tags ("" for null), e.g. "<em>flood</em> news" gives "flood news". */
    public static String filterHtmlTag(String text) {
        return text == null ? "" : text.replaceAll("<[^>]*>", "");
    }
}
