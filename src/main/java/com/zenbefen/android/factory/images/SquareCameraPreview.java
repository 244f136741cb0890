/*
 * Measures itself from the width alone and ignores the height spec, so a parent's height limit
 * never shortens it; a width of 1080 gives 1080x1080.
 */
package com.zenbefen.android.factory.images;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

/** The custom camera's preview: a square as wide as it is laid out. */
public class SquareCameraPreview extends SurfaceView {

    public SquareCameraPreview(Context context) {
        super(context);
    }

    public SquareCameraPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, width);
    }
}
