/*
 * Every path into the camera goes through openCamera: the permission grant, onResume,
 * surfaceCreated and the camera switch. It opens only when no camera is open, the surface exists
 * and permission was granted, so whichever of these arrives last actually opens it. releaseCamera
 * is the matching teardown on pause, surface loss and switch. A shot stops the preview until
 * onUploadResult saves the bitmap and restarts it. initCameraView must run before the first
 * onResume, which enables the orientation listener that initCameraView creates.
 */
package com.zenbefen.android.factory.images;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Environment;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.ImageView;

import com.zenbefen.android.factory.base.BaseActivity;
import com.zenbefen.android.util.rom.PermissionUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The custom camera (android.hardware.Camera) under a subclass's layout: the preview in mCameraPreview once the
 * camera permission is granted, front/back switch, flash, and the shot handed to onPictureTaken. The picture's
 * turn is mDisplayOrientation (the camera's against the screen) + the phone's turn remembered at the shot +
 * mLayoutOrientation (the screen's own turn).
 */
public abstract class CustomCameraBaseActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PictureCallback {
    protected SquareCameraPreview mCameraPreview;
    protected Camera mCamera;
    /**
     * True only while the preview runs; mClickTakePicture refuses a shot while it is false.
     */
    protected boolean hasStartPreview;
    protected int mDisplayOrientation;
    protected int mLayoutOrientation;
    protected CameraOrientationListener mOrientationListener;
    private SurfaceHolder surfaceHolder;
    private int cameraFacing = Camera.CameraInfo.CAMERA_FACING_BACK;
    private boolean flashOn;
    /**
     * Set only by the permission grant; until then openCamera returns without opening anything.
     */
    private boolean permitted;

    /** Call after mCameraPreview is set. */
    protected void initCameraView() {
        // Created before the permission request because onResume enables it right away.
        mOrientationListener = new CameraOrientationListener(this);
        // Registering this activity lets surfaceCreated deliver the holder that openCamera needs.
        mCameraPreview.getHolder().addCallback(this);
        requestPermission(0, PermissionUtil.getCameraPermission(), new PermissionUtil.IPermissionCallBack() {
            @Override
            public void permissionsGranted() {
                permitted = true;
                openCamera();
            }

            @Override
            public void permissionsDenied() {
                // Denying the permission closes the screen.
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        mOrientationListener.enable();
        // Reopens the camera that onPause released; does nothing while the surface or the
        // permission is still missing.
        openCamera();
    }

    @Override
    protected void onPause() {
        mOrientationListener.disable();
        // Releasing here means the camera is never held while the screen is paused.
        releaseCamera();
        super.onPause();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        openCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Clearing the holder keeps openCamera from using a destroyed surface until surfaceCreated
        // runs again.
        surfaceHolder = null;
        releaseCamera();
    }

    /**
     * Returns the id of the first camera facing the given way, or -1 when there is none;
     * openCamera and mClickCameraChange treat -1 as nothing to do.
     */
    private int findCamera(int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                return i;
            }
        }
        return -1;
    }

    /** Opens the chosen camera into the preview once the surface is there and the permission granted. */
    private void openCamera() {
        int id = findCamera(cameraFacing);
        // Each check makes a repeated call harmless: an open camera, no surface yet, no permission
        // or no such camera all leave things as they are.
        if (mCamera != null || surfaceHolder == null || !permitted || id < 0) {
            return;
        }
        mCamera = Camera.open(id);
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(id, info);
        // getRotation gives 0 to 3 quarter turns, so this is 0, 90, 180 or 270.
        mLayoutOrientation = 90 * getWindowManager().getDefaultDisplay().getRotation();
        // The front camera's angle is taken the other way round. A front camera at 270 with the
        // screen at 0 gives (360 - 270) % 360 = 90; a back camera at 90 with the screen at 90
        // gives (90 - 90 + 360) % 360 = 0.
        mDisplayOrientation = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT
                ? (360 - (info.orientation + mLayoutOrientation) % 360) % 360
                : (info.orientation - mLayoutOrientation + 360) % 360;
        mCamera.setDisplayOrientation(mDisplayOrientation);
        Camera.Parameters parameters = mCamera.getParameters();
        // The flash is set only when the camera lists FLASH_MODE_ON, so a camera without a flash
        // keeps its defaults. flashOn survives a reopen and is applied again here.
        if (parameters.getSupportedFlashModes() != null && parameters.getSupportedFlashModes().contains(Camera.Parameters.FLASH_MODE_ON)) {
            parameters.setFlashMode(flashOn ? Camera.Parameters.FLASH_MODE_ON : Camera.Parameters.FLASH_MODE_OFF);
            mCamera.setParameters(parameters);
        }
        try {
            mCamera.setPreviewDisplay(surfaceHolder);
        } catch (IOException e) {
            e.printStackTrace();
        }
        mCamera.startPreview();
        hasStartPreview = true;
    }

    private void releaseCamera() {
        if (mCamera != null) {
            stopCameraPreview();
            mCamera.release();
            mCamera = null;
        }
        // Cleared even when no camera was open, so no shot is allowed until openCamera starts a
        // preview.
        hasStartPreview = false;
    }

    /**
     * Needs a non-null mCamera; releaseCamera checks that before calling it.
     */
    protected void stopCameraPreview() {
        mCamera.stopPreview();
    }

    /** Switches between the back and the front camera, when the phone has both. */
    protected void mClickCameraChange() {
        int other = cameraFacing == Camera.CameraInfo.CAMERA_FACING_BACK
                ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        // Nothing changes when the phone has no camera facing the other way.
        if (findCamera(other) < 0) {
            return;
        }
        // The old camera must be released first, because openCamera returns early while mCamera is
        // set.
        releaseCamera();
        cameraFacing = other;
        openCamera();
    }

    protected void mClickCameraFlash() {
        // The choice is kept even when no camera is open, and the next openCamera applies it.
        flashOn = !flashOn;
        if (mCamera != null) {
            Camera.Parameters parameters = mCamera.getParameters();
            if (parameters.getSupportedFlashModes() != null && parameters.getSupportedFlashModes().contains(Camera.Parameters.FLASH_MODE_ON)) {
                parameters.setFlashMode(flashOn ? Camera.Parameters.FLASH_MODE_ON : Camera.Parameters.FLASH_MODE_OFF);
                mCamera.setParameters(parameters);
            }
        }
    }

    /** The flash button: hidden for the front camera, else showing the flash on (level 2) or off (level 1). */
    protected void hideFlashView(ImageView flashView) {
        flashView.setVisibility(cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT ? View.GONE : View.VISIBLE);
        flashView.setImageLevel(flashOn ? 2 : 1);
    }

    protected void mClickTakePicture() {
        if (mCamera == null || !hasStartPreview) {
            return;
        }
        // The phone's turn is taken at the tap, not when the picture arrives, so moving during the
        // capture does not change it.
        mOrientationListener.rememberOrientation();
        // Cleared before takePicture, so a second tap returns early until onUploadResult restarts
        // the preview.
        hasStartPreview = false;
        // Only the JPEG callback is passed, so the picture arrives in this activity's
        // onPictureTaken.
        mCamera.takePicture(null, null, this);
    }

    /** Saves the picture as a JPEG in the app's pictures folder, starts the preview again and tells the listener the file. */
    protected void onUploadResult(Bitmap bitmap, OnSaveResultListener listener) {
        File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // Named after the current time in milliseconds, so each shot gets its own file.
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            e.printStackTrace();
            // On a write error the preview is not restarted and the listener is not called.
            return;
        }
        // The camera may have been released in the meantime by onPause, in which case the restart
        // is skipped.
        if (mCamera != null) {
            mCamera.startPreview();
            hasStartPreview = true;
        }
        listener.onSaveImageResult(file.getAbsolutePath());
    }

    /** Follows the phone's turn in steps of 90 degrees and remembers it at the shot. */
    public static class CameraOrientationListener extends OrientationEventListener {
        private int normalOrientation;
        private int rememberedNormalOrientation;

        public CameraOrientationListener(Context context) {
            super(context);
        }

        @Override
        public void onOrientationChanged(int orientation) {
            // Unknown readings keep the last known value.
            if (orientation != ORIENTATION_UNKNOWN) {
                // Rounds to the nearest quarter turn: 44 gives 89/90*90 = 0, 45 gives 90, and 316
                // gives 361/90*90 = 360, which % 360 makes 0.
                normalOrientation = (orientation + 45) / 90 * 90 % 360;
            }
        }

        public void rememberOrientation() {
            rememberedNormalOrientation = normalOrientation;
        }

        public int getRememberedNormalOrientation() {
            return rememberedNormalOrientation;
        }
    }
}
