/*
 * Lists seek-help questions in one of two modes chosen by type: DYNAMIC_FRAGMENT shows the general
 * feed, and HOT_FRAGMENT shows hot questions under a header of tag chips. getContentView resolves
 * the type, builds the list, which starts its first refresh at once, and adds the tag header in
 * hot mode. Each refresh in onLoadMore reloads the tags in hot mode and re-attaches the optional
 * subscribe component. While the request runs, it shows a cached first page from fdb, and it
 * stores each fresh first page back under its URL. An "answer_success" event triggers another
 * refresh.
 */
package com.zenbefen.android.factory.fragment;

import android.annotation.SuppressLint;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;

import com.zenbefen.android.app.qpd.R;
import com.zenbefen.android.factory.adapter.ModHelpStyle3DynamicHotAdapter;
import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.HelpListDetailBean;
import com.zenbefen.android.factory.bean.HelpTagBean;
import com.zenbefen.android.factory.constants.ModuleData;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.HelpUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.Help3FlowLayout;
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

/**
 * 热点或动态
 */

public class ModHelpStyle3DynamicHotFragment extends BaseSimpleFragment implements RecyclerDataLoadListener {

    /**
     * Value of type for the general feed; also the default when neither the constructor nor an
     * argument sets type, since int fields start at 0.
     */
    public static final int DYNAMIC_FRAGMENT = 0;
    /**
     * Value of type for the hot feed, which adds &is_hot=1 to requests and a tag header above the
     * list.
     */
    public static final int HOT_FRAGMENT = 1;
    private RecyclerViewLayout xRefreshRecycleView;
    private ModHelpStyle3DynamicHotAdapter adapter;
    private int type;
    /**
     * Subscribe component kept across refreshes; reset to null whenever subscribe_line is not an
     * integer.
     */
    private CompSubscirbeBase compSubscirbeBase;
    /**
     * Configured subscribe line count; only checked for parsing as an integer.
     */
    private String subscribe_line;

    private View tag_fl;
    private Help3FlowLayout help3_tag_fl;
    /**
     * Module button colour, used for the tag chips' text and background.
     */
    private int button_color;
    private ArrayList<HelpTagBean> tag_bean_list;

    public ModHelpStyle3DynamicHotFragment() {
    }

    /**
     * A host may give the type instead as the argument "type" (getContentView reads it).
     */
    @SuppressLint("ValidFragment")
    public ModHelpStyle3DynamicHotFragment(int type) {
        this.type = type;
    }

    @Override
    protected View getContentView(LayoutInflater mLayoutInflater) {
        actionBar.setHide_actionBar(true);
        actionBar.setVisibility(View.GONE);
        // An argument "type" overrides the constructor value; with no arguments the constructor
        // value, or 0, is kept.
        type = getArguments() == null ? type : getArguments().getInt("type", type);
        initRecycleView();
        if (type == HOT_FRAGMENT) {
            initTagLayout();
        }
        EventUtil.getInstance().register(this);
        return xRefreshRecycleView;
    }

