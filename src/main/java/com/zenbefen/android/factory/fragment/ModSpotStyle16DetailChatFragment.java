/*
 * Runs a chat room for one topic: a comment list paged by offset and count, polled every 10
 * seconds for newer comments, and, if enabled, a barrage feed fetched every 30 seconds. A single
 * Handler drives the timing. MSG_REFRESH sets isRoll and calls onLoadMore, then reschedules
 * itself. GET_DANMU_DATA calls getDanmuData, whose success callback schedules the next fetch and
 * queues each barrage item as a delayed MSG_DANMU that is posted as an event keyed by sign.
 * onPause empties the queue, and onResume restarts polling and, if one was pending, the barrage
 * fetch.
 */
package com.zenbefen.android.factory.fragment;

import android.annotation.TargetApi;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.factory.adapter.ModSpotStyle16DetailChatAdapter;
import com.zenbefen.android.factory.base.BaseFragment;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.Spot4LiveMessageBean;
import com.zenbefen.android.factory.constants.ModuleData;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.SpotJsonUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.recyclerview.RecyclerViewLayout;
import com.zenbefen.android.factory.views.recyclerview.listener.RecyclerDataLoadListener;
import com.zenbefen.android.factory.views.recyclerview.listener.RecyclerListener;
import com.zenbefen.android.library.EventUtil;
import com.zenbefen.android.util.HGLNet;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 聊天室fragment
 */

public class ModSpotStyle16DetailChatFragment extends BaseFragment implements RecyclerDataLoadListener{

    /**
     * Handler message codes: run one poll, deliver one barrage item, fetch the next barrage batch.
     */
    private final static int MSG_REFRESH = 0;
    private final static int MSG_DANMU = 1;
    private final static int GET_DANMU_DATA = 2;
    /**
     * 10,000 ms between polls; the field is static, so every instance shares it.
     */
    private static int REFRESH_TIME = 10 * 1000;//10S
    /*这里的id为话题的id*/
    private String id;
    /**
     * The latest parsed comment page; scrollToPosition uses its size as the number of rows just
     * added.
     */
    private ArrayList<Spot4LiveMessageBean> spot6ChatMessageList;
    /**
     * Barrage data is requested only when this equals 1.
     */
    private int time_status;
    /**
     * Id of element 0 of the latest refresh or poll result; polling sends it as last_comment_id.
     */
    private String firstNewId = null;
    /**
     * Id of the last item in the latest barrage batch, sent as last_comment_id in the next barrage
     * request.
     */
    private String lastNewId = null;
    /**
     * Set by MSG_REFRESH just before onLoadMore and reset there, so only that one call is built as
     * a poll and a manual pull-to-refresh sees false.
     */
    private boolean isRoll;
    private RecyclerViewLayout mSpot11_detail_chat_rv;
    private ModSpotStyle16DetailChatAdapter spot11ChatDetailAdapter;
    private LinearLayoutManager mLinearLayoutManager;
    private String sign;
    /**
     * True only when a barrage fetch was pending at onPause, so onResume restarts that 30-second
     * chain only if it was running.
     */
    private boolean danmuPaused;


    /**
     * Stores the arguments that getModuleData reads back into sign, id and time_status.
     */
    public static final ModSpotStyle16DetailChatFragment newInstance(String sign,String id,int time_status) {
        ModSpotStyle16DetailChatFragment newfragment = new ModSpotStyle16DetailChatFragment();
        Bundle bundle = new Bundle();
        bundle.putString("sign",sign);
        bundle.putString("id", id);
        bundle.putInt("time_status",time_status);
        newfragment.setArguments(bundle);
        return newfragment;
    }
    @Override
    protected void getModuleData() {
        Bundle bundle = getArguments();
        if (bundle == null) {
            getActivity().finish();
        }
        sign = bundle.getString("sign");
        module_data = ConfigureUtils.getModuleData(sign);
        // api_data stays null when no module configuration exists for the sign.
        api_data = null != module_data ? ConfigureUtils.toMap(module_data
                .get("api")) : null;
        id = bundle.getString("id");
        time_status = bundle.getInt("time_status");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mSpot11_detail_chat_rv = new RecyclerViewLayout(mContext);
        spot11ChatDetailAdapter = new ModSpotStyle16DetailChatAdapter(mContext);
        mSpot11_detail_chat_rv.setAdapter(spot11ChatDetailAdapter);
        mSpot11_detail_chat_rv.setListLoadCall(this);
        mSpot11_detail_chat_rv.setItemAnimator(new DefaultItemAnimator());
        mLinearLayoutManager = new LinearLayoutManager(mContext);
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mSpot11_detail_chat_rv.setLayoutManager(mLinearLayoutManager);
        mSpot11_detail_chat_rv.getRecyclerview().setHasFixedSize(true);
        // New rows animate in over 100 ms.
        mSpot11_detail_chat_rv.getRecyclerview().getItemAnimator().setAddDuration(100);
        mSpot11_detail_chat_rv.setPullRefreshEnable(true);
        mSpot11_detail_chat_rv.setPullLoadEnable(false);
        mSpot11_detail_chat_rv.setBackgroundColor(ModuleData.getListBgColor(module_data));
        setListeners();
        ViewGroup itemParent = (ViewGroup) mSpot11_detail_chat_rv.getParent();
        if (itemParent != null) {
            itemParent.removeView(mSpot11_detail_chat_rv);
        }
        //获取弹幕的数据
        getDanmuData();
        return mSpot11_detail_chat_rv;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Polling restarts only in portrait; in landscape the queue cleared by onPause leaves it
        // stopped.
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
            if (handler != null){
                // Each MSG_REFRESH reschedules itself, so this single message restarts the
                // 10-second chain.
                handler.sendEmptyMessage(MSG_REFRESH);
            }
        }
        if (danmuPaused && handler != null){
            danmuPaused = false;
            handler.sendEmptyMessage(GET_DANMU_DATA);
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        if (handler != null){
            // Clears every pending message: the polling chain, the next barrage fetch and any
            // queued barrage items. onResume restarts polling and a pending barrage fetch.
            danmuPaused = handler.hasMessages(GET_DANMU_DATA);
            handler.removeCallbacksAndMessages(null);
        }
    }

