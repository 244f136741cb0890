/*
 * A fragment that fills a header and a two-column grid from one posted request. The header holds
 * an auto-rotating notice pager with indicator dots and a live list, and the grid holds recorded
 * items. The response data is parsed three times, with 0, 1 and 2, into the notice, live and
 * record lists. getContentView builds the views and the scroll listener and registers for events,
 * and the layout calls back into onLoadMore for refreshes. onLoadMore shows a cached copy first,
 * then posts, caches refresh results and either refills all three sections or appends records. A
 * Handler message loop advances the pager while touch flags allow, and onDestroy stops it and
 * unregisters.
 */
package com.zenbefen.android.factory;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.zenbefen.android.app.qpd.R;
import com.zenbefen.android.factory.adapter.Spot8LivingAdapter;
import com.zenbefen.android.factory.adapter.Spot8NoticePagerAdapter;
import com.zenbefen.android.factory.adapter.Spot8RecordAdapter;
import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.SpotBean;
import com.zenbefen.android.factory.ui.views.SimulateListView;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.SpotJsonUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.AdjustViewpager;
import com.zenbefen.android.factory.views.recyclerview.RecyclerViewLayout;
import com.zenbefen.android.factory.views.recyclerview.adapter.BaseSimpleRecycleAdapter;
import com.zenbefen.android.factory.views.recyclerview.listener.RecyclerDataLoadListener;
import com.zenbefen.android.factory.views.recyclerview.listener.RecyclerListener;
import com.zenbefen.android.library.EventUtil;
import com.zenbefen.android.library.bean.EventBean;
import com.zenbefen.android.util.CustomToast;
import com.zenbefen.android.util.HGLNet;
import com.zenbefen.android.util.ResourceUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Acts as the list layout's load callback; onLoadMore serves both pull refresh and scroll paging.
 */
public class ModSpotStyle8SortFragment extends BaseSimpleFragment implements View.OnClickListener, RecyclerDataLoadListener {

    private RecyclerViewLayout recyclerViewLayout;
    private Spot8RecordAdapter adapter;
    private View mHeaderView;
    private LinearLayout mSpot8_sort_header_view;
    private RelativeLayout mSpot8_spot_notice_view;
    private AdjustViewpager mSpot8_spot_notice_viewpager;
    private RadioGroup mSpot8_spot_notice_group;
    private SimulateListView mSpot8_sort_living_listview;
    private LinearLayout mSpot8_spot_record_view;
    private Spot8NoticePagerAdapter spot8NoticePagerAdapter;
    private Spot8LivingAdapter spot8LivingAdapter;
    /**
     * Read from the arguments, sent as the "style" parameter when nonzero, and appended to the
     * cache key so each style caches separately.
     */
    private int style = 0;
    private String spotListUrl;
    /**
     * Both flags gate the scroll-triggered paging: isLoadMoreEnabled turns off on an empty, short
     * or failed page, and isLoadingMore is set only for paging requests and cleared in both
     * response paths.
     */
    private boolean isLoadMoreEnabled = true;
    private boolean isLoadingMore = false;

    public static final int ROTATE_TIME = 0;
    /**
     * Raw pager position that keeps counting up under rotation; only the dot lookup reduces it
     * modulo the notice count.
     */
    private int index = 0;
    private int preIndex = 0;
    /**
     * isDefaultContinue decides whether the rotation message reposts itself (true only with more
     * than one notice); isContinue only skips the advance while a finger is down, keeping the loop
     * alive.
     */
    private boolean isDefaultContinue = true;
    private boolean isContinue = true;
    /**
     * Delay in milliseconds between rotation steps.
     */
    public int ROTATE_TIME_DURATION = 5000;

