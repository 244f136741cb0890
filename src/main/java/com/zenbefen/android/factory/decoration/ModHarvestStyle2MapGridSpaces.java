/*
 * Splits each row's total gap across its items by span index, so every column gets the same width
 * and every gap equals space.
 */
package com.zenbefen.android.factory.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.util.SizeUtils;

/**
 * Gaps of a grid: space dp between columns and rows, and at the grid's edges. The list's header (an
 * item outside the grid, when the adapter has one) gets none.
 */
public class ModHarvestStyle2MapGridSpaces extends RecyclerView.ItemDecoration {
    private final int space;
    private final int spanCount;

    public ModHarvestStyle2MapGridSpaces(int space, int spanCount) {
        this.space = SizeUtils.dp2px(space);
        this.spanCount = spanCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (!(view.getLayoutParams() instanceof GridLayoutManager.LayoutParams)) {
            return;
        }
        GridLayoutManager.LayoutParams lp = (GridLayoutManager.LayoutParams) view.getLayoutParams();
        // Items that span all columns, such as the header, get no offsets.
        if (lp.getSpanSize() == spanCount) {
            return;
        }
        int column = lp.getSpanIndex();
        // With space 10 px and 3 columns, column 0 gets left 10 and right 3, column 1 gets 7 and
        // 6, and column 2 gets 4 and 10. Each inner gap is then 3+7 or 6+4, which is 10.
        outRect.left = space - column * space / spanCount;
        outRect.right = (column + 1) * space / spanCount;
        outRect.top = space;
    }
}
