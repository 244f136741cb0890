/*
 * Builds its view in code: a login prompt and a refreshable list stacked in one RelativeLayout,
 * with one of them visible at a time. showLayout() chooses between them from
 * Variable.SETTING_USER_TOKEN and refreshes the list. It runs when the fragment becomes visible
 * and on login events from EventUtil. onLoadMore() pages the unanswered questions from the api
 * entry seekhelp_unanswer by offset and count, and feeds them to the adapter.
 */
package com.zenbefen.android.factory.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.DefaultItemAnimator;

import com.zenbefen.android.factory.adapter.ModHelpStyle2WaitAnswerAdapter;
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

/**
 * 等待我回答: the questions waiting for the logged-in user's answer. When no user token is set, a login
 * prompt is shown instead of the list.
 */
public class ModHelpStyle2WaitAnswerFragment extends BaseSimpleFragment implements RecyclerDataLoadListener {
    private RecyclerViewLayout xRefreshRecycleView;
    private ModHelpStyle2WaitAnswerAdapter adapter;
    private View help2_my_login;
    private Button help2_login_btn;
    private RelativeLayout mContentView;

    @Override
    protected View getContentView(LayoutInflater inflater) {
        actionBar.setHide_actionBar(true);
        actionBar.setVisibility(View.GONE);
        initRecycleView();
        setListener();
        // Calling this again applies the current visibility now that the views exist; an earlier
        // call returned early in showLayout.
        setUserVisibleHint(getUserVisibleHint());
        // Matched by the unregister in onDestroy; until then, events keep arriving even while the
        // fragment is hidden.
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
            case "AUTHORITY_LOGIN_SUCCESS":
            // Both a login success and a permission failure re-check the token, then show either
            // the list or the login prompt.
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

    private void showLayout() {
        // The views are built in getContentView, and visibility changes or events may arrive
        // before it runs; until then there is nothing to show.
        if (help2_my_login == null || xRefreshRecycleView == null) {
            return;
        }
        if (!Util.isEmpty(Variable.SETTING_USER_TOKEN)) {
            help2_my_login.setVisibility(View.GONE);
            xRefreshRecycleView.setVisibility(View.VISIBLE);
            // The loading state appears only over an empty list, so a refresh over existing items
            // keeps them on screen.
            if (adapter != null && adapter.getAdapterItemCount() == 0) {
                xRefreshRecycleView.showLoading();
            }
            xRefreshRecycleView.startRefresh();
        } else {
            help2_my_login.setVisibility(View.VISIBLE);
            xRefreshRecycleView.setVisibility(View.GONE);
        }
    }

    private void initRecycleView() {
        mContentView = new RelativeLayout(mContext);
        help2_my_login = mLayoutInflater.inflate(R.layout.submit_login, null);
        help2_my_login.setVisibility(View.GONE);
        help2_login_btn = (Button) help2_my_login.findViewById(R.id.submit_login_btn);
        // The same lookup as ModuleData.getButtonBgColor, but with white as the default instead of
        // #f7402f.
        help2_login_btn.setBackgroundColor(ConfigureUtils.getMultiColorByMain(module_data, ConfigureUtils.config_map, "attrs/button_backgroundcolor", "attrs/colorScheme", "#ffffff"));
        // -1, -1 are MATCH_PARENT for width and height, so the prompt fills the fragment.
        mContentView.addView(help2_my_login, new RelativeLayout.LayoutParams(-1, -1));

        xRefreshRecycleView = new RecyclerViewLayout(mContext);
        // The list is added after the prompt, so it would lie on top if both were visible;
        // showLayout keeps only one visible.
        mContentView.addView(xRefreshRecycleView);
        adapter = new ModHelpStyle2WaitAnswerAdapter(mContext, module_data, ModHelpStyle2WaitAnswerAdapter.WAIT_ANSWER);
        adapter.appendData(new ArrayList<HelpListDetailBean>());
        xRefreshRecycleView.setEmpty_tip(ResourceUtils.getString(R.string.no_data));
        xRefreshRecycleView.setListLoadCall(this);
        xRefreshRecycleView.setAdapter(adapter);
        // Paging starts off and is turned on only after a page comes back full.
        xRefreshRecycleView.setPullLoadEnable(false);
        xRefreshRecycleView.setItemAnimator(new DefaultItemAnimator());
    }

    private void setListener() {
        help2_login_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
        // A refresh starts at offset 0; a load-more continues after the items already held, e.g.
        // 40 shown gives offset 40.
        int offset = isRefresh ? 0 : adapter.getAdapterItemCount();
        // offset and count are appended with &, so the configured address must already carry a
        // query string.
        String url = ConfigureUtils.getUrl(api_data, "seekhelp_unanswer") + "&offset=" + offset + "&count=" + Variable.DEFAULT_COUNT;
        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                // An invalid reply on refresh empties the list; on load-more it stops paging and
                // tells the user there is no more data.
                if (!ValidateHelper.isValidData(mActivity, response, false)) {
                    if (isRefresh) {
                        adapter.clearData();
                        xRefreshRecycleView.showData(false);
                    } else {
                        xRefreshRecycleView.setPullLoadEnable(false);
                        showToast(ResourceUtils.getString(mContext, R.string.no_more_data));
                    }
                    return;
                }
                ArrayList<HelpListDetailBean> beans = null;
                try {
                    // A parse failure leaves beans null, which is handled below as an empty page.
                    beans = HelpUtil.getHelpListWithAnswer(response);
                } catch (Exception e) {
                }
                if (beans != null && beans.size() > 0) {
                    if (isRefresh) {
                        adapter.clearData();
                    }
                    adapter.appendData(beans);
                    // A page shorter than DEFAULT_COUNT means the server has no more, so paging
                    // turns off.
                    xRefreshRecycleView.setPullLoadEnable(beans.size() >= Variable.DEFAULT_COUNT);
                } else {
                    // An empty page on refresh shows the empty tip; on load-more it only shows a
                    // toast.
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
            public void errorResponse(String error) {
                // Only a failed refresh replaces the list with the failure view; a failed
                // load-more keeps the items already loaded.
                if (isRefresh) {
                    xRefreshRecycleView.showFailure();
                }
                xRefreshRecycleView.stopRefresh();
                // The toast appears only when there is no connection; other errors show nothing
                // beyond the failure view.
                if (!Util.isConnected()) {
                    CustomToast.showToast(mContext, ResourceUtils.getString(R.string.error_connection), 100);
                }
            }
        });
    }
}
