/*
 * Shows the user's subscribed items in a vertical list, with sticky group headers keyed by each
 * item's column name. Pages are fetched by offset from the subscribe URL. When the list is empty,
 * JSON cached under the same URL is shown first, and a refresh's network result overwrites that
 * cache. Reloads also come from two other paths: a subscribe-list event from another sender sets
 * needRefreshList, which onResume or becoming visible acts on, and a changed user token seen in
 * onResume triggers a reload.
 */
package com.zenbefen.android.factory;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.zenbefen.android.app.qpd.R;
import com.zenbefen.android.factory.adapter.ModHarvestStyle2Tab1Adapter;
import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.ModHarvestSubscribeBean;
import com.zenbefen.android.factory.constants.Constants;
import com.zenbefen.android.factory.constants.ModHarvestApi;
import com.zenbefen.android.factory.constants.ModuleData;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.ModHarvestJsonUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ShapeUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.recyclerview.RecyclerViewLayout;
import com.zenbefen.android.factory.views.recyclerview.listener.RecyclerDataLoadListener;
import com.zenbefen.android.factory.views.recyclerview.listener.RecyclerListener;
import com.zenbefen.android.factory.views.recyclerview.sticky.PowerfulStickyDecoration;
import com.zenbefen.android.factory.views.recyclerview.sticky.listener.PowerGroupListener;
import com.zenbefen.android.library.EventUtil;
import com.zenbefen.android.library.bean.EventBean;
import com.zenbefen.android.util.HGLNet;

import java.util.ArrayList;

/**
 * 我的关注
 */
public class ModHarvestStyle2Tab1Fragment extends BaseSimpleFragment implements RecyclerDataLoadListener {
    private RecyclerViewLayout mRecyclerViewLayout;
    private int menuHeight;
    private ModHarvestStyle2Tab1Adapter mAdapter;
    private String token;
    /**
     * Set by events from other senders and cleared by onLoadMore, onResume and setUserVisibleHint.
     */
    private boolean needRefreshList = false;

    @Override
    protected View getContentView(LayoutInflater inflater) {
        actionBar.setHide_actionBar(true);
        Util.setVisibility(actionBar, View.GONE);

        mRecyclerViewLayout = new RecyclerViewLayout(mContext);
        mRecyclerViewLayout.setListLoadCall(this);

        mAdapter = new ModHarvestStyle2Tab1Adapter(mContext, api_data, ModuleData.getButtonBgColor(module_data),sign);
        mAdapter.setModuleData(module_data);
        mRecyclerViewLayout.setAdapter(mAdapter);
        //配置的
        initConfig();
        //底部tab和我的的高低
        if (menuHeight != 0) {
            // Bottom padding is taken from the MENU_HEIGHT argument through Util.toDip and is
            // skipped when it is zero or no arguments were passed.
            mRecyclerViewLayout.setPadding(0, 0, 0, Util.toDip(menuHeight));
        }

        // Snapshot of the token used by checkLogin to detect a login change.
        token = Variable.SETTING_USER_TOKEN;

        onLoadMore(mRecyclerViewLayout, true);
        EventUtil.getInstance().register(this);

        setStickyHeader();

        return mRecyclerViewLayout;
    }


    private void initConfig() {
        Bundle parameter = getArguments();
        if (parameter != null) {
            menuHeight = parameter.getInt(Constants.MENU_HEIGHT);
        }
    }

    private void setStickyHeader(){
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        mRecyclerViewLayout.setLayoutManager(layoutManager);

        PowerfulStickyDecoration decoration = PowerfulStickyDecoration.Builder
                .init(new PowerGroupListener() {
                    @Override
                    public String getGroupName(int position) {
                        // A position gets a group name only when it is inside the adapter's range
                        // and its item has a non-empty column name; otherwise null is returned.
                        if (mAdapter.getAdapterItemCount()>position&&mAdapter.getItemData(position)!=null&&!TextUtils.isEmpty(mAdapter.getItemData(position).getColumnName())){
                            //获取组名作为handleing的依据
                            return mAdapter.getItemData(position).getColumnName();
                        }
                        return null;
                    }

                    @Override
                    public View getGroupView(int position) {
                        //获取自定定义的组View
                        View view = LayoutInflater.from(mContext)
                                .inflate(R.layout.harvest2_list_decoration, null);
                        View mBottomLine = view.findViewById(R.id.bottom_line);
                        mBottomLine.getLayoutParams().width = Variable.WIDTH;
                        TextView mTxtTitle = view.findViewById(R.id.dector_title);
                        mTxtTitle.setText(getGroupName(position));
                        view.findViewById(R.id.dector_icon).setBackgroundDrawable(ShapeUtil.getDrawable(Util.toDip(3), ConfigureUtils.getMultiColor(ConfigureUtils.config_map,
                                "attrs/colorScheme","#ff0000")));
                        return view;
                    }
                })
                .setGroupHeight(Util.toDip(34))
                .setCardDivideHeight(Util.toDip(6))
                .build();
        mRecyclerViewLayout.getRecyclerview().addItemDecoration(decoration);
    }

