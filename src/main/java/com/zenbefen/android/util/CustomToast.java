/*
 * Shows a short platform Toast, skipping a null context or empty text.
 */
package com.zenbefen.android.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Short toasts; an empty message shows nothing. The type (0 plain, 100 notice, ...) does not change the look.
 */
public class CustomToast {

    public static void showToast(Context context, String msg) {
        showToast(context, msg, 0);
    }

    public static void showToast(Context context, String msg, int type) {
        if (context != null && !TextUtils.isEmpty(msg)) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showToast(Context context, int resId, int type) {
        if (context != null) {
            // Resolved here so an empty string resource also shows nothing.
            showToast(context, context.getString(resId), type);
        }
    }
}
