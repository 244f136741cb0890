/*
 * Starts the system picker for one photo or video from a fragment or an activity, built through
 * Builder. The caller's onActivityResult must match the request code and then pass the Intent to
 * getResult. getResult turns the returned Uri into at most one MediaEntity with a local file path.
 */
package com.zenbefen.android.library;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.fragment.app.Fragment;

import com.guoxiaoxing.phoenix.core.model.MediaEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks one photo (request code 77) or one video (78) with the system's picker and reads the
 * picked file back from the result.
 */
public class MediaSelectorUtil {
    public static final int PICK_PHOTO = 77;
    public static final int PICK_VIDEO = 78;
    private Fragment fragment;
    private Activity activity;

    public static class Builder {
        /**
         * Each Builder fills and returns one instance; build does not copy it.
         */
        private final MediaSelectorUtil util = new MediaSelectorUtil();

        public Builder with(Fragment fragment) {
            util.fragment = fragment;
            return this;
        }

        public Builder with(Activity activity) {
            util.activity = activity;
            return this;
        }

        public MediaSelectorUtil build() {
            return util;
        }
    }

    /** camera: offer taking a photo too (the system picker decides). */
    public void pickOnePhoto(boolean camera) {
        pick("image/*", PICK_PHOTO);
    }

    public void pickOneVideo() {
        pick("video/*", PICK_VIDEO);
    }

    private void pick(String type, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK).setType(type);
        // The fragment wins when both are set; with neither, nothing starts.
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else if (activity != null) {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    /** The picked file (a file: or content: Uri in the result); empty when there is none. */
    public static List<MediaEntity> getResult(Intent data) {
        List<MediaEntity> list = new ArrayList<>();
        Uri uri = data == null ? null : data.getData();
        // No data or no Uri, e.g. a cancelled pick, gives an empty list.
        if (uri == null) return list;
        String path = null;
        if ("file".equals(uri.getScheme())) {
            path = uri.getPath();
        } else {
            // Content Uris are resolved through the media DATA column with the application's
            // resolver.
            try (Cursor c = com.zenbefen.android.factory.base.BaseApplication.getInstance().getContentResolver()
                    .query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
                // Any query failure leaves path null, so the result is an empty list rather than
                // an exception.
                if (c != null && c.moveToFirst()) path = c.getString(0);
            } catch (Exception ignored) {
            }
        }
        if (path != null) {
            MediaEntity entity = new MediaEntity();
            entity.setLocalPath(path);
            list.add(entity);
        }
        return list;
    }

    /** The system picker leaves no temporary photo behind: nothing to clean. */
    public void cleanTakePhotoTmpFile() {
    }
}
