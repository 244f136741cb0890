/*
 * Shows a refreshable list of help questions with their comments in one of two modes, dynamic (0)
 * or hot (1), chosen by an int. getContentView reads the mode, builds a RecyclerViewLayout that
 * calls this fragment back for loading, and starts a refresh, which arrives in onLoadMore. In hot
 * mode a tag header is added, and each refresh reloads the tags through getTagList. onLoadMore
 * builds the request URL from the mode, offset and page size. When the list is empty on a refresh
 * it first shows a page cached in fdb under that same URL, then requests the network and caches
 * successful refresh responses. An "answer_success" event triggers a new refresh; the event
 * registration made in getContentView is undone in onDestroy.
 */
package com.zenbefen.android.factory.fragment;

import androidx.recyclerview.widget.DefaultItemAnimator;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenbefen.android.factory.adapter.ModHelpStyle2DynamicHotAdapter;
import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.HelpListDetailBean;
import com.zenbefen.android.factory.bean.HelpTagBean;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.modhelpstyle2.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.HelpUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.Help2FlowLayout;
import com.zenbefen.android.factory.views.comp.CompSubscirbeBase;
import com.zenbefen.android.factory.views.comp.CompUtil;
import com.zenbefen.android.factory.views.recyclerview.RecyclerViewLayout;
import com.zenbefen.android.factory.views.recyclerview.listener.RecyclerDataLoadListener;
import com.zenbefen.android.factory.views.recyclerview.listener.RecyclerListener;
import com.zenbefen.android.library.EventUtil;
import com.zenbefen.android.library.bean.EventBean;
import com.zenbefen.android.util.CustomToast;
import com.zenbefen.android.util.HGLNet;
import com.zenbefen.android.util.ResourceUtils;
import com.zenbefen.android.util.ShapeUtil;
import com.zenbefen.android.util.SizeUtils;

import java.util.ArrayList;

public class ModHelpStyle2DynamicHotFragment extends BaseSimpleFragment implements RecyclerDataLoadListener {
    /**
     * Mode values passed to the adapter through setParams. onLoadMore turns 0 into
     * "&with_comment=1" and 1 into "&with_comment=1&is_push=1".
     */
    public static final int DYNAMIC_FRAGMENT = 0;
    public static final int HOT_FRAGMENT = 1;
    private int type;
    /**
     * Raw config value; getComSubscribeView builds a subscribe component only when this parses as
     * an int.
     */
    private String subscribe_line;
    private RecyclerViewLayout xRefreshRecycleView;
    private ModHelpStyle2DynamicHotAdapter adapter;
    private CompSubscirbeBase compSubscirbeBase;
    private View tag_fl;
    private Help2FlowLayout help2_tag_fl;
    private ArrayList<HelpTagBean> tag_bean_list;
    private int button_color;

    /**
     * Sets the mode directly; getContentView still lets an argument named "type" override it.
     */
    public ModHelpStyle2DynamicHotFragment(int type) {
        this.type = type;
    }

    /**
     * The no-arg constructor leaves `type` at 0 (`DYNAMIC_FRAGMENT`) unless a host gives the argument "type".
     */
    public ModHelpStyle2DynamicHotFragment() {
    }

    @Override
    protected View getContentView(LayoutInflater layoutInflater) {
        actionBar.setHide_actionBar(true);
        actionBar.setVisibility(View.GONE);
        // An argument "type" wins when present; otherwise the current value stays, so new
        // ModHelpStyle2DynamicHotFragment(1) with no arguments stays in hot mode.
        type = getArguments() == null ? type : getArguments().getInt("type", type);
        initRecycleView();
        // The tag header exists only in hot mode, so tag_fl and help2_tag_fl stay null in dynamic
        // mode; getTagList is also only called for hot mode.
        if (type == HOT_FRAGMENT) {//热门
            initTagLayout();
        }
        EventUtil.getInstance().register(this);
        return xRefreshRecycleView;
    }

    @Override // 回答成功后刷新列表
    public void onEventMainThread(EventBean eventBean) {
        if (eventBean == null) return;
        switch (eventBean.action) {
            case "answer_success"://回答问题成功
                // Reloads from offset 0, because onLoadMore receives isRefresh true.
                xRefreshRecycleView.startRefresh();
                break;
        }
    }

    @Override // 注销广播
    public void onDestroy() {
        super.onDestroy();
        EventUtil.getInstance().unregister(this);
    }

