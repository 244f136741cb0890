/*
 * Shows the signed-in user's subscription list in a tab, or a login prompt when no user token is
 * stored. checkLogin runs from onResume and whenever the tab becomes visible. It picks which
 * layout to show and starts a load when the adapter is empty or needRefreshList is set. For
 * serverType "1000", onLoadMore first fetches the subscribed column's id, then getContent requests
 * that column's list and on refresh shows a cached copy from fdb first. For "1001", the first
 * response already holds the list and goes straight to getContentFromPlus. Paging uses the
 * adapter's item count as the offset, and pull-to-load stays enabled only while a page returns at
 * least 10 items.
 */
package com.zenbefen.android.factory;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.app.qpd.R;
import com.zenbefen.android.factory.adapter.ModHarvestStyle2Tab2Adapter;
import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.ModHarvestDataBean;
import com.zenbefen.android.factory.constants.Constants;
import com.zenbefen.android.factory.constants.ModHarvestApi;
import com.zenbefen.android.factory.constants.ModuleData;
import com.zenbefen.android.factory.login.ILoginListener;
import com.zenbefen.android.factory.login.LoginUtil;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.ModHarvestJsonUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.recyclerview.RecyclerViewLayout;
import com.zenbefen.android.factory.views.recyclerview.SpaceItemDecoration;
import com.zenbefen.android.factory.views.recyclerview.listener.RecyclerDataLoadListener;
import com.zenbefen.android.factory.views.recyclerview.listener.RecyclerListener;
import com.zenbefen.android.library.EventUtil;
import com.zenbefen.android.library.bean.EventBean;
import com.zenbefen.android.util.HGLNet;
import com.zenbefen.android.util.ResourceUtils;
import com.zenbefen.android.util.ShapeUtil;
import com.zenbefen.android.util.SizeUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ModHarvestStyle2Tab2Fragment extends BaseSimpleFragment implements RecyclerDataLoadListener {
    /**
     * Bottom padding for the list in dp, read from the arguments in initConfig; zero means no
     * padding is set.
     */
    private int menuHeight;
    private Button mGoLoginBtn;
    private RecyclerViewLayout mRecyclerViewLayout;
    private ModHarvestStyle2Tab2Adapter mAdapter;
    private LinearLayout mLoginLayout;
    /**
     * Set when another page posts a subscription refresh event; the next checkLogin then reloads
     * even if items are already shown, and the flag is cleared as that load starts.
     */
    private boolean needRefreshList = false;

    @Override
    protected View getContentView(LayoutInflater mInflater) {

        actionBar.setHide_actionBar(true);
        Util.setVisibility(actionBar, View.GONE);
        // Must run before the menuHeight test below; without a MENU_HEIGHT argument Bundle.getInt
        // yields 0.
        initConfig();
        mContentView = LayoutInflater.from(mContext).inflate(R.layout.harvest2_tab2_layout, null);
        mGoLoginBtn = mContentView.findViewById(R.id.submit_login_btn);
        mLoginLayout = mContentView.findViewById(R.id.login_layout);
        mRecyclerViewLayout = mContentView.findViewById(R.id.recycler_layout);
        mRecyclerViewLayout.setListLoadCall(this);
        mAdapter = new ModHarvestStyle2Tab2Adapter(mContext);
        mAdapter.setModuleData(module_data);
        mAdapter.setSign(sign, ModuleData.getButtonBgColor(module_data), true);
        mRecyclerViewLayout.setAdapter(mAdapter);
        mRecyclerViewLayout.showData(true);
        mGoLoginBtn.setBackgroundDrawable(ShapeUtil.getDrawable(SizeUtils.dp2px(5), ModuleData.getButtonBgColor(module_data)));
        if (menuHeight != 0) {
            mRecyclerViewLayout.setPadding(0, 0, 0, SizeUtils.dp2px(menuHeight));
        }

        // Registration is undone in onDestroy; it lets onEventMainThread receive the refresh
        // event.
        EventUtil.getInstance().register(this);

        // The override does not call the superclass, so each item gets only a 10dp bottom offset
        // and no other sides.
        mRecyclerViewLayout.getRecyclerview().addItemDecoration(new SpaceItemDecoration(10) {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

                outRect.bottom = SizeUtils.dp2px(10);
            }
        });

        mGoLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The success callback is empty; once a token exists, the next onResume runs
                // checkLogin, which hides the login layout and loads the list.
                LoginUtil.getInstance(mContext).goLogin(sign, getClass().getName(), new ILoginListener() {
                    @Override
                    public void onLoginSuccess(Context context) {

                    }
                });
            }
        });
        return mContentView;
    }

    private void checkLogin(boolean isRefresh) {

        if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
            ResourceUtils.setVisibility(mLoginLayout, View.VISIBLE);
            ResourceUtils.setVisibility(mRecyclerViewLayout, View.GONE);
        } else {
            ResourceUtils.setVisibility(mLoginLayout, View.GONE);
            ResourceUtils.setVisibility(mRecyclerViewLayout, View.VISIBLE);
            // A load starts when nothing is shown yet or a refresh was asked for. The loading
            // indicator appears only in the empty case, so an existing list stays on screen while
            // it refreshes.
            if (mAdapter.getAdapterItemCount() == 0 || isRefresh) {
                needRefreshList = false;
                if (mAdapter.getAdapterItemCount() == 0) {
                    mRecyclerViewLayout.showLoading();
                }
                // Always loads as a refresh, so the offset starts at 0.
                onLoadMore(mRecyclerViewLayout, true);
            }
        }
    }

    private void initConfig() {

        Bundle bundle = getArguments();
        if (bundle != null) {
            menuHeight = bundle.getInt(Constants.MENU_HEIGHT);
        }
    }

    @Override
    public void onLoadMore(final RecyclerListener listener, final boolean isRefresh) {
        String url = ModHarvestApi.getMySubscribeColumn(api_data);
        // A missing serverType attribute counts as "1000", the two-request path.
        final String serverType = ConfigureUtils.getMultiValue(module_data, "attrs/serverType", "1000");
        // Only "1001" pages on this request. Example: with 20 items shown, a load-more appends
        // "&offset=20", while a refresh appends "&offset=0".
        if (TextUtils.equals(serverType, "1001")) {
            int offset = 0;
            if (!isRefresh) {
                offset = mAdapter.getAdapterItemCount();
            }
            url = url + "&offset=" + offset;
        }
        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                // Only non-"1001" responses pass through getValidateData here; "1001" responses
                // are checked later by ValidateHelper in getContentFromPlus.
                if (!TextUtils.equals(serverType, "1001")) {
                    response = ModHarvestJsonUtil.getValidateData(mContext, response);
                }
                if (!TextUtils.isEmpty(response)) {
                    try {
                        // The "1000" response only names the column; its column_id selects the
                        // list that getContent then requests.
                        if (TextUtils.equals(serverType, "1000")) {
                            JSONObject object = new JSONObject(response);
                            String column_id = JsonUtil.parseJsonBykey(object, "column_id");
                            getContent(isRefresh, column_id);
                        } else if (TextUtils.equals(serverType, "1001")) {
                            getContentFromPlus(isRefresh, response);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // An empty response shows the empty state and stops further paging.
                    mRecyclerViewLayout.showEmpty();
                    mRecyclerViewLayout.setPullLoadEnable(false);
                }
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                mRecyclerViewLayout.stopRefresh();
                // The failure view replaces the list only when refreshing with nothing shown, so
                // items already loaded stay visible after a failed load.
                if (isRefresh) {
                    if (mAdapter.getAdapterItemCount() == 0) {
                        mRecyclerViewLayout.showFailure();
                    }
                }

            }
        });

    }

    /**
     * Requests one page of the chosen column's list. A refresh is served from the fdb cache first
     * and then replaced by the network result.
     */
    private void getContent(final boolean isRefresh, String column_id) {

        int offset = 0;

        if (!isRefresh) {
            offset = mAdapter.getAdapterItemCount();
        }

        // This full URL is also the cache key. Only refreshes save (offset 0), so only the first
        // page is ever cached.
        String url = ModHarvestApi.getNewsList(api_data) + "&column_id=" + column_id + "&offset=" + offset;
        DBListBean bean = (DBListBean) Util.find(fdb, DBListBean.class, url);
        // The cached page fills the list at once, before the network request returns.
        if (isRefresh) {
            mAdapter.clearData();
            if (bean != null && !Util.isEmpty(bean.getData())) {
                List<ModHarvestDataBean> beans = ModHarvestJsonUtil.getSubDataList(bean.getData());
                if (beans != null && beans.size() > 0) {
                    mAdapter.appendData((ArrayList<ModHarvestDataBean>) beans);
                    mRecyclerViewLayout.showData(true);
                }
            }
        }
        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                try {
                    // An invalid response empties the list on refresh, or only stops paging on
                    // load-more.
                    if (!ValidateHelper.isValidData(mContext, response)) {
                        if (isRefresh) {
                            mAdapter.clearData();
                        } else {
                            mRecyclerViewLayout.setPullLoadEnable(false);
                        }

                        return;
                    }

                    // Stores the raw first page so the next refresh can show it immediately.
                    if (isRefresh)
                        Util.save(fdb, DBListBean.class, response, url);

                    List<ModHarvestDataBean> beans = ModHarvestJsonUtil.getSubDataList(response);

                    if (beans != null && beans.size() > 0) {
                        if (isRefresh) {
                            // Cleared again because the cached items appended above would
                            // otherwise appear twice.
                            mAdapter.clearData();
                        }
                        mAdapter.appendData((ArrayList<ModHarvestDataBean>) beans);
                        // A short page is taken as the last one. Example: 7 items disables
                        // pull-to-load, while 10 keeps it on.
                        mRecyclerViewLayout.setPullLoadEnable(beans.size() >= 10);

                    } else {
                        if (isRefresh) {
                            mAdapter.clearData();
                        } else {
                            // The "no more data" toast appears only on load-more; a refresh with
                            // no items just leaves the list empty.
                            showToast(Util.getString(mContext, R.string.no_more_data));
                        }
                        mRecyclerViewLayout.setPullLoadEnable(false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs even after an exception, so the view always leaves the loading state
                    // and falls back to the empty state when no items remain.
                    mRecyclerViewLayout.showData(true);
                    if (mAdapter.getAdapterItemCount() <= 0) {
                        mRecyclerViewLayout.showEmpty();
                    }
                }
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                // Unlike the column request's error handler, this shows the failure view whether
                // or not items are shown.
                mRecyclerViewLayout.showFailure();
            }
        });
    }

    /**
     * Same handling as getContent's success path, but it works on the response onLoadMore already
     * fetched and writes nothing to the cache.
     */
    private void getContentFromPlus(boolean isRefresh, String response) {

        try {
            if (!ValidateHelper.isValidData(mContext, response)) {
                if (isRefresh) {
                    mAdapter.clearData();
                } else {
                    mRecyclerViewLayout.setPullLoadEnable(false);
                }
                return;
            }

            List<ModHarvestDataBean> beans = ModHarvestJsonUtil.getSubDataList(response);

            if (beans != null && beans.size() > 0) {
                if (isRefresh) {
                    mAdapter.clearData();
                }
                mAdapter.appendData((ArrayList<ModHarvestDataBean>) beans);
                mRecyclerViewLayout.setPullLoadEnable(beans.size() >= 10);

            } else {
                if (isRefresh) {
                    mAdapter.clearData();
                } else {
                    showToast(Util.getString(mContext, R.string.no_more_data));
                }
                mRecyclerViewLayout.setPullLoadEnable(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mRecyclerViewLayout.showData(true);
            if (mAdapter.getAdapterItemCount() <= 0) {
                mRecyclerViewLayout.showEmpty();
            }
        }

    }

    @Override
    public void onResume() {

        super.onResume();
        // Resuming, including after returning from login, re-checks the token and reloads if a
        // refresh event arrived meanwhile.
        checkLogin(needRefreshList);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // mAdapter is assigned only in getContentView, so the null check skips visibility calls
        // made before the views exist.
        if (isVisibleToUser && mAdapter != null) {
            checkLogin(needRefreshList);
        }
    }

    @Override
    protected void dynamicChangeTabWithBundle(Bundle resultBundle) {
        super.dynamicChangeTabWithBundle(resultBundle);
    }

    @Override
    public void onEventMainThread(EventBean eventBean) {
        super.onEventMainThread(eventBean);
        if (EventUtil.isEvent(eventBean, "refresh_subscribe_sign", "action_refresh_subscribe_list")) {
            // Events whose object is this class's own name do not flag a reload.
            if (!TextUtils.equals(eventBean.object.toString(), getClass().getName())) {
                needRefreshList = true;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the register call in getContentView.
        EventUtil.getInstance().unregister(this);
    }
}
