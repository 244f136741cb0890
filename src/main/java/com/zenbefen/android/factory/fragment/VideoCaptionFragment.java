/*
 * Caption editing panel inside SimpleEditActivity: the user adds text captions at the current play
 * time, moves each caption's time range on a sectioned seek layout, and changes its style image,
 * text color and size, either for one caption or for every caption at once. Each CaptionObject
 * lives in the activity's CaptionView for on-screen editing and also owns an item id in
 * VideoEditCore; addCaption pushes its text, color, timing, position and level to that item and
 * adds it as an overlay on the activity's composer. Playback state, the composer, the video list,
 * durations and the stored size progress all belong to the activity and are read through the
 * private accessors at the end. Style changes and applied settings go through setAndPlay, which
 * rebuilds the caption's engine item and plays its range as a preview that checkCaptionPreview
 * stops near the end.
 */
package com.zenbefen.android.factory.fragment;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.zenbefen.android.app.qpd.R;
import com.zenbefen.android.core.dialog.DialogUtil;
import com.zenbefen.android.factory.SimpleEditActivity;
import com.zenbefen.android.factory.adapter.CaptionColorAdapter;
import com.zenbefen.android.factory.adapter.CaptionStyleAdapter;
import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.bean.SimpleEditBean;
import com.zenbefen.android.factory.constants.OverlayEnum;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.utils.CaptionTextDialogUtil;
import com.zenbefen.android.factory.utils.HogeVideoUtil;
import com.zenbefen.android.factory.view.SectionSeekLayout;
import com.zenbefen.android.factory.view.caption.CaptionObject;
import com.zenbefen.android.factory.view.caption.CaptionView;
import com.zenbefen.android.util.LogUtil;
import com.zenbefen.android.util.ResourceUtils;
import com.zenbefen.mediaedit.VideoEditCore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;

import lombok.SneakyThrows;

/**
 * Acts as click listener for its own buttons and as the selection callback of both picker
 * adapters, so style and color picks arrive in OnClickCaptionStyle and OnClickCaptionColor.
 */
public class VideoCaptionFragment extends BaseSimpleFragment implements View.OnClickListener, CaptionStyleAdapter.OnClickCaptionStyleListener, CaptionColorAdapter.OnClickCaptionColorListener {
    /**
     * Font file passed to every VideoEditCore.setCaptionText call, resolved once from the Captions
     * edit resource folder, the same folder the style adapter loads its caption list from.
     */
    public final static String captionFont = HogeVideoUtil.getEditResFolder("Captions") + "/font.ttf";
    //字幕主图tab布局
    public View captionStyleMainLayout;
    public TextView captionTotalTimeTv;
    public ImageView playStatusIv;
    public SeekBar captionSizeSeekBar;
    public ImageView captionInputIv;
    public SectionSeekLayout mSectionView;
    /**
     * True while a setAndPlay preview runs; checkCaptionPreview does nothing unless it is set, and
     * pausing, switching to the color or size tab, or applying to all clears it.
     */
    public boolean mPreviewing;
    /**
     * Time a stopped preview returns to; set to the current time when the style panel opens and to
     * the caption's start inside setAndPlay.
     */
    public long mPreviewStartTime;
    public long mPreviewEndTime;
    public TextView chooseStyleTv;
    /**
     * Section id for the next new caption; setCaption stores it on the caption, passes it to
     * mSectionView.startSeek and then increments it, so ids rise by one per added caption starting
     * from 0.
     */
    public int captionIndex;
    private SimpleEditActivity mActivity;
    //字幕开始结束时间
    private float captionStartTime = 0;
    private float captionEndTime = 0;
    private View captionLayout;
    private CommonTabLayout captionMainTabLayout;//字幕主tab
    //字幕tab布局
    private View captionStyleLayout, captionColorLayout, captionSizeLayout;
    private CheckBox captionStyleCb, captionColorCb, captionSizeCb;
    private ImageView captionStyleIv, captionColorIv, captionSizeIv;
    private TextView captionSizeSeekBarTv;
    /**
     * Last picked color and style; setCaption gives a new caption these values, and applying
     * settings to a single caption resets both to 0.
     */
    private int colorIndex = 0, styleIndex = 0;
    private CaptionColorAdapter captionColorAdapter;
    private CaptionStyleAdapter captionStyleAdapter;
    /**
     * Packed ARGB ints, split with Color.red, green, blue and alpha before they reach the engine;
     * colorIndex indexes this array directly and the color adapter receives the same values as a
     * list.
     */
    private Integer[] colorArray = new Integer[]{-1, -3355444, -5723992, -10066330, -12566464, -16777216, -9104371, -4577766,
            -1428701, -3003079, -2859931, -2127745, -1357683, -2460252, -535841, -3759037, -736958, -533686, -135597,
            -3061469, -1351382, -1013709, -4815793, -807076, -799867, -467569, -200791, -459836, -12678362, -8405704,
            -4989627, -4993435, -6371202, -13734827, -12083070, -11422810, -9509690, -6947867, -3409166, -16311966,
            -13998651, -12479497, -7023877, -4528902, -3814405, -13236639, -9825914, -7179798, -5350426, -4162570,
            -6521418, -5989700, -3758403, -3358508, -1648399, -9810625, -5403276, -7438472, -4675680, -3225147, -659220
    };  //字幕颜色
    /**
     * Panel of the selected tab; showCaptionStyleView hides it before assigning and showing the
     * panel of the new tab.
     */
    private View currentCaptionStyleView;            //正在使用的字幕样式布局

