/*
 * Draws a tap-to-focus square for the streaming library's camera touch helper, which calls
 * startFocus when focusing begins and setFocused with the result. The paint colour carries the
 * focus state, and showFocus decides whether anything is drawn. One posted runnable hides the
 * square after the result.
 */
package com.zenbefen.android.factory.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.ksyun.media.streamer.capture.camera.CameraTouchHelper;

/**
 * Over the recorder's preview: a square where the user tapped to focus, white while focusing, then green
 * (focused) or red (failed) until it is hidden a second later.
 */
public class CameraHintView extends View implements CameraTouchHelper.CameraHintView {
    private static final long HIDE_DELAY = 1000;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Half the square's side is 35 dp, so the square is 70 dp across and centred on the tap.
     */
    private final float half;
    private float focusX, focusY;
    private boolean showFocus;
    private final Runnable hide = new Runnable() {
        @Override
        public void run() {
            hideAll();
        }
    };

    public CameraHintView(Context context) {
        this(context, null);
    }

    public CameraHintView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(getResources().getDisplayMetrics().density * 2);
        half = getResources().getDisplayMetrics().density * 35;
    }

    @Override
    public void startFocus(float x, float y) {
        // A hide still pending from the previous focus is cancelled, so it cannot clear this new
        // square early.
        removeCallbacks(hide);
        focusX = x;
        focusY = y;
        paint.setColor(Color.WHITE);
        showFocus = true;
        invalidate();
    }

    @Override
    public void setFocused(boolean success) {
        paint.setColor(success ? Color.GREEN : Color.RED);
        invalidate();
        // The hide runs on the view's message queue HIDE_DELAY ms after the result arrives.
        postDelayed(hide, HIDE_DELAY);
    }

    public void hideAll() {
        removeCallbacks(hide);
        showFocus = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (showFocus) {
            canvas.drawRect(focusX - half, focusY - half, focusX + half, focusY + half, paint);
        }
    }
}
