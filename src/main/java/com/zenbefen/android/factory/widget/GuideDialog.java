/*
 * Shows a module's guide screen at most once per sign on this device.
 */
package com.zenbefen.android.factory.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.util.ConvertUtils;
import com.zenbefen.android.util.SharedPreferenceService;

import java.util.Map;

/**
 * A module's guide picture, shown once over its main page: when the module's config asks for it
 * ("attrs/showGuide" 1), the first time only, the guide screen shows the picture named imgName.
 */
public class GuideDialog {
    public static final String GUIDE_SCREEN = "com.zenbefen.android.factory.widget.GuideDialogActivity";

    public static void checkNeedGuide(String sign, Map<String, String> module_data, Context context, String imgName) {
        // A missing flag defaults to "0", so the guide is off unless the config turns it on.
        if (!ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/showGuide", "0"))) {
            return;
        }
        SharedPreferenceService preferences = SharedPreferenceService.getInstance(context);
        String key = "guide_shown_" + sign;
        if (preferences.get(key, false)) {
            return;
        }
        // The mark is stored before the screen is started, so even a failed start counts as shown.
        preferences.put(key, true);
        Bundle extra = new Bundle();
        extra.putString("imgName", imgName);
        // The activity is found by class name, so renaming it won't fail the build, only this
        // launch.
        Intent intent = new Intent().setClassName(context, GUIDE_SCREEN);
        intent.putExtra("extra", extra);
        context.startActivity(intent);
    }
}
