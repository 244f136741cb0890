/*
 * Reads one text setting through ConfigureUtils.getMultiValue; the Chinese default applies when
 * the module's attrs carry no currency unit.
 */
package com.zenbefen.android.factory.constants;

import com.zenbefen.android.factory.util.ConfigureUtils;

import java.util.Map;

/** The gold mall module's settings. */
public class ModGoldMallModuleData {

    /** The name of the mall's currency: the module's "attrs/goldMallCurrencyUnit", else "积分". */
    public static String getGoldMallCurrencyUnit(Map<String, String> module_data) {
        return ConfigureUtils.getMultiValue(module_data, "attrs/goldMallCurrencyUnit", "积分");
    }
}
