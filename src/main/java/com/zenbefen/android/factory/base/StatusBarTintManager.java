/*
 * Keeps the activity and looks up its window only when a colour is set, so it can be created
 * before the window exists.
 */
package com.zenbefen.android.factory.base;

import android.app.Activity;

/** Colours a screen's status bar. */
public class StatusBarTintManager {
    private final Activity activity;

    public StatusBarTintManager(Activity activity) {
        this.activity = activity;
    }

    public void setStatusBarTintColor(int color) {
        activity.getWindow().setStatusBarColor(color);
    }
}
