/*
 * Receives the result of a view-less picture load.
 */
package com.zenbefen.android.inter;

/** Told when a picture loaded without a view (the Bitmap) or could not be loaded. */
public interface LoadingImageListener {
    <T> void onResourceReady(T resource);

    void onLoadFailed();
}
