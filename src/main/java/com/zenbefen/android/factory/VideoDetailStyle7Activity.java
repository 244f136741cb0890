/*
 * Sets up the style-7 video detail page on top of VideoDetailSimpleBaseActivity. It supplies the
 * layout and the HTML template that the base loads, and binds the views the base expects. It also
 * swaps the favourite icon between the collected and uncollected drawables. onCreate registers a
 * bridge listener whose next callback posts a subscribe-list refresh event tagged with this
 * activity's class name. When detail data comes from the network rather than the cache, a
 * statistics action is recorded.
 */
package com.zenbefen.android.factory;

import android.os.Bundle;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.zenbefen.android.app.qpd.R;
import com.zenbefen.android.factory.bean.NewsDetailBean;
import com.zenbefen.android.factory.simpleutil.NewsDetailBridgeUtil;
import com.zenbefen.android.factory.util.ThirdStatisticsUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.view.NewsDetailBottomStyle7;
import com.zenbefen.android.factory.views.jswebview.SimpleBridgeWebView;
import com.zenbefen.android.library.EventUtil;

import org.json.JSONObject;

public class VideoDetailStyle7Activity extends VideoDetailSimpleBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only next reacts. showComment and getSubscribeInfo have empty bodies, so those bridge
        // calls change nothing on this page.
        mBridgeUtil.setCallBackListener(new NewsDetailBridgeUtil.INewsDetailBridge() {
            @Override
            public void next(Object o) {
                EventUtil.getInstance().post("refresh_subscribe_sign", "action_refresh_subscribe_list", mActivity.getClass().getName());
            }

            @Override
            public void showComment(String s) {

            }

            @Override
            public void getSubscribeInfo(String s) {

            }
        });

    }

    @Override
    protected int getResId() {
        return R.layout.news_detail_layout_style7;
    }

    @Override
    protected String getTemplate() {
        return "newstemplate/newspage_7.html";
    }

    /**
     * isSequence true shows the collected drawable, and if isClick is also true the scale
     * animation plays on the icon first. isSequence false shows the uncollected drawable with no
     * animation.
     */
    protected void handlerFavoriteAction(boolean isSequence, boolean isClick) {
        if (isSequence) {
            if (isClick) {
                detailBottomView.getFavor().startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.anim_click_scale));
            }
            ThemeUtil.setImageResource(mContext, detailBottomView.getFavor(), R.drawable.newsdetail_iscollect_style7_icon);
        } else {
            ThemeUtil.setImageResource(mContext, detailBottomView.getFavor(), R.drawable.newsdetail_collect_style7_icon);
        }
    }

    @Override
    protected void initView() {
        super.initView();

        // The fields assigned below are declared in the base class. setView runs only after all of
        // them, including detailBottomView, have been bound.
        initBaseViews();
        video_back = (ImageView) findViewById(R.id.video_back);
        video_more = (ImageView) findViewById(R.id.video_more);
        video_play_img = (ImageView) findViewById(R.id.video_play_img);
        video_img = (ImageView) findViewById(R.id.video_img);
        mWebView = (SimpleBridgeWebView) findViewById(R.id.webView);
        // The layout's detail_bottom_layout7 must be a NewsDetailBottomStyle7, or this cast throws
        // ClassCastException.
        detailBottomView = (NewsDetailBottomStyle7) findViewById(R.id.detail_bottom_layout7);
        setView();
    }

    @Override
    protected void onFavorAction(boolean isSequence) {
        if (isSequence){
            ThemeUtil.setImageResource(mContext, detailBottomView.getFavor(), R.drawable.newsdetail_iscollect_style7_icon);
        } else {
            ThemeUtil.setImageResource(mContext, detailBottomView.getFavor(), R.drawable.newsdetail_collect_style7_icon);
        }
    }

    @Override
    public void showSuccessPage(JSONObject json, NewsDetailBean detailBean, boolean isCached) {
        super.showSuccessPage(json, detailBean, isCached);
        // Only non-cached results send the statistics action, so showing a cached copy records
        // nothing.
        if (!isCached) {
            //统计
            ThirdStatisticsUtil.onNormalAction(mContext, detailBean.getTitle(),
                    statiticsPreAction, detailBean.getId(), "视频", "视频观看");
        }
    }
}
