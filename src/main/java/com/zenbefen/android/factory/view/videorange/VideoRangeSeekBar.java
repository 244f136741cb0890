/*
 * Draws a range selector over a strip of frames and turns touches into range changes. Positions
 * live on a fixed scale of 0..TOTAL_RANGE, and x() and position() map them to pixels and back
 * across the track between the two thumb widths, so both mappings follow the current view width. A
 * down press picks the start thumb, the end thumb or neither, and later moves go through move().
 * move() clamps the new value against the other end and the min and max range, then redraws and
 * reports. A gesture that starts off the thumbs is forwarded event by event to the mask listener,
 * from down through up.
 */
package com.zenbefen.android.factory.view.videorange;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zenbefen.android.util.SizeUtils;

/**
 * The range bar over a clip's frames: a start and an end thumb on a track that stands for the
 * whole clip on a scale of 0..getTotalRange(). The selection keeps at least the min and at most
 * the max range. Dragging a thumb reports the new range; a touch elsewhere (the mask) is handed
 * on, so the frames under it can scroll.
 */
public class VideoRangeSeekBar extends View {
    /**
     * The scale every position is measured on: setMaxRange caps maxRange to it, and move keeps
     * both ends inside 0..TOTAL_RANGE.
     */
    private static final float TOTAL_RANGE = 3599;

    /**
     * Serves both as the drawn thumb width and as the track's inset on each side, so x(0) lies
     * thumbWidth pixels from the left edge.
     */
    private final float thumbWidth = SizeUtils.dp2px(12);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float rangeStart = 0, rangeEnd = TOTAL_RANGE;
    private float minRange = 0, maxRange = TOTAL_RANGE;
    private int dragging; // 0 none (mask), 1 start thumb, 2 end thumb
    /**
     * Gap between the finger and the grabbed thumb's inner edge at the down press. Each move
     * subtracts it, so the thumb keeps that gap instead of jumping under the finger.
     */
    private float grabOffset;
    private OnRangeBarChangeListener rangeListener;
    private OnVideoMaskScrollListener maskListener;

    public interface OnRangeBarChangeListener {
        /**
         * The range is now left..right; which is 1 when the start moved, 2 when the end moved;
         * whichX and progressX are the start and end thumbs' x in the bar's parent.
         */
        void onIndexChangeListener(VideoRangeSeekBar bar, float left, float right, int which, float whichX, float progressX);

        void onActionUp();

        void onStartDown();

        void onEndDown();
    }

    public interface OnVideoMaskScrollListener {
        void onVideoMaskScrollListener(VideoRangeSeekBar bar, MotionEvent event);
    }

    public VideoRangeSeekBar(Context context) {
        this(context, null);
    }

    public VideoRangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRangeBarChangeListener(OnRangeBarChangeListener listener) {
        rangeListener = listener;
    }

    public void setOnVideoMaskScrollListener(OnVideoMaskScrollListener listener) {
        maskListener = listener;
    }

    public float getTotalRange() {
        return TOTAL_RANGE;
    }

    /** The width of a thumb; the track (the clip's frames) lies between the two. */
    public float getRangeThumbWidth() {
        return thumbWidth;
    }

    public float getRangeStart() {
        return rangeStart;
    }

    public void setRangeStart(float rangeStart) {
        // Stores the value as given. It is not clamped against the other end, the min or the max,
        // and nothing is redrawn until setLeftThumbWidth, setRightThumbWidth or another invalidate
        // runs.
        this.rangeStart = rangeStart;
    }

    public float getRangeEnd() {
        return rangeEnd;
    }

    public void setRangeEnd(float rangeEnd) {
        this.rangeEnd = rangeEnd;
    }

    public void setMinRange(float minRange) {
        this.minRange = minRange;
    }

    /** The longest selection, at most the whole track. */
    public float getMaxRange() {
        return maxRange;
    }

    public void setMaxRange(float maxRange) {
        // Example: setMaxRange(5000) stores 3599.
        this.maxRange = Math.min(maxRange, TOTAL_RANGE);
    }

    /** Redraws the start thumb where the range starts. */
    public void setLeftThumbWidth() {
        invalidate();
    }

    /** Redraws the end thumb where the range ends. */
    public void setRightThumbWidth() {
        invalidate();
    }

    /** The x (in the bar's parent) of the start thumb placed at position. */
    public float getMaxRangeWidth(float position) {
        // x(position) is the start thumb's inner (right) edge, because the thumb is drawn from
        // left - thumbWidth to left. Subtracting thumbWidth gives its outer edge, and adding
        // getX() moves it into the parent's coordinates.
        return getX() + x(position) - thumbWidth;
    }

