/*
 * Until showData, showFailure or stopRefresh is called, the list asks for no further page;
 * setPullLoadEnable(false) stops next-page requests altogether.
 */
package com.zenbefen.android.factory.views.recyclerview.listener;

import com.zenbefen.android.factory.views.recyclerview.adapter.BaseSimpleRecycleAdapter;

/**
 * A list that loads in pages (RecyclerViewLayout), as its load listener sees it.
 */
public interface RecyclerListener {
    BaseSimpleRecycleAdapter getAdapter();

    void setPullLoadEnable(boolean enable);

    void showData(boolean showEmpty);

    void showFailure();

    void stopRefresh();
}
