// Stand-in for the recorder's GL pipeline (camera drawing, beauty filter and video encoder; device code that is
// not rebuilt). It makes the camera's texture and draws it as it comes through OesFilter; the beauty level is
// kept but no filter is applied, and recording encodes and writes nothing.
package com.zenbefen.android.factory.camera.render;

import android.content.res.Resources;
import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.view.MotionEvent;

import com.zenbefen.android.factory.camera.filter.OesFilter;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class CameraDrawer {
    private final OesFilter filter = new OesFilter();
    private final float[] matrix = new float[16];
    private SurfaceTexture texture;
    private int width, height;
    private int beautyLevel;

    public CameraDrawer(Resources resources) {
    }

    public void setCameraId(int cameraId) {
    }

    public void switchCamera() {
    }

    /** The camera's frames land here; made on the GL thread in onSurfaceCreated. */
    public SurfaceTexture getTexture() {
        return texture;
    }

    public void setPreviewSize(int width, int height) {
    }

    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        int[] id = new int[1];
        GLES20.glGenTextures(1, id, 0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, id[0]);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        texture = new SurfaceTexture(id[0]);
        filter.create();
        filter.setTextureId(id[0]);
    }

    public void onSurfaceChanged(GL10 gl, int width, int height) {
        this.width = width;
        this.height = height;
        filter.setSize(width, height);
    }

    public void onDrawFrame(GL10 gl) {
        texture.updateTexImage();
        texture.getTransformMatrix(matrix);
        filter.setMatrix(matrix);
        GLES20.glViewport(0, 0, width, height);
        filter.draw();
    }

    public int getBeautyLevel() {
        return beautyLevel;
    }

    public void changeBeautyLevel(int level) {
        beautyLevel = level;
    }

    public void setSavePath(String savePath) {
    }

    public void startRecord() {
    }

    public void stopRecord() {
    }

    public void onResume(boolean start) {
    }

    public void onPause(boolean end) {
    }

    public void onTouch(MotionEvent event) {
    }
}
