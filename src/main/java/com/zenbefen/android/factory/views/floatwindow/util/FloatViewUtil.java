/*
 * closeFloatView stops the float window service by its class. saveMusic2DBTask turns the VodBeans
 * into JSON strings and writes them, with the index and the live flag, under four fixed keys in
 * SharedPreferenceService. Each save replaces all four values.
 */
package com.zenbefen.android.factory.views.floatwindow.util;

import android.content.Context;
import android.content.Intent;

import com.zenbefen.android.factory.bean.VodBean;
import com.zenbefen.android.factory.views.floatwindow.FloatWindowService;
import com.zenbefen.android.util.SharedPreferenceService;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/** The floating player: closing it, and keeping the play list it plays from. */
public class FloatViewUtil {
    /**
     * These four keys name the stored values; anything reading them back has to use the same
     * names.
     */
    public static final String MUSIC_LIST = "float_music_list";
    public static final String MUSIC_PLAYING = "float_music_playing";
    public static final String MUSIC_INDEX = "float_music_index";
    public static final String MUSIC_IS_LIVE = "float_music_is_live";

    public static void closeFloatView(Context context) {
        // Stopping a service that is not running does nothing.
        context.stopService(new Intent(context, FloatWindowService.class));
    }

    /** Keeps the playing item, the list, the playing index and whether it is live, in the settings. */
    public static void saveMusic2DBTask(Context context, VodBean playing, List<VodBean> list, String index, boolean isLive) {
        SharedPreferenceService preferences = SharedPreferenceService.getInstance(context);
        JSONArray array = new JSONArray();
        // list and playing must be non-null.
        for (VodBean bean : list) {
            array.put(toJson(bean));
        }
        preferences.put(MUSIC_LIST, array.toString());
        preferences.put(MUSIC_PLAYING, toJson(playing).toString());
        preferences.put(MUSIC_INDEX, index);
        preferences.put(MUSIC_IS_LIVE, isLive);
    }

    private static JSONObject toJson(VodBean bean) {
        JSONObject json = new JSONObject();
        try {
            // Only these four fields are kept. JSONObject.put with a null value removes the key,
            // so a bean with no title, for example, yields JSON without "title". If a put throws,
            // the catch still returns the fields added before it.
            json.put("id", bean.getId()).put("title", bean.getTitle()).put("indexpic", bean.getIndexpic()).put("video", bean.getVideo());
        } catch (Exception ignored) {
        }
        return json;
    }
}
