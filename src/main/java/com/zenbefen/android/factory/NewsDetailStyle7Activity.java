/*
 * A news detail screen that renders a page template in a bridged web view and adds a top bar
 * showing the column avatar, column name and a subscribe button. Subscribe state reaches this
 * class from three places: the page's next callback, the page's getSubscribeInfo callback, and the
 * results of the add or remove requests started by the button. Each path stores the state in the
 * isSubscribe field and then calls the isSubscribe method, which swaps the icon and, depending on
 * its flags, pushes the state back into the page and logs or broadcasts the change. Scroll
 * callbacks fade the top bar's title view in and out, and isAnimating keeps two fades from
 * overlapping.
 */
package com.zenbefen.android.factory;

import android.animation.Animator;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.app.qpd.R;
import com.zenbefen.android.factory.bean.NewsDetailBean;
import com.zenbefen.android.factory.bean.SubscribeInfo;
import com.zenbefen.android.factory.constants.NewsDetailModuleData;
import com.zenbefen.android.factory.simpleutil.NewsDetailBridgeUtil;
import com.zenbefen.android.factory.ui.views.imageview.CircleImageView;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DetailJsonUtil;
import com.zenbefen.android.factory.util.NewsSubscribeUtil;
import com.zenbefen.android.factory.util.ThirdStatisticsUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.view.NewsDetailBottomStyle7;
import com.zenbefen.android.factory.views.jswebview.SimpleBridgeWebView;
import com.zenbefen.android.library.EventUtil;

import org.json.JSONObject;

/**
 * 类描述：详情模板7, 包含底部view
 */
public class NewsDetailStyle7Activity extends NewsDetailSimpleBaseActivity {

