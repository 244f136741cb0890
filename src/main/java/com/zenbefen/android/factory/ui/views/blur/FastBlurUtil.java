/*
 * Makes a blurred copy of a bitmap by shrinking it and then averaging each pixel's square
 * neighbourhood, channel by channel. It returns a new bitmap at the reduced size, not at the
 * source size.
 */
package com.zenbefen.android.factory.ui.views.blur;

import android.graphics.Bitmap;

/**
 * Blurs a picture (e.g. for a backdrop): shrunk by scale, then a box blur over each pixel's
 * neighbours.
 */
public class FastBlurUtil {
    /**
     * Half-width of the averaging square: each output pixel averages 17×17 = 289 samples.
     */
    private static final int RADIUS = 8;

    public static Bitmap toBlur(Bitmap source, int scale) {
        // Shrinking first makes the blur cheaper and wider relative to the source. For example, a
        // 400×300 source with scale 4 gives 100×75, and Math.max keeps each side at least 1 pixel.
        int width = Math.max(1, source.getWidth() / scale);
        int height = Math.max(1, source.getHeight() / scale);
        Bitmap small = Bitmap.createScaledBitmap(source, width, height, true);
        int[] in = new int[width * height];
        int[] out = new int[width * height];
        small.getPixels(in, 0, width, 0, 0, width, height);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                for (int dy = -RADIUS; dy <= RADIUS; dy++) {
                    // Out-of-range coordinates are clamped to the nearest edge row or column, so
                    // border pixels repeat and n always ends at 289.
                    int yy = Math.min(height - 1, Math.max(0, y + dy));
                    for (int dx = -RADIUS; dx <= RADIUS; dx++) {
                        int p = in[yy * width + Math.min(width - 1, Math.max(0, x + dx))];
                        // The unsigned shift keeps alpha in the range 0–255 instead of letting the
                        // sign bit make it negative.
                        a += p >>> 24;
                        r += (p >> 16) & 0xff;
                        g += (p >> 8) & 0xff;
                        b += p & 0xff;
                        n++;
                    }
                }
                // Each channel is the integer mean of its samples; for example, a red sum of
                // 289×200 gives 200.
                out[y * width + x] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
        Bitmap blurred = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        blurred.setPixels(out, 0, width, 0, 0, width, height);
        return blurred;
    }
}
