/*
 * Plays one broadcast item chosen by the launching Intent. The "extra" bundle's id is used to
 * request the item's detail from the module's API, and the item's time status picks the path.
 * Status 1 hands the content view to a LiveHelper. Status 2 resolves a play URL, shows a blurred
 * cover and the host player dialog, attaches the engine's player view and starts playback. The
 * engine reports back through the listener callbacks, which switch the cover and buffering
 * layouts, drive the dialog's progress and forward state to the statistics listener, while
 * lifecycle methods pause, resume or release whichever path mIsLivePlay selects.
 */
package com.zenbefen.android.factory;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.didiglobal.booster.instrument.ShadowToast;
import com.zenbefen.android.app.qpd.R;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.DBDetailBean;
import com.zenbefen.android.factory.bean.SpotBean;
import com.zenbefen.android.factory.bean.SpotLiveInfo;
import com.zenbefen.android.factory.bean.ThirdVideoStatisticsBean;
import com.zenbefen.android.factory.comptencentplayer.Interface.TencentLivePlayListener;
import com.zenbefen.android.factory.comptencentplayer.Interface.TencentLivePlayer;
import com.zenbefen.android.factory.comptencentplayer.TencentLiveCallback;
import com.zenbefen.android.factory.comptencentplayer.bean.TencentLivePlayInfo;
import com.zenbefen.android.factory.dialog.Spot8ShowHostPlayerDialog;
import com.zenbefen.android.factory.tencentlive8.SpotTencentLiveEngine;
import com.zenbefen.android.factory.tencentlive8.helper.LiveHelper;
import com.zenbefen.android.factory.ui.views.blur.FastBlurUtil;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.GetVideoInfoListener;
import com.zenbefen.android.factory.util.SpotJsonUtil;
import com.zenbefen.android.factory.util.ThirdStatisticsUtil;
import com.zenbefen.android.factory.util.ThirdVideoStatisticsUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.ui.DialogUtil;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.inter.LoadingImageListener;
import com.zenbefen.android.util.CustomToast;
import com.zenbefen.android.util.HGLNet;
import com.zenbefen.android.util.ResourceUtils;
import com.zenbefen.android.util.SharedPreferenceService;
import com.zenbefen.android.util.ThreadPoolUtil;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;

/**
 * Acts as the seek bar listener for the dialog, the engine's play listener, and the video info
 * source that the statistics listener reads through getPosition, getFramesPerSecond and
 * getBitrate.
 */
public class ModSpotStyle8LivePlayActivity extends BaseSimpleActivity implements SeekBar.OnSeekBarChangeListener, TencentLivePlayListener, GetVideoInfoListener {
    /**
     * Matched in NetChangeReceiver against the incoming action and added to the filter in
     * registerNetChangeReceiver.
     */
    private static final String CONNECTIVITY_CHANGE_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";
    protected Context mContext;
    /**
     * Set to true only when the detail response has time status 1, and to false in the status 2
     * branch; onResume, onPause and onActivityResult branch on it.
     */
    protected boolean mIsLivePlay;
    private NetChangeReceiver mNetChangeReceiver;
    private Intent intent;
    /**
     * sign selects module_data, moduleSignForApi is read by initConfig, and topic_id is appended
     * as the id parameter of the detail request.
     */
    private String sign, moduleSignForApi, topic_id;
    private SpotTencentLiveEngine mXXLiveEngine;
    private LiveHelper mLiveHelper;
    private SpotBean spotBean;
    private TencentLivePlayer tencentLivePlayer;
    /**
     * Assigned only in the status 2 branch; checkPlayUrl classifies it before startPlay hands it
     * to the engine.
     */
    private String mPlayUrl;
    /**
     * Last values reported by onUpdateProgress; getPosition reports currentPosition to the
     * statistics listener.
     */
    private int currentPosition, duration;
    private Spot8ShowHostPlayerDialog xxLivePlayerDialog;
    private String liveDateErrorTips; //当播放地址出错的时候，提示文字
    /**
     * Set to true by onCompletion and reset to false after playback setup; other code reads and
     * writes it through getPlayIsEnd and setPlayIsEnd.
     */
    private boolean playIsEnd = false; //播放是否结束
    protected Handler handler;

