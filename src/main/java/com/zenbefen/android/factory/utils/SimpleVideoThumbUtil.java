/*
 * Builds twelve-slot thumbnail strips for three timeline panels (cut, split and caption), caches
 * each strip in a synchronized map under a key derived from the request, and posts it to a Handler
 * at once and again after a background task has filled in frames. init sets the slot widths and
 * must run before a load, and setHandler must run before any message is sent. Cut and split loads
 * share getVideoThumbAtTime, captions use getCaptionThumb, and both replace the one Future kept in
 * thread. onDestory recycles the bitmaps of the three latest keys and empties the cache.
 */
package com.zenbefen.android.factory.utils;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.zenbefen.android.factory.bean.SimpleEditBean;
import com.zenbefen.android.factory.view.videorange.VideoThumbnailInfo;
import com.zenbefen.android.util.EmptyUtils;
import com.zenbefen.android.util.LogUtil;
import com.zenbefen.android.util.ThreadPoolUtil;
import com.zenbefen.android.util.bitmap.ImageUtils;
import com.zenbefen.android.util.security.EncodeUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Future;

import lombok.SneakyThrows;

/**
 * 公共对视频截图的请求
 */
public class SimpleVideoThumbUtil {

    /**
     * Synchronized because background tasks put filled arrays here while the calling thread also
     * reads and writes it; keys are the md5 cut or split keys or the caption key string.
     */
    private Map<String, VideoThumbnailInfo[]> thumbMap = Collections.synchronizedMap(new HashMap<String, VideoThumbnailInfo[]>());
    private int maskWidth; //缩短遮罩的长度
    private int rangeBarWidth;//时间轴最后修正后的长度
    private Handler mHandler;
    /**
     * Keys of the latest request of each kind; finished tasks compare against them to drop stale
     * results, and onDestory recycles bitmaps only under these three.
     */
    private String captionThumbKey = "", cutThumbKey = "", splitThumbKey = "";
    /**
     * Future of the most recently started frame task, shared by all three panels.
     */
    private Future<String> thread;

    public SimpleVideoThumbUtil init(int startX, int rangeBarWidth) {
        this.maskWidth = startX;
        // Width left for the strip after a mask of startX on each side, e.g. 1000 and 40 give 920.
        this.rangeBarWidth = rangeBarWidth - startX * 2;
        return this;
    }

    public void setHandler(Handler mHandler) {
        this.mHandler = mHandler;
    }

    /**
     * Posts the array as message.obj with what 90; the three update methods differ only in that
     * code (90 cut, 91 split, 92 caption), and none sends anything until setHandler has supplied a
     * Handler. The same array object is posted before and again after its frames are filled.
     */
    private void updateCutAdapter(VideoThumbnailInfo[] thumbs) {
        if (mHandler != null) {
            LogUtil.e("刷新裁剪面板");
            Message message = new Message();
            message.what = 90;
            message.obj = thumbs;
            mHandler.sendMessage(message);
        }
    }

    private void updateSplitAdapter(VideoThumbnailInfo[] thumbs) {
        if (mHandler != null) {
            LogUtil.e("刷新分割面板");
            Message message = new Message();
            message.what = 91;
            message.obj = thumbs;
            mHandler.sendMessage(message);
        }
    }

    private void updateCaptionAdapter(VideoThumbnailInfo[] thumbs) {
        if (mHandler != null) {
            LogUtil.e("刷新字幕面板");
            Message message = new Message();
            message.what = 92;
            message.obj = thumbs;
            mHandler.sendMessage(message);
        }
    }

    //避免内存泄漏
    public void onDestory() {

        // Only the strips under the three latest keys have their bitmaps recycled; other cached
        // arrays are just dropped by the clear below.
        if (thumbMap.containsKey(captionThumbKey))
            release(thumbMap.get(captionThumbKey));
        if (thumbMap.containsKey(cutThumbKey))
            release(thumbMap.get(cutThumbKey));
        if (thumbMap.containsKey(splitThumbKey))
            release(thumbMap.get(splitThumbKey));
        thumbMap.clear();
    }

