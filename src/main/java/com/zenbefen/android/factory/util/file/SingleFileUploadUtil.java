/*
 * Classifies a file path by its extension and counts the parts it makes in an upload of fixed-size
 * chunks; isMedia builds on getFile_type.
 */
package com.zenbefen.android.factory.util.file;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/** What the upload in parts needs to know of a file: its kind (by its extension) and its number of parts. */
public class SingleFileUploadUtil {
    private static final List<String> VIDEO = Arrays.asList("mp4", "3gp", "mov", "avi", "mkv", "flv", "wmv", "m4v", "ts", "webm");
    private static final List<String> AUDIO = Arrays.asList("mp3", "aac", "m4a", "wav", "amr", "ogg", "flac");
    private static final List<String> IMAGE = Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "webp");

    /** "video", "audio", "image" or "file". */
    public static String getFile_type(String path) {
        String name = path == null ? "" : path.toLowerCase(Locale.ROOT);
        // The extension follows the last dot of the whole path, lower-cased. "A.MP4" gives "mp4",
        // and "clip.tar.gz" gives "gz" and so "file"; a null path or one without a dot also gives
        // "file".
        String ext = name.contains(".") ? name.substring(name.lastIndexOf('.') + 1) : "";
        if (VIDEO.contains(ext)) return "video";
        if (AUDIO.contains(ext)) return "audio";
        if (IMAGE.contains(ext)) return "image";
        return "file";
    }

    /** A video or audio file. */
    public static boolean isMedia(String path) {
        String type = getFile_type(path);
        return type.equals("video") || type.equals("audio");
    }

    /** The number of parts of chunkSize bytes (the last one shorter) the file makes. */
    public static int getFileChunks(File file, int chunkSize) {
        // Ceiling division done in long: a 2500-byte file with chunkSize 1000 gives (2500 + 999) /
        // 1000 = 3 parts, and an empty file gives 0. chunkSize must be above 0.
        return (int) ((file.length() + chunkSize - 1) / chunkSize);
    }
}
