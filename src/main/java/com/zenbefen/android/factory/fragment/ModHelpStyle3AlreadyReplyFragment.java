/*
 * Shows a paged list of the questions that one account has replied to, or a login prompt when no
 * user token is set. getContentView builds a RelativeLayout that holds the login view and the
 * list, wires the login button and registers for events. showLayout runs when the fragment becomes
 * visible and on login-related events; it picks which view to show and starts a list refresh. The
 * list calls back onLoadMore, which requests one page from the "seekhelp_account_show_reply" API
 * and merges it into the adapter. The event registration made in getContentView is undone in
 * onDestroy.
 */
package com.zenbefen.android.factory.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.DefaultItemAnimator;

import com.zenbefen.android.app.qpd.R;
import com.zenbefen.android.factory.adapter.ModHelpStyle3AlreadyAnswerAdapter;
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
 * 回复过的问题
 */

public class ModHelpStyle3AlreadyReplyFragment extends BaseSimpleFragment implements RecyclerDataLoadListener {

    /**
     * Account whose replies are listed; read from the "seekhelp_account_id" argument, empty when
     * absent, and appended unencoded to the request URL.
     */
    private String seekhelp_account_id;
    private RecyclerViewLayout xRefreshRecycleView;
    private View help3_my_login;
    private Button help3_login_btn;
    private RelativeLayout mContentView;
    private ModHelpStyle3AlreadyAnswerAdapter adapter;

    /**
     * Order matters: the views must exist before setListener and showLayout use them. Repeating
     * setUserVisibleHint with the current hint lets an already visible fragment show its layout
     * now, because earlier calls found null views. getArguments() must not be null here.
     */
    @Override
    protected View getContentView(LayoutInflater mLayoutInflater) {
        actionBar.setHide_actionBar(true);
        actionBar.setVisibility(View.GONE);
        seekhelp_account_id = getArguments().getString("seekhelp_account_id", "");
        initRecycleView();
        setListener();
        setUserVisibleHint(getUserVisibleHint());
        EventUtil.getInstance().register(this);
        return mContentView;
    }

    /**
     * The hint can arrive before getContentView has built the views; showLayout then does nothing,
     * which is why getContentView repeats this call.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            showLayout();
        }
    }

    /**
     * Re-checks login state after a login success or a permission failure, so the prompt and the
     * list swap without rebuilding the fragment.
     */
    @Override
    public void onEventMainThread(EventBean event) {
        if (event == null) {
            return;
        }
        switch (event.action) {
            case "AUTHORITY_LOGIN_SUCCESS":
            case "AUTHORITY_PRMS_FAIL":
                showLayout();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventUtil.getInstance().unregister(this);
    }

    /**
     * With a token, the prompt is hidden, the list is shown and refreshed. Without one, only the
     * prompt shows. The loading view appears only when the adapter is empty, so a refresh of a
     * filled list keeps its rows on screen.
     */
    private void showLayout() {
        if (help3_my_login != null && xRefreshRecycleView != null) {
            if (!Util.isEmpty(Variable.SETTING_USER_TOKEN)) {
                help3_my_login.setVisibility(View.GONE);
                xRefreshRecycleView.setVisibility(View.VISIBLE);
                if (adapter != null && adapter.getAdapterItemCount() == 0) {
                    xRefreshRecycleView.showLoading();
                }
                xRefreshRecycleView.startRefresh();
            } else {
                help3_my_login.setVisibility(View.VISIBLE);
                xRefreshRecycleView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The login prompt fills the parent and is added first, so the list sits above it. Load-more
     * starts disabled; onLoadMore enables it only after a full page arrives.
     */
    private void initRecycleView() {
        mContentView = new RelativeLayout(mContext);
        help3_my_login = mLayoutInflater.inflate(R.layout.submit_login, null);
        help3_my_login.setVisibility(View.GONE);
        help3_login_btn = (Button) help3_my_login.findViewById(R.id.submit_login_btn);
        help3_login_btn.setBackgroundColor(ConfigureUtils.getMultiColorByMain(module_data, ConfigureUtils.config_map, "attrs/button_backgroundcolor", "attrs/colorScheme", "#ffffff"));
        mContentView.addView(help3_my_login, new RelativeLayout.LayoutParams(-1, -1));
        xRefreshRecycleView = new RecyclerViewLayout(mContext);
        mContentView.addView(xRefreshRecycleView);
        adapter = new ModHelpStyle3AlreadyAnswerAdapter(mContext, module_data);
        adapter.appendData(new ArrayList<>());
        xRefreshRecycleView.setEmpty_tip(ResourceUtils.getString(R.string.no_data));
        xRefreshRecycleView.setListLoadCall(this);
        xRefreshRecycleView.setAdapter(adapter);
        xRefreshRecycleView.setPullLoadEnable(false);
        xRefreshRecycleView.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * The login callback is empty, so the screen changes only if an AUTHORITY_LOGIN_SUCCESS event
     * later reaches onEventMainThread.
     */
    private void setListener() {
        help3_login_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LoginUtil.getInstance(mContext).goLogin(sign, new ILoginListener() {
                    @Override
                    public void onLoginSuccess(Context context) {

                    }
                });
            }
        });
    }

    /**
     * A refresh asks from offset 0; a load-more uses the current item count. For example, with 20
     * items loaded and DEFAULT_COUNT 20 the next request carries offset=20&count=20.
     */
    @Override
    public void onLoadMore(final RecyclerListener listener, final boolean isRefresh) {
        int offset = 0;
        if (!isRefresh) {
            offset = adapter.getAdapterItemCount();
        }

        String url = ConfigureUtils.getUrl(api_data, "seekhelp_account_show_reply") + "&account_id=" + seekhelp_account_id
                + "&offset=" + offset + "&count=" + Variable.DEFAULT_COUNT;
        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String responseInfo) {
                // An invalid response on refresh clears the list; on paging it stops further
                // loading and shows a no-more-data toast.
                if (!ValidateHelper.isValidData(mActivity, responseInfo, false)) {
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
                // Parse errors are swallowed; list stays null and falls into the empty branch
                // below.
                try {
                    list = HelpUtil.getHelpListWithAnswer(responseInfo);
                } catch (Exception e) {
                }

                if (null != list && list.size() > 0) {
                    if (isRefresh) {
                        adapter.clearData();
                    }
                    adapter.appendData(list);
                    // A short page ends paging: 7 items with a count of 20 disables load-more,
                    // while exactly 20 keeps it on.
                    xRefreshRecycleView.setPullLoadEnable(list.size() >= Variable.DEFAULT_COUNT);
                } else {
                    // An empty refresh shows the empty tip; an empty page only shows a toast and
                    // leaves loaded rows in place.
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
                // The failure view is shown only on refresh, so pages already loaded stay visible
                // after a failed load-more; the connection toast appears only when offline.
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