    private void release(VideoThumbnailInfo[] thumbs) {

        if (thumbs == null || thumbs.length == 0) {
            return;
        }
        int size = thumbs.length;
        for (int i = 0; i < size; i++) {

            // Nulling after recycle lets a repeated release skip the slot and lets a later fetch
            // fill it again, since fetches only touch slots whose bitmap is null.
            if (thumbs[i].mBitmap != null) {
                thumbs[i].mBitmap.recycle();
                thumbs[i].mBitmap = null;
            }

        }
    }

    //加载裁剪 分割 的截图
    public void loadThumbnailData(final SimpleEditBean bean, final boolean cut) {
        final String path = bean.getVideoPath();
        final VideoThumbnailInfo[] listData = new VideoThumbnailInfo[12];

        // The split key hashes the same string with a prefix, so cut and split requests for the
        // same path and range keep separate cache entries and arrays.
        cutThumbKey = EncodeUtils.md5((bean.getVideoPath() + bean.getStartTick() + bean.getEndTick()));
        splitThumbKey = EncodeUtils.md5(("split" + bean.getVideoPath() + bean.getStartTick() + bean.getEndTick()));
        //判断缓存中是否有这个数据了
        if (cut) {
            //判断缓存中是否已经保存了这条视频的截图
            if (thumbMap.containsKey(cutThumbKey)) {
                VideoThumbnailInfo[] thumbs = thumbMap.get(cutThumbKey);
                updateCutAdapter(thumbs);
                // On a cache hit the stored strip is shown first, then a fetch runs that only
                // loads slots still lacking a bitmap, such as ones whose frame failed before.
                getVideoThumbAtTime(cut, path, thumbs);
                return;
            }
        } else {

            if (thumbMap.containsKey(splitThumbKey)) {
                VideoThumbnailInfo[] thumbs = thumbMap.get(splitThumbKey);
                updateSplitAdapter(thumbs);
                getVideoThumbAtTime(cut, path, thumbs);
                return;
            }

        }
        // Integer division happens before the float conversion, so 925 and 920 both give 92; the
        // ten middle slots of width w plus the two end masks make up the strip.
        float w = rangeBarWidth / 10;
        int count = 12;
        // Range split into twelve steps and truncated to int, e.g. ticks 2000 to 14000 give 1000.
        int time = (int) ((bean.getEndTick() - bean.getStartTick()) / ((float) count));

        for (int i = 0; i < count; i++) {
            listData[i] = new VideoThumbnailInfo();
            listData[i].mPath = path;
            if (i == 0) {
                listData[i].mType = 1;
                listData[i].mWidth = maskWidth;
                if (cut) {
                    // In cut mode times are measured from the start of the file; slot 0 uses 0,
                    // which the fetch turns into a frame taken with no fixed time.
                    listData[i].mCurrentTime = 0;
                } else {
                    listData[i].mCurrentTime = bean.getStartTick();
                }

            } else if (i == count - 1) {
                listData[i].mType = 3;
                listData[i].mWidth = maskWidth;
                if (cut) {
                    // The last slot asks for a frame 300 before the video end (cut) or the range
                    // end (split) rather than at it; a range end of 14000 gives 13700.
                    listData[i].mCurrentTime = bean.getVideoDuration() - 300;
                } else {
                    listData[i].mCurrentTime = bean.getEndTick() - 300;
                }
            } else {
                listData[i].mType = 2;
                listData[i].mWidth = (int) w;
                if (cut) {
                    // Cut uses time*i from zero, split adds the range start; with start 2000 and
                    // time 1000, slot 5 gives 5000 or 7000.
                    listData[i].mCurrentTime = time * i;
                } else {
                    listData[i].mCurrentTime = bean.getStartTick() + time * i;
                }
            }

        }
        if (cut) {
            // The strip is cached and shown with empty bitmaps before any frame is loaded.
            thumbMap.put(cutThumbKey, listData);
            updateCutAdapter(listData);
        } else {
            thumbMap.put(splitThumbKey, listData);
            updateSplitAdapter(listData);
        }

        getVideoThumbAtTime(cut, bean.getVideoPath(), listData);

    }

