// Stand-in for the Kingsoft short-video record kit (device SDK, can't be had). The camera is the host's
// android.hardware.Camera (CameraCapture); the preview view is given a renderer that only clears it; recording
// keeps the list of segment files asked for and reports opening and stopping through the info listener on the
// main thread, but encodes nothing, so no file is written. Encoder and preview settings are taken and not used; no error is reported.
package com.ksyun.media.shortvideo.kit;

import android.content.Context;
import android.hardware.Camera;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;

import com.ksyun.media.streamer.capture.CameraCapture;
import com.ksyun.media.streamer.filter.imgtex.ImgTexFilterMgt;
import com.ksyun.media.streamer.kit.KSYStreamer;
import com.ksyun.media.streamer.logstats.StatsLogReport;
import com.ksyun.media.streamer.util.gles.GLRender;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class KSYRecordKit extends KSYStreamer {
    public static final int INFO_CAMERA_INIT_DONE = 1000;
    public static final int INFO_OPEN_FILE_SUCCESS = 1;
    public static final int INFO_FILE_RECORD_STOPPED = 2;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final CameraCapture cameraCapture = new CameraCapture();
    private final GLRender glRender = new GLRender();
    private final ImgTexFilterMgt filterMgt = new ImgTexFilterMgt();
    private final List<String> recordedFiles = new ArrayList<>();
    private OnInfoListener infoListener;
    private GLSurfaceView preview;
    private int facing = Camera.CameraInfo.CAMERA_FACING_BACK;
    private boolean previewing;
    private boolean fileRecording;
    private float voiceVolume = 1f;
    private int encodeMethod;

    public KSYRecordKit(Context context) {
    }

    public void setPreviewFps(int fps) { }
    public void setTargetFps(int fps) { }
    public void setVideoKBitrate(int kbps) { }
    public void setAudioKBitrate(int kbps) { }
    public void setPreviewResolution(int resolution) { }
    public void setTargetResolution(int resolution) { }
    public void setVideoCodecId(int id) { }
    public void setEncodeMethod(int method) { encodeMethod = method; }
    public int getVideoEncodeMethod() { return encodeMethod; }
    public void setVideoEncodeProfile(int profile) { }
    public void setRotateDegrees(int degrees) { }
    public void setEnableRepeatLastFrame(boolean enable) { }
    public void setFrontCameraMirror(boolean mirror) { }
    public void setVoiceVolume(float volume) { voiceVolume = volume; }
    public float getVoiceVolume() { return voiceVolume; }
    public void setOnInfoListener(OnInfoListener listener) { infoListener = listener; }
    public void setOnErrorListener(OnErrorListener listener) { }
    public void setOnLogEventListener(StatsLogReport.OnLogEventListener listener) { }
    public CameraCapture getCameraCapture() { return cameraCapture; }
    public GLRender getGLRender() { return glRender; }
    public ImgTexFilterMgt getImgTexFilterMgt() { return filterMgt; }

    /** 0 back, 1 front (Camera.CameraInfo.CAMERA_FACING_*). */
    public void setCameraFacing(int facing) {
        this.facing = facing;
    }

    public boolean isFrontCamera() {
        return facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    /** The view the preview is drawn in; the stand-in's renderer only clears it. */
    public void setDisplayPreview(GLSurfaceView view) {
        if (view == preview) {
            return;
        }
        preview = view;
        view.setEGLContextClientVersion(2);
        view.setRenderer(new GLSurfaceView.Renderer() {
            @Override
            public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            }

            @Override
            public void onSurfaceChanged(GL10 gl, int width, int height) {
                GLES20.glViewport(0, 0, width, height);
            }

            @Override
            public void onDrawFrame(GL10 gl) {
                GLES20.glClearColor(0f, 0f, 0f, 1f);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            }
        });
    }

    public void startCameraPreview() {
        previewing = cameraCapture.start(facing);
        if (previewing) {
            info(INFO_CAMERA_INIT_DONE);
        }
    }

    public void stopCameraPreview() {
        cameraCapture.stop();
        previewing = false;
    }

    public void switchCamera() {
        facing = isFrontCamera() ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
        if (previewing) {
            startCameraPreview();
        }
    }

    public void toggleTorch(boolean on) {
        Camera.Parameters parameters = cameraCapture.getCameraParameters();
        if (parameters != null) {
            parameters.setFlashMode(on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
            cameraCapture.setCameraParameters(parameters);
        }
    }

    public void onResume() {
        if (preview != null) {
            preview.onResume();
        }
    }

    public void onPause() {
        if (preview != null) {
            preview.onPause();
        }
    }

    /** Streaming: the short-video kit never streams. */
    public boolean isRecording() {
        return false;
    }

    public boolean isFileRecording() {
        return fileRecording;
    }

    /** Starts a segment into that file; false while one is being recorded. */
    public boolean startRecord(String path) {
        if (fileRecording) {
            return false;
        }
        fileRecording = true;
        recordedFiles.add(path);
        info(INFO_OPEN_FILE_SUCCESS);
        return true;
    }

    /** Ends the segment; the stop is reported whether one was being recorded or not. */
    public void stopRecord() {
        fileRecording = false;
        info(INFO_FILE_RECORD_STOPPED);
    }

    public int getRecordedFilesCount() {
        return recordedFiles.size();
    }

    /** The last segment's file; null when there is none. */
    public String getLastRecordedFiles() {
        return recordedFiles.isEmpty() ? null : recordedFiles.get(recordedFiles.size() - 1);
    }

    public void deleteRecordFile(String path) {
        if (path != null && recordedFiles.remove(path)) {
            new File(path).delete();
        }
    }

    public void release() {
        stopCameraPreview();
        infoListener = null;
    }

    private void info(final int what) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (infoListener != null) {
                    infoListener.onInfo(what, 0, 0);
                }
            }
        });
    }
}
