/*
 * Small view helpers: drawables from the application's resources, image setting that tolerates a
 * null view, and backgrounds built by the core ShapeUtil from a colour and a corner radius.
 * Context arguments are accepted but not needed, since resources come from BaseApplication.
 */
package com.zenbefen.android.factory.util.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbefen.android.factory.base.BaseApplication;
import com.zenbefen.android.util.ShapeUtil;

public class ThemeUtil {

    public static Drawable getDrawable(int resId) {
        // Resolved with the application's resources rather than an Activity's, so no screen theme
        // applies.
        return BaseApplication.getInstance().getResources().getDrawable(resId);
    }

    public static void setImageResource(ImageView view, int resId) {
        if (view != null) {
            // A null view is skipped rather than failing.
            view.setImageResource(resId);
        }
    }

    public static void setImageResource(Context context, ImageView view, int resId) {
        setImageResource(view, resId);
    }

    /** The app ships no font of its own, so the view keeps the platform's. */
    public static void setTextFont(Context context, TextView view) {
    }

    /** A rounded outline in the colour, no fill. */
    public static void setStrokeBg(View view, int color, int radius) {
        // Uses a transparent fill and a stroke of width 1, in the core ShapeUtil's unit.
        view.setBackground(ShapeUtil.getDrawable(radius, Color.TRANSPARENT, 1, color));
    }

    /** A solid rounded background in the colour. */
    public static void setSolideBg(View view, int color, int radius) {
        view.setBackground(ShapeUtil.getDrawable(radius, color));
    }
}