    private CircleImageView actionBarAvatar;
    private TextView actionBarTitle;
    private ImageView actionBarSubscribe;
    private ProgressBar actionBarProgressBar;
    /**
     * Cached subscription state for the column; the button's click reads it to choose between
     * subscribing and unsubscribing, and every status callback overwrites it before the icon is
     * refreshed.
     */
    boolean isSubscribe = false;
    private View actionBarView;
    /**
     * True while a fade of actionBarView is running, so scroll events do not start a second
     * animation on top of it.
     */
    private boolean isAnimating;
    /**
     * Last subscribe info parsed from the page; only its avatar and is_subscribe values are read
     * here.
     */
    private SubscribeInfo subscribeData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Removes the window's own background drawable, so only the layout's background is drawn
        // behind the content.
        getWindow().setBackgroundDrawable(null);
        super.onCreate(savedInstanceState);
        mBridgeUtil.setCallBackListener(new NewsDetailBridgeUtil.INewsDetailBridge() {
            @Override
            public void next(Object obj) {
                // The page sends "1" for subscribed and anything else counts as unsubscribed;
                // refreshStatus is false because the page sent this value itself, while the
                // statistics and refresh event are still sent.
                String data = (String) obj;
                isSubscribe = "1".equals(data);
                isSubscribe(data, false, true);
            }
            @Override
            public void getSubscribeInfo(String subscribeStatus) {
                // An empty status string is ignored, leaving the avatar and subscribe state
                // untouched.
                if (!TextUtils.isEmpty(subscribeStatus)) {
                    subscribeData = DetailJsonUtil.getSubscribeData(subscribeStatus);
                    // The avatar is drawn at 21dp square; if parsing returned null an empty URL is
                    // passed instead.
                    ImageLoaderUtil.loadingImg(mContext, subscribeData != null ? subscribeData.getAvatar() : "", actionBarAvatar, ImageLoaderUtil.loading_50, Util.toDip(21), Util.toDip(21));
                    if (subscribeData != null) {
                        isSubscribe = "1".equals(subscribeData.getIs_subscribe());
                        // Both flags are false here, so this initial state neither goes back into
                        // the page nor fires statistics or the refresh event.
                        isSubscribe(subscribeData.getIs_subscribe(), false, false);
                    }
                }
            }
            @Override
            public void showComment(String data) {
                // nothing
            }
        });
    }

    @Override
    protected void initView() {
        // Base views come first; setView runs last because it reads detailBottomView, which must
        // already be assigned.
        initBaseViews();
        mWebView = (SimpleBridgeWebView) findViewById(R.id.webView);
        detailBottomView = (NewsDetailBottomStyle7) findViewById(R.id.detail_bottom_layout7);
        audioContainer = (AbsoluteLayout) findViewById(R.id.audio_container);
        setView();
    }

    @Override
    protected void setView() {
        super.setView();
        // The comment counter starts at "0" and is forced visible for this template.
        TextView mCommentNum = (TextView) detailBottomView.findViewById(R.id.comment_num);
        mCommentNum.setText("0");
        Util.setVisibility(mCommentNum, View.VISIBLE);
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBarView = getActionBarView();
        // The title view is screen width minus 90dp, centred; for example, a 1080px screen at
        // density 3 gives 1080 - 270 = 810px.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(Variable.WIDTH - Util.toDip(90), ViewGroup.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        actionBarView.setLayoutParams(params);
        // Starts fully transparent; onScrollChanged fades it in once the scroll passes its
        // threshold.
        actionBarView.setAlpha(0);
        actionBar.setTitleView(actionBarView);
    }

    /**
     * 初始化actionBar
     */
    private View getActionBarView() {
        // Inflated with no parent, so initActionBar supplies the layout params afterwards.
        actionBarView = LayoutInflater.from(mContext).inflate(R.layout.newsdetail7_actionbar, null);
        actionBarTitle = (TextView) actionBarView.findViewById(R.id.actionbar_name);
        actionBarAvatar = (CircleImageView) actionBarView.findViewById(R.id.actionbar_avatar);
        actionBarSubscribe = (ImageView) actionBarView.findViewById(R.id.actionbar_subscribe);
        actionBarProgressBar = (ProgressBar) actionBarView.findViewById(R.id.actionbar_progress);
        actionBarSubscribe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When not subscribed the click requests a subscription; otherwise it requests
                // removal.
                if (!isSubscribe) {
                    NewsSubscribeUtil.goSetSubscribe(mContext, bean.getColumn_id(), NewsDetailStyle7Activity.this.getClass().getName(), new NewsSubscribeUtil.ISubscribeLustener() {
                        @Override
                        public void next() {
                            isSubscribe = true;
                            isSubscribe("1", true, true);

                        }

                        @Override
                        public void error(String msg) {
                            // A "repeat" error is treated as already subscribed; any other error
                            // leaves state and icon unchanged.
                            if (TextUtils.equals(msg, "repeat")) {
                                isSubscribe = true;
                                isSubscribe("1", true, true);
                            }
                        }

                        @Override
                        public void startSubscribe(boolean isSubscribe) {
                            //nothing
                        }
                    });
                } else {
                    NewsSubscribeUtil.goRemoveSubscribe(mContext, bean.getColumn_id(), NewsDetailStyle7Activity.this.getClass().getName(), new NewsSubscribeUtil.ISubscribeLustener() {
                        @Override
                        public void next() {
                            // A successful removal flips state and icon to unsubscribed, tells the
                            // page '0' and sends the statistics and refresh event.
                            isSubscribe = false;
                            isSubscribe("0", true, true);
                        }

                        @Override
                        public void error(String msg) {

                        }

                        @Override
                        public void startSubscribe(boolean isSubscribe) {

                        }
                    });
                }
            }
        });
        return actionBarView;
    }

    @Override
    protected void setActionTitle(NewsDetailBean newsDetailBean) {
        // A configured size of 0 means no override, so the layout's text size is kept.
        float naviTitleSize = ConfigureUtils.getMultiFloatNum(ConfigureUtils.config_map, NewsDetailModuleData.naviTitleSize, 0);
        if (naviTitleSize != 0) {
            actionBarTitle.setTextSize(naviTitleSize);
        }
        // The colour comes from module_data, falling back to the global config value, then to
        // white.
        actionBarTitle.setTextColor(ConfigureUtils.getMultiColor(module_data, "attrs/navBarTitleColor", ConfigureUtils.getMultiValue(ConfigureUtils.config_map, "attrs/navBarTitleColor", "#ffffff")));
        // An empty column name leaves whatever title text is already shown.
        if (!TextUtils.isEmpty(newsDetailBean.getColumn_name())) {
            actionBarTitle.setText(newsDetailBean.getColumn_name());
        }
    }

    @Override
    public void onScrollChanged(int l, int t) {
        // Fade-in needs l greater than t, l past 100dp, a fully transparent view and no running
        // fade; with 100dp = 300px, l=400 and t=350 qualifies. The alpha checks are exact, so a
        // view caught mid-fade matches neither branch.
        if (l > t && l > Util.toDip(100) && actionBarView.getAlpha() == 0 && !isAnimating) {
            // Set before the animator starts, so a scroll event that arrives in between cannot
            // launch a second fade.
            isAnimating = true;
            actionBarView.animate().alpha(1).setDuration(300).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    isAnimating = false;
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
        } else if (t > l && l < Util.toDip(100) && actionBarView.getAlpha() == 1 && !isAnimating) {
            actionBarView.animate().alpha(0).setDuration(300).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    // For the fade-out the guard is raised only once the animator reports that it
                    // has started.
                    isAnimating = true;
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    isAnimating = false;
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
        }
    }

    @Override
    protected void onFavorAction(boolean isFavor) {
        // Swaps the bottom bar's favourite icon between its collected and uncollected drawables
        // for this style.
        if (isFavor) {
            ThemeUtil.setImageResource(mContext, detailBottomView.getFavor(), R.drawable.newsdetail_iscollect_style7_icon);
        } else {
            ThemeUtil.setImageResource(mContext, detailBottomView.getFavor(), R.drawable.newsdetail_collect_style7_icon);
        }
    }

    @Override
    protected int getResId() {
        return R.layout.news_detail_layout_style7;
    }

    @Override
    protected String getTemplate() {
        return "newstemplate/newspage_7.html";
    }

    @Override
    public void showSuccessPage(JSONObject object, NewsDetailBean detailBean, boolean isFromCache) {
        super.showSuccessPage(object, detailBean, isFromCache);
        // Logs a browse event only when the data did not come from cache, so redisplaying cached
        // data is not counted.
        if (!isFromCache) {
            ThirdStatisticsUtil.onNormalAction(mContext, detailBean.getTitle(), statiticsPreAction, detailBean.getId(), "文字新闻", "浏览");
        }
    }

    /**
     * data "1" means subscribed. refreshStatus pushes the state into the page through the page's
     * getSubscribeStatus function, and isSendEvent logs a statistics action and posts a refresh
     * event. The page's next callback passes (false, true), getSubscribeInfo passes (false,
     * false), and the button's results pass (true, true).
     */
    private void isSubscribe(String data, boolean refreshStatus, boolean isSendEvent) {
        if ("1".equals(data)) {
            ThemeUtil.setImageResource(actionBarSubscribe, R.drawable.harvest_subscribe_remove);
            if (refreshStatus) {
                mWebView.loadUrl("javascript:getSubscribeStatus('1')");
            }
        } else {
            ThemeUtil.setImageResource(actionBarSubscribe, R.drawable.harvest_subscribe_add);
            if (refreshStatus) {
                mWebView.loadUrl("javascript:getSubscribeStatus('0')");
            }
        }
        if (isSendEvent) {
            // The statistics action label depends on the direction: subscribe versus cancel.
            ThirdStatisticsUtil.onNormalAction(mContext, bean.getColumn_name(), "", "", "订阅号", "1".equals(data) ? "订阅号_关注" : "订阅号_取消关注");
            // Posts a refresh_subscribe_sign event carrying this activity's class name.
            EventUtil.getInstance().post("refresh_subscribe_sign", "action_refresh_subscribe_list", mActivity.getClass().getName());
        }
    }
}
