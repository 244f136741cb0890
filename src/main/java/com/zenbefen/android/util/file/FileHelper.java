package com.zenbefen.android.util.file;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class FileHelper {
    /** The file's text (UTF-8), or "" when it can't be read. */
    public static String readFromSDCard(String path) {
        try {
            return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }
}
