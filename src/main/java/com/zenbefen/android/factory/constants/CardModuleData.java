/*
 * Callers first get the style set with getListStyleSet, then pass it with a cssid to the typed
 * readers. Every reader builds its path as cssid + "/" + key through value, so cssid 8 and
 * titleFontSize read "8/titleFontSize". number reads the text with an empty default and leaves the
 * fallback to ConvertUtils.toInt with the caller's default.
 */
package com.zenbefen.android.factory.constants;

import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.util.ConvertUtils;

import java.util.Map;

/**
 * A card's look from its module's config: attrs/listStyleSet holds one set of keys per list style (cssid), e.g.
 * {"8": {"showTitle": "1", "titleFontColor": "#000000", "titleFontSize": "14", ...}}; attrs/modulePagerStyle is
 * the module grid's "rows,columns".
 */
public class CardModuleData {

    /**
     * Turns the stored JSON text into a map; when the key is absent, toMap receives an empty
     * string.
     */
    public static Map<String, String> getListStyleSet(Map<String, String> moduleData) {
        return ConfigureUtils.toMap(ConfigureUtils.getMultiValue(moduleData, "attrs/listStyleSet", ""));
    }

    public static String getModulePagerStyle(Map<String, String> moduleData) {
        // The default "2,4" means two rows of four.
        return ConfigureUtils.getMultiValue(moduleData, "attrs/modulePagerStyle", "2,4");
    }

    private static String value(Map<String, String> set, int cssid, String key, String defaultValue) {
        return ConfigureUtils.getMultiValue(set, cssid + "/" + key, defaultValue);
    }

    private static int number(Map<String, String> set, int cssid, String key, int defaultValue) {
        // Because of the empty default here, an absent key reaches toInt as "", and defaultValue
        // is applied there rather than in value.
        return ConvertUtils.toInt(value(set, cssid, key, ""), defaultValue);
    }

    public static boolean listShowTitle(Map<String, String> set, int cssid) {
        // Titles default to shown with "1"; the click count, its icon and centring default to "0".
        return ConvertUtils.toBoolean(value(set, cssid, "showTitle", "1"));
    }

    public static int getTitleFontColor(Map<String, String> set, int cssid, String defaultColor) {
        // The default colour also goes through parseColor, so it must itself be a colour string
        // such as "#000000".
        return ConfigureUtils.parseColor(value(set, cssid, "titleFontColor", defaultColor));
    }

    public static int getTitleLineDistance(Map<String, String> set, int cssid, int defaultValue) {
        return number(set, cssid, "titleLineDistance", defaultValue);
    }

    public static int getTitleFontSize(Map<String, String> set, int cssid, int defaultValue) {
        return number(set, cssid, "titleFontSize", defaultValue);
    }

    public static int getTitleLineNum(Map<String, String> set, int cssid, int defaultValue) {
        return number(set, cssid, "titleLineNum", defaultValue);
    }

    /** Whether titles are centred. */
    public static boolean isTextAlign(Map<String, String> set, int cssid) {
        return ConvertUtils.toBoolean(value(set, cssid, "titleAlignCenter", "0"));
    }

    public static boolean isShowBrief(Map<String, String> set, int cssid, int defaultValue) {
        // Only exactly 1 shows the brief; any other number hides it, unlike the string flags read
        // through toBoolean.
        return number(set, cssid, "showBrief", defaultValue) == 1;
    }

    public static int getBriefFontColor(Map<String, String> set, int cssid, String defaultColor) {
        return ConfigureUtils.parseColor(value(set, cssid, "briefFontColor", defaultColor));
    }

    public static int getBriefLineDistance(Map<String, String> set, int cssid, int defaultValue) {
        return number(set, cssid, "briefLineDistance", defaultValue);
    }

    public static int getBriefFontSize(Map<String, String> set, int cssid, int defaultValue) {
        return number(set, cssid, "briefFontSize", defaultValue);
    }

    public static int getBriefLineNum(Map<String, String> set, int cssid, int defaultValue) {
        return number(set, cssid, "briefLineNum", defaultValue);
    }

    /** Whether the click count is shown with an icon. */
    public static boolean isClickNumDisplayMode(Map<String, String> set, int cssid) {
        return ConvertUtils.toBoolean(value(set, cssid, "clickNumWithIcon", "0"));
    }

    public static boolean listShowClickNum(Map<String, String> set, int cssid) {
        return ConvertUtils.toBoolean(value(set, cssid, "showClickNum", "0"));
    }

    public static float getImageHeightAsWidthRatio(Map<String, String> set, int cssid, String defaultRatio) {
        try {
            // When the stored text is malformed, e.g. "abc", the default ratio is parsed instead;
            // a malformed default is outside the try, so its NumberFormatException reaches the
            // caller.
            return Float.parseFloat(value(set, cssid, "imageRatio", defaultRatio));
        } catch (NumberFormatException e) {
            return Float.parseFloat(defaultRatio);
        }
    }
}
