/*
 * Gets strings and colours from resources, changes a view's visibility only when it differs, and
 * resizes one of a TextView's compound drawables in place.
 */
package com.zenbefen.android.util;

import android.widget.TextView;
import android.graphics.drawable.Drawable;
import android.content.Context;
import android.view.View;

import com.zenbefen.android.factory.base.BaseApplication;

public class ResourceUtils {

    /**
     * The one-argument forms use the BaseApplication instance as the context.
     */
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

    /** Sizes the text view's drawable at position (0 left, 1 top, 2 right, 3 bottom) to width x height. */
    public static void setCompoundDrawables(TextView view, int width, int height, int position) {
        if (view == null) return;
        Drawable[] drawables = view.getCompoundDrawables();
        // position must be 0 to 3, or the array index throws. An empty slot leaves the view
        // unchanged.
        Drawable d = drawables[position];
        if (d == null) return;
        // setCompoundDrawables draws each drawable at its own bounds, so setting them here is what
        // resizes it. The other three drawables are passed back as they were.
        d.setBounds(0, 0, width, height);
        drawables[position] = d;
        view.setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
    }
}
