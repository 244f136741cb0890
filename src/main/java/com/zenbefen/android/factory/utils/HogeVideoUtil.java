/*
 * Shared helpers for the video editors. Every folder getter builds on base(), so all editor files
 * live under one VideoEdit folder in the app's external files dir, or in its internal one when
 * that is unavailable. The getters only build paths; copyFilesFromAssets creates its own
 * destination. The async methods queue VideoEditCore calls on a pool the caller supplies and
 * return at once. The remaining methods convert times, media limits, animations and audio files
 * without any shared state.
 */
package com.zenbefen.android.factory.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaMetadataRetriever;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.zenbefen.android.factory.base.BaseApplication;
import com.zenbefen.mediaedit.VideoEditCore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;

/** Folders, times, assets and engine calls the video editors share. */
public class HogeVideoUtil {

    private static String base() {
        Context context = BaseApplication.getInstance();
        // This is null when external storage is not available, and the fallback keeps every path
        // usable.
        File dir = context.getExternalFilesDir(null);
        return (dir != null ? dir : context.getFilesDir()).getAbsolutePath() + "/VideoEdit";
    }

    /** The folder the editors' resources of one kind (Captions, Stickers, Frames) are copied to. */
    public static String getEditResFolder(String name) {
        // For example, "Stickers" gives …/VideoEdit/res/Stickers.
        return base() + "/res/" + name;
    }

    public static String getEditCaptionsFolder() {
        return getEditResFolder("Captions");
    }

    /** Where exported videos go. */
    public static String getEditFileFolder() {
        return base() + "/export";
    }

    public static String getClipVideoFolder() {
        return base() + "/clip";
    }

    public static String getCropImageFolder() {
        return base() + "/crop";
    }

    public static String getRecordFileFolder() {
        return base() + "/record";
    }

