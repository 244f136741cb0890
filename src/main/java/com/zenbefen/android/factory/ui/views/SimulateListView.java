/*
 * Turns a BaseAdapter's items into child views of a vertical LinearLayout. setAdapter registers a
 * DataSetObserver, and every notifyDataSetChanged then rebuilds all rows through fill.
 */
package com.zenbefen.android.factory.ui.views;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

/**
 * A list drawn as plain rows of a vertical LinearLayout (all rows at once, no scrolling of its own):
 * the adapter's views, made again when its data change.
 */
public class SimulateListView extends LinearLayout {
    private BaseAdapter adapter;
    /**
     * Shared across adapters: one observer instance lets setAdapter unregister it from the
     * previous adapter.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            fill();
        }
    };

    public SimulateListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setAdapter(BaseAdapter adapter) {
        // Unregisters from the previous adapter first, so that adapter's later changes no longer
        // rebuild these rows.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        adapter.registerDataSetObserver(observer);
        fill();
    }

    private void fill() {
        // Every row is built fresh with a null convertView, so no view is reused and the cost of
        // each change grows with getCount.
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            addView(adapter.getView(i, null, this));
        }
    }
}
