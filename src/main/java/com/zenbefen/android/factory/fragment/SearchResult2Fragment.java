package com.zenbefen.android.factory.fragment;

import com.zenbefen.android.app.qpd.R;
import com.zenbefen.android.factory.SearchResultBaseFragment;
import com.zenbefen.android.factory.adapter.SearchResult2Adapter;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.views.listener.OnSearchContentListener;

/**
 * Search results for search style 2. InitListView sets up the base class's listView with padding,
 * an empty state, a background color, a SearchResult2Adapter with the current keyword, and the
 * stored content listener. InitListView reads onSearchContentListener only once, so
 * setOnSearchContentListener must be called before it to take effect.
 */
public class SearchResult2Fragment extends SearchResultBaseFragment {
    private SearchResult2Adapter adapter;
    private OnSearchContentListener onSearchContentListener;

    public void setOnSearchContentListener(OnSearchContentListener onSearchContentListener) {
        this.onSearchContentListener = onSearchContentListener;
    }


    @Override
    protected void InitListView() {
        listView.setListLoadCall(this);
        listView.getListView().init(Util.toDip(10), Util.toDip(menuHight));
        listView.setEmptyText(Util.getString(R.string.no_data));
        listView.setEmptyTextColor("#999999");
        listView.setEmptyHeadImage(R.drawable.submit_icon_null_2x);
        listView.setBackgroundColor(ConfigureUtils.getMultiColor(module_data,"attrs/listBackground", "#f6f6f6"));
        adapter = new SearchResult2Adapter(mContext, sign, module_data);
        listView.setAdapter(adapter);
        adapter.setKeyowrd(getKeyWord());
        listView.setOnSearchContentListener(onSearchContentListener);

    }

    /**
     * Returning false tells the base class not to show the filter layout for this style.
     */
    @Override
    protected boolean setVisiableFilterLayout() {
        return false;
    }


}
