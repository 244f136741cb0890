/*
 * Keeps an ordered list of stickers, draws the shown ones and the selected one's handles, and
 * turns touch gestures into edits and listener calls. A press checks the selected sticker's
 * handles first: one deletes it, one confirms and deselects it, and corner 3 starts a combined
 * turn and zoom, both measured around the sticker's point. Otherwise the topmost shown sticker
 * under the finger is taken, selected if it was not, and dragged in whole pixels. A press and
 * release with no movement on a sticker that was already selected reports a click. Fields set on
 * ACTION_DOWN carry the gesture's state to its later events.
 */
package com.zenbefen.android.factory.view.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The editable sticker layer over the preview: draws the stickers that are shown, selects one by
 * touch, moves it, turns and zooms it by its corner handle, and reports taps on it, its delete
 * handle and its confirm handle.
 */
public class StickerView extends View {
    private final StickerUtils stickerUtils = new StickerUtils();
    /**
     * Later entries are drawn over earlier ones, so hit tests and getShowing walk the list from
     * the end.
     */
    private final List<StickerObject> stickerObjectList = new ArrayList<>();
    private final int viewWidth;
    private final int viewHeight;
    private boolean multiAdd;
    private OnStickerListener listener;

    /**
     * The sticker the current gesture acts on; while null, moves are refused until the next
     * ACTION_DOWN.
     */
    private StickerObject touched;
    /**
     * True while a corner-3 gesture runs; moves then turn and zoom instead of dragging, and the
     * release never counts as a click.
     */
    private boolean turning;
    private boolean moved;
    /**
     * Whether the touched sticker was already selected at ACTION_DOWN; a click is reported only in
     * that case.
     */
    private boolean wasSelected;
    private float lastX, lastY;
    /**
     * Snapshot taken when a turn begins: the finger's distance and angle about the sticker's
     * point, and the sticker's scale and rotation. Each move applies the change since then, so
     * rounding does not pile up across moves.
     */
    private float startDistance, startScale, startAngle, startRotation;

    public interface OnStickerListener {
        void onSelect(StickerObject stickerObject);

        /** The selected sticker was tapped. */
        void onClick(StickerObject stickerObject);

        void onDelete(StickerObject stickerObject);

        void onConfirm(StickerObject stickerObject);

        void onScale(StickerObject stickerObject, float scale);
    }

    public StickerView(Context context, int width, int height) {
        super(context);
        viewWidth = width;
        viewHeight = height;
    }

    public void setMultiAdd(boolean multiAdd) {
        this.multiAdd = multiAdd;
    }

    public void setOnStickerListener(OnStickerListener listener) {
        this.listener = listener;
    }

    /** A sticker placed in this view. */
    public StickerObject getStickerObject(String path, int position, int endX, int endY) {
        return stickerUtils.getStickerObject(path, this, position, endX, endY);
    }

    /** A sticker placed in an area of width x height. */
    public StickerObject getStickerObject(String path, int width, int height, int position, int endX, int endY) {
        return stickerUtils.getStickerObject(path, width, height, position, endX, endY);
    }

    /** Adds the sticker shown and selected; without multiAdd it replaces the others. */
    public void addItem(StickerObject stickerObject) {
        // Without multiAdd, the list holds only this sticker after the call.
        if (!multiAdd) stickerObjectList.clear();
        // Keeps at most one sticker selected, which getSelected and the handle checks rely on.
        for (StickerObject o : stickerObjectList) o.setSelected(false);
        stickerObject.setShow(true);
        stickerObject.setSelected(true);
        stickerObjectList.add(stickerObject);
        invalidate();
    }

    public List<StickerObject> getStickerObjectList() {
        return stickerObjectList;
    }

    /** The sticker being edited, or null. */
    public StickerObject getSelected() {
        for (StickerObject o : stickerObjectList) {
            // Returns the first selected sticker in list order.
            if (o.isSelected()) return o;
        }
        return null;
    }

    /** The last sticker shown at the current time, or null. */
    public StickerObject getShowing() {
        // Ignores selection; with several shown it returns the one drawn on top.
        for (int i = stickerObjectList.size() - 1; i >= 0; i--) {
            if (stickerObjectList.get(i).isShow()) return stickerObjectList.get(i);
        }
        return null;
    }

