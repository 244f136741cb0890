/*
 * Shows the signed-in user's own submitted contributions as a paged list, or a login prompt when
 * no user token is set. getContentView builds the views once and registers with login and event
 * buses, and onDestroy unregisters both. onResume picks the prompt or the list from the token and
 * starts a refresh, which is also the path taken after a successful login. onLoadMore fetches
 * pages by offset, draws a cached first page while the adapter is empty, and stores each refresh
 * response as the cache for the next start.
 */
package com.zenbefen.android.factory.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zenbefen.android.app.qpd.R;
import com.zenbefen.android.factory.adapter.ModContributeStyle11Adapter;
import com.zenbefen.android.factory.base.BaseActivity;
import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.bean.ContributeBean;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.constants.Constants;
import com.zenbefen.android.factory.login.ILoginListener;
import com.zenbefen.android.factory.login.LoginUtil;
import com.zenbefen.android.factory.parse.ContributeJsonUtil;
import com.zenbefen.android.factory.util.ConfigureUtils;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 我提交的记录
 */

public class ModContributeStyle11MineFragment extends BaseSimpleFragment implements RecyclerDataLoadListener {

    private LinearLayout login_layout;
    private Button submit_login_btn;
    private RecyclerViewLayout mRecyclerViewLayout;
    private ModContributeStyle11Adapter adapter;
    private int button_backgroundcolor;

    /**
     * Corner radius converted from 5dp to pixels, so it scales with screen density.
     */
    private int corner = Util.dip2px(5.0f);//圆角半径
    /**
     * GradientDrawable.setCornerRadii expects eight values, an x and y radius for each of the four
     * corners, so all corners get the same radius.
     */
    private float[] ALLCorner = new float[]{
            corner, corner, corner, corner, corner, corner, corner, corner
    };

    @Override
    protected View getContentView(LayoutInflater inflater) {
        // The inflated layout is kept and reused when the fragment's view is rebuilt, so it is
        // inflated only on the first call.
        if (mContentView == null) {
            mContentView = (RelativeLayout) inflater.inflate(R.layout.contribute_style11_mine_layout, null);
        }

        mContentView.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/listBackground", "#ffffff"));

        button_backgroundcolor = ConfigureUtils.getMultiColor(module_data, "attrs/button_backgroundcolor", "#2f8dd2");

        // A reused view may still be attached to the container it was first returned to; it must
        // be detached before being returned again, or adding it to a new parent fails.
        ViewGroup parent = (ViewGroup) mContentView.getParent();
        if (parent != null) {
            parent.removeView(mContentView);
        }

        // assignViews must run before setListener, which sets a click listener on the button found
        // here.
        assignViews();

        setListener();

        // Both registrations are undone in onDestroy.
        LoginUtil.getInstance(mContext).register(this);
        EventUtil.getInstance().register(this);
        return mContentView;
    }

    private void assignViews() {
        mRecyclerViewLayout = (RecyclerViewLayout) mContentView.findViewById(R.id.mlistView);
        submit_login_btn = (Button) mContentView.findViewById(R.id.submit_login_btn);
        login_layout = (LinearLayout) mContentView.findViewById(R.id.login_layout);
        // Paging stays off until the first successful response turns it on in onLoadMore.
        mRecyclerViewLayout.setPullLoadEnable(false);
        mRecyclerViewLayout.setListLoadCall(this);
        mRecyclerViewLayout.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/listBackground", "#ffffff"));
        adapter = new ModContributeStyle11Adapter(mContext,sign);
        mRecyclerViewLayout.setAdapter(adapter);

        submit_login_btn.setBackgroundColor(button_backgroundcolor);
    }

    /**
     * 设置圆角形状选择器
     */
    public StateListDrawable getModuleIconSelector() {
        // Normal state: a rounded rectangle in the configured button colour.
        GradientDrawable _g = new GradientDrawable();
        _g.setCornerRadii(ALLCorner);
        _g.setShape(GradientDrawable.RECTANGLE);
        _g.setColor(button_backgroundcolor);

        // Pressed state: the same shape in light grey.
        GradientDrawable _g1 = new GradientDrawable();
        _g1.setCornerRadii(ALLCorner);
        _g1.setShape(GradientDrawable.RECTANGLE);
        _g1.setColor(Color.parseColor("#dddddd"));

        // StateListDrawable uses the first entry whose states all match, so the empty state set
        // must stay last as the catch-all. Because focused comes before pressed, a focused button
        // that is pressed keeps the button colour.
        StateListDrawable bg = new StateListDrawable();
        bg.addState(new int[]{android.R.attr.state_focused}, _g);
        bg.addState(new int[]{android.R.attr.state_pressed}, _g1);
        bg.addState(new int[]{android.R.attr.state_selected}, _g);
        bg.addState(new int[]{}, _g);

        return bg;
    }


