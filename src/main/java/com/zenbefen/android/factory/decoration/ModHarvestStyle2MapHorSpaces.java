/*
 * Spaces the items of a horizontal list. space is used as pixels with no dp conversion.
 */
package com.zenbefen.android.factory.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** Gaps of a horizontal list: space px before each item, and after the last. */
public class ModHarvestStyle2MapHorSpaces extends RecyclerView.ItemDecoration {
    private final int space;

    public ModHarvestStyle2MapHorSpaces(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left = space;
        // The last position, itemCount - 1, also gets space on its right, so the list ends with a
        // gap just as it starts with one.
        if (parent.getChildAdapterPosition(view) == state.getItemCount() - 1) {
            outRect.right = space;
        }
    }
}
