/*
 * Serves album thumbnails. displayBmp answers at once from the in-memory cache; otherwise it
 * decodes on a pooled worker thread, caches the result and posts the callback to the main thread.
 * The cache key is always the source path, even when the bitmap was decoded from the thumbnail
 * file.
 */
package com.zenbefen.android.factory.images;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

import com.zenbefen.android.util.ThreadPoolUtil;

/**
 * Album thumbnails: decoded in the background (the thumbnail file if there is one, else the picture made small),
 * kept in memory by source path, and handed to the callback on the main thread with the source path as arg[0].
 */
public class BitmapCache {
    private static final int SIDE = 256;
    /**
     * Holds at most 40 bitmaps, because LruCache counts entries when sizeOf is not overridden, and
     * the least recently used entry is dropped first.
     */
    private final LruCache<String, Bitmap> cache = new LruCache<>(40);
    private final Handler main = new Handler(Looper.getMainLooper());

    public interface ImageCallback {
        void imageLoad(ImageView iv, Bitmap bmp, Object... arg);
    }

    public void displayBmp(final ImageView iv, final String thumbPath, final String sourcePath, final ImageCallback callback) {
        // A hit calls back synchronously on the caller's thread, without a post.
        Bitmap cached = cache.get(sourcePath);
        if (cached != null) {
            callback.imageLoad(iv, cached, sourcePath);
            return;
        }
        ThreadPoolUtil.executeCachedThread(new Runnable() {
            @Override
            public void run() {
                // A null or empty thumbPath falls back to decoding the full picture.
                final Bitmap bitmap = decode(TextUtils.isEmpty(thumbPath) ? sourcePath : thumbPath);
                // A failed decode is not cached, so the next request tries again, but the callback
                // still runs, with a null bitmap.
                if (bitmap != null) {
                    cache.put(sourcePath, bitmap);
                }
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.imageLoad(iv, bitmap, sourcePath);
                    }
                });
            }
        });
    }

    private static Bitmap decode(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        // Doubles the sample size while the shorter side would still be at least 256 after another
        // halving. For a 3000x4000 picture: 3000/2=1500, 3000/4=750 and 3000/8=375 continue,
        // 3000/16=187 stops, so inSampleSize is 8 and the result is 375x500.
        while (Math.min(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= SIDE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }
}
