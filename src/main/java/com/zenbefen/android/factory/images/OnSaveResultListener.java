/*
 * Called by onUploadResult with the absolute path, and only after the file was written.
 */
package com.zenbefen.android.factory.images;

/** Hears where a picture taken was saved. */
public interface OnSaveResultListener {
    void onSaveImageResult(String path);
}