    /**
     * Each ROTATE_TIME message advances the pager by one and schedules the next, so with three
     * notices the pager moves 0→1→2→3… every 5000 ms. The loop ends at the first delivery after
     * isDefaultContinue becomes false.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case ROTATE_TIME:
                    if (isDefaultContinue) {
                        if (isContinue) {
                            index++;
                            mSpot8_spot_notice_viewpager.setCurrentItem(index);
                        }
                        mHandler.sendEmptyMessageDelayed(ROTATE_TIME, ROTATE_TIME_DURATION);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Reassigned from each successful response; onPageSelected uses noticeList's size to map pager
     * positions to dots.
     */
    private ArrayList<SpotBean> noticeList = new ArrayList<>();
    private ArrayList<SpotBean> playingList = new ArrayList<>();
    private ArrayList<SpotBean> recordList = new ArrayList<>();

    /**
     * Stores sign and style in the arguments; getContentView reads style back from them.
     */
    public static final ModSpotStyle8SortFragment newInstance(String sign, int style) {
        ModSpotStyle8SortFragment spot8SortFragment = new ModSpotStyle8SortFragment();
        Bundle bundle = new Bundle();
        bundle.putString("sign", sign);
        bundle.putInt("style", style);
        spot8SortFragment.setArguments(bundle);
        return spot8SortFragment;
    }

