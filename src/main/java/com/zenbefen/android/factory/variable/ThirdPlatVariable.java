/*
 * Reports from the app config whether optional third-party services are set up.
 */
package com.zenbefen.android.factory.variable;

import android.text.TextUtils;

import com.zenbefen.android.factory.util.ConfigureUtils;

/** The third-party platforms the app is configured for. */
public class ThirdPlatVariable {

    /** The shop platform is set up: the config names its client (attrs/youzan_client_id). */
    public static boolean isYouZanValid() {
        // A missing key falls back to the empty default, so it counts as not set up.
        return !TextUtils.isEmpty(ConfigureUtils.getMultiValue(ConfigureUtils.config_map, "attrs/youzan_client_id", ""));
    }
}
