/*
 * Keeps an ordered list of pips, draws the shown ones and the selected one's handles, and turns
 * touch gestures into edits and listener calls. A press first checks the selected pip's handles:
 * one deletes it, one confirms and deselects it, and corner 3 starts a zoom measured from the
 * pip's point. Otherwise the topmost shown pip under the finger is taken, selected if it was not,
 * and dragged in whole pixels. A press and release with no movement on a pip that was already
 * selected reports a click. Fields set on ACTION_DOWN carry the gesture's state to its later
 * events.
 */
package com.zenbefen.android.factory.view.pip;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The editable picture-in-picture layer over the preview: draws the pips that are shown, selects
 * one by touch, moves it, zooms it by its corner handle, and reports taps on it, its delete handle
 * and its confirm handle.
 */
public class PipView extends View {
    private final PipUtils pipUtils = new PipUtils();
    /**
     * Order matters: later entries are drawn over earlier ones, so hit tests walk the list from
     * the end to give the touch to the one on top.
     */
    private final List<PipObject> pipObjectList = new ArrayList<>();
    /**
     * Fixed at construction; onMeasure reports exactly these, whatever the parent asks.
     */
    private final int viewWidth;
    private final int viewHeight;
    private boolean multiAdd;
    private OnPipListener listener;

    /**
     * The pip the current gesture acts on; while null, moves are refused until the next
     * ACTION_DOWN.
     */
    private PipObject touched;
    private boolean zooming;
    private boolean moved;
    /**
     * Whether the touched pip was already selected at ACTION_DOWN; only then can the release count
     * as a click, so a first tap only selects.
     */
    private boolean wasSelected;
    /**
     * Last finger position already applied by moveBy; it advances only by the whole pixels moved,
     * so fractions carry over to the next move.
     */
    private float lastX, lastY;
    /**
     * Finger distance from the pip's point and the pip's scale when the zoom began; each move
     * scales against these, not against the previous move.
     */
    private float startDistance, startScale;

    public interface OnPipListener {
        void onScale(PipObject object, float realScale);

        void onDelete(PipObject object);

        void onSelect(PipObject object);

        /** The selected pip was tapped. */
        void onClick(PipObject object);

        void onConfirm(PipObject object);
    }

    public PipView(Context context, int width, int height) {
        super(context);
        viewWidth = width;
        viewHeight = height;
    }

    public void setMultiAdd(boolean multiAdd) {
        this.multiAdd = multiAdd;
    }

    public void setOnPipListener(OnPipListener listener) {
        this.listener = listener;
    }

    /** A pip placed in this view. */
    public PipObject getPipObject(String mediaPath, String thumbPath, boolean image, int position, int margin, int topMargin) {
        return pipUtils.getPipObject(mediaPath, thumbPath, image, this, position, margin, topMargin);
    }

    /** A pip placed in an area of width x height. */
    public PipObject getPipObject(String mediaPath, String thumbPath, boolean image, int width, int height, int position, int margin, int topMargin) {
        return pipUtils.getPipObject(mediaPath, thumbPath, image, width, height, position, margin, topMargin);
    }

    /** Adds the pip shown and selected; without multiAdd it replaces the others. */
    public void addItem(PipObject object) {
        // Without multiAdd, the list holds only this pip after the call.
        if (!multiAdd) pipObjectList.clear();
        // Deselecting the others keeps at most one pip selected, which getSelected and the handle
        // checks rely on.
        for (PipObject o : pipObjectList) o.setSelected(false);
        object.setShow(true);
        object.setSelected(true);
        pipObjectList.add(object);
        invalidate();
    }

    public List<PipObject> getPipObjectList() {
        return pipObjectList;
    }

    /** The pip being edited, or null. */
    public PipObject getSelected() {
        // Returns the first selected pip in list order; the touch code keeps at most one selected.
        for (PipObject o : pipObjectList) {
            if (o.isSelected()) return o;
        }
        return null;
    }

    public void hideAllPipObject() {
        for (PipObject o : pipObjectList) {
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
        for (PipObject o : pipObjectList) {
            // Hidden pips and pips without a source bitmap draw nothing.
            if (!o.isShow() || o.getSrcBm() == null) continue;
            o.draw(canvas);
            // Handles are drawn only on the selected pip, and after its body, so they sit on top
            // of it.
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
                PipObject selected = getSelected();
                // Handle checks run before the body hit test and only on the selected pip, so a
                // handle wins even where it overlaps another pip.
                if (selected != null && selected.pointOnCorner(x, y, PipUtils.LEFTTOP)) {
                    // Removed first and reported after; touched stays null, so the rest of this
                    // gesture does nothing.
                    pipObjectList.remove(selected);
                    invalidate();
                    if (listener != null) listener.onDelete(selected);
                    return true;
                }
                if (selected != null && selected.pointOnCorner(x, y, PipUtils.RIGHTTOP)) {
                    // Confirming only deselects; the pip stays in the list and stays shown.
                    selected.setSelected(false);
                    invalidate();
                    if (listener != null) listener.onConfirm(selected);
                    return true;
                }
                if (selected != null && selected.pointOnCorner(x, y, 3)) {
                    touched = selected;
                    zooming = true;
                    // If the press lands exactly on the pip's point, the distance is 0 and the
                    // move step skips scaling.
                    startDistance = distance(selected, x, y);
                    startScale = selected.getScale();
                    return true;
                }
                // Walks from the end so the topmost shown pip under the finger wins.
                for (int i = pipObjectList.size() - 1; i >= 0; i--) {
                    PipObject o = pipObjectList.get(i);
                    if (o.isShow() && o.contains(x, y)) {
                        touched = o;
                        break;
                    }
                }
                // Returning false on a miss means the rest of this gesture's events are not
                // delivered here.
                if (touched == null) return false;
                wasSelected = touched.isSelected();
                // A newly touched pip becomes the only selected one and is reported; it can still
                // be dragged in the same gesture.
                if (!wasSelected) {
                    for (PipObject o : pipObjectList) o.setSelected(false);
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
                    if (startDistance > 0) {
                        // Example: startDistance 100 and startScale 1.0 with the finger now 150
                        // from the point gives scale 1.5. onScale receives the pip's real scale,
                        // not this value.
                        touched.setScale(startScale * distance(touched, x, y) / startDistance);
                        if (listener != null) listener.onScale(touched, touched.getRealScale());
                    }
                } else if (Math.abs(x - lastX) + Math.abs(y - lastY) > 1) {
                    // Example: a step of 2.7 by 0.4 gives dx 2 and dy 0; lastX advances by 2, and
                    // the 0.7 left over adds to the next step.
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
                // A click needs a pip that was selected before the press, with no zoom and no move
                // in between.
                if (touched != null && !zooming && !moved && wasSelected && listener != null) {
                    listener.onClick(touched);
                }
                // Cleared so later moves are refused until a new press; the UP itself is always
                // consumed.
                touched = null;
                return true;
            default:
                // Other actions are consumed only while a gesture holds a pip.
                return touched != null;
        }
    }

    /**
     * Straight-line distance in view pixels from the pip's point to the finger; only ratios of it
     * are used.
     */
    private static float distance(PipObject o, float x, float y) {
        float dx = x - o.getPoint().x;
        float dy = y - o.getPoint().y;
        return (float) Math.sqrt(dx * dx + dy * dy);
    }
}
