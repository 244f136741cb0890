/*
 * Lays a RecyclerView out at up to 2000×400 so its view holders exist, then walks down the row's
 * first-child chain to the first view with a click listener, or to a leaf, and clicks it.
 */
package com.zenbefen.android.factory;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** Clicks a RecyclerView row the way a finger would: on the row's clickable view. */
class RecyclerViewItems {
    static void click(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 2000, 400);
        // Without the measure and layout above no holder is bound for the position, and this
        // lookup would give null.
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        View target = row;
        while (target instanceof android.view.ViewGroup && !target.hasOnClickListeners()) target = ((android.view.ViewGroup) target).getChildAt(0);
        target.performClick();
    }
}
