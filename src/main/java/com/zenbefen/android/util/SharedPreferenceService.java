/*
 * Reads and writes strings, booleans and ints in the "app_settings" preferences file through one
 * instance made on first use. Each get and put overload picks its type from the type of the
 * default or value argument.
 */
package com.zenbefen.android.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings store (one shared preferences file).
 */
public class SharedPreferenceService {
    private static SharedPreferenceService instance;
    private final SharedPreferences prefs;

    private SharedPreferenceService(Context context) {
        // The application context is taken so that the instance, which lives in a static field,
        // does not keep the first caller's activity.
        prefs = context.getApplicationContext().getSharedPreferences("app_settings", Context.MODE_PRIVATE);
    }

    /**
     * Only the first call's context is used; later calls get the same instance whatever context
     * they pass.
     */
    public static SharedPreferenceService getInstance(Context context) {
        if (instance == null) {
            instance = new SharedPreferenceService(context);
        }
        return instance;
    }

    public String get(String key, String defValue) {
        // Reading a key that was stored as another type throws ClassCastException instead of
        // returning the default.
        return prefs.getString(key, defValue);
    }

    public boolean get(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public int get(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public void put(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public void put(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public void put(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }
}
