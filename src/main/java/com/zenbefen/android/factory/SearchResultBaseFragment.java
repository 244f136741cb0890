/*
 * Builds a paged list of search answers for the keyword. getContentView hides the bar, reads the
 * menu height, creates listView, lets the style configure it and its adapter in InitListView, then
 * loads the first page as a refresh. Each later page comes through onLoadMore from the list. That
 * call asks the search API for PAGE items, starting at the adapter's current count, and appends
 * them. InitListView must set the adapter before that first load, because onLoadMore reads it from
 * the view.
 */
package com.zenbefen.android.factory;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;

import com.zenbefen.android.factory.adapter.DataListAdapter;
import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.bean.SearchResultBean;
import com.zenbefen.android.factory.constants.Constants;
import com.zenbefen.android.factory.interfaces.DataListView;
import com.zenbefen.android.factory.interfaces.DataLoadListener;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.utils.SearchParseJson;
import com.zenbefen.android.factory.views.ListViewLayout;

import java.util.ArrayList;

/**
 * The search results' base: a list (listView) of the module's search answers (API "search") for the word in the
 * argument "keyword", a page at a time. A style sets the list up, its adapter among it, in InitListView; menuHight
 * (argument Constants.MENU_HEIGHT, dp) is the menu's room below the list.
 */
public abstract class SearchResultBaseFragment extends BaseSimpleFragment implements DataLoadListener {
    public static final String KEYWORD = "keyword";
    private static final int PAGE = 10;
    protected ListViewLayout listView;
    protected int menuHight;

    @Override
    protected View getContentView(LayoutInflater inflater) {
        actionBar.setVisibility(View.GONE);
        // With no arguments the menu takes no room (0).
        menuHight = getArguments() == null ? 0 : getArguments().getInt(Constants.MENU_HEIGHT);
        listView = new ListViewLayout(mContext, null, 0, 0);
        InitListView();
        // isRefresh true: the first request starts at offset 0 and clears whatever the adapter
        // held.
        onLoadMore(listView, true);
        return listView;
    }

    protected String getKeyWord() {
        return getArguments() == null ? "" : getArguments().getString(KEYWORD, "");
    }

    protected abstract void InitListView();

    /** Whether the style shows a filter row over the results (no style in the program does). */
    protected boolean setVisiableFilterLayout() {
        return false;
    }

    @Override
    public void onLoadMore(final DataListView view, final boolean isRefresh) {
        final DataListAdapter adapter = view.getAdapter();
        // The offset is the number of items already shown: after two full pages the adapter holds
        // 20, so the next request asks offset=20&count=10. The keyword is URL-encoded so spaces
        // and symbols survive the query.
        String url = ConfigureUtils.getUrl(api_data, "search") + "&key=" + Uri.encode(getKeyWord())
                + "&offset=" + (isRefresh ? 0 : adapter.getCount()) + "&count=" + PAGE;
        mDataRequestUtil.request(url, json -> {
            ArrayList<SearchResultBean> results = SearchParseJson.getSearchResultList(json);
            // Clearing waits for the answer, so the old rows stay on screen while a refresh is in
            // flight.
            if (isRefresh) {
                adapter.clearData();
            }
            adapter.appendData(results);
            // A short page (fewer than 10) means the results ran out, so pulling for more is
            // turned off. A full page keeps it on even if the next page turns out empty.
            view.setPullLoadEnable(results.size() >= PAGE);
            view.showData(true);
        }, error -> {
            ValidateHelper.showFailureError(mActivity, error);
            // The list still leaves its loading state on failure, so it does not spin forever.
            view.showData(true);
        });
    }
}
