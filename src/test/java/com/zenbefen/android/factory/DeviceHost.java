/*
 * Fakes the device services that the capture and editor screens need under Robolectric. install()
 * is called before a screen starts. It grants the permissions, registers two cameras, replaces the
 * media-store provider with a fresh in-memory database, mounts external storage and creates
 * DCIM/Camera. addMedia writes rows through the provider that install set up, so it only works
 * after install has run. Encoder is the MediaCodec shadow that robolectric.properties selects.
 */
package com.zenbefen.android.factory;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.hardware.Camera;
import android.media.MediaCodec;
import android.net.Uri;
import android.os.Environment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaCodec;

import java.io.File;

/**
 * What a phone gives the capture screens and Robolectric lacks: the camera and storage permissions granted, a
 * back and a front camera, mounted storage with the camera's DCIM/Camera folder,
 * a media store (content://media, one table per kind) holding the files added,
 * and an encoder with a name whose Surface input ends (robolectric.properties shadows MediaCodec with it).
 */
public class DeviceHost {

    /** The phone's encoder: it has a name, and the end of its Surface input comes out of it as an end-of-stream buffer. */
    @Implements(MediaCodec.class)
    public static class Encoder extends ShadowMediaCodec {
        /**
         * The MediaCodec this shadow stands behind, so its real buffer methods can be called.
         */
        @RealObject
        private MediaCodec codec;

        @Implementation
        protected String getCanonicalName() {
            // Every encoder reports the same fixed name.
            return "device.encoder";
        }

        @Implementation
        protected void signalEndOfInputStream() {
            // Takes an input buffer without waiting and queues it empty with the end-of-stream
            // flag. The output side then sees the end of a Surface-fed stream just as it would on
            // a device.
            codec.queueInputBuffer(codec.dequeueInputBuffer(0), 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
        }
    }

    /** The media store: content://media/external/{video,images}/media, rows as MediaStore's columns; read and added to. */
    public static class MediaStoreProvider extends ContentProvider {
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // Passing a null path gives an in-memory database, so everything stored disappears
            // when it is closed.
            db = SQLiteDatabase.create(null);
            for (String table : new String[]{"video", "images"}) {
                // Both tables share the same columns, so one query shape works for videos and
                // pictures.
                db.execSQL("CREATE TABLE " + table + " (_id INTEGER PRIMARY KEY, _data TEXT, title TEXT, _display_name TEXT,"
                        + " mime_type TEXT, datetaken INTEGER, date_modified INTEGER, date_added INTEGER, _size INTEGER,"
                        + " width INTEGER, height INTEGER, duration INTEGER)");
            }
            return true;
        }

        private static String table(Uri uri) {
            return uri.getPathSegments().get(1);
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Groups and having clauses aren't supported; everything else is passed through to
            // SQLite.
            return db.query(table(uri), projection, selection, args, null, null, sortOrder);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return ContentUris.withAppendedId(uri, db.insert(table(uri), null, values));
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }

    /**
     * This is the one live provider, which addMedia writes through and install replaces.
     */
    private static MediaStoreProvider store;

    public static void install() {
        // Granting these up front means no screen stops at a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        for (int facing : new int[]{Camera.CameraInfo.CAMERA_FACING_BACK, Camera.CameraInfo.CAMERA_FACING_FRONT}) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = facing;
            // The back camera is mounted at 90 degrees and the front at 270, as on a typical
            // portrait phone, so the rotation code gets the values it expects.
            info.orientation = facing == Camera.CameraInfo.CAMERA_FACING_BACK ? 90 : 270;
            ShadowCamera.addCameraInfo(facing, info);
        }
        // The previous test's database is closed before a new provider is created, so each install
        // starts with empty tables.
        if (store != null) {
            store.db.close();
        }
        store = Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The folder is created here because a camera screen writes its shots into it.
        new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera").mkdirs();
    }

    /** Puts the file in the media store as a video (.mp4) or picture, added at its last-modified time. */
    public static Uri addMedia(String path, long durationMs, int width, int height) {
        File file = new File(path);
        // Only the ".mp4" suffix marks a video; any other path goes into the images table.
        boolean video = path.endsWith(".mp4");
        ContentValues values = new ContentValues();
        values.put("_data", file.getAbsolutePath());
        values.put("_display_name", file.getName());
        // The date is stored in seconds, as MediaStore does: a lastModified of 1,700,000 ms
        // becomes 1700.
        values.put("date_added", file.lastModified() / 1000);
        values.put("width", width);
        values.put("height", height);
        if (video) {
            // Only videos get a duration; picture rows leave it null.
            values.put("duration", durationMs);
        }
        // This writes through the provider object directly, not through a ContentResolver.
        return store.insert(Uri.parse("content://media/external/" + (video ? "video" : "images") + "/media"), values);
    }
}
