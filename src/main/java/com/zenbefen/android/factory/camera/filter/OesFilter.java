/*
 * Draws a camera frame held in an external OES texture, using the OES vertex and fragment shaders
 * loaded from raw resources. It binds that texture to unit 0 before each draw.
 */
package com.zenbefen.android.factory.camera.filter;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import com.zenbefen.android.app.qpd.R;

public class OesFilter extends AFilter {

    @Override
    protected void onCreate() {
        createProgramByRawFile(R.raw.oes_base_vertex, R.raw.oes_base_fragment);
    }

    /**
     * No size-dependent state, so a size change needs no work.
     */
    @Override
    protected void onSizeChanged(int width, int height) {
    }

    @Override
    protected void onBindTexture() {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        // Camera frames live in an external OES texture, so binding uses GL_TEXTURE_EXTERNAL_OES
        // rather than GL_TEXTURE_2D.
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, getTextureId());
        GLES20.glUniform1i(mTextureHandle, getTextureType());
    }

}
