/*
 * Turns the camera's answer into an app file for upload, through two calls that share only the
 * request code. An action method builds the capture Intent and hands it, with TAKE_PHOTO or
 * TAKE_VIDEO, to the listener, whose screen starts it for a result. The screen then passes that
 * request code and the returned Intent to onUploadResult. That method writes a photo as JPEG or
 * copies a video into a new file under the cache's "upload" folder, then reports the path and a
 * Bitmap to the save listener. On any failure it only logs, so the listener is then not called.
 */
package com.zenbefen.android.factory.util.file;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.provider.MediaStore;

import com.zenbefen.android.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Takes a photo or a video with the device's camera for an upload: the action hands the screen the Intent to
 * start for a result; the result is saved as a file of the app and handed to the listener with its picture.
 */
public class UploadActionUtil {
    /**
     * Request codes: onUploadResult tells photo from video only by these, so the screen must pass
     * back the code it started the Intent with.
     */
    public static final int TAKE_PHOTO = 2001;
    public static final int TAKE_VIDEO = 2002;
    private final Context context;

    public interface OnUploadActionListener {
        void onUploadAction(String imgUrl, Intent intent, int requestCode, Boolean updateUI);
    }

    public interface OnSaveResultListener {
        void onSaveVideoResult(String filepath, Bitmap bitmap, Boolean isCamera);

        void onSaveRecordResult(String filepath, Bitmap bitmap);

        void onSaveImageResult(String filepath, Bitmap bitmap, Boolean isFromSelect);
    }

    public UploadActionUtil(Context context) {
        this.context = context;
    }

    /** A photo as the camera shot it (crop, which no caller asks for, is not offered). */
    public void onUploadImageAction(OnUploadActionListener listener, Boolean crop) {
        // No file address is given (imgUrl null) and updateUI is false, so the camera returns its
        // picture inside the result Intent.
        listener.onUploadAction(null, new Intent(MediaStore.ACTION_IMAGE_CAPTURE), TAKE_PHOTO, false);
    }

    public void onUploadVideoAction(OnUploadActionListener listener) {
        listener.onUploadAction(null, new Intent(MediaStore.ACTION_VIDEO_CAPTURE), TAKE_VIDEO, false);
    }

    /** The camera's photo (its picture in the "data" extra) or video (its address) saved under the app's cache. */
    public void onUploadResult(int requestCode, int resultCode, Intent data, OnSaveResultListener listener) {
        // With no Intent there is nothing to save, and no listener is called.
        if (data == null) {
            return;
        }
        try {
            // Without a file address the camera sends back only a small picture in the "data"
            // extra, and that is what gets compressed at quality 90. When the extra is missing or
            // is no Bitmap, nothing is saved.
            if (requestCode == TAKE_PHOTO && data.getExtras() != null && data.getExtras().get("data") instanceof Bitmap) {
                Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                File file = newFile(".jpg");
                try (OutputStream out = new FileOutputStream(file)) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                }
                // false marks the image as shot rather than picked.
                listener.onSaveImageResult(file.getPath(), bitmap, false);
            } else if (requestCode == TAKE_VIDEO && data.getData() != null) {
                // The video's address is read through the ContentResolver and copied byte for byte
                // into a new .mp4 file, so the listener gets that copy's path, not the address.
                File file = newFile(".mp4");
                try (InputStream in = context.getContentResolver().openInputStream(data.getData());
                     OutputStream out = new FileOutputStream(file)) {
                    in.transferTo(out);
                }
                // thumbnail may return null, and the listener then gets a null Bitmap; true marks
                // the video as coming from the camera.
                listener.onSaveVideoResult(file.getPath(), thumbnail(file), true);
            }
        } catch (Exception e) {
            // A failure while creating, writing or reading a file ends here. It is logged, no
            // listener hears of it, and a partly written file stays in the folder.
            LogUtil.e("upload result: " + e);
        }
    }

    /**
     * Builds a new path in cache/upload, named by the current time in ms plus the suffix. The
     * result of mkdirs is not checked; if the folder is missing, the FileOutputStream fails into
     * onUploadResult's catch.
     */
    private File newFile(String suffix) {
        File dir = new File(context.getCacheDir(), "upload");
        dir.mkdirs();
        return new File(dir, System.currentTimeMillis() + suffix);
    }

    /**
     * Returns a frame the retriever picks, or null when the file can't be read as video. release
     * runs either way, and its own exceptions are ignored.
     */
    private static Bitmap thumbnail(File video) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(video.getPath());
            return retriever.getFrameAtTime();
        } catch (RuntimeException e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
