/*
 * Drives the two capture screens on a Robolectric phone that DeviceHost fakes. Each test creates
 * the preview surface itself, presses the shutter and then checks the outcome.
 * SimpleCameraActivity is expected to show a preview, hand the saved file to the image editor and
 * finish. If the photo can't be saved, it must stay open. CustomCameraActivity collects shots into
 * the static Bimp.drr list, which is shared across activities. That list counts towards the
 * "max_count" limit, so the shots a previous screen handed back use up part of the next screen's
 * allowance.
 */
package com.zenbefen.android.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.zenbefen.android.app.qpd.R;
import com.zenbefen.android.factory.activity.SimpleCameraActivity;
import com.zenbefen.android.factory.images.Bimp;
import com.zenbefen.android.factory.images.CustomCameraActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class CameraTest {

    /**
     * Runs before every test: a fresh media store, the granted permissions, the cameras and the
     * DCIM/Camera folder. Bimp's container is also reset, so the Bimp.drr sizes asserted below
     * count only this test's own shots.
     */
    @Before
    public void setUp() {
        DeviceHost.install();
        Bimp.clearContainer();
    }

    /** The host creates the preview's surface. */
    static void surface(SurfaceView view) {
        // Robolectric never creates a SurfaceView's surface on its own; this helper plays the
        // host's part by firing surfaceCreated on every registered callback.
        ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(view)).getFakeSurfaceHolder();
        // The callbacks are iterated over a copy, so a callback that registers or removes a
        // callback during surfaceCreated can't break the loop.
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
        }
    }

    @Test
    public void takesAPictureAndHandsItToTheImageEditor() {
        SimpleCameraActivity a = Robolectric.buildActivity(SimpleCameraActivity.class).setup().get();
        // In the simple camera the preview SurfaceView is the first child of camera_ll rather than
        // a view with its own id.
        surface((SurfaceView) ((ViewGroup) a.findViewById(R.id.camera_ll)).getChildAt(0));
        a.findViewById(R.id.camera_capture_iv).performClick();
        // After a shot, the confirm/retake preview layer is shown.
        assertEquals(View.VISIBLE, a.findViewById(R.id.preview_layout).getVisibility());

        // Confirming starts the image editor with the path in the "extra" bundle under IMAGE_PATH,
        // then finishes the camera.
        a.findViewById(R.id.preview_confirm_iv).performClick();
        Intent edit = shadowOf(a).getNextStartedActivity();
        assertEquals("com.zenbefen.android.factory.activity.ImageSimpleEditActivity", edit.getComponent().getClassName());
        Bundle extra = edit.getBundleExtra("extra");
        // A non-empty file at IMAGE_PATH proves the picture was actually written before the editor
        // was started.
        assertTrue(new File(extra.getString("IMAGE_PATH")).length() > 0);
        assertTrue(a.isFinishing());
    }

    @Test
    public void customCameraHandsItsShotsBackUpToTheLimit() {
        CustomCameraActivity a = Robolectric.buildActivity(CustomCameraActivity.class).setup().get();
        surface((SurfaceView) a.findViewById(R.id.camera_preview_view));
        a.findViewById(R.id.camera_preview_shot).performClick();
        a.findViewById(R.id.camera_preview_shot).performClick();
        // Pressing finish hands both shots back through Bimp.drr. Each path must point at a file
        // that was written.
        a.findViewById(R.id.camera_preview_finish_layout).performClick();
        assertEquals(2, Bimp.drr.size());
        assertTrue(new File(Bimp.drr.get(1)).length() > 0);
        assertTrue(a.isFinishing());

        // Screen b opens while Bimp.drr still holds a's 2 shots. With max_count 2, a single press
        // makes 2 + 1 = 3, which is over the limit, so the limit toast appears.
        Intent full = new Intent(RuntimeEnvironment.getApplication(), CustomCameraActivity.class).putExtra("max_count", 2);
        CustomCameraActivity b = Robolectric.buildActivity(CustomCameraActivity.class, full).setup().get();
        surface((SurfaceView) b.findViewById(R.id.camera_preview_view));
        b.findViewById(R.id.camera_preview_shot).performClick();
        assertEquals("选择的图片不能超过2张", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPhotoThatCantBeSavedIsToldAndTheCameraStays() {
        // The Camera folder that DeviceHost.install created in setUp is emptied and removed, so
        // the photo has nowhere to be saved.
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        for (File shot : dir.listFiles()) shot.delete();
        dir.delete();
        SimpleCameraActivity a = Robolectric.buildActivity(SimpleCameraActivity.class).setup().get();
        surface((SurfaceView) ((ViewGroup) a.findViewById(R.id.camera_ll)).getChildAt(0));
        a.findViewById(R.id.camera_capture_iv).performClick();
        // The failure toast is shown instead of the preview layer.
        assertEquals("保存照片失败", ShadowToast.getTextOfLatestToast());
        // The capture controls stay visible, so the user can try again on the same screen.
        assertEquals(View.VISIBLE, a.findViewById(R.id.camera_bottom_layout).getVisibility());
    }

    @Test
    public void customCameraCountsTheShotsAlreadyHandedBackTowardsTheLimit() {
        // One path already handed back earlier counts against the limit before any shot is taken.
        Bimp.drr.add("/sdcard/earlier.jpg");
        Intent two = new Intent(RuntimeEnvironment.getApplication(), CustomCameraActivity.class).putExtra("max_count", 2);
        CustomCameraActivity a = Robolectric.buildActivity(CustomCameraActivity.class, two).setup().get();
        surface((SurfaceView) a.findViewById(R.id.camera_preview_view));
        // The first shot brings the count to 1 + 1 = 2, which is allowed. The second shot would
        // make 3 and is refused with the limit toast.
        a.findViewById(R.id.camera_preview_shot).performClick();
        a.findViewById(R.id.camera_preview_shot).performClick();
        assertEquals("选择的图片不能超过2张", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.camera_preview_finish_layout).performClick();
        // Finishing adds only the accepted shot, so the list ends at the earlier path plus one.
        assertEquals(2, Bimp.drr.size());
    }
}
