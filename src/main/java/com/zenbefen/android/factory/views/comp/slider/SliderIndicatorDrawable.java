/*
 * Two static factories, each building a new oval GradientDrawable on every call, so no two callers
 * share one instance.
 */
package com.zenbefen.android.factory.views.comp.slider;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import com.zenbefen.android.util.SizeUtils;

/** A slider's page dots: a filled dot, or a ring. */
public class SliderIndicatorDrawable {

    public static Drawable getDotDrawable(int color) {
        GradientDrawable dot = new GradientDrawable();
        // No size is set, so the dot takes whatever bounds the view gives it.
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(color);
        return dot;
    }

    public static Drawable getCircleDrawable(int color) {
        GradientDrawable ring = new GradientDrawable();
        ring.setShape(GradientDrawable.OVAL);
        // A 1dp stroke with no fill colour set, so the inside stays transparent.
        ring.setStroke(SizeUtils.dp2px(1), color);
        return ring;
    }
}
