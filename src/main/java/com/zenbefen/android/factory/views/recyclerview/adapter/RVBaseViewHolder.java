/*
 * Wraps a row view with a per-holder cache from id to view, plus chainable setters, so binding
 * code can write holder.setTextView(...).setVisibility(...). Each setter casts the found view to
 * the type it needs, so the id must name a view of that type.
 */
package com.zenbefen.android.factory.views.recyclerview.adapter;

import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;

/**
 * A row of the lists: finds its views by id once and sets their text, pictures, colours and visibility.
 */
public class RVBaseViewHolder extends RecyclerView.ViewHolder {
    private final SparseArray<View> views = new SparseArray<>();

    public RVBaseViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * The first lookup of an id searches itemView and stores what it finds; later calls return the
     * stored view without searching again.
     */
    public View retrieveView(int id) {
        View view = views.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            views.put(id, view);
        }
        return view;
    }

    /**
     * A null text is shown as empty, which clears whatever a recycled row showed before.
     */
    public RVBaseViewHolder setTextView(int id, CharSequence text) {
        ((TextView) retrieveView(id)).setText(text == null ? "" : text);
        return this;
    }

    public RVBaseViewHolder setTexColor(int id, int color) {
        ((TextView) retrieveView(id)).setTextColor(color);
        return this;
    }

    public RVBaseViewHolder setVisibility(int id, int visibility) {
        retrieveView(id).setVisibility(visibility);
        return this;
    }

    public RVBaseViewHolder setVisibility(int id, boolean visible) {
        // true maps to VISIBLE and false to GONE, so a hidden view takes no space.
        return setVisibility(id, visible ? View.VISIBLE : View.GONE);
    }

    /**
     * The same as setVisibility(id, visible) with the arguments swapped; setVisibiity below is one
     * more name for it.
     */
    public RVBaseViewHolder setVisibility(boolean visible, int id) {
        return setVisibility(id, visible);
    }

    public RVBaseViewHolder setVisibiity(int id, boolean visible) {
        return setVisibility(id, visible);
    }

    public RVBaseViewHolder setImageResource(int id, int resId) {
        ((ImageView) retrieveView(id)).setImageResource(resId);
        return this;
    }

    public RVBaseViewHolder setImageView(int id, String url, int width, int height) {
        ImageLoaderUtil.loadingImg(itemView.getContext(), url, (ImageView) retrieveView(id), width, height);
        return this;
    }

    public RVBaseViewHolder setImageView(int id, String url, int width, int height, int placeholder) {
        // Here the placeholder is passed before width and height, unlike the order in which this
        // method takes them.
        ImageLoaderUtil.loadingImg(itemView.getContext(), url, (ImageView) retrieveView(id), placeholder, width, height);
        return this;
    }

    public RVBaseViewHolder setOnClickListener(int id, View.OnClickListener listener) {
        retrieveView(id).setOnClickListener(listener);
        return this;
    }
}
