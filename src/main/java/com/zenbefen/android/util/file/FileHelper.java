/*
 * Reads a whole file as UTF-8 text, and saves a bitmap as a JPEG at quality 90 into a folder.
 */
package com.zenbefen.android.util.file;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class FileHelper {
    /** The file's text (UTF-8), or "" when it can't be read. */
    public static String readFromSDCard(String path) {
        try {
            // Any failure, a missing file or a null path included, gives "", so an empty file and
            // an unreadable one look the same.
            return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }

    /** Saves the bitmap as a JPEG file named fileName in the folder path (made if missing). */
    public static void savBitmap(Bitmap bitmap, String fileName, String path) throws IOException {
        File dir = new File(path);
        // Missing parent folders are made too. Failing to make the folder throws before any file
        // is opened. An existing file with the same name is overwritten.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot make " + path);
        }
        try (FileOutputStream out = new FileOutputStream(new File(dir, fileName))) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }
}
