/*
 * Leaves room above each group's first row in getItemOffsets, then paints the group views into
 * that room in onDrawOver. Each view is measured and laid out by hand because it is not attached
 * to the list. Group membership comes only from PowerGroupListener names, each compared with the
 * row before. Both heights are 0 until the builder sets them.
 */
package com.zenbefen.android.factory.views.recyclerview.sticky;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.factory.views.recyclerview.sticky.listener.PowerGroupListener;

/**
 * Heads each group of rows (rows with the same group name, one after another) with the group's view,
 * groupHeight high, with a gap of cardDivideHeight above each group but the first; the group of the
 * top row stays at the top of the list until the next group's head pushes it up.
 */
public class PowerfulStickyDecoration extends RecyclerView.ItemDecoration {
    private final PowerGroupListener listener;
    private int groupHeight;
    private int cardDivideHeight;

    private PowerfulStickyDecoration(PowerGroupListener listener) {
        this.listener = listener;
    }

    public static class Builder {
        private final PowerfulStickyDecoration decoration;

        private Builder(PowerGroupListener listener) {
            decoration = new PowerfulStickyDecoration(listener);
        }

        /**
         * The builder owns one decoration from the start, and build returns that same instance, so
         * setters called after build still change it.
         */
        public static Builder init(PowerGroupListener listener) {
            return new Builder(listener);
        }

        public Builder setGroupHeight(int height) {
            decoration.groupHeight = height;
            return this;
        }

        public Builder setCardDivideHeight(int height) {
            decoration.cardDivideHeight = height;
            return this;
        }

        public PowerfulStickyDecoration build() {
            return decoration;
        }
    }

    private boolean isFirstInGroup(int position) {
        String name = listener.getGroupName(position);
        // A row with a null name is never a group start, and a named row at position 0 always is.
        return name != null && (position == 0 || !TextUtils.equals(name, listener.getGroupName(position - 1)));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position != RecyclerView.NO_POSITION && isFirstInGroup(position)) {
            // With groupHeight 40 and cardDivideHeight 10, row 0 gets 40 above it and a later
            // group start gets 50. The head sits just above the row, and the gap sits above the
            // head.
            outRect.top = groupHeight + (position == 0 ? 0 : cardDivideHeight);
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        String drawnName = null;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            String name = position == RecyclerView.NO_POSITION ? null : listener.getGroupName(position);
            if (name == null || name.equals(drawnName)) {
                continue;
            }
            drawnName = name;
            // A head is drawn in the groupHeight band just above its row.
            int top = child.getTop() - groupHeight;
            if (i == 0) {
                // the top row's group sticks, pushed up by the head of the group after it
                top = Math.max(0, top);
                View next = parent.getChildAt(1);
                int nextPosition = next == null ? RecyclerView.NO_POSITION : parent.getChildAdapterPosition(next);
                if (nextPosition != RecyclerView.NO_POSITION && isFirstInGroup(nextPosition)) {
                    // Example with groupHeight 40 and cardDivideHeight 10: if the next row starts
                    // at 70, its head sits at 30 and its gap begins at 20. The sticky head is then
                    // moved to 70 - 10 - 80 = -20, so it ends exactly where that gap begins.
                    top = Math.min(top, next.getTop() - cardDivideHeight - 2 * groupHeight);
                }
            } else if (!isFirstInGroup(position)) {
                continue;
            }
            draw(c, listener.getGroupView(position), parent.getWidth(), top);
        }
    }

    private void draw(Canvas c, View view, int width, int top) {
        // Exact specs force the view to the list's width and to groupHeight, whatever its own
        // layout asks for. save and restore keep the translation from reaching later drawing.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(groupHeight, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, groupHeight);
        c.save();
        c.translate(0, top);
        view.draw(c);
        c.restore();
    }
}
