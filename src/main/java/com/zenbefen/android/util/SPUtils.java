/*
 * Keeps string sets in the "sp_utils" preferences file through one lazily made instance, which
 * holds the file for the life of the app.
 */
package com.zenbefen.android.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenbefen.android.factory.base.BaseApplication;

import java.util.HashSet;
import java.util.Set;

/** The app's small settings store (shared preferences "sp_utils"). */
public class SPUtils {
    private static SPUtils instance;
    private final SharedPreferences sp;

    private SPUtils() {
        sp = BaseApplication.getInstance().getSharedPreferences("sp_utils", Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so that two threads cannot each build an instance.
     */
    public static synchronized SPUtils getInstance() {
        if (instance == null) instance = new SPUtils();
        return instance;
    }

    /** A copy of the stored set, empty when none is stored. */
    public Set<String> getStringSet(String key) {
        // The copy matters because the set SharedPreferences returns must not be modified; callers
        // may change this one and pass it back to put.
        return new HashSet<>(sp.getStringSet(key, new HashSet<String>()));
    }

    public void put(String key, Set<String> values) {
        // apply updates memory at once and the disk in the background, so a following getStringSet
        // already sees the new set.
        sp.edit().putStringSet(key, values).apply();
    }
}
