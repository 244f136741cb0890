/*
 * Scales a bitmap by two factors, rounding each side and keeping it at least one pixel: 0.01 on a
 * 50-pixel side gives 1.
 */
package com.zenbefen.android.util.bitmap;

import android.graphics.Bitmap;

public class ImageUtils {
    /** The bitmap scaled by scaleX x scaleY; with recycle the source is freed. */
    public static Bitmap scale(Bitmap src, float scaleX, float scaleY, boolean recycle) {
        if (src == null) return null;
        int w = Math.max(1, Math.round(src.getWidth() * scaleX));
        int h = Math.max(1, Math.round(src.getHeight() * scaleY));
        Bitmap out = Bitmap.createScaledBitmap(src, w, h, true);
        // createScaledBitmap can return the source itself when the size is unchanged, so the
        // source is recycled only when a new bitmap came back.
        if (recycle && out != src) src.recycle();
        return out;
    }
}
