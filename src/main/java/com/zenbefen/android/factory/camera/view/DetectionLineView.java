/*
 * Draws two equal horizontal bars centred vertically, with a gap between them, and rotates both
 * about the view centre by a set angle. Angle, colour, bar height and gap come from styled
 * attributes. The bar rectangles are recomputed on each size change, and onDraw applies the
 * rotation.
 */
package com.zenbefen.android.factory.camera.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.zenbefen.android.app4x.R;

/**
 * 两段水平辅助线，中间留空，可整体旋转
 */
public class DetectionLineView extends View {

    private int mWidth;
    private int mHeight;
    private Paint mPaint;
    private int mLineColor;
    private float mLineAngle;
    private float mLineHeight;
    private float mLineGap;
    private RectF mLeftRect;
    private RectF mRightRect;
    private Context mContext;

    public DetectionLineView(Context context) {
        this(context, null);
    }

    public DetectionLineView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DetectionLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DetectionLineView, 0, 0);
        mContext = context;
        try {
            // Reads by index: 0 is the angle, 1 the colour, 2 the gap and 3 the bar height. Each
            // defaults to 0.
            mLineAngle = a.getFloat(0, 0f);
            mLineColor = a.getColor(1, 0);
            mLineHeight = a.getDimension(3, 0);
            mLineGap = a.getDimension(2, 0);
        } finally {
            a.recycle();
        }
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setColor(mLineColor);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mWidth = w;
        mHeight = h;

        // For a 400×200 view with gap 40 and height 4, the left bar spans x 0–180 and the right
        // bar x 220–400, both at y 98–102.
        mLeftRect = new RectF(0, (mHeight - mLineHeight) / 2, (mWidth - mLineGap) / 2, (mHeight + mLineHeight) / 2);
        mRightRect = new RectF((mWidth + mLineGap) / 2, (mHeight - mLineHeight) / 2, mWidth, (mHeight + mLineHeight) / 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        // Rotating about the centre keeps the two bars symmetric around the gap at any angle.
        canvas.rotate(mLineAngle, mWidth / 2, mHeight / 2);
        canvas.drawRect(mLeftRect, mPaint);
        canvas.drawRect(mRightRect, mPaint);
        canvas.restore();
    }

    /**
     * 设置线条旋转角度
     */
    public void setAngle(float angle) {
        mLineAngle = angle;
        invalidate();
    }

    /**
     * 设置线条颜色
     */
    public void setLineColor(int color) {
        // The new colour shows at the next draw of the view.
        mLineColor = color;
        mPaint.setColor(color);
    }
}
