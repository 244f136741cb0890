/*
 * Deletes single files and whole folder trees, checks whether a path exists, and strips a name's
 * extension. A null path gives false or null instead of throwing.
 */
package com.zenbefen.android.util.file;

import java.io.File;

public class FileUtils {

    public static boolean deleteFile(String path) {
        return path != null && deleteFile(new File(path));
    }

    public static boolean deleteFile(File file) {
        // Only plain files are deleted; a folder or a missing path gives false.
        return file != null && file.isFile() && file.delete();
    }

    /** Deletes the folder and all it holds. */
    public static boolean deleteDir(String path) {
        return path != null && deleteDir(new File(path));
    }

    /**
     * Children are deleted depth first, because File.delete removes a folder only once it is
     * empty. A child that cannot be deleted makes the final delete fail and return false.
     */
    private static boolean deleteDir(File dir) {
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) deleteDir(child);
                else child.delete();
            }
        }
        return dir.delete();
    }

    public static boolean isFileExist(String path) {
        return path != null && !path.isEmpty() && new File(path).exists();
    }

    /** "/a/b/clip.mp4" gives "clip". */
    public static String getFileNameNoExtension(String path) {
        if (path == null) return null;
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        // dot > 0 keeps a leading dot, so ".nomedia" stays whole; "a.tar.gz" gives "a.tar".
        return dot > 0 ? name.substring(0, dot) : name;
    }
}
