/*
 * Passes RecyclerView's create and bind calls straight to createHolder and bindHolder. Positions
 * equal indices into items, and the row count equals items.size(). appendData adds to the end and
 * notifies a full change, even when given null.
 */
package com.zenbefen.android.factory.views.recyclerview.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A plain adapter of items for a RecyclerView (no header): subclasses make and bind the rows.
 */
public abstract class RVSimpleBaseAdapter<VH extends RVBaseViewHolder> extends RecyclerView.Adapter<VH> {
    protected Context mContext;
    protected ArrayList items = new ArrayList();

    public RVSimpleBaseAdapter(Context context) {
        mContext = context;
    }

    protected abstract VH createHolder(ViewGroup viewGroup, int viewType);

    protected abstract void bindHolder(VH holder, int position);

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        // There is no header offset here: position is the item's index.
        bindHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void appendData(List list) {
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }
}
