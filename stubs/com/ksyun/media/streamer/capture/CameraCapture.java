// Stand-in for the recording SDK's camera capture (device SDK, can't be had): the host's android.hardware.Camera,
// opened facing the asked way; it shows no preview of its own.
package com.ksyun.media.streamer.capture;

import android.hardware.Camera;

public class CameraCapture {
    private Camera camera;

    /** Opens the first camera facing that way (Camera.CameraInfo.CAMERA_FACING_*); false when there is none. */
    public boolean start(int facing) {
        stop();
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                camera = Camera.open(i);
                camera.startPreview();
                return true;
            }
        }
        return false;
    }

    public void stop() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    public boolean isOpened() {
        return camera != null;
    }

    /** null while no camera is open. */
    public Camera.Parameters getCameraParameters() {
        return camera == null ? null : camera.getParameters();
    }

    public void setCameraParameters(Camera.Parameters parameters) {
        if (camera != null && parameters != null) {
            camera.setParameters(parameters);
        }
    }

    public void autoFocus(Camera.AutoFocusCallback callback) {
        if (camera != null) {
            camera.autoFocus(callback);
        }
    }
}
