/*
 * Reads the login platforms' settings list into a map from each entry's mark to its config.
 */
package com.zenbefen.android.factory.util;

import com.zenbefen.android.factory.util.json.JsonUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Parses the login answers of the API server.
 */
public class LoginJsonUtil {

    /** The login platforms' settings, by mark: each entry of the list with a "config" object, as its JSON text. */
    public static Map<String, String> getSettingConfigList(String json) throws JSONException {
        // Entries without a config key are skipped, and a later entry with the same mark replaces
        // an earlier one; e.g. [{"mark":"a","config":{}},{"mark":"b"}] gives only "a". Non-array
        // text or a non-object item throws JSONException.
        Map<String, String> configs = new HashMap<>();
        JSONArray array = new JSONArray(json);
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.getJSONObject(i);
            if (obj.has("config")) {
                configs.put(JsonUtil.parseJsonBykey(obj, "mark"), JsonUtil.parseJsonBykey(obj, "config"));
            }
        }
        return configs;
    }
}
