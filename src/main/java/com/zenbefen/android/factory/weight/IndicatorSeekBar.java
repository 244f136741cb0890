/*
 * Draws the current progress text centred above the thumb on top of the normal seek bar. The text
 * is blank by default, and every new text triggers a redraw.
 */
package com.zenbefen.android.factory.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.zenbefen.android.util.SizeUtils;

/** A seek bar that writes a text (the play time) above its thumb. */
public class IndicatorSeekBar extends AppCompatSeekBar {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String progressText = "";

    public IndicatorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.DKGRAY);
        paint.setTextSize(SizeUtils.sp2px(10));
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setProgressText(String text) {
        // Null is stored as "" so onDraw never gets a null string.
        progressText = text == null ? "" : text;
        invalidate();
    }

    public String getProgressText() {
        return progressText;
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        // Example: track width 200, progress 50, max 100 gives x = paddingLeft + 100. Max(1, …)
        // avoids dividing by zero when max is 0.
        float x = getPaddingLeft() + width * getProgress() / (float) Math.max(1, getMax());
        // The baseline is placed at the text size from the top, so the text hangs from the view's
        // top edge.
        canvas.drawText(progressText, x, paint.getTextSize(), paint);
    }
}
