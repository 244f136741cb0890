/*
 * Shows the detail page for one subscribable column or, when a province code is passed, one
 * province. The page has a header with avatar, brief, counts and subscribe button above a paged
 * list of audio items. A refresh loads the header from the network, showing a cached copy first,
 * and only after the header arrives loads the first list page, because the column list URL needs
 * the header's column id. Subscribe taps go to the column or province API depending on
 * provinceCode and update both the header and action-bar buttons. Sort and loop toggles reverse
 * the list locally and post the play mode through EventUtil, and player events move the
 * highlighted item.
 */
package com.zenbefen.android.factory;

import android.animation.Animator;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.app.qpd.R;
import com.zenbefen.android.factory.adapter.ModHarvestStyle2AudioDetailAdapter;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.DBDetailBean;
import com.zenbefen.android.factory.bean.ModHarvestDataBean;
import com.zenbefen.android.factory.bean.ModHarvestDetailBean;
import com.zenbefen.android.factory.constants.ModHarvestApi;
import com.zenbefen.android.factory.constants.ModuleData;
import com.zenbefen.android.factory.ui.views.imageview.CircleImageView;
import com.zenbefen.android.factory.util.ConfigureUtils;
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
import com.zenbefen.android.util.HGLNet;
import com.zenbefen.android.util.SizeUtils;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Receives onLoadMore callbacks from the RecyclerViewLayout for both pull-to-refresh and paging,
 * and receives EventUtil events through onEventMainThread while registered between onCreate and
 * onDestroy.
 */
