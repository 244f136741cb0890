/*
 * Each getter asks ConfigureUtils.getMultiColorByMain for one colour and returns it as an int. It
 * passes two maps, the module's module_data and the app-wide ConfigureUtils.config_map, with a
 * path in each and a hex default. Button and selected-tab colours fall back to the app's
 * attrs/colorScheme; the others look up the same path in both maps.
 */
package com.zenbefen.android.factory.constants;

import com.zenbefen.android.factory.util.ConfigureUtils;

import java.util.Map;

/**
 * Colours a module's config sets, with the app's colour scheme as fallback.
 */
public class ModuleData {

    /**
     * Defaults to #f7402f, the same default as getFirstSelectedColor.
     */
    public static int getButtonBgColor(Map<String, String> module_data) {
        return ConfigureUtils.getMultiColorByMain(module_data, ConfigureUtils.config_map,
                "attrs/button_backgroundcolor", "attrs/colorScheme", "#f7402f");
    }

    /**
     * The same lookup as the overload above, but with the caller's default, e.g. "#ffffff" for a
     * white button.
     */
    public static int getButtonBgColor(Map<String, String> module_data, String defaultColor) {
        return ConfigureUtils.getMultiColorByMain(module_data, ConfigureUtils.config_map,
                "attrs/button_backgroundcolor", "attrs/colorScheme", defaultColor);
    }

    /**
     * Defaults to #333333, while the bar background defaults to #ffffff.
     */
    public static int getNavBarTitleColor(Map<String, String> module_data) {
        return ConfigureUtils.getMultiColorByMain(module_data, ConfigureUtils.config_map,
                "attrs/navBarTitleColor", "attrs/navBarTitleColor", "#333333");
    }

    public static int getNavBarBackground(Map<String, String> module_data) {
        return ConfigureUtils.getMultiColorByMain(module_data, ConfigureUtils.config_map,
                "attrs/navBarBackground", "attrs/navBarBackground", "#ffffff");
    }

    /** The colour of the titles of a module's first-level tabs. */
    public static int getFirstTitleTextColor(Map<String, String> module_data) {
        return ConfigureUtils.getMultiColorByMain(module_data, ConfigureUtils.config_map,
                "attrs/column_first_title_color", "attrs/column_first_title_color", "#666666");
    }

    /** The colour of a module's selected first-level tab. */
    public static int getFirstSelectedColor(Map<String, String> module_data) {
        // A module that sets no selected colour shows its selected tab in the app's main colour.
        return ConfigureUtils.getMultiColorByMain(module_data, ConfigureUtils.config_map,
                "attrs/column_first_selected_color", "attrs/colorScheme", "#f7402f");
    }

    /** The background colour of a module's lists. */
    public static int getListBgColor(Map<String, String> module_data) {
        return ConfigureUtils.getMultiColorByMain(module_data, ConfigureUtils.config_map,
                "attrs/listBackground", "attrs/listBackground", "#ffffff");
    }
}
