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
}
