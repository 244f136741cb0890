/*
 * Lists the questions waiting for the logged-in user's answer. The page is built in code as a
 * RelativeLayout holding a login prompt and a refreshable recycler list, and showLayout shows only
 * one of them depending on whether a user token is set. showLayout runs when the page becomes
 * visible and on login-success or permission-failure events. The list calls onLoadMore both to
 * refresh and to fetch further pages; it requests the unanswered endpoint with an offset and
 * count, then clears or appends adapter data and decides whether more pages may load. The fragment
 * registers with LoginUtil and EventUtil on creation and unregisters from both in onDestroy.
 */
package com.zenbefen.android.factory.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.DefaultItemAnimator;

import com.zenbefen.android.app.qpd.R;
import com.zenbefen.android.factory.adapter.ModHelpStyle3WaitAnswerAdapter;
import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.bean.HelpListDetailBean;
import com.zenbefen.android.factory.login.ILoginListener;
import com.zenbefen.android.factory.login.LoginUtil;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.HelpUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.recyclerview.RecyclerViewLayout;
import com.zenbefen.android.factory.views.recyclerview.listener.RecyclerDataLoadListener;
import com.zenbefen.android.factory.views.recyclerview.listener.RecyclerListener;
import com.zenbefen.android.library.EventUtil;
import com.zenbefen.android.library.bean.EventBean;
import com.zenbefen.android.util.CustomToast;
import com.zenbefen.android.util.HGLNet;
import com.zenbefen.android.util.ResourceUtils;

import java.util.ArrayList;

/**
 * 等待我回答
 */
public class ModHelpStyle3WaitAnswerFragment extends BaseSimpleFragment implements RecyclerDataLoadListener {
    private RecyclerViewLayout xRefreshRecycleView;
    private ModHelpStyle3WaitAnswerAdapter adapter;
    private View help3_my_login;
    private Button help3_login_btn;
    /**
     * This field hides the base class's mContentView, and getContentView returns this one.
     */
    private RelativeLayout mContentView;

