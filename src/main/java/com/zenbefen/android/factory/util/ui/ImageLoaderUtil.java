package com.zenbefen.android.factory.util.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import com.zenbefen.android.app.qpd.R;
import com.zenbefen.android.util.ThreadPoolUtil;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Loads a picture (web address, file path, file or drawable) into an ImageView: the placeholder shows at
 * once, the picture replaces it when it is read on a background thread, unless the view was given another
 * picture meanwhile. A picture that can't be read leaves the placeholder.
 */
public class ImageLoaderUtil {
    public static final int loading_50 = R.drawable.default_logo_50;
    public static final int loading_400 = R.drawable.default_logo_loading_400;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void loadingImg(Context context, String url, ImageView view) {
        loadingImg(context, url, view, loading_50);
    }

    public static void loadingImg(Context context, String url, ImageView view, int placeholder) {
        load(view, url, placeholder);
    }

    public static void loadingImg(Context context, String url, ImageView view, int width, int height) {
        load(view, url, loading_50);
    }

    public static void loadingImg(Context context, String url, ImageView view, int placeholder, int width, int height) {
        load(view, url, placeholder);
    }

    public static void loadingImg(Context context, File file, ImageView view, int placeholder) {
        load(view, file == null ? null : file.getPath(), placeholder);
    }

    public static void loadingImg(Context context, int drawableId, ImageView view, int placeholder) {
        view.setImageResource(drawableId);
        view.setTag(R.id.image_loader_source, null);
    }

    private static void load(ImageView view, String source, int placeholder) {
        if (view == null) {
            return;
        }
        view.setTag(R.id.image_loader_source, source);
        if (placeholder != 0) {
            view.setImageResource(placeholder);
        }
        if (TextUtils.isEmpty(source)) {
            return;
        }
        ThreadPoolUtil.executeCachedThread(() -> {
            Bitmap bitmap = null;
            try {
                if (source.startsWith("http://") || source.startsWith("https://")) {
                    try (InputStream in = new URL(source).openStream()) {
                        bitmap = BitmapFactory.decodeStream(in);
                    }
                } else {
                    bitmap = BitmapFactory.decodeFile(source);
                }
            } catch (Exception ignored) {
            }
            Bitmap loaded = bitmap;
            MAIN.post(() -> {
                if (loaded != null && source.equals(view.getTag(R.id.image_loader_source))) {
                    view.setImageBitmap(loaded);
                }
            });
        });
    }

    /** What loadingImg(context, view, map, listener) loads: the url, the placeholder and the sizes (shown, and the picture's own). */
    public static Map<String, Object> setImageLoadMap(String url, int placeholder, int width, int height, int picWidth, int picHeight) {
        Map<String, Object> map = new HashMap<>();
        map.put("url", url);
        map.put("placeholder", placeholder);
        map.put("width", width);
        map.put("height", height);
        map.put("pic_width", picWidth);
        map.put("pic_height", picHeight);
        return map;
    }

    /** The picture setImageLoadMap describes; the listener, which callers leave null, is not told. */
    public static void loadingImg(Context context, ImageView view, Map<String, Object> map, Object listener) {
        load(view, (String) map.get("url"), (Integer) map.get("placeholder"));
    }

    public static void loadingImgWithOutAnim(Context context, String url, ImageView view, int placeholder, int width, int height) {
        load(view, url, placeholder);
    }

    /** Loads the picture without a view: the listener gets the Bitmap, or onLoadFailed, on the main thread. */
    public static void loadingImg(Context context, String url, com.zenbefen.android.inter.LoadingImageListener listener) {
        ThreadPoolUtil.executeCachedThread(() -> {
            Bitmap bitmap = null;
            try (InputStream in = url.startsWith("http://") || url.startsWith("https://")
                    ? new URL(url).openStream() : new java.io.FileInputStream(url)) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (Exception ignored) {
            }
            Bitmap loaded = bitmap;
            MAIN.post(() -> {
                if (loaded != null) {
                    listener.onResourceReady(loaded);
                } else {
                    listener.onLoadFailed();
                }
            });
        });
    }
}
