/*
 * Passes rounded-rectangle requests on to the core ShapeUtil with the same arguments, so both
 * classes give identical drawables.
 */
package com.zenbefen.android.factory.util.ui;

import android.graphics.drawable.GradientDrawable;

/**
 * Rounded rectangles: corner radius, fill colour, stroke width and colour.
 */
public class ShapeUtil {

    /**
     * Every size is passed on unchanged, in whatever unit the core ShapeUtil takes.
     */
    public static GradientDrawable getDrawable(int radius, int color, int strokeWidth, int strokeColor) {
        return com.zenbefen.android.util.ShapeUtil.getDrawable(radius, color, strokeWidth, strokeColor);
    }

    public static GradientDrawable getDrawable(int radius, int color) {
        return com.zenbefen.android.util.ShapeUtil.getDrawable(radius, color);
    }
}
