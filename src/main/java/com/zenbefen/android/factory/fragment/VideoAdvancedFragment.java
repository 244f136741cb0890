/*
 * Shows the advanced editing tools: stickers, picture-in-picture, dubbing and frames, in a fixed
 * order in a four-column grid with the action bar hidden. getContentView inflates a new layout on
 * each call, fills the grid and wires the item clicks. A click posts the item's position on the
 * "ADVANCED" channel with the name "START", leaving the reaction to whoever subscribes.
 */
package com.zenbefen.android.factory.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.app.qpd.R;
import com.zenbefen.android.factory.adapter.SimpleAdvancedAdapter;
import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.bean.SimpleFilterBean;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.library.EventUtil;
import com.zenbefen.android.util.ResourceUtils;
import com.zenbefen.android.util.SizeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 高级
 */

public class VideoAdvancedFragment extends BaseSimpleFragment {


    private RecyclerView advancedRv;
    private List<SimpleFilterBean> advancedList = new ArrayList<>();
    private SimpleAdvancedAdapter simpleAdvancedAdapter;

    public static VideoAdvancedFragment newInstance(Bundle bundle) {
        VideoAdvancedFragment simpleAdvancedFragment = new VideoAdvancedFragment();
        simpleAdvancedFragment.setArguments(bundle);
        return simpleAdvancedFragment;
    }


    @Override
    protected View getContentView(LayoutInflater inflater) {
        mContentView = (ViewGroup) inflater.inflate(R.layout.simple_edit_advanced, null);
        initViews();
        setListener();
        return mContentView;
    }

    private void initViews() {
        advancedRv = mContentView.findViewById(R.id.simple_edit_advanced_rv);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 4, GridLayoutManager.VERTICAL, false);
        advancedRv.setLayoutManager(gridLayoutManager);
        // The list is cleared before the four tools are added, so each call to getContentView
        // holds exactly four entries.
        advancedList.clear();
        advancedList.add(new SimpleFilterBean("贴纸", R.drawable.advanced_sticker));
        advancedList.add(new SimpleFilterBean("画中画", R.drawable.advanced_pip));
        advancedList.add(new SimpleFilterBean("配音", R.drawable.advanced_dub));
        advancedList.add(new SimpleFilterBean("边框", R.drawable.advanced_frame));
        // The spare width left after four 65dp cells is split into tenths. At 1080px wide with
        // 65dp = 195px, (1080 − 780) / 10 = 30px of padding per side; the adapter receives the
        // same value.
        int spacing = (Variable.WIDTH - SizeUtils.dp2px(65) * 4) / 10;//左或者右
        advancedRv.setPadding(spacing, 0, spacing, 0);
        simpleAdvancedAdapter = new SimpleAdvancedAdapter(mContext, advancedList, spacing);
        advancedRv.setAdapter(simpleAdvancedAdapter);
        actionBar.setHide_actionBar(true);
        ResourceUtils.setVisibility(actionBar, View.GONE);
    }

    private void setListener() {
        simpleAdvancedAdapter.setOnItemClickListener(new SimpleAdvancedAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The position is the item's index in advancedList, 0 to 3 in the order sticker,
                // picture-in-picture, dubbing, frame.
                EventUtil.getInstance().post("ADVANCED", "START", position);
            }
        });
    }

    @Override
    public void onDestroy() {
        // mActivity is cleared before the base class's onDestroy runs.
        this.mActivity = null;
        super.onDestroy();
    }
}
