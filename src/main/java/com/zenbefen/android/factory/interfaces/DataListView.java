/*
 * Lets a load listener drive a paged list without knowing its view: it reads the adapter, turns
 * loading more on or off, records the refresh time and shows the result.
 */
package com.zenbefen.android.factory.interfaces;

import com.zenbefen.android.factory.adapter.DataListAdapter;

/**
 * A list that loads in pages (ListViewLayout), as its load listener sees it.
 */
public interface DataListView {
    DataListAdapter getAdapter();

    /** A list of local data only: nothing to load from the network. */
    boolean isLocal();

    void setPullLoadEnable(boolean enable);

    void setRefreshTime(long time);

    void showData(boolean showEmpty);

    void showRefreshProgress(int top);
}
