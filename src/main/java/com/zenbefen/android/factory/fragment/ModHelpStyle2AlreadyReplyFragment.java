/*
 * Lists the replies of the help account whose id is passed in the fragment arguments, shown only
 * when a user token is present and otherwise replaced by a login prompt. getContentView reads the
 * account id, builds a RelativeLayout with both the login view and the RecyclerViewLayout, wires
 * the login button and registers for events. showLayout picks which view is visible and triggers a
 * refresh. onLoadMore, registered as the list's load callback, requests one page of replies for
 * that account and appends the parsed items. The event registration is released in onDestroy.
 */
package com.zenbefen.android.factory.fragment;

import android.content.Context;
import androidx.recyclerview.widget.DefaultItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.zenbefen.android.factory.adapter.ModHelpStyle2AlreadyAnswerAdapter;
import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.bean.HelpListDetailBean;
import com.zenbefen.android.factory.login.ILoginListener;
import com.zenbefen.android.factory.login.LoginUtil;
import com.zenbefen.android.factory.modhelpstyle2.R;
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

public class ModHelpStyle2AlreadyReplyFragment extends BaseSimpleFragment implements RecyclerDataLoadListener {
    private RecyclerViewLayout xRefreshRecycleView;
    private ModHelpStyle2AlreadyAnswerAdapter adapter;
    private View help2_my_login;
    private Button help2_login_btn;
    private RelativeLayout mContentView;

    /**
     * Fixed for the fragment's lifetime and sent as account_id on every page request.
     */
    private String seekhelp_account_id;
    @Override
    protected View getContentView(LayoutInflater inflater) {
        actionBar.setHide_actionBar(true);
        actionBar.setVisibility(View.GONE);
        // Arguments must be set before the view is built; a missing key gives "", which is then
        // sent as an empty account_id.
        seekhelp_account_id = getArguments().getString("seekhelp_account_id", "");
        initRecycleView();
        setListener();
        // Re-applies the current hint now that the views exist; any earlier call returned early at
        // showLayout's null check.
        setUserVisibleHint(getUserVisibleHint());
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

    /**
     * Both handled actions re-run showLayout, which re-checks the token and refreshes when logged
     * in.
     */
    @Override
    public void onEventMainThread(EventBean eventBean) {
        if (eventBean != null) {
            switch (eventBean.action) {
                case "AUTHORITY_LOGIN_SUCCESS":
                    showLayout();
                    break;
                case "AUTHORITY_PRMS_FAIL":
                    showLayout();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventUtil.getInstance().unregister(this);
    }

    private void showLayout() {
        // Guards against setUserVisibleHint running before initRecycleView has created the views.
        if (help2_my_login == null || xRefreshRecycleView == null) {
            return;
        }
        // Even though the list belongs to an account id, viewing it still requires a non-empty
        // user token.
        if (!Util.isEmpty(Variable.SETTING_USER_TOKEN)) {//已登录
            help2_my_login.setVisibility(View.GONE);
            xRefreshRecycleView.setVisibility(View.VISIBLE);
            // Loading is shown only when nothing is listed yet, so a refresh keeps the current
            // replies visible.
            if (adapter != null && adapter.getAdapterItemCount() == 0) {
                xRefreshRecycleView.showLoading();
            }
            xRefreshRecycleView.startRefresh();
        } else {//未登录
            help2_my_login.setVisibility(View.VISIBLE);
            xRefreshRecycleView.setVisibility(View.GONE);
        }
    }

    private void initRecycleView() {
        mContentView = new RelativeLayout(mContext);
        help2_my_login = mLayoutInflater.inflate(R.layout.submit_login, null);
        help2_my_login.setVisibility(View.GONE);
        help2_login_btn = (Button) help2_my_login.findViewById(R.id.submit_login_btn);
        // Button background is taken from the module colour config, with "#ffffff" as the
        // fallback.
        help2_login_btn.setBackgroundColor(ConfigureUtils.getMultiColorByMain(module_data,ConfigureUtils.config_map,"attrs/button_backgroundcolor","attrs/colorScheme","#ffffff"));
        mContentView.addView(help2_my_login, new RelativeLayout.LayoutParams(-1, -1));

        xRefreshRecycleView = new RecyclerViewLayout(mContext);
        mContentView.addView(xRefreshRecycleView);
        adapter = new ModHelpStyle2AlreadyAnswerAdapter(mContext, module_data);
        adapter.appendData(new ArrayList<>());
        xRefreshRecycleView.setEmpty_tip(ResourceUtils.getString(R.string.no_data));
        xRefreshRecycleView.setListLoadCall(this);
        xRefreshRecycleView.setAdapter(adapter);
        // Paging stays off until a response returns a full page.
        xRefreshRecycleView.setPullLoadEnable(false);
        xRefreshRecycleView.setItemAnimator(new DefaultItemAnimator());
    }

    private void setListener() {
        help2_login_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens in this callback; the screen updates when the login-success
                // event reaches onEventMainThread.
                LoginUtil.getInstance(mContext).goLogin(sign, new ILoginListener() {
                    @Override
                    public void onLoginSuccess(Context mContext) {

                    }
                });
            }
        });
    }

    @Override
    public void onLoadMore(final RecyclerListener recyclerLayout, final boolean isRefresh) {
        // Offset is 0 on refresh, otherwise the number of items already shown. For example, 40
        // items loaded gives offset=40 and fetches the third page when DEFAULT_COUNT is 20.
        int offset = 0;
        if (!isRefresh) {
            offset = adapter.getAdapterItemCount();
        }
        String url = ConfigureUtils.getUrl(api_data, "seekhelp_account_show_reply") + "&account_id=" + seekhelp_account_id + "&offset=" + offset + "&count=" + Variable.DEFAULT_COUNT;
        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                // For an invalid response, a refresh empties the list and shows no-data, while a
                // load-more stops paging and toasts "no more data".
                if (!ValidateHelper.isValidData(mActivity, response, false)) {
                    if (isRefresh) {
                        adapter.clearData();
                        xRefreshRecycleView.showData(false);
                    } else {
                        xRefreshRecycleView.setPullLoadEnable(false);
                        showToast(ResourceUtils.getString(mContext, R.string.no_more_data));
                    }
                } else {
                    ArrayList<HelpListDetailBean> beans = null;
                    // Any parse exception leaves beans null, so it falls into the empty-page
                    // branch below.
                    try {
                        beans = HelpUtil.getHelpListWithAnswer(response);
                    } catch (Exception e) {
                    }
                    if (beans != null && beans.size() > 0) {
                        if (isRefresh) {
                            adapter.clearData();
                        }
                        adapter.appendData(beans);
                        // A short page marks the end. With DEFAULT_COUNT 20, 12 replies disable
                        // load-more and 20 keep it enabled.
                        xRefreshRecycleView.setPullLoadEnable(beans.size() >= Variable.DEFAULT_COUNT);
                    } else {
                        // Only a refresh shows the empty tip; an empty load-more keeps the earlier
                        // pages.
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
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                // Failure replaces the list only on refresh; stopRefresh always ends the pull
                // indicator.
                if (isRefresh) {
                    xRefreshRecycleView.showFailure();
                }
                xRefreshRecycleView.stopRefresh();
                // The connection-error toast appears only when the device is offline.
                if (!Util.isConnected()) {
                    CustomToast.showToast(mContext, ResourceUtils.getString(R.string.error_connection), 100);
                }
            }
        });
    }

}
