/*
 * Holds a typed list of items and maps every RecyclerView position straight to an item index, with
 * no header or footer slot, so the row count is the item count. RecyclerView's create and bind
 * calls go to the three-argument forms, with isItem always true.
 */
package com.zenbefen.android.factory.views.smartrefresh.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.factory.views.recyclerview.adapter.RVBaseViewHolder;

import java.util.ArrayList;

/**
 * The adapter of SmartRecyclerViewLayout: rows of items of type T; subclasses make and bind them.
 */
public abstract class BaseSimpleSmartRecyclerAdapter<T, VH extends RVBaseViewHolder> extends RecyclerView.Adapter<VH> {
    protected Context mContext;
    protected ArrayList<T> items = new ArrayList<>();

    public BaseSimpleSmartRecyclerAdapter(Context context) {
        mContext = context;
    }

    /** A holder for a row's view: a plain RVBaseViewHolder. */
    @SuppressWarnings("unchecked")
    public VH getViewHolder(View view) {
        return (VH) new RVBaseViewHolder(view);
    }

    public abstract VH onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem);

    /**
     * Does nothing by default; subclasses override it to fill the row.
     */
    public void onBindViewHolder(VH holder, int position, boolean isItem) {
    }

    /**
     * All rows share type 0 unless a subclass returns other types.
     */
    public int getAdapterItemViewType(int position) {
        return 0;
    }

    public int getAdapterItemCount() {
        return items.size();
    }

    public void appendData(ArrayList<T> list) {
        if (list != null) {
            items.addAll(list);
        }
        // Notifies a full change even for a null list, which only rebinds the existing rows.
        notifyDataSetChanged();
    }

    public void clearData() {
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return getAdapterItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        return getAdapterItemViewType(position);
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCreateViewHolder(parent, viewType, true);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        onBindViewHolder(holder, position, true);
    }
}
