/*
 * A plain holder with public fields and no logic of its own; mBitmap stays null until something
 * assigns it.
 */
package com.zenbefen.android.factory.view.videorange;

import android.graphics.Bitmap;

/**
 * One slot of a thumbnail strip: the video and the time (ms) its frame comes from, the slot's
 * width, its type (1 left end, 2 middle, 3 right end) and the frame once loaded.
 */
public class VideoThumbnailInfo {
    public String mPath;
    public float mCurrentTime;
    public int mWidth;
    public int mType;
    public Bitmap mBitmap;
}
