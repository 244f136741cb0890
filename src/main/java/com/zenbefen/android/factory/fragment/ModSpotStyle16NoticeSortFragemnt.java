/*
 * Shows a pull-to-refresh, paged list of spot entries for one date and an optional sid, loaded
 * from the "get_spotlist_plus" API. newInstance packs the arguments, and getModuleData reads them
 * back into fields. getContentView builds the RecyclerViewLayout and its adapter, and registers
 * this fragment as the load callback so that onLoadMore serves both refresh and load-more.
 * onLoadMore can first fill an empty list from the fdb cache, keyed by request URL, and then asks
 * the network; refresh results are cached again, and a changed total is posted as an event. A
 * scroll listener records the top item's position and offset, and onResume uses them to restore
 * the scroll before refreshing.
 */
package com.zenbefen.android.factory.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.app.qpd.R;
import com.zenbefen.android.factory.adapter.ModSpotStyle16NoticeSortAdapter;
import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.SpotBean;
import com.zenbefen.android.factory.constants.Constants;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.SpotJsonUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.recyclerview.RecyclerViewLayout;
import com.zenbefen.android.factory.views.recyclerview.listener.RecyclerDataLoadListener;
import com.zenbefen.android.factory.views.recyclerview.listener.RecyclerListener;
import com.zenbefen.android.library.EventUtil;
import com.zenbefen.android.util.CustomToast;
import com.zenbefen.android.util.HGLNet;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 通告档期排序
 */

public class ModSpotStyle16NoticeSortFragemnt extends BaseSimpleFragment implements RecyclerDataLoadListener {

    private RecyclerViewLayout recyclerViewLayout;
    private ModSpotStyle16NoticeSortAdapter adapter;
    private int mainColor;
    private String date;
    private String sid;
    private String totalNum;
    /**
     * Both start at -1, meaning no position has been recorded yet; scrollToPosition does nothing
     * while lastPosition is negative.
     */
    private int lastOffset = -1;
    private int lastPosition = -1;
    private ArrayList<SpotBean> noticeList;

    /**
     * The date goes under Constants.DATA and the sid under "id"; getModuleData reads back exactly
     * these keys, plus "totalNum".
     */
    public static final ModSpotStyle16NoticeSortFragemnt newInstance(String sign, String data, String id, String totalNum) {
        ModSpotStyle16NoticeSortFragemnt mNoticeFragemnt = new ModSpotStyle16NoticeSortFragemnt();
        Bundle bundle = new Bundle();
        bundle.putString("sign", sign);
        bundle.putString(Constants.DATA, data);
        bundle.putString("id", id);
        bundle.putString("totalNum", totalNum);
        mNoticeFragemnt.setArguments(bundle);
        return mNoticeFragemnt;
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setHide_actionBar(true);
        actionBar.setVisibility(View.GONE);
    }


    @Override
    protected View getContentView(LayoutInflater inflater) {
        // The configured color scheme, or "#FD5056" when none is configured, is passed on to the
        // adapter.
        mainColor = ConfigureUtils.getMultiColor(ConfigureUtils.config_map, "attrs/colorScheme", "#FD5056");
        initViews();
        initListener();
        // recyclerViewLayout is detached from any previous parent before it is returned, because
        // Android refuses to add a view that still has a parent.
        ViewGroup parent = (ViewGroup) recyclerViewLayout.getParent();
        if (null != parent) {
            parent.removeView(recyclerViewLayout);
        }

        return recyclerViewLayout;
    }

    @Override
    protected void getModuleData() {
        super.getModuleData();
        sid = getArguments().getString("id");
        date = getArguments().getString(Constants.DATA);
        totalNum = getArguments().getString("totalNum");
    }

    @Override
    public void onResume() {
        super.onResume();
        // The saved scroll position is applied before the refresh starts, so the list reopens
        // where the user left it.
        scrollToPosition();
        recyclerViewLayout.startRefresh();
    }

    private void initViews() {
        recyclerViewLayout = new RecyclerViewLayout(mContext);
        adapter = new ModSpotStyle16NoticeSortAdapter(mContext, sign, mainColor, module_data, api_data);
        recyclerViewLayout.setAdapter(adapter);
        // Registering this fragment as the load callback routes the layout's refresh and load-more
        // requests to onLoadMore.
        recyclerViewLayout.setListLoadCall(this);
        recyclerViewLayout.setPullRefreshEnable(true);
    }

