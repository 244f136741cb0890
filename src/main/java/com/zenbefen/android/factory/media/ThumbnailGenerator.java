/*
 * generate runs its work on a pool of two threads. A file that already exists for the id is reused
 * without decoding; otherwise save writes it. After cancelAllTask, queued tasks are dropped and
 * generate returns quietly instead of queuing more.
 */
package com.zenbefen.android.factory.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Makes video thumbnails in the background: the video's first frame saved as a JPEG in the app's cache, named
 * after the media store id; the listener hears the file on the main thread. A video whose frame can't be read
 * gets none.
 */
public class ThumbnailGenerator {
    private final File dir;
    private final Handler main = new Handler(Looper.getMainLooper());
    /**
     * Two workers, so at most two videos are decoded at once and further requests wait in the
     * queue.
     */
    private final ExecutorService pool = Executors.newFixedThreadPool(2);

    public interface OnThumbnailListener {
        void onThumbnail(String thumbPath);
    }

    public ThumbnailGenerator(Context context) {
        dir = new File(context.getCacheDir(), "thumbnails");
    }

    public void generate(final String videoPath, final long id, final OnThumbnailListener listener) {
        if (pool.isShutdown()) {
            return;
        }
        pool.execute(new Runnable() {
            @Override
            public void run() {
                final File file = new File(dir, id + ".jpg");
                // A failed save returns without calling the listener, so the caller hears nothing
                // for that video.
                if (!file.exists() && !save(videoPath, file)) {
                    return;
                }
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onThumbnail(file.getAbsolutePath());
                    }
                });
            }
        });
    }

    public void cancelAllTask() {
        pool.shutdownNow();
    }

    private boolean save(String videoPath, File file) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            Bitmap frame = retriever.getFrameAtTime();
            if (frame == null) {
                return false;
            }
            // The folder is created only once a frame exists.
            dir.mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                // JPEG quality 80; whether compress succeeds decides the return value.
                return frame.compress(Bitmap.CompressFormat.JPEG, 80, out);
            }
        } catch (Exception e) {
            // Any failure, such as an unreadable file, counts as no thumbnail.
            return false;
        } finally {
            try {
                // release is always attempted, and its own errors are ignored so they cannot
                // replace the result.
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