    //加载字幕的图片
    public void loadCaptionThumbnail(ArrayList<SimpleEditBean> list, float totalDuration) {

        VideoThumbnailInfo[] listData = new VideoThumbnailInfo[12];

        // Key is the getDemuxer values of all beans concatenated, then totalDuration, so the same
        // clip list and length reuse the cached strip.
        captionThumbKey = "";

        for (SimpleEditBean bean : list) {

            captionThumbKey += bean.getDemuxer();

        }
        captionThumbKey += totalDuration;

        if (thumbMap.containsKey(captionThumbKey)) {
            VideoThumbnailInfo[] thumbs = thumbMap.get(captionThumbKey);
            updateCaptionAdapter(thumbs);
            getCaptionThumb(thumbs);
            return;
        } else {
            LogUtil.e("重新取 字幕帧 图片");
        }
        int count = 12;
        float w = rangeBarWidth / 10;
        int time = (int) (totalDuration / (float) count);

        for (int i = 0; i < count; i++) {
            listData[i] = new VideoThumbnailInfo();
            if (i == 0) {
                // The list must hold at least one bean; the end slots come from the first bean's
                // start and the last bean's end minus 300.
                listData[i].mPath = list.get(0).getVideoPath();
                listData[i].mType = 1;
                listData[i].mWidth = maskWidth;
                listData[i].mCurrentTime = list.get(0).getStartTick();
                continue;
            }
            if (i == count - 1) {
                listData[i].mPath = list.get(list.size() - 1).getVideoPath();
                listData[i].mType = 3;
                listData[i].mWidth = maskWidth;
                listData[i].mCurrentTime = list.get(list.size() - 1).getEndTick() - 300;
                continue;
            }

            listData[i].mType = 2;
            listData[i].mWidth = (int) w;
            int size = list.size();
            // Example: spans of 4000 and 6000 ms with totalDuration 10000 give time 833. Slot 6
            // asks for 4998, passes the first span and becomes 998 inside the second. The stored
            // time is that offset plus getStartTick. If no span holds it, mPath stays
            // null.
            float changTime = time * i;
            // 找出该时间点落在哪一段视频中，并换算成该段内的时间
            for (int j = 0; j < size; j++) {
                SimpleEditBean bean = list.get(j);
                // Uses <=, so a time exactly equal to a span's length maps to the end of that span
                // rather than the start of the next.
                if (changTime <= (bean.getEndTick() - bean.getStartTick())) {
                    listData[i].mPath = bean.getVideoPath();
                    listData[i].mCurrentTime = bean.getStartTick() + changTime;
                    break;
                }
                changTime -= (bean.getEndTick() - bean.getStartTick());

            }


        }

        thumbMap.put(captionThumbKey, listData);
        updateCaptionAdapter(listData);
        getCaptionThumb(listData);
    }