    private void initListener() {
        // The position is recorded on every scroll state change, so it stays current whenever the
        // fragment is paused.
        recyclerViewLayout.getRecyclerview().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (null != recyclerView.getLayoutManager()) {
                    getPositionAndOffset();
                }
            }

        });
    }

    /**
     * 获取位置和偏移量
     */
    private void getPositionAndOffset() {
        // This cast assumes the recyclerview uses a LinearLayoutManager; scrollToPosition makes
        // the same assumption.
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerViewLayout.getRecyclerview().getLayoutManager();
        //获取可视的第一个view
        View topView = layoutManager.getChildAt(0);
        // getChildAt(0) is the topmost attached child, and its top is negative when it is partly
        // scrolled off. For example, item 5 at top -30 stores position 5 and offset -30, and the
        // restore puts item 5 back 30px above the edge.
        if (topView != null) {
            //获取与该view的top
            lastOffset = topView.getTop();
            //得到该View的Position
            lastPosition = layoutManager.getPosition(topView);

        }
    }

    /**
     * 滑动到指定位置
     */
    private void scrollToPosition() {
        if (null != recyclerViewLayout.getRecyclerview().getLayoutManager() && lastPosition >= 0) {
            ((LinearLayoutManager)recyclerViewLayout.getRecyclerview().getLayoutManager()).scrollToPositionWithOffset(lastPosition, lastOffset);
        }
    }

    @Override
    public void onLoadMore(RecyclerListener listener, final boolean isRefresh) {
        // A refresh starts at offset 0, and load-more continues after the loaded items; with 20
        // items shown, the next request asks for offset=20.
        final int offset = isRefresh ? 0 : adapter.getAdapterItemCount();
        // The full URL also serves as the cache key, so &sid= is appended only when sid is
        // non-empty to keep keys stable.
        final String url = ConfigureUtils.getUrl(api_data, "get_spotlist_plus") + "&date="
                + date + "&offset=" + offset + "&count=" + Variable.DEFAULT_COUNT + (TextUtils.isEmpty(sid) ? "" : ("&sid=" + sid));
        // The cache is consulted only for a refresh of an empty list, so stored data appears at
        // once while the network request is still running.
        if (isRefresh && adapter.getAdapterItemCount() == 0) {
            DBListBean dbDetailBean = (DBListBean) Util.find(fdb, DBListBean.class, url);
            if (dbDetailBean != null) {
                String data_1 = dbDetailBean.getData();
                if (!Util.isEmpty(data_1)) {
                    ArrayList<SpotBean> noticeData = SpotJsonUtil.getSpotList(data_1);
                    if (noticeData != null && noticeData.size() > 0) {
                        adapter.clearData();
                        adapter.appendData(noticeData);
                        if (adapter.getAdapterItemCount() > 0) {
                            recyclerViewLayout.showData(true);
                        }
                    }
                }
            }
        }
        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {

            @Override
            public void successResponse(String result) {
                try {
                    JSONObject obj = new JSONObject(result);
                    String error_code = JsonUtil.parseJsonBykey(obj, "error_code");
                    String data = JsonUtil.parseJsonBykey(obj, "data");

                    // On invalid data, a refresh empties the list, while load-more shows a "no
                    // more data" toast and stops further paging.
                    if (!ValidateHelper.isHogeValidData(mActivity, data, error_code, false)) {
                        if (isRefresh) adapter.clearData();
                        if (!isRefresh) {
                            CustomToast.showToast(mContext, Util.getString(R.string.no_more_data), 0);
                            recyclerViewLayout.setPullLoadEnable(false);
                        }
                        return;
                    }
                    if (isRefresh) {
                        // Only refresh responses are saved, so the cache for this URL always holds
                        // the first page.
                        Util.save(fdb, DBListBean.class, data, url);

                        String total = JsonUtil.parseJsonBykey(obj, "total");
                        // The event is posted only when the total differs from the last known
                        // value, and it carries the date and the new total.
                        if (!TextUtils.equals(totalNum, total)) {
                            totalNum = total;
                            Bundle b = new Bundle();
                            b.putString(Constants.DATA, date);
                            b.putString("extra", total);
                            EventUtil.getInstance().post(sign, "updateNoticeTotalNum", b);
                        }
                    }

                    noticeList = SpotJsonUtil.getSpotList(data);
                    if (noticeList != null && noticeList.size() > 0) {
                        if (isRefresh) adapter.clearData();
                        adapter.appendData(noticeList);
                        // A full page means more may follow; with DEFAULT_COUNT 20, a page of 12
                        // turns paging off.
                        recyclerViewLayout.setPullLoadEnable(noticeList.size() >= Variable.DEFAULT_COUNT);

                    } else {
                        if (!isRefresh) {
                            CustomToast.showToast(mContext, Util.getString(R.string.no_more_data), 0);
                        }
                        recyclerViewLayout.setPullLoadEnable(false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    recyclerViewLayout.showData(true);
                    if (adapter.getAdapterItemCount() == 0) {
                        recyclerViewLayout.showEmpty();
                    }
                }
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String errorInfo) {
                // On a network error, items already loaded stay visible; only an empty list shows
                // the failure view. Paging is turned off, and the connection toast appears only
                // when the device is offline.
                if (adapter.getAdapterItemCount() > 0) {
                    recyclerViewLayout.showData(true);
                } else {
                    recyclerViewLayout.showFailure();
                }
                recyclerViewLayout.setPullLoadEnable(false);
                if (!Util.isConnected()) {
                    showToast(R.string.error_connection, 100);
                }
            }
        });
    }

}
