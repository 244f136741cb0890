package com.zenbefen.android.factory.constants;

import com.zenbefen.android.factory.util.ConfigureUtils;

import java.util.Map;

/**
 * Colours a module's config sets, with the app's colour scheme as fallback.
 */
public class ModuleData {

    public static int getButtonBgColor(Map<String, String> module_data) {
        return ConfigureUtils.getMultiColorByMain(module_data, ConfigureUtils.config_map,
                "attrs/button_backgroundcolor", "attrs/colorScheme", "#f7402f");
    }
}
