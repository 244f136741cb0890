/*
 * A timeline scrubber whose current time stays fixed at the view's centre, with everything else
 * placed by x(ms) relative to it. Scrolling therefore changes currentTick, not the view's scroll.
 * Sections are ms ranges keyed by the caller's id, and only the one in editingId gets handles and
 * can be dragged. drag clamps it by the track end, minDuration and maxDuration. Touch decides on
 * DOWN what the gesture moves, MOVE turns pixels into ms, and every change reaches the listener.
 */
package com.zenbefen.android.factory.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.media.MediaMetadataRetriever;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.bean.SimpleEditBean;
import com.zenbefen.android.util.SizeUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The timeline track under the preview: the clips' frames laid out at 40 dp per 2 s, the current
 * time at the middle line, and one section per overlay (caption, sticker, dub...). Dragging the
 * track seeks; while a section is being edited (startSeek) its ends and body can be dragged, and
 * calculateRange hands its final range to the listener.
 */
public class SectionSeekLayout extends FrameLayout {
    private static final int UNIT_MS = 2000;

    public interface OnSectionSeekListener {
        void onRangeChanged(int sectionIndex, long sectionStartTime, long sectionEndTime);

        void onPausePreview();

        /** The track was dragged to step; isEnd when the finger is lifted. */
        void onSeekTo(long step, boolean isEnd);

        void onStartSeek();

        void removeSticker(int sectionIndex);

        /** The edited section's end moved to step. */
        void onSeekFrontChange(long step);

        /** The edited section's start moved to step. */
        void onSeekRearChange(long step);

        /** The edited section moved; it now starts at step. */
        void onSeekBodyChange(long step);
    }

    /** Shown while a section is being edited: its start and end. */
    public TextView mSectionTools;

    /**
     * Maps a section id to {start, end} in ms, and getRange hands out these arrays to be changed
     * in place. Insertion order is drawing order, so later sections cover earlier ones.
     */
    private final Map<Integer, long[]> sections = new LinkedHashMap<>();
    /**
     * Kept open after init, one per clip, for callers through getRetrieverList, and released on
     * the next init.
     */
    private final List<MediaMetadataRetriever> retrieverList = new ArrayList<>();
    private final List<Bitmap> frames = new ArrayList<>();
    private final List<Long> clipLengths = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * This is 40 dp per 2000 ms. At a density of 3 that is 120 px / 2000 ms = 0.06 px per ms.
     */
    private final float pxPerMs = SizeUtils.dp2px(40) / (float) UNIT_MS;
    private OnSectionSeekListener listener;
    private long total;
    private long currentTick;
    /**
     * -1 means no section is being edited.
     */
    private int editingId = -1;
    private boolean previewing;
    private long minDuration = 1000, defaultDuration = 4000, maxDuration = Long.MAX_VALUE;

    /**
     * Names follow the code: FRONT drags a section's end, REAR its start, BODY moves it whole, and
     * SCROLL moves the track.
     */
    private static final int SCROLL = 0, FRONT = 1, REAR = 2, BODY = 3;
    private int dragging = -1;
    private float lastX;

    public SectionSeekLayout(Context context) {
        this(context, null);
    }

    public SectionSeekLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A FrameLayout skips onDraw unless this flag is cleared.
        setWillNotDraw(false);
        mSectionTools = new TextView(context);
        mSectionTools.setTextColor(Color.WHITE);
        mSectionTools.setTextSize(11);
        mSectionTools.setVisibility(GONE);
        addView(mSectionTools, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
    }

    public void setOnSectionSeekListener(OnSectionSeekListener listener) {
        this.listener = listener;
    }

