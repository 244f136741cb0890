/*
 * Holds at most one Camera at a time. open acquires it and applies the stored resolution;
 * setPreviewTexture and then preview must follow before frames arrive, and close stops the preview
 * and releases the camera. The resolution lives in a field, so a setResolution made before open
 * takes effect when open runs applyResolution. previewSize is one shared Point that each apply
 * overwrites in place, so a caller holding it sees later changes. zoomMaxRatio stays 0 until
 * resetZoomMaxRatio runs. setPreviewTexture and preview need an open camera.
 */
package com.zenbefen.android.factory.camera.camera;

import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

/**
 * The recorder's camera (android.hardware.Camera): the preview size for the chosen resolution (x the short side,
 * y the long side, as the picture is shown upright), torch, touch focus and zoom. Calls made while no camera is
 * open do nothing.
 */
public class CameraController {
    private Camera camera;
    /**
     * The wanted short side of the preview in pixels; it is 720 until setResolution changes it.
     */
    private int resolution = 720;
    private final Point previewSize = new Point();
    /**
     * Is 0 until resetZoomMaxRatio runs, and 0 again when the camera cannot zoom.
     */
    private float zoomMaxRatio;

    public void open(int cameraId) {
        // Camera.open throws a RuntimeException when the camera is busy or absent; the field is
        // then not assigned.
        camera = Camera.open(cameraId);
        applyResolution();
    }

    public void close() {
        if (camera != null) {
            // The preview is stopped before release, and the field is cleared so later calls hit
            // the null checks and do nothing.
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    public Point getPreviewSize() {
        return previewSize;
    }

    /** Asks for a 16:9 preview whose short side is that width; the size stays as it was when the camera has none. */
    public void setResolution(int width) {
        resolution = width;
        if (camera != null) {
            // The preview size is applied while the preview is stopped, so the preview is stopped
            // around applyResolution and started again after it.
            camera.stopPreview();
            applyResolution();
            camera.startPreview();
        }
    }

    private void applyResolution() {
        Camera.Parameters parameters = camera.getParameters();
        for (Camera.Size size : parameters.getSupportedPreviewSizes()) {
            // Picks the first supported size whose height equals the resolution and whose shape is
            // exactly 16:9. The test cross-multiplies to stay in integers: 1280x720 passes because
            // 1280*9 and 720*16 are both 11520, while 960x720 fails. If no size matches, the
            // camera keeps its current size.
            if (size.height == resolution && size.width * 9 == size.height * 16) {
                parameters.setPreviewSize(size.width, size.height);
                camera.setParameters(parameters);
                break;
            }
        }
        // Reads back the size actually in effect, so previewSize is right even when no match was
        // found. A landscape 1280x720 is stored as x=720, y=1280.
        Camera.Size size = camera.getParameters().getPreviewSize();
        previewSize.set(Math.min(size.width, size.height), Math.max(size.width, size.height));
    }

    public void setPreviewTexture(SurfaceTexture texture) {
        try {
            // The IOException is only printed, so a failed bind reaches the caller as no preview
            // output rather than as an error.
            camera.setPreviewTexture(texture);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void preview() {
        camera.startPreview();
    }

    public void toggleTorch(boolean on) {
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        parameters.setFlashMode(on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
        camera.setParameters(parameters);
    }

    /** Focuses on that point of a view of that size (the camera's focus area runs -1000..1000). */
    public void onFocus(Point point, Camera.AutoFocusCallback callback, int viewWidth, int viewHeight) {
        // Zero view sizes are rejected because both are divisors below.
        if (camera == null || viewWidth == 0 || viewHeight == 0) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        // Devices without focus areas skip the area step but still run the autofocus below.
        if (parameters.getMaxNumFocusAreas() > 0) {
            // Maps view pixels into the camera's -1000..1000 space. On a 1080-wide view, x=540
            // gives 540*2000/1080-1000 = 0, the centre, and x=0 gives -1000.
            int x = point.x * 2000 / viewWidth - 1000;
            int y = point.y * 2000 / viewHeight - 1000;
            // Builds a 200x200 box around the point, clamped to the valid range. A point at x=-950
            // gets left max(-1000,-1050) = -1000 and right -850.
            Rect area = new Rect(Math.max(-1000, x - 100), Math.max(-1000, y - 100), Math.min(1000, x + 100), Math.min(1000, y + 100));
            parameters.setFocusAreas(Collections.singletonList(new Camera.Area(area, 1000)));
            camera.setParameters(parameters);
        }
        // Cancelling first ends any focus run in progress, so the new run and its callback start
        // fresh.
        camera.cancelAutoFocus();
        camera.autoFocus(callback);
    }

    /** The largest zoom as a factor (e.g. 4.0); 0 when the camera can't zoom. */
    public float getZoomMaxRatio() {
        return zoomMaxRatio;
    }

    public void resetZoomMaxRatio() {
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        if (parameters.isZoomSupported()) {
            // getZoomRatios gives one ratio in hundredths per step from 0 to getMaxZoom, so the
            // last entry divided by 100 is the factor: 400 gives 4.0. The zoom is also put back to
            // step 0.
            zoomMaxRatio = parameters.getZoomRatios().get(parameters.getMaxZoom()) / 100f;
            parameters.setZoom(0);
            camera.setParameters(parameters);
        } else {
            zoomMaxRatio = 0;
        }
    }

    /** Zooms to the camera's step nearest that factor. */
    public void changeZoom(float scale) {
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        if (!parameters.isZoomSupported()) {
            return;
        }
        List<Integer> ratios = parameters.getZoomRatios();
        // Finds the step whose ratio is closest to scale*100. With ratios 100, 150 and 200 and a
        // scale of 1.7, the distances are 70, 20 and 30, so step 1 wins. The comparison is strict,
        // so a tie keeps the earlier step, and a scale beyond the list lands on its first or last
        // step.
        int best = 0;
        for (int i = 0; i < ratios.size(); i++) {
            if (Math.abs(ratios.get(i) - scale * 100) < Math.abs(ratios.get(best) - scale * 100)) {
                best = i;
            }
        }
        parameters.setZoom(best);
        camera.setParameters(parameters);
    }
}
