/*
 * Forwards an ImageData's address to ImageLoaderUtil.loadingImg.
 */
package com.zenbefen.android.factory.util;

import android.content.Context;
import android.widget.ImageView;

import com.zenbefen.android.factory.bean.ImageData;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;

/**
 * The live module's picture loading: a server picture (ImageData) into a view at the given size; no
 * picture leaves the placeholder (0: none).
 */
public class SpotUtil {

    public static void loadImage(Context context, ImageData image, ImageView view, int width, int height, int placeholder) {
        // A null image passes a null address. loadingImg takes the placeholder ahead of width and
        // height, an order that differs from this method's.
        ImageLoaderUtil.loadingImg(context, image == null ? null : image.getUrl(), view, placeholder, width, height);
    }
}
