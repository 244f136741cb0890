/*
 * Adds a fixed bottom gap after every row, the last row included. The dp value is turned into
 * pixels once, when the decoration is built, and the other sides stay zero.
 */
package com.zenbefen.android.factory.views.recyclerview;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.util.SizeUtils;

/** A gap of space dp under each row of a list. */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int space;

    public SpaceItemDecoration(int space) {
        this.space = SizeUtils.dp2px(space);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.bottom = space;
    }
}