    private void initRecycleView() {
        // Read before any load so that getComSubscribeView, called on refresh, can check it.
        subscribe_line = ConfigureUtils.getMultiValue(module_data, "attrs/CompSubscribe/subscribeLine", "");
        xRefreshRecycleView = new RecyclerViewLayout(mContext);
        adapter = new ModHelpStyle2DynamicHotAdapter(mContext, module_data);
        adapter.setParams(type);//设置类型：动态、热门
        adapter.appendData(new ArrayList<HelpListDetailBean>());
        xRefreshRecycleView.setEmpty_tip(ResourceUtils.getString(R.string.no_data));
        xRefreshRecycleView.setListLoadCall(this);
        xRefreshRecycleView.setAdapter(adapter);
        // Load-more stays off until a page comes back with at least DEFAULT_COUNT items.
        xRefreshRecycleView.setPullLoadEnable(false);
        xRefreshRecycleView.setItemAnimator(new DefaultItemAnimator());
        xRefreshRecycleView.showLoading();
        // Drives the first onLoadMore call with isRefresh true.
        xRefreshRecycleView.startRefresh();
        // Text and border color for the tag views built in getTagList.
        button_color = ConfigureUtils.getMultiColor(module_data, "attrs/button_backgroundcolor", "");
    }

    private void initTagLayout() {
        // The header is attached up front. getTagList then hides and removes it when no tags come
        // back, and re-attaches it when tags arrive.
        tag_fl = mLayoutInflater.inflate(R.layout.help2_tag_layout, null);
        help2_tag_fl = (Help2FlowLayout) tag_fl.findViewById(R.id.help2_tag_fl);
        xRefreshRecycleView.setHeaderView(tag_fl);
    }

