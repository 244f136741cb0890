/*
 * Draws a bar along its bottom edge that moves between titles. Its centre is blended between the
 * current and next title's centres by the scroll offset. Its width is either blended from the two
 * titles' widths the same way or, in exact mode, the fixed lineWidth. Each position change stores
 * the bar's ends and invalidates, and onDraw paints them.
 */
package com.zenbefen.android.factory.views.tab.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.zenbefen.android.factory.views.tab.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

import java.util.List;

/**
 * A line at the bottom under the shown tab's title, following the pager's scroll: as wide as the
 * title, or, in MODE_EXACTLY, lineWidth wide and centred under it.
 */
public class LinePagerIndicator extends View implements IPagerIndicator {
    public static final int MODE_MATCH_EDGE = 0;
    /**
     * Any mode other than MODE_EXACTLY behaves as MODE_MATCH_EDGE.
     */
    public static final int MODE_EXACTLY = 2;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mode = MODE_MATCH_EDGE;
    /**
     * 0 until set, so in MODE_EXACTLY nothing shows before setLineWidth.
     */
    private int lineWidth;
    private int lineHeight;
    private float left;
    private float right;

    public LinePagerIndicator(Context context) {
        super(context);
        // Default thickness is 3 dp, e.g. 9 px at density 3.
        lineHeight = (int) (3 * context.getResources().getDisplayMetrics().density);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setColors(int color) {
        paint.setColor(color);
    }

    public void setLineWidth(int lineWidth) {
        this.lineWidth = lineWidth;
    }

    public void setLineHeight(int lineHeight) {
        this.lineHeight = lineHeight;
    }

    @Override
    public void onPositionChanged(List<View> titles, int position, float offset) {
        View current = titles.get(position);
        // On the last title there is no next one, so it is blended with itself and the bar rests
        // there.
        View next = titles.get(Math.min(position + 1, titles.size() - 1));
        // Example: current spans 0–100 (centre 50), next 100–300 (centre 200), offset 0.25 gives
        // 50×0.75 + 200×0.25 = 87.5.
        float centre = (current.getLeft() + current.getRight()) / 2f * (1 - offset) + (next.getLeft() + next.getRight()) / 2f * offset;
        // Same example in match-edge mode: 100×0.75 + 200×0.25 = 125, so the bar runs from 25 to
        // 150.
        float width = mode == MODE_EXACTLY ? lineWidth : current.getWidth() * (1 - offset) + next.getWidth() * offset;
        left = centre - width / 2;
        right = centre + width / 2;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The bar occupies the bottom lineHeight pixels of this view, which matches the title
        // row's height.
        canvas.drawRect(left, getHeight() - lineHeight, right, getHeight(), paint);
    }
}
