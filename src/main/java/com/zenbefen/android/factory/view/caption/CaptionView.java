/*
 * Manages the captions drawn over the video and turns touches into selection, moves, zoom and
 * handle taps. At most one caption is selected, and only that one shows its icons and can be
 * deleted, confirmed, zoomed or opened for editing by a second tap. A gesture's target is fixed on
 * ACTION_DOWN in touched. Then zooming, moved and wasSelected decide on ACTION_UP whether it was a
 * tap. Drawing, hit tests, moving and scaling are left to CaptionObject.
 */
package com.zenbefen.android.factory.view.caption;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The editable caption layer over the preview: draws the captions that are shown, selects one by
 * touch, moves it, zooms it by its corner handle, and reports taps on its text (edit), its delete
 * handle and its confirm handle.
 */
public class CaptionView extends View {
    private final CaptionUtils captionUtils = new CaptionUtils();
    private final List<CaptionObject> captionObjectList = new ArrayList<>();
    private final int viewWidth;
    private final int viewHeight;
    private boolean multiAdd;
    private OnCaptionListener listener;

    /**
     * The caption the current gesture acts on, or null when the gesture started on no caption.
     */
    private CaptionObject touched;
    private boolean zooming;
    private boolean moved;
    /**
     * Whether the touched caption was already selected at ACTION_DOWN, since only then does a tap
     * count as a click.
     */
    private boolean wasSelected;
    private float lastX, lastY;
    private float startDistance, startScale;

    public interface OnCaptionListener {
        /** The selected caption's text was tapped. */
        void onClick(CaptionObject captionObject);

        void onScale(CaptionObject captionObject, float scale);

        void onDelete(CaptionObject captionObject);

        void onConfirm(CaptionObject captionObject);

        void onSelect(CaptionObject captionObject);
    }

    public CaptionView(Context context, int width, int height) {
        super(context);
        viewWidth = width;
        viewHeight = height;
    }

    public void setMultiAdd(boolean multiAdd) {
        this.multiAdd = multiAdd;
    }

    public void setOnCaptionListener(OnCaptionListener listener) {
        this.listener = listener;
    }

    public CaptionObject getCaptionObject(String path, String content, int width, int height,
                                          int position, int offsetWidth, int offsetHeight) {
        return captionUtils.getCaptionObject(path, content, width, height, position, offsetWidth, offsetHeight);
    }

    /** Adds the caption shown and selected; without multiAdd it replaces the others. */
    public void addItem(CaptionObject captionObject) {
        // In single mode the new caption replaces all others. In either mode it becomes the only
        // selected one.
        if (!multiAdd) captionObjectList.clear();
        for (CaptionObject o : captionObjectList) o.setSelected(false);
        captionObject.setShow(true);
        captionObject.setSelected(true);
        captionObjectList.add(captionObject);
        invalidate();
    }

    public List<CaptionObject> getCaptionObjectList() {
        return captionObjectList;
    }

    /** The caption being edited, or null. */
    public CaptionObject getSelected() {
        for (CaptionObject o : captionObjectList) {
            if (o.isSelected()) return o;
        }
        return null;
    }

    public void hideAllCaptionObject() {
        for (CaptionObject o : captionObjectList) {
            o.setShow(false);
            o.setSelected(false);
        }
        invalidate();
    }

    /** Ends the edit of the selected caption. */
    public void save() {
        CaptionObject o = getSelected();
        if (o == null) return;
        o.setSelected(false);
        invalidate();
        if (listener != null) listener.onConfirm(o);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size is fixed by the constructor and reported whatever the parent asks.
        setMeasuredDimension(viewWidth, viewHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (CaptionObject o : captionObjectList) {
            // A caption without a source bitmap is skipped entirely, text included.
            if (!o.isShow() || o.getSrcBm() == null) continue;
            o.draw(canvas);
            o.drawText(canvas);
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
                zooming = false;
                moved = false;
                CaptionObject selected = getSelected();
                // Handles on the selected caption are checked in order. Corner 1 deletes it and
                // corner 2 confirms it through save, both only while its top icons show, and
                // corner 3 starts a zoom.
                if (selected != null && selected.isShowTopIcon() && selected.pointOnCorner(x, y, 1)) {
                    captionObjectList.remove(selected);
                    invalidate();
                    if (listener != null) listener.onDelete(selected);
                    return true;
                }
                if (selected != null && selected.isShowTopIcon() && selected.pointOnCorner(x, y, 2)) {
                    save();
                    return true;
                }
                if (selected != null && selected.pointOnCorner(x, y, 3)) {
                    touched = selected;
                    zooming = true;
                    // The zoom is relative to its start: the finger's distance to the caption's
                    // point at this moment and the scale then.
                    startDistance = distance(selected, x, y);
                    startScale = selected.getScale();
                    return true;
                }
                // Searching from the end makes the last drawn, and so topmost, caption under the
                // finger win.
                for (int i = captionObjectList.size() - 1; i >= 0; i--) {
                    CaptionObject o = captionObjectList.get(i);
                    if (o.isShow() && o.contains(x, y)) {
                        touched = o;
                        break;
                    }
                }
                // Returning false on DOWN sends a touch on empty space to the views below, and the
                // rest of that gesture is not delivered here.
                if (touched == null) return false;
                wasSelected = touched.isSelected();
                // The first touch on an unselected caption only selects it, so it takes a second
                // tap to open it for editing.
                if (!wasSelected) {
                    for (CaptionObject o : captionObjectList) o.setSelected(false);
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
                if (zooming) {
                    // A start distance of 0, with the finger exactly on the point, would divide by
                    // zero, so such a zoom does nothing.
                    if (startDistance > 0) {
                        // Started 100 px from the point at scale 1, a finger now 150 px away gives
                        // 1.5. The listener receives getScale(), whatever setScale kept.
                        float scale = startScale * distance(touched, x, y) / startDistance;
                        touched.setScale(scale);
                        if (listener != null) listener.onScale(touched, touched.getScale());
                    }
                } else if (Math.abs(x - lastX) + Math.abs(y - lastY) > 1) {
                    // Whole pixels are moved, and lastX and lastY advance by the same amount, so
                    // the fraction carries over. From 10 to 12.7 the caption moves 2 and lastX
                    // becomes 12, leaving 0.7 for the next move.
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
                // A click needs a plain tap: no zoom, no move, and the caption already selected at
                // DOWN.
                if (touched != null && !zooming && !moved && wasSelected && listener != null) {
                    listener.onClick(touched);
                }
                touched = null;
                return true;
            default:
                // Other actions, such as a cancel, are consumed while a caption is being touched.
                return touched != null;
        }
    }

    private static float distance(CaptionObject o, float x, float y) {
        float dx = x - o.getPoint().x;
        float dy = y - o.getPoint().y;
        return (float) Math.sqrt(dx * dx + dy * dy);
    }
}
