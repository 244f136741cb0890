/*
 * startCaptureMedias reads the video and image tables on a single background thread, merges and
 * sorts them newest first, then splits the list into runs of equal date. Each run is posted to the
 * main thread, followed by one onLoadFinished. mediaList is written only inside those posts, so it
 * grows in the same order in which the listener hears of the days. cancelTask sets a flag that the
 * cursor loop and every pending post check, and it shuts the executor down, so a later
 * startCaptureMedias call is rejected by the executor.
 */
package com.zenbefen.android.factory.media;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Reads the device's videos (100), pictures (101) or both (any other value) from the media store in the
 * background, newest first, and hands them over one day at a time on the main thread: each day's items are added
 * to the media list, then the listener hears of them.
 */
public class MediaStorage {
    public static final int TYPE_VIDEO = 100;
    public static final int TYPE_IMAGE = 101;
    private final Context context;
    private final List<MediaInfo> mediaList = new ArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    /**
     * One thread, so two startCaptureMedias calls run one after the other, and both append their
     * days to the same mediaList.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Volatile because the caller's thread sets it while the worker and the main thread read it.
     */
    private volatile boolean cancelled;
    private OnMediaDataUpdateListener listener;

    public interface OnMediaDataUpdateListener {
        void onDateUpdate(List<MediaInfo> dateMedias);

        void onLoadFinished();
    }

    public MediaStorage(Context context) {
        // Keeps only the application context, so the background work does not hold on to an
        // activity.
        this.context = context.getApplicationContext();
    }

    public void setOnMediaDataUpdateListener(OnMediaDataUpdateListener listener) {
        this.listener = listener;
    }

    public List<MediaInfo> getMediaList() {
        return mediaList;
    }

    public void startCaptureMedias(final int showContent) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                List<MediaInfo> all = new ArrayList<>();
                // The two tables are read one after the other, so the merged sort is what
                // interleaves them by time.
                if (showContent != TYPE_IMAGE) {
                    all.addAll(query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, false));
                }
                if (showContent != TYPE_VIDEO) {
                    all.addAll(query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true));
                }
                Collections.sort(all, new Comparator<MediaInfo>() {
                    @Override
                    public int compare(MediaInfo a, MediaInfo b) {
                        // Compares b with a to put the newest first; Long.compare avoids the
                        // overflow that subtraction could cause.
                        return Long.compare(b.getDateAdded(), a.getDateAdded());
                    }
                });
                int start = 0;
                // Sorting by dateAdded makes each day's items adjacent. i runs one past the end so
                // that the last day is flushed: dates A,A,B give [0,2) and [2,3). An empty list
                // sends no day, only onLoadFinished.
                for (int i = 1; i <= all.size(); i++) {
                    if (i == all.size() || !all.get(i).getDate().equals(all.get(start).getDate())) {
                        // Copied rather than posted as a subList view, so the posted day does not
                        // depend on all.
                        deliver(new ArrayList<>(all.subList(start, i)));
                        start = i;
                    }
                }
                // Posted after every day on the same handler, so onLoadFinished always comes last.
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!cancelled && listener != null) {
                            listener.onLoadFinished();
                        }
                    }
                });
            }
        });
    }

    public void cancelTask() {
        cancelled = true;
        // The cursor loop checks the flag, not the interrupt, so the flag is what ends a query
        // that is still running.
        executor.shutdownNow();
    }

    private void deliver(final List<MediaInfo> day) {
        main.post(new Runnable() {
            @Override
            public void run() {
                // Drops days that had already been posted when cancelTask ran.
                if (cancelled) {
                    return;
                }
                mediaList.addAll(day);
                if (listener != null) {
                    listener.onDateUpdate(day);
                }
            }
        });
    }

    private List<MediaInfo> query(Uri uri, boolean image) {
        List<MediaInfo> list = new ArrayList<>();
        String[] columns = image
                ? new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DATE_ADDED,
                MediaStore.MediaColumns.WIDTH, MediaStore.MediaColumns.HEIGHT}
                : new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DATE_ADDED,
                MediaStore.MediaColumns.WIDTH, MediaStore.MediaColumns.HEIGHT, MediaStore.Video.VideoColumns.DURATION};
        // A new formatter for each query, because SimpleDateFormat is not thread-safe and this
        // code runs on the worker.
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        try (Cursor cursor = context.getContentResolver().query(uri, columns, null, null,
                MediaStore.MediaColumns.DATE_ADDED + " DESC")) {
            // The query can return a null cursor; the loop then yields an empty list, and
            // try-with-resources skips closing a null resource.
            while (cursor != null && cursor.moveToNext() && !cancelled) {
                MediaInfo info = new MediaInfo();
                info.setId(cursor.getLong(0));
                info.setFilePath(cursor.getString(1));
                info.setDateAdded(cursor.getLong(2));
                // DATE_ADDED is in seconds, hence the factor 1000. The day follows the device's
                // time zone, so 86400 is 1970-01-02 in UTC.
                info.setDate(day.format(new Date(info.getDateAdded() * 1000)));
                info.setWidth(cursor.getInt(3));
                info.setHeight(cursor.getInt(4));
                info.setImage(image);
                if (image) {
                    // A picture is its own thumbnail; videos leave thumbPath null here.
                    info.setThumbPath(info.getFilePath());
                } else {
                    // Column 5 exists only in the video projection, so the duration is read for
                    // videos only.
                    info.setDuration(cursor.getLong(5));
                }
                list.add(info);
            }
        }
        return list;
    }
}
