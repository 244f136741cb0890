package com.zenbefen.android.factory.util;

import android.content.Context;

import com.zenbefen.android.util.LogUtil;

/**
 * Reports user actions to the statistics services. Those services are outside the program, so an action is
 * only logged.
 */
public class ThirdStatisticsUtil {

    public static void onNormalAction(Context context, String title, String preAction, String id, String module, String action) {
        LogUtil.d("statistics " + module + "/" + action + ": " + title + " (" + preAction + ", " + id + ")");
    }

    /** A page event (the page's extras: "id", "url"): "comment" when a page is entered, "leave" when left. */
    public static void onEventSHW(android.os.Bundle bundle, String event) {
        LogUtil.d("statistics page " + event + ": " + bundle.getString("id") + " " + bundle.getString("url"));
    }
}
