package com.zenbefen.android.util;

import android.content.Context;
import android.view.View;

import com.zenbefen.android.factory.base.BaseApplication;

public class ResourceUtils {

    public static String getString(int resId) {
        return getString(BaseApplication.getInstance(), resId);
    }

    public static String getString(Context context, int resId) {
        return context.getString(resId);
    }

    public static int getColor(int resId) {
        return BaseApplication.getInstance().getResources().getColor(resId);
    }

    /** Null-safe, and leaves the view alone when it already has that visibility. */
    public static void setVisibility(View view, int visibility) {
        if (view != null && view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }
}
