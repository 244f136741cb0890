/*
 * Holds static lookups only; each returns what ConfigureUtils.getUrl makes of a configured key.
 */
package com.zenbefen.android.factory.constants;

import com.zenbefen.android.factory.util.ConfigureUtils;

import java.util.Map;

/** The cards' addresses: the module's "api" key, else the config's "card" group. */
public class CardApi {

    public static String getCardStock(Map<String, String> api) {
        // The module's card_stock value wins, and the global card/stock value is only the default
        // passed into that lookup. If both are absent, getUrl receives an empty string.
        return ConfigureUtils.getUrl(ConfigureUtils.getMultiValue(api, "card_stock", ConfigureUtils.getMultiValue(ConfigureUtils.api_map, "card/stock", "")));
    }

    public static String getWeather() {
        return ConfigureUtils.getUrl(ConfigureUtils.api_map, "card/weather");
    }

    public static String getCloudWeather() {
        return ConfigureUtils.getUrl(ConfigureUtils.api_map, "card/cloud_weather");
    }
}
