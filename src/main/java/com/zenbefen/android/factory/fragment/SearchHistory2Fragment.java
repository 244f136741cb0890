/*
 * Shows the recent search history of search style 2, with a delete icon. getContentView inflates
 * the layout only once and rebinds its views. onActivityCreated then runs initData, which builds
 * the adapter with the owning ModSearchStyle2Fragment and calls RefrashHistory. RefrashHistory
 * reads the base class's list after super.RefrashHistory(), shows at most six entries while
 * isFirst is true, and sizes the list height to fit them. The delete icon calls the base class's
 * DeleteHistory.
 */
package com.zenbefen.android.factory.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.zenbefen.android.app.qpd.R;
import com.zenbefen.android.factory.ModSearchStyle2Fragment;
import com.zenbefen.android.factory.SearchStyleBaseFragment;
import com.zenbefen.android.factory.adapter.SearchHistory2Adapter;
import com.zenbefen.android.factory.bean.SearchHistoryBean;
import com.zenbefen.android.factory.ui.views.NoScrollListview;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Util;

import java.util.List;
import java.util.WeakHashMap;

/**
 * 综合搜索样式2  历史记录页面
 */

public class SearchHistory2Fragment extends SearchStyleBaseFragment implements View.OnClickListener {


    private NoScrollListview search_history_list;
    protected ImageView iv_search_delete;
    private List<SearchHistoryBean> historyList;
    private SearchHistory2Adapter mSearchHistoryAdapter;
    private LinearLayout.LayoutParams history_par;
    /**
     * While this is true, RefrashHistory cuts the history to its first six entries.
     */
    private boolean isFirst = true;//保留
    /**
     * Holds the owning ModSearchStyle2Fragment under the key "searchStyle2Fragment", filled either
     * by the one-argument constructor or by initData.
     */
    protected WeakHashMap<String, ModSearchStyle2Fragment> hashMap = new WeakHashMap<>();

    public SearchHistory2Fragment() {
    }

    public SearchHistory2Fragment(ModSearchStyle2Fragment fragment) {
        hashMap.put("searchStyle2Fragment", fragment);
    }

    @Override
    protected View getContentView(LayoutInflater inflater) {
        // The layout is inflated and the action bar hidden only on the first call; later calls
        // reuse mContentView.
        if (null == mContentView) {
            mContentView = inflater.inflate(R.layout.search2_history_layout, null);
            mContentView.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/listBackground", "#ffffff"));

            actionBar.setHide_actionBar(true);
            actionBar.setVisibility(View.GONE);
        }
        // mContentView is detached from any old parent so it can be attached again.
        ViewGroup parent = (ViewGroup) mContentView.getParent();
        if (parent != null) {
            parent.removeView(mContentView);
        }
        initView();
        return mContentView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
    }

    private void initView() {
        search_history_list = mContentView.findViewById(R.id.search_history_list);
        iv_search_delete = mContentView.findViewById(R.id.iv_search_delete);
        iv_search_delete.setOnClickListener(this);
    }


    private void initData() {
        // When no fragment came through the constructor, the parent fragment is used if it is a
        // ModSearchStyle2Fragment.
        if (hashMap.get("searchStyle2Fragment") == null && getParentFragment() instanceof ModSearchStyle2Fragment) {
            hashMap.put("searchStyle2Fragment", (ModSearchStyle2Fragment) getParentFragment());
        }
        mSearchHistoryAdapter = new SearchHistory2Adapter(mContext, hashMap.get("searchStyle2Fragment"), this);
        search_history_list.setAdapter(mSearchHistoryAdapter);


        // RefrashHistory uses both mSearchHistoryAdapter and history_par, so it must not run
        // before this setup.
        history_par = (LinearLayout.LayoutParams) search_history_list.getLayoutParams();
        RefrashHistory();
    }


    @Override
    protected void RefrashHistory() {
        super.RefrashHistory();
        // list is the base class's field, read after super.RefrashHistory() so this method sees
        // that call's result.
        historyList = list;
        mSearchHistoryAdapter.clearList();
        int line = 0;
        if (historyList != null && historyList.size() > 0) {
            //固定只展示6条
            if (historyList.size() > 6 && isFirst) {
                historyList = historyList.subList(0, 6);
            }
            mSearchHistoryAdapter.appendData(historyList);
            // One row is added beyond the entries: six entries give 7 × 40dp = 280dp, and an empty
            // history gives a height of 0.
            line = historyList.size() + 1;
            Util.setVisibility(search_history_list, View.VISIBLE);
        } else {
            Util.setVisibility(search_history_list, View.GONE);
        }

        int height = line * Util.toDip(40);
        history_par.height = height;
        search_history_list.setLayoutParams(history_par);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_search_delete) {
            DeleteHistory();
        }
    }
}
