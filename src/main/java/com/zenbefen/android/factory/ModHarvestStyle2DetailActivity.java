/*
 * Shows a detail page for one item id, or for a province when the launch bundle holds a province
 * code: a header with avatar, name, brief, counts and subscribe buttons above a paged list of
 * content. onCreate builds the list and header, then onLoadMore(true) loads the header, whose
 * callback requests the first list page; later pages come from onLoadMore(false). Responses are
 * cached under their request URL and a cached copy may be drawn before the network reply.
 * Subscribe taps update the shared harvestDetailBean, both icons and the attention count, then
 * post an event. A compact header copy fades into the action bar after 45dp of scrolling.
 */
package com.zenbefen.android.factory;

import android.animation.Animator;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.app.qpd.R;
import com.zenbefen.android.factory.adapter.ModHarvestStyle2Tab2Adapter;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.DBDetailBean;
import com.zenbefen.android.factory.bean.ModHarvestDataBean;
import com.zenbefen.android.factory.bean.ModHarvestDetailBean;
import com.zenbefen.android.factory.constants.ModHarvestApi;
import com.zenbefen.android.factory.constants.ModuleData;
import com.zenbefen.android.factory.ui.views.imageview.CircleImageView;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.ContextUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.ModHarvestJsonUtil;
import com.zenbefen.android.factory.util.ModHarvestMapApiUtil;
import com.zenbefen.android.factory.util.ModHarvestSubscribeUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.util.ui.ShapeUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.recyclerview.RecyclerViewLayout;
import com.zenbefen.android.factory.views.recyclerview.listener.RecyclerDataLoadListener;
import com.zenbefen.android.factory.views.recyclerview.listener.RecyclerListener;
import com.zenbefen.android.library.EventUtil;
import com.zenbefen.android.library.bean.EventBean;
import com.zenbefen.android.util.ConvertUtils;
import com.zenbefen.android.util.HGLNet;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class ModHarvestStyle2DetailActivity extends BaseSimpleActivity implements RecyclerDataLoadListener {

    private RecyclerViewLayout mRecyclerViewLayout;
    //头部
    private View mHeaderView;
    //头部控件
    private CircleImageView actionBarAvatar;
    private TextView actionBarTitle;
    private ImageView actionBarSubscribe, detail_avatar;
    private ProgressBar actionBarProgressBar;
    private View actionBarView;

    /**
     * Header widgets, assigned only in addHeaderView from the inflated header layout.
     */
    private TextView detail_question_btn, detail_name, detail_brief, detailArticalNum, detailReadNum, detailAttentionNum;
    private ImageView detailSubscribe;
    private ProgressBar detailProgress;

    private ModHarvestStyle2Tab2Adapter mAdapter;

    /**
     * Null until header data arrives from the cache or the network. doShare and setHeaderView
     * return early while it is null, and the subscribe and question click handlers that read it
     * are attached only by setHeaderView after that null check.
     */
    private ModHarvestDetailBean harvestDetailBean;
    /**
     * id comes from the launch bundle and feeds the header URL, the subscribe calls and the
     * site_id filter; idFromCloudServer replaces id only in the question link bundle. headUrl and
     * listUrl are the full request URLs and also serve as the keys for cached responses.
     */
    private String id, idFromCloudServer, headUrl, listUrl;
    private int titleColor, actionbarBgColor, mainColor;
    /**
     * Set to true by a successful subscribe or unsubscribe on this page. onEventMainThread clears
     * it with compareAndSet, so one matching refresh event that follows a local change is absorbed
     * instead of reloading the whole page.
     */
    private AtomicBoolean detailSubscribeClicked = new AtomicBoolean(false);
    /**
     * A non-empty value switches the page into province mode: no share menu and no question
     * button, the province subscribe endpoint, the province detail URL for the header, and a
     * province_code filter on the list.
     */
    private String provinceCode;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mRecyclerViewLayout = new RecyclerViewLayout(mContext);
        // The whole content view is the recycler layout; the header is added to it later as a
        // header row rather than as a separate view.
        setContentView(mRecyclerViewLayout);

        // initConfig and addHeaderView read actionBarTitle and provinceCode, which are assigned
        // only in initActionBar, so initActionBar must have run before this point. initConfig must
        // also come before addHeaderView because the question button is coloured with mainColor.
        initConfig();
        addHeaderView();
        // Makes this activity the load callback, so pull-to-refresh and paging requests come back
        // through onLoadMore.
        mRecyclerViewLayout.setListLoadCall(this);
        mAdapter = new ModHarvestStyle2Tab2Adapter(mContext);
        mAdapter.setModuleData(module_data);
        mRecyclerViewLayout.setAdapter(mAdapter);
        // id has to be read before the first load below, because loadHeaderData builds the header
        // URL from it.
        id = bundle.getString("id");
        idFromCloudServer = bundle.getString("help3_subscribe_detail_subscribe_id");
        // Registration lets onEventMainThread receive subscribe refresh events; onDestroy removes
        // it.
        EventUtil.getInstance().register(this);
        // Initial load: the header request goes first, and the first list page follows from its
        // callback.
        onLoadMore(mRecyclerViewLayout, true);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBarView = getActionBarView();
        // The custom title view is centred and is 90dp narrower than Variable.WIDTH.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams
                (Variable.WIDTH - Util.toDip(90), RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        actionBarView.setLayoutParams(params);
        // Starts fully transparent; only the scroll listener set up in addHeaderView fades it in
        // and out.
        actionBarView.setAlpha(0);
        actionBar.setTitleView(actionBarView);

        // provinceCode is read here, not in onCreate, and both addHeaderView and the menu decision
        // below depend on it already being set.
        provinceCode = bundle.getString("province_code");
        // The share icon is added only outside province mode; its menu id 3 is the one onMenuClick
        // routes to doShare.
        if (TextUtils.isEmpty(provinceCode)) {
            LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            params1.setMargins(0, Util.toDip(10), Util.toDip(10), Util.toDip(10));
            ImageView imageView = new ImageView(mContext);
            imageView.setLayoutParams(params1);
            ThemeUtil.setImageResource(imageView, R.drawable.harvest2_detail_share);
            actionBar.addMenu(3, imageView);
        }
    }

    @Override
    public void onMenuClick(int id, View menuView) {
        // Id 3 is the share icon added in initActionBar; any other id falls through to the base
        // handling.
        switch (id) {
            case 3:
                doShare();
                break;
            default:
                super.onMenuClick(id, menuView);
        }

    }

    private void doShare() {
        // Tapping share before the header data has loaded does nothing, since every shared field
        // comes from the bean.
        if (harvestDetailBean == null) {
            return;
        }
        Bundle pageBundle = new Bundle();
        pageBundle.putString("content", harvestDetailBean.getBrief());
        pageBundle.putString("module", sign);
        // A null or empty name is passed on as an empty title rather than as null.
        pageBundle.putString("title", TextUtils.isEmpty(harvestDetailBean.getName()) ? "" : harvestDetailBean.getName());
        pageBundle.putString("content_url", harvestDetailBean.getContent_url());
        pageBundle.putString("pic_url", harvestDetailBean.getIndexpic());
        Go2Util.goShareActivity(mContext, sign, pageBundle, null);
    }

    private View getActionBarView() {
        // This is the only place the action bar widget fields are assigned, so any code that
        // touches actionBarTitle, actionBarAvatar, actionBarSubscribe or actionBarProgressBar
        // needs this call to have run first. The view is inflated without a parent, and
        // initActionBar gives it layout params afterwards.
        actionBarView = LayoutInflater.from(mContext).inflate(R.layout.harvest2_detail_actionbar, null);
        actionBarTitle = actionBarView.findViewById(R.id.actionbar_name);
        actionBarAvatar = actionBarView.findViewById(R.id.actionbar_avatar);
        actionBarSubscribe = actionBarView.findViewById(R.id.actionbar_subscribe);
        actionBarProgressBar = actionBarView.findViewById(R.id.actionbar_progress);
        return actionBarView;
    }

    private void initConfig() {
        // mainColor falls back to white when the module sets no button colour. The title colour is
        // applied to actionBarTitle at once, which needs getActionBarView to have run already.
        mainColor = ModuleData.getButtonBgColor(module_data, "#ffffff");
        titleColor = ModuleData.getNavBarTitleColor(module_data);
        actionBarTitle.setTextColor(titleColor);
        actionbarBgColor = ModuleData.getNavBarBackground(module_data);
    }


    private void addHeaderView() {
        mHeaderView = LayoutInflater.from(mContext).inflate(R.layout.harvest2_detail_head, null);
        detail_avatar = mHeaderView.findViewById(R.id.detail_avatar);
        detail_question_btn = mHeaderView.findViewById(R.id.detail_question_btn);
        detail_name = mHeaderView.findViewById(R.id.detail_name);
        detail_brief = mHeaderView.findViewById(R.id.detail_brief);
        detailArticalNum = mHeaderView.findViewById(R.id.detail_artical_num);
        detailReadNum = mHeaderView.findViewById(R.id.detail_read_num);
        detailAttentionNum = mHeaderView.findViewById(R.id.detail_attention_num);
        detailSubscribe = mHeaderView.findViewById(R.id.detail_subscribe);
        detailProgress = mHeaderView.findViewById(R.id.detail_subscribe_progress);

        // The question button exists only outside province mode; there it takes mainColor for its
        // text and for the drawable built by ShapeUtil.
        if (Util.isEmpty(provinceCode)) {
            Util.setVisibility(detail_question_btn, View.VISIBLE);
            detail_question_btn.setTextColor(mainColor);
            detail_question_btn.setBackgroundDrawable(ShapeUtil.getDrawable(Util.toDip(20), 0, 1, mainColor));
        } else {
            Util.setVisibility(detail_question_btn, View.GONE);
        }

        // The inflated header becomes the first row of the recycler, so it scrolls away with the
        // list.
        mRecyclerViewLayout.setHeaderView(mHeaderView);
        mRecyclerViewLayout.getRecyclerview().addOnScrollListener(new RecyclerView.OnScrollListener() {
            // totalDy sums every vertical scroll delta since the listener was added, which tracks
            // how far the list sits from its top. isVisible and isInAnim let only one fade run at
            // a time and stop the same fade from being started twice.
            private int totalDy = 0;
            private boolean isVisible = false, isInAnim = false;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                totalDy += dy;
                // Example: scrolling down 30dp and then 20dp gives totalDy 50dp, which reaches
                // 45dp, so the title view fades in over 300ms and isVisible becomes true when the
                // fade ends.
                if (dy > 0) {
                    if (totalDy >= Util.toDip(45) && !isVisible && !isInAnim) {
                        isInAnim = true;
                        actionBarView.animate().alpha(1).setDuration(300)
                                .setListener(new Animator.AnimatorListener() {
                                    @Override
                                    public void onAnimationStart(Animator animation) {
                                    }

                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        isVisible = true;
                                        isInAnim = false;
                                    }

                                    @Override
                                    public void onAnimationCancel(Animator animation) {
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animator animation) {
                                    }
                                });
                    }
                } else {
                    // This branch also takes dy of 0. Continuing the example, scrolling back up
                    // 10dp leaves totalDy at 40dp, which is at or below 45dp while visible, so the
                    // title view fades out.
                    if (totalDy <= Util.toDip(45) && isVisible && !isInAnim) {
                        isInAnim = true;
                        actionBarView.animate().alpha(0).setDuration(300)
                                .setListener(new Animator.AnimatorListener() {
                                    @Override
                                    public void onAnimationStart(Animator animation) {

                                    }

                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        isInAnim = false;
                                        isVisible = false;
                                    }

                                    @Override
                                    public void onAnimationCancel(Animator animation) {

                                    }

                                    @Override
                                    public void onAnimationRepeat(Animator animation) {

                                    }
                                });
                    }
                }
            }
        });
    }

    private void setHeaderView() {
        // Called with cached data first and then with fresh network data, so every field is set
        // again each time.
        if (harvestDetailBean == null) {
            return;
        }
        actionBarTitle.setText(harvestDetailBean.getName());
        // The same indexpic image is loaded twice, at 20dp for the action bar avatar and at 40dp
        // for the header avatar.
        ImageLoaderUtil.loadingImg(mContext, harvestDetailBean.getIndexpic(), actionBarAvatar, ImageLoaderUtil.loading_50
                , Util.toDip(20), Util.toDip(20));
        ImageLoaderUtil.loadingImg(mContext, harvestDetailBean.getIndexpic(), detail_avatar, ImageLoaderUtil.loading_50
                , Util.toDip(40), Util.toDip(40));


        // An empty brief hides the text view instead of leaving a blank line.
        if (!TextUtils.isEmpty(harvestDetailBean.getBrief())) {
            detail_brief.setText(harvestDetailBean.getBrief());
        } else {
            detail_brief.setVisibility(View.GONE);
        }
        detail_name.setText(harvestDetailBean.getName());
        // Counts are shown as the strings the bean holds; the subscribe callbacks rewrite only the
        // attention count.
        detailArticalNum.setText(harvestDetailBean.getArticle_num());
        detailReadNum.setText(harvestDetailBean.getArticle_click_num());
        detailAttentionNum.setText(harvestDetailBean.getCurrent_num());
        // Only the exact string "1" counts as subscribed; any other value, null included, shows
        // the add icon.
        if ("1".equals(harvestDetailBean.getIs_subscribe())) {
            ThemeUtil.setImageResource(detailSubscribe, R.drawable.harvest_subscribe_remove);
            ThemeUtil.setImageResource(actionBarSubscribe, R.drawable.harvest_subscribe_remove);
        } else {
            ThemeUtil.setImageResource(detailSubscribe, R.drawable.harvest_subscribe_add);
            ThemeUtil.setImageResource(actionBarSubscribe, R.drawable.harvest_subscribe_add);
        }
        // setOnClickListener replaces any earlier listener, so calling setHeaderView again does
        // not stack handlers. The true argument makes the action bar's own progress bar and button
        // toggle during the request.
        actionBarSubscribe.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(provinceCode)) {
                    onProvinceSubscribe(true);
                } else {
                    onSubscribeAction(true);
                }
                //云平台 统计
                onCloudSubScribe();
            }
        });

        detailSubscribe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(provinceCode)) {
                    onProvinceSubscribe(false);
                } else {
                    onSubscribeAction(false);
                }
                //云平台 统计
                onCloudSubScribe();
            }
        });

        detail_question_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // serverType 1000, the default, opens the bean's own quiz link and shows a toast
                // when that link is empty; 1001 opens the configured inner link with a bundle; any
                // other value does nothing.
                String askInnerLink = ConfigureUtils.getMultiValue(module_data, "attrs/askInnerLink", "");
                String serverType = ConfigureUtils.getMultiValue(module_data, "attrs/serverType", "1000");
                if (TextUtils.equals(serverType, "1000")) {
                    if (Util.isEmpty(harvestDetailBean.getSeekhelp_quiz_link())) {
                        showToast(getString(R.string.harvest_2_ask_link_error));
                    } else {
                        Go2Util.goTo(mContext, "", harvestDetailBean.getSeekhelp_quiz_link(), null, null);
                    }
                } else if (TextUtils.equals(serverType, "1001")) {
                    Bundle bundle = new Bundle();
                    // The cloud-server id is preferred when the launch bundle carried one;
                    // otherwise the page id is used.
                    bundle.putString("id", TextUtils.isEmpty(idFromCloudServer) ? id : idFromCloudServer);
                    bundle.putString("ExpertStr", harvestDetailBean.getName());
                    bundle.putString("harvestId", id);
                    Go2Util.goTo(mContext, "", askInnerLink, null, bundle);
                }
            }
        });

    }

    private void onCloudSubScribe() {
        // The subscribe flag, as ConvertUtils reads it, picks the configured cancel URL or the
        // subscribe URL.
        boolean isSubscribe = ConvertUtils.toBoolean(harvestDetailBean.getIs_subscribe());
        String requestUrl = ConfigureUtils.getUrl(api_data, isSubscribe ? "cancle_subscribe_forum" : "subscribe_forum");
        // The query is appended without a separator, so the configured URL must already end with
        // one. The success and error callbacks are empty, so the result of this request never
        // changes the page.
        requestUrl = requestUrl + "care_type=1&fuse_id=" + id;
        DataRequestUtil.getInstance(ContextUtils.getApplicationContext()).request(
                requestUrl,
                new HGLNet.SuccessResponseListener() {
                    @Override
                    public void successResponse(String result) {

                    }
                },
                new HGLNet.ErrorResponseListener() {
                    @Override
                    public void errorResponse(String result) {

                    }
                });

    }


    private void onSubscribeAction(final boolean isFromActionBar) {
        // These keys are written into the shared api_data map before the call, so they stay in it
        // for every later request that uses api_data.
        api_data.put("statisticsActionName", harvestDetailBean.getName());
        api_data.put("Statitics_Action_Name", "");
        // Subscribed state "1" routes the tap to removal; any other value subscribes. The
        // callbacks run as startSubscribe to show progress, then next on success or error on
        // failure.
        if (!"1".equals(harvestDetailBean.getIs_subscribe())) {
            ModHarvestSubscribeUtil.goSetSubscribe(mContext, api_data, id, mActivity.getClass().getName(),
                    new ModHarvestSubscribeUtil.ISubscribeLustener() {
                        // Records the login state that the util reports through startSubscribe.
                        boolean hasLogin = false;

                        @Override
                        public void next() {
                            // Example: a count of "12" becomes "13". A null or non-numeric count
                            // makes parseInt throw, the exception is swallowed, and the count
                            // stays as it was while the flag still changes to "1".
                            harvestDetailBean.setIs_subscribe("1");
                            try {
                                harvestDetailBean.setCurrent_num(String.valueOf(Integer.parseInt(harvestDetailBean.getCurrent_num()) + 1));
                            } catch (Exception e) {
                            }
                            detailAttentionNum.setText(harvestDetailBean.getCurrent_num());
                            if (isFromActionBar) {
                                Util.setVisibility(actionBarProgressBar, View.GONE);
                                Util.setVisibility(actionBarSubscribe, View.VISIBLE);
                            } else {
                                Util.setVisibility(detailProgress, View.GONE);
                                Util.setVisibility(detailSubscribe, View.VISIBLE);
                            }
                            // Both icons change whichever button was tapped, so the header and the
                            // action bar stay in step.
                            ThemeUtil.setImageResource(detailSubscribe, R.drawable.harvest_subscribe_remove);
                            ThemeUtil.setImageResource(actionBarSubscribe, R.drawable.harvest_subscribe_remove);
                            // Set before the event is posted, so that a refresh event arriving
                            // after this local change is absorbed rather than reloading the page.
                            detailSubscribeClicked.set(true);
                            // Posts the list refresh event with this page's id as its payload.
                            EventUtil.getInstance().post("refresh_subscribe_sign", "action_refresh_subscribe_list"
                                    , id);
                        }

                        @Override
                        public void error(String error_code) {
                            // On the "repeat" error code the icons switch to the subscribed look;
                            // harvestDetailBean's flag and count are left as they were.
                            if (TextUtils.equals("repeat", error_code)) {
                                ThemeUtil.setImageResource(detailSubscribe, R.drawable.harvest_subscribe_remove);
                                ThemeUtil.setImageResource(actionBarSubscribe, R.drawable.harvest_subscribe_remove);
                            }
                            if (isFromActionBar) {
                                Util.setVisibility(actionBarProgressBar, View.GONE);
                                Util.setVisibility(actionBarSubscribe, View.VISIBLE);
                            } else {
                                Util.setVisibility(detailProgress, View.GONE);
                                Util.setVisibility(detailSubscribe, View.VISIBLE);
                            }
                        }

                        @Override
                        public void startSubscribe(boolean hasLogin) {
                            this.hasLogin = hasLogin;
                            if (isFromActionBar) {
                                Util.setVisibility(actionBarProgressBar, View.VISIBLE);
                                // INVISIBLE keeps the button's space in the layout, so swapping in
                                // the progress bar does not move the neighbouring views.
                                Util.setVisibility(actionBarSubscribe, View.INVISIBLE);
                            } else {
                                Util.setVisibility(detailProgress, View.VISIBLE);
                                Util.setVisibility(detailSubscribe, View.INVISIBLE);
                            }
                        }

                    });
        } else {
            ModHarvestSubscribeUtil.goRemoveSubscribe(mContext, api_data, id, mActivity.getClass().getName(),
                    new ModHarvestSubscribeUtil.ISubscribeLustener() {
                        @Override
                        public void next() {
                            harvestDetailBean.setIs_subscribe("0");
                            try {
                                // The count is clamped at zero. Example: "5" becomes "4", and "0"
                                // stays "0" instead of becoming "-1".
                                if (Integer.parseInt(harvestDetailBean.getCurrent_num()) - 1 < 0) {
                                    harvestDetailBean.setCurrent_num("0");
                                } else {
                                    harvestDetailBean.setCurrent_num(String.valueOf(Integer.parseInt(harvestDetailBean.getCurrent_num()) - 1));
                                }
                            } catch (Exception e) {
                            }
                            detailAttentionNum.setText(harvestDetailBean.getCurrent_num());
                            if (isFromActionBar) {
                                Util.setVisibility(actionBarProgressBar, View.GONE);
                                Util.setVisibility(actionBarSubscribe, View.VISIBLE);
                            } else {
                                Util.setVisibility(detailProgress, View.GONE);
                                Util.setVisibility(detailSubscribe, View.VISIBLE);
                            }
                            ThemeUtil.setImageResource(detailSubscribe, R.drawable.harvest_subscribe_add);
                            ThemeUtil.setImageResource(actionBarSubscribe, R.drawable.harvest_subscribe_add);
                            detailSubscribeClicked.set(true);
                            EventUtil.getInstance().post("refresh_subscribe_sign", "action_refresh_subscribe_list"
                                    , id);
                        }

                        @Override
                        public void error(String error_code) {
                            if (TextUtils.equals("repeat", error_code)) {
                                ThemeUtil.setImageResource(detailSubscribe, R.drawable.harvest_subscribe_add);
                                ThemeUtil.setImageResource(actionBarSubscribe, R.drawable.harvest_subscribe_add);
                            }
                            if (isFromActionBar) {
                                Util.setVisibility(actionBarProgressBar, View.GONE);
                                Util.setVisibility(actionBarSubscribe, View.VISIBLE);
                            } else {
                                Util.setVisibility(detailProgress, View.GONE);
                                Util.setVisibility(detailSubscribe, View.VISIBLE);
                            }
                        }

                        @Override
                        public void startSubscribe(boolean hasLogin) {
                            if (isFromActionBar) {
                                Util.setVisibility(actionBarProgressBar, View.VISIBLE);
                                Util.setVisibility(actionBarSubscribe, View.INVISIBLE);
                            } else {
                                Util.setVisibility(detailProgress, View.VISIBLE);
                                Util.setVisibility(detailSubscribe, View.INVISIBLE);
                            }
                        }
                    });
        }

    }

    private void onProvinceSubscribe(final boolean isFromActionBar) {
        // Without a configured province endpoint the tap returns silently, with no progress shown
        // and no state changed.
        String baseApi = ConfigureUtils.getMultiValue(api_data, "har_focusProvince", "");
        if (TextUtils.isEmpty(baseApi)) {
            return;
        }
        // A slash is added only when it is missing. Example: "…/focus" with code 31 gives
        // "…/focus/31", and "…/focus/" gives the same result.
        String requestUrl = baseApi.endsWith("/") ? (baseApi + provinceCode) : (baseApi + "/" + provinceCode);
        requestUrl = ConfigureUtils.getUrl(requestUrl);
        if (!"1".equals(harvestDetailBean.getIs_subscribe())) {
            ModHarvestMapApiUtil.doSubscribeAction(mContext, requestUrl, new ModHarvestMapApiUtil.MapSubscribeListener() {
                @Override
                public void startSubscribe() {
                    if (isFromActionBar) {
                        Util.setVisibility(actionBarProgressBar, View.VISIBLE);
                        Util.setVisibility(actionBarSubscribe, View.INVISIBLE);
                    } else {
                        Util.setVisibility(detailProgress, View.VISIBLE);
                        Util.setVisibility(detailSubscribe, View.INVISIBLE);
                    }

                }

                @Override
                public void success() {
                    harvestDetailBean.setIs_subscribe("1");
                    // Unlike onSubscribeAction, the count is left untouched when it is empty, and
                    // it changes only when it parses as an integer.
                    if (!Util.isEmpty(harvestDetailBean.getCurrent_num())) {
                        try {
                            harvestDetailBean.setCurrent_num(String.valueOf(Integer.parseInt(harvestDetailBean.getCurrent_num()) + 1));
                        } catch (Exception e) {
                        }
                    }

                    detailAttentionNum.setText(harvestDetailBean.getCurrent_num());
                    if (isFromActionBar) {
                        Util.setVisibility(actionBarProgressBar, View.GONE);
                        Util.setVisibility(actionBarSubscribe, View.VISIBLE);
                    } else {
                        Util.setVisibility(detailProgress, View.GONE);
                        Util.setVisibility(detailSubscribe, View.VISIBLE);
                    }
                    ThemeUtil.setImageResource(detailSubscribe, R.drawable.harvest_subscribe_remove);
                    ThemeUtil.setImageResource(actionBarSubscribe, R.drawable.harvest_subscribe_remove);
                    // The flag is set here as well, while the event posted uses this module's
                    // sign, the map action and the province code as its payload.
                    detailSubscribeClicked.set(true);
                    EventUtil.getInstance().post(sign, "action_refresh_subscribe_map", provinceCode);
                }

                @Override
                public void error() {
                    if (isFromActionBar) {
                        Util.setVisibility(actionBarProgressBar, View.GONE);
                        Util.setVisibility(actionBarSubscribe, View.VISIBLE);
                    } else {
                        Util.setVisibility(detailProgress, View.GONE);
                        Util.setVisibility(detailSubscribe, View.VISIBLE);
                    }

                }
            });
        } else {
            ModHarvestMapApiUtil.doRemoveSubscribeAction(mContext, requestUrl, new ModHarvestMapApiUtil.MapSubscribeListener() {
                @Override
                public void startSubscribe() {
                    if (isFromActionBar) {
                        Util.setVisibility(actionBarProgressBar, View.VISIBLE);
                        Util.setVisibility(actionBarSubscribe, View.INVISIBLE);
                    } else {
                        Util.setVisibility(detailProgress, View.VISIBLE);
                        Util.setVisibility(detailSubscribe, View.INVISIBLE);
                    }
                }

                @Override
                public void success() {
                    harvestDetailBean.setIs_subscribe("0");
                    // The count decrements only when it is non-empty and numeric, and it is
                    // clamped at zero in the same way as the non-province removal.
                    if (!Util.isEmpty(harvestDetailBean.getCurrent_num())) {
                        try {
                            if (Integer.parseInt(harvestDetailBean.getCurrent_num()) - 1 < 0) {
                                harvestDetailBean.setCurrent_num("0");
                            } else {
                                harvestDetailBean.setCurrent_num(String.valueOf(Integer.parseInt(harvestDetailBean.getCurrent_num()) - 1));
                            }
                        } catch (Exception e) {
                        }
                    }
                    detailAttentionNum.setText(harvestDetailBean.getCurrent_num());
                    if (isFromActionBar) {
                        Util.setVisibility(actionBarProgressBar, View.GONE);
                        Util.setVisibility(actionBarSubscribe, View.VISIBLE);
                    } else {
                        Util.setVisibility(detailProgress, View.GONE);
                        Util.setVisibility(detailSubscribe, View.VISIBLE);
                    }
                    ThemeUtil.setImageResource(detailSubscribe, R.drawable.harvest_subscribe_add);
                    ThemeUtil.setImageResource(actionBarSubscribe, R.drawable.harvest_subscribe_add);
                    detailSubscribeClicked.set(true);
                    EventUtil.getInstance().post(sign, "action_refresh_subscribe_map", provinceCode);
                }

                @Override
                public void error() {
                    if (isFromActionBar) {
                        Util.setVisibility(actionBarProgressBar, View.GONE);
                        Util.setVisibility(actionBarSubscribe, View.VISIBLE);
                    } else {
                        Util.setVisibility(detailProgress, View.GONE);
                        Util.setVisibility(detailSubscribe, View.VISIBLE);
                    }

                }
            });
        }
    }


    /**
     * @param isInit 是否为初始化
     */
    private void loadHeaderData(boolean isInit) {
        // Province mode asks the province detail endpoint keyed by provinceCode; otherwise the
        // toplist endpoint keyed by id. Example: base "a/b" with id 7 gives "a/b/7", and so does
        // base "a/b/". An empty base gives "/7".
        if (!TextUtils.isEmpty(provinceCode)) {
            String baseApi = ConfigureUtils.getMultiValue(api_data, "har_province_detail", "");
            headUrl = (!TextUtils.isEmpty(baseApi) && baseApi.endsWith("/")) ? (baseApi + provinceCode) : (baseApi + "/" + provinceCode);
            headUrl = ConfigureUtils.getUrl(headUrl);
        } else {
            String baseApi = ConfigureUtils.getMultiValue(api_data, "har_subscribe_toplist", "");
            headUrl = (!TextUtils.isEmpty(baseApi) && baseApi.endsWith("/")) ? (baseApi + id) : (baseApi + "/" + id);
            headUrl = ConfigureUtils.getUrl(headUrl);
        }

        // 填充缓存
        if (isInit) {
            // On the first load a cached header stored under the same URL is drawn straight away,
            // before the network reply.
            DBDetailBean db = (DBDetailBean) Util.find(fdb, DBDetailBean.class, headUrl);
            if (db != null) {
                harvestDetailBean = ModHarvestJsonUtil.getDetailData(db.getData());
                setHeaderView();
            }
        }

        mDataRequestUtil.request(headUrl, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String result) {
                // An empty validated result leaves the page untouched: nothing is cached, the
                // header is not redrawn and no list request is made.
                String validateData = ModHarvestJsonUtil.getValidateData(mContext, result);
                if (!TextUtils.isEmpty(validateData)) {
                    // The raw response is cached under headUrl, which is the key the init branch
                    // above reads.
                    Util.save(fdb, DBDetailBean.class, result, headUrl);
                    harvestDetailBean = ModHarvestJsonUtil.getDetailData(result);
                    setHeaderView();
                    // The first list page is requested here, after the header arrives, because
                    // the column_id filter comes from the header bean. If the header data does
                    // not validate, the first page is never requested.
                    loadListData(mRecyclerViewLayout, true);
                }

            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String errorMessage) {
                // Province mode can still load its list without the header, because its filter
                // comes from provinceCode rather than from the bean.
                mRecyclerViewLayout.stopRefresh();
                // Without a header bean a column list cannot be filtered, so only the failure
                // view is shown.
                if (harvestDetailBean != null || !TextUtils.isEmpty(provinceCode)) {
                    loadListData(mRecyclerViewLayout, true);
                } else {
                    mRecyclerViewLayout.showFailure();
                }
            }
        });
    }

    @Override
    public void onLoadMore(RecyclerListener recyclerListener, boolean isInit) {
        // A refresh reloads the header first, and the list then follows from loadHeaderData;
        // paging goes straight to the list.
        if (isInit) {
            loadHeaderData(true);
        } else {
            loadListData(recyclerListener, isInit);
        }
    }

    private void loadListData(RecyclerListener recyclerListener, boolean isInit) {
        // Paging continues from the rows already shown. Example: with 20 rows loaded, the next
        // request asks for offset 20.
        int offset = isInit ? 0 : recyclerListener.getAdapter().getAdapterItemCount();
        listUrl = ModHarvestApi.getContentList(api_data) + "&offset=" + offset + "&count=" + Variable.DEFAULT_COUNT;
        // The province filter takes precedence over the column filter. With no province and no
        // header bean, no filter is added at all.
        if (!TextUtils.isEmpty(provinceCode)) {
            listUrl = listUrl + "&province_code=" + provinceCode;
        } else if (harvestDetailBean != null) {
            listUrl = listUrl + "&column_id=" + harvestDetailBean.getColumn_id();
        }
        String severType = ConfigureUtils.getMultiValue(module_data, "attrs/serverType", "1000");
        // serverType 1001 adds the page id as site_id, the same setting that switches the question
        // link in setHeaderView.
        if (TextUtils.equals(severType, "1001")) {
            listUrl = listUrl + "&site_id=" + id;
        }
        // Cached rows are used only while the list is empty. The cache key is the full listUrl
        // including its offset, so usually only the offset-0 page is found.
        if (recyclerListener.getAdapter().getAdapterItemCount() == 0) {
            DBDetailBean db = (DBDetailBean) Util.find(fdb, DBDetailBean.class, listUrl);
            if (db != null) {
                ArrayList<ModHarvestDataBean> subDataList = (ArrayList<ModHarvestDataBean>) ModHarvestJsonUtil.getSubDataList(db.getData());
                mAdapter.appendData(subDataList);
                mRecyclerViewLayout.showData(true);
            }
        }

        mDataRequestUtil.request(listUrl, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String result) {
                mRecyclerViewLayout.stopRefresh();
                // Invalid or empty responses end the refresh, show whatever rows are already
                // present, and leave the pull-load setting unchanged.
                if (!ValidateHelper.isValidData(mContext, result, false)) {
                    mRecyclerViewLayout.showData(true);
                    return;
                }
                ArrayList<ModHarvestDataBean> subDataList = (ArrayList<ModHarvestDataBean>) ModHarvestJsonUtil.getSubDataList(result);
                if (subDataList == null || subDataList.size() <= 0) {
                    mRecyclerViewLayout.showData(true);
                    return;
                }
                // Only the first page is cached. Clearing the adapter on init replaces rows drawn
                // from the cache or a previous load instead of adding to them.
                if (isInit) {
                    Util.save(fdb, DBDetailBean.class, result, listUrl);
                    mAdapter.clearData();
                }
                mAdapter.appendData(subDataList);
                // A full page enables loading more. Example: if DEFAULT_COUNT were 10, a reply of
                // 10 rows keeps paging on, and a reply of 7 rows marks the end of the list.
                mRecyclerViewLayout.setPullLoadEnable(subDataList != null && subDataList.size() >= Variable.DEFAULT_COUNT);
                mRecyclerViewLayout.showData(true);
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String errorMessage) {
                // Failures while paging are ignored, so rows already shown stay on screen; only a
                // failed first page shows the failure view.
                if (isInit)
                    mRecyclerViewLayout.showFailure();
            }
        });

    }


    @Override
    public void onEventMainThread(EventBean eventBean) {
        // Only list subscribe refresh events are handled here; the map refresh event posted by
        // onProvinceSubscribe uses a different action.
        if (EventUtil.isEvent(eventBean, "refresh_subscribe_sign", "action_refresh_subscribe_list")) {//list中订阅刷新
            // Events whose payload equals this activity's class name are ignored.
            if (!TextUtils.equals(eventBean.object.toString(), mActivity.getClass().getName())) {
                // compareAndSet(true, false) succeeds only when a local subscribe change set the
                // flag. In that case the flag is cleared and this one event is skipped; otherwise
                // the whole page reloads through onLoadMore(true).
                if (!detailSubscribeClicked.compareAndSet(true, false)) {
                    onLoadMore(mRecyclerViewLayout, true);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the event registration made in onCreate, so the destroyed activity no longer
        // receives refresh events.
        EventUtil.getInstance().unregister(this);
    }
}
