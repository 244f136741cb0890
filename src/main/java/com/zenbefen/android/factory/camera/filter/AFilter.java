/*
 * Callers run create once on the GL thread, where the subclass compiles and links through
 * createProgramByRawFile, which also looks up the four handles. setSize follows each surface
 * change. Per frame, callers set setTextureId and optionally setMatrix, then call draw. draw uses
 * the program, lets onBindTexture bind the texture and sampler, uploads the matrix and draws a
 * four-vertex strip from the fixed quad buffers. Shader sources are read from raw resources
 * through the application.
 */
package com.zenbefen.android.factory.camera.filter;

import android.opengl.GLES20;
import android.opengl.Matrix;

import com.zenbefen.android.factory.base.BaseApplication;

import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Scanner;

/**
 * A GL filter that draws one texture over the whole viewport. A subclass builds its program in onCreate (the
 * shaders name vPosition, vCoord, vMatrix and vTexture) and binds its texture in onBindTexture. Runs on the GL
 * thread.
 */
public abstract class AFilter {
    /**
     * The clip-space corners in strip order: top-left, bottom-left, top-right, bottom-right,
     * together covering the whole viewport.
     */
    private static final float[] POSITIONS = {-1, 1, -1, -1, 1, 1, 1, -1};
    /**
     * Texture corners paired vertex by vertex with POSITIONS, so texture (0,0) falls on the
     * bottom-left corner.
     */
    private static final float[] COORDS = {0, 1, 0, 0, 1, 1, 1, 0};
    protected int mProgram;
    protected int mPositionHandle;
    protected int mCoordHandle;
    protected int mMatrixHandle;
    protected int mTextureHandle;
    private final FloatBuffer positions = buffer(POSITIONS);
    private final FloatBuffer coords = buffer(COORDS);
    /**
     * Set to identity in the constructor, so draw works unchanged until setMatrix replaces it.
     */
    private float[] matrix = new float[16];
    private int textureId;

    public AFilter() {
        Matrix.setIdentityM(matrix, 0);
    }

    public final void create() {
        onCreate();
    }

    public final void setSize(int width, int height) {
        onSizeChanged(width, height);
    }

    public void setTextureId(int textureId) {
        this.textureId = textureId;
    }

    public int getTextureId() {
        return textureId;
    }

    /** The texture unit the texture is bound to. */
    public int getTextureType() {
        return 0;
    }

    /** The transform applied to the texture coordinates (e.g. a SurfaceTexture's). */
    public void setMatrix(float[] matrix) {
        // Keeps the caller's array itself, so later writes to that array show in the next draw.
        this.matrix = matrix;
    }

    public void draw() {
        GLES20.glUseProgram(mProgram);
        onBindTexture();
        // transpose is false because the array is in column-major order, as android.opengl.Matrix
        // produces it.
        GLES20.glUniformMatrix4fv(mMatrixHandle, 1, false, matrix, 0);
        GLES20.glEnableVertexAttribArray(mPositionHandle);
        GLES20.glVertexAttribPointer(mPositionHandle, 2, GLES20.GL_FLOAT, false, 0, positions);
        GLES20.glEnableVertexAttribArray(mCoordHandle);
        GLES20.glVertexAttribPointer(mCoordHandle, 2, GLES20.GL_FLOAT, false, 0, coords);
        // Four vertices drawn as a strip make two triangles that cover the quad.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        // The attributes are disabled again so their state does not carry into draws by other
        // programs.
        GLES20.glDisableVertexAttribArray(mPositionHandle);
        GLES20.glDisableVertexAttribArray(mCoordHandle);
    }

    protected abstract void onCreate();

    protected abstract void onSizeChanged(int width, int height);

    protected void onBindTexture() {
        // Always uses unit 0 while the sampler is set to getTextureType(), so a subclass
        // overriding either must keep the two matching.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1i(mTextureHandle, getTextureType());
    }

    protected final void createProgramByRawFile(int vertexRes, int fragmentRes) {
        mProgram = GLES20.glCreateProgram();
        GLES20.glAttachShader(mProgram, shader(GLES20.GL_VERTEX_SHADER, raw(vertexRes)));
        GLES20.glAttachShader(mProgram, shader(GLES20.GL_FRAGMENT_SHADER, raw(fragmentRes)));
        GLES20.glLinkProgram(mProgram);
        // The locations are looked up after linking, since they exist only in a linked program.
        mPositionHandle = GLES20.glGetAttribLocation(mProgram, "vPosition");
        mCoordHandle = GLES20.glGetAttribLocation(mProgram, "vCoord");
        mMatrixHandle = GLES20.glGetUniformLocation(mProgram, "vMatrix");
        mTextureHandle = GLES20.glGetUniformLocation(mProgram, "vTexture");
    }

    private static int shader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }

    private static String raw(int resId) {
        try (InputStream in = BaseApplication.getInstance().getResources().openRawResource(resId);
             Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            // An empty resource, or any failure to read it, yields an empty shader source.
            return scanner.hasNext() ? scanner.next() : "";
        } catch (Exception e) {
            return "";
        }
    }

    private static FloatBuffer buffer(float[] values) {
        // A direct buffer in native order, 4 bytes per float, as glVertexAttribPointer needs. The
        // position is reset to 0 so GL reads from the first value.
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }
}