    /** Copies the asset folder's files into dest (made if missing). */
    public static void copyFilesFromAssets(Context context, String assetDir, String dest) {
        AssetManager assets = context.getAssets();
        try {
            // list gives only the entries' names; a missing folder gives none to copy.
            String[] names = assets.list(assetDir);
            if (names == null) return;
            // The folder is made before copying, and an existing file of the same name is
            // overwritten.
            new File(dest).mkdirs();
            for (String name : names) {
                try (InputStream in = assets.open(assetDir + "/" + name);
                     OutputStream out = new FileOutputStream(new File(dest, name))) {
                    byte[] buffer = new byte[8192];
                    // Copies in 8 KB pieces until the end of the stream.
                    int n;
                    while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
                } catch (Exception e) {
                    // a sub-folder: not copied
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The small images ("...s.png") of a resource folder, by name. */
    public static List<String> getResFromSDCard(String folder) {
        List<String> list = new ArrayList<>();
        File[] files = new File(folder).listFiles();
        if (files == null) return list;
        // Files are ordered by path text, which keeps numbered names such as 01s.png and 02s.png
        // in sequence.
        Arrays.sort(files);
        for (File f : files) {
            // Only the suffix is tested: "01s.png" counts and "01.png" doesn't, but any name with
            // an s just before ".png" counts too.
            if (f.getName().endsWith("s.png")) list.add(f.getAbsolutePath());
        }
        return list;
    }

    /** Every image (".png") of a folder, by name. */
    public static List<String> getCaptionsFromSDCard(String folder) {
        List<String> list = new ArrayList<>();
        File[] files = new File(folder).listFiles();
        if (files == null) return list;
        Arrays.sort(files);
        for (File f : files) {
            // This also takes the "s.png" small images, since they end in ".png" as well.
            if (f.getName().endsWith(".png")) list.add(f.getAbsolutePath());
        }
        return list;
    }

    /** The video's length in ms as the platform's metadata gives it; 0 when unknown. */
    public static int getVideoTime(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // A missing file or a non-numeric duration lands in the catch and gives 0, the same as
            // a missing value.
            retriever.setDataSource(path);
            String d = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return d == null ? 0 : Integer.parseInt(d);
        } catch (Exception e) {
            return 0;
        } finally {
            try {
                // release is always called, and its own errors are ignored.
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    public static String getPlayTime(long ms) {
        return getPlayTime(ms, "mm:ss");
    }

    /** A length in ms shown in the pattern, e.g. 65000 in "mm:ss" gives "01:05". */
    public static String getPlayTime(long ms, String pattern) {
        return getPlayTime(ms, pattern, true);
    }

    /** With asDuration false the time is a moment, shown in the device's time zone. "S" shows tenths: 2075 in "mm:ss.S" gives "00:02.0". */
    public static String getPlayTime(long ms, String pattern, boolean asDuration) {
        // The tenths digit is quoted into the pattern as literal text before formatting, and every
        // S is replaced, e.g. 65432 in "mm:ss.S" gives "01:05.4".
        SimpleDateFormat format = new SimpleDateFormat(pattern.replace("S", "'" + ms % 1000 / 100 + "'"), Locale.getDefault());
        // GMT makes the formatter count from the epoch with no zone offset, so ms reads as elapsed
        // time. Minutes wrap at 60 in "mm", e.g. 3,661,000 in "mm:ss" gives "01:01" unless the
        // pattern has an hour.
        if (asDuration) format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.format(new Date(ms));
    }

    public static void setDrawableLevel(ImageView view, int level) {
        // A null view, or one with no drawable, is skipped. The level picks a state only in
        // level-aware drawables such as a LevelListDrawable or ClipDrawable.
        if (view != null && view.getDrawable() != null) view.getDrawable().setLevel(level);
    }

    /**
     * Submits one engine call and returns at once. Calls given to a single-thread pool run in
     * submission order, so a seek queued there before a removal also runs first.
     */
    public static void asyncSeek(final int composer, final long tick, final boolean accurate, ExecutorService pool) {
        pool.submit(new Runnable() {
            @Override
            public void run() {
                VideoEditCore.seek(composer, tick, accurate);
            }
        });
    }

    /**
     * Follows the same pattern, passing the composer and item handles through unchanged.
     */
    public static void asyncRemoveOverlay(final int composer, final int itemId, ExecutorService pool) {
        pool.submit(new Runnable() {
            @Override
            public void run() {
                VideoEditCore.removeOverlay(composer, itemId);
            }
        });
    }

    /**
     * Takes no composer, only the caption item's handle.
     */
    public static void asyncDestroyCaption(final int itemId, ExecutorService pool) {
        pool.submit(new Runnable() {
            @Override
            public void run() {
                VideoEditCore.destroyCaption(itemId);
            }
        });
    }

    /** The largest video the device's AVC encoder takes: {longer side, shorter side}. */
    public static int[] getMediaCodecLimitSize() {
        // This size is returned when no AVC encoder is listed or the query fails.
        int[] size = {1920, 1080};
        try {
            for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos()) {
                // Only the first listed encoder that takes "video/avc" counts; later ones are not
                // compared.
                if (!info.isEncoder() || !Arrays.asList(info.getSupportedTypes()).contains("video/avc")) continue;
                MediaCodecInfo.VideoCapabilities caps = info.getCapabilitiesForType("video/avc").getVideoCapabilities();
                int w = caps.getSupportedWidths().getUpper();
                int h = caps.getSupportedHeights().getUpper();
                // The result is ordered {long, short} whatever the encoder's orientation, e.g. an
                // upper width of 1088 and height of 1920 give {1920, 1088}.
                size[0] = Math.max(w, h);
                size[1] = Math.min(w, h);
                break;
            }
        } catch (Exception ignored) {
        }
        return size;
    }

    /** Slides in from above its place. */
    public static Animation getTopInAnim(int duration) {
        // Y moves from one own height above (-1) down to 0, and X stays unchanged.
        Animation a = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 0);
        a.setDuration(duration);
        return a;
    }

    /** Slides out upwards and stays out. */
    public static Animation getTopOutAnim(int duration) {
        Animation a = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1);
        a.setDuration(duration);
        // Holds the last frame, one own height up, after the end. The view's real bounds don't
        // move, so it still takes touches in its old place.
        a.setFillAfter(true);
        return a;
    }

    /** Wraps 16-bit PCM in a WAV header. */
    public static void pcmToWav(String pcmPath, String wavPath, int sampleRate, int channels, int bufferSize) {
        try (FileInputStream in = new FileInputStream(pcmPath); FileOutputStream out = new FileOutputStream(wavPath)) {
            // The data length is the PCM file's size, read before copying so that the header can
            // be written first.
            long dataLen = in.getChannel().size();
            // Assumes 16 bits per sample, e.g. 44100 Hz stereo gives 16*44100*2/8 = 176400 bytes a
            // second.
            long byteRate = 16L * sampleRate * channels / 8;
            writeWavHeader(out, dataLen, sampleRate, channels, byteRate);
            // The buffer is at least 1024 bytes even when bufferSize is 0 or negative.
            byte[] buffer = new byte[Math.max(bufferSize, 1024)];
            int n;
            while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
        } catch (Exception e) {
            // Errors are only printed, and a partly written WAV may remain.
            e.printStackTrace();
        }
    }

    private static void writeWavHeader(OutputStream out, long dataLen, int sampleRate, int channels, long byteRate) throws Exception {
        // The RIFF size counts everything after its own 8 bytes: the 36 remaining header bytes
        // plus the data, e.g. 1000 data bytes give 1036.
        long riffLen = dataLen + 36;
        byte[] h = new byte[44];
        System.arraycopy("RIFF".getBytes(), 0, h, 0, 4);
        le(h, 4, riffLen, 4);
        System.arraycopy("WAVEfmt ".getBytes(), 0, h, 8, 8);
        // The fmt chunk is 16 bytes long, and format 1 marks plain PCM.
        le(h, 16, 16, 4);
        le(h, 20, 1, 2);
        le(h, 22, channels, 2);
        le(h, 24, sampleRate, 4);
        le(h, 28, byteRate, 4);
        // Block align is the bytes per frame, 2 per channel for 16-bit samples, e.g. 4 for stereo.
        le(h, 32, channels * 2, 2);
        le(h, 34, 16, 2);
        System.arraycopy("data".getBytes(), 0, h, 36, 4);
        le(h, 40, dataLen, 4);
        out.write(h);
    }

    private static void le(byte[] b, int at, long v, int n) {
        // Writes little-endian, lowest byte first, keeping only the low n bytes, e.g. v=1036 with
        // n=4 gives 0x0C, 0x04, 0, 0.
        for (int i = 0; i < n; i++) b[at + i] = (byte) (v >> (8 * i));
    }
}