public class ModHarvestStyle2AudioDetailActivity extends BaseSimpleActivity implements RecyclerDataLoadListener {
    private RecyclerViewLayout mRecyclerViewLayout;
    private ModHarvestStyle2AudioDetailAdapter mAdapter;
    private View mHeaderView;
    private ImageView detail_avatar, detailSubscribe, actionBarAvatar, actionBarSubscribe;
    private ProgressBar actionBarProgressBar, detailProgress;
    private TextView detail_name, detail_brief, detailArticalNum, detailReadNum, detailAttentionNum, detail_question_btn, actionBarTitle;
    /**
     * Parsed header data; it stays null until the cache or the network returns, so doShare and
     * setHeaderView return early while it is null.
     */
    private ModHarvestDetailBean harvestDetailBean;
    /**
     * id is the column id from the launching bundle and provinceCode is the province from the same
     * bundle; a non-empty provinceCode switches every URL and subscribe call to the province
     * variant. listUrl and headUrl are also the cache keys for the stored responses.
     */
    private String id, provinceCode, listUrl, headUrl;
    private int mainColor, titleColor;
    private View actionBarView;
    private ImageView imgAudioPlaySort, imgAudioPlayCircle;
    private TextView txtAudioPlaySortName, txtAudioPlayCircleName,
            txtAudioPlayCircleNameSingle, txtContentListNum;
    /**
     * Index of the item marked as playing in the adapter, or negative when none; it is kept in
     * step with the adapter through setCurPos and is mirrored when the list is reversed.
     */
    private int mCurPlayPos;
    /**
     * Copy of every item loaded so far, held so the sort toggle can reverse the whole list and
     * re-feed the adapter; it stays null until the first successful page.
     */
    private ArrayList<ModHarvestDataBean> mItems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is created and set as content before addHeaderView, because addHeaderView
        // attaches the header and a scroll listener to it.
        mRecyclerViewLayout = new RecyclerViewLayout(mContext);
        setContentView(mRecyclerViewLayout);
        // initConfig writes to actionBarTitle, so the action bar views must already be inflated by
        // getActionBarView through initActionBar before this call.
        initConfig();
        addHeaderView();
        mRecyclerViewLayout.setListLoadCall(this);
        mAdapter = new ModHarvestStyle2AudioDetailAdapter(mContext, sign);
        // Fires when a row's play control is tapped; it opens the player for that item and marks
        // the row as current.
        mAdapter.setAudioPlayListener(new ModHarvestStyle2AudioDetailAdapter.AudioPlayListener() {
            @Override
            public void AudioPlay(ModHarvestDataBean bean,
                                  int position) {
                // The outlink is rewritten on the bean itself, so the item keeps this player link.
                // For example, id 12 becomes sign + "/ModHarvestStyle2AudioPlayer?id=12".
                bean.setOutlink(sign + "/ModHarvestStyle2AudioPlayer?id=" + bean.getId());
                Bundle b = new Bundle();
                // The current loop and sort modes travel to the player in the extras so it starts
                // with the same settings shown in the header.
                b.putBoolean("isCircleSingle", isCircleSingle);
                b.putBoolean("isAscSort", isAscSort);
                Go2Util.goTo(mContext, "", bean.getOutlink(), "", b);
                mAdapter.setCurPos(position);
                mCurPlayPos = position;
            }
        });
        mRecyclerViewLayout.setAdapter(mAdapter);
        // id must be read before onLoadMore, because loadHeaderData builds the column header URL
        // from it.
        id = bundle.getString("id");
        // Registration comes before the first load so subscribe and audio events posted while
        // loading are not missed; it is paired with unregister in onDestroy.
        EventUtil.getInstance().register(this);
        // Starts the first load as a refresh, which goes header first and then list.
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
        // The custom title spans the screen width minus 90dp and is centred. It starts fully
        // transparent and only fades in once the list is scrolled past the header, as handled by
        // the scroll listener in addHeaderView.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(Variable.WIDTH - SizeUtils.dp2px(90), ViewGroup.LayoutParams.MATCH_PARENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        actionBarView.setLayoutParams(lp);
        actionBarView.setAlpha(0);
        actionBar.setTitleView(actionBarView);
        // provinceCode is read here, and addHeaderView, loadHeaderData and the subscribe handlers
        // all branch on it later.
        provinceCode = bundle.getString("province_code");
        if (TextUtils.isEmpty(provinceCode)) {
            //省份页面不显示分享
            LinearLayout.LayoutParams lllp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            lllp.setMargins(0, SizeUtils.dp2px(10), SizeUtils.dp2px(10), SizeUtils.dp2px(10));
            ImageView shareImg = new ImageView(mContext);
            shareImg.setLayoutParams(lllp);
            ThemeUtil.setImageResource(shareImg, R.drawable.harvest2_detail_share);
            // Menu id 3 is the share button, and onMenuClick maps that same id to doShare; other
            // ids fall through to the base class.
            actionBar.addMenu(3, shareImg);
        }
    }

    @Override
    public void onMenuClick(int id, View view) {
        switch (id) {
            case 3:
                doShare();
                break;
            default:
                super.onMenuClick(id, view);
                break;
        }
    }

    private void doShare() {
        // Sharing needs the loaded header, so taps before the header arrives do nothing.
        if (harvestDetailBean == null) return;
        Bundle bundle = new Bundle();
        bundle.putString("content", harvestDetailBean.getBrief());
        bundle.putString("module", sign);
        // A null name is replaced with an empty title before it goes into the share bundle.
        bundle.putString("title", TextUtils.isEmpty(harvestDetailBean.getName()) ? "" : harvestDetailBean.getName());
        bundle.putString("content_url", harvestDetailBean.getContent_url());
        bundle.putString("pic_url", harvestDetailBean.getIndexpic());
        Go2Util.goShareActivity(mContext, sign, bundle, null);
    }

    private View getActionBarView() {
        // Inflates the title view once and caches its name, avatar, subscribe button and spinner.
        // setHeaderView and the subscribe callbacks later update these views.
        actionBarView = LayoutInflater.from(mContext).inflate(R.layout.harvest2_detail_actionbar, null);
        actionBarTitle = actionBarView.findViewById(R.id.actionbar_name);
        actionBarAvatar = actionBarView.findViewById(R.id.actionbar_avatar);
        actionBarSubscribe = actionBarView.findViewById(R.id.actionbar_subscribe);
        actionBarProgressBar = actionBarView.findViewById(R.id.actionbar_progress);
        return actionBarView;
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (mAdapter != null && mSharedPreferenceService != null) {
            // Restores the highlighted row from the stored play position when returning from the
            // player; the default -1 means no row is highlighted.
            mAdapter.setCurPos(mSharedPreferenceService.get("vod_play_position", -1));
        }
    }

    private void initConfig() {
        // The button colour falls back to white when module_data has none. It tints the question
        // button text and border in addHeaderView, so this must run before that method.
        mainColor = ModuleData.getButtonBgColor(module_data, "#ffffff");
        titleColor = ModuleData.getNavBarTitleColor(module_data);
        actionBarTitle.setTextColor(titleColor);
    }

    private void addHeaderView() {
        mHeaderView = LayoutInflater.from(mContext).inflate(R.layout.harvest2_audio_detail_head, null);
        detail_avatar = mHeaderView.findViewById(R.id.detail_avatar);
        detail_question_btn = mHeaderView.findViewById(R.id.detail_question_btn);
        detail_name = mHeaderView.findViewById(R.id.detail_name);
        detail_brief = mHeaderView.findViewById(R.id.detail_brief);
        detailArticalNum = mHeaderView.findViewById(R.id.detail_artical_num);
        detailReadNum = mHeaderView.findViewById(R.id.detail_read_num);
        detailAttentionNum = mHeaderView.findViewById(R.id.detail_attention_num);
        detailSubscribe = mHeaderView.findViewById(R.id.detail_subscribe);
        detailProgress = mHeaderView.findViewById(R.id.detail_subscribe_progress);
        //音频相关按钮设置
        txtContentListNum = mHeaderView.findViewById(R.id.txt_content_list_num);

        txtAudioPlaySortName = mHeaderView.findViewById(R.id.txt_audio_play_sort_name);
        imgAudioPlaySort = mHeaderView.findViewById(R.id.img_audio_play_sort);

        txtAudioPlayCircleName = mHeaderView.findViewById(R.id.txt_audio_play_circle_name);
        txtAudioPlayCircleNameSingle = mHeaderView.findViewById(R.id.txt_audio_play_circle_single);
        imgAudioPlayCircle = mHeaderView.findViewById(R.id.img_audio_play_circle);

        // Util.isEmpty(provinceCode) is true on column pages, where the ask-question button is
        // shown with a rounded outline in the main colour.
        if (Util.isEmpty(provinceCode)) {
            //省份首页不显示提出问题按钮
            Util.setVisibility(detail_question_btn, View.VISIBLE);
            detail_question_btn.setTextColor(mainColor);
            detail_question_btn.setBackground(ShapeUtil.getDrawable(Util.toDip(20), 0, 1, mainColor));
        } else {
            Util.setVisibility(detail_question_btn, View.GONE);
        }
        // The header must be attached before the adapter fills the list, so it sits above the
        // items.
        mRecyclerViewLayout.setHeaderView(mHeaderView);

        //actionbar渐变与隐藏
        mRecyclerViewLayout.getRecyclerview().addOnScrollListener(new RecyclerView.OnScrollListener() {
            // totalDy is the running scroll offset summed from each dy. isVisible records whether
            // the title is shown, and isInAnim blocks a second fade from starting while one runs.
            private int totalDy = 0;
            private boolean isVisible = false, isInAnim = false;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                totalDy += dy;
                if (dy > 0) {
                    // Fades the title in on downward scroll once the offset reaches 45dip. For
                    // example, scrolling 30 then 20 gives a totalDy of 50, which passes the check
                    // and starts one 300 ms fade; later scrolls are ignored until onAnimationEnd
                    // clears isInAnim.
                    if (totalDy >= Util.toDip(45) && !isVisible && !isInAnim) {
                        isInAnim = true;
                        actionBarView.animate().alpha(1).setDuration(300).setListener(new Animator.AnimatorListener() {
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
                    // On upward or zero scroll, the title fades out once the offset is back at or
                    // under 45dip and only if it is currently shown, which mirrors the fade-in
                    // branch.
                    if (totalDy <= Util.toDip(45) && isVisible && !isInAnim) {
                        isInAnim = true;
                        actionBarView.animate().alpha(0).setDuration(300).setListener(new Animator.AnimatorListener() {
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
        // Fills every header and action-bar view from harvestDetailBean. It runs once for the
        // cached copy and again for the network copy, so each listener below is simply replaced on
        // each call.
        if (harvestDetailBean == null) return;
        actionBarTitle.setText(harvestDetailBean.getName());
        // The same index picture is loaded twice: at 20dip for the action bar and at 40dip for the
        // header.
        ImageLoaderUtil.loadingImg(mContext, harvestDetailBean.getIndexpic(), actionBarAvatar, ImageLoaderUtil.loading_50, Util.toDip(20), Util.toDip(20));
        ImageLoaderUtil.loadingImg(mContext, harvestDetailBean.getIndexpic(), detail_avatar, ImageLoaderUtil.loading_50, Util.toDip(40), Util.toDip(40));
        if (!TextUtils.isEmpty(harvestDetailBean.getBrief())) {
            detail_brief.setText(harvestDetailBean.getBrief());
        } else {
            detail_brief.setVisibility(View.GONE);
        }
        detail_name.setText(harvestDetailBean.getName());
        detailArticalNum.setText(harvestDetailBean.getArticle_num());
        detailReadNum.setText(harvestDetailBean.getArticle_click_num());
        detailAttentionNum.setText(harvestDetailBean.getCurrent_num());

        // The subscribe state is the string "1" for subscribed; any other value, null included,
        // shows the add icon.
        if ("1".equals(harvestDetailBean.getIs_subscribe())) {
            ThemeUtil.setImageResource(detailSubscribe, R.drawable.harvest_subscribe_remove);
            ThemeUtil.setImageResource(actionBarSubscribe, R.drawable.harvest_subscribe_remove);
        } else {
            ThemeUtil.setImageResource(detailSubscribe, R.drawable.harvest_subscribe_add);
            ThemeUtil.setImageResource(actionBarSubscribe, R.drawable.harvest_subscribe_add);
        }
        actionBarSubscribe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The boolean passed on tells the handler which button was tapped, so only that
                // button's spinner is shown while the request runs.
                if (!TextUtils.isEmpty(provinceCode)) {
                    onProvinceSubscribe(true);
                } else {
                    onSubscribeAction(true);
                }
            }
        });
        detailSubscribe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!TextUtils.isEmpty(provinceCode)) {
                    onProvinceSubscribe(false);
                } else {
                    onSubscribeAction(false);
                }
            }
        });
        detail_question_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the question link when the header supplies one and shows a toast
                // otherwise.
                if (!Util.isEmpty(harvestDetailBean.getSeekhelp_quiz_link())) {
                    Go2Util.goTo(mContext, null, harvestDetailBean.getSeekhelp_quiz_link(), null, null);
                } else {
                    showToast(getString(R.string.harvest_2_ask_link_error));
                }
            }
        });

        //播放设置
        txtAudioPlayCircleName.setOnClickListener(PlayCirclListener);
        imgAudioPlayCircle.setOnClickListener(PlayCirclListener);
        txtAudioPlaySortName.setOnClickListener(sortAudioListener);
        imgAudioPlaySort.setOnClickListener(sortAudioListener);
    }

    /**
     * These are the play mode flags sent to the player in the play extras, to the adapter through
     * setPlayInfo and out as events. isCircleSingle means single-track repeat and isAscSort means
     * ascending order.
     */
    boolean isCircleSingle = false;
    boolean isAscSort = false;
    /**
     * 音频播放设置
     */
    View.OnClickListener sortAudioListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The toggle does nothing until a page has loaded. It reverses mItems in place and
            // rebuilds the adapter from it, so every loaded page is flipped, not just the last
            // one.
            if (mItems != null) {
                Collections.reverse(mItems);
                mAdapter.clearData();
                mAdapter.appendData(mItems);
                mRecyclerViewLayout.showData(true);
                // The posted value is isAscSort as it was before the flip below, so listeners
                // receive the old order setting.
                EventUtil.getInstance().post(null, "Harvest2_Audio_Detail_Activity_isAscSort", isAscSort);
                if (!isAscSort) {
                    txtAudioPlaySortName.setText("升序");
                    ThemeUtil.setImageResource(imgAudioPlaySort, R.drawable.harvest2_audio_detail_play_sort_asc);
                    isAscSort = true;
                } else {
                    txtAudioPlaySortName.setText("降序");
                    ThemeUtil.setImageResource(imgAudioPlaySort, R.drawable.harvest2_audio_detail_play_sort_desc);
                    isAscSort = false;
                }
                if (mAdapter != null) {
                    mAdapter.setPlayInfo(isCircleSingle, isAscSort);
                }
                // This mirrors the playing index into the reversed list. For example, with 10
                // items and index 2 playing, the new index is 10 - 2 - 1 = 7, which is the same
                // item after reversal.
                mCurPlayPos = Math.abs(mItems.size() - mCurPlayPos - 1);
                if (mAdapter != null) {
                    mAdapter.setCurPos(mCurPlayPos);
                }
            }
        }
    };
    View.OnClickListener PlayCirclListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // As with sorting, the event carries the loop flag from before the toggle. The extra
            // single label is shown only in single-track mode.
            EventUtil.getInstance().post(null, "Harvest2_Audio_Detail_Activity_isCircleSingle", isCircleSingle);
            if (!isCircleSingle) {
                txtAudioPlayCircleNameSingle.setVisibility(View.VISIBLE);
                txtAudioPlayCircleName.setText("单曲");
                isCircleSingle = true;
            } else {
                txtAudioPlayCircleNameSingle.setVisibility(View.GONE);
                txtAudioPlayCircleName.setText("循环");
                isCircleSingle = false;
            }
            if (mAdapter != null) {
                mAdapter.setPlayInfo(isCircleSingle, isAscSort);
            }
        }
    };

    /**
     * 订阅与取消订阅
     */
    private void onSubscribeAction(final boolean isFromActionBar) {
        // Statistics names are written into the shared api_data map before the request, so the
        // subscribe utility can read them from there.
        api_data.put("statisticsActionName", harvestDetailBean.getName());
        api_data.put("Statitics_Action_Name", "");
        // The current state decides the call: anything but "1" subscribes and "1" unsubscribes.
        // Both paths use the same show-spinner, update and restore steps.
        if (!"1".equals(harvestDetailBean.getIs_subscribe())) {
            ModHarvestSubscribeUtil.goSetSubscribe(mContext, api_data, id, mActivity.getClass().getName(), new ModHarvestSubscribeUtil.ISubscribeLustener() {
                private boolean hasLogin = false;

                @Override
                public void startSubscribe(boolean needLogin) {
                    // startSubscribe runs before the request. It hides the tapped button behind
                    // its spinner, using INVISIBLE so the layout does not shift.
                    hasLogin = needLogin;
                    if (isFromActionBar) {
                        Util.setVisibility(actionBarProgressBar, View.VISIBLE);
                        Util.setVisibility(actionBarSubscribe, View.INVISIBLE);
                    } else {
                        Util.setVisibility(detailProgress, View.VISIBLE);
                        Util.setVisibility(detailSubscribe, View.INVISIBLE);
                    }
                }

                @Override
                public void next() {
                    harvestDetailBean.setIs_subscribe("1");
                    try {
                        // The follower count goes up by one; a count that does not parse, for
                        // example empty or non-numeric, is left as it was while the state still
                        // flips to subscribed.
                        harvestDetailBean.setCurrent_num(String.valueOf(Integer.parseInt(harvestDetailBean.getCurrent_num()) + 1));
                    } catch (Exception e) {
                        //donothing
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
                    // Tells subscription lists elsewhere to reload; the id travels as the event
                    // object.
                    EventUtil.getInstance().post("refresh_subscribe_sign", "action_refresh_subscribe_list", id);
                }

                @Override
                public void error(String msg) {
                    // A "repeat" error is treated as already subscribed, so both icons switch to
                    // the remove state. Any error restores the tapped button and hides its
                    // spinner.
                    if (TextUtils.equals("repeat", msg)) {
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
            });
        } else {
            ModHarvestSubscribeUtil.goRemoveSubscribe(mContext, api_data, id, mActivity.getClass().getName(), new ModHarvestSubscribeUtil.ISubscribeLustener() {
                @Override
                public void startSubscribe(boolean needLogin) {
                    if (isFromActionBar) {
                        Util.setVisibility(actionBarProgressBar, View.VISIBLE);
                        Util.setVisibility(actionBarSubscribe, View.INVISIBLE);
                    } else {
                        Util.setVisibility(detailProgress, View.VISIBLE);
                        Util.setVisibility(detailSubscribe, View.INVISIBLE);
                    }
                }

                @Override
                public void next() {
                    harvestDetailBean.setIs_subscribe("0");
                    try {
                        // Unsubscribing lowers the count but never below zero. For example, "5"
                        // becomes "4" and "0" stays "0"; a count that does not parse is left
                        // unchanged.
                        if (Integer.parseInt(harvestDetailBean.getCurrent_num()) - 1 < 0) {
                            harvestDetailBean.setCurrent_num("0");
                        } else {
                            harvestDetailBean.setCurrent_num(String.valueOf(Integer.parseInt(harvestDetailBean.getCurrent_num()) - 1));
                        }
                    } catch (Exception e) {
                        //donothing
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
                    EventUtil.getInstance().post("refresh_subscribe_sign", "action_refresh_subscribe_list", id);
                }

                @Override
                public void error(String msg) {
                    // On unsubscribe, "repeat" means already unsubscribed, so both icons switch
                    // back to add.
                    if (TextUtils.equals("repeat", msg)) {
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
            });
        }
    }

    private void onProvinceSubscribe(final boolean isFromActionBar) {
        // Builds the province follow URL by joining the configured base and the province code with
        // exactly one slash. For example, base "x" and code "11" give "x/11", and so does base
        // "x/". Nothing happens when no base is configured.
        String provinceUrl = ConfigureUtils.getMultiValue(api_data, "har_focusProvince", "");
        if (TextUtils.isEmpty(provinceUrl)) return;
        if (!provinceUrl.endsWith("/")) {
            provinceUrl = provinceUrl + "/" + provinceCode;
        } else {
            provinceUrl = provinceUrl + provinceCode;
        }
        provinceUrl = ConfigureUtils.getUrl(provinceUrl);
        // The same subscribed flag decides between follow and unfollow, as on column pages.
        if (!"1".equals(harvestDetailBean.getIs_subscribe())) {
            ModHarvestMapApiUtil.doSubscribeAction(mContext, provinceUrl, new ModHarvestMapApiUtil.MapSubscribeListener() {
                @Override
                public void success() {
                    harvestDetailBean.setIs_subscribe("1");
                    // The count is only changed when present. Unlike the column path, an empty
                    // count is skipped before parsing.
                    if (!Util.isEmpty(harvestDetailBean.getCurrent_num())) {
                        try {
                            harvestDetailBean.setCurrent_num(String.valueOf(Integer.parseInt(harvestDetailBean.getCurrent_num()) + 1));
                        } catch (Exception e) {
                            //donothing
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
                    // Province changes post a map refresh event tagged with this module's sign and
                    // the province code, not the column list event.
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
            });
        } else {
            ModHarvestMapApiUtil.doRemoveSubscribeAction(mContext, provinceUrl, new ModHarvestMapApiUtil.MapSubscribeListener() {
                @Override
                public void success() {
                    harvestDetailBean.setIs_subscribe("0");
                    if (!Util.isEmpty(harvestDetailBean.getCurrent_num())) {
                        try {
                            // Decrement floors at zero here too: "1" becomes "0" and "0" stays
                            // "0".
                            if (Integer.parseInt(harvestDetailBean.getCurrent_num()) - 1 < 0) {
                                harvestDetailBean.setCurrent_num("0");
                            } else {
                                harvestDetailBean.setCurrent_num(String.valueOf(Integer.parseInt(harvestDetailBean.getCurrent_num()) - 1));
                            }
                        } catch (Exception e) {
                            //donothing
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
            });
        }
    }

    private void loadHeaderData(final boolean isRefresh) {
        // The header URL joins the configured base and the province code or column id with one
        // slash. When the base is empty, the result starts with "/" followed by the code or id
        // before it passes through getUrl.
        if (!TextUtils.isEmpty(provinceCode)) {
            headUrl = ConfigureUtils.getMultiValue(api_data, "har_province_detail", "");
            if (!TextUtils.isEmpty(headUrl) && headUrl.endsWith("/")) {
                headUrl = headUrl + provinceCode;
            } else {
                headUrl = headUrl + "/" + provinceCode;
            }
            headUrl = ConfigureUtils.getUrl(headUrl);
        } else {
            headUrl = ConfigureUtils.getMultiValue(api_data, "har_subscribe_toplist", "");
            if (!TextUtils.isEmpty(headUrl) && headUrl.endsWith("/")) {
                headUrl = headUrl + id;
            } else {
                headUrl = headUrl + "/" + id;
            }
            headUrl = ConfigureUtils.getUrl(headUrl);
        }
        // On refresh, a stored response for the same URL is shown right away, and the network
        // result below overwrites it.
        if (isRefresh) {
            DBDetailBean detailCache = (DBDetailBean) Util.find(fdb, DBDetailBean.class, headUrl);
            if (detailCache != null) {
                harvestDetailBean = ModHarvestJsonUtil.getDetailData(detailCache.getData());
                setHeaderView();
            }
        }
        mDataRequestUtil.request(headUrl, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String result) {
                if (!TextUtils.isEmpty(ModHarvestJsonUtil.getValidateData(mContext, result))) {
                    // Only validated responses are cached, keyed by headUrl. The list is loaded
                    // only after this point, because loadListData reads the column id from
                    // harvestDetailBean.
                    Util.save(fdb, DBDetailBean.class, result, headUrl);
                    harvestDetailBean = ModHarvestJsonUtil.getDetailData(result);
                    setHeaderView();
                    loadListData(mRecyclerViewLayout, true);
                } else {
                    // Invalid data and network errors both end the refresh spinner and show the
                    // failure view.
                    mRecyclerViewLayout.stopRefresh();
                    mRecyclerViewLayout.showFailure();
                }
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String errorMessage) {
                mRecyclerViewLayout.stopRefresh();
                mRecyclerViewLayout.showFailure();
            }
        });
    }

    @Override
    public void onLoadMore(RecyclerListener recyclerListener, boolean isRefresh) {
        // A refresh reloads the header, which then triggers the first list page; paging skips the
        // header and loads the next list page directly.
        if (isRefresh) {
            loadHeaderData(true);
        } else {
            loadListData(recyclerListener, isRefresh);
        }
    }

    private void loadListData(final RecyclerListener recyclerListener, final boolean isRefresh) {
        // Refreshes start at offset 0; paging starts after the rows the adapter already holds. For
        // example, 20 rows loaded gives "&offset=20&count=20".
        int offset = 0;
        if (!isRefresh) {
            offset = recyclerListener.getAdapter().getAdapterItemCount();
        }
        listUrl = ModHarvestApi.getContentList(api_data);
        listUrl = listUrl + "&offset=" + offset + "&count=20";
        if (!TextUtils.isEmpty(provinceCode)) {
            listUrl = listUrl + "&province_code=" + provinceCode;
        } else {
            // Column pages filter by the header's column id, so harvestDetailBean must be non-null
            // when this line runs.
            listUrl = listUrl + "&column_id=" + harvestDetailBean.getColumn_id();
        }
        // While the list is empty, a cached page for the same URL is shown first. It is matched on
        // the full URL, offset included.
        if (recyclerListener.getAdapter().getAdapterItemCount() == 0) {
            DBDetailBean listCache = (DBDetailBean) Util.find(fdb, DBDetailBean.class, listUrl);
            if (listCache != null) {
                ArrayList<ModHarvestDataBean> items = (ArrayList<ModHarvestDataBean>) ModHarvestJsonUtil.getSubDataList(listCache.getData());
                mAdapter.appendData(items);
                mRecyclerViewLayout.showData(true);
            }
        }

        mDataRequestUtil.request(listUrl, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String result) {
                // The spinner stops for every response, valid or not.
                mRecyclerViewLayout.stopRefresh();
                if (ValidateHelper.isValidData(mContext, result, false)) {
                    ArrayList<ModHarvestDataBean> items = (ArrayList<ModHarvestDataBean>) ModHarvestJsonUtil.getSubDataList(result);
                    if (items != null && items.size() > 0) {
                        // Only refreshed first pages are cached. The adapter is cleared only once
                        // fresh items arrive, so cached rows stay on screen if the refresh returns
                        // nothing.
                        if (isRefresh) {
                            Util.save(fdb, DBDetailBean.class, result, listUrl);
                            mAdapter.clearData();
                        }
                        // A refresh restarts mItems, and paging appends to it, so it matches the
                        // adapter contents used by the sort toggle.
                        if (isRefresh || mItems == null) {
                            mItems = new ArrayList<>();
                        }
                        mItems.addAll(items);
                        // The count label shows the size of the page just received.
                        txtContentListNum.setText("共" + items.size() + "期");
                        mAdapter.appendData(items);
                        // Paging stays enabled only while a page is full; a short page ends it.
                        mRecyclerViewLayout.setPullLoadEnable(items.size() >= Variable.DEFAULT_COUNT);
                        mRecyclerViewLayout.showData(true);
                        return;
                    }
                }
                // Invalid or empty responses still leave the data view shown, so the list keeps
                // whatever it already had.
                mRecyclerViewLayout.showData(true);
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String errorMessage) {
                // Only refresh failures show the failure view; a failed page load leaves the
                // loaded rows untouched.
                if (isRefresh) {
                    mRecyclerViewLayout.showFailure();
                }
            }
        });
    }

    @Override
    public void onEventMainThread(EventBean eventBean) {
        // Reloads the whole page when a subscription change is announced, unless the event's
        // object string equals this activity's class name. The object must be non-null for
        // toString.
        if (EventUtil.isEvent(eventBean, "refresh_subscribe_sign", "action_refresh_subscribe_list")
                && !TextUtils.equals(eventBean.object.toString(), mActivity.getClass().getName())) {
            onLoadMore(mRecyclerViewLayout, true);
        } else if ("audio_change".equals(eventBean.action)) {
            // The player reports the new playing index as an Integer object. A negative value
            // updates mCurPlayPos but leaves the adapter highlight unchanged.
            mCurPlayPos = (Integer) eventBean.object;
            if (mCurPlayPos >= 0 && mAdapter != null) {
                mAdapter.setCurPos(mCurPlayPos);
            }
        } else if ("audio_change_stop".equals(eventBean.action)) {
            // When playback stops, the highlight is cleared with -1, but mCurPlayPos keeps its
            // last value.
            if (mCurPlayPos >= 0 && mAdapter != null) {
                mAdapter.setCurPos(-1);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate so events stop reaching this activity once it is
        // destroyed.
        EventUtil.getInstance().unregister(this);
    }
}
