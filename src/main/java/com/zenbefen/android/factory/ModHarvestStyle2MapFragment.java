/*
 * Loads a province map list and splits it by the is_focus flag: focused items go to a horizontal
 * header view and the rest fill a three-column grid below it. Every load goes through loadMapData,
 * which appends "&type=3" to the province URL and sends both local and network responses to
 * showMapList. The two lists rebuilt there are then kept in step with the grid adapter and header
 * by the subscribe and unsubscribe callbacks, which move one item across by position. The event
 * bus is registered in initData and unregistered in onDestroy, and an
 * "action_refresh_subscribe_map" event for this sign triggers a full reload. While the header list
 * scrolls sideways, pull-to-refresh is held off.
 */
package com.zenbefen.android.factory;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;

import com.andview.refreshview.listener.OnTopRefreshTime;
import com.zenbefen.android.app.qpd.R;
import com.zenbefen.android.factory.adapter.ModHarvestStyle2MapUnsubAdapter;
import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.bean.ModHarvestMapBean;
import com.zenbefen.android.factory.constants.ModHarvestApi;
import com.zenbefen.android.factory.constants.ModuleData;
import com.zenbefen.android.factory.decoration.ModHarvestStyle2MapGridSpaces;
import com.zenbefen.android.factory.listener.HarvestStyle2MapFunctionListener;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.ModHarvestMapApiUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.HarvestStyle2MapSubsHeaderView;
import com.zenbefen.android.factory.views.recyclerview.CrossRecyclerView;
import com.zenbefen.android.factory.views.recyclerview.RecyclerViewLayout;
import com.zenbefen.android.factory.views.recyclerview.listener.RecyclerDataLoadListener;
import com.zenbefen.android.factory.views.recyclerview.listener.RecyclerListener;
import com.zenbefen.android.library.EventUtil;
import com.zenbefen.android.library.bean.EventBean;
import com.zenbefen.android.util.ResourceUtils;
import com.zenbefen.android.util.SizeUtils;

import java.util.ArrayList;

public class ModHarvestStyle2MapFragment extends BaseSimpleFragment implements RecyclerDataLoadListener,HarvestStyle2MapFunctionListener {


    private RecyclerViewLayout mRecyclerViewLayout;
    private ModHarvestStyle2MapUnsubAdapter mAdapter;
    private HarvestStyle2MapSubsHeaderView mHeaderViewManager;
    private ArrayList<ModHarvestMapBean> unSubMapItems =new ArrayList<ModHarvestMapBean>();
    private ArrayList<ModHarvestMapBean> subMapItems =new ArrayList<ModHarvestMapBean>();
    private int unSubItemImageHeight=0;
    private String maplistUrl;


    @Override
    protected View getContentView(LayoutInflater inflater) {
        initModuleData();
        ResourceUtils.setVisibility(actionBar, View.GONE);
        mActivity.getWindow().setBackgroundDrawable(null);
        mRecyclerViewLayout = new RecyclerViewLayout(mContext);
        initData();
        initView();
        // The first load is a refresh, so an empty result shows the empty view rather than keeping
        // a blank list.
        onLoadMore(mRecyclerViewLayout, true);
        return mRecyclerViewLayout;
    }

    private void initModuleData() {

    }

    private void initData(){
        EventUtil.getInstance().register(this);
        mHeaderViewManager=new HarvestStyle2MapSubsHeaderView(mContext, ModuleData.getButtonBgColor(module_data), this);
    }

    private void initView(){
        // Each grid image is a third of the screen width less 32dp, by integer division; for
        // example, width 1080 with 32dp at 96px gives (1080 - 96) / 3 = 328.
        unSubItemImageHeight = (Variable.WIDTH -SizeUtils.dp2px(32))/3;

        mAdapter = new ModHarvestStyle2MapUnsubAdapter(mContext,unSubItemImageHeight, ModuleData.getButtonBgColor(module_data));
        mAdapter.setItemFunctionListener(this);

        mRecyclerViewLayout.setBackgroundColor(ResourceUtils.getColor(R.color.app_bg_main));
        //设置一级间距
        mRecyclerViewLayout.setPadding(0,0,0, SizeUtils.dp2px(10));
        DefaultItemAnimator itemAnimator=new DefaultItemAnimator();
        mRecyclerViewLayout.setItemAnimator(itemAnimator);
        final int spanCount = 3;
        // The spacing decoration gets the same span count as the layout manager so its column math
        // matches the grid.
        mRecyclerViewLayout.setDivider(new ModHarvestStyle2MapGridSpaces(5, spanCount));
        mRecyclerViewLayout.setLayoutManager(new GridLayoutManager(mActivity, spanCount));

        mRecyclerViewLayout.setPullRefreshEnable(true);
        mRecyclerViewLayout.setListLoadCall(this);

        mRecyclerViewLayout.setHeaderView(mHeaderViewManager.getHeaderView());
        mRecyclerViewLayout.setAdapter(mAdapter);

        // 设置头部水平滑动监听
        mHeaderViewManager.getHorRecyclerView().setScrollListener(new CrossRecyclerView.HorScrollListener() {
            @Override
            public void onViewScrolling() {
                mRecyclerViewLayout.getxRefreshRecycleView().setOnTopRefreshTime(new OnTopRefreshTime(){
                    @Override
                    public boolean isTop() {
                        return false;
                    }
                });
            }

            @Override
            public void onViewScrollEnd() {
                mRecyclerViewLayout.getxRefreshRecycleView().setOnTopRefreshTime(null);
            }
        });

    }

