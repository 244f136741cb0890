package com.zenbefen.android.factory.util.json;

import com.zenbefen.android.util.json.CoreJsonUtil;

import org.json.JSONObject;

import java.util.ArrayList;

public class JsonUtil {

    /** The value under key as text; "" when it is missing or null. */
    public static String parseJsonBykey(JSONObject obj, String key) {
        return obj == null || obj.isNull(key) ? "" : obj.optString(key, "");
    }

    /** The beans of a JSON list, field by key (CoreJsonUtil); empty when the text is no list. */
    public static <T> ArrayList<T> getJsonList(String json, Class<T> cls) {
        return CoreJsonUtil.getJsonList(json, cls);
    }
}
