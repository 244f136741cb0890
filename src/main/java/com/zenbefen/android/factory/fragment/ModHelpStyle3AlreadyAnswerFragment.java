/*
 * Lists the questions the signed-in user has already answered, or a login prompt when there is no
 * user token. The layout is built in code: a full-size login view and a pull-to-refresh list
 * stacked in one RelativeLayout, with showLayout choosing which one is shown. showLayout runs when
 * the page becomes visible to the user and on login-success or permission-failure events, and
 * starts a refresh whenever a token exists. onLoadMore requests pages by offset and count, and
 * turns further paging off once a page comes back short or empty.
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
 * 我的帮助---我的回答
 */
public class ModHelpStyle3AlreadyAnswerFragment extends BaseSimpleFragment implements RecyclerDataLoadListener {

	private ModHelpStyle3AlreadyAnswerAdapter adapter;
	private RecyclerViewLayout xRefreshRecycleView;
	private RelativeLayout mContentView;

	private View help3_my_login;
	private Button help3_login_btn;

    @Override
    protected View getContentView(LayoutInflater inflater) {
        actionBar.setHide_actionBar(true);
        actionBar.setVisibility(View.GONE);

        initRecycleView();
        setListener();

        // setUserVisibleHint can be called before the views exist, when showLayout does nothing;
        // repeating it here lets an already visible page show its layout now.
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

	@Override
	public void onEventMainThread(EventBean event) {
		if(event == null){
			return;
		}
		switch (event.action){
			// Both actions make showLayout re-check the token, so the list appears after login and
			// the prompt returns when access is refused.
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

    private void showLayout() {
        // The views are null until getContentView has run, so earlier calls are ignored.
        if (help3_my_login != null && xRefreshRecycleView != null) {
            if (!Util.isEmpty(Variable.SETTING_USER_TOKEN)) {
                help3_my_login.setVisibility(View.GONE);
                xRefreshRecycleView.setVisibility(View.VISIBLE);
                // The loading indicator is shown only over an empty list; existing rows stay
                // visible during the refresh.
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
	 * 初始化控件
	 */
	private void initRecycleView() {
		mContentView = new RelativeLayout(mContext);
		//未登录时，显示登录页面
		help3_my_login = mLayoutInflater.inflate(R.layout.submit_login, null);
		help3_my_login.setVisibility(View.GONE);
		help3_login_btn = (Button) help3_my_login.findViewById(R.id.submit_login_btn);
		help3_login_btn.setBackgroundColor(ConfigureUtils.getMultiColorByMain(module_data, ConfigureUtils.config_map, "attrs/button_backgroundcolor", "attrs/colorScheme", "#ffffff"));
		// -1 is MATCH_PARENT in both directions, so the prompt covers the whole page when shown.
		mContentView.addView(help3_my_login, new RelativeLayout.LayoutParams(-1, -1));
		xRefreshRecycleView = new RecyclerViewLayout(mContext);

		mContentView.addView(xRefreshRecycleView);

		adapter = new ModHelpStyle3AlreadyAnswerAdapter(mContext, module_data);
		// The adapter starts with an empty list, so the item counts used for offsets start at
		// zero.
		adapter.appendData(new ArrayList<HelpListDetailBean>());
		xRefreshRecycleView.setEmpty_tip(ResourceUtils.getString(R.string.no_data));
		xRefreshRecycleView.setListLoadCall(this);
		xRefreshRecycleView.setAdapter(adapter);
		// Paging stays off until a full first page arrives.
		xRefreshRecycleView.setPullLoadEnable(false);
		xRefreshRecycleView.setItemAnimator(new DefaultItemAnimator());
	}

    private void setListener() {
        help3_login_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginUtil.getInstance(mContext).goLogin(sign, new ILoginListener() {
                    @Override
                    public void onLoginSuccess(Context context) {

                    }
                });
            }
        });
    }

    @Override
	public void onLoadMore(final RecyclerListener recyclerLayout, final boolean isRefresh) {
		int offset = 0;
		// A load-more continues after the rows already shown, e.g. 10 rows gives offset=10; a
		// refresh starts at 0.
		if (!isRefresh)
			offset = adapter.getAdapterItemCount();
		String url = ConfigureUtils.getUrl(api_data, "seekhelp_already_answer");
		url += "&offset=" + offset + "&count=" + Variable.DEFAULT_COUNT;

		mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {

			@Override
			public void successResponse(String response) {
				// An invalid response empties the list on refresh, or ends paging with a toast on
				// load-more, and skips parsing.
				if (!ValidateHelper.isValidData(mActivity,response,false)) {
					if (isRefresh) {
						adapter.clearData();
						xRefreshRecycleView.showData(false);
					} else {
						xRefreshRecycleView.setPullLoadEnable(false);
						showToast(ResourceUtils.getString(mContext, R.string.no_more_data));
					}
					return;
				}

				ArrayList<HelpListDetailBean> data = null;
				try {
					// A parse failure leaves data null, which is then handled like an empty page.
					data = HelpUtil.parseHelpList(response);
				} catch (Exception e) {
				}

				if (data != null && data.size() > 0) {
					if (isRefresh)
						adapter.clearData();
					adapter.appendData(data);
					// A full page means more may follow; a page shorter than DEFAULT_COUNT is
					// taken as the last one and turns paging off.
					xRefreshRecycleView.setPullLoadEnable(data.size()>=Variable.DEFAULT_COUNT);
				} else {
					if (isRefresh) {
						adapter.clearData();
						xRefreshRecycleView.showEmpty();
					} else
						showToast(ResourceUtils.getString(mContext, R.string.no_more_data));
					xRefreshRecycleView.setPullLoadEnable(false);
				}
				xRefreshRecycleView.showData(true);
				

			}
		}, new HGLNet.ErrorResponseListener() {

			@Override
			public void errorResponse(String error) {
				if (isRefresh) {
					// The failure view replaces the list only on refresh; a failed load-more keeps
					// the rows already shown.
					xRefreshRecycleView.showFailure();
				}
				xRefreshRecycleView.stopRefresh();
				// The connection message is shown only when the device is offline; other errors
				// give no toast.
				if (!Util.isConnected()) {
					CustomToast.showToast(mContext, ResourceUtils.getString(R.string.error_connection), 100);
				}
			}
		});
	}
}
