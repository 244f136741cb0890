/*
 * Loads config.json from assets into static maps once init has run, then answers lookups of nested
 * values, numbers and colours by slash-separated paths. It builds request addresses from a base
 * address, a path and the client query. init must run before any lookup, because every getter
 * reads config_map, api_map or list_style_map.
 */
package com.zenbefen.android.factory.util;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;

import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.util.LogUtil;

import org.json.JSONObject;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The app's configuration, read once from the asset config.json: global attrs, the API paths ("api") and the
 * modules by sign ("modules"), each with its own "attrs" and "api". A nested object is kept as its JSON text,
 * so a path such as "attrs/CompSlider/indicatorSpace" is read level by level.
 * Every API address is the base address (the setting api_base_url, else the asset's base_url) plus a path.
 */
public class ConfigureUtils {
    /**
     * Name of the SharedPreferences file that getBaseUrl reads.
     */
    public static final String PREFS = "configure";
    public static final String BASE_URL_SETTING = "api_base_url";

    /**
     * Top-level config entries as text. Nested objects are kept as JSON strings, and init replaces
     * the whole map.
     */
    public static Map<String, String> config_map = new HashMap<>();
    public static Map<String, String> api_map = new HashMap<>();
    /**
     * Stays null until init runs, and getBaseUrl then skips the saved setting.
     */
    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
        // If the asset cannot be read or parsed, config_map keeps its previous contents, which are
        // empty on first start, and the maps below are built from them.
        try (InputStream in = context.getAssets().open("config.json")) {
            config_map = toMap(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (Exception e) {
            LogUtil.e("config.json: " + e);
        }
        // These must follow the load of config_map, since they are derived from its entries.
        api_map = toMap(config_map.get("api"));
        list_style_map = toMap(getMultiValue(config_map, "attrs/_listStyleSet", ""));
    }

    /**
     * Turns a JSON object's text into a one-level string map. optString renders nested objects and
     * arrays as JSON text and numbers as strings. Null, empty or invalid text gives an empty map.
     */
    public static Map<String, String> toMap(String json) {
        Map<String, String> map = new HashMap<>();
        if (TextUtils.isEmpty(json)) {
            return map;
        }
        try {
            JSONObject obj = new JSONObject(json);
            for (Iterator<String> keys = obj.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, obj.optString(key));
            }
        } catch (Exception e) {
            LogUtil.e("not a JSON object: " + json);
        }
        return map;
    }

    /**
     * Returns the module's own object as a map; an unknown sign gives an empty map.
     */
    public static Map<String, String> getModuleData(String sign) {
        return toMap(getMultiValue(config_map, "modules/" + sign, ""));
    }

    /** The value at a path of keys joined by '/', or the default when any level is missing or empty. */
    public static String getMultiValue(Map<String, String> map, String path, String defaultValue) {
        if (map == null || path == null) {
            return defaultValue;
        }
        // The part before the first slash picks the key; the rest is looked up in that value
        // parsed as JSON. For example, "attrs/CompSlider/indicatorSpace" reads "attrs", then
        // "CompSlider", then "indicatorSpace".
        int slash = path.indexOf('/');
        String value = map.get(slash < 0 ? path : path.substring(0, slash));
        if (slash >= 0 && !TextUtils.isEmpty(value)) {
            return getMultiValue(toMap(value), path.substring(slash + 1), defaultValue);
        }
        // The last level is returned as raw text even when it is JSON, so a path that stops at an
        // object yields the object's JSON string.
        return TextUtils.isEmpty(value) ? defaultValue : value;
    }

    public static int getMultiColor(Map<String, String> map, String path, String defaultColor) {
        return parseColor(getMultiValue(map, path, defaultColor));
    }

    /** The module's colour at path, else the app's at mainPath, else the default. */
    public static int getMultiColorByMain(Map<String, String> module_data, Map<String, String> main, String path,
                                          String mainPath, String defaultColor) {
        // The main map's value is only the fallback: for example, a missing module path with
        // mainPath set gives the app-wide colour, and if both are missing the default is used.
        return parseColor(getMultiValue(module_data, path, getMultiValue(main, mainPath, defaultColor)));
    }

    public static int getMultiNum(Map<String, String> map, String path, int defaultValue) {
        try {
            // A missing value becomes "", which fails to parse, as does "12px"; either case
            // returns defaultValue.
            return Integer.parseInt(getMultiValue(map, path, "").trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static float getMultiFloatNum(Map<String, String> map, String path, float defaultValue) {
        try {
            return Float.parseFloat(getMultiValue(map, path, "").trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /** Whether the config holds a module of that sign. */
    public static boolean isMoreModule(String sign) {
        return !getModuleData(sign).isEmpty();
    }

    /** "#rrggbb" or "#aarrggbb"; black when the text is no colour. */
    public static int parseColor(String color) {
        try {
            // A null colour throws inside the try and also yields black.
            return Color.parseColor(color.trim());
        } catch (Exception e) {
            return Color.BLACK;
        }
    }

    public static String getBaseUrl() {
        // The saved setting, if present, overrides the asset's base_url; a missing base_url in the
        // asset leaves "".
        String configured = getMultiValue(config_map, "base_url", "");
        return appContext == null ? configured
                : appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(BASE_URL_SETTING, configured);
    }

    /** The address of a path: base address, path, then the client's query (with the user's token), so callers may append "&k=v". */
    public static String getUrl(String path) {
        // A path starting with "http" is used as the full address, and a null path gives the base
        // address alone.
        String url = path != null && path.startsWith("http") ? path : getBaseUrl() + (path == null ? "" : path);
        // The query is appended with "&" if the address already has a "?". For example,
        // "news/list" becomes "base/news/list?client_type=android", and "news/list?id=3" becomes
        // "...?id=3&client_type=android".
        url += (url.contains("?") ? "&" : "?") + "client_type=android";
        if (!TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
            url += "&access_token=" + Uri.encode(Variable.SETTING_USER_TOKEN);
        }
        return url;
    }

    public static String getUrl(Map<String, String> api, String key) {
        // A missing key gives the base address with only the client query.
        return getUrl(getMultiValue(api, key, ""));
    }

    public static String getUrl(Map<String, String> api, String key, Map<String, ?> params) {
        StringBuilder url = new StringBuilder(getUrl(api, key));
        if (params != null) {
            for (Map.Entry<String, ?> e : params.entrySet()) {
                // Values are encoded but keys are not. String.valueOf turns a null value into the
                // text "null".
                url.append('&').append(e.getKey()).append('=').append(Uri.encode(String.valueOf(e.getValue())));
            }
        }
        return url.toString();
    }

    /** The app's list style settings ("attrs/_listStyleSet"). */
    public static Map<String, String> list_style_map = new HashMap<>();

    /** The map's value for key, or the default when it is missing or empty. */
    public static String getSingleValue(Map<String, String> map, String key, String defaultValue) {
        // Looks up a single key with no slash splitting, so "a/b" is taken as a literal key.
        String value = map == null ? null : map.get(key);
        return TextUtils.isEmpty(value) ? defaultValue : value;
    }
}
