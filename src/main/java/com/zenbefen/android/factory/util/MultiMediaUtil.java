/*
 * Reads a video's pixel size through MediaMetadataRetriever and a file's length in bytes; both
 * return zeros instead of throwing.
 */
package com.zenbefen.android.factory.util;

import android.media.MediaMetadataRetriever;

import java.io.File;

/** Facts about a media file. */
public class MultiMediaUtil {

    /** The video's width and height ({0, 0} when the file can't be read). */
    public static int[] getVideoInfo(String path) {
        int[] sizes = new int[2];
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            // Each side is parsed on its own, so a missing or non-numeric value gives 0 for that
            // side only; a setDataSource failure leaves both at 0.
            sizes[0] = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            sizes[1] = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
        } catch (Exception ignored) {
        } finally {
            // release has its own try so that a failure while freeing the retriever cannot escape
            // the finally block and lose the sizes.
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        return sizes;
    }

    /** The file's size in bytes (0 when there is none). */
    public static long getFileSizes(String path) {
        // File.length() also gives 0 for a path that does not exist.
        return path == null ? 0 : new File(path).length();
    }

    private static int parse(String value) {
        try {
            return Integer.parseInt(value);
        } catch (Exception e) {
            return 0;
        }
    }
}