    public void getVideoThumbAtTime(final boolean cut, String srcVideoPath, final VideoThumbnailInfo[] listData) {
        if (listData == null || EmptyUtils.isEmpty(srcVideoPath))
            return;

        final File file = new File(srcVideoPath);
        if (!file.exists()) {
            return;
        }
        // Key captured now and compared when the task ends; if a newer load changed the field
        // meanwhile, the finished array is neither re-cached nor posted.
        final String key = cut ? cutThumbKey : splitThumbKey;
        // Hands the previous task's Future to ThreadPoolUtil before storing the new one, so only
        // the latest task is tracked, whether it is for cut, split or caption.
        ThreadPoolUtil.releaseThreadPool(thread);
        thread = ThreadPoolUtil.executeCachedThread(new Runnable() {
            @SneakyThrows
            @Override
            public void run() {

                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                retriever.setDataSource(file.getAbsolutePath());
                for (int i = 0, size = listData.length; i < size; i++) {

                    Bitmap frame = null;

                    // Slots that already hold a bitmap are skipped, so re-running on a cached
                    // strip loads only the missing frames.
                    if (listData[i].mBitmap == null) {

                        LogUtil.e("字幕视频帧 获取 ： " + listData[i].mCurrentTime + "  " + listData[i].mPath);
                        try {
                            // mCurrentTime is in milliseconds and getFrameAtTime takes
                            // microseconds, hence the * 1000; OPTION_CLOSEST_SYNC picks the
                            // nearest sync frame, and a time of 0 uses the no-argument form.
                            if ((long) listData[i].mCurrentTime == 0) {
                                frame = retriever.getFrameAtTime();
                            } else {
                                frame = retriever.getFrameAtTime(((long) listData[i].mCurrentTime) * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                            }

                            if (frame != null) {

                                // Frames are kept at 30% of their width and height.
                                Bitmap bitmap = ImageUtils.scale(frame, 0.3f,
                                        0.3f, true);
                                listData[i].mBitmap = bitmap;

                            } else {
                                LogUtil.e("视频帧 获取失败");
                            }
                        } catch (Exception e) {
                            // A failed slot is logged and left null, so the loop goes on and a
                            // later load retries it.
                            LogUtil.e(e.getMessage());
                        }
                    }
                }

                retriever.release();
                if (!key.equals(cut ? cutThumbKey : splitThumbKey)) {
                    return;
                }
                thumbMap.put(key, listData);
                if (cut) {
                    updateCutAdapter(listData);
                } else {
                    updateSplitAdapter(listData);
                }
            }
        });
    }

    private void getCaptionThumb(final VideoThumbnailInfo[] listData) {
        if (listData == null)
            return;
        final String key = captionThumbKey;
        ThreadPoolUtil.releaseThreadPool(thread);
        thread = ThreadPoolUtil.executeCachedThread(new Runnable() {
            @SneakyThrows
            @Override
            public void run() {

                MediaMetadataRetriever retriever = null;
                File file = null;
                String formerPath = "";
                for (int i = 0, size = listData.length; i < size; i++) {
                    Bitmap frame = null;
                    // 视频路径变化时切换到新的 retriever
                    if (!TextUtils.equals(formerPath, listData[i].mPath)) {
                        if (retriever != null)
                            retriever.release();
                        formerPath = listData[i].mPath;
                        file = new File(formerPath);
                        retriever = new MediaMetadataRetriever();
                        retriever.setDataSource(file.getAbsolutePath());
                    }
                    LogUtil.e("字幕视频帧 获取 ： " + listData[i].mCurrentTime + "  " + listData[i].mPath);
                    try {
                        if (listData[i].mBitmap == null) {

                            if ((long) listData[i].mCurrentTime == 0) {
                                frame = retriever.getFrameAtTime();
                            } else {
                                frame = retriever.getFrameAtTime(((long) listData[i].mCurrentTime) * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                            }

                            if (frame != null) {
                                Bitmap bitmap = ImageUtils.scale(frame, 0.3f,
                                        0.3f, true);
                                listData[i].mBitmap = bitmap;

                            } else {
                                LogUtil.e("字幕视频帧 获取失败");
                            }
                        }
                    } catch (Exception e) {
                        LogUtil.e(e.getMessage());
                    }
                }


                retriever.release();
                // Same stale check as the cut and split task, here against the caption key.
                if (!key.equals(captionThumbKey)) {
                    return;
                }
                thumbMap.put(key, listData);
                updateCaptionAdapter(listData);

            }
        });
    }


}
