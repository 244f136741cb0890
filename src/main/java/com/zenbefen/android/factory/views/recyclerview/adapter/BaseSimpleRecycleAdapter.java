/*
 * Maps RecyclerView positions onto an optional header slot, the item rows and an optional footer
 * slot, so subclasses only deal with item indices. The header and footer are single View instances
 * supplied from outside, and each setter triggers a full rebind. getItemCount, getItemViewType and
 * onBindViewHolder all shift positions by start(), the header's one slot.
 */
package com.zenbefen.android.factory.views.recyclerview.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * The lists' adapter: rows of items, with an optional header view above them (set by
 * RecyclerViewLayout.setHeaderView) and RecyclerViewLayout's load-more row below them while there are
 * items. Subclasses make and bind the item rows; the positions they see count items only (isItem is
 * true for them).
 */
public abstract class BaseSimpleRecycleAdapter<VH extends RVBaseViewHolder> extends RecyclerView.Adapter<VH> {
    /** The header's view type; item types come from getAdapterItemViewType. */
    public static final int TYPE_HEADER = Integer.MIN_VALUE;
    /**
     * Both reserved types sit at the bottom of the int range. getAdapterItemViewType must return
     * other values, or an item would be taken for a header or footer.
     */
    public static final int TYPE_FOOTER = Integer.MIN_VALUE + 1;
    protected Context mContext;
    /**
     * A raw list of items: appendData adds to its end and clearData empties it, each followed by
     * notifyDataSetChanged.
     */
    protected ArrayList items = new ArrayList();
    private View headerView;
    private View footerView;

    public BaseSimpleRecycleAdapter(Context context) {
        mContext = context;
    }

    /** A holder for a view the adapter shows besides the items (the header): a plain RVBaseViewHolder. */
    @SuppressWarnings("unchecked")
    public VH getViewHolder(View view) {
        return (VH) new RVBaseViewHolder(view);
    }

    public abstract VH onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem);

    public void onBindViewHolder(VH holder, int position, boolean isItem) {
    }

    public int getAdapterItemViewType(int position) {
        return 0;
    }

    public int getAdapterItemCount() {
        return items.size();
    }

    public boolean isEmpty() {
        return getAdapterItemCount() == 0;
    }

    public void appendData(ArrayList list) {
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void clearData() {
        items.clear();
        notifyDataSetChanged();
    }

    public void setHeaderView(View view) {
        headerView = view;
        notifyDataSetChanged();
    }

    public void removeHeaderView() {
        headerView = null;
        notifyDataSetChanged();
    }

    /** The load-more row (null: none). */
    public void setFooterView(View view) {
        footerView = view;
        notifyDataSetChanged();
    }

    private int start() {
        return headerView == null ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        // With a header, 3 items and a footer the count is 1 + 3 + 1 = 5. With no items the footer
        // is dropped, so a header alone gives 1.
        return start() + getAdapterItemCount() + (footerView != null && getAdapterItemCount() > 0 ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (position < start()) {
            return TYPE_HEADER;
        }
        // For example, with a header, position 0 is TYPE_HEADER, positions 1 to 3 become items 0
        // to 2, and position 4 is TYPE_FOOTER.
        return position - start() < getAdapterItemCount() ? getAdapterItemViewType(position - start()) : TYPE_FOOTER;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER || viewType == TYPE_FOOTER) {
            View view = viewType == TYPE_HEADER ? headerView : footerView;
            // The same header or footer View is reused for every holder made for it. It is
            // therefore taken out of any parent it still has before a new holder adopts it.
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return getViewHolder(view);
        }
        return onCreateViewHolder(parent, viewType, true);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        if (getItemViewType(position) != TYPE_HEADER && getItemViewType(position) != TYPE_FOOTER) {
            // Header and footer rows are never bound; items get their index without the header
            // slot.
            onBindViewHolder(holder, position - start(), true);
        }
    }
}