    /**
     * Starts a refresh when the page becomes visible with an empty record adapter; before
     * getContentView runs, recyclerViewLayout is null and nothing happens.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (recyclerViewLayout != null) {
                if (recyclerViewLayout.getAdapter().getAdapterItemCount() == 0) {
                    recyclerViewLayout.showLoading();
                    recyclerViewLayout.startRefresh();
                }
            }
        }
    }

    public void onResume() {
        super.onResume();
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        // The page is shown without an action bar.
        actionBar.setHide_actionBar(true);
        actionBar.setVisibility(View.GONE);
    }

    @Override
    protected View getContentView(LayoutInflater mLayoutInflater) {
        Bundle bundle = getArguments();
        if (bundle == null) {
            getActivity().finish();
        }
        style = bundle.getInt("style");

        // initViews must run first because initListener attaches to the recycler view it creates.
        initViews();
        initListener();
        // Detaches the layout from any earlier parent so the returned view can be attached again.
        ViewGroup mViewParent = (ViewGroup) recyclerViewLayout.getParent();
        if (mViewParent != null) {
            mViewParent.removeView(recyclerViewLayout);
        }
        // Needed so onEventMainThread receives refresh events; onDestroy unregisters.
        EventUtil.getInstance().register(this);

        return recyclerViewLayout;
    }


    private void initViews() {
        recyclerViewLayout = new RecyclerViewLayout(mContext);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerViewLayout.setLayoutManager(linearLayoutManager);

        // Header is position 0, so item 1 starts the left column. Odd positions get 2dp right
        // padding and even ones 2dp left, giving a 4dp gap between columns. Every item gets 3dp at
        // the bottom.
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 2);
        recyclerViewLayout.setDivider(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                if (parent.getChildAdapterPosition(view) != 0) {
                    int mPosition = parent.getChildAdapterPosition(view) % 2;
                    if (mPosition == 1) {
                        outRect.set(0, 0, Util.dip2px(2), Util.dip2px(3));
                    } else if (mPosition == 0) {
                        outRect.set(Util.dip2px(2), 0, 0, Util.dip2px(3));
                    }
                }
            }
        });
        // The two-column grid replaces the linear manager set above. The scroll listener casts to
        // GridLayoutManager, so this manager has to stay a GridLayoutManager. Set through the layout, it gives
        // the header (position 0) a whole row.
        recyclerViewLayout.setLayoutManager(gridLayoutManager);

        // Inflated without a parent and handed to the list layout as its header.
        mHeaderView = mLayoutInflater.inflate(R.layout.spot8_sort_header_layout, null);
        mSpot8_sort_header_view = mHeaderView.findViewById(R.id.spot8_sort_header_view);
        mSpot8_spot_notice_view = mHeaderView.findViewById(R.id.spot8_spot_notice_view);
        mSpot8_spot_notice_viewpager = mHeaderView.findViewById(R.id.spot8_spot_notice_viewpager);
        mSpot8_spot_notice_group = mHeaderView.findViewById(R.id.spot8_spot_notice_group);
        mSpot8_sort_living_listview = mHeaderView.findViewById(R.id.spot8_sort_living_listview);
        mSpot8_spot_record_view = mHeaderView.findViewById(R.id.spot8_spot_record_view);
        recyclerViewLayout.setHeaderView(mHeaderView);

        recyclerViewLayout.setBackgroundColor(ResourceUtils.getColor(R.color.color_e2e5e2));

        //设置直播、录播公告
        spot8NoticePagerAdapter = new Spot8NoticePagerAdapter(mContext, sign, noticeList);
        // The page listener keeps index and dots in step with swipes, and the touch listener
        // pauses rotation during a drag.
        mSpot8_spot_notice_viewpager.setAdapter(spot8NoticePagerAdapter);
        mSpot8_spot_notice_viewpager.addOnPageChangeListener(onPageChangeListener);
        mSpot8_spot_notice_viewpager.setOnTouchListener(onTouchListener);
        //直播列表
        spot8LivingAdapter = new Spot8LivingAdapter(mContext, sign, playingList);
        mSpot8_sort_living_listview.setAdapter(spot8LivingAdapter);
        //录播列表
        adapter = new Spot8RecordAdapter(mContext, sign);
        recyclerViewLayout.setAdapter(adapter);

        // Registers this fragment as the load callback and starts the first load right away.
        recyclerViewLayout.setListLoadCall(this);
        recyclerViewLayout.setPullRefreshEnable(true);
        recyclerViewLayout.startRefresh();
    }

    /**
     * Paging trigger, run when the scroll state changes. It loads more when the last visible
     * position is the final item, at least one child is shown, the state is idle (0), paging is
     * enabled and no page is in flight. With a header plus 20 records, itemCount is 21, so
     * reaching position 20 while idle calls onLoadMore(…, false).
     */
    private void initListener() {
        if (recyclerViewLayout != null && recyclerViewLayout.getRecyclerview() != null) {
            recyclerViewLayout.getRecyclerview().addOnScrollListener(new RecyclerView.OnScrollListener() {

                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
                    //找到最后一个可见视图的位置
                    int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();

                    int childCount = layoutManager.getChildCount();
                    int itemCount = layoutManager.getItemCount() - 1;
                    int scrollState = recyclerView.getScrollState();
                    if ((childCount > 0) && (lastVisibleItemPosition == itemCount) && (scrollState == 0) && isLoadMoreEnabled && !isLoadingMore) {
                        onLoadMore(recyclerViewLayout, false);
                    }
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                }
            });
        }
    }


    /**
     * Builds one disabled ImageView per notice, where enabled marks the selected dot, and enables
     * the first one. Callers pass at least 1, so getChildAt(0) exists. It also resets index and
     * the pager to the first page.
     */
    private void initRadioButton(int length) {
        mSpot8_spot_notice_group.removeAllViews();
        for (int i = 0; i < length; i++) {
            ImageView mImageView = new ImageView(mContext);
            ThemeUtil.setImageResource(mImageView, R.drawable.spot8_notice_indicator_selector);
            mImageView.setEnabled(false);
            mImageView.setPadding(20, 0, 0, 0);
            RadioGroup.LayoutParams mParams = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
            mSpot8_spot_notice_group.addView(mImageView, mParams);
        }
        index = 0;
        mSpot8_spot_notice_viewpager.setCurrentItem(0);
        mSpot8_spot_notice_group.getChildAt(0).setEnabled(true);
    }

    /**
     * Syncs index with the shown page so rotation continues from a manual swipe. The dot is the
     * position modulo the notice count: position 7 with 3 notices lights dot 1.
     */
    ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            index = position;
            if ((noticeList != null) && (noticeList.size() > 0)) {
                setCurrentDot(index % noticeList.size());
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    /**
     * Down and move pause the advance and any other action resumes it. Returning false leaves the
     * event to the pager, so swiping still works.
     */
    View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                    isContinue = false;
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                default:
                    isContinue = true;
                    break;
            }
            return false;
        }
    };

    /**
     * Enables the new dot and disables the previous one; preIndex moves to the new position only
     * when a previous dot exists.
     */
    private void setCurrentDot(int positon) {
        if (mSpot8_spot_notice_group.getChildAt(positon) != null) {
            mSpot8_spot_notice_group.getChildAt(positon).setEnabled(true);
        }
        if (mSpot8_spot_notice_group.getChildAt(preIndex) != null) {
            mSpot8_spot_notice_group.getChildAt(preIndex).setEnabled(false);
            preIndex = positon;
        }
    }

    @Override
    public void onLoadMore(final RecyclerListener recyclerView, final boolean isRefresh) {
        final BaseSimpleRecycleAdapter adapter = (BaseSimpleRecycleAdapter) recyclerView.getAdapter();
        spotListUrl = ConfigureUtils.getUrl(api_data, "spot_new_list");
        if (isRefresh && adapter.getAdapterItemCount() == 0) {
            // Cache key is the list URL followed by style, for example the URL plus "2" for style
            // 2.
            DBListBean listBean = (DBListBean) Util.find(fdb, DBListBean.class, spotListUrl + style);
            if (listBean != null) {
                String result = listBean.getData();
                if (!Util.isEmpty(result)) {
                    ArrayList<SpotBean> noticeList = SpotJsonUtil.getSpotList(result, 0);
                    ArrayList<SpotBean> playingList = SpotJsonUtil.getSpotList(result, 1);
                    ArrayList<SpotBean> recordList = SpotJsonUtil.getSpotList(result, 2);

                    setNoticeData(noticeList);
                    setLivingData(playingList);
                    setRecordData(recordList, adapter);

                    // Leaves the loading state as soon as any of the three sections has content.
                    if (spot8NoticePagerAdapter.getCount() > 0 || spot8LivingAdapter.getCount() > 0 || adapter.getAdapterItemCount() > 0) {
                        recyclerViewLayout.showData(false);
                    }

                }
            }
        }
        // Paging sends the current record count as offset (20 loaded records → offset 20); a
        // refresh omits offset, as does paging from an empty list.
        int offset = 0;
        if (!isRefresh) {
            isLoadingMore = true;
            offset = adapter.getAdapterItemCount();
        }

        HashMap<String, Object> map = new HashMap<>();
        if (offset != 0) {
            map.put("offset", offset);
        }
        if (style != 0) {
            map.put("style", style);
        }
        mDataRequestUtil.post(spotListUrl, new HGLNet.SuccessResponseListener() {

            @Override
            public void successResponse(String result) {
                try {
                    JSONObject mResultObj = new JSONObject(result);
                    String errorCode = JsonUtil.parseJsonBykey(mResultObj, "error_code");
                    String data = JsonUtil.parseJsonBykey(mResultObj, "data");

                    // Invalid or empty data clears records on refresh, and on paging shows the
                    // no-more-data toast and switches paging off.
                    if (!ValidateHelper.isHogeValidData(mActivity, data, errorCode, false)) {
                        if (isRefresh) {
                            adapter.clearData();
                        }
                        if (!isRefresh) {
                            CustomToast.showToast(mContext, Util.getString(R.string.no_more_data), 0);
                            recyclerViewLayout.setPullLoadEnable(isLoadMoreEnabled = false);
                        }
                        return;
                    }

                    if (isRefresh) {
                        // Only refresh responses are cached, so the cache holds the first page for
                        // the next cold start.
                        Util.save(fdb, DBListBean.class, data, spotListUrl + style);
                    }

                    noticeList = SpotJsonUtil.getSpotList(data, 0);
                    playingList = SpotJsonUtil.getSpotList(data, 1);
                    recordList = SpotJsonUtil.getSpotList(data, 2);

                    // A refresh replaces all three sections; paging only appends records and
                    // leaves notices and live items as they are.
                    if (isRefresh) {
                        setNoticeData(noticeList);
                        setLivingData(playingList);
                        setRecordData(recordList, adapter);
                    } else {
                        adapter.appendData(recordList);
                    }

                    // A page shorter than Variable.DEFAULT_COUNT switches paging off; an empty
                    // record list leaves the flag unchanged.
                    if (recordList != null && recordList.size() > 0) {
                        recyclerViewLayout.setPullLoadEnable(isLoadMoreEnabled = recordList.size() >= Variable.DEFAULT_COUNT);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs even when parsing throws, so the in-flight flag is cleared and the
                    // layout always leaves the loading state for data or empty.
                    isLoadingMore = false;
                    if (spot8NoticePagerAdapter.getCount() > 0 || spot8LivingAdapter.getCount() > 0 || adapter.getAdapterItemCount() > 0) {
                        recyclerViewLayout.showData(false);
                    } else {
                        recyclerViewLayout.showEmpty();
                    }
                }

            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                // Keeps showing data if any section has some, otherwise shows the failure view.
                // Paging stays off until a later full page turns it back on, and a toast is shown
                // when offline.
                if (spot8NoticePagerAdapter.getCount() > 0 || spot8LivingAdapter.getCount() > 0 || adapter.getAdapterItemCount() > 0) {
                    recyclerViewLayout.showData(false);
                } else {
                    recyclerViewLayout.showFailure();
                }
                isLoadingMore = false;
                recyclerViewLayout.setPullLoadEnable(isLoadMoreEnabled = false);

                if (!Util.isConnected()) {
                    showToast(R.string.error_connection, 100);
                }
            }
        }, map);
    }

    /**
     * Replaces the record adapter's contents. An empty or null list only hides the record section
     * and leaves old items in the adapter.
     */
    private void setRecordData(ArrayList<SpotBean> recordList, BaseSimpleRecycleAdapter adapter) {
        if ((recordList != null) && (recordList.size() > 0)) {
            Util.setVisibility(mSpot8_spot_record_view, View.VISIBLE);
            adapter.clearData();
            adapter.appendData(recordList);
        } else {
            Util.setVisibility(mSpot8_spot_record_view, View.GONE);
        }
    }

    private void setLivingData(ArrayList<SpotBean> playingList) {
        if ((playingList != null) && (playingList.size() > 0)) {
            Util.setVisibility(mSpot8_sort_living_listview, View.VISIBLE);
            spot8LivingAdapter.clearData();
            spot8LivingAdapter.appendData(playingList);
        } else {
            Util.setVisibility(mSpot8_sort_living_listview, View.GONE);
        }
    }

    /**
     * With more than one notice, rotation restarts: pending messages are removed first so only one
     * loop runs. A single notice sets isDefaultContinue false, which ends a running loop at its
     * next delivery. The dots are rebuilt for the new count.
     */
    private void setNoticeData(ArrayList<SpotBean> noticeList) {
        if ((noticeList != null) && (noticeList.size() > 0)) {
            Util.setVisibility(mSpot8_spot_notice_view, View.VISIBLE);
            if (noticeList.size() > 1) {
                isDefaultContinue = true;
                mHandler.removeCallbacksAndMessages(null);
                mHandler.sendEmptyMessageDelayed(ROTATE_TIME, ROTATE_TIME_DURATION);
            } else {
                isDefaultContinue = false;
            }
            spot8NoticePagerAdapter.clearData();
            spot8NoticePagerAdapter.appendData(noticeList);
            initRadioButton(noticeList.size());
        } else {
            Util.setVisibility(mSpot8_spot_notice_view, View.GONE);
        }
    }

    @Override
    public void onClick(View mView) {
    }

    @Override
    public void left2Right() {

    }

    /**
     * Refreshes only for a "ModSpotRefreshList" event matching this sign whose object is a Boolean
     * true; the cast needs the object to be a Boolean.
     */
    @Override
    public void onEventMainThread(EventBean eventBean) {
        super.onEventMainThread(eventBean);
        if (eventBean == null || Util.isEmpty(eventBean.action)) {
            return;
        }
        if (EventUtil.isEvent(eventBean, sign, "ModSpotRefreshList")) {
            if ((Boolean) eventBean.object) {
                onLoadMore(recyclerViewLayout, true);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Removes queued rotation messages, cancels the pager adapter's timers and unregisters from
     * events before the base teardown.
     */
    @Override
    public void onDestroy() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (spot8NoticePagerAdapter != null) {
            spot8NoticePagerAdapter.cancelAllTimer();
        }
        EventUtil.getInstance().unregister(this);
        super.onDestroy();
    }

}
