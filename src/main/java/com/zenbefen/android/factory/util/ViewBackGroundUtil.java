/*
 * Builds backgrounds in code through ShapeUtil, so a view can get a rounded, optionally outlined
 * shape without a drawable resource.
 */
package com.zenbefen.android.factory.util;

import android.graphics.drawable.GradientDrawable;

import com.zenbefen.android.util.ShapeUtil;

/** Backgrounds drawn in code. */
public class ViewBackGroundUtil {

    /** A rounded rectangle (corner in px) of that colour, with a stroke when strokeWidth is over 0. */
    public static GradientDrawable myCustomShape(int corner, int color, int strokeWidth, int strokeColor) {
        return ShapeUtil.getDrawable(corner, color, strokeWidth, strokeColor);
    }
}