    //字幕tab选中和未选中得图片id
    private int[] tabCheckedIcons = new int[]{R.drawable.caption_style_checked, R.drawable.caption_color_checked, R.drawable.caption_size_checked};
    private int[] tabUncheckedIcons = new int[]{R.drawable.caption_style_normal, R.drawable.caption_color_normal, R.drawable.caption_size_normal};

    private RecyclerView captionColorRv;
    private RecyclerView captionStyleRv;
    private ImageView captionRightIv;
    private ImageView captionLeftIv;
    /**
     * Taken from the activity in onCreate; asynchronous seeks, overlay removal and caption
     * destruction are queued on it.
     */
    private ExecutorService mThreadPool;

    /**
     * Caption edited in the style panel, kept so that a preview stop or tab switch can restore its
     * selected, shown state, and so applyToVideo and OnClickCaptionStyle can use it when
     * getSelected returns null while playback runs.
     */
    private CaptionObject tempCaptionObject;

    /**
     * The bundle is stored with setArguments so the system can recreate the fragment with the same
     * arguments.
     */
    public static VideoCaptionFragment newInstance(Bundle bundle) {
        VideoCaptionFragment fragment = new VideoCaptionFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a SimpleEditActivity; the cast throws otherwise, and every accessor at
        // the end of the class reads this reference.
        mActivity = (SimpleEditActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onAttach runs before onCreate, so mActivity is already set when the pool is read here.
        mThreadPool = mActivity.getThreadPool();
    }

    @Override
    protected View getContentView(LayoutInflater inflater) {
        // Inflated without a parent; initViews must run before setListener because the listeners
        // are attached to views that initViews looks up.
        mContentView = (ViewGroup) inflater.inflate(R.layout.simple_edit_caption, null);
        initViews();
        actionBar.setHide_actionBar(true);
        actionBar.setVisibility(View.GONE);
        setListener();
        return mContentView;
    }

    //初始化所有View
    private void initViews() {
        // One icon-only tab per entry of tabCheckedIcons; each anonymous entry captures its index
        // to return the matching checked and unchecked icon, and the title is empty.
        ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();
        for (int i = 0; i < tabCheckedIcons.length; i++) {
            final int index = i;
            tabEntities.add(new CustomTabEntity() {
                @Override
                public String getTabTitle() {
                    return "";
                }

                @Override
                public int getTabSelectedIcon() {
                    return tabCheckedIcons[index];
                }

                @Override
                public int getTabUnselectedIcon() {
                    return tabUncheckedIcons[index];
                }
            });
        }
        mSectionView = mContentView.findViewById(R.id.session_layout);
        // The section layout spans the whole timeline and takes the video list; its
        // MediaMetadataRetriever list is released in onDestroy.
        mSectionView.init((long) getWholeDuration(), getVideos());
        captionTotalTimeTv = mContentView.findViewById(R.id.caption_total_time);
        captionStyleRv = mContentView.findViewById(R.id.caption_style_rv);
        captionStyleRv.setLayoutManager(getLayoutManager());
        captionStyleAdapter = new CaptionStyleAdapter(mContext);
        captionStyleAdapter.setOnClickCaptionStyleListener(this);
        // Style list comes from the Captions resource folder; styleIndex indexes this list in
        // setAndPlay, applyStyle, the add-caption dialog and OnClickCaptionStyle.
        captionStyleAdapter.initCaptions(HogeVideoUtil.getEditResFolder("Captions"));
        captionStyleRv.setAdapter(captionStyleAdapter);
        captionColorRv = mContentView.findViewById(R.id.caption_color_rv);
        captionColorRv.setLayoutManager(getLayoutManager());
        captionColorAdapter = new CaptionColorAdapter(mContext, Arrays.asList(colorArray));
        captionColorAdapter.setOnClickCaptionColorListener(this);
        captionColorRv.setAdapter(captionColorAdapter);
        playStatusIv = mContentView.findViewById(R.id.play_status_iv);
        // Level 1 is the same play-icon state that captionPlay sets whenever playback is not
        // running; setAndPlay sets level 2 when a preview starts.
        playStatusIv.getDrawable().setLevel(1);
        playStatusIv.setOnClickListener(this);
        chooseStyleTv = mContentView.findViewById(R.id.choose_style_tv);
        chooseStyleTv.setOnClickListener(this);
        captionLayout = mContentView.findViewById(R.id.caption_layout);
        captionStyleMainLayout = mContentView.findViewById(R.id.caption_style_main_layout);
        captionStyleLayout = mContentView.findViewById(R.id.caption_style_layout);
        captionColorLayout = mContentView.findViewById(R.id.caption_color_layout);
        captionSizeLayout = mContentView.findViewById(R.id.caption_size_layout);
        captionStyleCb = mContentView.findViewById(R.id.caption_style_cb);
        captionColorCb = mContentView.findViewById(R.id.caption_color_cb);
        captionSizeCb = mContentView.findViewById(R.id.caption_size_cb);
        // The drawables of the three sync checkboxes are scaled to 13 dp squares.
        ResourceUtils.setCompoundDrawables(captionStyleCb, Util.dip2px(13), Util.dip2px(13), 2);
        ResourceUtils.setCompoundDrawables(captionColorCb, Util.dip2px(13), Util.dip2px(13), 2);
        ResourceUtils.setCompoundDrawables(captionSizeCb, Util.dip2px(13), Util.dip2px(13), 2);
        // Must be assigned before showCaptionStyleView(0), which hides this view first.
        currentCaptionStyleView = captionStyleLayout;
        captionMainTabLayout = mContentView.findViewById(R.id.caption_main_tab_layout);
        captionMainTabLayout.setTabData(tabEntities);
        showCaptionStyleView(0);
        captionStyleIv = mContentView.findViewById(R.id.caption_style_iv);
        captionColorIv = mContentView.findViewById(R.id.caption_color_iv);
        captionSizeIv = mContentView.findViewById(R.id.caption_size_iv);
        captionStyleIv.setOnClickListener(this);
        captionColorIv.setOnClickListener(this);
        captionSizeIv.setOnClickListener(this);
        captionSizeSeekBarTv = mContentView.findViewById(R.id.caption_size_seekbar_tv);
        captionSizeSeekBar = mContentView.findViewById(R.id.caption_size_seekbar);
        // Progress 0..375 maps to the label progress+25 (25..400) and to the scale
        // (progress+25)/200 (0.125..2.0); progress 175 gives label 200 and scale 1.0, the default
        // stored size used elsewhere.
        captionSizeSeekBar.setMax(150 + 225);
        captionInputIv = mContentView.findViewById(R.id.caption_input_iv);
        captionLeftIv = mContentView.findViewById(R.id.caption_left_iv);
        captionRightIv = mContentView.findViewById(R.id.caption_right_iv);
        // Sets the arrow levels for the initial current time; the update is posted to the UI
        // thread and skipped while mActivity is null.
        updateLeftRightStatus();
        captionInputIv.setOnClickListener(this);
        captionLeftIv.setOnClickListener(this);
        captionRightIv.setOnClickListener(this);
    }

    /**
     * 注册Listener
     */
    private void setListener() {
        // Selecting a tab switches panels; reselecting the same tab does nothing.
        captionMainTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                showCaptionStyleView(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        //分割线seekbar
        mSectionView.setOnSectionSeekListener(new SectionSeekLayout.OnSectionSeekListener() {
            @Override
            public void onRangeChanged(int sectionIndex, long sectionStartTime, long sectionEndTime) {
                float wholeDuration = getWholeDuration();
                CaptionView captionView = getCaptionView();
                captionStartTime = Math.max(0, sectionStartTime);
                captionEndTime = Math.min(sectionEndTime, wholeDuration);
                CaptionObject captionObject = captionView.getSelected();
                if (captionObject == null) return;
                captionObject.setTime(captionStartTime, captionEndTime);
                captionObject.setSelected(false);
                captionView.invalidate();
                LogUtil.e("onRangeChanged");
            }

            @Override
            public void onPausePreview() {
                mPreviewing = false;
                if(isPlaying()) {
                    LogUtil.e("onPausePreview");
                    pause();
                }
            }

            @Override
            public void onSeekTo(long step, boolean isEnd) {
                if (isLoading()) return;
                HogeVideoUtil.asyncSeek(getComposer(), step, false, mThreadPool);
                updateStatus(step, !isEnd, isEnd, true);
                LogUtil.e("onSeekTo");
            }

            @Override
            public void onStartSeek() {
                if (mSectionView.isSeeking()) {
                    mSectionView.calculateRange();
                }
                LogUtil.e("onStartSeek");
            }

            @Override
            public void removeSticker(int sectionIndex) {

            }

            @Override
            public void onSeekFrontChange(long step) {
                LogUtil.e("onSeekFrontChange");
                float wholeDuration = getWholeDuration();
                CaptionView captionView = getCaptionView();
                captionEndTime = Math.min(step, wholeDuration);
                CaptionObject captionObject = captionView.getSelected();
                if (captionObject == null) return;
                captionObject.setEndTime(captionEndTime);
                HogeVideoUtil.asyncSeek(getComposer(), step, true, mThreadPool);
                updateStatus(step, false, false, false);
            }

            @Override
            public void onSeekRearChange(long step) {
                LogUtil.e("onSeekRearChange");
                CaptionView captionView = getCaptionView();
                captionStartTime = Math.max(0, step);
                CaptionObject captionObject = captionView.getSelected();
                if (captionObject == null) return;
                captionObject.setStartTime(captionStartTime);
                HogeVideoUtil.asyncSeek(getComposer(), step, true, mThreadPool);
                updateStatus(step, false, false, false);
            }

            @Override
            public void onSeekBodyChange(long step) {
                LogUtil.e("onSeekBodyChange");
                HogeVideoUtil.asyncSeek(getComposer(), step, true, mThreadPool);
                LogUtil.e("onSeekBodyChange");
                updateStatus(step, false, true, false);
            }
        });
        captionSizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                LogUtil.e("progress: " + progress);
                if (captionStyleMainLayout.getVisibility() == View.GONE) {
                    setSeekBarProgress(175);
                } else {
                    setSeekBarProgress(progress);
                    setSeekBarText(progress);
                }
                if (!fromUser) return;
                CaptionView captionView = getCaptionView();
                if (captionView == null) return;
                CaptionObject selected = captionView.getSelected();
                if (selected == null) return;
                selected.setScale(((progress + 25) / 200f));
                getCaptionView().invalidate();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    //caption style layout manager
    private RecyclerView.LayoutManager getLayoutManager() {
        // Horizontal list used by both the style and color pickers; each RecyclerView gets its own
        // new manager, since one LayoutManager cannot serve two RecyclerViews.
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        return layoutManager;
    }

    //切换字幕控制窗口
    private void showCaptionStyleView(int position) {
        // A position outside 0..2 leaves currentCaptionStyleView unchanged, so that same panel is
        // hidden and then shown again.
        ResourceUtils.setVisibility(currentCaptionStyleView, View.GONE);
        switch (position) {
            case 0:
                currentCaptionStyleView = captionStyleLayout;
                break;
            case 1:
                currentCaptionStyleView = captionColorLayout;
                break;
            case 2:
                currentCaptionStyleView = captionSizeLayout;
                break;
        }
        ResourceUtils.setVisibility(currentCaptionStyleView, View.VISIBLE);
        if (currentCaptionStyleView == captionSizeLayout) {
            // setSeekBarText reads the progress drawable's bounds, which are set during layout, so
            // the bar and its label are refreshed from the stored progress 50 ms after the size
            // panel becomes visible.
            captionSizeLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    int seekBarProgress = getSeekBarProgress();
                    captionSizeSeekBar.setProgress(seekBarProgress);
                    setSeekBarText(seekBarProgress);
                    LogUtil.e("setProgress:" + seekBarProgress);
                }
            }, 50);
        }
        // Moving to the color or size tab while a preview plays stops it, seeks back to
        // mPreviewStartTime, and shows tempCaptionObject again as the selected, editable caption
        // without its top icon.
        if (position == 1 || position == 2) {
            mPreviewing = false;
            if(isPlaying()) {
                pause();
                tempCaptionObject.setShow(true);
                tempCaptionObject.setSelected(true);
                tempCaptionObject.setShowTopIcon(false);

                HogeVideoUtil.asyncSeek(getComposer(), mPreviewStartTime, false, mThreadPool);
                updateStatus(mPreviewStartTime, true, true, true);

                tempCaptionObject.setSelected(true);
                getCaptionView().invalidate();
            }
        }
    }

