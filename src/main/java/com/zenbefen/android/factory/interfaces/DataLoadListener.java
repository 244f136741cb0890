/*
 * Receives the list as a DataListView, so one listener can serve several lists.
 */
package com.zenbefen.android.factory.interfaces;

/**
 * Loads a page into a list: the first page on a refresh, the next one otherwise.
 */
public interface DataLoadListener {
    void onLoadMore(DataListView listView, boolean isRefresh);
}
