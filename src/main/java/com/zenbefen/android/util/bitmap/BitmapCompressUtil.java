/*
 * Decodes picture bytes at a reduced size, turns a bitmap by a number of degrees, and writes a
 * bitmap to a file. Rotating and writing hand back the input or "" instead of failing on a missing
 * bitmap.
 */
package com.zenbefen.android.util.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.FileOutputStream;

/** Pictures made small enough to keep and upload. */
public class BitmapCompressUtil {
    private static final int MAX_SIDE = 1280;

    /** The JPEG data decoded at the largest power-of-two reduction that keeps the longer side at least MAX_SIDE; null when it is no picture. */
    public static Bitmap decodeSampledBitmapFromByte(byte[] data) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the size into outWidth and outHeight, without allocating
        // pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        options.inSampleSize = 1;
        // For a 4000 x 3000 picture, 4000/2 = 2000 >= 1280 gives sample size 2, then 4000/4 = 1000
        // < 1280 stops, so it decodes at 2000 x 1500. A longer side under 2560 keeps full size.
        // Unreadable bytes leave the sizes at -1, and the second decode returns null.
        while (Math.max(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    /** The bitmap turned clockwise by that many degrees (itself when 0 or null). */
    public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
        if (bitmap == null || degrees % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.setRotate(degrees);
        // filter true smooths the result. The source bitmap is left as it is and is not recycled.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** Writes the bitmap to path (PNG for a .png path, else JPEG, at that quality); the path, or "" when there is no bitmap or it can't be written. */
    public static String getTargetImagePath(Bitmap bitmap, String path, int quality) {
        if (bitmap == null) {
            return "";
        }
        try (FileOutputStream out = new FileOutputStream(path)) {
            // The extension check is case-sensitive, so "A.PNG" is written as JPEG. PNG ignores
            // quality. The stream is closed on both success and failure.
            bitmap.compress(path.endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, quality, out);
            return path;
        } catch (Exception e) {
            return "";
        }
    }
}
