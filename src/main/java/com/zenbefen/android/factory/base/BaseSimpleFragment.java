/*
 * Builds the fragment's view as a vertical column. The bar is created first, getContentView then
 * makes the body, and initActionBar fills the bar; both go into a new LinearLayout. Subclasses
 * override getContentView and initActionBar, and they can rely on actionBar already existing
 * inside getContentView. The loading view is toggled through showProgressView and showContentView
 * once initBaseViews has found it.
 */
package com.zenbefen.android.factory.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zenbefen.android.app.qpd.R;
import com.zenbefen.android.factory.actionbar.HogeActionBar;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.library.bean.EventBean;
import com.zenbefen.android.util.CustomToast;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * A module fragment with the framework's bar (actionBar) above the view that getContentView makes
 * (mContentView). The bar's back view (id -2) leaves the hosting screen.
 */
public class BaseSimpleFragment extends BaseFragment implements HogeActionBar.OnMenuClickListener {
    protected HogeActionBar actionBar;
    protected View mContentView;
    protected LayoutInflater mLayoutInflater;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mLayoutInflater = inflater;
        // Created before getContentView so subclasses can hand the bar to their content, as
        // WebBaseFragment does.
        actionBar = new HogeActionBar(mContext);
        actionBar.setOnMenuClickListener(this);
        mContentView = getContentView(inflater);
        initActionBar();
        LinearLayout root = new LinearLayout(mContext);
        root.setOrientation(LinearLayout.VERTICAL);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: the bar takes the full width and its own
        // height.
        root.addView(actionBar, new LinearLayout.LayoutParams(-1, -2));
        if (mContentView != null) {
            // A height of 0 with weight 1 gives the body all the height the bar leaves; a null
            // body leaves the bar alone in the column.
            root.addView(mContentView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        }
        return root;
    }

    protected View getContentView(LayoutInflater inflater) {
        return null;
    }

    protected void initActionBar() {
    }

    @Override
    public void onMenuClick(int id, View view) {
        // Any other id does nothing here; subclasses override this method to handle their own menu
        // views.
        if (id == HogeActionBar.BACK) {
            left2Right();
        }
    }

    /** A swipe from left to right: leave the hosting screen. */
    public void left2Right() {
        // mActivity comes from onAttach, so before attachment this does nothing.
        if (mActivity != null) {
            mActivity.finish();
        }
    }

    public void showToast(String msg) {
        CustomToast.showToast(mContext, msg);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBean event) {
    }

    /** The hosting screen's tab of this fragment was chosen again. */
    protected void dynamicChangeTab() {
    }

    /** The same, with what the hosting screen hands over. */
    protected void dynamicChangeTabWithBundle(Bundle resultBundle) {
    }

    /** The page the screen shows first (a tab index). */
    protected int index;
    /** The content's loading view (id request_layout), shown until the content has loaded. */
    protected View mRequestLayout;

    protected void initBaseViews(View contentView) {
        // Must run before the show methods; otherwise they pass a null view to Util.setVisibility.
        mRequestLayout = contentView.findViewById(R.id.request_layout);
    }

    protected void showProgressView(boolean animate, View contentView) {
        Util.setVisibility(mRequestLayout, View.VISIBLE);
    }

    protected void showContentView(boolean animate, View contentView) {
        Util.setVisibility(mRequestLayout, View.GONE);
    }

    public void showToast(int resId, int type) {
        CustomToast.showToast(mContext, resId, type);
    }

    /** A swipe from right to left: nothing by default. */
    public void right2Left() {
    }
}