    @Override
    protected View getContentView(LayoutInflater inflater) {
        actionBar.setHide_actionBar(true);
        actionBar.setVisibility(View.GONE);
        // initRecycleView must come first, because setListener uses the login button it finds. The
        // hint is replayed only once both child views exist.
        initRecycleView();
        setListener();
        setUserVisibleHint(getUserVisibleHint());
        LoginUtil.getInstance(mContext).register(this);
        EventUtil.getInstance().register(this);
        return mContentView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            showLayout();
        }
    }

    @Override
    public void onEventMainThread(EventBean eventBean) {
        if (eventBean == null) {
            return;
        }
        switch (eventBean.action) {
            case "AUTHORITY_LOGIN_SUCCESS"://登录成功之后需要重新加载
            case "AUTHORITY_PRMS_FAIL":
                showLayout();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LoginUtil.getInstance(mContext).unregister(this);
        EventUtil.getInstance().unregister(this);
    }

    private void showLayout() {
        // A visibility hint can arrive before getContentView builds the views; in that case
        // nothing is done.
        if (help3_my_login == null || xRefreshRecycleView == null) {
            return;
        }
        if (!Util.isEmpty(Variable.SETTING_USER_TOKEN)) {
            help3_my_login.setVisibility(View.GONE);
            xRefreshRecycleView.setVisibility(View.VISIBLE);
            //当前列表为空时，显示加载view
            if (adapter != null && adapter.getAdapterItemCount() == 0) {
                xRefreshRecycleView.showLoading();
            }
            xRefreshRecycleView.startRefresh();
        } else {
            help3_my_login.setVisibility(View.VISIBLE);
            xRefreshRecycleView.setVisibility(View.GONE);
        }

    }

    private void initRecycleView() {
        mContentView = new RelativeLayout(mContext);
        // The login prompt starts hidden and is added at MATCH_PARENT in both directions (-1) so
        // it fills the container. The list is added after it with default layout params.
        help3_my_login = mLayoutInflater.inflate(R.layout.submit_login, null);
        help3_my_login.setVisibility(View.GONE);
        help3_login_btn = help3_my_login.findViewById(R.id.submit_login_btn);
        // The button colour comes from the module's button background colour, then the main config
        // colour scheme, then white.
        help3_login_btn.setBackgroundColor(ConfigureUtils.getMultiColorByMain(module_data, ConfigureUtils.config_map, "attrs/button_backgroundcolor", "attrs/colorScheme", "#ffffff"));
        mContentView.addView(help3_my_login, new RelativeLayout.LayoutParams(-1, -1));
        xRefreshRecycleView = new RecyclerViewLayout(mContext);
        mContentView.addView(xRefreshRecycleView);
        // Starting with an empty list makes getAdapterItemCount read 0, so the first showLayout
        // shows the loading view.
        adapter = new ModHelpStyle3WaitAnswerAdapter(mContext, module_data, 0);
        adapter.appendData(new ArrayList<HelpListDetailBean>());
        xRefreshRecycleView.setEmpty_tip(ResourceUtils.getString(R.string.no_data));
        xRefreshRecycleView.setListLoadCall(this);
        xRefreshRecycleView.setAdapter(adapter);
        // Paging stays off until a full page arrives; onLoadMore turns it on.
        xRefreshRecycleView.setPullLoadEnable(false);
        xRefreshRecycleView.setItemAnimator(new DefaultItemAnimator());
    }

    private void setListener() {
        help3_login_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The success callback is empty, so reloading after login is left to the
                // login-success case in onEventMainThread.
                LoginUtil.getInstance(mContext).goLogin(sign, new ILoginListener() {
                    @Override
                    public void onLoginSuccess(Context context) {

                    }
                });
            }
        });

    }

    @Override
    public void onLoadMore(final RecyclerListener loadMoreCall, final boolean isRefresh) {

        // A refresh starts at offset 0; paging continues from the number of items already loaded.
        // For example, after two full pages the offset is twice DEFAULT_COUNT.
        int offset = isRefresh ? 0 : adapter.getAdapterItemCount();
        String url = ConfigureUtils.getUrl(api_data, "seekhelp_unanswer") + "&offset=" + offset + "&count=" + Variable.DEFAULT_COUNT;
        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String s) {
                // An invalid response on refresh empties the list. While paging, it turns paging
                // off and shows the no-more-data toast instead.
                if (!ValidateHelper.isValidData(mActivity,s,false)) {
                    if (isRefresh) {
                        adapter.clearData();
                        xRefreshRecycleView.showData(false);
                    } else {
                        xRefreshRecycleView.setPullLoadEnable(false);
                        showToast(ResourceUtils.getString(mContext, R.string.no_more_data));
                    }
                    return;
                }
                ArrayList<HelpListDetailBean> list = null;
                try {
                    // A parse failure is swallowed and handled the same as an empty result.
                    list = HelpUtil.parseHelpList(s);
                } catch (Exception e) {
                }
                if (list != null && list.size() > 0) {
                    if (isRefresh) {
                        adapter.clearData();
                    }
                    adapter.appendData(list);

                    // A page shorter than DEFAULT_COUNT means there is nothing more to load, so
                    // paging is switched off.
                    xRefreshRecycleView.setPullLoadEnable(list.size() >= Variable.DEFAULT_COUNT);
                } else if (isRefresh) {
                    adapter.clearData();
                    xRefreshRecycleView.showEmpty();
                    xRefreshRecycleView.setPullLoadEnable(false);
                } else {
                    showToast(ResourceUtils.getString(mContext, R.string.no_more_data));
                    xRefreshRecycleView.setPullLoadEnable(false);
                }
                //更新页面显示
                xRefreshRecycleView.showData(true);
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String s) {
                // Only a failed refresh replaces the list with the failure view; a failed page
                // keeps the items already loaded. The refresh is always stopped, and the
                // connection toast appears only when the device is offline.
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
