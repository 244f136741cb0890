/*
 * Draws a pill behind the current title's text that slides toward the next title as the pager
 * scrolls. The horizontal ends come from each title's bounds minus its padding, blended by the
 * offset and then widened by horizontalPadding. The vertical extent comes from the current title
 * alone. The rectangle is kept and painted with ends rounded to half its height.
 */
package com.zenbefen.android.factory.views.tab.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.zenbefen.android.factory.views.tab.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

import java.util.List;

/**
 * A filled round-ended box around the shown tab's text (the text's room plus the horizontal padding
 * on each side, the title's height less the vertical padding above and below), following the pager.
 */
public class WrapPagerIndicator extends View implements IPagerIndicator {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int verticalPadding;
    /**
     * Extra width added outside the text room on each side.
     */
    private int horizontalPadding;

    public WrapPagerIndicator(Context context) {
        super(context);
    }

    public void setVerticalPadding(int verticalPadding) {
        this.verticalPadding = verticalPadding;
    }

    public void setHorizontalPadding(int horizontalPadding) {
        this.horizontalPadding = horizontalPadding;
    }

    public void setFillColor(int color) {
        paint.setColor(color);
    }

    @Override
    public void onPositionChanged(List<View> titles, int position, float offset) {
        View current = titles.get(position);
        // On the last title it blends with itself, so the box stays put.
        View next = titles.get(Math.min(position + 1, titles.size() - 1));
        // Example: current left 0 with padding 30 (30), next left 200 with padding 30 (230),
        // offset 0.5 gives 130.
        float left = (current.getLeft() + current.getPaddingLeft()) * (1 - offset) + (next.getLeft() + next.getPaddingLeft()) * offset;
        float right = (current.getRight() - current.getPaddingRight()) * (1 - offset) + (next.getRight() - next.getPaddingRight()) * offset;
        // Top and bottom follow only the current title, so a title row of even height keeps the
        // box steady vertically.
        rect.set(left - horizontalPadding, current.getTop() + verticalPadding, right + horizontalPadding, current.getBottom() - verticalPadding);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A corner radius of half the height gives fully round ends.
        canvas.drawRoundRect(rect, rect.height() / 2, rect.height() / 2, paint);
    }
}
