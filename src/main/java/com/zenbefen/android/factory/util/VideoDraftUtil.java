/*
 * Keeps a single video draft in FinalDb and copies a finished video into the shared Movies folder.
 * addDraft clears every stored draft before saving, so getDraftList holds at most one entry when
 * drafts are added only through it.
 */
package com.zenbefen.android.factory.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.zenbefen.android.factory.bean.VideoDraftBean;
import com.zenbefen.android.factory.db.FinalDb;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/** The create screen's draft (one at a time) in the cache, and copying a made video to the album. */
public class VideoDraftUtil {

    public static List<VideoDraftBean> getDraftList(FinalDb fdb) {
        return fdb.findAll(VideoDraftBean.class);
    }

    /** Keeps this draft in place of the one before. */
    public static void addDraft(FinalDb fdb, VideoDraftBean bean) {
        removeDraft(fdb);
        fdb.save(bean);
    }

    public static void removeDraft(FinalDb fdb) {
        // A null condition matches every VideoDraftBean row.
        fdb.deleteByWhere(VideoDraftBean.class, null);
    }

    /** Copies the video into the album's folder (Movies) and tells the media scanner; false when it can't. */
    public static boolean saveMyVideoToAlbum(Context context, String path) {
        File source = new File(path);
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
        // The copy keeps the source's name, so a file of that name already in Movies is
        // overwritten.
        File target = new File(dir, source.getName());
        if (!source.isFile() || (!dir.isDirectory() && !dir.mkdirs())) {
            return false;
        }
        // When the video already lives at the target, opening the output stream would empty it
        // before it is read. The copy is therefore skipped and only the scan is requested.
        if (isSameFile(source, target)) {
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(target)));
            return true;
        }
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            byte[] buf = new byte[8192];
            // read returns -1 at the end of the file, which ends the loop.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
        } catch (Exception e) {
            return false;
        }
        // The scan is requested only after both streams are closed, so the scanner sees the
        // complete file.
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(target)));
        return true;
    }

    private static boolean isSameFile(File a, File b) {
        try {
            return a.getCanonicalFile().equals(b.getCanonicalFile());
        } catch (IOException e) {
            // If the canonical paths can't be resolved, absolute paths are compared; these do not
            // resolve links or ".." segments.
            return a.getAbsoluteFile().equals(b.getAbsoluteFile());
        }
    }
}
