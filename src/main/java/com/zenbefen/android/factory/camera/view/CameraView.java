/*
 * Shows a live camera preview with GL and handles focus and pinch zoom. The view is its own
 * renderer and renders only on request. Each new frame in the drawer's SurfaceTexture triggers one
 * draw. The first onSurfaceCreated opens the camera and sets isSetParm once a preview size is
 * known. Drawing and reopening on resume both wait for that flag. Calls that touch drawer GL state
 * are posted to the GL thread with queueEvent. A single-finger release focuses the back camera at
 * the touch point; two or more fingers go to the scale detector, which drives the camera zoom.
 */
package com.zenbefen.android.factory.camera.view;

import android.content.Context;
import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.zenbefen.android.factory.camera.camera.CameraController;
import com.zenbefen.android.factory.camera.camera.SensorControler;
import com.zenbefen.android.factory.camera.render.CameraDrawer;
import com.zenbefen.android.util.LogUtil;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class CameraView extends GLSurfaceView implements GLSurfaceView.Renderer, SurfaceTexture.OnFrameAvailableListener, SensorControler.CameraFocusListener {

    /**
     * Preview size handed to the drawer; 0 until a camera has been opened.
     */
    private int dataWidth = 0;
    private int dataHeight = 0;
    /**
     * Either 0 or 1, compared against CAMERA_FACING_FRONT to decide whether focus and torch apply.
     */
    private int cameraId;
    /**
     * Becomes true once, after the first open yields a positive preview size; it gates drawing and
     * reopening on resume.
     */
    private boolean isSetParm = false;
    private CameraController mCamera;
    private Context mContext;
    private CameraDrawer mCameraDrawer;
    private SensorControler mSensorControler;
    private FocusImageView mFocusView;
    /**
     * curScale is the zoom during a pinch; preScale is the zoom left by the previous pinch and is
     * the base for the next one. Both return to 1 when a camera opens.
     */
    private float curScale = 1f;
    private float preScale = 1f;
    private ScaleGestureDetector scaleGestureDetector;
    private boolean isScaling;
    /**
     * Finger span at the start of the current pinch, the reference for all zoom steps of that
     * gesture.
     */
    private float spanDefault;
    private OnZoomChangeListener mOnZoomChangeListener;

    public CameraView(Context context) {
        this(context, null);
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    private void init() {
        setEGLContextClientVersion(2);
        setRenderer(this);
        // Frames are drawn only when requestRender is called, which onFrameAvailable does for
        // every camera frame.
        setRenderMode(RENDERMODE_WHEN_DIRTY);
        setPreserveEGLContextOnPause(true);
        mCameraDrawer = new CameraDrawer(getResources());
        mCamera = new CameraController();
        mSensorControler = SensorControler.getInstance();
        mSensorControler.setCameraFocusListener(this);
        scaleGestureDetector = new ScaleGestureDetector(mContext, new ZoomScaleGestureDetector());
    }

    /**
     * Closes any open camera before opening the new one, so it can be used both to switch cameras
     * and to reopen. It then reads the preview size, points the preview at the drawer's
     * SurfaceTexture, starts it, focuses at the centre and resets zoom to 1.
     */
    private void open(int cameraId) {
        mCamera.close();
        mCamera.open(cameraId);
        mCameraDrawer.setCameraId(cameraId);
        Point point = mCamera.getPreviewSize();
        dataWidth = point.x;
        dataHeight = point.y;
        SurfaceTexture surfaceTexture = mCameraDrawer.getTexture();
        surfaceTexture.setOnFrameAvailableListener(this);
        mCamera.setPreviewTexture(surfaceTexture);
        mCamera.preview();
        onCameraFocus();
        curScale = 1f;
        preScale = 1f;
        mCamera.resetZoomMaxRatio();
    }

    public void switchCamera() {
        // Toggles between 0 and 1; any other value becomes 0.
        cameraId = (cameraId == 0 ? 1 : 0);
        mCameraDrawer.switchCamera();
        open(cameraId);
    }

    public void setFocusView(FocusImageView focusView) {
        mFocusView = focusView;
    }

    public void changeResolution(int width) {
        mCamera.setResolution(width);
        Point point = mCamera.getPreviewSize();
        // If the camera did not take the requested width, the size is derived from it instead. For
        // example, 720 gives 720 × 1.778 = 1280.16, stored as 1280.
        if (width != point.x) {
            dataWidth = width;
            // aspect ratio 1:1.778
            dataHeight = (int) (width * 1.778f);
        } else {
            dataWidth = point.x;
            dataHeight = point.y;
        }
        mCameraDrawer.setPreviewSize(dataWidth, dataHeight);
        onCameraFocus();
    }

    public void toggleTorch(boolean on) {
        // The front camera is skipped, as there is no torch to drive.
        if (cameraId == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return;
        }
        mCamera.toggleTorch(on);
    }


    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        mCameraDrawer.onSurfaceCreated(gl, config);
        // Only the first surface creation opens the camera. Later recreations keep the camera that
        // onResume reopens. The preview size is still pushed every time, so a new surface gets the
        // current size.
        if (!isSetParm) {
            open(cameraId);
            stickerInit();
        }
        mCameraDrawer.setPreviewSize(dataWidth, dataHeight);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        mCameraDrawer.onSurfaceChanged(gl, width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // Nothing is drawn until setup has succeeded.
        if (isSetParm) {
            mCameraDrawer.onDrawFrame(gl);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Before the first setup, onSurfaceCreated opens the camera, so reopening here would be
        // premature.
        if (isSetParm) {
            open(cameraId);
        }
        mSensorControler.enable();
    }

    @Override
    public void onPause() {
        super.onPause();
        mSensorControler.disable();
    }

    /**
     * Detaches from the shared SensorControler instance so it stops calling back into this view.
     */
    public void onDestroy() {
        if (mCamera != null) {
            mCamera.close();
        }
        mSensorControler.setCameraFocusListener(null);
    }

    public void onFocus(Point point, Camera.AutoFocusCallback callback) {
        // The view size is passed so the touch point can be related to the view's area.
        mCamera.onFocus(point, callback, getWidth(), getHeight());
    }

    public int getCameraId() {
        return cameraId;
    }

    public boolean isFrontCamera() {
        return cameraId == Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    public int getBeautyLevel() {
        return mCameraDrawer.getBeautyLevel();
    }

    /**
     * Posted to the GL thread because the drawer changes GL state there.
     */
    public void changeBeautyLevel(final int level) {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                mCameraDrawer.changeBeautyLevel(level);
            }
        });
    }

    public void startRecord() {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                mCameraDrawer.startRecord();
            }
        });
    }

    public void stopRecord() {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                mCameraDrawer.stopRecord();
            }
        });
    }

    public void setSavePath(String savePath) {
        mCameraDrawer.setSavePath(savePath);
    }

    public void resume(final boolean start) {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                mCameraDrawer.onResume(start);
            }
        });
    }

    public void pause(final boolean end) {
        queueEvent(new Runnable() {

            @Override
            public void run() {
                mCameraDrawer.onPause(end);
            }
        });
    }

    public void onTouch(MotionEvent event) {
        // The event is copied because the runnable runs later on the GL thread, after the
        // framework may have recycled the original.
        final MotionEvent copy = MotionEvent.obtain(event);
        queueEvent(new Runnable() {
            @Override
            public void run() {
                mCameraDrawer.onTouch(copy);
            }
        });
    }

    private void stickerInit() {
        // If the preview size came back as 0, the flag stays false and no frame is drawn.
        if (!isSetParm && dataWidth > 0 && dataHeight > 0) {
            isSetParm = true;
        }
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        requestRender();
    }

    @Override
    public void onCameraFocus() {
        // Called by the sensor listener and after opening or resizing. It focuses at the view
        // centre, except on the front camera.
        if (cameraId == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return;
        }
        onFocus(new Point(getWidth() / 2, getHeight() / 2), callback);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The finger lift that ends a pinch is consumed without triggering focus.
        if (event.getAction() == MotionEvent.ACTION_UP && isScaling) {
            isScaling = false;
            return true;
        }

        // One finger means tap-to-focus on release; the front camera swallows the touch without
        // focusing. More fingers go to pinch zoom.
        if (event.getPointerCount() == 1) {
            if (cameraId == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                return true;
            }
            if (event.getAction() == MotionEvent.ACTION_UP) {
                Point point = new Point((int) event.getX(), (int) event.getY());
                onFocus(point, callback);
                if (mFocusView != null) {
                    mFocusView.startFocus(point);
                }
            }
            return true;
        } else {
            return scaleGestureDetector.onTouchEvent(event);
        }
    }

    /**
     * Forwards the autofocus result to the focus indicator, if one was set.
     */
    private Camera.AutoFocusCallback callback = new Camera.AutoFocusCallback() {
        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            if (success) {
                if (mFocusView != null) {
                    mFocusView.onFocusSuccess();
                }
            } else {
                if (mFocusView != null) {
                    mFocusView.onFocusFailed();
                }
            }
        }
    };

    private class ZoomScaleGestureDetector extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            isScaling = true;
            spanDefault = detector.getCurrentSpan();
            return super.onScaleBegin(detector);
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            // Saves the reached zoom so the next pinch continues from it.
            preScale = curScale;
            if (mOnZoomChangeListener != null) {
                mOnZoomChangeListener.onZoomChangeEnd();
            }
            super.onScaleEnd(detector);
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            float maxScale = mCamera.getZoomMaxRatio();
            // A zero maximum is treated as no zoom available, and the gesture is ignored.
            if (maxScale == 0) {
                return false;
            }
            float currentSpan = detector.getCurrentSpan();

            float distance = currentSpan - spanDefault;

            // Spreading the fingers adds distance/spanDefault × maxScale; pinching in counts
            // double. For example, with preScale 1, max 4 and start span 200, a span of 300 gives
            // 1 + 100 × 4 / 200 = 3. From preScale 3, a span of 150 gives 3 − 50 × 2 × 4 / 200 =
            // 1.
            float factor = 2f;
            if (distance >= 0) {
                curScale = preScale + distance * maxScale / spanDefault;
            } else {
                curScale = preScale + distance * factor * maxScale / spanDefault;
            }
            // Keeps zoom between 1 and the camera's maximum.
            if (curScale > maxScale) {
                curScale = maxScale;
            } else if (curScale < 1) {
                curScale = 1;
            }
            mCamera.changeZoom(curScale);
            LogUtil.e("scale: " + curScale);
            if (mOnZoomChangeListener != null) {
                mOnZoomChangeListener.onZoomChange(curScale);
            }
            // The zoom is always measured from the fixed start span, so the detector's own scale
            // factor is never used.
            return false;
        }
    }

    public void setZoomChangeListener(OnZoomChangeListener listener) {
        this.mOnZoomChangeListener = listener;
    }

    /**
     * onZoomChange receives the clamped zoom at each step; onZoomChangeEnd fires when the pinch
     * ends.
     */
    public interface OnZoomChangeListener {
        void onZoomChange(float zoom);

        void onZoomChangeEnd();
    }
}