    /** The x (in the bar's parent) of the end thumb. */
    public float getRangeEndX() {
        // The end thumb is drawn from right to right + thumbWidth, so x(rangeEnd) is already its
        // inner (left) edge.
        return getX() + x(rangeEnd);
    }

    /** Moves the start (isStart) or the end to position, within the min and max range, and reports it. */
    public void tweak(boolean isStart, float position) {
        move(isStart ? 1 : 2, position);
    }

    private void move(int which, float position) {
        if (which == 1) {
            // The start may go no lower than maxRange before the end (and not below 0), and no
            // closer than minRange to the end. Example: end 3000, max 1000, min 100; position 1500
            // gives lo 2000, then min(2900, 1500) = 1500, then max(2000, 1500) = 2000.
            float lo = Math.max(0, rangeEnd - maxRange);
            rangeStart = Math.max(lo, Math.min(rangeEnd - minRange, position));
        } else {
            // Mirrors the start case. Example: start 500, max 1000; position 2000 gives hi 1500,
            // so the end stops at 1500.
            float hi = Math.min(TOTAL_RANGE, rangeStart + maxRange);
            rangeEnd = Math.min(hi, Math.max(rangeStart + minRange, position));
        }
        invalidate();
        // Reports after every move, even when clamping left the value unchanged.
        if (rangeListener != null) {
            rangeListener.onIndexChangeListener(this, rangeStart, rangeEnd, which, getMaxRangeWidth(rangeStart), getRangeEndX());
        }
    }

    private float trackWidth() {
        // The track is the view width less both thumbs. The floor of 1 keeps position() from
        // dividing by zero or a negative width before layout, or when the view is narrower than
        // two thumbs.
        return Math.max(1, getWidth() - 2 * thumbWidth);
    }

    private float x(float position) {
        // Example: width 1000 px and thumbWidth 36 px give a 928 px track; position 1799.5 maps to
        // 36 + 0.5 × 928 = 500.
        return thumbWidth + position / TOTAL_RANGE * trackWidth();
    }

    private float position(float x) {
        // The inverse of x(). A finger outside the track yields a value below 0 or above
        // TOTAL_RANGE, which move() then clamps.
        return (x - thumbWidth) / trackWidth() * TOTAL_RANGE;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = x(rangeStart), right = x(rangeEnd);
        int h = getHeight();
        // Dims the frames outside the selection, up to the outer edge of each thumb.
        paint.setColor(0x99000000);
        canvas.drawRect(0, 0, left - thumbWidth, h, paint);
        canvas.drawRect(right + thumbWidth, 0, getWidth(), h, paint);
        // Draws the two white thumbs, then 2dp lines along the top and bottom that join them into
        // a frame around the selection.
        paint.setColor(0xFFFFFFFF);
        canvas.drawRect(left - thumbWidth, 0, left, h, paint);
        canvas.drawRect(right, 0, right + thumbWidth, h, paint);
        canvas.drawRect(left, 0, right, SizeUtils.dp2px(2), paint);
        canvas.drawRect(left, h - SizeUtils.dp2px(2), right, h, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float ex = event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                float left = x(rangeStart), right = x(rangeEnd);
                // The start thumb's hit zone spans from two thumb widths outside its inner edge to
                // half a width inside it. The start is tested first, so when the two zones overlap
                // the start wins.
                if (ex >= left - thumbWidth * 2 && ex <= left + thumbWidth / 2) {
                    dragging = 1;
                    grabOffset = ex - left;
                    if (rangeListener != null) rangeListener.onStartDown();
                } else if (ex >= right - thumbWidth / 2 && ex <= right + thumbWidth * 2) {
                    dragging = 2;
                    grabOffset = ex - right;
                    if (rangeListener != null) rangeListener.onEndDown();
                } else {
                    dragging = 0;
                    if (maskListener != null) maskListener.onVideoMaskScrollListener(this, event);
                }
                // Returning true on down claims the whole gesture, so the later moves and the up
                // come back here.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging == 0) {
                    if (maskListener != null) maskListener.onVideoMaskScrollListener(this, event);
                } else {
                    move(dragging, position(ex - grabOffset));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The up or cancel reaches the mask listener only for a mask gesture. onActionUp
                // is reported for every gesture, mask gestures included.
                if (dragging == 0 && maskListener != null) maskListener.onVideoMaskScrollListener(this, event);
                dragging = 0;
                if (rangeListener != null) rangeListener.onActionUp();
                return true;
        }
        return false;
    }
}