    /**
     * Fetches the tag list and rebuilds the flow layout from it. Network errors are ignored, so
     * the header keeps whatever it showed before.
     */
    private void getTagList() {

        String url = ConfigureUtils.getUrl(api_data, "seekhelp_tags");

        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String bufferStr) {
                tag_bean_list = HelpUtil.getTagBeanList(bufferStr);
                // A null or empty tag list hides the header and takes it out of the list.
                if (tag_bean_list == null || tag_bean_list.size() <= 0) {
                    Util.setVisibility(tag_fl, View.GONE);
                    xRefreshRecycleView.removeHeaderView();
                    return;
                }

                // Clears the previous tags so that repeated refreshes do not stack duplicate tag
                // views.
                help2_tag_fl.removeAllViews();
                Util.setVisibility(tag_fl, View.VISIBLE);
                xRefreshRecycleView.setHeaderView(tag_fl);
                for (final HelpTagBean tagBean : tag_bean_list) {
                    final TextView tag_tv = Util.getNewTextView(mContext);
                    tag_tv.setGravity(Gravity.CENTER);
                    tag_tv.setSingleLine();
                    tag_tv.setText(tagBean.getName());
                    tag_tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    tag_tv.setPadding(SizeUtils.dp2px(12), 0, SizeUtils.dp2px(12), 0);
                    tag_tv.setTextColor(button_color);
                    tag_tv.setBackgroundDrawable(ShapeUtil.getDrawable(SizeUtils.dp2px(12), ConfigureUtils.parseColor("#ffffff"), SizeUtils.dp2px(1), button_color));
                    ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, SizeUtils.dp2px(24));
                    tag_tv.setLayoutParams(lp);
                    // Each tag view opens its own tagBean URL through Go2Util when clicked.
                    help2_tag_fl.addView(tag_tv);
                    tag_tv.setOnClickListener(new OnClickEffectiveListener() {
                        @Override
                        public void onClickEffective(View v) {
                            //模块跳转
                            Go2Util.goTo(mContext, "", tagBean.getUrl(), "", null);
                        }
                    });
                }
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String bufferStr) {

            }
        });
    }

    /**
     * Returns null whenever subscribe_line is not an integer, which includes the "" default.
     * Otherwise it creates the component once through CompUtil, labels it with the mode name, and
     * hands it the adapter. Later calls refresh the existing component instead of building a new
     * one.
     */
    public CompSubscirbeBase getComSubscribeView() {

        try {
            // Only whether the value parses matters; the parsed number is discarded.
            Integer.parseInt(subscribe_line);
        } catch (Exception e) {
            // Also drops any component built by an earlier call.
            compSubscirbeBase = null;
            return compSubscirbeBase;
        }

        if (compSubscirbeBase == null) {
            compSubscirbeBase = CompUtil.getCompSubscribe(mContext, module_data);
            if (compSubscirbeBase != null) {
                compSubscirbeBase.setParams("问答_" + (type == HOT_FRAGMENT ? "热门" : "动态"));
                compSubscirbeBase.setModule_data(module_data);
                compSubscirbeBase.setAdapter(adapter);
            }
        } else {
            compSubscirbeBase.refreshData();
        }
        return compSubscirbeBase;
    }

    @Override
    public void onLoadMore(RecyclerListener recyclerLayout, final boolean isRefresh) {
        int offset = 0;
        String params = "";
        if (!isRefresh) {
            offset = adapter.getAdapterItemCount();
            if (adapter.getCompSubscirbeBase() != null && offset >= 0) {
                offset--;
            }
        } else {
            if (type == HOT_FRAGMENT) {
                // Besides restarting the list, a refresh reloads the tags in hot mode and gives
                // the adapter the current subscribe component, which may be null.
                getTagList();
            }
            adapter.setCompSubscirbeBase(getComSubscribeView());
        }


        switch (type) {
            case DYNAMIC_FRAGMENT:
                params += "&with_comment=1";
                break;

            case HOT_FRAGMENT:
                params += "&with_comment=1&is_push=1";
                break;
            default:
                break;
        }
        // For example, the first hot page is the base URL plus
        // "&with_comment=1&is_push=1&offset=0&count=" and DEFAULT_COUNT. This exact string is also
        // the cache key in fdb.
        final String url = ConfigureUtils.getUrl(api_data, "seekhelp") + params + "&offset=" + offset + "&count=" + Variable.DEFAULT_COUNT;

        // On a refresh of an empty list, a cached page saved under the same URL is shown before
        // the network answers. Parse failures are ignored, and the network request below still
        // runs.
        if (isRefresh && xRefreshRecycleView.getAdapter().isEmpty()) {
            DBListBean bean = (DBListBean) Util.find(fdb, DBListBean.class, url);
            if (bean != null) {
                ArrayList<HelpListDetailBean> newItems = null;
                try {
                    newItems = HelpUtil.getHelpListWithAnswer(bean.getData());
                } catch (Exception e) {

                }
                try {
                    if (newItems != null && newItems.size() > 0) {
                        adapter.clearData();
                        adapter.appendData(newItems);
                        xRefreshRecycleView.showData(false);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


        }


        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {

            @Override
            public void successResponse(String result) {
                // For invalid data, a refresh clears the list. With a subscribe component it also
                // appends null, deletes the cached page and shows the data. Load-more instead
                // turns off paging and shows a "no more data" toast.
                if (!ValidateHelper.isValidData(mActivity, result, false)) {
                    if (isRefresh) {
                        adapter.clearData();
                        if (compSubscirbeBase != null) {
                            adapter.appendData(null);
                            Util.delete(fdb, DBListBean.class, url);
                            xRefreshRecycleView.showData(true);
                        } else {
                            xRefreshRecycleView.showData(false);
                        }

                    } else {
                        xRefreshRecycleView.setPullLoadEnable(false);
                        showToast(ResourceUtils.getString(mContext, R.string.no_more_data));
                    }
                } else {
                    if (isRefresh) {
                        // Only refresh responses are saved, so the cache holds first pages only.
                        Util.save(fdb, DBListBean.class, result, url);
                    }



                    ArrayList<HelpListDetailBean> newItems = null;

                    try {
                        newItems = HelpUtil.getHelpListWithAnswer(result);
                    } catch (Exception e) {

                    }

                    if (newItems != null && newItems.size() > 0) {
                        if (isRefresh) {
                            // A refresh replaces the list, while load-more appends after the
                            // existing items.
                            adapter.clearData();
                        }
                        adapter.appendData(newItems);//动态展示Item：问题+评论
                        // A page shorter than DEFAULT_COUNT marks the end of the data, so paging
                        // turns off.
                        xRefreshRecycleView.setPullLoadEnable(newItems.size() >= Variable.DEFAULT_COUNT);
                    } else {
                        if (isRefresh) {
                            adapter.clearData();
                            // An empty refresh shows the empty tip set in initRecycleView.
                            xRefreshRecycleView.showEmpty();
                        } else {
                            showToast(ResourceUtils.getString(mContext, R.string.no_more_data));
                        }

                        xRefreshRecycleView.setPullLoadEnable(false);
                    }
                    xRefreshRecycleView.showData(true);
                }

            }
        }, new HGLNet.ErrorResponseListener() {

            @Override
            public void errorResponse(String error) {
                //征集答复初始占位显示
                if (adapter.getCompSubscirbeBase() != null) {
                    // On failure, a subscribe component still gets its null entry and is shown. A
                    // failed refresh then shows the failure state, and the connection toast
                    // appears only when the device is offline.
                    adapter.appendData(null);
                    xRefreshRecycleView.showData(true);
                }
                if (isRefresh) {
                    xRefreshRecycleView.showFailure();
                }
                xRefreshRecycleView.stopRefresh();
                if (!Util.isConnected()) {
                    CustomToast.showToast(mContext, ResourceUtils.getString(R.string.error_connection), 100);
                }
            }
        });
    }
}
