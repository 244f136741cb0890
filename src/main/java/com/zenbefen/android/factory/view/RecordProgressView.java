/*
 * Draws the section lengths it is given, scaled so MAX_DURATION fills the width. It keeps its own
 * copy, filled by setClips, so it changes only when the controller pushes a new list.
 */
package com.zenbefen.android.factory.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.zenbefen.android.app.qpd.R;
import com.zenbefen.android.factory.SimpleRecordActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The recorder's progress bar: the sections recorded so far side by side over the bar's width (the whole width
 * is SimpleRecordActivity.MAX_DURATION), a gap between sections, and a mark at the least length.
 */
public class RecordProgressView extends View {
    private final Paint clipPaint = new Paint();
    private final Paint markPaint = new Paint();
    private final List<Long> clips = new ArrayList<>();
    private final float gap;

    public RecordProgressView(Context context) {
        this(context, null);
    }

    public RecordProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        clipPaint.setColor(getResources().getColor(R.color.record_progress_clip));
        markPaint.setColor(getResources().getColor(R.color.record_progress_mark));
        gap = getResources().getDisplayMetrics().density * 2;
        setBackgroundColor(getResources().getColor(R.color.record_progress_bg));
    }

    public void setClips(List<Long> lengths) {
        clips.clear();
        clips.addAll(lengths);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // This is pixels per ms. If MAX_DURATION were 10000 ms, a 1000 px bar gives 0.1, so a 3000
        // ms section spans 300 px.
        float scale = getWidth() / (float) SimpleRecordActivity.MAX_DURATION;
        float start = 0;
        for (long clip : clips) {
            float end = start + clip * scale;
            // Each section gives up gap pixels at its right end as the divider. Math.max stops a
            // section shorter than the gap from drawing with negative width.
            canvas.drawRect(start, 0, Math.max(start, end - gap), getHeight(), clipPaint);
            start = end;
        }
        float mark = SimpleRecordActivity.MIN_DURATION * scale;
        canvas.drawRect(mark, 0, mark + gap, getHeight(), markPaint);
    }
}