    private void setListeners(){
        mSpot11_detail_chat_rv.getRecyclerview().setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Records the first visible row every time the scroll state changes.
                getPositionAndOffset();
            }
        });
    }

    /**
     * Top edge in pixels and adapter position of the first laid-out child; both stay -1 until the
     * first scroll state change.
     */
    private int lastOffset = -1;
    private int lastPosition = -1;
    private void getPositionAndOffset(){
        View v = mLinearLayoutManager.getChildAt(0);
        if (v != null){
            lastOffset = v.getTop();
            lastPosition = mLinearLayoutManager.getPosition(v);
        }
    }

    private void scrollToPosition(){
        // Does nothing until a scroll has recorded a position.
        if (mLinearLayoutManager != null && lastPosition >= 0){
            // Keeps the same row on screen after newer rows are added: position 5 at offset -30
            // with 3 new items scrolls to position 8 at offset -30.
            mLinearLayoutManager.scrollToPositionWithOffset(lastPosition + spot6ChatMessageList.size(), lastOffset);
        }
    }

    @Override
    public void onLoadMore(final RecyclerListener recyclerListener, final boolean isRefresh) {
        // Load-more continues after the current rows, e.g. 40 items loaded gives offset=40.
        int offSet = 0;
        if(!isRefresh){
            offSet = spot11ChatDetailAdapter.getAdapterItemCount();
        }
        String url_fetch_more = ConfigureUtils.getUrl(api_data, "comment");
            url_fetch_more += "&topic_id=" + id;
        final String finalLoadMoreUrlm;
        // The poll URL is used only when all three hold: a refresh, a known firstNewId and isRoll;
        // every other case pages by offset.
        if (isRefresh){
            if (!Util.isEmpty(firstNewId)){
                if (isRoll){
                    //轮询
                    finalLoadMoreUrlm = url_fetch_more + "&last_comment_id=" + firstNewId;
                    // Reset here so the next pull-to-refresh fetches the first page instead of
                    // polling.
                    isRoll = false;
                }else {
                    //拉取历史数据
                    finalLoadMoreUrlm = url_fetch_more + "&offset=" + offSet + "&count=" + Variable.DEFAULT_COUNT;
                }
            }else {
                finalLoadMoreUrlm = url_fetch_more + "&offset=" + offSet + "&count=" + Variable.DEFAULT_COUNT;
            }
        }else {
            finalLoadMoreUrlm = url_fetch_more + "&offset=" + offSet + "&count=" + Variable.DEFAULT_COUNT;
        }
        mDataRequestUtil.request(finalLoadMoreUrlm, new HGLNet.SuccessResponseListener() {
            @TargetApi(Build.VERSION_CODES.FROYO)
            @Override
            public void successResponse(String result) {
                try{
                    mSpot11_detail_chat_rv.stopRefresh();
                    if (ValidateHelper.isValidData(mContext,result, false)){
                        if (! isRefresh){
                            // Only load-more pages are saved to fdb, keyed by their URL.
                            Util.save(fdb, DBListBean.class, result, finalLoadMoreUrlm);
                        }
                        spot6ChatMessageList = SpotJsonUtil.getSpot4DetailList(result);
                        if (spot6ChatMessageList!= null && spot6ChatMessageList.size()>0) {
                            // Polls are recognised by their URL because they also arrive with
                            // isRefresh true.
                            if (finalLoadMoreUrlm.contains("last_comment_id")) {
                                firstNewId = spot6ChatMessageList.get(0).getId();
                                // Polled rows go through appendNewData rather than appendData, and
                                // the scroll correction below shifts by their count.
                                spot11ChatDetailAdapter.appendNewData(spot6ChatMessageList);
                                if (mLinearLayoutManager.findFirstCompletelyVisibleItemPosition() != 0){
                                    //判断当前recycler view 最上面的第一条是否完全可见
                                    /* 1,如果recyclerview 最上面的第一条完全可见就不滚动.
                                     * 2,如果recyclerview 最上面的第一条不完全可见就滚动到上次可见位置加上刚从网络获取到的数据长度*/
                                    scrollToPosition();
                                }
                                // Tells listeners registered under sign that new messages arrived;
                                // the return leaves the load-more state as it was.
                                EventUtil.getInstance().post(sign,"hasnewmessage", true);
                                return;
                            }
                            // A pull-to-refresh replaces the whole list and records the new first
                            // id for later polls.
                            if (isRefresh) {
                                spot11ChatDetailAdapter.clearData();
                                firstNewId = spot6ChatMessageList.get(0).getId();
                            }
                            spot11ChatDetailAdapter.appendData(spot6ChatMessageList);
                            // A full page turns load-more on; a shorter one turns it off.
                            mSpot11_detail_chat_rv.setPullLoadEnable(spot6ChatMessageList.size() < Variable.DEFAULT_COUNT ? false : true);
                        }
                    }else{
                        mSpot11_detail_chat_rv.showData(false);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }finally {
                    // The finally block runs on every path, including the poll's return and any
                    // exception.
                    mSpot11_detail_chat_rv.showData(false);
                }

            }
        },null);
    }

    /**
     * Created without a Looper argument, so it runs on the thread that builds the fragment.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case MSG_REFRESH:
                    isRoll = true;
                    onLoadMore(mSpot11_detail_chat_rv,true);  //自动轮询数据
                    // Rescheduling does not wait for the request, so polls keep a fixed 10-second
                    // rhythm until onPause, getChatData or onDestroy removes the message.
                    handler.sendEmptyMessageDelayed(MSG_REFRESH,REFRESH_TIME);
                    break;
                case MSG_DANMU:
                    Bundle data = msg.getData();
                    // Each barrage item travels as a Serializable in the message bundle and is
                    // posted as an event keyed by sign.
                    Spot4LiveMessageBean danmuBean = (Spot4LiveMessageBean) data.getSerializable("danmu");
                    EventUtil.getInstance().post(sign,"DanMu_Content", danmuBean);
                    break;
                case GET_DANMU_DATA:
                    getDanmuData();
                    break;
            }
        }
    };


    private void getDanmuData() {
        // All three are required: the global HASDANMU flag is 1, the stored "danmuopen" preference
        // (false by default) is set, and time_status is 1.
        boolean open = mSharedPreferenceService.get("danmuopen",false);
        if(Variable.HASDANMU==1&&open&& time_status == 1){ //开启了弹幕,而且话题是进行中的
            HashMap<String,String> hashMap = new HashMap<>();
            hashMap.put("topic_id",id);
            if (!TextUtils.isEmpty(lastNewId)){
                hashMap.put("last_comment_id",lastNewId);
            }
            String url = ConfigureUtils.getUrl(api_data,"spotCommonBarrage",hashMap);
            mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
                @Override
                public void successResponse(String result) {
                    // The next fetch is scheduled before validation, so empty or invalid responses
                    // keep the 30-second chain going; no error listener is passed, so a request
                    // that never reaches this callback schedules nothing more.
                    handler.sendEmptyMessageDelayed(GET_DANMU_DATA,1000 * 30);
                    if (!ValidateHelper.isValidData(mContext,result,false)){
                        return;
                    }
                    ArrayList<Spot4LiveMessageBean> spot4Chatdanmulist = SpotJsonUtil.getSpot4DetailList(result);
                    if (spot4Chatdanmulist == null || spot4Chatdanmulist.size() ==0){
                        return;
                    }
                    // The last item's id becomes the starting point for the next batch.
                    lastNewId = spot4Chatdanmulist.get(spot4Chatdanmulist.size() -1).getId();
                    //获取数据分开发送handler
                    for (int i = 0; i < spot4Chatdanmulist.size(); i++) {
                        Message msg = new Message();
                        msg.what = MSG_DANMU;
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("danmu",spot4Chatdanmulist.get(i));
                        msg.setData(bundle);
                        // Items are staggered 2 seconds apart: a batch of 3 is posted at 2, 4 and
                        // 6 seconds.
                        handler.sendMessageDelayed(msg,(i + 1)* 1000* 2);
                    }
                }
            }, null);
        }
    }

    public RecyclerViewLayout getSpot11_detail_chat_rv() {
        return mSpot11_detail_chat_rv;
    }

    /**
     * Triggers an immediate poll; removing the pending MSG_REFRESH first leaves a single polling
     * chain.
     */
    public void getChatData() {
        if (handler != null){
            if(handler.hasMessages(MSG_REFRESH)){
                handler.removeMessages(MSG_REFRESH);
            }
            handler.sendEmptyMessage(MSG_REFRESH);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops polling, barrage fetches and any queued barrage items once the fragment is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
    }
}
