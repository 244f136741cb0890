/*
 * Reads every video in the device's media store into beans holding id, file path and duration,
 * newest first. One instance is shared through getInstance and keeps only the application context.
 */
package com.zenbefen.android.factory.selector;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.zenbefen.android.factory.bean.HogeVideoFileInfoBean;

import java.util.ArrayList;

/** The device's videos, read from the media store, newest first. */
public class HogeVideoEditerMgr {
    private static HogeVideoEditerMgr instance;
    private final Context context;

    private HogeVideoEditerMgr(Context context) {
        // Keeps the application context, so the shared instance never holds on to an activity.
        this.context = context.getApplicationContext();
    }

    public static synchronized HogeVideoEditerMgr getInstance(Context context) {
        if (instance == null) {
            instance = new HogeVideoEditerMgr(context);
        }
        return instance;
    }

    public ArrayList<HogeVideoFileInfoBean> getAllVideo() {
        ArrayList<HogeVideoFileInfoBean> videos = new ArrayList<>();
        // The columns are in this order, so indexes 0, 1 and 2 below read id, path and duration.
        String[] columns = {MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA, MediaStore.Video.VideoColumns.DURATION};
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, columns,
                null, null, MediaStore.MediaColumns.DATE_ADDED + " DESC")) {
            // query can return null; try-with-resources skips closing a null cursor, and the list
            // then comes back empty.
            while (cursor != null && cursor.moveToNext()) {
                HogeVideoFileInfoBean bean = new HogeVideoFileInfoBean();
                bean.setId(cursor.getLong(0));
                bean.setFilePath(cursor.getString(1));
                bean.setDuration(cursor.getLong(2));
                videos.add(bean);
            }
        }
        return videos;
    }
}