    /**
     * These static views are looked up only in the status 2 branch, so onPlay, onBuffer and
     * onError depend on that branch having run first.
     */
    private static ImageView mIv_view_play_bg;
    private static LinearLayout mRequestLayout;
    private static FrameLayout mView_play_bg, mView_play;

    private String statiticsPreAction, columnName;
    protected SharedPreferenceService shared;
    /**
     * Read once in onCreate from the IS_USE_4G preference; when true, netRunnable skips the 4G
     * reminder.
     */
    private boolean ignoredata;
    private ThirdVideoStatisticsUtil thirdVideoStatisticsUtil;
    private ThirdVideoStatisticsBean statisticsBean;
    private View mContentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); //全屏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); //保持屏幕长亮

        // The inflater is created here only if the base activity has not already set one.
        if (mLayoutInflater == null) {
            mLayoutInflater = LayoutInflater.from(this);
        }

        // The inflated root is kept in a field because the status 1 branch passes it to
        // LiveHelper.
        mContentView = mLayoutInflater.inflate(R.layout.spot_tencent_live_play_activity_layout, null);
        setContentView(mContentView);
        mContext = this;
        if (tintManager != null) {
            tintManager.setStatusBarTintColor(mContext.getResources().getColor(R.color.transparent));
        }

        shared = SharedPreferenceService.getInstance(mContext);
        ignoredata = shared.get("IS_USE_4G", false);
        // initView must run before initData, because the detail response adds the player view into
        // mView_play.
        initToolbar();
        initView();
        initData();
        // If spotBean is still null here, getStatisticsBean returns a bean with no video id. That
        // bean is rebuilt later in the status 2 branch, since a cached bean is reused only when it
        // already has one.
        thirdVideoStatisticsUtil = ThirdVideoStatisticsUtil.getInstance(mContext, getStatisticsBean()).initVideoStatisticsListener();
        // The receiver is registered even when initData has already called finish; onDestroy
        // unregisters it.
        registerNetChangeReceiver();
    }

    /**
     * Returns the cached bean only when its video id is non-empty. Otherwise it makes a new bean
     * and fills it from spotBean, mPlayUrl, mIsLivePlay and columnName. It returns the bare bean
     * while spotBean is null.
     */
    private ThirdVideoStatisticsBean getStatisticsBean() {
        if (statisticsBean != null && !TextUtils.isEmpty(statisticsBean.getVideoId())) {
            return statisticsBean;
        }
        statisticsBean = new ThirdVideoStatisticsBean();
        if (null == spotBean) {
            return statisticsBean;
        }
        statisticsBean.setVideoId(spotBean.getId());
        statisticsBean.setVideoName(spotBean.getTitle());
        statisticsBean.setVideoUrl(mPlayUrl);
        statisticsBean.setLive(mIsLivePlay);
        statisticsBean.setVideoDuration(spotBean.getDuration());
        statisticsBean.setChannel(columnName);
        return statisticsBean;
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }

    /**
     * Hides the base activity's action bar so the player fills the full-screen window.
     */
    private void initToolbar() {
        actionBar.setHide_actionBar(true);
        actionBar.setVisibility(View.GONE);
    }

    private void initView() {
        mView_play = (FrameLayout) findViewById(R.id.view_play);
    }

    @Override
    protected void onUserLeaveHint() {
        setPlayStatus(false);
        super.onUserLeaveHint();
    }

    /**
     * Reads attrs/custom_appid from the module data for moduleSignForApi and overwrites the global
     * Variable.MODULE_API_KEY only when a non-empty key is found; onDestroy sets that global back
     * to null.
     */
    private void initConfig() {
        if (!TextUtils.isEmpty(moduleSignForApi)) {
            String key = ConfigureUtils.getMultiValue(ConfigureUtils.getModuleData(moduleSignForApi), "attrs/custom_appid", "");
            if (!TextUtils.isEmpty(key)) {
                Variable.MODULE_API_KEY = key;
            }
        }
    }

    private void initData() {
        intent = getIntent();
        Bundle bundle = intent.getBundleExtra("extra");
        // Without the "extra" bundle there is no id to request, so the activity finishes and no
        // request is sent.
        if (null == bundle) {
            finish();
            return;
        }
        sign = bundle.getString("sign");
        moduleSignForApi = bundle.getString("moduleSignForApi");
        topic_id = bundle.getString("id");
        columnName = bundle.getString("column_name");

        // module_data and api_data are base-class fields; api_data stays null when no module is
        // configured for sign.
        module_data = ConfigureUtils.getModuleData(sign);
        api_data = null != module_data ? ConfigureUtils.toMap(module_data.get("api")) : null;
        statiticsPreAction = bundle.getString("Statitics_Action_Name");
        if (null != module_data) {
            // The action name is stored in module_data so that LiveHelper, which receives
            // module_data, can read it too.
            module_data.put("Statitics_Action_Name", statiticsPreAction);
        }
        getDetailData();
    }

    private void getDetailData() {
        // Builds the detail URL from the module's "tuwenol_detail" API entry plus the id; for
        // example, topic_id "42" appends "&id=42".
        final String url = ConfigureUtils.getUrl(api_data, "tuwenol_detail") + "&id=" + topic_id;
        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {

            @Override
            public void successResponse(String content) {
                // Failed validation only shows a toast; the content is still cached and parsed,
                // and only an empty parse result finishes the activity.
                if (!ValidateHelper.isValidData(mActivity, content, false)) {
                    CustomToast.showToast(mContext, R.string.xx_live_toast_live_data_error, 0);
                }
                // Caches the raw response in fdb, keyed by the request URL.
                Util.save(fdb, DBDetailBean.class, content, url);
                ArrayList<SpotBean> mResult = SpotJsonUtil.getSpotDetailList(content);
                if (mResult == null || mResult.size() <= 0) {
                    CustomToast.showToast(mContext, R.string.xx_live_toast_live_data_error, 0);
                    finish();
                    return;
                }
                spotBean = mResult.get(0);
                if (spotBean == null) {
                    finish();
                    return;
                }
                ThirdStatisticsUtil.onNormalAction(mContext, spotBean.getTitle(), statiticsPreAction, spotBean.getId(), "直播", "视频观看");
                // The player is chosen by whether the item is live (status 1); without a player
                // the activity cannot play anything, so it finishes.
                tencentLivePlayer = SpotTencentLiveEngine.getTencentLivePlayer(mContext, spotBean.getTime_status() == 1);
                if (tencentLivePlayer == null) {
                    CustomToast.showToast(mContext, R.string.spot_get_tx_failure, 0);
                    finish();
                    return;
                }
                mXXLiveEngine = SpotTencentLiveEngine.get(mContext);
                // Time status 1 is handled as live, 2 as recorded playback, and any other value
                // only shows the data error toast.
                if (spotBean.getTime_status() == 1) {   //直播中
                    mIsLivePlay = true;
                    // In live mode LiveHelper takes over the content view, and the statistics util
                    // is handed to it instead of going through startPlay.
                    mLiveHelper = new LiveHelper(ModSpotStyle8LivePlayActivity.this, mContentView, spotBean, sign, false, null, module_data, false);
                    mLiveHelper.setVideoStatisticsListener(thirdVideoStatisticsUtil);
                } else if (spotBean.getTime_status() == 2) {
                    /**视频播放地址*/
                    try {
                        SpotLiveInfo infos = spotBean.getSpot_live_infos().get(0);
                        if (null != infos) {
                            if (!Util.isEmpty(infos.getUrl())) {
                                mPlayUrl = infos.getUrl();
                            } else if (null != infos.getPlay_stream()) {
                                if (!Util.isEmpty(infos.getPlay_stream().getHls())) {
                                    mPlayUrl = infos.getPlay_stream().getHls();
                                } else if (!Util.isEmpty(infos.getPlay_stream().getRtmp())) {
                                    mPlayUrl = infos.getPlay_stream().getRtmp();
                                } else {
                                    // The flv value is taken without checking it, so an empty flv
                                    // still leaves mPlayUrl empty; the check after the try block
                                    // catches that case.
                                    mPlayUrl = infos.getPlay_stream().getFlv();
                                }
                            } else {
                                mPlayUrl = infos.getPlayUrl();
                            }
                        }
                    } catch (Exception e) {
                        CustomToast.showToast(mContext, R.string.xx_live_toast_live_data_error, 0);
                    }

                    // An empty URL only shows a toast; setup continues, but checkPlayUrl then
                    // returns false and startPlay does nothing.
                    if (Util.isEmpty(mPlayUrl)) {
                        CustomToast.showToast(mContext, R.string.xx_live_toast_live_data_error, 0);
                    }

                    mView_play_bg = findViewById(R.id.view_play_bg);
                    mIv_view_play_bg = findViewById(R.id.iv_view_play_bg);
                    mRequestLayout = findViewById(R.id.request_layout);
                    // The buffering layout starts hidden and transparent; onBuffer shows it and
                    // onPlay hides it.
                    mRequestLayout.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
                    mRequestLayout.setVisibility(View.GONE);
                    showPlayBg(spotBean);
                    xxLivePlayerDialog = new Spot8ShowHostPlayerDialog(mContext, ModSpotStyle8LivePlayActivity.this, tencentLivePlayer, spotBean);
                    xxLivePlayerDialog.show();
                    // The dialog gets this activity and the player, and its recording starts
                    // before the engine's view is attached.
                    xxLivePlayerDialog.startRecord();
                    // Marks the recorded path so the lifecycle methods drive the engine and the
                    // statistics listener rather than LiveHelper.
                    mIsLivePlay = false;
                    View view = mXXLiveEngine.getPlayerView();
                    mView_play.addView(view);
                    // The listener is registered before setPlayInfo so the first engine callbacks
                    // reach this activity.
                    mXXLiveEngine.setLivePlayListener(ModSpotStyle8LivePlayActivity.this);
                    // Rebuilds the statistics bean now that mPlayUrl and mIsLivePlay hold their
                    // final values; startPlay passes this bean to the listener.
                    getStatisticsBean();
                    setPlayInfo();
                    playIsEnd = false;
                } else {
                    CustomToast.showToast(mContext, R.string.xx_live_toast_live_data_error, 0);
                }
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String errorMsg) {
                CustomToast.showToast(mContext, R.string.xx_live_toast_live_data_error, 0);
            }
        });
    }

    public void setPlayInfo() {
        // The error text is loaded before startPlay because the engine's error callback shows it.
        liveDateErrorTips = getString(R.string.xx_live_toast_live_data_error);
        startPlay();
    }

    /**
     * Default play type; checkPlayUrl overwrites it for every URL it accepts.
     */
    private int mUrlPlayType = 3;

    /**
     * Returns without playing when checkPlayUrl rejects the URL. Otherwise it initialises the
     * statistics listener with the bean and this activity and marks preparation; exceptions there
     * are ignored so playback still starts. It then sets the play type and hands the URL to the
     * engine.
     */
    public void startPlay() {
        if (!checkPlayUrl()) {
            return;
        }
        try {
            if (thirdVideoStatisticsUtil.getVideoStatisticsListener() != null) {
                thirdVideoStatisticsUtil.getVideoStatisticsListener().init(statisticsBean, this);
                if (thirdVideoStatisticsUtil.getVideoStatisticsListener() != null) {
                    thirdVideoStatisticsUtil.getVideoStatisticsListener().beginPreparing();
                }
            }
        } catch (Exception e) {

        }
        // The play type must be set before play, because it comes from the URL that checkPlayUrl
        // just classified.
        mXXLiveEngine.playtype(mUrlPlayType);
        mXXLiveEngine.play(mPlayUrl, new TencentLiveCallback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError(Exception e) {
                ShadowToast.show(Toast.makeText(mContext, liveDateErrorTips, Toast.LENGTH_SHORT));
            }
        });
    }

    private boolean checkPlayUrl() {
        if (Util.isEmpty(mPlayUrl)) {
            return false;
        }
        if (mPlayUrl.startsWith("rtmp://")) {
            mUrlPlayType = 0;
            return true;
        }
        if (!(mPlayUrl.startsWith("http://") || mPlayUrl.startsWith("https://"))) {
            return false;
        }
        if (mPlayUrl.contains(".flv")) {
            mUrlPlayType = 2;
        } else if (mPlayUrl.contains(".m3u8")) {
            mUrlPlayType = 3;
        } else if (mPlayUrl.toLowerCase().contains(".mp4")) {
            mUrlPlayType = 4;
        } else {
            return false;
        }
        return true;
    }

    /**
     * Shows the cover with a default drawable first. If the item has an index picture URL, that
     * image is loaded, blurred on a pooled thread with radius argument 2, and set back on the UI
     * thread, because views may only be changed there. If loading fails, the default drawable
     * stays.
     */
    private void showPlayBg(SpotBean spotBean) {
        mView_play_bg.setVisibility(View.VISIBLE);

        ThemeUtil.setImageResource(mContext, mIv_view_play_bg, R.drawable.spot_host_icon_anchor_375);

        if (spotBean.getIndexPic()!=null && !Util.isEmpty(spotBean.getIndexPic().getUrl())) {
            ImageLoaderUtil.loadingImg(mContext, spotBean.getIndexPic().getUrl(), new LoadingImageListener() {
                @Override
                public <T> void onResourceReady(final T resource) {
                    ThreadPoolUtil.executeCachedThread(new Runnable() {
                        @Override
                        public void run() {
                            final Bitmap blurBitmap = FastBlurUtil.toBlur((Bitmap) resource, 2);
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mIv_view_play_bg.setImageBitmap(blurBitmap);
                                }
                            });
                        }
                    });
                }

                @Override
                public void onLoadFailed() {
                }
            });
        }
    }

    /**
     * Toggles the engine and stores the new playing state as a Boolean tag on the dialog's
     * control, which onResume reads. This needs the dialog, so it applies only to the status 2
     * path.
     */
    public void control() {
        if (mXXLiveEngine.isPlaying()) {
            mXXLiveEngine.vodPause();
            xxLivePlayerDialog.tv_control.setTag(false);
            ThemeUtil.setImageResource(xxLivePlayerDialog.tv_control, R.drawable.spot_tx_live_player_pause);
        } else {
            mXXLiveEngine.resume();
            xxLivePlayerDialog.tv_control.setTag(true);
            ThemeUtil.setImageResource(xxLivePlayerDialog.tv_control, R.drawable.spot_tx_live_player_play);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mIsLivePlay) {
            if (mLiveHelper != null) {
                mLiveHelper.onResume();
            }
        } else {
            if (xxLivePlayerDialog == null) {
                return;
            }
            // Resumes only when the tag says the video was playing, so a video the user paused or
            // that completed stays paused after returning.
            if ((Boolean) xxLivePlayerDialog.tv_control.getTag()) {
                if (mXXLiveEngine != null) {
                    mXXLiveEngine.resume();
                }
            }
            if (thirdVideoStatisticsUtil.getVideoStatisticsListener() != null) {
                thirdVideoStatisticsUtil.getVideoStatisticsListener().resume();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Live mode forwards to LiveHelper; recorded mode pauses the engine and the statistics
        // listener.
        if (mIsLivePlay) {
            if (mLiveHelper != null) {
                mLiveHelper.onPause();
            }
        } else {
            if (mXXLiveEngine != null) {
                mXXLiveEngine.vodPause();
            }
            if (thirdVideoStatisticsUtil.getVideoStatisticsListener() != null) {
                thirdVideoStatisticsUtil.getVideoStatisticsListener().pause();
            }
        }
    }

    /**
     * The first frame hides the cover and the buffering layout and reports state 14 to the
     * statistics listener.
     */
    @Override
    public void onPlay(TencentLivePlayInfo weLivePlayInfo) {
        mView_play_bg.setVisibility(View.GONE);
        mRequestLayout.setVisibility(View.GONE);
        if (thirdVideoStatisticsUtil.getVideoStatisticsListener() != null) {
            thirdVideoStatisticsUtil.getVideoStatisticsListener().onStateChanged(14);
        }
    }

    @Override
    public void onStop(TencentLivePlayInfo weLivePlayInfo) {

    }

    @Override
    public void onPause(TencentLivePlayInfo weLivePlayInfo) {

    }

    /**
     * Shows the buffering layout until the next onPlay and reports state 12 to the statistics
     * listener.
     */
    @Override
    public void onBuffer(TencentLivePlayInfo weLivePlayInfo) {
        mRequestLayout.setVisibility(View.VISIBLE);
        if (thirdVideoStatisticsUtil.getVideoStatisticsListener() != null) {
            thirdVideoStatisticsUtil.getVideoStatisticsListener().onStateChanged(12);
        }
    }

    @Override
    public void onVideoSizeChange(TencentLivePlayInfo weLivePlayInfo) {

    }

    @Override
    public void onUpdateProgress(TencentLivePlayInfo weLivePlayInfo) {
        // Stores the reported duration and position, then uses them as the dialog's seek bar
        // maximum, progress and time text; onStopTrackingTouch seeks on this same scale.
        duration = weLivePlayInfo.getDuration();
        currentPosition = weLivePlayInfo.getCurrentPosition();

        xxLivePlayerDialog.setMax(duration);
        xxLivePlayerDialog.setProgress(currentPosition);
        xxLivePlayerDialog.setTimeProgress(duration, currentPosition);
    }

    @Override
    public void onCompletion(TencentLivePlayInfo weLivePlayInfo) {
        // On completion the control tag is set to false, so onResume will not restart the video;
        // the engine is then stopped and the statistics listener ends the play.
        xxLivePlayerDialog.tv_control.setTag(false);
        ThemeUtil.setImageResource(xxLivePlayerDialog.tv_control, R.drawable.spot_tx_live_player_pause);
        playIsEnd = true;
        mXXLiveEngine.vodStop();
    
        if (thirdVideoStatisticsUtil.getVideoStatisticsListener() != null) {
            thirdVideoStatisticsUtil.getVideoStatisticsListener().endPlay();
        }
    }

    @Override
    public void onError(TencentLivePlayInfo weLivePlayInfo) {
        // Shows the cover again and offers a dialog whose confirm button asks the engine to try
        // playing again and whose cancel button closes the activity.
        mView_play_bg.setVisibility(View.VISIBLE);
        mRequestLayout.setVisibility(View.GONE);
        DialogUtil.showCustomDialog(mContext, false, ResourceUtils.getString(R.string.spot_live_disconnect_remind_title), ResourceUtils.getString(R.string.spot_live_disconnect_remind_message),
                ResourceUtils.getString(R.string.spot_live_disconnect_remind_ok),
                new DialogUtil.OnDialogClickListener() {
                    @Override
                    public void onClick() {
                        mXXLiveEngine.tryPaly();
                    }
                }, true, ResourceUtils.getString(R.string.spot_live_disconnect_remind_cancel), new DialogUtil.OnDialogClickListener() {
                    @Override
                    public void onClick() {
                        finish();
                    }
                }, 0);
    }

    @Override
    public void onDestroy() {
        // Ends and releases the engine, then hides the static views, destroys LiveHelper, and
        // dismisses the dialog only if it is showing.
        super.onDestroy();
        if (mXXLiveEngine != null) {
            mXXLiveEngine.vodEnd();
            mXXLiveEngine.release();
        }

        if (mView_play_bg != null) {
            mView_play_bg.setVisibility(View.GONE);
        }

        if (mRequestLayout != null) {
            mRequestLayout.setVisibility(View.GONE);
        }

        if (mLiveHelper != null) {
            mLiveHelper.onDestroy();
        }

        if (xxLivePlayerDialog != null && xxLivePlayerDialog.isShowing()) {
            xxLivePlayerDialog.dismiss();
        }
        // Clears the global API key that initConfig may have set, for all code that reads it.
        Variable.MODULE_API_KEY = null;

        // Destroys both the listener and the shared statistics util instance.
        if (thirdVideoStatisticsUtil.getVideoStatisticsListener() != null) {
            thirdVideoStatisticsUtil.getVideoStatisticsListener().destoty();
            ThirdVideoStatisticsUtil.destory();
        }
        unregisterNetChangeReceiver();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded only in live mode, where LiveHelper may have started the other
        // activity.
        if (mIsLivePlay) {
            if (mLiveHelper != null) {
                mLiveHelper.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Seeks only when the user releases the bar, using the bar's progress, which is on the
        // duration scale set in onUpdateProgress.
        if (mXXLiveEngine != null) {
            mXXLiveEngine.seekTo(seekBar.getProgress());
        }
    }

    public boolean getPlayIsEnd() {
        return playIsEnd;
    }

    public void setPlayIsEnd(boolean play) {
        playIsEnd = play;
    }

    /**
     * true resumes the engine and false pauses it; nothing happens before the engine exists.
     */
    public void setPlayStatus(boolean isPlayed) {
        if (mXXLiveEngine != null) {
            if (isPlayed) {
                mXXLiveEngine.resume();
            } else {
                mXXLiveEngine.vodPause();
            }
        }
    }

    /**
     * 改变播放状态
     */
    public boolean changePlayStatus() {
        // Returns the new state: true after resuming, false after pausing or when no engine exists
        // yet.
        if (mXXLiveEngine != null) {
            if (mXXLiveEngine.isPlaying()) {
                mXXLiveEngine.vodPause();
                return false;
            } else {
                mXXLiveEngine.resume();
                return true;
            }
        }
        return false;
    }

    @Override
    public double getPosition() {
        // Converts the stored int position to a double through BigDecimal with two decimals,
        // rounding half up; for example, 1234 becomes 1234.0. If that fails, the int itself is
        // returned.
        try {
            return new BigDecimal(currentPosition).setScale(2, RoundingMode.HALF_UP).doubleValue();
        } catch (Exception e) {
            return currentPosition;
        }
    }

    @Override
    public int getFramesPerSecond() {
        // The statistics listener always receives 0 for frames per second and bitrate.
        return 0;
    }

    @Override
    public int getBitrate() {
        return 0;
    }

    private class NetChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Reacts only to the connectivity action; any other intent is ignored.
            if (TextUtils.equals(intent.getAction(), CONNECTIVITY_CHANGE_ACTION)) {
                checkNetWork();
            }

        }

    }


    private void registerNetChangeReceiver() {
        IntentFilter mIntentFilter = new IntentFilter();
        mIntentFilter.addAction(CONNECTIVITY_CHANGE_ACTION);
        // The filter is given priority 1000, and the receiver is registered on this activity's
        // context.
        mIntentFilter.setPriority(1000);

        mNetChangeReceiver = new NetChangeReceiver();
        mContext.registerReceiver(mNetChangeReceiver, mIntentFilter);
    }

    /**
     * Clears the field after unregistering so a second call does nothing; exceptions from
     * unregistering are swallowed.
     */
    private void unregisterNetChangeReceiver() {
        try {
            if (mNetChangeReceiver != null) {
                mContext.unregisterReceiver(mNetChangeReceiver);
                mNetChangeReceiver = null;
            }
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    /**
     * Debounces connectivity broadcasts by removing any pending check and posting a new one 500 ms
     * later. For example, three broadcasts within 200 ms lead to one check 500 ms after the last
     * broadcast. The handler is created on the first call.
     */
    private void checkNetWork() {
        if (handler == null) {
            handler = new Handler();
        }
        handler.removeCallbacks(netRunnable);
        handler.postDelayed(netRunnable, 500);
    }

    private Runnable netRunnable = new Runnable() {
        @Override
        public void run() {
            // Offline shows the network error toast, and 4G shows the data reminder unless
            // ignoredata is set; every other state shows nothing.
            Util.NetState nowNetState = Util.getNetState(mContext);
            if (nowNetState == Util.NetState.OffLine) {
                CustomToast.showToast(mContext, ResourceUtils.getString(R.string.video_network_error), 0);
            } else if (nowNetState == Util.NetState.G4 && !ignoredata) {
                CustomToast.showToast(mContext, ResourceUtils.getString(R.string.spot_video_network_4g_remind), 0);
            }
        }
    };
}