    /** Lays the clips out on a track of total ms and takes a frame of each. */
    public void init(long total, ArrayList<SimpleEditBean> videos) {
        this.total = total;
        // Retrievers from an earlier init are released before the lists are rebuilt, and a failing
        // release is ignored.
        for (MediaMetadataRetriever r : retrieverList) {
            try {
                r.release();
            } catch (Exception ignored) {
            }
        }
        retrieverList.clear();
        frames.clear();
        clipLengths.clear();
        for (SimpleEditBean bean : videos) {
            clipLengths.add((long) (bean.getEndTick() - bean.getStartTick()));
            Bitmap frame = null;
            MediaMetadataRetriever r = new MediaMetadataRetriever();
            try {
                r.setDataSource(bean.getVideoPath());
                // getFrameAtTime takes microseconds, hence the factor of 1000 on the ms start. A
                // clip whose file or frame fails keeps a null frame and is drawn as a grey block.
                frame = r.getFrameAtTime(bean.getStartTick() * 1000L, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
            } catch (Exception ignored) {
            }
            // The retriever is listed even when setDataSource failed, so retrieverList, frames and
            // clipLengths stay index-aligned.
            retrieverList.add(r);
            frames.add(frame);
        }
        // A shorter new track pulls the current time back to its end.
        currentTick = Math.min(currentTick, end());
        invalidate();
    }

    public List<MediaMetadataRetriever> getRetrieverList() {
        return retrieverList;
    }

    /** Lengths a new or edited section may take: at least min, new ones default long, at most max (ms). */
    public void setBodyWidth(long min, long def, long max) {
        minDuration = min;
        defaultDuration = def;
        maxDuration = max;
    }

    /** Puts tick at the middle line. */
    public void scrollAuto(long tick) {
        // The tick is clamped to 0 and the track end, and before init the end is open.
        currentTick = Math.max(0, Math.min(tick, end()));
        invalidate();
    }

    public long getCurrentTick() {
        return currentTick;
    }

    /**
     * Edits the section; one that does not exist yet starts at the current time and runs the
     * default length, cut at the end of the track.
     */
    public void startSeek(int sectionId) {
        if (!sections.containsKey(sectionId)) {
            // For example, at 9000 ms on a 10000 ms track with a 4000 ms default, the new section
            // is {9000, 10000}. An existing section keeps its range.
            long start = Math.min(currentTick, end());
            sections.put(sectionId, new long[]{start, Math.min(start + defaultDuration, end())});
        }
        editingId = sectionId;
        showTools();
        invalidate();
    }

    public boolean isSeeking() {
        return editingId != -1;
    }

    /** Ends the edit and reports the section's range. */
    public void calculateRange() {
        if (editingId == -1) return;
        int id = editingId;
        long[] range = sections.get(id);
        // editingId is cleared before the listener runs, so isSeeking already reports false inside
        // onRangeChanged.
        editingId = -1;
        mSectionTools.setVisibility(GONE);
        invalidate();
        if (range != null && listener != null) listener.onRangeChanged(id, range[0], range[1]);
    }

    public void delete(int sectionId) {
        sections.remove(sectionId);
        if (editingId == sectionId) {
            editingId = -1;
            mSectionTools.setVisibility(GONE);
        }
        invalidate();
    }

    /** A saved section back on the track; its times (ms) place it, the pixel values are the caller's layout of the same. */
    public void restoreInfo(int sectionId, int left, int width, long startTime, long endTime) {
        sections.put(sectionId, new long[]{startTime, endTime});
        invalidate();
    }

    public void setCaptionTime(int sectionId, long startTime, long endTime) {
        long[] range = sections.get(sectionId);
        if (range == null) return;
        range[0] = startTime;
        range[1] = endTime;
        invalidate();
    }

    public void setCaptionEndTime(int sectionId, long endTime) {
        long[] range = sections.get(sectionId);
        if (range == null) return;
        range[1] = endTime;
        invalidate();
    }

    /** A section being recorded grows to the current time. */
    public void updateRange(int sectionId) {
        long[] range = sections.get(sectionId);
        if (range == null) return;
        // The end follows the current time but never goes before the start.
        range[1] = Math.max(range[0], currentTick);
        invalidate();
    }

    public long[] getRange(int sectionId) {
        return sections.get(sectionId);
    }

    public void startPreview() {
        previewing = true;
    }

    public void stopPreview() {
        previewing = false;
    }

    private void showTools() {
        long[] range = sections.get(editingId);
        if (range == null) return;
        // The range is shown in seconds to one decimal, so {1500, 4000} reads 1.5s - 4.0s.
        mSectionTools.setText(String.format("%.1fs - %.1fs", range[0] / 1000f, range[1] / 1000f));
        mSectionTools.setVisibility(VISIBLE);
    }

    /** The track's end; before init (length unknown) it is open. */
    private long end() {
        return total > 0 ? total : Long.MAX_VALUE;
    }

    private float x(long ms) {
        // The current time sits at the view's centre. Each ms to its right is pxPerMs px further
        // right, and earlier times fall to the left.
        return getWidth() / 2f + (ms - currentTick) * pxPerMs;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int h = getHeight();
        // The track band runs from 25% to 85% of the height, and clips, sections and handles all
        // share it.
        float top = h * 0.25f, bottom = h * 0.85f;
        long at = 0;
        for (int i = 0; i < clipLengths.size(); i++) {
            RectF r = new RectF(x(at), top, x(at + clipLengths.get(i)), bottom);
            Bitmap frame = frames.get(i);
            if (frame != null && !frame.isRecycled()) {
                canvas.drawBitmap(frame, null, r, null);
            } else {
                paint.setColor(i % 2 == 0 ? 0xFF555555 : 0xFF777777);
                canvas.drawRect(r, paint);
            }
            // Clips lie end to end from 0 in list order.
            at += clipLengths.get(i);
        }
        for (Map.Entry<Integer, long[]> e : sections.entrySet()) {
            boolean editing = e.getKey() == editingId;
            paint.setColor(editing ? 0x99FFC107 : 0x6603A9F4);
            canvas.drawRect(x(e.getValue()[0]), top, x(e.getValue()[1]), bottom, paint);
            if (editing) {
                paint.setColor(0xFFFFC107);
                // The edited section gets 6 px handles just outside each end.
                canvas.drawRect(x(e.getValue()[0]) - 6, top, x(e.getValue()[0]), bottom, paint);
                canvas.drawRect(x(e.getValue()[1]), top, x(e.getValue()[1]) + 6, bottom, paint);
            }
        }
        paint.setColor(Color.WHITE);
        canvas.drawRect(getWidth() / 2f - 1, 0, getWidth() / 2f + 1, h, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float ex = event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Touching the track pauses a running preview before anything moves.
                if (listener != null && previewing) listener.onPausePreview();
                dragging = SCROLL;
                long[] edit = sections.get(editingId);
                float slop = SizeUtils.dp2px(12);
                if (edit != null) {
                    // The end is tested first, so when both ends are within the 12 dp slop of the
                    // finger, the end is dragged. A touch inside the section away from its ends
                    // moves it whole.
                    if (Math.abs(ex - x(edit[1])) <= slop) dragging = FRONT;
                    else if (Math.abs(ex - x(edit[0])) <= slop) dragging = REAR;
                    else if (ex > x(edit[0]) && ex < x(edit[1])) dragging = BODY;
                }
                // A drag of the track (not of the edited section) ends the edit first.
                if (dragging == SCROLL && listener != null) listener.onStartSeek();
                lastX = ex;
                return true;
            case MotionEvent.ACTION_MOVE:
                // Finger movement in px becomes ms, truncated toward zero.
                drag((long) ((ex - lastX) / pxPerMs));
                lastX = ex;
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Only a track drag reports a final seek with isEnd true.
                if (dragging == SCROLL && listener != null) listener.onSeekTo(currentTick, true);
                dragging = -1;
                return true;
        }
        return false;
    }

    /** Moves what is being dragged by ms (positive: to the right). */
    void drag(long ms) {
        long[] range = sections.get(editingId);
        if (dragging == SCROLL || range == null) {
            // Dragging the track right shows earlier times, so the ms are subtracted. At 5000 ms,
            // a 600 ms drag to the right moves to 4400, held within 0 and the track end.
            currentTick = Math.max(0, Math.min(end(), currentTick - ms));
            if (listener != null) listener.onSeekTo(currentTick, false);
        } else if (dragging == FRONT) {
            // The end stays within minDuration and maxDuration of the start and not past the track
            // end. Taking the smaller of the room left and maxDuration first keeps range[0] +
            // maxDuration from overflowing when maxDuration is Long.MAX_VALUE. With start 1000,
            // min 1000, max 5000 and track 4000, the end stays in 2000..4000.
            range[1] = Math.max(range[0] + minDuration, Math.min(range[0] + Math.min(end() - range[0], maxDuration), range[1] + ms));
            if (listener != null) listener.onSeekFrontChange(range[1]);
        } else if (dragging == REAR) {
            // The start stays within minDuration and maxDuration of the end and not below 0. The
            // outer min gives minDuration the last word if the bounds cross.
            range[0] = Math.min(range[1] - minDuration, Math.max(Math.max(0, range[1] - maxDuration), range[0] + ms));
            if (listener != null) listener.onSeekRearChange(range[0]);
        } else if (dragging == BODY) {
            long length = range[1] - range[0];
            // The length is kept, and the start is held so the whole section stays within 0 and
            // the track end.
            range[0] = Math.max(0, Math.min(end() - length, range[0] + ms));
            range[1] = range[0] + length;
            if (listener != null) listener.onSeekBodyChange(range[0]);
        }
        // The range label is refreshed whenever a section is being edited, even after a track
        // drag.
        if (editingId != -1) showTools();
        invalidate();
    }
}
