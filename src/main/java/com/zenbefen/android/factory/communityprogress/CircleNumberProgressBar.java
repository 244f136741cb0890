/*
 * setProgress stores the value, sets the text to the number with a percent sign and invalidates.
 * onDraw then strokes the arc in the current text colour before super draws the text on top.
 */
package com.zenbefen.android.factory.communityprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/** A ring that fills with the progress (0..100) and shows it as a number in its middle. */
public class CircleNumberProgressBar extends AppCompatTextView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int progress;

    public CircleNumberProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(6);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        setText(progress + "%");
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The 4 px inset keeps the 6 px stroke, which is centred on the oval's edge, inside the
        // view.
        oval.set(4, 4, getWidth() - 4, getHeight() - 4);
        paint.setColor(getCurrentTextColor());
        // The arc starts at -90°, which is 12 o'clock, and sweeps clockwise: 25 gives 90° and 100
        // a full ring. Values outside 0..100 are not clamped.
        canvas.drawArc(oval, -90, progress * 360f / 100, false, paint);
        super.onDraw(canvas);
    }
}
