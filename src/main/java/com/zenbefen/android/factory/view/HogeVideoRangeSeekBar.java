/*
 * A custom view with a draggable thumb bitmap that snaps to one of count + 1 evenly spaced stops
 * (0 to 15) across the width, inset 20dp on each side. onMeasure computes the stop spacing.
 * onTouchEvent moves and snaps x while dragging and reports the final stop index on release.
 * onDraw centres the thumb on x, clamped to the padded track, and setIndex moves the thumb from
 * code after a short delay.
 */
package com.zenbefen.android.factory.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zenbefen.android.app.qpd.R;
import com.zenbefen.android.factory.util.Util;

import java.util.ArrayList;

public class HogeVideoRangeSeekBar extends View {

    private Paint mPaint;
    private Bitmap bitmap;

    private int range;
    private float x;
    private float y;

    private boolean pressed_vaild;
    private Context mContext;
    private int minPadding = Util.dip2px(20);
    private int count = 15;
    private ArrayList<Integer> indexs = new ArrayList<>();

    public HogeVideoRangeSeekBar(Context context) {
        super(context);
        this.mContext = context;
        init(null, 0);
    }

    public HogeVideoRangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init(attrs, 0);
    }

    public HogeVideoRangeSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        init(attrs, defStyle);
    }


    private void init(AttributeSet attrs, int defStyle) {
        bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icon_set_thumb);
        Matrix matrix = new Matrix();
        matrix.postScale(0.5f, 0.5f);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap
                .getHeight(), matrix, true);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(Color.parseColor("#aaaaaa"));//设置画笔颜色
        mPaint.setStrokeWidth(Util.dip2px(2));//设置画笔宽度
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Pixel spacing between stops; e.g. a width of 1080 with a padding of 60 gives (1080 -
        // 120) / 15 = 64. It stays 0 until the first measure.
        range = (getMeasuredWidth() - minPadding * 2) / count;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getMeasuredWidth() - minPadding * 2;
        for (int i = 0; i <= count; i++) {
            int startX = getLeft() + minPadding
                    + i * (width / count);
            int startY = (getMeasuredHeight() / 2);
            if (indexs.size() < count) {
                indexs.add(startX);
            }
        }

        // Centres the thumb on x and clamps it so its centre stays between minPadding and width -
        // minPadding.
        int left = (int) Math.min(Math.max(x - bitmap.getWidth() / 2,
                minPadding - bitmap.getWidth() / 2),
                getWidth() - minPadding - bitmap.getWidth() / 2);
        canvas.drawBitmap(bitmap, left,
                (getMeasuredHeight() / 2 - bitmap.getWidth() / 2), mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                x = event.getX();
                y = event.getY();

                // A move counts only when y is not above the thumb's vertical band and either lies
                // within it or a drag has already started there; once a drag starts, moving below
                // the band keeps it going, but moving above stops it.
                if (!(y < (getMeasuredHeight() / 2 - bitmap.getHeight() / 2))
                        && (!(y > (getMeasuredHeight() / 2 + bitmap
                        .getHeight() / 2)) || pressed_vaild)) {
                    pressed_vaild = true;
                    int vaild = (int) (x - minPadding) / range;
                    int step = (int) ((x - minPadding) % range);
                    // Snaps to the nearest stop; e.g. with range 64 and minPadding 60, x = 200
                    // gives vaild 2 and step 12, which is not more than 32, so x becomes 60 + 128
                    // = 188.
                    if (step > range / 2) {
                        x = minPadding + (vaild + 1) * range;
                    } else {
                        x = minPadding + vaild * range;
                    }
                    invalidate();//重绘控件及其子控件树(在UI主线程中)
                }
                break;
            case MotionEvent.ACTION_UP:
                int index = 0;
                // x was set by every move, even outside the band, so release snaps wherever the
                // last move left it, clamped to stops 0..count. A tap with no moves reports the
                // stop x already held.
                int vaild = (int) (x - minPadding) / range;
                int step = (int) ((x - minPadding) % range);
                if (step > range / 2) {
                    index = Math.max(0, Math.min(count, vaild + 1));
                    x = minPadding + index * range;
                    if (listener != null) {
                        listener.onIndexChange(index);
                    }
                } else {
                    index = Math.max(0, Math.min(count, vaild));
                    x = minPadding + index * range;
                    if (listener != null) {
                        listener.onIndexChange(index);
                    }
                }
                pressed_vaild = false;
                invalidate();
                break;
        }
        // Returning true for every action, including DOWN, keeps the MOVE and UP events of the
        // gesture coming to this view.
        return true;
    }

    private int index;

    public void setIndex(final int index) {
        this.index = index;
        // x is computed when the runnable runs, using range as it is then; if the view has not
        // been measured yet, range is 0 and x becomes minPadding.
        this.postDelayed(new Runnable() {
            @Override
            public void run() {
                x = minPadding + index * range;
                postInvalidate();
            }
        }, 100);
    }

    /**
     * Only setIndex changes index, so a drag does not change what this returns.
     */
    public int getIndex() {
        return index;
    }

    private OnIndexChangeListener listener;

    public void setOnIndexChangeLister(OnIndexChangeListener listener) {
        this.listener = listener;
    }

    /**
     * 自定义侦听器
     */
    public interface OnIndexChangeListener {
        void onIndexChange(int i);
    }
}