    @Override
    public void onLoadMore(final RecyclerListener listener, final boolean isRefresh) {
        // Any load clears a pending refresh, since it fetches current data itself.
        needRefreshList = false;
        int offset = 0;
        if (!isRefresh) {
            // A refresh always asks for offset 0, while load-more continues from the item count;
            // for example, 20 items shown gives "&offset=20".
            offset = mAdapter != null ? mAdapter.getAdapterItemCount() : 0;
        }
        String url = ModHarvestApi.getSubscribe(api_data) + "&offset=" + offset;
        // The cache is read only when the list is empty and is keyed by the full URL, offset
        // included, so stale data shows until the network replies.
        if (listener.getAdapter().getAdapterItemCount() == 0) {
            DBListBean dbListBean = (DBListBean) Util.find(fdb, DBListBean.class, url);
            if (dbListBean != null) {
                ArrayList<ModHarvestSubscribeBean> dataList = (ArrayList<ModHarvestSubscribeBean>) ModHarvestJsonUtil.getSubStyle2DataList(dbListBean.getData());
                mAdapter.appendData(dataList);
                mRecyclerViewLayout.showData(true);
            }
        }

        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String json) {
                final String validateData = ModHarvestJsonUtil.isValidateData(mContext, json);
                // A "failure" validation result shows the empty view only on refresh. A failed
                // load-more keeps what is shown.
                if ("failure".equals(validateData)) {
                    if (isRefresh) {
                        mRecyclerViewLayout.showEmpty();
                    } else {
                        mRecyclerViewLayout.showData(true);
                    }
                    return;
                }
                ArrayList<ModHarvestSubscribeBean> dataList = (ArrayList<ModHarvestSubscribeBean>) ModHarvestJsonUtil.getSubStyle2DataList(validateData);
                // Load-more results are appended after the current items.
                if (dataList != null && dataList.size() > 0) {
                    if (isRefresh) {
                        // A refresh clears the adapter and overwrites the cache.
                        mAdapter.clearData();
                        Util.save(fdb, DBListBean.class, validateData, url);
                    }
                    mAdapter.appendData(dataList);
                } else if (isRefresh) {
                    mAdapter.clearData();
                    Util.save(fdb, DBListBean.class, validateData, url);
                    mRecyclerViewLayout.setPullLoadEnable(false);
                    mRecyclerViewLayout.showEmpty();
                    return;
                }
                // Load-more stays on only when this page held at least DEFAULT_COUNT items.
                mRecyclerViewLayout.setPullLoadEnable(dataList != null && dataList.size() >= Variable.DEFAULT_COUNT);
                mRecyclerViewLayout.showData(true);
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String err) {
                // The failure view appears only on a refresh with nothing shown, and otherwise the
                // loaded items stay.
                mRecyclerViewLayout.stopRefresh();
                if (isRefresh && mAdapter.getAdapterItemCount() == 0) {
                    mRecyclerViewLayout.showFailure();
                }
            }
        });
    }


    @Override
    public void onEventMainThread(EventBean eventBean) {
        super.onEventMainThread(eventBean);
        if (EventUtil.isEvent(eventBean, "refresh_subscribe_sign", "action_refresh_subscribe_list")) {
            // Events whose object string equals this class's name are ignored, so only other
            // senders mark the list for reload.
            if (!TextUtils.equals(eventBean.object.toString(), getClass().getName())) {
                needRefreshList = true;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A pending refresh takes priority; the token check runs only when none is pending.
        if (needRefreshList) {
            needRefreshList = false;
            onLoadMore(mRecyclerViewLayout, true);
        } else {
            checkLogin();
        }
    }

    private void checkLogin() {
        // When the token differs from the last snapshot, as after a login or logout, the list
        // reloads and the snapshot is updated.
        if (!TextUtils.equals(token, Variable.SETTING_USER_TOKEN)) {
            onLoadMore(mRecyclerViewLayout, true);
            token = Variable.SETTING_USER_TOKEN;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // mAdapter is null until getContentView has run, so no load is started before the view
        // exists.
        if (isVisibleToUser && needRefreshList && mAdapter != null) {
            needRefreshList = false;
            onLoadMore(mRecyclerViewLayout, true);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in getContentView.
        EventUtil.getInstance().unregister(this);
    }



}