    private void setListener() {
        submit_login_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginUtil.getInstance(mContext).goLogin(sign, new ILoginListener() {
                    @Override
                    public void onLoginSuccess(Context context) {
                        // Calling onResume again re-reads the token, so the prompt is replaced by
                        // the list and a refresh starts.
                        onResume();
                    }

                    @Override
                    public void onLoginCancel(Context context) {
                        ((BaseActivity)context).goBack();
                    }
                });
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {//token为空，显示登录页面
            Util.setVisibility(login_layout,View.VISIBLE);
            Util.setVisibility(mRecyclerViewLayout,View.GONE);
        } else {
            Util.setVisibility(login_layout, View.GONE);
            Util.setVisibility(mRecyclerViewLayout,View.VISIBLE);

            // Every resume with a token reloads the first page.
            onLoadMore(mRecyclerViewLayout,true);
        }
    }

    @Override
    public void onLoadMore(final RecyclerListener recyclerLayout, final boolean isRefresh) {
        // A refresh always asks from the start; a load-more asks from the current item count, e.g.
        // 20 items shown gives offset=20.
        int offset = 0;
        if (!isRefresh){
            offset = adapter.getAdapterItemCount();
        }

        Map<String,String> map = new HashMap<>();
        map.put("access_token",Variable.SETTING_USER_TOKEN);
        map.put("user_id",Variable.SETTING_USER_ID);
        map.put("offset",""+offset);

        // The URL doubles as the cache key, and for a refresh the offset is always 0, so each
        // user's first page has one stable key.
        final String url = ConfigureUtils.getUrl(api_data, "contribute_show_self",map);

        // Cached data is drawn only when nothing is on screen yet, so a refresh over a filled list
        // does not flash stale rows before the network answers.
        if (isRefresh && adapter.getAdapterItemCount() == 0) {
            DBListBean dbListBean = (DBListBean) Util.find(fdb, DBListBean.class, url);
            if (dbListBean != null && dbListBean != null) {
                ArrayList<ContributeBean> cacheData = ContributeJsonUtil.getSubmitList(dbListBean.getData());
                if (cacheData != null && cacheData.size() > 0) {
                    adapter.clearData();
                    adapter.appendData(cacheData);
                    recyclerLayout.showData(false);
                }
            }
        }

        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {

                try {
                    if (ValidateHelper.isHogeValidData(mContext, response, false)) {

                        // Only the first page is cached, matching the lookup done on refresh
                        // above.
                        if (isRefresh)
                            Util.save(fdb, DBListBean.class, response, url);

                        ArrayList<ContributeBean> data = ContributeJsonUtil.getSubmitList(response);
                        // An empty page on refresh empties the list; on load-more it just reports
                        // there is no more data.
                        if (data.size() == 0) {
                            if (isRefresh) {
                                adapter.clearData();
                            }
                            if (!isRefresh) {
                                CustomToast.showToast(mContext, getResources().getString(R.string.no_more_data), 0);
                            }
                        } else {
                            if (isRefresh) {
                                adapter.clearData();
                            }
                            adapter.appendData(data);
                        }

                        // Paging is switched on after any valid response, even an empty one.
                        recyclerLayout.setPullLoadEnable(true);

                    } else {
                        // An invalid response on refresh clears the list and is still cached, so
                        // the cache is not left with older rows.
                        if (isRefresh) {
                            adapter.clearData();
                        }
                        if (!isRefresh) {
                            CustomToast.showToast(mContext, getResources().getString(R.string.no_more_data), 0);
                            recyclerLayout.setPullLoadEnable(false);
                        }
                        if (isRefresh)
                            Util.save(fdb, DBListBean.class, response, url);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs even if parsing throws, so the list always leaves its loading state
                    // after a response.
                    recyclerLayout.showData(false);
                }
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                recyclerLayout.stopRefresh();
                ValidateHelper.showFailureError(mActivity, error);
                //刷新失败并且没有数据
                if (adapter.getAdapterItemCount()==0){
                    recyclerLayout.showFailure();
                }
            }
        });
    }

    @Override
    public void onEventMainThread(EventBean event) {
        super.onEventMainThread(event);
        // Only the visible page reacts; it scrolls to the top without reloading.
        if ((EventUtil.isEvent(event,"sign", Constants.RefreshData) ) && getUserVisibleHint()) {
            mRecyclerViewLayout.getRecyclerview().smoothScrollToPosition(0);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registrations in getContentView so the singletons drop their references to
        // this fragment.
        LoginUtil.getInstance(mContext).unregister(this);
        EventUtil.getInstance().unregister(this);
    }
}