    public void hideAllStickerObject() {
        for (StickerObject o : stickerObjectList) {
            o.setShow(false);
            o.setSelected(false);
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(viewWidth, viewHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (StickerObject o : stickerObjectList) {
            // Hidden stickers and stickers without a source bitmap draw nothing.
            if (!o.isShow() || o.getSrcBm() == null) continue;
            o.draw(canvas);
            // Handles are drawn only on the selected sticker, after its body, so they sit on top.
            if (o.isSelected()) o.drawIcon(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                touched = null;
                turning = false;
                moved = false;
                StickerObject selected = getSelected();
                // Handles are checked before the body hit test and only on the selected sticker,
                // so a handle wins where it overlaps another sticker.
                if (selected != null && selected.pointOnCorner(x, y, StickerUtils.LEFTTOP)) {
                    // Removed first and reported after; touched stays null, so the rest of this
                    // gesture does nothing.
                    stickerObjectList.remove(selected);
                    invalidate();
                    if (listener != null) listener.onDelete(selected);
                    return true;
                }
                if (selected != null && selected.pointOnCorner(x, y, StickerUtils.RIGHTTOP)) {
                    // Confirming only deselects; the sticker stays in the list and stays shown.
                    selected.setSelected(false);
                    invalidate();
                    if (listener != null) listener.onConfirm(selected);
                    return true;
                }
                if (selected != null && selected.pointOnCorner(x, y, 3)) {
                    touched = selected;
                    turning = true;
                    // Distance and angle are taken about the sticker's point, the same centre the
                    // move step uses.
                    startDistance = distance(selected, x, y);
                    startScale = selected.getScale();
                    startAngle = angle(selected, x, y);
                    startRotation = selected.getRotation();
                    return true;
                }
                // Walks from the end so the topmost shown sticker under the finger wins.
                for (int i = stickerObjectList.size() - 1; i >= 0; i--) {
                    StickerObject o = stickerObjectList.get(i);
                    if (o.isShow() && o.contains(x, y)) {
                        touched = o;
                        break;
                    }
                }
                // Returning false on a miss means the rest of this gesture's events are not
                // delivered here.
                if (touched == null) return false;
                wasSelected = touched.isSelected();
                // A newly touched sticker becomes the only selected one and is reported; it can
                // still be dragged in the same gesture.
                if (!wasSelected) {
                    for (StickerObject o : stickerObjectList) o.setSelected(false);
                    touched.setSelected(true);
                    invalidate();
                    if (listener != null) listener.onSelect(touched);
                }
                lastX = x;
                lastY = y;
                return true;
            }
            case MotionEvent.ACTION_MOVE:
                if (touched == null) return false;
                if (turning) {
                    // Example: startRotation 0, startAngle 10 and the finger now at 40 degrees
                    // gives rotation 30. The turn runs on every move, even when scaling is skipped
                    // below.
                    touched.setRotation(startRotation + angle(touched, x, y) - startAngle);
                    // A zero start distance, from a press exactly on the point, skips scaling so
                    // nothing is divided by zero.
                    if (startDistance > 0) {
                        touched.setScale(startScale * distance(touched, x, y) / startDistance);
                        // Unlike the pip layer, the listener receives the scale just set, not a
                        // real scale.
                        if (listener != null) listener.onScale(touched, touched.getScale());
                    }
                } else if (Math.abs(x - lastX) + Math.abs(y - lastY) > 1) {
                    // Truncating to whole pixels and advancing lastX and lastY by only that much
                    // keeps the fraction for the next step; a step of 1.6 moves 1 and carries 0.6.
                    int dx = (int) (x - lastX);
                    int dy = (int) (y - lastY);
                    touched.moveBy(dx, dy);
                    lastX += dx;
                    lastY += dy;
                    moved = true;
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                // A click needs a sticker that was selected before the press, with no turn and no
                // move in between.
                if (touched != null && !turning && !moved && wasSelected && listener != null) {
                    listener.onClick(touched);
                }
                touched = null;
                return true;
            default:
                // Other actions are consumed only while a gesture holds a sticker.
                return touched != null;
        }
    }

    /**
     * Straight-line distance in view pixels from the sticker's point to the finger; only ratios of
     * it are used.
     */
    private static float distance(StickerObject o, float x, float y) {
        float dx = x - o.getPoint().x;
        float dy = y - o.getPoint().y;
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    /** Degrees of the point around the sticker's centre, clockwise on screen. */
    private static float angle(StickerObject o, float x, float y) {
        // atan2 yields -180 to 180 degrees. Screen y grows downward, so a rising angle turns
        // clockwise.
        return (float) Math.toDegrees(Math.atan2(y - o.getPoint().y, x - o.getPoint().x));
    }
}
