/*
 * Draws a vertical dotted line: a column of filled circles in the app's main color, radius CircleR
 * pixels, laid out by onDraw from the view's measured height.
 */
package com.zenbefen.android.factory.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.zenbefen.android.app.qpd.R;
import com.zenbefen.android.util.ResourceUtils;

public class SimpleCutDashView extends View {
    private Paint paint;
    private int CircleR = 3;

    public SimpleCutDashView(Context context) {
        this(context, null);
    }

    public SimpleCutDashView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleCutDashView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(ResourceUtils.getColor(R.color.app_main_color));
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(6f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        getMeasuredWidth();
        getMeasuredWidth();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int totalHeight = getMeasuredHeight();

        // Each dot takes four radii, one diameter plus an equal gap. A height of 100 gives 100 / 6
        // / 2 = 8 dots.
        int count =  totalHeight / (CircleR*2) / 2;
        // too short for a single dot
        if (count <= 0) {
            return;
        }
        // For height 100 and 8 dots, the first center is 100 % 8 / 2 + 3 = 5, followed by 17, 29
        // and so on up to 89. x is the middle minus one radius.
        int y = totalHeight % count / 2 + CircleR;
        int x = getMeasuredWidth() / 2 - CircleR;
        for(int i = 0; i < count; i++){
            canvas.drawCircle(x, y + i*4*CircleR, CircleR, paint);
        }
    }
}
