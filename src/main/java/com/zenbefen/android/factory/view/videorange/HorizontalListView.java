/*
 * Lays out one child per adapter item in a horizontal LinearLayout. fill is the one place children
 * are made: it hands each existing child back to the adapter as the reusable view for its
 * position, swaps in any different view that comes back, appends views for new positions and drops
 * leftover ones. The observer runs fill again whenever the registered adapter reports a change.
 */
package com.zenbefen.android.factory.view.videorange;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/** A row showing every view of its adapter side by side, rebuilt when the adapter's data changes. */
public class HorizontalListView extends LinearLayout {
    private ListAdapter adapter;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            fill();
        }

        @Override
        public void onInvalidated() {
            fill();
        }
    };

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setAdapter(ListAdapter adapter) {
        // Unregistering the old adapter stops its changes from rebuilding this row.
        if (this.adapter != null) this.adapter.unregisterDataSetObserver(observer);
        this.adapter = adapter;
        if (adapter != null) adapter.registerDataSetObserver(observer);
        fill();
    }

    public ListAdapter getAdapter() {
        return adapter;
    }

    private void fill() {
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            if (i < getChildCount()) {
                View child = getChildAt(i);
                View view = adapter.getView(i, child, this);
                if (view != child) {
                    removeViewAt(i);
                    addView(view, i);
                }
            } else {
                addView(adapter.getView(i, null, this));
            }
        }
        while (getChildCount() > count) removeViewAt(getChildCount() - 1);
    }
}
