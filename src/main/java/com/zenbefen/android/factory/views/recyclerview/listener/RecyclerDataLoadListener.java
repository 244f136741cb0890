/*
 * The list passes itself in, so the loader reports its results back through it.
 */
package com.zenbefen.android.factory.views.recyclerview.listener;

/**
 * Loads a page into a list: the first page on a refresh, the next one otherwise.
 */
public interface RecyclerDataLoadListener {
    void onLoadMore(RecyclerListener layout, boolean isRefresh);
}
