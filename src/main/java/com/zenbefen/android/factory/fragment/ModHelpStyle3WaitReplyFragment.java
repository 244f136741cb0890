/*
 * Shows a list of help requests that are still waiting for a reply for one account, or a login
 * prompt when no user token is set. getContentView stacks the login view and the list in one
 * RelativeLayout and registers for events. showLayout picks which of the two is visible whenever
 * the fragment becomes visible or a login or permission event arrives, and it starts a list
 * refresh when a token exists. The list calls back onLoadMore, which requests one page by offset
 * and count, then clears or appends adapter data and turns paging on or off.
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
 * 等待回复的列表
 */
public class ModHelpStyle3WaitReplyFragment extends BaseSimpleFragment implements RecyclerDataLoadListener{
    /**
     * The list wrapper; setListLoadCall(this) makes it call onLoadMore on this fragment for both
     * refresh and load-more.
     */
    private RecyclerViewLayout xRefreshRecycleView;
    /**
     * Root view returned from getContentView; it holds both the login prompt and the list, and
     * showLayout keeps only one of them visible at a time.
     */
    private RelativeLayout mContentView;
    private ModHelpStyle3WaitAnswerAdapter adapter;
    /**
     * Sent as account_id in every page request; it is an empty string when the argument is
     * missing.
     */
    private String seekhelp_account_id;

    private View help3_my_login;
    private Button help3_login_btn;

    @Override
    protected View getContentView(LayoutInflater inflater) {
        actionBar.setHide_actionBar(true);
        actionBar.setVisibility(View.GONE);
        // Arguments must be set before the view is built, because getArguments() is dereferenced
        // directly.
        seekhelp_account_id = getArguments().getString("seekhelp_account_id", "");

        // Must run before setListener, which uses the login button created here.
        initRecycleView();
        setListener();
        // Re-applies the current hint now that the views exist, because showLayout returns early
        // while they are still null.
        setUserVisibleHint(getUserVisibleHint());

        // Registration is paired with the unregister in onDestroy; events arrive through
        // onEventMainThread.
        EventUtil.getInstance().register(this);
        return mContentView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only becoming visible triggers a re-check; being hidden leaves both views as they are.
        if (isVisibleToUser){
            showLayout();
        }
    }

    @Override
    public void onEventMainThread(EventBean eventBean) {
        if (eventBean == null){
            return;
        }
        switch (eventBean.action){
            // Login success and permission failure both re-check the token, so the view switches
            // between the prompt and the list.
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

    private void showLayout(){
        // Guards against calls made before getContentView has created the views.
        if (help3_my_login == null || xRefreshRecycleView == null){
            return;
        }
        // A non-empty token counts as logged in.
        if (!Util.isEmpty(Variable.SETTING_USER_TOKEN)){
            help3_my_login.setVisibility(View.GONE);
            xRefreshRecycleView.setVisibility(View.VISIBLE);
            // The loading view appears only while the list is empty; with existing rows, the
            // refresh runs over them.
            if (adapter != null && adapter.getAdapterItemCount() == 0){
                xRefreshRecycleView.showLoading();
            }
            // A refresh starts every time this branch runs, not only the first time the list is
            // shown.
            xRefreshRecycleView.startRefresh();
        }else {
            help3_my_login.setVisibility(View.VISIBLE);
            xRefreshRecycleView.setVisibility(View.GONE);
        }
    }

    private void initRecycleView() {
        mContentView = new RelativeLayout(mContext);

        // Inflated without a parent; its size comes from the layout params passed to addView
        // below.
        help3_my_login =  mLayoutInflater.inflate(R.layout.submit_login,null);
        help3_my_login.setVisibility(View.GONE);
        help3_login_btn = (Button) help3_my_login.findViewById(R.id.submit_login_btn);
        // The button colour comes from the module configuration and falls back to white.
        help3_login_btn.setBackgroundColor(ConfigureUtils.getMultiColorByMain(module_data,ConfigureUtils.config_map,
                "attrs/button_backgroundcolor", "attrs/colorScheme", "#ffffff"));
        mContentView.addView(help3_my_login, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        xRefreshRecycleView = new RecyclerViewLayout(mContext);
        mContentView.addView(xRefreshRecycleView);

        adapter = new ModHelpStyle3WaitAnswerAdapter(mContext, module_data, 1);
        // Starting with an empty list makes the item count 0, so the first showLayout shows the
        // loading view.
        adapter.appendData(new ArrayList<HelpListDetailBean>());

        xRefreshRecycleView.setEmpty_tip(ResourceUtils.getString(R.string.no_data));
        xRefreshRecycleView.setListLoadCall(this);
        xRefreshRecycleView.setAdapter(adapter);
        // Load-more stays off until a page comes back full (see successResponse).
        xRefreshRecycleView.setPullLoadEnable(false);
        xRefreshRecycleView.setItemAnimator(new DefaultItemAnimator());
    }

    private void setListener(){
        // The success callback is empty; the list reloads through the AUTHORITY_LOGIN_SUCCESS
        // event, which calls showLayout.
        help3_login_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //  处理登陆过程
                LoginUtil.getInstance(mContext).goLogin(sign, new ILoginListener() {
                    @Override
                    public void onLoginSuccess(Context context) {

                    }
                });
            }
        });
    }

    @Override
    public void onLoadMore(final RecyclerListener recyclerListener, boolean isRefresh) {
        // A refresh asks from offset 0; load-more continues after the rows already shown, e.g. 20
        // rows loaded gives offset=20.
        final int offset = !isRefresh? adapter.getAdapterItemCount()  : 0;
        String mUrl = ConfigureUtils.getUrl(api_data, "seekhelp_account_show_unreply") + "&account_id=" + seekhelp_account_id
                + "&offset=" +offset + "&count=" + Variable.DEFAULT_COUNT;

        mDataRequestUtil.request(mUrl, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String result) {
                // On an invalid response, a refresh clears the list, while load-more stops further
                // paging and shows a toast.
                if (!ValidateHelper.isValidData(mActivity, result, false)){
                    if (isRefresh){
                        adapter.clearData();
                        xRefreshRecycleView.showData(false);
                    }else {
                        xRefreshRecycleView.setPullLoadEnable(false);
                        showToast(ResourceUtils.getString(mContext, R.string.no_more_data));
                    }
                    return;
                }

                ArrayList<HelpListDetailBean> helpList = null;
                // Parse errors are swallowed, leaving helpList null, which is handled like an
                // empty page.
                try {
                    helpList = HelpUtil.getHelpListWithAnswer(result);
                } catch (Exception e) {
                }

                if (helpList != null && helpList.size() > 0) {
                    if (isRefresh) {
                        adapter.clearData();
                    }
                    adapter.appendData(helpList);
                    // A full page means more may follow: with a count of 20, a page of 20 keeps
                    // paging on and a page of 15 turns it off.
                    xRefreshRecycleView.setPullLoadEnable(helpList.size() >= Variable.DEFAULT_COUNT);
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
            public void errorResponse(String error) {
                // The failure view appears only on refresh; a failed load-more keeps the rows
                // already shown.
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
