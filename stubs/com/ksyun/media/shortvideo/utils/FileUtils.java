// Stand-in for the recording SDK's file helper (SDK can't be had): the one call its callers make.
package com.ksyun.media.shortvideo.utils;

import java.io.File;

public class FileUtils {
    public static boolean deleteFile(String path) {
        return path != null && new File(path).delete();
    }
}
