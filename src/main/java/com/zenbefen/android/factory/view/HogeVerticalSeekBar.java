/*
 * Reuses the horizontal seek bar as an upright one. It swaps width and height when measuring and
 * sizing, rotates the canvas to draw, and maps touch Y to progress itself.
 */
package com.zenbefen.android.factory.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatSeekBar;

/** A seek bar standing upright: the bottom is 0, the top is max. */
public class HogeVerticalSeekBar extends AppCompatSeekBar {
    public HogeVerticalSeekBar(Context context) {
        super(context);
    }

    public HogeVerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // With the sizes swapped, the base class lays itself out as a horizontal bar whose length
        // is this view's height.
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        canvas.rotate(-90);
        // Turning the canvas a quarter turn counter-clockwise and shifting it by the height puts
        // the start of the horizontal drawing at the bottom.
        canvas.translate(-getHeight(), 0);
        super.onDraw(canvas);
    }

    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        // Running onSizeChanged again, through the swapping override, makes the base class lay out
        // its thumb for the new progress.
        onSizeChanged(getWidth(), getHeight(), 0, 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || getHeight() == 0) return false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // The top is max and the bottom is 0. With max 100 and height 200, a touch at y 50
                // gives 100 - 25 = 75, and touches above or below the bar are clamped.
                int progress = getMax() - (int) (getMax() * event.getY() / getHeight());
                progress = Math.max(0, Math.min(getMax(), progress));
                setProgress(progress);
                return true;
            default:
                return false;
        }
    }
}
