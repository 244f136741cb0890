/*
 * Builds a GradientDrawable (a rectangle by default) filled with one colour, with every corner
 * rounded by radius pixels. The two-argument form passes stroke width 0, which skips the stroke.
 */
package com.zenbefen.android.util;

import android.graphics.drawable.GradientDrawable;

/**
 * Rounded rectangles of one colour, with an optional stroke.
 */
public class ShapeUtil {

    public static GradientDrawable getDrawable(int radius, int color) {
        return getDrawable(radius, color, 0, 0);
    }

    public static GradientDrawable getDrawable(int radius, int color, int strokeWidth, int strokeColor) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(radius);
        drawable.setColor(color);
        if (strokeWidth > 0) {
            drawable.setStroke(strokeWidth, strokeColor);
        }
        return drawable;
    }
}