    //更改滑动时的文字进度
    public void setSeekBarText(int progress) {
        // Label text is progress+25, so 175 shows 200. Its x position is the track width times
        // progress/max in integer math, plus a fixed 80 dp offset for the bar's padding; a 750 px
        // track at progress 175 gives 750*175/375 = 350 px plus 80 dp.
        captionSizeSeekBarTv.setText("" + (progress + 25));
        //轨道长度
        int width = captionSizeSeekBar.getProgressDrawable().getBounds().width();
        //seekbar的padding是固定的
        captionSizeSeekBarTv.setX(width * progress / captionSizeSeekBar.getMax() + Util.dip2px(80f));
    }

    /**
     * Posted to the UI thread and based on the current play time. The right arrow gets level 2
     * when there is a single video or the time is within 50 ms of the last video's start tick; the
     * left arrow gets level 2 when there is a single video or the time is 50 ms or less; otherwise
     * each gets level 1. With the last clip starting at 9000, time 8960 puts the right arrow at
     * level 2.
     */
    public synchronized void updateLeftRightStatus() {
        if (mActivity == null) return;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ArrayList<SimpleEditBean> videos = getVideos();
                // Holds the current play time returned by getCurrentTime.
                float wholeDuration = getCurrentTime();
                int size = videos.size();
                long startTick = 0;
                if (size > 1) {
                    startTick = VideoEditCore.getStartTick(videos.get(size - 1).getDemuxer());
                }
                if (size == 1 || Math.abs(wholeDuration - startTick) <= 50) {
                    captionRightIv.getDrawable().setLevel(2);
                } else {
                    captionRightIv.getDrawable().setLevel(1);
                }

                if (size == 1 || wholeDuration <= 50) {
                    captionLeftIv.getDrawable().setLevel(2);
                } else {
                    captionLeftIv.getDrawable().setLevel(1);
                }
            }
        });
    }

    /**
     * Rebuilds the selected caption's engine item and previews it. Any overlay is removed, the old
     * item is destroyed on the pool, a new one is created from the JSON path, and the bitmap is
     * re-rendered from styleIndex at the captions layout's measured size. Playback then starts
     * from the caption's start with mPreviewing set. Returns at once when nothing is selected.
     */
    private void setAndPlay() {
        int composer = getComposer();
        CaptionView captionView = getCaptionView();
        CaptionObject captionObject = captionView.getSelected();
        RelativeLayout captionsLayout = getCaptionsLayout();
        if (captionObject == null) return;
        if (mSectionView != null && mSectionView.isSeeking()) {
            mSectionView.calculateRange();
        }
        int itemId = captionObject.getItemId();
        if (captionObject.isOverlay()) {
            HogeVideoUtil.asyncRemoveOverlay(composer, itemId, mThreadPool);
            captionObject.setOverlay(false);
        }
        // Destruction is queued on the pool while createCaption runs at once, so the new id is
        // stored on the caption before the old item is gone.
        HogeVideoUtil.asyncDestroyCaption(itemId, mThreadPool);
        itemId = VideoEditCore.createCaption(captionObject.getJsonPath());
        captionObject.setItemId(itemId);
        captionObject.setSelected(false);//注意从这里开始这个样式设置取消了
        // Hidden and deselected in the view; captionPlay does the same to every caption covering
        // its step before adding any missing overlays.
        captionObject.setShow(false);
        int measuredWidth = captionsLayout.getMeasuredWidth();
        int measuredHeight = captionsLayout.getMeasuredHeight();
        captionObject.updateSrcBm(captionStyleAdapter.getCaptionList().get(styleIndex), measuredWidth, measuredHeight);
        // Runs with the mPreviewStartTime value from before this call, the time at which the style
        // panel was opened. It adds overlays for captions covering that time, including this
        // caption if its range covers it, since its overlay flag was cleared above.
        captionPlay(mPreviewStartTime, false);

        mActivity.seekbar_to_pause.getDrawable().setLevel(2);
        playStatusIv.getDrawable().setLevel(2);
        // The preview window becomes the caption's own range; checkCaptionPreview ends playback
        // near mPreviewEndTime.
        mPreviewStartTime = (long) captionObject.getStartTime();
        mPreviewEndTime = (long) captionObject.getEndTime();
        mPreviewing = true;
        // The seek to the caption's start runs synchronously before play, and the activity's
        // isPlaying flag is set directly at the end.
        VideoEditCore.seek(composer, (long)captionObject.getStartTime(), false);
        VideoEditCore.play(composer);
        mSectionView.startPreview();
        LogUtil.e("VideoEditCore.play");
        mActivity.isPlaying = true;
    }

    /**
     * Stops a preview once the current time is within 100 ms of mPreviewEndTime; with the end at
     * 7000, any time from 6900 to 7100 stops it. With the style panel shown, it seeks back to
     * mPreviewStartTime and reselects tempCaptionObject; otherwise it only refreshes status at the
     * current time.
     */
    public void checkCaptionPreview() {
        if (!mPreviewing) return;
        long l = getCurrentTime();
        if (Math.abs(l - mPreviewEndTime) <= 100) {
            pause();
            mPreviewing = false;
            if (captionStyleMainLayout.getVisibility() == View.VISIBLE) {
                VideoEditCore.seek(getComposer(), mPreviewStartTime, false);
                updateStatus(mPreviewStartTime, true, true, true);
                tempCaptionObject.setSelected(true);
                getCaptionView().invalidate();
            } else {
                updateStatus(getCurrentTime(), true, true, true);
            }
        }
    }

    /**
     * 更新播放进度与时间显示，并把当前时间内的字幕加到视频上
     *
     * @param playTime 是否让分段进度条自动滚动到当前时间
     */
    private void captionPlay(long step, boolean playTime) {
        CaptionView captionView = getCaptionView();
        SeekBar mPlayerSeekbar = mActivity.mPlayerSeekbar;
        mPlayerSeekbar.setProgress((int) step);
        if (playTime) {
            mSectionView.scrollAuto(step);
        }
        String videoNowTime = HogeVideoUtil.getPlayTime(step);
        String nowTime = HogeVideoUtil.getPlayTime(step, "mm:ss.S");
        // The total is formatted from the whole duration truncated to int.
        String totalTime = HogeVideoUtil.getPlayTime((int) getWholeDuration(), "mm:ss.S");
        mActivity.seekbar_left_tv.setText(videoNowTime);
        captionTotalTimeTv.setText(nowTime + "/" + totalTime);

        if (!isPlaying()) {
            mActivity.seekbar_to_pause.getDrawable().setLevel(1);
            playStatusIv.getDrawable().setLevel(1);
            ResourceUtils.setVisibility(captionInputIv, View.VISIBLE);
        }

        if (captionView == null) return;
        for (CaptionObject object : captionView.getCaptionObjectList()) {
            float startTime = object.getStartTime();
            float endTime = object.getEndTime();
            float l = step;
            if (startTime <= l && endTime >= l) {
                object.setShow(false);
                object.setSelected(false);
                if (!object.isOverlay()) {
                    addCaption(object, getComposer());
                }
            }
        }
        captionView.invalidate();
        // The style button is shown only while the section tools are visible.
        ResourceUtils.setVisibility(chooseStyleTv, mSectionView.mSectionTools.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);
    }

    /**
     * Pushes a caption to the engine. It creates an item when the id is 0 and sets the text with
     * the shared font and the color split into RGBA. It sets the start tick and a duration of end
     * minus start truncated to long (3000..7000 gives 4000), the position from the real scale and
     * translation, and the caption overlay level, then adds the overlay to the composer. The
     * overlay flag and id are stored so that captionPlay does not add the caption twice.
     */
    public void addCaption(CaptionObject captionObject, int composer) {
        int id = captionObject.getItemId();
        if (id == 0) {
            id = VideoEditCore.createCaption(captionObject.getJsonPath());
        }
        int textColor = captionObject.getTextColor();
        VideoEditCore.setCaptionText(id, captionObject.getTextContent(), captionFont,
                Color.red(textColor), Color.green(textColor), Color.blue(textColor), Color.alpha(textColor));
        VideoEditCore.setStartTick(id, (long) captionObject.getStartTime());
        VideoEditCore.setDuration(id, (long) (captionObject.getEndTime() - captionObject.getStartTime()));
        float scale = captionObject.getRealScale();
        LogUtil.i("增加字幕->缩放:" + scale + " xx : " + captionObject.getTranslateX() + "  yy : " + captionObject.getTranslateY());
        VideoEditCore.setPosition(id, 0, scale, 0, captionObject.getTranslateX(), captionObject.getTranslateY());
        VideoEditCore.setLevel(id, OverlayEnum.Caption.getLevel());
        VideoEditCore.addOverlay(composer, id);
        captionObject.setOverlay(true);
        captionObject.setItemId(id);
    }

    /**
     * 将目前的最新样式应用到正在使用的字幕的 样式颜色 大小 或者不使用
     * 同时切换成字幕设置tab
     */
    private void applyToVideo() {
        CaptionView captionView = getCaptionView();
        CaptionObject captionObject = captionView.getSelected();
        // Needs a selection, or running playback in which tempCaptionObject stands in for the
        // selection that captionPlay cleared.
        if(captionObject == null && !isPlaying()) return;
        tempCaptionObject = captionObject==null?tempCaptionObject:captionObject;
        tempCaptionObject.setShowTopIcon(true);
        tempCaptionObject.setSelected(true);
        // With no sync box checked, the settings stay on this caption only: the panel closes, the
        // caption list returns, and setAndPlay previews the caption, after which styleIndex and
        // colorIndex reset to 0 and the stored size to 175.
        if (!captionStyleCb.isChecked() && !captionColorCb.isChecked() && !captionSizeCb.isChecked()) {
            ResourceUtils.setVisibility(captionLayout, View.VISIBLE);
            ResourceUtils.setVisibility(captionStyleMainLayout, View.GONE);
            ResourceUtils.setVisibility(getSlideLayout(), View.VISIBLE);
            setAndPlay();
            styleIndex = 0;
            colorIndex = 0;
            setSeekBarProgress(175);
            //没有选择同步 直接应用到当前字幕
        } else {
            // With at least one sync box checked, a confirmation dialog comes before any change to
            // every caption.
            applyToAll();
        }
        // The top bar, set invisible when the style panel opened, is shown again in both cases.
        ResourceUtils.setVisibility(getTopRl(), View.VISIBLE);
    }

    /**
     * The listener sees a non-user change and leaves the caption's scale alone. The stored value
     * and label are set after setProgress, as the listener resets the stored value while the
     * style panel is hidden.
     */
    private void setSizeProgress(int progress) {
        captionSizeSeekBar.setProgress(progress);
        setSeekBarProgress(progress);
        setSeekBarText(progress);
    }

    /**
     * 停止预览后弹框确认，把选中的样式、颜色、大小应用到所有字幕
     */
    private void applyToAll() {
        // A running preview is stopped first and the temp caption restored at mPreviewStartTime,
        // so the dialog opens over the paused edit state.
        mPreviewing = false;
        CaptionView captionView = getCaptionView();
        if(isPlaying()) {
            pause();
            tempCaptionObject.setShow(true);
            tempCaptionObject.setSelected(true);
            tempCaptionObject.setShowTopIcon(false);

            VideoEditCore.seek(getComposer(), mPreviewStartTime, false);
            updateStatus(mPreviewStartTime, true, true, true);

            tempCaptionObject.setSelected(true);
            captionView.invalidate();
        }
        // Read after the restore above and captured for the dialog callback, which sets its top
        // icon.
        CaptionObject currentCaptionObject = captionView.getSelected();

        // The message names only the checked properties.
        StringBuilder sb = new StringBuilder();
        sb.append("确定应用 ");
        if (captionStyleCb.isChecked()) sb.append("样式 ");
        if (captionColorCb.isChecked()) sb.append("颜色 ");
        if (captionSizeCb.isChecked()) sb.append("大小 ");
        sb.append("到所有字幕吗？");
        DialogUtil.showCustomDialog(mContext, false, "", sb.toString(), "确定",
                new DialogUtil.OnDialogClickListener() {
                    @Override
                    public void onClick(Dialog den) {
                        // Each apply step returns at once when its box is unchecked, so only
                        // checked properties change. Style runs first because it recreates the
                        // engine items, and color and size then address the new item ids.
                        DialogUtil.showProgress(mContext, "正在应用到所有字幕。。。", false);
                        applyStyle();
                        applyColor();
                        applySize();
                        DialogUtil.dismissProgress();
                        ResourceUtils.setVisibility(captionLayout, View.VISIBLE);
                        ResourceUtils.setVisibility(captionStyleMainLayout, View.GONE);
                        ResourceUtils.setVisibility(getSlideLayout(), View.VISIBLE);
                        currentCaptionObject.setShowTopIcon(true);
                        setAndPlay();
                        // Properties that were not synced go back to their defaults for the next
                        // caption: style and color index 0, stored size 175.
                        if (!captionStyleCb.isChecked()) {
                            styleIndex = 0;
                        }
                        if (!captionColorCb.isChecked()) {
                            colorIndex = 0;
                        }
                        if (!captionSizeCb.isChecked()) {
                            setSeekBarProgress(175);
                        }
                    }
                }, true, "取消", null, 0);
    }

    /**
     * For each caption, this sets the chosen image, re-renders the bitmap, records the style
     * index, removes any overlay, and replaces the engine item with a new one built from its JSON
     * path. captionPlay adds overlays again later for the captions that cover its step.
     */
    private void applyStyle() {
        if (!captionStyleCb.isChecked()) return;
        List<CaptionObject> captionObjectList = getCaptionView().getCaptionObjectList();
        String srcBm = captionStyleAdapter.getCaptionList().get(styleIndex);
        RelativeLayout captionsLayout = getCaptionsLayout();
        for (CaptionObject captionObject : captionObjectList) {
            int itemId = captionObject.getItemId();
            int measuredWidth = captionsLayout.getMeasuredWidth();
            int measuredHeight = captionsLayout.getMeasuredHeight();
            captionObject.setImagePath(srcBm);
            captionObject.updateSrcBm(srcBm, measuredWidth, measuredHeight);
            captionObject.setStyleIndex(styleIndex);
            if (captionObject.isOverlay()) {
                HogeVideoUtil.asyncRemoveOverlay(getComposer(), itemId, mThreadPool);
                captionObject.setOverlay(false);
            }
            HogeVideoUtil.asyncDestroyCaption(itemId, mThreadPool);
            itemId = VideoEditCore.createCaption(captionObject.getJsonPath());
            captionObject.setItemId(itemId);
        }
    }

    /**
     * Every caption gets the same colorIndex; the new color is sent to the engine with the shared
     * font through each caption's current item id.
     */
    private void applyColor() {
        if (!captionColorCb.isChecked()) return;
        //应用颜色
        List<CaptionObject> captionObjectList = getCaptionView().getCaptionObjectList();
        for (CaptionObject captionObject : captionObjectList) {
            int itemId = captionObject.getItemId();
            int textColor = colorArray[colorIndex];
            captionObject.setTextColor(textColor);
            captionObject.setColorIndex(colorIndex);
            VideoEditCore.setCaptionText(itemId, captionObject.getTextContent(), captionFont,
                    Color.red(textColor), Color.green(textColor), Color.blue(textColor), Color.alpha(textColor));
        }
    }

    /**
     * Copies the selected caption's real scale to every caption and sends it to the engine
     * together with that caption's own translation.
     */
    private void applySize() {
        if (!captionSizeCb.isChecked()) return;
        CaptionView captionView = getCaptionView();
        CaptionObject captionObject1 = captionView.getSelected();
        List<CaptionObject> captionObjectList = captionView.getCaptionObjectList();
        for (CaptionObject captionObject : captionObjectList) {
            int itemId = captionObject.getItemId();
            float scale = captionObject1.getRealScale();
            captionObject.setRealScale(scale);
            VideoEditCore.setPosition(itemId, 0, scale, 0, captionObject.getTranslateX(), captionObject.getTranslateY());
        }
    }

    /**
     * 设置字幕
     *
     * @param item    字幕底板图片
     * @param content 字幕内容
     */
    private void setCaption(String item, String content) {
        if (isPlaying()) {
            pause();
        }
        // At least 2000 ms must remain after the current time. The new caption runs 4000 ms from
        // now, cut at the end of the timeline. For example, at 3000 of 10000 it runs 3000..7000,
        // and at 8000 of 11000 it runs 8000..11000.
        if (getWholeDuration() - getCurrentTime() <= 2000) {
            showToast("不能添加小于2秒的字幕");
            return;
        }
        // A pending section range is settled before the new section starts.
        if (mSectionView != null && mSectionView.isSeeking()) {
            mSectionView.calculateRange();
        }
        captionStartTime = getCurrentTime();
        captionEndTime = Math.min(getWholeDuration(), captionStartTime + 4000);
        LogUtil.d("startPlayTime: " + captionStartTime);
        LogUtil.d("endPlayTime: " + captionEndTime);
        int measuredWidth = getCaptionsLayout().getMeasuredWidth();
        int measuredHeight = getCaptionsLayout().getMeasuredHeight();
        CaptionView captionView = getCaptionView();
        // The view builds the object from the style image and text at the captions layout's
        // measured size; the last used color, style and size are then copied onto it.
        CaptionObject captionObject = captionView.getCaptionObject(item, content, measuredWidth, measuredHeight, 5, 0, 0);
        captionObject.setTextColor(colorArray[colorIndex]);     //给上次用到的文字颜色
        captionObject.setStyleIndex(styleIndex);                //给上次使用的风格
        captionObject.setColorIndex(colorIndex);
        // Scale comes from the stored size progress: 175 gives (175+25)/200 = 1.0.
        captionObject.setScale((getSeekBarProgress() + 25) / 200f);
        captionObject.setSectionId(captionIndex);
        // The section id is the current captionIndex, which then increments for the next caption.
        mSectionView.startSeek(captionIndex++);
        captionView.addItem(captionObject);
        // The engine item is created now but not added as an overlay; addCaption does that, called
        // from captionPlay for captions covering its step.
        int itemId = VideoEditCore.createCaption(captionObject.getJsonPath());
        captionObject.setItemId(itemId);
        captionObject.setTime(captionStartTime, captionEndTime);
        ResourceUtils.setVisibility(chooseStyleTv, View.VISIBLE);
    }

    /**
     * 给当前选中的字幕赋值内容并刷新
     */
    public void setCaptionContent(String content) {
        // Only the view copy changes here; the engine text is set when addCaption or applyColor
        // next runs for this caption.
        CaptionView captionView = getCaptionView();
        CaptionObject captionObject = captionView.getSelected();
        if (captionObject != null) {
            captionObject.setTextContent(content);
            captionView.invalidate();
        }
    }

    //当前正在播放的视频index
    private int getCurrentVideoIndex() {
        // Returns the first index whose next video starts at or after the current time, the last
        // index once every start has passed, and 0 for an empty list. With starts at 0, 5000 and
        // 9000, time 6000 gives 1, time 5000 gives 0 and time 9500 gives 2.
        ArrayList<SimpleEditBean> videos = getVideos();
        int size = videos.size();
        for (int i = 0; i < size; i++) {
            if (i != size - 1) {
                long startTick = VideoEditCore.getStartTick(videos.get(i + 1).getDemuxer());
                if (getCurrentTime() > startTick) {
                    continue;
                }
            }
            return i;
        }
        return 0;
    }

    @Override
    public void onPause() {
        super.onPause();
        //切回后台时 如果正在seek 补充calculateRange
        if (mSectionView.isSeeking()) {
            mSectionView.calculateRange();
        }
    }

    @SneakyThrows
    @Override
    public void onDestroy() {
        mActivity = null;
        // Releases every retriever held by the section view; @SneakyThrows lets a checked
        // exception from release pass without a throws clause. mActivity is cleared first, so no
        // accessor may run after this point.
        for (MediaMetadataRetriever r : mSectionView.getRetrieverList())
            r.release();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The video list is read for the arrow buttons.
        ArrayList<SimpleEditBean> videos = getVideos();
        if (id == R.id.choose_style_tv) {//style   换样式
            if (isPlaying()) {
                pause();//pause preview
            }
            // Opening the style panel marks the current time as the preview start. The selected
            // caption is shown editable without its top icon, and its style, color and size are
            // loaded into the pickers, with the size converted as scale*200-25, so scale 1.5 gives
            // progress 275.
            mPreviewStartTime = getCurrentTime();
            CaptionView captionView = getCaptionView();
            CaptionObject captionObject = captionView.getSelected();
            if (mSectionView != null && mSectionView.isSeeking()) {
                mSectionView.calculateRange();
            }
            if (captionObject != null) {
                captionObject.setShow(true);
                captionObject.setSelected(true);
                captionObject.setShowTopIcon(false);
                styleIndex = captionObject.getStyleIndex();
                colorIndex = captionObject.getColorIndex();
                captionStyleAdapter.setIndex(styleIndex);
                // The color adapter receives colorIndex/2 and whether colorIndex is even; 7 gives
                // 3 and false.
                captionColorAdapter.setIndex(colorIndex / 2, colorIndex % 2 == 0);
                setSizeProgress((int) (captionObject.getScale() * 200) - 25);
                captionView.invalidate();
            }
            ResourceUtils.setVisibility(captionStyleMainLayout, View.VISIBLE);
            ResourceUtils.setVisibility(captionLayout, View.GONE);
            ResourceUtils.setVisibility(getSlideLayout(), View.GONE);
            ResourceUtils.setVisibility(getTopRl(), View.INVISIBLE);
            //同步选项默认不选
            captionStyleCb.setChecked(false);
            captionColorCb.setChecked(false);
            captionSizeCb.setChecked(false);
        } else if (id == R.id.caption_style_iv) {//应用
            // All three apply buttons share applyToVideo; the sync boxes decide whether it changes
            // one caption or all of them.
            applyToVideo();
        } else if (id == R.id.caption_color_iv) {
            applyToVideo();
        } else if (id == R.id.caption_size_iv) {
            applyToVideo();
        } else if (id == R.id.caption_input_iv) {//添加字幕
            if (isPlaying()) {
                pause();
            }
            // Empty text adds nothing; otherwise a caption is created with the currently picked
            // style image.
            CaptionTextDialogUtil.showCaptionDailog(mContext, "", new DialogUtil.OnEditDialogClickListener() {
                @Override
                public void onClick(String captionText) {
                    if (TextUtils.isEmpty(captionText)) return;
                    setCaption(captionStyleAdapter.getCaptionList().get(styleIndex), captionText);
                }
            });
        } else if (id == R.id.caption_left_iv) {
            if (videos.size() == 1) {
                return;
            }
            // Seeks to the start of the previous video, clamped at index 0.
            int index = getCurrentVideoIndex() - 1;
            if (index < 0) {
                index = 0;
            }
            seekTo(index, 0);

        } else if (id == R.id.caption_right_iv) {
            if (videos.size() == 1) {//only one video 不能切换
                return;
            }
            // Seeks to the start of the next video, clamped at the last index.
            int index = getCurrentVideoIndex() + 1;
            if (index > videos.size() - 1) {
                index = videos.size() - 1;
            }
            seekTo(index, 0);
        } else if (id == R.id.play_status_iv) {
            // Toggles playback: when playing, pause and refresh status at the current time;
            // otherwise the activity replays.
            if (isPlaying()) {
                pause();
                updateStatus(getCurrentTime(), true, true, true);
            } else {
                replay();
            }
        }
    }

    @Override
    public void OnClickCaptionStyle(int position) {
        RelativeLayout captionsLayout = getCaptionsLayout();
        CaptionView captionView = getCaptionView();
        CaptionObject captionObject = captionView.getSelected();
        styleIndex = position;
        if(captionObject == null && !isPlaying()) return;
        tempCaptionObject = captionObject==null?tempCaptionObject:captionObject;
        String srcBm = captionStyleAdapter.getCaptionList().get(styleIndex);
        int measuredWidth = captionsLayout.getMeasuredWidth();
        int measuredHeight = captionsLayout.getMeasuredHeight();
        tempCaptionObject.updateSrcBm(srcBm, measuredWidth, measuredHeight);
        tempCaptionObject.setSelected(true);
        tempCaptionObject.setStyleIndex(styleIndex);
        setAndPlay();
    }

    @Override
    public void OnClickCaptionColor(int position) {
        CaptionView captionView = getCaptionView();
        CaptionObject captionObject = captionView.getSelected();
        colorIndex = position;
        if (captionObject == null) return;
        captionObject.setTextColor(colorArray[colorIndex]);
        captionObject.setColorIndex(colorIndex);
        captionView.invalidate();
    }

    /**
     * The accessors below read the activity's shared fields and methods; they need mActivity,
     * which is set in onAttach and cleared in onDestroy.
     */
    private int getComposer() {
        return mActivity.mVideoComposer;
    }

    private ArrayList<SimpleEditBean> getVideos() {
        return mActivity.videos;
    }

    private float getWholeDuration() {
        return mActivity.mWholeDuration;
    }

    private long getCurrentTime() {
        return mActivity.currentPlayTime;
    }

    private boolean isPlaying() {
        return mActivity.isPlaying;
    }

    private void pause() {
        mActivity.pause();
    }

    private void replay() {
        mActivity.replay();
    }

    private CaptionView getCaptionView() {
        return mActivity.captionView;
    }

    private boolean isLoading() {
        return mActivity.isLoading();
    }

    private int getSeekBarProgress() {
        return mActivity.seekBarProgress;
    }

    private void setSeekBarProgress(int seekBarProgress) {
        // Size progress is kept in the activity, so it survives tab switches and is shared with
        // setCaption and the size seekbar listener.
        mActivity.seekBarProgress = seekBarProgress;
    }

    private RelativeLayout getCaptionsLayout() {
        return mActivity.captionsLayout;
    }

    private RelativeLayout getTopRl() {
        return mActivity.topRl;
    }

    private CommonTabLayout getSlideLayout() {
        return mActivity.slideLayout;
    }

    /**
     * The flags are passed to the activity unchanged.
     */
    private void updateStatus(long progress, boolean userSeeking, boolean videoEnded, boolean seekSound) {
        mActivity.updateStatus(progress, userSeeking, videoEnded, seekSound);
    }

    private void seekTo(int videoIndex, int progress) {
        mActivity.seekTo(videoIndex, progress);
    }

}