    /**
     * After an answer is posted, the list is refreshed so the new content appears.
     */
    @Override
    public void onEventMainThread(EventBean event) {
        if (event == null) {
            return;
        }
        switch (event.action) {
            case "answer_success":
                xRefreshRecycleView.startRefresh();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventUtil.getInstance().unregister(this);
    }

    /**
     * showLoading and startRefresh begin the first load here, before getContentView adds the
     * hot-mode header.
     */
    private void initRecycleView() {
        subscribe_line = ConfigureUtils.getMultiValue(module_data, "attrs/CompSubscribe/subscribeLine", "");
        xRefreshRecycleView = new RecyclerViewLayout(mContext);
        adapter = new ModHelpStyle3DynamicHotAdapter(mContext, module_data);
        adapter.setParams(type);
        xRefreshRecycleView.setEmpty_tip(ResourceUtils.getString(R.string.no_data));
        xRefreshRecycleView.setListLoadCall(this);
        xRefreshRecycleView.setAdapter(adapter);
        xRefreshRecycleView.setPullLoadEnable(false);
        xRefreshRecycleView.setItemAnimator(new DefaultItemAnimator());
        xRefreshRecycleView.showLoading();
        xRefreshRecycleView.startRefresh();
        button_color = ModuleData.getButtonBgColor(module_data);
    }

    /**
     * 初始化热门标签
     */
    private void initTagLayout() {
        // The header is attached at once; getTagList later re-sets it, or removes it when no tags
        // come back.
        tag_fl = mLayoutInflater.inflate(R.layout.help3_tag_layout, null);
        help3_tag_fl = (Help3FlowLayout) tag_fl.findViewById(R.id.help3_tag_fl);
        xRefreshRecycleView.setHeaderView(tag_fl);
    }

    /**
     * 获取热门标签
     */
    private void getTagList() {
        // Errors from this request are ignored, so the header keeps whatever it showed before.
        String url = ConfigureUtils.getUrl(api_data, "seekhelp_tags");
        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String responseInfo) {
                tag_bean_list = HelpUtil.getTagBeanList(responseInfo);
                if (tag_bean_list == null || tag_bean_list.size() <= 0) {
                    Util.setVisibility(tag_fl, View.GONE);
                    xRefreshRecycleView.removeHeaderView();
                } else {
                    // Old chips are removed first so repeated refreshes do not duplicate them.
                    help3_tag_fl.removeAllViews();
                    Util.setVisibility(tag_fl, View.VISIBLE);
                    xRefreshRecycleView.setHeaderView(tag_fl);
                    for (final HelpTagBean tagBean : tag_bean_list) {
                        TextView textView = Util.getNewTextView(mContext);
                        textView.setGravity(Gravity.CENTER);
                        textView.setSingleLine();
                        textView.setText(tagBean.getName());
                        // Chip text is 14sp in the button colour, with 12dp side padding, a 24dp
                        // height and a width that wraps the text.
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                        textView.setPadding(SizeUtils.dp2px(12), 0, SizeUtils.dp2px(12), 0);
                        textView.setTextColor(button_color);
                        textView.setBackgroundDrawable(ShapeUtil.getDrawable(SizeUtils.dp2px(12), ConfigureUtils.parseColor("#ffffff"), SizeUtils.dp2px(1), button_color));
                        textView.setLayoutParams(new ViewGroup.LayoutParams(-2, SizeUtils.dp2px(24)));
                        help3_tag_fl.addView(textView);
                        textView.setOnClickListener(new OnClickEffectiveListener() {
                            @Override
                            public void onClickEffective(View v) {
                                // Tapping a chip opens that tag's URL through Go2Util.
                                Go2Util.goTo(mContext, "", tagBean.getUrl(), "", null);
                            }
                        });
                    }
                }

            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String errorInfo) {

            }
        });
    }

    /**
     * Returns null, and clears the cache, when subscribe_line does not parse as an integer, e.g.
     * "" or "two". Otherwise it creates the component once, labelled "问答_热门" or "问答_动态", with
     * server type 1000 and this adapter; later calls refresh the same instance. It can still
     * return null if CompUtil returns none.
     */
    public CompSubscirbeBase getComSubscribeView() {
        // 订阅行数不是数字时不显示订阅组件
        try {
            Integer.parseInt(subscribe_line);
        } catch (Exception e) {
            compSubscirbeBase = null;
            return null;
        }
        if (compSubscirbeBase == null) {
            compSubscirbeBase = CompUtil.getCompSubscribe(mContext, module_data);
            if (compSubscirbeBase != null) {
                compSubscirbeBase.setParams("问答_" + (type == HOT_FRAGMENT ? "热门" : "动态"));
                compSubscirbeBase.setModule_data(module_data);
                compSubscirbeBase.setServerType(1000);
                compSubscirbeBase.setAdapter(adapter);
            }
        } else {
            compSubscirbeBase.refreshData();
        }
        return compSubscirbeBase;
    }

    @Override
    public void onLoadMore(final RecyclerListener listener, final boolean isRefresh) {
        // A subscribe component held by the adapter is subtracted from the paging offset: 21
        // counted items with the component give offset 20.
        int offset;
        if (!isRefresh) {
            offset = adapter.getAdapterItemCount();
            if (adapter.getCompSubscirbeBase() != null && offset >= 0) {
                offset--;
            }
        } else {
            offset = 0;
            if (type == HOT_FRAGMENT) {
                getTagList();
            }
            // Each refresh reloads tags in hot mode and hands the adapter the current subscribe
            // component, or null.
            adapter.setCompSubscirbeBase(getComSubscribeView());
        }

        String param = "";
        // Both modes add &post_fid=0, and hot mode puts &is_hot=1 before it, e.g.
        // "...&is_hot=1&post_fid=0&offset=0&count=20".
        if (type == HOT_FRAGMENT) {
            param = "&is_hot=1";
        }
        param += "&post_fid=0";
        final String url = ConfigureUtils.getUrl(api_data, "seekhelp") + param + "&offset=" + offset + "&count=" + Variable.DEFAULT_COUNT;
        // Only a refresh of an empty list reads the cache, keyed by the full URL, so stored rows
        // appear before the network answers; a cache that fails to parse shows nothing.
        if (isRefresh && xRefreshRecycleView.getAdapter().isEmpty()) {
            DBListBean dbListBean = (DBListBean) Util.find(fdb, DBListBean.class, url);
            if (dbListBean != null) {
                ArrayList<HelpListDetailBean> list = null;
                try {
                    list = HelpUtil.parseHelpList(dbListBean.getData());
                } catch (Exception e) {
                }
                try {
                    if (null != list && list.size() > 0) {
                        adapter.clearData();
                        adapter.appendData(list);
                        xRefreshRecycleView.showData(false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String responseInfo) {
                // With a subscribe component, an invalid refresh still shows the list, keeping the
                // component visible, and drops the cached page for this URL.
                if (!ValidateHelper.isValidData(mActivity, responseInfo, false)) {
                    if (isRefresh) {
                        adapter.clearData();
                        // 有订阅组件时，无数据也显示列表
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
                    return;
                }
                // Only refresh responses are stored, under the offset-0 URL that the cache lookup
                // above uses.
                if (isRefresh) {
                    Util.save(fdb, DBListBean.class, responseInfo, url);
                }
                ArrayList<HelpListDetailBean> list = null;
                try {
                    list = HelpUtil.parseHelpList(responseInfo);
                } catch (Exception e) {
                }

                if (null != list && list.size() > 0) {
                    if (isRefresh) {
                        adapter.clearData();
                    }
                    adapter.appendData(list);
                    // A page shorter than DEFAULT_COUNT ends paging; a full page keeps load-more
                    // enabled.
                    xRefreshRecycleView.setPullLoadEnable(list.size() >= Variable.DEFAULT_COUNT);
                } else {
                    if (isRefresh) {
                        adapter.clearData();
                        xRefreshRecycleView.showEmpty();
                    } else {
                        showToast(ResourceUtils.getString(mContext, R.string.no_more_data));
                    }
                    xRefreshRecycleView.setPullLoadEnable(false);
                }
                xRefreshRecycleView.showData(true);
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String errorInfo) {
                // On a network error, a present subscribe component keeps the list shown; a failed
                // refresh also shows the failure view, and the refresh indicator always stops.
                if (adapter.getCompSubscirbeBase() != null) {
                    adapter.appendData(null);
                    xRefreshRecycleView.showData(true);
                }
                if (isRefresh)
                    xRefreshRecycleView.showFailure();
                xRefreshRecycleView.stopRefresh();
                if (!Util.isConnected()) {
                    CustomToast.showToast(mContext, ResourceUtils.getString(R.string.error_connection), 100);
                }
            }
        });
    }
}
