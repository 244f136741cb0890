/*
 * Keeps a raw list of items for a list view and answers count, item and id by position, leaving
 * row drawing to subclasses. appendData and clearData change the list and redraw it, while
 * setSelected only records a position and leaves any redraw to the caller.
 */
package com.zenbefen.android.factory.adapter;

import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * A list adapter over items, with one selected position (-1: none).
 */
public abstract class DataListAdapter extends BaseAdapter {
    protected ArrayList items = new ArrayList();
    protected int selected = -1;

    public void appendData(ArrayList list) {
        items.addAll(list);
        notifyDataSetChanged();
    }

    public void clearData() {
        items.clear();
        notifyDataSetChanged();
    }

    public void setSelected(int position) {
        selected = position;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so an item's id changes when items before it are added or
        // removed.
        return position;
    }
}
