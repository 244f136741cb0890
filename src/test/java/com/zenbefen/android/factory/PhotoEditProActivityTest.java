/*
 * Walks the photo editor in one test: tools are refused until a photo is picked, a picked photo is
 * loaded and shown, a tool is started with the photo's path and its result replaces the shown
 * image, and a path handed back by one tool is what the next tool receives. Every result is
 * delivered by hand through the shadow activity, so no picker or tool runs on its own; the drawing
 * tool is built only to take its result.
 */
package com.zenbefen.android.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.zenbefen.android.app.qpd.Launch;
import com.zenbefen.android.app.qpd.R;
import com.zenbefen.android.factory.detail.TuYaActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

@RunWith(RobolectricTestRunner.class)
public class PhotoEditProActivityTest {

    @Test
    public void editsOnlyAPickedPhotoAndShowsWhatTheToolHandsBack() throws Exception {
        DeviceHost.install();
        PhotoEditProActivity a = Robolectric.buildActivity(PhotoEditProActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(a);
        a.findViewById(R.id.action_draw).performClick();
        // With no photo picked the draw tool shows a toast and starts no screen.
        assertEquals("请先选择一张图片", ShadowToast.getTextOfLatestToast());
        assertNull(shadow.getNextStartedActivity());

        a.findViewById(R.id.phopo_pick_but).performClick();
        Intent pick = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A real 64 by 48 JPEG in the cache directory gives the editor a file it can decode from
        // the returned Uri.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Launch.settle();
        ImageView shown = a.findViewById(R.id.pictureShow);
        Drawable picked = shown.getDrawable();

        a.findViewById(R.id.action_draw).performClick();
        Intent tool = shadow.getNextStartedActivity();
        assertEquals(TuYaActivity.class.getName(), tool.getComponent().getClassName());
        // The tool gets the photo through the camera_path extra, which names a file that exists.
        assertTrue(new File(tool.getStringExtra("camera_path")).exists());
        // The drawing screen finishes as soon as it is set up; its result code and intent are fed
        // back as the editor's result.
        TuYaActivity tuya = Robolectric.buildActivity(TuYaActivity.class, tool).setup().get();
        assertTrue(tuya.isFinishing());
        shadow.receiveResult(tool, shadowOf(tuya).getResultCode(), shadowOf(tuya).getResultIntent());
        assertTrue(picked != null && shown.getDrawable() != null);
        // A different drawable object now stands where the picked one was.
        assertNotSame(picked, shown.getDrawable());

        // A tool that writes a new file hands it on to the next tool.
        a.findViewById(R.id.action_filter).performClick();
        Intent filter = shadow.getNextStartedActivity();
        File edited = new File(photo.getParent(), "edited.jpg");
        // The copy gives an existing file at a new path for the filter's result to name.
        Files.copy(photo.toPath(), edited.toPath(), StandardCopyOption.REPLACE_EXISTING);
        shadow.receiveResult(filter, Activity.RESULT_OK, new Intent().putExtra("camera_path", edited.getPath()));
        a.findViewById(R.id.action_crop).performClick();
        // The crop tool is started with the filter's file, not the picked photo.
        assertEquals(edited.getPath(), shadow.getNextStartedActivity().getStringExtra("camera_path"));
    }
}
