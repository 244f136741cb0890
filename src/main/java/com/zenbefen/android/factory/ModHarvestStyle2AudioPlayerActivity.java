/*
 * Runs a player screen for one audio program. It loads the program's detail, its column or
 * province info, a play list of up to twenty items, and the program's comments in a paged list
 * under a player header. Playback is driven by intents sent to AudioService through a message
 * handler, and the play/pause state in the play string is updated both by taps and by four
 * broadcast receivers on package-prefixed actions. Loading starts in onCreate with
 * onLoadMore(refresh): loadHeaderData fetches the detail, and its success callback triggers the
 * column, play-list and comment requests. The current item is identified by its audio URL, and
 * sort order and single-repeat mode come from the launching bundle.
 */
package com.zenbefen.android.factory;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.app.qpd.R;
import com.zenbefen.android.factory.actionbar.HogeActionBar;
import com.zenbefen.android.factory.adapter.ModHarvestStyle2AudioPlayerListAdapter;
import com.zenbefen.android.factory.adapter.NewCommentListAdapter;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.CommentBean;
import com.zenbefen.android.factory.bean.DBDetailBean;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.ModHarvestDataBean;
import com.zenbefen.android.factory.bean.ModHarvestDetailBean;
import com.zenbefen.android.factory.bean.ModHarvestIndexPicBean;
import com.zenbefen.android.factory.bean.NewsDetailBean;
import com.zenbefen.android.factory.bean.VodBean;
import com.zenbefen.android.factory.callbacks.ICommentCountListener;
import com.zenbefen.android.factory.callbacks.INewsDetailCallBack;
import com.zenbefen.android.factory.constants.ModHarvestApi;
import com.zenbefen.android.factory.constants.ModuleData;
import com.zenbefen.android.factory.newsdetialbiz.NewsDetailBiz;
import com.zenbefen.android.factory.service.AudioService;
import com.zenbefen.android.factory.simpleutil.NewsDetailApiUtil;
import com.zenbefen.android.factory.simpleutil.NewsDetailSimpleUtil;
import com.zenbefen.android.factory.ui.theme.util.ListUtils;
import com.zenbefen.android.factory.ui.views.imageview.CircleImageView;
import com.zenbefen.android.factory.ui.views.imageview.RoundAngleImageView;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.DetailJsonUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.MixBottomLayoutListener;
import com.zenbefen.android.factory.util.ModHarvestJsonUtil;
import com.zenbefen.android.factory.util.ModHarvestMapApiUtil;
import com.zenbefen.android.factory.util.ModHarvestSubscribeUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.NewsDetailBottomBaseView;
import com.zenbefen.android.factory.views.floatwindow.FloatWindowService;
import com.zenbefen.android.factory.views.floatwindow.util.FloatViewUtil;
import com.zenbefen.android.factory.views.recyclerview.RecyclerViewLayout;
import com.zenbefen.android.factory.views.recyclerview.adapter.BaseSimpleRecycleAdapter;
import com.zenbefen.android.factory.views.recyclerview.listener.RecyclerDataLoadListener;
import com.zenbefen.android.factory.views.recyclerview.listener.RecyclerListener;
import com.zenbefen.android.factory.weight.IndicatorSeekBar;
import com.zenbefen.android.library.EventUtil;
import com.zenbefen.android.util.CustomToast;
import com.zenbefen.android.util.HGLNet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements RecyclerDataLoadListener so the comment list layout calls back into onLoadMore for
 * both refresh and paging.
 */
public class ModHarvestStyle2AudioPlayerActivity extends BaseSimpleActivity implements RecyclerDataLoadListener {
    private RelativeLayout mContentView;
    private int mainColor;
    private int titleColor;
    private int actionbarBgColor;
    private String moduleSignForApi;
    private String isOpenQuitEnter;
    /**
     * Share/favourite link for the current item, rebuilt from sign and id whenever the playing
     * item changes.
     */
    private String mOutLink;
    /**
     * Id of the item currently shown and played; it changes when another play-list entry is
     * chosen, so comments, favourites and the detail URL follow it.
     */
    private String id;
    /**
     * Audio URL of the current item; getPlayingIndex finds the current position by searching the
     * play list for this URL, so it must match an entry's video URL exactly.
     */
    private String audioCurUrl;
    private String headUrl;
    private String listUrl;
    /**
     * When true (single mode), the previous/next buttons ignore taps.
     */
    private boolean isCircleSingle = false;
    /**
     * True when the play list is shown reversed; every reversal of mPlayListItems must flip this
     * flag in step, or later loads will reverse the wrong way.
     */
    private boolean isAscSort = false;
    private String mDetailUrl;
    private String provinceCode;

    /**
     * Play list in its displayed order; null until the first list request succeeds, which is how
     * the list button decides whether to load or just show.
     */
    private ArrayList<ModHarvestDataBean> mPlayListItems;
    private ModHarvestStyle2AudioPlayerListAdapter mAudioPlayerListAdapter;

    private NewsDetailBean mNewsDetailBean;
    private ModHarvestDetailBean harvestDetailBean;
    private NewsDetailBiz mNewsDetailBiz;
    private NewCommentListAdapter adapter;
    protected NewsDetailBottomBaseView detailBottomView;
    protected NewsDetailSimpleUtil mNewsDetailSimpleUtil;
    protected Map<String, String> detail_api_data;

    private View mHeaderView;
    private RecyclerViewLayout mRecyclerViewLayout;
    private RecyclerView mRecyclerView;

    private ImageView img_audio_last;//上一首
    private ImageView img_audio_play;//播放
    private ImageView img_audio_next;//下一首
    private ImageView img_audio_list;//播放列表
    private IndicatorSeekBar indicator_seek_bar;
    private TextView txt_audio_title;
    /**
     * Playback state string: "play" or "playing" mean the pause icon shows and a tap pauses,
     * "pause" means a tap resumes, and any other value (including empty) makes the play button ask
     * the user to pick a program.
     */
    private String play;
    private RelativeLayout rl_audio_list;
    private RoundAngleImageView img_index;
    private TextView txt_audio_list;
    private View actionBarView;
    private TextView actionBarTitle;
    private CircleImageView actionBarAvatar;
    private ImageView actionBarSubscribe;
    private ProgressBar actionBarProgressBar;

    private View mPlayListPopupWindowView;
    private PopupWindow mPlayListPopupWindow;

    private ImageView mImgAudioPlaySort;
    private ImageView mImgAudioPlayCircle;
    private TextView mTxtContentListNum;
    private TextView mTxtAudioPlaySortName;
    private TextView mTxtAudioPlayCircleName;
    private TextView mTxtAudioPlayCircleNameSingle;

    private MyProgressBroadCastReceiver receiver;
    private TelephoneBroadcastReceiver telReceiver;
    private PlayCompletionBroadCastReceiver playreceiver;
    private MediaStateBroadcastReceiver stateReceiver;
    /**
     * Last playback position in the same units as the "position" extra of the progress broadcast.
     */
    private long audioCurPostiopn;

