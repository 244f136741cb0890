/*
 * Decodes one video frame off the main thread and shows it in an ImageView, using a placeholder
 * drawable that holds a weak link to the task working for that view. loadBitmap asks
 * cancelPotentialWork whether the view already has a task for the same time. If it does not, any
 * older task is cancelled, the placeholder is installed and a new task runs on a shared pool.
 * doInBackground grabs and shrinks the frame and also stores it on the given VideoThumbnailInfo.
 * onPostExecute sets the frame on the view only if the view is still reachable and the activity is
 * not finishing.
 */
package com.zenbefen.android.factory.view.videorange;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import com.didiglobal.booster.instrument.ShadowThread;
import com.didiglobal.booster.instrument.ShadowThreadPoolExecutor;
import com.zenbefen.android.util.bitmap.ImageUtils;

import java.lang.ref.WeakReference;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class VideoThumbnailTask extends AsyncTask<Long, Void, Bitmap> {

    private static final String TAG = VideoThumbnailTask.class.getSimpleName();
    /**
     * Weak so a pending decode does not keep a discarded view alive.
     */
    private final WeakReference<ImageView> mImageViewReference;
    private Bitmap mBitmap;
    private Context mContext;
    private MediaMetadataRetriever mRetriever;
    private VideoThumbnailInfo mVideoThumbnailData;
    /**
     * Frame time in milliseconds; a negative value asks the retriever for a frame of its own
     * choosing. It is also the key that cancelPotentialWork compares.
     */
    private long mMS = 0;

    public VideoThumbnailTask(Context context, ImageView imageView, long ms, VideoThumbnailInfo data, MediaMetadataRetriever retriever) {
        mContext = context;
        mImageViewReference = new WeakReference<ImageView>(imageView);
        mMS = ms;
        mVideoThumbnailData = data;
        mRetriever = retriever;
    }

    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * Sizing follows CPU count, e.g. 4 CPUs give 5 core threads and a maximum of 9.
     */
    private static final int CORE_POOL_SIZE = CPU_COUNT + 1;
    private static final int MAXIMUM_POOL_SIZE = CPU_COUNT * 2 + 1;
    private static final int KEEP_ALIVE_SECONDS = 30;

    private static final ThreadFactory sThreadFactory = new ThreadFactory() {
        private final AtomicInteger mCount = new AtomicInteger(1);

        public Thread newThread(Runnable r) {
            return new ShadowThread(r, "AsyncTask #" + mCount.getAndIncrement(),"\u200bcom.hoge.android.factory.view.videorange.VideoThumbnailTask$1");
        }
    };

    /**
     * Unbounded, so submitted tasks wait in line rather than being rejected.
     */
    private static final BlockingQueue<Runnable> sPoolWorkQueue =
            new LinkedBlockingQueue<Runnable>();

    /**
     * An {@link Executor} that can be used to execute tasks in parallel.
     */
    public static final Executor CUSTOM_THREAD_POOL_EXECUTOR;

    static {
        ThreadPoolExecutor threadPoolExecutor = new ShadowThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, KEEP_ALIVE_SECONDS,
                TimeUnit.SECONDS, sPoolWorkQueue, sThreadFactory,"\u200bcom.hoge.android.factory.view.videorange.VideoThumbnailTask", true);
        // Core threads also exit after 30 idle seconds, so the pool can drop to no threads between
        // bursts of thumbnails.
        threadPoolExecutor.allowCoreThreadTimeOut(true);
        CUSTOM_THREAD_POOL_EXECUTOR = threadPoolExecutor;
    }

    public static int getWorkTaskNum() {
        return mWorkTaskNum;
    }

    /**
     * Counts tasks started by loadBitmap and not yet posted; onPostExecute decrements it but never
     * below zero.
     */
    private static int mWorkTaskNum = 0;

    public static void loadBitmap(Context context, ImageView imageView, Bitmap holderBitmap, long mainFrameMS, VideoThumbnailInfo data,
                                  MediaMetadataRetriever retriever) {
        if (VideoThumbnailTask.cancelPotentialWork(mainFrameMS, imageView)) {
            final VideoThumbnailTask task = new VideoThumbnailTask(context, imageView, mainFrameMS, data, retriever);
            ++mWorkTaskNum;
            // The view shows holderBitmap until the task posts, and this drawable is how later
            // calls find the running task.
            final AsyncDrawable asyncDrawable = new AsyncDrawable(context.getResources(), holderBitmap, task);
            imageView.setImageDrawable(asyncDrawable);
            task.executeOnExecutor(CUSTOM_THREAD_POOL_EXECUTOR, mainFrameMS);
        }
    }

    @Override
    protected Bitmap doInBackground(Long... params) {
        if (mMS >= 0) {
            // getFrameAtTime takes microseconds, so 1500 ms becomes 1,500,000; OPTION_CLOSEST_SYNC
            // returns the nearest sync frame, not the exact one.
            mBitmap = mRetriever.getFrameAtTime(mMS * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        } else {
            mBitmap = mRetriever.getFrameAtTime();
        }
        if (null == mBitmap) {
            Log.w(TAG, "can't get frame at" + mMS);
            return null;
        }
        // Shrinks to 30% on each side, e.g. 1920x1080 to 576x324.
        mBitmap = ImageUtils.scale(mBitmap, 0.3f, 0.3f, true);
        // Keeping the result on the shared info object lets the caller reuse it.
        if (mVideoThumbnailData != null) {
            mVideoThumbnailData.mBitmap = mBitmap;
        }
        return mBitmap;
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if (mWorkTaskNum > 0) --mWorkTaskNum;

        if (bitmap != null) {
            final ImageView imageView = mImageViewReference.get();
            if (imageView == null) {
                return;
            }
            // mContext must be an Activity for this cast to succeed.
            if (((Activity) mContext).isFinishing()) {
                return;
            }
            imageView.setImageBitmap(bitmap);
        }
    }

    private static VideoThumbnailTask getBitmapWorkerTask(ImageView imageView) {
        if (imageView != null) {
            final Drawable drawable = imageView.getDrawable();
            if (drawable instanceof AsyncDrawable) {
                final AsyncDrawable asyncDrawable = (AsyncDrawable) drawable;
                return asyncDrawable.getBitmapWorkerTask();
            }
        }
        return null;
    }

    public static boolean cancelPotentialWork(long ms, ImageView imageView) {
        final VideoThumbnailTask bitmapWorkerTask = getBitmapWorkerTask(imageView);
        if (bitmapWorkerTask != null) {
            // A task for the same time is left running and false tells the caller to start
            // nothing; a task for another time is cancelled with interruption, and true is
            // returned, as it is when the view has no task.
            if (ms == bitmapWorkerTask.mMS) {
                return false;
            } else {
                bitmapWorkerTask.cancel(true);
            }
        }
        return true;
    }

    /**
     * Links a view to its task through the drawable it shows; the reference is weak so the
     * drawable does not hold the task.
     */
    static class AsyncDrawable extends BitmapDrawable {
        private final WeakReference<VideoThumbnailTask> bitmapWorkerTaskReference;

        public AsyncDrawable(Resources res, Bitmap bitmap, VideoThumbnailTask bitmapWorkerTask) {
            super(res, bitmap);
            bitmapWorkerTaskReference = new WeakReference<VideoThumbnailTask>(bitmapWorkerTask);
        }

        public VideoThumbnailTask getBitmapWorkerTask() {
            return bitmapWorkerTaskReference.get();
        }
    }

}