    private void loadMapData(final boolean isRefresh){

        // The URL is rebuilt from api_data on every load, and type=3 is joined with "&", so the
        // base URL must already carry a query string.
        maplistUrl =ModHarvestApi.getProvinceList(api_data);
        maplistUrl=maplistUrl+ "&type=3";
        // delayShow is true only while the grid adapter holds no items, and it is handed to the
        // request helper as is.
        boolean delayShow=mRecyclerViewLayout.getAdapter().getAdapterItemCount()==0?true:false;
        ModHarvestMapApiUtil.getMapProvince(mContext,delayShow, maplistUrl, new ModHarvestMapApiUtil.MapProvinceListener() {
            @Override
            public void onLocalResp(ArrayList<ModHarvestMapBean> mapList) {
                // A null local result is ignored, while a null network result still reaches
                // showMapList, which shows the empty view on refresh.
                if(mapList!=null ){
                    showMapList(mapList, isRefresh);
                }
            }

            @Override
            public void onNetResp(ArrayList<ModHarvestMapBean> mapList) {
                showMapList(mapList, isRefresh);
            }

            @Override
            public void onNetError(String error) {
                // Errors are handled after one second: the failure view appears only on a refresh
                // with nothing shown, and otherwise the current data stays visible.
                Util.getHandler(mContext).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(isRefresh&&mRecyclerViewLayout.getAdapter().getAdapterItemCount()==0){
                            mRecyclerViewLayout.showFailure();
                        }else{
                            mRecyclerViewLayout.showData(true);
                        }
                    }
                }, 1000);
            }
        });


    }

    private void showMapList(ArrayList<ModHarvestMapBean> mapList ,boolean isRefresh) {
        // On null or empty input nothing is cleared, so a failed load-more keeps the old grid and
        // header.
        if(mapList==null || mapList.size()==0){
            if(isRefresh){
                mRecyclerViewLayout.showEmpty();
            }else{
                mRecyclerViewLayout.showData(true);
            }
            return;
        }
        // The adapter and both lists are emptied first so that repeated loads, local then network,
        // do not duplicate items.
        mAdapter.clearData();
        subMapItems.clear();
        unSubMapItems.clear();

        for (ModHarvestMapBean mapItem : mapList) {
            // Only is_focus == 1 counts as subscribed; any other value goes to the grid.
            if(mapItem.getIs_focus()==1){
                subMapItems.add(mapItem);
            }else{
                unSubMapItems.add(mapItem);
            }
        }

        mAdapter.appendData(unSubMapItems);

        // The header is filled 500ms later, and the list is shown only after that; the runnable
        // reads subMapItems when it runs, not when it is posted.
        Util.getHandler(mContext).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (subMapItems.size() > 0) {
                    mHeaderViewManager.setVisibility(View.VISIBLE);
                    mHeaderViewManager.appendData(subMapItems);
                }else{
                    mHeaderViewManager.setVisibility(View.GONE);
                }
                mRecyclerViewLayout.showData(true);
            }
        },500);
    }

    @Override
    public void onLoadMore(RecyclerListener listener, final boolean isRefresh) {
        loadMapData(isRefresh);
    }

    @Override
    public void onEventMainThread(EventBean eventBean) {
        super.onEventMainThread(eventBean);
        if (EventUtil.isEvent(eventBean, sign, "action_refresh_subscribe_map")) {
            onLoadMore(mRecyclerViewLayout,true);
        }
    }

    /**
     * 添加到已关注地图列表，更新界面
     */
    @Override
    public void onSubscribeFinish(int position, ModHarvestMapBean mapBean) {
        // position indexes unSubMapItems and the grid adapter alike because the adapter was given
        // exactly that list in order; the moved item goes to the front of both the subscribed list
        // and the header.
        unSubMapItems.remove(position);
        subMapItems.add(0,mapBean);

        if(mAdapter!=null){
            mAdapter.removeItem(position);
            mRecyclerViewLayout.showData(true);
        }
        if(mHeaderViewManager!=null){
            mHeaderViewManager.insertData(0,mapBean);
            // subMapItems was just added to, so the header is always made visible here.
            if (subMapItems.size() > 0) {
                mHeaderViewManager.setVisibility(View.VISIBLE);
            }else{
                mHeaderViewManager.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 添加到未关注地图列表，更新界面
     */
    @Override
    public void onUnSubscribeFinish(int position, ModHarvestMapBean mapBean) {
        // The header is removed at the same position as subMapItems, and the item is appended to
        // the grid; after the add, size - 1 is the new last slot, e.g. 7 items inserts at index 6.
        subMapItems.remove(position);
        unSubMapItems.add(mapBean);

        if(mAdapter!=null){
            mAdapter.insertItem(unSubMapItems.size()-1,mapBean);
            mRecyclerViewLayout.showData(true);
        }
        if(mHeaderViewManager!=null){
            mHeaderViewManager.removeData(position);
            // Removing the last subscribed item hides the header.
            if (subMapItems.size() > 0) {
                mHeaderViewManager.setVisibility(View.VISIBLE);
            }else{
                mHeaderViewManager.setVisibility(View.GONE);
            }

        }
    }

    @Override
    public void onDetailClick(int position, ModHarvestMapBean mapBean) {
        Bundle bundle=new Bundle();
        // The detail screen receives the bean's id under "province_code".
        bundle.putString("province_code",mapBean.getId());
        Go2Util.startDetailActivity(mContext,sign,"ModHarvestStyle2Detail",null,bundle);
    }

    @Override
    public String getSubscribeUrl() {
        // The subscribe URL comes from the "har_focusProvince" key of api_data, or an empty string
        // when that key is missing.
        return ConfigureUtils.getMultiValue(api_data, "har_focusProvince","");
    }


    @Override
    public void onDestroy() {
        EventUtil.getInstance().unregister(this);
        super.onDestroy();
    }

}