    @Override
    public void onResume() {
        // Re-syncs the play button with the state stored under "audio_play_state", because
        // playback may have changed while this screen was in the background. The comment count and
        // favourite icon are refreshed as well.
        super.onResume();
        checkComment();
        mNewsDetailSimpleUtil.checkFavorite(id, fdb, newsDetailCallBack);
        play = mSharedPreferenceService.get("audio_play_state", "");
        // Both "play" and "playing" count as active playback and get the pause icon; "pause" and
        // any unknown or empty value get the play icon.
        if ("play".equals(play) || "playing".equals(play)) {
            ThemeUtil.setImageResource(mContext, img_audio_play, R.drawable.harvest2_audio_player_pause);
        } else if ("pause".equals(play)) {
            ThemeUtil.setImageResource(mContext, img_audio_play, R.drawable.harvest2_audio_player_play);
        } else {
            ThemeUtil.setImageResource(mContext, img_audio_play, R.drawable.harvest2_audio_player_play);
        }
        // The floating player service is stopped after a 100 ms delay through mHandler; onDestroy
        // clears mHandler so a pending stop cannot run after the screen is gone.
        if (Util.isServiceRunning("com.zenbefen.android.factory.views.floatwindow.FloatWindowService")) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mContext.stopService(new Intent(mContext, FloatWindowService.class));
                }
            }, 100);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Handler handler = this.handler;
        // Saving for quick entry only happens when the configured attrs/canShowQuickEntry value is
        // exactly "1" (initConfig defaults it to "0").
        if (!Util.isEmpty(isOpenQuitEnter) && TextUtils.equals("1", isOpenQuitEnter)) {
            saveSharePre();
        }
    }

    /**
     * Wires header controls, the seek bar, the play-list opener and the bottom bar; it runs from
     * addHeaderView, so the header views, detailBottomView and mNewsDetailSimpleUtil must already
     * be assigned.
     */
    private void setListeners() {
        img_audio_play.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The tap is routed through the handler: message 2 pauses and message 1 resumes
                // the current URL; with no known state it only shows a toast.
                if ("play".equals(play) || "playing".equals(play)) {
                    handler.sendEmptyMessage(2);
                } else {
                    if ("pause".equals(play)) {
                        handler.sendEmptyMessage(1);
                    } else {
                        showToast("请选择要播放的节目", 0);
                    }
                }
            }
        });
        img_audio_last.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Previous/next step one position in the current display order, so after a sort
                // reversal "next" follows the reversed list; both buttons are disabled at the ends
                // by setNextAndLastStatusChange.
                int i = getPlayingIndex();
                if (i != -1 && !isCircleSingle) {
                    setPlayAudio(i - 1);
                }
            }
        });
        img_audio_next.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int i = getPlayingIndex();
                if (i != -1 && !isCircleSingle) {
                    setPlayAudio(i + 1);
                }
            }
        });
        indicator_seek_bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                bar.setProgress(bar.getProgress());
                Intent broadIntent = new Intent(mContext.getPackageName()
                        + ".seekBar");
                broadIntent.putExtra("seekBarPosition", bar.getProgress());
                mContext.sendBroadcast(broadIntent);
            }

            @Override
            public void onStartTrackingTouch(SeekBar arg0) {
            }

            @Override
            public void onProgressChanged(SeekBar arg0, int progress,
                                          boolean fromUser) {
                // Only user drags change the state: the icon becomes the play icon and play is set
                // to "play", which the play button treats as active playback.
                if (fromUser) {
                    ThemeUtil.setImageResource(mContext, img_audio_play, R.drawable.harvest2_audio_player_play);
                    play = "play";
                }
            }
        });
        rl_audio_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first tap loads the list and opens the popup when the response arrives;
                // later taps reuse the loaded list.
                if (mPlayListItems == null) {
                    loadPlayListData(true);
                } else {
                    showPlayListPopupWindow();
                }
            }
        });
        detailBottomView.setModuleData(module_data);
        detailBottomView.setCallBackListener(new MixBottomLayoutListener() {

            @Override
            public void onBackAction() {
                goBack();
            }

            @Override
            public void onShareAction() {
                doShare();
            }

            @Override
            public void onSupportAction() {
            }

            @Override
            public void onLikeQuickCommentAction() {

            }

            @Override
            public void onFaverAction() {
                mNewsDetailSimpleUtil.onStoreAction(fdb, mNewsDetailBean, id, mOutLink, newsDetailCallBack);
            }

            @Override
            public void onDownloadPicAction() {
            }

            @Override
            public void onDanmuAction(boolean isSendDanmu) {
            }

            @Override
            public void onCommentAction() {
                // The final boolean tells the comment screen whether to open for writing (true
                // here) or just for reading the list (goCommentList).
                mNewsDetailSimpleUtil.goCommentActivity(sign, mNewsDetailBean, id, moduleSignForApi, true);
            }

            @Override
            public void goCommentList() {
                mNewsDetailSimpleUtil.goCommentActivity(sign, mNewsDetailBean, id, moduleSignForApi, false);
            }
        });
    }

    /**
     * 点击收藏后的替换功能
     *
     * @param isFaver
     */
    protected void onFavorAction(boolean isFaver) {
        // Swaps the bottom bar's favourite icon between the collected and not-collected drawables;
        // it is reached through newsDetailCallBack.setFavor.
        if (isFaver) {
            ThemeUtil.setImageResource(mContext, detailBottomView
                    .getFavor(), R.drawable.audio_play_iscollect_style7_icon);
        } else {
            ThemeUtil.setImageResource(mContext, detailBottomView
                    .getFavor(), R.drawable.audio_player_collect_style7_icon);
        }
    }

    /**
     * Receives results from NewsDetailSimpleUtil; only the favourite result changes anything here.
     */
    protected INewsDetailCallBack newsDetailCallBack = new INewsDetailCallBack() {

        @Override
        public void setSupport(boolean isSupport) {
        }

        @Override
        public void setFontSize(int fontSize) {
        }

        @Override
        public void setFavor(boolean isFavor) {
            onFavorAction(isFavor);
        }

        @Override
        public void changeStyle(boolean isNight, boolean isFontBig) {
        }
    };

    /**
     * Turns message codes into AudioService commands on the main thread: 0 starts the URL in
     * msg.obj, 1 resumes audioCurUrl, 2 pauses audioCurUrl, 3 stops the service. Cases 0 to 2 also
     * set the icon and the play state at once, without waiting for a state broadcast.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Message 0 sets the service's static MODE to "live" before starting, so it
                    // applies to whatever the service does with this start request.
                    AudioService.MODE = "live";
                    Intent intent = new Intent(mContext, AudioService.class);
                    intent.putExtra("state", "play");
                    // Concatenating with "" turns a null msg.obj into the text "null" rather than
                    // passing null as the extra.
                    intent.putExtra("url", "" + msg.obj);
                    HashMap<String, String> map = new HashMap<>();
                    map.put("id", id);
                    mContext.startService(intent);
                    ThemeUtil.setImageResource(mContext, img_audio_play, R.drawable.harvest2_audio_player_pause);
                    play = "play";
                    break;
                case 1:
                    Intent broadCastIntent = new Intent(mContext, AudioService.class);
                    broadCastIntent.putExtra("state", "playing");
                    broadCastIntent.putExtra("url", audioCurUrl);
                    HashMap<String, String> hashMap = new HashMap<>();
                    hashMap.put("id", id);
                    mContext.startService(broadCastIntent);
                    ThemeUtil.setImageResource(mContext, img_audio_play, R.drawable.harvest2_audio_player_pause);
                    play = "playing";
                    break;
                case 2:
                    Intent pauseIntent = new Intent(mContext, AudioService.class);
                    pauseIntent.putExtra("state", "pause");
                    pauseIntent.putExtra("url", audioCurUrl);
                    HashMap<String, String> hashMaps = new HashMap<>();
                    hashMaps.put("id", id);
                    mContext.startService(pauseIntent);
                    ThemeUtil.setImageResource(mContext, img_audio_play, R.drawable.harvest2_audio_player_play);
                    play = "pause";
                    break;
                case 3:
                    Intent stopIntent = new Intent(mContext, AudioService.class);
                    mContext.stopService(stopIntent);
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /*
     * 点击切换播放路径
     */
    private void setPlayAudio(int index) {
        // Switches playback to the play-list entry at index (0-based in the current display
        // order). The index must be within the list; the callers keep it in range through disabled
        // buttons and adapter positions.
        EventUtil.getInstance().post("", "audio_change", index);
        Message msg = new Message();
        // The same video URL goes both into the message and into audioCurUrl, so getPlayingIndex
        // returns index right after this call.
        msg.obj = mPlayListItems.get(index).getVideo_url();
        audioCurUrl = mPlayListItems.get(index).getVideo_url();
        id = mPlayListItems.get(index).getId();
        ModHarvestIndexPicBean indexpic = mPlayListItems.get(index).getIndexpic();
        // Reloads the detail for the new id, which refreshes header, column info, play list and
        // comments once the request returns.
        loadHeaderData(true);
        if (indexpic == null) {
            img_index.setVisibility(View.INVISIBLE);
        } else {
            img_index.setVisibility(View.VISIBLE);
            ImageLoaderUtil.loadingImg(mContext, indexpic.normalUrl(), img_index, ImageLoaderUtil.loading_50);//默认显示图
        }
        txt_audio_title.setText(mPlayListItems.get(index).getTitle());
        // Message 0 starts the new URL directly instead of waiting for the detail request.
        msg.what = 0;
        handler.sendMessage(msg);
        // Rebuilt after id changes so the share/favourite link points at the new item.
        initNewsDetailSimpleUtilParams();
        mAudioPlayerListAdapter.setIndexCurPlay(index);
        indicator_seek_bar.setProgressText("0:00/0:00");
        indicator_seek_bar.setProgress(0);
        setNextAndLastStatusChange();
        // Stores the chosen position for code that reads "vod_play_position".
        mSharedPreferenceService.put("vod_play_position", index);
    }

    /*
     *  获取当前播放节目位置
     */
    private int getPlayingIndex() {
        // Returns the first position whose video URL equals audioCurUrl, or -1 when the list is
        // null, empty or has no match. For example, with URLs [a, b, c] and audioCurUrl b, it
        // returns 1; after Collections.reverse the list is [c, b, a], and with [a, b, c, d, e]
        // playing b, index 1 becomes 3.
        if (mPlayListItems != null && mPlayListItems.size() > 0) {
            List<String> urlList = new ArrayList<>();
            for (ModHarvestDataBean bean : mPlayListItems) {
                urlList.add(bean.getVideo_url());
            }
            return urlList.indexOf(audioCurUrl);
        }
        return -1;
    }

    /**
     * 显示播放列表
     */
    private void showPlayListPopupWindow() {
        // Shows the item count of the current list in the header of the popup.
        mTxtContentListNum.setText("共" + mPlayListItems.size() + "期");
        if (mAudioPlayerListAdapter == null) {
            // The adapter is normally created in onCreate through initPopView, so this branch only
            // rebuilds the popup views if it is missing.
            initPopView();
        } else {
            mAudioPlayerListAdapter.setListData(mPlayListItems, getPlayingIndex());
        }
        // The list is measured with unspecified size so the popup's WRAP_CONTENT height reflects
        // the rows.
        mRecyclerView.measure(0, 0);
        mAudioPlayerListAdapter.setOnItemClickListener(new ModHarvestStyle2AudioPlayerListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Picking an entry plays it, refreshes detail and comments through the refresh
                // path of onLoadMore, and re-checks the favourite state for the new id.
                setPlayAudio(position);
                onLoadMore(mRecyclerViewLayout, true);
                mNewsDetailSimpleUtil.checkFavorite(id, fdb, newsDetailCallBack);
            }
        });

        // A new PopupWindow is built on each call around the same content view; focusable plus
        // outside-touchable lets a tap outside or the back key dismiss it.
        mPlayListPopupWindow = new PopupWindow(mPlayListPopupWindowView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPlayListPopupWindow.setAnimationStyle(R.style.popup_window_anim_style);
        mPlayListPopupWindow.setOutsideTouchable(true);
        mPlayListPopupWindow.setFocusable(true);
        mPlayListPopupWindow.showAtLocation(actionBarView, Gravity.BOTTOM, 0, 0);
        // The activity window is dimmed to 40% opacity while the popup is open, and the dismiss
        // listener restores full opacity.
        setBgAlpha(0.4f);
        mPlayListPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBgAlpha(1f);
            }
        });

        mImgAudioPlaySort.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mPlayListItems != null) {
                    // The list is reversed in place and the playing index is looked up again by
                    // URL, so the highlighted row stays on the same item; prev/next enablement is
                    // then recomputed for the new order.
                    Collections.reverse(mPlayListItems);
                    mAudioPlayerListAdapter.setListData(mPlayListItems, getPlayingIndex());
                    setNextAndLastStatusChange();
                    if (!isAscSort) {
                        mTxtAudioPlaySortName.setText("升序");
                        ThemeUtil.setImageResource(mImgAudioPlaySort, R.drawable.harvest2_audio_detail_play_sort_asc);
                        isAscSort = true;
                    } else {
                        mTxtAudioPlaySortName.setText("降序");
                        ThemeUtil.setImageResource(mImgAudioPlaySort, R.drawable.harvest2_audio_detail_play_sort_desc);
                        isAscSort = false;
                    }
                }
            }
        });
        mImgAudioPlayCircle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Toggles single mode and its labels; only the flag matters to playback here,
                // because the prev/next listeners check it.
                if (!isCircleSingle) {
                    mTxtAudioPlayCircleNameSingle.setVisibility(View.VISIBLE);
                    mTxtAudioPlayCircleName.setText("单曲");
                    isCircleSingle = true;
                } else {
                    mTxtAudioPlayCircleNameSingle.setVisibility(View.GONE);
                    mTxtAudioPlayCircleName.setText("循环");
                    isCircleSingle = false;
                }
            }
        });
    }

    /**
     * 设置背景灰度的控制
     *
     * @param bgAlpha
     */
    private void setBgAlpha(float bgAlpha) {
        // Window alpha applies to the whole activity window behind the popup; 1f is fully opaque.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    /*
     * 初始化广播
     */
    private void initReceiver() {
        // Registers four receivers on actions prefixed with the package name: completion,
        // progress, media state and telephone. All of them must be unregistered in onDestroy,
        // which checks each field for null.
        playreceiver = new PlayCompletionBroadCastReceiver();
        IntentFilter playfilter = new IntentFilter();
        playfilter.addAction(mContext.getPackageName() + ".complete");
        mContext.registerReceiver(playreceiver, playfilter);
        receiver = new MyProgressBroadCastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(mContext.getPackageName() + ".progress");
        mContext.registerReceiver(receiver, filter);
        stateReceiver = new MediaStateBroadcastReceiver();
        IntentFilter stateFilter = new IntentFilter();
        stateFilter.addAction(mContext.getPackageName() + ".media.state");
        mContext.registerReceiver(stateReceiver, stateFilter);
        telReceiver = new TelephoneBroadcastReceiver();
        IntentFilter telFilter = new IntentFilter();
        telFilter.addAction(mContext.getPackageName() + ".telephone");
        mContext.registerReceiver(telReceiver, telFilter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Setup order matters: views and detailBottomView are found first, then config, id and the
        // detail helpers, because addHeaderView runs setListeners, which uses detailBottomView and
        // mNewsDetailSimpleUtil.
        mContentView = (RelativeLayout) mLayoutInflater.inflate(R.layout.harvest2_audio_player, null);
        setContentView(mContentView, true);
        mRecyclerViewLayout = mContentView.findViewById(R.id.recycler_layout);
        detailBottomView = mContentView.findViewById(R.id.detail_bottom_layout7);
        FloatViewUtil.closeFloatView(mContext);
        initConfig();
        id = bundle.getString("id");
        mNewsDetailSimpleUtil = new NewsDetailSimpleUtil(mActivity, sign);
        mNewsDetailBiz = new NewsDetailBiz(mActivity, Util.getFinalDb(), DataRequestUtil.getInstance(mContext));
        initNewsDetailSimpleUtilParams();

        // Sort order and single mode come from the launching bundle (false when absent); they are
        // shown and applied the first time a non-empty play list reaches
        // setNextAndLastStatusChange.
        isAscSort = bundle.getBoolean("isAscSort");
        isCircleSingle = bundle.getBoolean("isCircleSingle");
        moduleSignForApi = bundle.getString("moduleSignForApi");
        addHeaderView();
        initPopView();
        mRecyclerViewLayout.setListLoadCall(this);
        adapter = new NewCommentListAdapter(mContext, mDataRequestUtil, sign, fdb);
        adapter.setSupportHot(true);
        mRecyclerViewLayout.setAdapter(adapter);
        // Paging starts off and is enabled later by loadListData only when a full page of comments
        // arrives.
        mRecyclerViewLayout.setPullLoadEnable(false);
        EventUtil.getInstance().register(this);
        // Starts the whole loading chain through the refresh branch: the detail loads first, and
        // comments load only after the detail succeeds.
        onLoadMore(mRecyclerViewLayout, true);
    }

    private void initNewsDetailSimpleUtilParams() {
        Map<String, String> extraParams = new ArrayMap<>();
        extraParams.put("id", id);
        // Builds the outlink from sign, the fixed page name and the current id; the favourite
        // action passes this link to the helper.
        mOutLink = Go2Util.join(sign, "ModHarvestStyle2AudioPlayer", extraParams);
        mNewsDetailSimpleUtil.setParams("", "video", null);
    }

    /**
     * 初始化popupwindow控件
     */
    private void initPopView() {
        // Inflates the play-list popup content and its sort and repeat controls; the adapter
        // created here is reused, with its data replaced through setListData.
        mPlayListPopupWindowView = LayoutInflater.from(this).inflate(R.layout.harvest2_audio_player_play_list, null);
        mRecyclerView = mPlayListPopupWindowView.findViewById(R.id.rv_play_list);
        mImgAudioPlaySort = mPlayListPopupWindowView.findViewById(R.id.img_audio_play_sort);
        mImgAudioPlayCircle = mPlayListPopupWindowView.findViewById(R.id.img_audio_play_circle);
        mTxtContentListNum = mPlayListPopupWindowView.findViewById(R.id.txt_content_list_num);
        mTxtAudioPlaySortName = mPlayListPopupWindowView.findViewById(R.id.txt_audio_play_sort_name);
        mTxtAudioPlayCircleName = mPlayListPopupWindowView.findViewById(R.id.txt_audio_play_circle_name);
        mTxtAudioPlayCircleNameSingle = mPlayListPopupWindowView.findViewById(R.id.txt_audio_play_circle_single);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setHasFixedSize(true);
        mAudioPlayerListAdapter = new ModHarvestStyle2AudioPlayerListAdapter();
        mRecyclerView.setAdapter(mAudioPlayerListAdapter);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void initActionBar() {
        // Replaces the title with the custom view from getActionBarView, 90 dp narrower than the
        // screen width (Variable.WIDTH) and centred.
        super.initActionBar();
        actionBarView = getActionBarView();
        RelativeLayout.LayoutParams titleLayoutParams = new RelativeLayout.LayoutParams(Variable.WIDTH -
                Util.toDip(90), RelativeLayout.LayoutParams.MATCH_PARENT);
        titleLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        actionBarView.setLayoutParams(titleLayoutParams);
        actionBar.setTitleView(actionBarView);
        provinceCode = bundle.getString("province_code");

        // The share menu item (id 3) is added only when no province code was passed, so
        // province-map screens have no top share button.
        if (TextUtils.isEmpty(provinceCode)) {
            LinearLayout.LayoutParams shareParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            shareParams.setMargins(0, Util.toDip(10), Util.toDip(10), Util.toDip(10));
            ImageView shareIv = new ImageView(mContext);
            shareIv.setLayoutParams(shareParams);
            ThemeUtil.setImageResource(mContext, shareIv, R.drawable.harvest2_detail_share);
            actionBar.addMenu(3, shareIv);
        }

    }

    @Override
    public void onMenuClick(int id, View v) {
        switch (id) {
            case HogeActionBar.BACK://返回键
                goBack();
                // Back goes through goBack and then saves the quick-entry state if it is enabled;
                // the same steps are repeated in onKeyDown for the hardware back key.
                if (!Util.isEmpty(isOpenQuitEnter) && TextUtils.equals("1", isOpenQuitEnter)) {
                    saveSharePre();
                }
                Util.hideSoftInput(v);
                break;
            case 3://分享
                doShare();
                break;
            default:
                super.onMenuClick(id, v);
        }
    }

    /**
     * Packs the current item and the whole play list into VodBean objects and hands them, with the
     * current index as a string, to FloatViewUtil.saveMusic2DBTask. It does nothing when the list
     * is empty or the current URL is not in it.
     */
    public void saveSharePre() {
        VodBean playingBean = new VodBean();
        String name = mSharedPreferenceService.get("live_play_name", "");
        playingBean.setTitle(name);
        if (ListUtils.isEmpty(mPlayListItems)) {
            return;
        }

        if (getPlayingIndex() == -1) {
            return;
        }
        // getPlayingIndex scans the list on each call; here it has just been checked not to be -1,
        // and the list is not changed between these calls.
        ModHarvestDataBean modHarvestDataBean = mPlayListItems.get(getPlayingIndex());
        ModHarvestIndexPicBean indexpic1 = modHarvestDataBean.getIndexpic();
        // An item without a picture bean is saved with an empty picture URL.
        String indexpic = indexpic1 == null ? "" : indexpic1.normalUrl();
        playingBean.setIndexpic(indexpic);
        playingBean.setTitle(modHarvestDataBean.getTitle());
        playingBean.setId(modHarvestDataBean.getId());
        playingBean.setVideo(modHarvestDataBean.getVideo_url());
        List<VodBean> vodBeanList = new ArrayList<>();
        for (ModHarvestDataBean vodBean : mPlayListItems) {
            VodBean bean = new VodBean();
            ModHarvestIndexPicBean vodIndexpic1 = vodBean.getIndexpic();
            String vodIndexpic = vodIndexpic1 == null ? "" : vodIndexpic1.normalUrl();
            bean.setIndexpic(vodIndexpic);
            bean.setTitle(vodBean.getTitle());
            bean.setId(vodBean.getId());
            bean.setVideo(vodBean.getVideo_url());
            vodBeanList.add(bean);
        }
        // The saved id is compared with the current id in loadHeaderData to decide whether
        // playback must restart when the detail arrives.
        mSharedPreferenceService.put("vod_play_id", id);
        FloatViewUtil.saveMusic2DBTask(mContext, playingBean, vodBeanList, getPlayingIndex() + "", false);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            if (!Util.isEmpty(isOpenQuitEnter) && TextUtils.equals("1", isOpenQuitEnter)) {
                saveSharePre();
            }
            // Returning true consumes the back key, so the default finish does not run in addition
            // to goBack.
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private void doShare() {
        // Sharing waits until the column info (harvestDetailBean) has loaded, even though the
        // share call passes the news detail.
        if (harvestDetailBean == null) {
            return;
        }
        mNewsDetailSimpleUtil.goShareActivity(sign, mNewsDetailBean, id, false);
    }

    private View getActionBarView() {
        // Inflates the custom action bar title and keeps its title, avatar, subscribe button and
        // progress bar for later updates.
        actionBarView = LayoutInflater.from(mContext).inflate(R.layout.harvest2_detail_actionbar, null);
        actionBarTitle = (TextView) actionBarView.findViewById(R.id.actionbar_name);
        actionBarAvatar = (CircleImageView) actionBarView.findViewById(R.id.actionbar_avatar);
        actionBarSubscribe = (ImageView) actionBarView.findViewById(R.id.actionbar_subscribe);
        actionBarProgressBar = (ProgressBar) actionBarView.findViewById(R.id.actionbar_progress);
        return actionBarView;
    }

    /**
     * 功能简介：界面公共配置
     */
    private void initConfig() {
        // Colours, the quick-entry switch and the detail API map are taken from module_data and
        // the global config; detail_api_data stays null when there is no module data.
        mainColor = ModuleData.getButtonBgColor(module_data, "#ffffff");
        titleColor = ModuleData.getNavBarTitleColor(module_data);
        actionBarTitle.setTextColor(titleColor);

        actionbarBgColor = ModuleData.getNavBarBackground(module_data);
        isOpenQuitEnter = ConfigureUtils.getMultiValue(ConfigureUtils.config_map, "attrs/canShowQuickEntry", "0");
        detail_api_data = module_data != null ? ConfigureUtils.toMap(module_data.get("api")) : null;
    }

    /**
     * Inflates the player header and installs it as the header of the comment list. It then
     * registers the broadcast receivers and the listeners, which need these header views to exist.
     */
    private void addHeaderView() {
        mHeaderView = LayoutInflater.from(mContext).inflate(R.layout.harvest2_audio_player_head, null);


        img_index = mHeaderView.findViewById(R.id.img_index);
        txt_audio_list = mHeaderView.findViewById(R.id.txt_audio_list);
        txt_audio_title = mHeaderView.findViewById(R.id.txt_audio_title);
        img_audio_play = mHeaderView.findViewById(R.id.img_audio_play);
        img_audio_next = mHeaderView.findViewById(R.id.img_audio_next);
        img_audio_last = mHeaderView.findViewById(R.id.img_audio_last);
        img_audio_list = mHeaderView.findViewById(R.id.img_audio_list);
        rl_audio_list = mHeaderView.findViewById(R.id.rl_audio_list);
        indicator_seek_bar = mHeaderView
                .findViewById(R.id.indicator_seek_bar);
        mRecyclerViewLayout.setHeaderView(mHeaderView);

        initReceiver();
        setListeners();
    }

    private void setHeaderView() {
        // Does nothing until the news detail has loaded, so calls from the column or list
        // callbacks before that have no effect.
        if (mNewsDetailBean == null) {
            return;
        }
        setNextAndLastStatusChange();
        actionBarTitle.setText(mNewsDetailBean.getColumn_name());
        // With no picture URL the header image is hidden but keeps its space (INVISIBLE), while
        // the action bar avatar is removed (GONE).
        if (TextUtils.isEmpty(mNewsDetailBean.getIndexpic())) {
            img_index.setVisibility(View.INVISIBLE);
            actionBarAvatar.setVisibility(View.GONE);
        } else {
            ImageLoaderUtil.loadingImg(mContext, mNewsDetailBean.getIndexpic(), img_index, ImageLoaderUtil.loading_50);//默认显示图
            ImageLoaderUtil.loadingImg(mContext, mNewsDetailBean.getIndexpic(), actionBarAvatar,
                    ImageLoaderUtil.loading_50, Util.toDip(20), Util.toDip(20));

        }
        txt_audio_title.setText(mNewsDetailBean.getTitle());
        // The subscribe icon and its click action are set only once the column info is available;
        // province screens use the map subscription API.
        if (this.harvestDetailBean != null) {
            if ("1".equals(harvestDetailBean.getIs_subscribe())) {
                ThemeUtil.setImageResource(actionBarSubscribe, R.drawable.harvest_subscribe_remove);
            } else {
                ThemeUtil.setImageResource(actionBarSubscribe, R.drawable.harvest_subscribe_add);
            }
            actionBarSubscribe.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(provinceCode)) {
                        onProvinceSubscribe(true);
                    } else {
                        onSubscribeAction(true);
                    }
                }
            });
        }
    }

    /**
     * One-shot flag: the restored sort order and repeat mode are applied the first time a
     * non-empty list reaches setNextAndLastStatusChange.
     */
    private boolean isFirist = true;

    /**
     * 设置下一首功能块的状态
     */
    private void setNextAndLastStatusChange() {
        // Disables both buttons when there is no list; otherwise it applies the one-shot restore,
        // then enables each button unless the current item is at that end.
        if (mPlayListItems == null || mPlayListItems.size() <= 0) {
            img_audio_next.setEnabled(false);
            ThemeUtil.setImageResource(img_audio_next, R.drawable.harvest2_audio_player_next_no);
            img_audio_last.setEnabled(false);
            ThemeUtil.setImageResource(img_audio_last, R.drawable.harvest2_audio_player_last_no);
        } else {
            if (isFirist) {
                mSharedPreferenceService.put("vod_play_position", getPlayingIndex());
                if (isAscSort) {
                    mTxtAudioPlaySortName.setText("升序");
                    ThemeUtil.setImageResource(mImgAudioPlaySort, R.drawable.harvest2_audio_detail_play_sort_asc);
                    // This first-time reversal is the one that makes an ascending order take
                    // effect; loadPlayListData skips its own reversal while isFirist is still
                    // true, so the list is reversed only once.
                    Collections.reverse(mPlayListItems);
                    mAudioPlayerListAdapter.setListData(mPlayListItems, getPlayingIndex());
                }
                if (isCircleSingle) {
                    mTxtAudioPlayCircleNameSingle.setVisibility(View.VISIBLE);
                    mTxtAudioPlayCircleName.setText("单曲");
                }
                isFirist = false;
            }
            // With a single item both directions are disabled. Otherwise, with 5 items, playing
            // index 4 disables next, index 0 disables last, and index 2 enables both; index -1
            // (current URL not in the list) enables both.
            if (mPlayListItems.size() == 1) {//只有一期节目
                ThemeUtil.setImageResource(img_audio_next, R.drawable.harvest2_audio_player_next_no);
                img_audio_next.setEnabled(false);
                ThemeUtil.setImageResource(img_audio_last, R.drawable.harvest2_audio_player_last_no);
                img_audio_last.setEnabled(false);
            } else {
                if (getPlayingIndex() == mPlayListItems.size() - 1) {
                    ThemeUtil.setImageResource(img_audio_next, R.drawable.harvest2_audio_player_next_no);
                    img_audio_next.setEnabled(false);
                } else {
                    ThemeUtil.setImageResource(img_audio_next, R.drawable.harvest2_audio_player_next);
                    img_audio_next.setEnabled(true);
                }
                if (getPlayingIndex() == 0) {
                    ThemeUtil.setImageResource(img_audio_last, R.drawable.harvest2_audio_player_last_no);
                    img_audio_last.setEnabled(false);
                } else {
                    ThemeUtil.setImageResource(img_audio_last, R.drawable.harvest2_audio_player_last);
                    img_audio_last.setEnabled(true);
                }
            }
        }
    }

    /**
     * 切换订阅状态
     */
    private void onSubscribeAction(final boolean isFromActionBar) {
        // Toggles the ordinary subscription from the local is_subscribe value, where "1" means
        // subscribed. The listener callbacks show a spinner while the request runs and keep the
        // local state and count in step.
        api_data.put("statisticsActionName", harvestDetailBean.getName());
        api_data.put("Statitics_Action_Name", "");
        if (!"1".equals(harvestDetailBean.getIs_subscribe())) {
            ModHarvestSubscribeUtil.goSetSubscribe(mContext, api_data, harvestDetailBean.getId(), mActivity.getClass().getName(), new ModHarvestSubscribeUtil.ISubscribeLustener() {
                boolean hasLogin = false;

                @Override
                public void next() {
                    harvestDetailBean.setIs_subscribe("1");
                    try {
                        // The subscriber count is a numeric string; a value that cannot be parsed
                        // leaves the count unchanged, because the exception is swallowed.
                        harvestDetailBean.setCurrent_num(String.valueOf(Integer.parseInt(harvestDetailBean.getCurrent_num()) + 1));
                    } catch (Exception e) {
                    }
                    if (isFromActionBar) {
                        Util.setVisibility(actionBarProgressBar, View.GONE);
                        Util.setVisibility(actionBarSubscribe, View.VISIBLE);
                    }
                    ThemeUtil.setImageResource(actionBarSubscribe, R.drawable.harvest_subscribe_remove);
                    EventUtil.getInstance().post("refresh_subscribe_sign", "action_refresh_subscribe_list", harvestDetailBean.getId());
                }

                @Override
                public void error(String msg) {
                    // "repeat" is treated as the item already being in the requested state, so the
                    // local flag and icon are set to subscribed anyway.
                    if (TextUtils.equals("repeat", msg)) {
                        ThemeUtil.setImageResource(actionBarSubscribe, R.drawable.harvest_subscribe_remove);
                        harvestDetailBean.setIs_subscribe("1");
                    }
                    if (isFromActionBar) {
                        Util.setVisibility(actionBarProgressBar, View.GONE);
                        Util.setVisibility(actionBarSubscribe, View.VISIBLE);
                    }
                }

                @Override
                public void startSubscribe(boolean hasLogin) {
                    this.hasLogin = hasLogin;
                    if (isFromActionBar) {
                        Util.setVisibility(actionBarProgressBar, View.VISIBLE);
                        Util.setVisibility(actionBarSubscribe, View.INVISIBLE);
                    }
                }
            });
        } else {
            ModHarvestSubscribeUtil.goRemoveSubscribe(mContext, api_data, harvestDetailBean.getId(), mActivity.getClass().getName(), new ModHarvestSubscribeUtil.ISubscribeLustener() {
                @Override
                public void next() {
                    harvestDetailBean.setIs_subscribe("0");
                    try {
                        // Decrements with a floor of zero: "5" becomes "4", and "0" would give -1,
                        // so "0" is stored instead.
                        if (Integer.parseInt(harvestDetailBean.getCurrent_num()) - 1 < 0) {
                            harvestDetailBean.setCurrent_num("0");
                        } else {
                            harvestDetailBean.setCurrent_num(String.valueOf(Integer.parseInt(harvestDetailBean.getCurrent_num()) - 1));
                        }

                    } catch (Exception e) {
                    }
                    if (isFromActionBar) {
                        Util.setVisibility(actionBarProgressBar, View.GONE);
                        Util.setVisibility(actionBarSubscribe, View.VISIBLE);
                    }
                    ThemeUtil.setImageResource(actionBarSubscribe, R.drawable.harvest_subscribe_add);
                    EventUtil.getInstance().post("refresh_subscribe_sign", "action_refresh_subscribe_list", harvestDetailBean.getId());
                }

                @Override
                public void error(String msg) {
                    if (TextUtils.equals("repeat", msg)) {
                        harvestDetailBean.setIs_subscribe("0");
                        ThemeUtil.setImageResource(actionBarSubscribe, R.drawable.harvest_subscribe_add);
                    }
                    if (isFromActionBar) {
                        Util.setVisibility(actionBarProgressBar, View.GONE);
                        Util.setVisibility(actionBarSubscribe, View.VISIBLE);
                    }
                }

                @Override
                public void startSubscribe(boolean hasLogin) {
                    if (isFromActionBar) {
                        Util.setVisibility(actionBarProgressBar, View.VISIBLE);
                        Util.setVisibility(actionBarSubscribe, View.INVISIBLE);
                    }
                }
            });
        }
    }

    /**
     * 地图中订阅要加上地区编号
     */
    private void onProvinceSubscribe(final boolean isFromActionBar) {
        // Province subscriptions use the har_focusProvince URL with the province code appended as
        // the last path segment: base "x/sub/" or "x/sub" with code "11" both give "x/sub/11".
        // Nothing happens if the URL is not configured.
        String subUrl = ConfigureUtils.getMultiValue(api_data, "har_focusProvince", "");
        if (TextUtils.isEmpty(subUrl)) {
            return;
        }
        if (subUrl.endsWith("/")) {
            subUrl += provinceCode;
        } else {
            subUrl += "/" + provinceCode;
        }
        subUrl = ConfigureUtils.getUrl(subUrl);
        if (!"1".equals(harvestDetailBean.getIs_subscribe())) {
            ModHarvestMapApiUtil.doSubscribeAction(mContext, subUrl, new ModHarvestMapApiUtil.MapSubscribeListener() {
                @Override
                public void success() {
                    harvestDetailBean.setIs_subscribe("1");
                    // Unlike the ordinary subscription, an empty count is left alone here rather
                    // than parsed.
                    if (!Util.isEmpty(harvestDetailBean.getCurrent_num())) {
                        try {
                            harvestDetailBean.setCurrent_num(String.valueOf(Integer.parseInt(harvestDetailBean.getCurrent_num()) + 1));
                        } catch (Exception e) {
                        }
                    }
                    if (isFromActionBar) {
                        Util.setVisibility(actionBarProgressBar, View.GONE);
                        Util.setVisibility(actionBarSubscribe, View.VISIBLE);
                    }
                    ThemeUtil.setImageResource(actionBarSubscribe, R.drawable.harvest_subscribe_remove);
                    // This notification is posted under this screen's sign with the province code,
                    // whereas the ordinary subscription posts under "refresh_subscribe_sign" with
                    // the column id.
                    EventUtil.getInstance().post(sign, "action_refresh_subscribe_map", provinceCode);
                }

                @Override
                public void error() {
                    if (isFromActionBar) {
                        Util.setVisibility(actionBarProgressBar, View.GONE);
                        Util.setVisibility(actionBarSubscribe, View.VISIBLE);
                    }
                }

                @Override
                public void startSubscribe() {
                    if (isFromActionBar) {
                        Util.setVisibility(actionBarProgressBar, View.VISIBLE);
                        Util.setVisibility(actionBarSubscribe, View.INVISIBLE);
                    }
                }
            });
        } else {
            ModHarvestMapApiUtil.doRemoveSubscribeAction(mContext, subUrl, new ModHarvestMapApiUtil.MapSubscribeListener() {
                @Override
                public void success() {
                    harvestDetailBean.setIs_subscribe("0");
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
                    if (isFromActionBar) {
                        Util.setVisibility(actionBarProgressBar, View.GONE);
                        Util.setVisibility(actionBarSubscribe, View.VISIBLE);
                    }
                    ThemeUtil.setImageResource(actionBarSubscribe, R.drawable.harvest_subscribe_add);
                    EventUtil.getInstance().post(sign, "action_refresh_subscribe_map", provinceCode);
                }

                @Override
                public void error() {
                    if (isFromActionBar) {
                        Util.setVisibility(actionBarProgressBar, View.GONE);
                        Util.setVisibility(actionBarSubscribe, View.VISIBLE);
                    }
                }

                @Override
                public void startSubscribe() {
                    if (isFromActionBar) {
                        Util.setVisibility(actionBarProgressBar, View.VISIBLE);
                        Util.setVisibility(actionBarSubscribe, View.INVISIBLE);
                    }
                }
            });
        }
    }

    private void loadHeaderData(boolean isCache) {
        // The detail URL also serves as the cache key. When isCache is true, a cached copy is
        // shown first, then the network copy replaces it and is saved under the same key.
        mDetailUrl = ModHarvestApi.getDetailUrl(api_data) + "&id=" + id;
        if (isCache) {
            DBDetailBean db = (DBDetailBean) Util.find(fdb, DBDetailBean.class, mDetailUrl);
            if (db != null) {
                try {
                    mNewsDetailBean = DetailJsonUtil.getNewsDetailContent(db.getData());
                    setHeaderView();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        mDataRequestUtil.request(mDetailUrl, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String content) {
                try {
                    mNewsDetailBean = DetailJsonUtil.getNewsDetailContent(content);
                    // Comment count and column info are requested only after the detail parses,
                    // since loadColumnData needs the detail's harvest id.
                    checkComment();
                    loadColumnData(true);
                } catch (Exception e) {
                    e.printStackTrace();
                    // On a parse failure the callback stops here, so nothing is cached and neither
                    // playback nor the list requests start.
                    return;
                }
                Util.save(fdb, DBDetailBean.class, content, mDetailUrl);
                setHeaderView();
                Message msg = new Message();
                msg.obj = mNewsDetailBean.getVideo_url();
                // The detail's audio URL becomes the current one, so getPlayingIndex now looks up
                // the item described by this detail.
                audioCurUrl = mNewsDetailBean.getVideo_url();
                msg.what = 0;
                // The "vod_play_id" stored by saveSharePre (default "1") is compared with the
                // current id. Playback restarts only when nothing is known to be playing or a
                // different item was saved, so returning to the saved item keeps its playback and
                // position.
                String id = mSharedPreferenceService.get("vod_play_id", "1");
                if (TextUtils.isEmpty(play) || !ModHarvestStyle2AudioPlayerActivity.this.id.equals(id)) {
                    handler.sendMessage(msg);
                    if (indicator_seek_bar != null) {
                        indicator_seek_bar.setProgressText("0:00/0:00");
                        indicator_seek_bar.setProgress(0);
                    }
                }
                // The play list reloads without opening the popup, and the comment list refreshes
                // from offset 0.
                loadPlayListData(false);
                loadListData(mRecyclerViewLayout, true);
            }
        }, null);
    }

    /**
     * 二级栏目数据
     *
     * @param isCache
     */
    private void loadColumnData(boolean isCache) {
        // The header info URL ends in the province code on province screens and in the detail's
        // harvest id otherwise; for example, base "a/top" and id "7" give "a/top/7".
        if (!TextUtils.isEmpty(provinceCode)) {
            String toplistUrl = ConfigureUtils.getMultiValue(api_data, "har_province_detail", "");
            if (!TextUtils.isEmpty(toplistUrl) && toplistUrl.endsWith("/")) {
                toplistUrl += provinceCode;
            } else {
                toplistUrl += "/" + provinceCode;
            }
            headUrl = ConfigureUtils.getUrl(toplistUrl);
        } else {
            String toplistUrl = ConfigureUtils.getMultiValue(api_data, "har_subscribe_toplist", "");
            if (!TextUtils.isEmpty(toplistUrl) && toplistUrl.endsWith("/")) {
                toplistUrl += mNewsDetailBean.getHarvest_id();
            } else {
                toplistUrl += "/" + mNewsDetailBean.getHarvest_id();
            }
            headUrl = ConfigureUtils.getUrl(toplistUrl);
        }
        if (isCache) {
            DBDetailBean dbDetailBean = (DBDetailBean) Util.find(fdb, DBDetailBean.class, headUrl);
            if (dbDetailBean != null) {
                harvestDetailBean = ModHarvestJsonUtil.getDetailData(dbDetailBean.getData());
                setHeaderView();
            }
        }
        mDataRequestUtil.request(headUrl, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String content) {
                // The response is cached and parsed only when validation yields non-empty data, so
                // an invalid reply keeps whatever header was shown before.
                String data = ModHarvestJsonUtil.getValidateData(mContext, content);
                if (!TextUtils.isEmpty(data)) {
                    Util.save(fdb, DBDetailBean.class, content, headUrl);
                    harvestDetailBean = ModHarvestJsonUtil.getDetailData(content);
                    setHeaderView();
                }
            }
        }, null);
    }

    @Override
    public void onLoadMore(RecyclerListener view, boolean isRefresh) {
        // Refresh reloads the detail first; comments then reload from its success callback. Paging
        // loads the next comment page directly.
        if (isRefresh) {
            loadHeaderData(true);
        } else {
            loadListData(view, isRefresh);
        }
    }

    /**
     * 加载音频播放列表
     *
     * @param isShowListPopWindow
     */
    private void loadPlayListData(final boolean isShowListPopWindow) {
        // Requests the first 20 items only, filtered by province code on province screens or by
        // the detail's column id otherwise. Without a province code and before the detail loads,
        // it returns without a request.
        listUrl = ModHarvestApi.getContentList(api_data) + "&offset=0&count=20";
        if (!TextUtils.isEmpty(provinceCode)) {
            listUrl += "&province_code=" + provinceCode;
        } else {
            if (mNewsDetailBean == null) {
                return;
            }
            listUrl += "&column_id=" + mNewsDetailBean.getColumn_id();

        }
        mDataRequestUtil.request(listUrl, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String content) {
                if (ValidateHelper.isValidData(mContext, content, false)) {
                    mPlayListItems = (ArrayList<ModHarvestDataBean>) ModHarvestJsonUtil.getSubDataList(content);
                    // Fresh lists come back in server order, so an ascending view is reapplied
                    // here; on the very first load the reversal is left to
                    // setNextAndLastStatusChange (reached through setHeaderView), which would
                    // otherwise reverse it a second time.
                    if (mPlayListItems != null && isAscSort && !isFirist) {
                        Collections.reverse(mPlayListItems);
                    }
                    setHeaderView();
                    // The popup opens only for the list-button path; background reloads just
                    // replace the list.
                    if (mPlayListItems != null && isShowListPopWindow) {
                        showPlayListPopupWindow();
                    }
                }
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {

            }
        });
    }

    private void loadListData(final RecyclerListener view, boolean isRefresh) {
        // The request needs the list's adapter; without one nothing is loaded.
        BaseSimpleRecycleAdapter adapter = view.getAdapter();
        if (adapter == null) {
            return;
        }

        int offset;
        if (!isRefresh) {
            // Paging continues from the number of comments already shown; for example, with 20
            // loaded the request asks for offset 20.
            offset = adapter.getAdapterItemCount();
        } else {
            offset = 0;
        }

        Map<String, String> params = new HashMap<>();
        params.put("cmid", id);
        params.put("offset", offset + "");
        params.put("mod_uniqueid", "video");
        params.put("app_uniqueid", sign);

        // The comment URL, with cmid set to the current id, is also the cache key for the first
        // page.
        final String listUrl = ConfigureUtils.getUrl(ConfigureUtils.api_map, "comment/comment_url", params);
        // The cached first page is shown only when the list is still empty, so a refresh never
        // replaces comments already on screen with cached ones.
        if (isRefresh && view.getAdapter().isEmpty()) {//判断是否有缓存
            DBListBean dbListBean = (DBListBean) Util.find(fdb, DBListBean.class, listUrl);
            if (dbListBean != null) {
                ArrayList<CommentBean> beans = JsonUtil.getCommentBeanList(dbListBean.getData());
                if (beans != null && beans.size() != 0) {
                    adapter.clearData();
                    adapter.appendData(beans);
                    view.showData(false);
                }
            }
        }

        mDataRequestUtil.request(listUrl, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String content) {
                try {
                    if (ValidateHelper.isValidData(mActivity, content, false)) {
                        if (isRefresh) {
                            // Only refresh responses are cached, because the cache key describes
                            // offset 0.
                            Util.save(fdb, DBListBean.class, content, listUrl);
                        }
                        ArrayList<CommentBean> commentList = JsonUtil.getCommentBeanList(content);
                        if (commentList.size() == 0) {
                            // An empty page on refresh just leaves the list as is; on paging it
                            // shows the no-more-data toast.
                            if (!isRefresh) {
                                CustomToast.showToast(mContext, getResources().getString(R.string.no_more_data), 0);
                            }
                        } else {
                            if (isRefresh) {
                                adapter.clearData();
                            }
                            adapter.appendData(commentList);
                        }
                        // Paging stays available only while a page returns at least
                        // Variable.DEFAULT_COUNT comments; a shorter page is taken as the end.
                        view.setPullLoadEnable(commentList.size() >= Variable.DEFAULT_COUNT);
                    } else if (isRefresh && TextUtils.equals("[]", content)) {
                        Util.save(fdb, DBListBean.class, content, listUrl);
                        adapter.clearData();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // showData runs in finally so the list leaves its loading state even when
                    // parsing throws.
                    view.showData(true);
                }
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                // Network failures show the list's failure view plus an error message; the cached
                // page, if any, stays.
                view.showFailure();
                ValidateHelper.showFailureError(mActivity, error);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventUtil.getInstance().unregister(this);
        // Each receiver was registered on mContext in initReceiver and must be unregistered there
        // as well; the null checks cover a screen destroyed before registration.
        if (receiver != null) {//取消注册广播
            mContext.unregisterReceiver(receiver);
        }
        if (telReceiver != null) {//取消注册广播
            mContext.unregisterReceiver(telReceiver);
        }
        if (stateReceiver != null) {//取消注册广播
            mContext.unregisterReceiver(stateReceiver);
        }
        if (playreceiver != null) {//取消注册广播
            mContext.unregisterReceiver(playreceiver);
        }
        // Warns with a toast when audio keeps playing after the screen closes while not on Wi-Fi.
        if (!Util.isWifiActive(mContext) && AudioService.playing) {
            showToast(mContext.getString(R.string.audio_playing_tip), 100);
        }
        // Pending messages and runnables are dropped and both handlers are nulled, so no delayed
        // playback command or service stop runs after destruction.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    /**
     * 获取评论数
     */
    protected void checkComment() {
        // Needs the loaded detail; onResume calls this before the detail arrives and then it does
        // nothing.
        if (mNewsDetailBean == null) {
            return;
        }
        String commentUrl = NewsDetailApiUtil.getCommentCountUrl(this.detail_api_data);
        getCommentCount(commentUrl, mNewsDetailBean, id);
    }

    public void getCommentCount(String commentUrl, NewsDetailBean newsBean, String newId) {
        mNewsDetailBiz.getCommentCount(commentUrl, newsBean, newId, new ICommentCountListener() {
            @Override
            public void onNext(int commentCount) {
                // A positive count is shown, zero clears the label, and a negative value leaves
                // the current label as it is.
                if (commentCount > 0) {
                    detailBottomView.setCommentNum("" + commentCount);
                } else if (commentCount == 0) {
                    detailBottomView.setCommentNum("");
                }
            }
        });
    }

    /**
     * 功能简介：播放进度广播接收器
     */
    private class MyProgressBroadCastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context arg0, Intent intent) {
            // Converts the playback position into a percentage of the total: position 30000 of
            // total 120000 gives 30000*100/120000 = 25. The arithmetic is done in long before the
            // cast, and the update is skipped while either value is zero.
            audioCurPostiopn = intent.getLongExtra("position", 0);
            long duraction = intent.getLongExtra("total", 0);
            if (duraction > 0 && audioCurPostiopn > 0) {
                int progress = (int) (audioCurPostiopn * 100 / duraction);
                String cur_postiopn = Util.generateTime(audioCurPostiopn);
                indicator_seek_bar.setProgress(progress);
                indicator_seek_bar.setProgressText(cur_postiopn + "/"
                        + Util.generateTime(duraction));
                indicator_seek_bar.invalidate();
            }
        }
    }

    /*
     * 功能简介：电话音频广播接收器
     */
    private class TelephoneBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context arg0, Intent intent) {
            // A telephone broadcast only marks playback as paused in this screen; the service
            // itself is not sent any command here.
            ThemeUtil.setImageResource(mContext, img_audio_play, R.drawable.harvest2_audio_player_play);
            play = "pause";
        }
    }

    /**
     * 功能简介：广播接收器获取当前状态
     */
    private class MediaStateBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context arg0, Intent intent) {
            // The play state is taken verbatim from the "state" extra, so values other than pause,
            // playing and stop still change what the play button does.
            play = intent.getStringExtra("state");
            if (play.equals("pause")) {
                ThemeUtil.setImageResource(mContext, img_audio_play, R.drawable.harvest2_audio_player_play);
            }
            if (play.equals("playing")) {
                ThemeUtil.setImageResource(mContext, img_audio_play, R.drawable.harvest2_audio_player_pause);
            }
            if (play.equals("stop")) {
                ThemeUtil.setImageResource(mContext, img_audio_play, R.drawable.harvest2_audio_player_play);
            }
        }
    }

    /**
     * 功能简介：广播接收器设置进度条播放完成
     */
    private class PlayCompletionBroadCastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context arg0, Intent intent) {
            // On completion the icon and bar are reset, but play keeps its previous value until a
            // state broadcast arrives.
            ThemeUtil.setImageResource(mContext, img_audio_play, R.drawable.harvest2_audio_player_play);
            indicator_seek_bar.setProgress(0);
        }
    }
}
