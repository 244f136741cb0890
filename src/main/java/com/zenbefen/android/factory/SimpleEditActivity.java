/*
 * Hosts the video editing screen. It gathers clips from a passed url, a path list, picked media or
 * a saved draft, and plays them through a native VideoEditCore preview composer that draws into a
 * SurfaceView. Export runs through a second composer that feeds a JRecorder. Clips live in videos,
 * each bean holding its native demuxer and transition ids, while captions, stickers,
 * picture-in-picture items, dubs, a watermark and a frame are kept as beans or views. These are
 * attached to each new composer by the restoreDraft* methods on the first preview and by
 * restoreVideoState afterwards. Preview setup and teardown run on the single-thread mThreadPool
 * and post UI work back to the main thread; isExporting (0 to 3) decides whether onStatus drives
 * playback or export progress, and trimming, inserting or removing clips shifts or drops every
 * timed overlay through the updateDuration methods.
 */
package com.zenbefen.android.factory;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.didiglobal.booster.instrument.ShadowExecutors;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.zenbefen.android.app.qpd.R;
import com.zenbefen.android.core.dialog.DialogUtil;
import com.zenbefen.android.factory.adapter.SimpleEditCutAdapter;
import com.zenbefen.android.factory.base.BaseActivity;
import com.zenbefen.android.factory.bean.CaptionTransBean;
import com.zenbefen.android.factory.bean.DubBean;
import com.zenbefen.android.factory.bean.FrameBean;
import com.zenbefen.android.factory.bean.PipBean;
import com.zenbefen.android.factory.bean.MediaTransmitBean;
import com.zenbefen.android.factory.bean.SimpleEditBean;
import com.zenbefen.android.factory.bean.StickerBean;
import com.zenbefen.android.factory.bean.VideoEditDraftBean;
import com.zenbefen.android.factory.bean.VideoEditInfoBean;
import com.zenbefen.android.factory.bean.WaterMarkBean;
import com.zenbefen.android.factory.constants.OverlayEnum;
import com.zenbefen.android.factory.fragment.VideoAdvancedFragment;
import com.zenbefen.android.factory.fragment.VideoCaptionFragment;
import com.zenbefen.android.factory.fragment.VideoCutFragment;
import com.zenbefen.android.factory.fragment.VideoTransferFragment;
import com.zenbefen.android.factory.fragment.VideoWatermarkFragment;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.utils.CaptionTextDialogUtil;
import com.zenbefen.android.factory.utils.DataFactory;
import com.zenbefen.android.factory.utils.HogeVideoUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.view.ExportProgressDialog;
import com.zenbefen.android.factory.view.ExportRatioDialog;
import com.zenbefen.android.factory.view.HogeVerticalSeekBar;
import com.zenbefen.android.factory.view.SectionSeekLayout;
import com.zenbefen.android.factory.view.SimpleImageControlView;
import com.zenbefen.android.factory.view.caption.CaptionObject;
import com.zenbefen.android.factory.view.caption.CaptionView;
import com.zenbefen.android.library.EventUtil;
import com.zenbefen.android.library.bean.EventBean;
import com.zenbefen.android.util.LogUtil;
import com.zenbefen.android.util.ResourceUtils;
import com.zenbefen.android.util.SizeUtils;
import com.zenbefen.android.util.ThreadPoolUtil;
import com.zenbefen.android.util.file.FileUtils;
import com.zenbefen.android.util.json.CoreJsonUtil;
import com.zenbefen.mediaedit.JRecorder;
import com.zenbefen.mediaedit.VideoEditCore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * bundle, mContext, mHandler, fdb and showToast are not declared in this class and come from the
 * BaseActivity chain.
 */
public class SimpleEditActivity extends BaseActivity {

    /**
     * Preview size: the full Variable.WIDTH across and 16:9 tall using integer division, so a
     * width of 1080 gives 9720 / 16 = 607.5, truncated to 607. The operate layout and the preview
     * composer both use this size.
     */
    private static final int WIDTH = Variable.WIDTH;
    private static final int HEIGHT = Variable.WIDTH * 9 / 16;
    /**
     * Tab positions. They match the order of mTitles and of the fragments list built in
     * initFragments; showBottomContent switches on them, and the watermark view checks
     * WATERMARK_POSITION before allowing edits.
     */
    public static final int WATERMARK_POSITION = 3;
    private static final int TRANSFER_POSITION = 2;
    private static final int CAPTION_POSITION = 1;
    private static final int CUT_POSITION = 0;
    private static final int ADVANCED_POSITION = 4;
    /**
     * Export encoder settings passed to JRecorder.create. 65536 is 64 × 1024 bits per second of
     * audio. VIDEO_BIT_RATE is static and not final because setSelectedRatio overwrites it. Its
     * starting value, 4 × 1024 × 1024, matches ratio 1. Because it is static, a value chosen in
     * one instance stays for the next instance of this activity in the same process.
     */
    private static final int AUDIO_BIT_RATE = 65536;
    private static int VIDEO_BIT_RATE = 4194304;
    private static final int FRAME_RATE = 30;
    private static final int IFRAME_INTERVAL = 2;
    private static final int SAMPLERATE = 44100;
    /**
     * Period in ms passed to both createComposer calls. seekToPlay and seekTo also add it to a
     * clip's start tick, so a seek lands one period past the start of the clip.
     */
    private static final int CALLBACK_PERIOD = 50;

    /**
     * Status codes compared against player_state in onStatus and updatePlayProgress.
     * updateExportProgress takes END as the end of an export.
     */
    private static final int PAUSED = 0;
    private static final int PLAYING = 1;
    private static final int END = 2;

    /**
     * Request codes for startAdvancedActivity. onActivityResult uses them to decide which returned
     * list replaces which field.
     */
    private static final int START_STICKER = 10;
    private static final int START_PIP = 11;
    private static final int START_DUB = 12;
    private static final int START_FRAME = 13;

    public RelativeLayout topRl;
    private ImageView mTop_left_back;
    private TextView mTop_right_next;
    private ImageView frameIv;
    public CommonTabLayout slideLayout;
    public RelativeLayout captionsLayout;
    public RelativeLayout watermarkLayout;
    public SurfaceView surfaceView;
    public RelativeLayout transferReplayRl;
    private RelativeLayout mOperateLayout;
    public RelativeLayout mSeekRl;
    public ImageView seekbar_to_pause;
    public TextView seekbar_left_tv;
    public SeekBar mPlayerSeekbar;
    private TextView seekbar_right_tv;
    public View soundControlLayout;
    private HogeVerticalSeekBar soundControlSeekBar;
    private ImageView seekbarSoundIv;
    private ImageView transferReplayIv;
    private View loadingLayout;
    private TextView mTopDraftTv;

    /**
     * Index of the selected bottom tab. Only showBottomContent sets it; the watermark view's
     * canEdit and startPreview's restore branch read it.
     */
    public int currentBottomPosition = 0;
    /**
     * Native id of the preview composer, 0 when there is none. startPreview sets it and
     * stopPreview clears it; most native playback calls here go through it.
     */
    public int mVideoComposer = 0;
    /**
     * Native id of the export composer, 0 outside an export. startExport sets it and stopExport
     * clears it.
     */
    public int mRecoderComposer = 0;
    /**
     * Clips in timeline order. Each bean keeps its trim range (start and end tick), its native
     * demuxer id, its rotation and the transition that follows it. A demuxer id of 0 means
     * startPreview or startExport still has to create one.
     */
    public ArrayList<SimpleEditBean> videos = new ArrayList<>();
    public SimpleEditBean currentVideo;
    /**
     * Position where insertVideo places the next clip. updateDuration(SimpleEditBean) measures the
     * shift of later overlays from this index.
     */
    public int tempInsertIndex;
    public CaptionView captionView;
    public SimpleImageControlView imageControlView;
    /**
     * Index of the current clip. playWithIndex keeps currentVideo equal to videos.get(playIndex)
     * while the index is in range, and removeVideo and updateCaptionsDuration use it to locate the
     * clip on the timeline.
     */
    public int playIndex = 0;

    public boolean isPlaying = false;
    public boolean cutVideo;
    public boolean insertVideo;
    public long currentPlayTime = 0; // 当前播放的时间(ms)
    public float mWholeDuration; // 毫秒
    /**
     * Caption size slider value in the caption fragment. onScale rewrites it as the caption's
     * scaled height minus 25.
     */
    public int seekBarProgress = 175;

    /**
     * Output file of the current export. It is deleted when an export fails, is cancelled, or is
     * cut short by onPause before it finishes.
     */
    private String mComposerPath;

    /**
     * When true, playback previews a transition: seekToPlay records a window of at most 4000 ms
     * and transferPreviewStateCheck pauses at its end.
     */
    public boolean showTransferSelector = false;

    private JRecorder mRecoder;

    /**
     * Tab titles. Their order must stay in step with the *_POSITION constants and with
     * initFragments.
     */
    private String mTitles[] = new String[]{"剪辑", "字幕", "转场", "水印", "高级"};
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private ExportRatioDialog mExportRatioDialog;
    private ExportProgressDialog mExportProgressDialog;
    private SurfaceHolder mSurfaceHolder;
    private ButtonObserver buttonObserver;//点击监听
    /**
     * init_time of the draft being edited, read in restoreDraft. It stays 0 for a new edit;
     * saveDraft only deletes an older row first when it is above 0.
     */
    private long initTime;
    /**
     * Set once a draft has been saved, so that leaving through back() posts EDIT_FINISH.
     */
    private boolean draftSaved;
    /**
     * Export size, defaulting to the 1280×720 choice. setSelectedRatio changes it together with
     * VIDEO_BIT_RATE.
     */
    private int RATIO_WIDTH = 1280;
    private int RATIO_HEIGHT = 720;

    /**
     * True while the user drags the play seek bar, so that updatePlayProgress does not move the
     * thumb under the finger.
     */
    private boolean m_isSeeking = false;
    private int isExporting = 0; // 0-未导出 1-准备导出 2-导出中 3-导出完成

    /**
     * Draft captions. restoreDraftCaptionShow and restoreDraftCaptionControl turn them into native
     * items and view objects. The first visit to the caption tab lays them onto the section
     * timeline and then clears the list.
     */
    private ArrayList<CaptionTransBean> captionTransBeanList;
    /**
     * Overlay state held as beans. Each bean's itemId is its native item and is 0 until created.
     * onActivityResult replaces these fields with what the advanced editors send back, and
     * restoreVideoState attaches them to each new composer.
     */
    public WaterMarkBean waterMarkBean;
    private ArrayList<DubBean> dubBeanList;
    private ArrayList<StickerBean> stickerBeanList;
    private ArrayList<PipBean> pipBeanList;
    private FrameBean frameBean;
    /**
     * Last status passed to onStatus while no export is running.
     */
    private int player_state;

    /**
     * Play time saved in onPause. startPreview seeks back to it when needRestoreState is set.
     */
    private long exitPlayerTime = 0;
    /**
     * Bounds in ms of the transition preview window that seekToPlay sets and the replay button
     * restarts.
     */
    private long transferPlayStart = 0;
    private long transferPlayEnd = 0;

    /**
     * fragment回调变量
     */
    private VideoCutFragment cutFragment;
    private VideoCaptionFragment captionFragment;
    private VideoTransferFragment transferFragment;
    private VideoWatermarkFragment watermarkFragment;
    private VideoAdvancedFragment advancedFragment;

    /**
     * Single worker that runs preview setup and teardown, queued seeks and caption removal in
     * submission order. Native calls submitted through it therefore never overlap one another.
     */
    private ExecutorService mThreadPool;
    /**
     * Volume slider range. The composer gain is currentVolume / maxVolume, so a slider value of 50
     * gives 0.5.
     */
    private int maxVolume = 100;
    private int currentVolume = 100;
    /**
     * Set in onPause so that the next startPreview returns to exitPlayerTime instead of seeking to
     * a clip start. The restore branch clears it again.
     */
    private boolean needRestoreState = false;
    /**
     * True until the first startPreview has built the draft overlays. After that,
     * restoreVideoState attaches the existing ones again.
     */
    private boolean initial = true;

    /**
     * The order of these steps matters. The clip list must be filled before initViews and
     * playWithIndex. mThreadPool must exist before setListener registers the surface callback that
     * submits startPreview to it. initFragments must run before showFragments hands the fragments
     * to the tab layout.
     */
    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        // The core is set up before anything else. A failed initialize is only logged and the
        // screen carries on.
        VideoEditCore.setLog(0);
        if (!VideoEditCore.initialize(mContext)) {
            LogUtil.e("VideoEditCore.initialize fail");
        }
        // Clears the bundled caption, sticker and frame folders before the layout is set.
        loadData();
        setContentView(R.layout.simple_edit);
        // Optional. Without a url or the files of a recorder or selector, the edit comes from the
        // draft in VIDEO_DRAFT; with none, restoreDraft closes the screen.
        String url = bundle.getString("url"); // 传入的视频路径
        // Picked media from the MEDIA_LIST of the nested "extra" bundle, or null when there is no
        // such bundle.
        ArrayList<MediaTransmitBean> picked = bundle.getBundle("extra") == null ? null
                : bundle.getBundle("extra").<MediaTransmitBean>getParcelableArrayList("MEDIA_LIST");
        // A single url wins. It becomes one clip trimmed to its full length, from 0 to the
        // measured duration.
        if (!Util.isEmpty(url)) {
            int duration = HogeVideoUtil.getVideoTime(url);
            videos.add(new SimpleEditBean(url, "", duration, 0, duration, 0));
        } else if (bundle.containsKey("videos") || picked != null) {
            // Paths in "videos" (recorder, video selector) or picked media in "extra"'s MEDIA_LIST.
            ArrayList<MediaTransmitBean> media = picked != null ? picked : new ArrayList<MediaTransmitBean>();
            // Paths from "videos" are appended after any picked media. Each is measured with
            // getVideoTime and given an empty thumbnail path.
            for (String path : bundle.containsKey("videos") ? bundle.getStringArrayList("videos") : new ArrayList<String>()) {
                media.add(new MediaTransmitBean(path, "", false, 0, 0, HogeVideoUtil.getVideoTime(path)));
            }
            // Every media item becomes a clip covering its whole duration; the long duration is
            // cast to int.
            for (MediaTransmitBean item : media) {
                videos.add(new SimpleEditBean(item.getMediaPath(), item.getThumbPath(), (int) item.getDuration(), 0, (int) item.getDuration(), 0));
            }
        } else {
            restoreDraft();
        }
        // Created before setListener, whose surface callback submits preview work to this
        // executor.
        mThreadPool = ShadowExecutors.newOptimizedSingleThreadExecutor("\u200bcom.hoge.android.factory.SimpleEditActivity");
        mRecoder = new JRecorder();
        buttonObserver = new ButtonObserver();
        keepScreenOn();
        initViews();
        initFragments();
        restoreDraftFrame();
        // Selects the first clip and refreshes the adapters without playing. Playback starts from
        // startPreview once the surface exists.
        playWithIndex(0, true, false);
        // A Handler made on the main thread posts the tab setup 300 ms later, on the same thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showFragments();
            }
        }, 300);
        setListener();
        // Registers for onEventMainThread. onPause unregisters when the activity is finishing.
        EventUtil.getInstance().register(this);
    }

    @Override
    public void onEventMainThread(EventBean eventBean) {
        super.onEventMainThread(eventBean);
        if (eventBean == null) {
            return;
        }
        if (TextUtils.equals(eventBean.sign, "ADVANCED")) {
            if (TextUtils.equals(eventBean.action, "START")) {
                // The object must hold an Integer. The cast unboxes it, and any other type throws
                // ClassCastException.
                int position = (int) eventBean.object;
                switch (position) {
                    case 0:
                        startAdvancedActivity("com.zenbefen.android.factory.activity.VideoStickerActivity", START_STICKER);
                        break;
                    case 1:
                        startAdvancedActivity("com.zenbefen.android.factory.activity.VideoPipActivity", START_PIP);
                        break;
                    case 2:
                        startAdvancedActivity("com.zenbefen.android.factory.activity.VideoDubActivity", START_DUB);
                        break;
                    case 3:
                        startAdvancedActivity("com.zenbefen.android.factory.activity.VideoFrameAcitivty", START_FRAME);
                        break;
                }
            }
        }
    }

    @Override
    public void left2Right() {

    }

    /**
     * Keeps the display awake for as long as this window is shown.
     */
    protected void keepScreenOn() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Deletes the three edit resource folders on the calling thread, then copies the assets of the
     * same names back on a cached background thread. Right after onCreate the folders can
     * therefore be empty or only partly copied.
     */
    private void loadData() {
        FileUtils.deleteDir(HogeVideoUtil.getEditResFolder("Captions"));
        FileUtils.deleteDir(HogeVideoUtil.getEditResFolder("Stickers"));
        FileUtils.deleteDir(HogeVideoUtil.getEditResFolder("Frames"));
        ThreadPoolUtil.executeCachedThread(new Runnable() {
            @Override
            public void run() {
                HogeVideoUtil.copyFilesFromAssets(mContext, "Captions", HogeVideoUtil.getEditResFolder("Captions"));
                HogeVideoUtil.copyFilesFromAssets(mContext, "Stickers", HogeVideoUtil.getEditResFolder("Stickers"));
                HogeVideoUtil.copyFilesFromAssets(mContext, "Frames", HogeVideoUtil.getEditResFolder("Frames"));
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (player_state == PLAYING) {
            pauseOrPlaying();
        }
        // stopExport must run before isExporting is reset, because it does nothing when
        // isExporting is 0. A finished export (state 3) is still stopped so the recorder is
        // released, but its file is kept.
        if (isExporting != 0) {
            stopExport();
            if (isExporting != 3) {
                isExporting = 0;
                FileUtils.deleteFile(mComposerPath);
                if (mExportProgressDialog != null) {
                    mExportProgressDialog.setProgressState(false);
                    mExportProgressDialog.cancel();
                }
            }
        }
        // Both values are read by the next startPreview, which seeks back to exitPlayerTime.
        needRestoreState = true;
        exitPlayerTime = currentPlayTime;
        // The release is queued behind any preview task still pending, and shutdown then accepts
        // no new ones. stopPreview(true) runs on the worker and frees the composer, clips and
        // overlays before the core is uninitialized.
        if (isFinishing()) {
            // The release is a Runnable so it can either be queued on the worker or run directly
            // when no executor exists.
            Runnable release = new Runnable() {
                @Override
                public void run() {
                    stopPreview(true);
                    VideoEditCore.uninitialize();
                }
            };
            if (mThreadPool != null) {
                mThreadPool.submit(release);
                mThreadPool.shutdown();
            } else {
                release.run();
            }
            // Clears the static thumbnail cache shared with SimpleEditCutAdapter.
            SimpleEditCutAdapter.bitmapMap.clear();
            EventUtil.getInstance().unregister(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 只执行一次，在初始化时用
     */
    private void initViews() {
        loadingLayout = findViewById(R.id.loading_layout);
        slideLayout = (CommonTabLayout) findViewById(R.id.sliding_layout);
        watermarkLayout = (RelativeLayout) findViewById(R.id.image_layout_water);
        // Restoring the watermark waits for a layout pass, so the layout's measured size is known
        // when setParentParam reads it.
        watermarkLayout.post(new Runnable() {
            @Override
            public void run() {
                restoreDraftWatermark();
            }
        });
        topRl = (RelativeLayout) findViewById(R.id.top_rl);
        mTop_left_back = (ImageView) findViewById(R.id.top_left_back);
        mTop_left_back.setOnClickListener(buttonObserver);
        mTop_right_next = (TextView) findViewById(R.id.top_right_next);
        mTop_right_next.setOnClickListener(buttonObserver);
        mTopDraftTv = (TextView) findViewById(R.id.top_right_draft);
        mTopDraftTv.setOnClickListener(buttonObserver);
        mOperateLayout = (RelativeLayout) findViewById(R.id.operate_layout);
        surfaceView = (SurfaceView) findViewById(R.id.surfaceview);
        // The operate layout is forced to WIDTH × HEIGHT, the same size the preview composer
        // renders at.
        ViewGroup.LayoutParams layoutParams = mOperateLayout.getLayoutParams();
        layoutParams.width = WIDTH;
        layoutParams.height = HEIGHT;
        mOperateLayout.setLayoutParams(layoutParams);

        mSeekRl = (RelativeLayout) findViewById(R.id.seek_rl);
        seekbar_to_pause = (ImageView) findViewById(R.id.hoge_seekbar_click_to_pause);
        // Across this class, drawable level 1 is used while paused and level 2 while playing.
        seekbar_to_pause.getDrawable().setLevel(1);
        seekbar_to_pause.setOnClickListener(buttonObserver);
        seekbar_left_tv = (TextView) findViewById(R.id.hoge_seekbar_left_tv);
        mPlayerSeekbar = (SeekBar) findViewById(R.id.hoge_seekbar_video_seekbar);
        mPlayerSeekbar.setOnSeekBarChangeListener(onSeekBarChangeListener);
        seekbar_right_tv = (TextView) findViewById(R.id.hoge_seekbar_right_tv);
        soundControlLayout = findViewById(R.id.sound_control_layout);
        soundControlSeekBar = (HogeVerticalSeekBar) findViewById(R.id.sound_control_seekbar);
        // The volume slider runs from 0 to maxVolume.
        soundControlSeekBar.setMax(maxVolume);
        seekbarSoundIv = (ImageView) findViewById(R.id.hoge_seekbar_sound_iv);
        seekbarSoundIv.setOnClickListener(buttonObserver);

        captionsLayout = (RelativeLayout) findViewById(R.id.image_layout_captions);
        // The caption view is built after layout so that it can take the layout's measured size.
        captionsLayout.post(new Runnable() {
            @Override
            public void run() {
                initCaptionView();
            }
        });
        transferReplayRl = (RelativeLayout) findViewById(R.id.layout_transfer_icon);
        transferReplayIv = (ImageView) findViewById(R.id.transfer_replay);
        frameIv = (ImageView) findViewById(R.id.frame_iv);
    }

    /**
     * Fragment order must match mTitles and the *_POSITION constants, since tab positions index
     * into this list.
     */
    private void initFragments() {
        cutFragment = VideoCutFragment.newInstance(null);
        captionFragment = VideoCaptionFragment.newInstance(null);
        transferFragment = VideoTransferFragment.newInstance(null);
        watermarkFragment = VideoWatermarkFragment.newInstance(null);
        advancedFragment = VideoAdvancedFragment.newInstance(null);
        fragments.add(cutFragment);
        fragments.add(captionFragment);
        fragments.add(transferFragment);
        fragments.add(watermarkFragment);
        fragments.add(advancedFragment);
    }

    /**
     * Builds one text-only tab per title (both icon ids are 0) and hands the tabs and fragments to
     * the tab layout, which hosts them in bottom_fl.
     */
    private void showFragments() {
        ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();
        for (int i = 0; i < mTitles.length; i++) {
            final int index = i;
            tabEntities.add(new CustomTabEntity() {
                @Override
                public String getTabTitle() {
                    return mTitles[index];
                }

                @Override
                public int getTabSelectedIcon() {
                    return 0;
                }

                @Override
                public int getTabUnselectedIcon() {
                    return 0;
                }
            });
        }
        slideLayout.setTabData(tabEntities, this, R.id.bottom_fl, fragments);
    }

    /**
     * Creates the caption editing overlay at the measured size of captionsLayout and connects its
     * gestures to the caption fragment, the section timeline and the native captions.
     */
    private void initCaptionView() {
        int width = captionsLayout.getMeasuredWidth();
        int height = captionsLayout.getMeasuredHeight();
        LogUtil.e("width: " + width + ", height: " + height);
        captionView = new CaptionView(this, width, height);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
        captionView.setLayoutParams(layoutParams);
        captionsLayout.addView(captionView);
        captionView.setMultiAdd(true);
        captionView.setOnCaptionListener(new CaptionView.OnCaptionListener() {
            @Override
            public void onClick(CaptionObject captionObject) {
                CaptionTextDialogUtil.showCaptionDailog(mContext, captionObject.getTextContent(), new DialogUtil.OnEditDialogClickListener() {
                    @Override
                    public void onClick(String s) {
                        // Empty text is ignored and text longer than 10 characters is refused with
                        // a toast; otherwise the caption fragment applies the text.
                        if (TextUtils.isEmpty(s)) {
                            return;
                        }
                        if (s.length() > 10) {
                            showToast("最多输入10个文字", 0);
                            return;
                        }
                        captionFragment.setCaptionContent(s);
                    }
                });
            }

            @Override
            public void onScale(CaptionObject captionObject, float scale) {
                // Maps the on-screen height to the size slider: a real height of 100 at scale 1.5
                // gives 150 − 25 = 125.
                seekBarProgress = (int) (captionObject.getRealHeight() * scale) - 25;
                LogUtil.e("seekBarProgress: " + seekBarProgress);
                captionFragment.captionSizeSeekBar.setProgress(seekBarProgress);
            }

            @Override
            public void onDelete(CaptionObject captionObject) {
                // A caption that the composer is drawing is removed from it first. Both native
                // steps are queued on mThreadPool behind any native work already pending.
                int itemId = captionObject.getItemId();
                if (captionObject.isOverlay()) {
                    HogeVideoUtil.asyncRemoveOverlay(mVideoComposer, itemId, mThreadPool);
                }
                HogeVideoUtil.asyncDestroyCaption(itemId, mThreadPool);
                SectionSeekLayout sectionView = getSectionView();
                sectionView.delete(captionObject.getSectionId());
                List<CaptionObject> captionObjectList = captionView.getCaptionObjectList();
                // With no captions left the style button is hidden. Otherwise the view states are
                // refreshed for the current time.
                if (captionObjectList == null || captionObjectList.isEmpty()) {
                    ResourceUtils.setVisibility(captionFragment.chooseStyleTv, View.GONE);
                } else {
                    updateStatus(currentPlayTime, false, true, true);
                }
            }

            @Override
            public void onConfirm(CaptionObject captionObject) {
                SectionSeekLayout sectionView = getSectionView();
                // Ends an open range drag on the section timeline so the caption keeps its edited
                // range.
                if (sectionView.isSeeking()) {
                    sectionView.calculateRange();
                }
                ResourceUtils.setVisibility(captionFragment.chooseStyleTv, View.GONE);
            }

            @Override
            public void onSelect(CaptionObject captionObject) {
                ResourceUtils.setVisibility(captionFragment.chooseStyleTv, View.VISIBLE);
                // The top icon is shown only while the style panel is closed.
                if (captionFragment.captionStyleMainLayout.getVisibility() == View.VISIBLE) {
                    captionObject.setShowTopIcon(false);
                } else {
                    captionObject.setShowTopIcon(true);
                }
                captionView.invalidate();
                SectionSeekLayout sectionView = getSectionView();
                sectionView.startSeek(captionObject.getSectionId());
            }
        });
    }

    // 可能是子线程回调根据状态接口处理
    public void onStatus(int status, final long tick) {
        // 如果正在导出
        if (isExporting == 1 || isExporting == 3) {
            // States 1 and 3 mean the export composer is being set up or has finished. Statuses
            // are dropped then, so the preview fields keep their values.
            return;
        }
        // While exporting, status and tick describe the export and only feed the progress dialog.
        if (isExporting == 2) {
            updateExportProgress(status, tick);
            return;
        }
        // From here on, the status describes the preview, and player_state and currentPlayTime
        // follow it.
        player_state = status;
        currentPlayTime = tick;
        LogUtil.e("status: " + status);
        LogUtil.e("tick: " + tick);
        // The transition window check runs first. Once the tick passes transferPlayEnd, progress
        // is not advanced and the replay icon stays visible.
        if (transferPreviewStateCheck(currentPlayTime)) {
            return;
        }
        // PLAYING moves the seek bar and the timeline. PAUSED restores the paused icons and the
        // caption input button. END resets the displayed progress to 0, while currentPlayTime
        // keeps the end tick.
        if (player_state == PLAYING) {
            isPlaying = true;
            updatePlayProgress(currentPlayTime);
        } else if (player_state == PAUSED) {
            isPlaying = false;
            captionFragment.updateLeftRightStatus();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    HogeVideoUtil.setDrawableLevel(seekbar_to_pause, 1);
                    HogeVideoUtil.setDrawableLevel(captionFragment.playStatusIv, 1);
                    ResourceUtils.setVisibility(captionFragment.captionInputIv, View.VISIBLE);
                }
            });
        } else if (player_state == END) {
            updatePlayProgress(0);
        }
    }

    /**
     * Connects the surface lifecycle, tab changes, the transition replay button and the volume
     * slider.
     */
    private void setListener() {
        surfaceView.getHolder().addCallback(surfaceviewCallback);
        slideLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                showBottomContent(position);
            }

            @Override
            public void onTabReselect(int position) {
                LogUtil.e("Reselect：" + position);
            }
        });

        transferReplayIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Replay restarts the transition window from transferPlayStart.
                ResourceUtils.setVisibility(transferReplayIv, View.GONE);
                currentPlayTime = transferPlayStart;
                replay();
            }
        });
        soundControlSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The gain is currentVolume / maxVolume, so a value of 40 sets 0.4 on the preview
                // composer. Export applies the same value through restoreVideoState.
                currentVolume = progress;
                VideoEditCore.setOutputVolumeGain(mVideoComposer, currentVolume * 1.0f / maxVolume);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * Rebuilds the edit from VIDEO_DRAFT. Clips and overlays are parsed from the draft JSON.
     * Clips, dubs and pips whose files are gone are dropped, and a watermark whose image is gone
     * is cleared. Native ids are reset to 0 so the preview creates fresh ones. With no draft, or
     * no clips in it, the activity finishes.
     */
    private void restoreDraft() {
        VideoEditDraftBean draftBean = (VideoEditDraftBean) bundle.getSerializable("VIDEO_DRAFT");
        if (draftBean == null) {
            finish();
            return;
        }
        initTime = draftBean.getInit_time();
        // The draft data is one JSON object with an entry per saved type, in the form saveDraft
        // writes.
        VideoEditInfoBean infoBean = CoreJsonUtil.getJsonBean(draftBean.getData(), VideoEditInfoBean.class);
        // ---------------- 视频列表 ----------------
        videos = CoreJsonUtil.getJsonList(infoBean.getSimpleEditBean(), SimpleEditBean.class);
        // videos is replaced by the parsed list. A missing or empty list ends the screen.
        if (videos == null || videos.size() == 0) {
            finish();
            return;
        }
        // Walking backwards keeps indexes valid while clips with a missing source file are
        // removed. Demuxer and transition ids are reset because startPreview and
        // restoreDraftTransfer both skip beans whose ids are nonzero.
        for (int i = videos.size() - 1; i >= 0; i--) {
            SimpleEditBean bean = videos.get(i);
            if (!new File(bean.getVideoPath()).exists()) {
                videos.remove(i);
                continue;
            }
            bean.setDemuxer(0);
            bean.setTransferId(0);
        }
        // ---------------- 字幕 ----------------
        captionTransBeanList = CoreJsonUtil.getJsonList(infoBean.getCaptionTransBean(), CaptionTransBean.class);
        // Caption ids are zeroed here; restoreDraftCaptionShow then assigns new ones.
        for (CaptionTransBean bean : captionTransBeanList) {
            bean.setItemId(0);
        }
        // ---------------- 水印 ----------------
        waterMarkBean = CoreJsonUtil.getJsonBean(infoBean.getWaterMarkBean(), WaterMarkBean.class);
        if (waterMarkBean != null) {
            if (!new File(waterMarkBean.getImagePath()).exists()) { // 判断是否被删除
                waterMarkBean = null;
            }
        }
        // ---------------- 配音 ----------------
        dubBeanList = CoreJsonUtil.getJsonList(infoBean.getDubBean(), DubBean.class);
        // Dubs whose audio file is missing are dropped. The rest get id 0 so that restoreDraftDub
        // creates them again.
        if (dubBeanList != null && dubBeanList.size() > 0) {
            for (int i = dubBeanList.size() - 1; i >= 0; i--) {
                DubBean bean = dubBeanList.get(i);
                if (!new File(bean.getAudioPath()).exists()) {
                    dubBeanList.remove(i);
                    continue;
                }
                bean.setItemId(0);
            }
        }
        // ---------------- 贴图 ----------------
        stickerBeanList = CoreJsonUtil.getJsonList(infoBean.getStickerBean(), StickerBean.class);
        // Sticker ids are zeroed so that restoreDraftSticker, which skips nonzero ids, creates
        // them again.
        for (StickerBean bean : stickerBeanList) {
            bean.setItemId(0);
        }
        // ---------------- 画中画 ----------------
        pipBeanList = CoreJsonUtil.getJsonList(infoBean.getPipBean(), PipBean.class);
        // Uses the same pruning and reset as the dubs, keyed on the media path.
        if (pipBeanList != null && pipBeanList.size() > 0) {
            for (int i = pipBeanList.size() - 1; i >= 0; i--) {
                PipBean bean = pipBeanList.get(i);
                if (!new File(bean.getMediaPath()).exists()) {
                    pipBeanList.remove(i);
                    continue;
                }
                bean.setItemId(0);
            }
        }
        // ---------------- 动态相框 ----------------
        frameBean = CoreJsonUtil.getJsonBean(infoBean.getFrameBean(), FrameBean.class);
    }

    /**
     * Shows the saved frame as an image over the preview. The 16:9 variant comes from the stored
     * path, so frame2s.png becomes frame2_16x9.png. The frame itself only enters the video through
     * restoreVideoState during export.
     */
    private void restoreDraftFrame() {
        if (frameBean == null) {
            return;
        }
        String path = frameBean.getPath();
        if (TextUtils.isEmpty(path)) {
            return;
        }
        path = path.replace("s.png", "_16x9.png");
        ImageLoaderUtil.loadingImg(mContext, new File(path), frameIv, R.color.transparent);
        ResourceUtils.setVisibility(frameIv, View.VISIBLE);
    }

    /**
     * Recreates the draggable watermark view from the draft, sized to the measured watermark
     * layout. It can only be edited on the watermark tab. If the image cannot be set, the view is
     * removed again and the layout is left empty, which other methods read as having no watermark.
     */
    private void restoreDraftWatermark() {
        if (waterMarkBean == null) {
            return;
        }
        String imagePath = waterMarkBean.getImagePath();
        watermarkLayout.removeAllViews();
        imageControlView = new SimpleImageControlView(mContext);
        imageControlView.setOnActionListener(new SimpleImageControlView.ImageControlCallBack() {
            @Override
            public void onCancel(SimpleImageControlView simpleImageControlView) {
                if (watermarkLayout.getChildCount() > 0) {
                    watermarkLayout.removeView(simpleImageControlView);
                }
            }

            @Override
            public void onConfirm() {

            }

            @Override
            public boolean canEdit() {
                return currentBottomPosition == WATERMARK_POSITION;
            }
        });
        imageControlView.setParentParam(watermarkLayout.getMeasuredWidth(), watermarkLayout.getMeasuredHeight());
        watermarkLayout.addView(imageControlView);
        if (imageControlView.setImagePath(imagePath)) {
            // 还原位置
            int width = waterMarkBean.getWidth();
            int height = waterMarkBean.getHeight();
            int translationX = waterMarkBean.getTranslationX();
            int translationY = waterMarkBean.getTranslationY();
            // Puts back the saved size and offset, then confirms so that the view leaves its edit
            // state.
            imageControlView.restoreStatus(width, height, translationX, translationY);
            imageControlView.confirm();
        } else {
            watermarkLayout.removeView(imageControlView);
        }
    }

    /**
     * Builds a CaptionObject for each draft caption at the given size and adds it to the list the
     * caption view returns. This must run after restoreDraftCaptionShow: a bean that received a
     * native id there is marked as an overlay, meaning the composer draws it rather than the view.
     */
    private void restoreDraftCaptionControl(int width, int height) {
        if (captionTransBeanList != null && captionTransBeanList.size() > 0) {
            List<CaptionObject> captionObjects = captionView.getCaptionObjectList();

            for (CaptionTransBean bean : captionTransBeanList) {
                CaptionObject captionObject = captionView.getCaptionObject(
                        bean.getImagePath(),
                        bean.getTextContent(),
                        width,
                        height,
                        5
                        , 0
                        , 0
                );
                captionObject.setSectionId(bean.getSectionId());
                captionObject.setItemId(bean.getItemId());
                LogUtil.e("itemId: " + bean.getItemId());
                captionObject.setTextColor(bean.getTextColor());
                captionObject.setOverlay(bean.getItemId() != 0);
                captionObject.setTime(bean.getStartTime(), bean.getEndTime());
                captionObject.setPointXY(bean.getPointX(), bean.getPointY());
                captionObject.setRotation(bean.getRotation());
                captionObject.setScale(bean.getScale());
                captionObject.setStyleIndex(bean.getStyleIndex());
                captionObject.setColorIndex(bean.getColorIndex());
                captionObjects.add(captionObject);
            }
        }
    }

    /**
     * Creates a native caption for each draft caption and attaches it to the composer. It sets the
     * text with the colour split into red, green, blue and alpha, the start tick, and a duration
     * of end minus start (2000 to 5000 gives 3000). It also sets scale, offset and the caption
     * layer level. The new id is written back into the bean.
     */
    private void restoreDraftCaptionShow(int demuxer) {
        if (captionTransBeanList == null || captionTransBeanList.size() == 0) {
            return;
        }
        for (CaptionTransBean bean : captionTransBeanList) {
            int captionId = VideoEditCore.createCaption(bean.getJsonPath());
            bean.setItemId(captionId);
            int color = bean.getTextColor();
            VideoEditCore.setCaptionText(captionId, bean.getTextContent(), VideoCaptionFragment.captionFont, Color.red(color), Color.green(color), Color.blue(color), Color.alpha(color));
            VideoEditCore.setStartTick(captionId, bean.getStartTime());
            VideoEditCore.setDuration(captionId, bean.getEndTime() - bean.getStartTime());
            VideoEditCore.setPosition(captionId, 0, bean.getRealScale(), 0.0f, bean.getTranslateX(), bean.getTranslateY());
            VideoEditCore.setLevel(captionId, OverlayEnum.Caption.getLevel());
            VideoEditCore.addOverlay(demuxer, captionId);
            LogUtil.e("itemId: " + captionId);
        }
    }

    /**
     * Creates and attaches native stickers for beans that have no id yet. The image path is the
     * stored path with s.png replaced by .png, so star3s.png becomes star3.png. It then sets
     * start, duration, scale, rotation, offset and the sticker level.
     */
    private void restoreDraftSticker(int demuxer) {
        if (stickerBeanList == null || stickerBeanList.size() == 0) {
            return;
        }
        for (StickerBean bean : stickerBeanList) {
            if (bean.getItemId() != 0) {
                continue;
            }
            String path = bean.getPath().replace("s.png", ".png");
            int itemId = VideoEditCore.createSticker(path, 0, 1);
            bean.setItemId(itemId);
            VideoEditCore.setStartTick(itemId, bean.getStartTime());
            VideoEditCore.setDuration(itemId, bean.getEndTime() - bean.getStartTime());
            VideoEditCore.setPosition(itemId, 0, bean.getRealScale(), bean.getRealRotation(), bean.getTranslateX(), bean.getTranslateY());
            VideoEditCore.setLevel(itemId, OverlayEnum.Sticker.getLevel());
            VideoEditCore.addOverlay(demuxer, itemId);
        }
    }

    /**
     * Creates native picture-in-picture items for beans without an id, from an image or a video
     * depending on isImage. It then sets timing, scale, offset and the pip level before attaching
     * each item.
     */
    private void restoreDraftPip(int demuxer) {
        if (pipBeanList == null || pipBeanList.size() == 0) {
            return;
        }
        for (PipBean bean : pipBeanList) {
            if (bean.getItemId() != 0) {
                continue;
            }
            int itemId;
            if (bean.isImage()) {
                itemId = VideoEditCore.createPipByImage(bean.getMediaPath());
            } else {
                itemId = VideoEditCore.createPipByVideo(bean.getMediaPath(), 0, 1, 1, false, false, false);
            }
            bean.setItemId(itemId);
            VideoEditCore.setStartTick(itemId, bean.getStartTime());
            VideoEditCore.setDuration(itemId, bean.getEndTime() - bean.getStartTime());
            VideoEditCore.setPosition(itemId, 0, bean.getRealScale(), 0, bean.getTranslateX(), bean.getTranslateY());
            VideoEditCore.setLevel(itemId, OverlayEnum.Pip.getLevel());
            VideoEditCore.addOverlay(demuxer, itemId);
        }
    }

    /**
     * Creates native dubs for beans without an id and attaches them at their start tick. No
     * duration is set here.
     */
    private void restoreDraftDub(int demuxer) {
        if (dubBeanList == null || dubBeanList.size() == 0) {
            return;
        }
        for (DubBean bean : dubBeanList) {
            if (bean.getItemId() != 0) {
                continue;
            }
            int itemId = VideoEditCore.createDub(bean.getAudioPath(), 0, 1);
            bean.setItemId(itemId);
            VideoEditCore.setStartTick(itemId, bean.getStartTime());
            VideoEditCore.addOverlay(demuxer, itemId);
        }
    }

    /**
     * Creates a transition for each clip except the last that has a transition index but no native
     * transition yet. The transition at index i sits between clip i and clip i + 1, so with 3
     * clips only indexes 0 and 1 are checked.
     */
    private void restoreDraftTransfer(int demuxer) {

        int size = videos.size() - 1;
        for (int i = 0; i < size; i++) {
            SimpleEditBean bean = videos.get(i);
            if (bean.getTransferId() != 0 || bean.getTransferIndex() == 0) {
                continue;
            }
            int transferId = VideoEditCore.createTransition();
            // The saved index selects the mode from DataFactory.IMG_TRANSFER_MODULE. Index 0 means
            // no transition and was skipped above.
            VideoEditCore.setTransitionMode(transferId, DataFactory.IMG_TRANSFER_MODULE[bean.getTransferIndex()]);
            VideoEditCore.setTransition(demuxer, i, transferId);
            bean.setTransferId(transferId);
        }
    }

    /**
     * Opens an advanced editor by class name and passes a snapshot of the edit inside an "extra"
     * bundle. The snapshot holds the clips, the captions, the watermark with its current on-screen
     * geometry, and any dubs, pips, stickers and frame. Empty lists and a missing watermark or
     * frame are left out of the bundle.
     */
    private void startAdvancedActivity(String className, int requestCode) {
        Intent intent = new Intent().setClassName(this, className);
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("VIDEO_LIST", videos);
        if (captionView.getCaptionObjectList().size() > 0) {
            ArrayList<CaptionTransBean> captionList = new ArrayList<>();
            // Captions are converted from view objects to parcelable beans, using the same fields
            // that saveDraft stores.
            for (CaptionObject o : captionView.getCaptionObjectList()) {
                captionList.add(new CaptionTransBean(
                        o.getImagePath()
                        , o.getSectionId()
                        , o.getItemId()
                        , o.getTextColor()
                        , o.getTextContent()
                        , VideoCaptionFragment.captionFont
                        , (long) o.getStartTime()
                        , (long) o.getEndTime()
                        , o.getScale()
                        , 0
                        , o.getPoint().x
                        , o.getPoint().y
                        , o.getRealScale()
                        , o.getTranslateX()
                        , o.getTranslateY()
                        , o.getStyleIndex()
                        , o.getColorIndex()
                ));
            }
            bundle.putParcelableArrayList("CAPTION_LIST", captionList);
        }
        // A child in the watermark layout means a watermark exists. Its current size and offset
        // are written into waterMarkBean before it is sent.
        if (watermarkLayout.getChildCount() > 0) {
            int width = imageControlView.getWidth();
            int height = imageControlView.getHeight();
            int translationX = (int) imageControlView.getTranslationX();
            int translationY = (int) imageControlView.getTranslationY();
            waterMarkBean.setWidth(width);
            waterMarkBean.setHeight(height);
            waterMarkBean.setTranslationX(translationX);
            waterMarkBean.setTranslationY(translationY);
            bundle.putSerializable("WATERMARK", waterMarkBean);
        }

        if (dubBeanList != null && dubBeanList.size() > 0) {
            bundle.putParcelableArrayList("DUB_LIST", dubBeanList);
        }
        if (pipBeanList != null && pipBeanList.size() > 0) {
            bundle.putParcelableArrayList("PIP_LIST", pipBeanList);
        }
        if (stickerBeanList != null && stickerBeanList.size() > 0) {
            bundle.putParcelableArrayList("STICKER_LIST", stickerBeanList);
        }
        if (frameBean != null) {
            bundle.putParcelable("FRAME", frameBean);
        }
        intent.putExtra("extra", bundle);
        startActivityForResult(intent, requestCode);
    }

    /**
     * Toggles playback. Taps are ignored while the loading layer is visible.
     */
    public void pauseOrPlaying() {
        if (isLoading()) {
            return;
        }
        if (isPlaying) {
            pause();
        } else {
            replay();
        }
    }

    /**
     * Resumes the preview from currentPlayTime. An open section drag is committed, the play icons
     * switch to level 2, and captions move from the editable view into the composer and are
     * hidden. Then the composer seeks and plays.
     */
    public void replay() {
        SectionSeekLayout sectionView = captionFragment.mSectionView;
        if (sectionView != null && sectionView.isSeeking()) {
            sectionView.calculateRange();
        }
        // isPlaying is set before play, so the UI reads as playing even before the first PLAYING
        // status arrives.
        isPlaying = true;
        seekbar_to_pause.getDrawable().setLevel(2);
        if (captionFragment.playStatusIv != null) {
            captionFragment.playStatusIv.getDrawable().setLevel(2);
        }
        if (captionView != null) {
            addCaptionsToVideo();
            captionView.hideAllCaptionObject();
        }
        VideoEditCore.seek(mVideoComposer, currentPlayTime, false);
        VideoEditCore.play(mVideoComposer);
        LogUtil.e("VideoEditCore.play");
        if (sectionView != null) {
            sectionView.startPreview();
        }
    }

    /**
     * Starts playing at clip index. The target is the clip's start tick on the timeline plus
     * CALLBACK_PERIOD minus offset, floored at 0, so a clip starting at 6000 ms with offset 0
     * gives 6050. In transition preview mode the window ends 4000 ms later or at the whole
     * duration, whichever comes first; from 6050 with 8000 ms in total it ends at 8000.
     */
    public void seekToPlay(final int index, int offset) {
        LogUtil.e("seekToPlay " + index);
        loadingHide();
        currentPlayTime = VideoEditCore.getStartTick(videos.get(index).getDemuxer()) + CALLBACK_PERIOD - offset;
        currentPlayTime = currentPlayTime < 0 ? 0 : currentPlayTime;
        if (showTransferSelector) {
            transferPlayStart = currentPlayTime;
            transferPlayEnd = Math.min(transferPlayStart + 4000, (long) mWholeDuration);
        }
        replay();
    }

    /**
     * Computes the same target as seekToPlay but stays paused. The seek is queued on mThreadPool,
     * while the UI, the timeline and the visible captions update at once.
     */
    public void seekTo(int index, int offset) {
        if (isPlaying) {
            pause();
        }
        SectionSeekLayout sectionView = captionFragment.mSectionView;
        if (sectionView.isSeeking()) {
            sectionView.calculateRange();
        }
        currentPlayTime = VideoEditCore.getStartTick(videos.get(index).getDemuxer()) + CALLBACK_PERIOD - offset;
        currentPlayTime = currentPlayTime < 0 ? 0 : currentPlayTime;
        HogeVideoUtil.asyncSeek(mVideoComposer, currentPlayTime, false, mThreadPool);
        updateStatus(currentPlayTime, true, true, true);
    }

    /**
     * On the UI thread, reads the composer's total duration into mWholeDuration and resizes
     * everything that depends on it: the seek bar maximum, both time labels, the section timeline
     * and the export dialog maximum.
     */
    public void resetPlaySeekBar() {
        runOnUiThread(new Runnable() {
            public void run() {
                SectionSeekLayout sectionView = captionFragment.mSectionView;
                LogUtil.i("resetPlaySeekBar");
                mWholeDuration = VideoEditCore.getComposerDuration(mVideoComposer);
                String wholeTimeStr = HogeVideoUtil.getPlayTime((int) mWholeDuration);
                mPlayerSeekbar.setMax((int) mWholeDuration);
                mPlayerSeekbar.setSecondaryProgress((int) mWholeDuration);
                seekbar_left_tv.setText("00:00");
                String totalTimeStr = HogeVideoUtil.getPlayTime((int) mWholeDuration, "mm:ss.S");
                seekbar_right_tv.setText(wholeTimeStr);
                if (captionFragment != null && captionFragment.captionTotalTimeTv != null) {
                    captionFragment.captionTotalTimeTv.setText("00:00.0" + "/" + totalTimeStr);
                }

                if (sectionView != null) {
                    sectionView.init((long) mWholeDuration, videos);
                }
                Log.i("alexdoe", "sectionView值是" + sectionView);
                if (mExportProgressDialog == null) {
                    return;
                }
                mExportProgressDialog.setMaxProgress((int) mWholeDuration);
            }
        });
    }

    /**
     * Maps the dialog choice to export size and bit rate. 0 is 640×360 at 1024 × 1024 bit/s, 1 is
     * 1280×720 at four times that, and 2 is 1920×1080 at eight times that. Any other value keeps
     * the previous choice.
     */
    private void setSelectedRatio(int ratio) {
        switch (ratio) {
            case 0:
                RATIO_WIDTH = 640;
                RATIO_HEIGHT = 360;
                VIDEO_BIT_RATE = 1024 * 1024;
                break;
            case 1:
                RATIO_WIDTH = 1280;
                RATIO_HEIGHT = 720;
                VIDEO_BIT_RATE = 1024 * 1024 * 4;
                break;
            case 2:
                RATIO_WIDTH = 1920;
                RATIO_HEIGHT = 1080;
                VIDEO_BIT_RATE = 1024 * 1024 * 8;
                break;
        }
    }

    /**
     * Creates the ratio dialog once and reuses it. Start destroys the preview composer on
     * mThreadPool, behind any pending native work, and only then starts the export on the UI
     * thread, so the preview composer is gone before the export composer is built.
     */
    private void showRatioSelectorDialog() {
        if (mExportRatioDialog == null) {
            mExportRatioDialog = new ExportRatioDialog(mContext);
            mExportRatioDialog.setListener(new ExportRatioDialog.OnExportRatioClickListener() {
                @Override
                public void onClickStart() {
                    mThreadPool.submit(new Runnable() {
                        @Override
                        public void run() {
                            stopPreview(false);
                            SimpleEditActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    startExport();
                                }
                            });
                        }
                    });
                }

                @Override
                public void onClickRatio(int ratio) {
                    setSelectedRatio(ratio);
                }
            });
        }
        mExportRatioDialog.show();
    }

    /**
     * Builds and starts the export. It commits any selected caption, creates the output path
     * V_<millis>.mp4 in the edit folder, gives every clip a demuxer and shows the dialog, which
     * sets state 1. It then creates the recorder and an export composer that renders into the
     * recorder's input surface, adds the clips, attaches all overlays and starts the recorder.
     * Only then does it set state 2 and begin exporting. Each failing step hands over to
     * hideExportDialog(false, true).
     */
    private void startExport() {
        if (captionView.getSelected() != null) {
            SectionSeekLayout sectionView = captionFragment.mSectionView;
            if (sectionView.isSeeking()) {
                sectionView.calculateRange();
            }
            captionView.save();
        }
        String path = HogeVideoUtil.getEditFileFolder();
        LogUtil.e("合成路径：" + path);
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        mComposerPath = new StringBuilder(path).append("/").append("V_").append(System.currentTimeMillis()).append(".mp4").toString();

        int len = videos.size();
        for (int i = 0; i < len; i++) {
            SimpleEditBean bean = videos.get(i);
            if (bean.getDemuxer() == 0) {
                // Trim bounds are given as fractions of the source length: a 2000–8000 trim of a
                // 10000 ms video gives 0.2 and 0.8.
                int demuxer = VideoEditCore.createDemuxer(bean.getVideoPath(), (double) bean.getStartTick() / (double) bean.getVideoDuration(), (double) bean.getEndTick() / (double) bean.getVideoDuration(), 1, false, false, false);
                bean.setDemuxer(demuxer);
                VideoEditCore.setVideoBkgEffect(demuxer, 2);
                VideoEditCore.setPosition(demuxer, 0, 1, bean.getRotateAngle(), 0, 0);
            }
        }
        // This must come before restoreVideoState, which only adds the frame and watermark
        // overlays while isExporting is 1.
        showExportDialog();

        if (!mRecoder.create(mComposerPath, RATIO_WIDTH, RATIO_HEIGHT, VIDEO_BIT_RATE, FRAME_RATE, IFRAME_INTERVAL, SAMPLERATE, AUDIO_BIT_RATE)) {
            hideExportDialog(false, true);
            return;
        }
        mRecoderComposer = VideoEditCore.createComposer(RATIO_WIDTH, RATIO_HEIGHT,
                333333, this, CALLBACK_PERIOD, mRecoder.getInputSurface(), mRecoder);
        if (mRecoderComposer == 0) {
            hideExportDialog(false, true);
            return;
        }

        for (int i = 0; i < videos.size(); i++) {
            if (videos.get(i).getDemuxer() != 0) {
                VideoEditCore.addItem(mRecoderComposer, videos.get(i).getDemuxer());
            }
        }

        restoreVideoState(mRecoderComposer);
        if (!mRecoder.start()) {
            LogUtil.e("start recoder fail");
            hideExportDialog(false, true);
            return;
        }
        // Set just before export starts, so onStatus routes statuses to the progress dialog from
        // here on.
        isExporting = 2;
        VideoEditCore.startExport(mRecoderComposer);
    }

    /**
     * Stops and destroys the export composer, then the recorder. It does nothing when isExporting
     * is 0, so callers must run it before resetting that state.
     */
    private void stopExport() {
        if (isExporting != 0) {
            VideoEditCore.stopExport(mRecoderComposer);
            VideoEditCore.destroyComposer(mRecoderComposer);
            mRecoderComposer = 0;
            mRecoder.stop();
            mRecoder.destroy();
        }
    }

    /**
     * Destroys only the preview composer. Clips and overlays keep their native ids, so a later
     * startPreview can reuse them. With realStop set it also frees them through destroyRes.
     */
    private void stopPreview(boolean realStop) {
        if (mVideoComposer != 0) {
            LogUtil.d("destroyComposer start");
            VideoEditCore.destroyComposer(mVideoComposer);
            LogUtil.d("destroyComposer end");
            mVideoComposer = 0;
        }
        if (!realStop) {
            return;
        }
        destroyRes();
    }

    /**
     * Serialises the edit by hand into one JSON object whose keys are the bean class names, such
     * as {"SimpleEditBean":[...],"WaterMarkBean":{...}}, which restoreDraft parses back. Each
     * non-empty part is followed by a comma, and the last comma becomes the closing brace.
     */
    private void saveDraft() { // 保存到数据库草稿箱
        if (isPlaying) {
            pause();
        }
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        // 将视频列表转为json
        String jsonStr = list2json(videos);
        sb.append(jsonStr);
        sb.append(",");
        // 将字幕对象转为可保存的列表
        ArrayList<CaptionTransBean> captionList = new ArrayList<>();
        for (CaptionObject o : captionView.getCaptionObjectList()) {
            captionList.add(new CaptionTransBean(o.getImagePath()
                    , o.getSectionId()
                    , o.getItemId()
                    , o.getTextColor()
                    , o.getTextContent()
                    , VideoCaptionFragment.captionFont
                    , (long) o.getStartTime()
                    , (long) o.getEndTime()
                    , o.getScale()
                    , 0
                    , o.getPoint().x
                    , o.getPoint().y
                    , o.getRealScale()
                    , o.getTranslateX()
                    , o.getTranslateY()
                    , o.getStyleIndex()
                    , o.getColorIndex()));
        }
        // 字幕list转为json
        String captionStr = list2json(captionList);
        if (!TextUtils.isEmpty(captionStr)) {
            sb.append(captionStr);
            sb.append(",");
        }
        // 水印数据转为json
        if (watermarkLayout.getChildCount() > 0) {
            // Captures the watermark view's current size and offset, so the saved bean matches
            // what is on screen.
            int width = imageControlView.getWidth();
            int height = imageControlView.getHeight();
            int translationX = (int) imageControlView.getTranslationX();
            int translationY = (int) imageControlView.getTranslationY();
            waterMarkBean.setWidth(width);
            waterMarkBean.setHeight(height);
            waterMarkBean.setTranslationX(translationX);
            waterMarkBean.setTranslationY(translationY);
        }
        String waterBeanStr = bean2json(waterMarkBean);
        if (!TextUtils.isEmpty(waterBeanStr)) {
            sb.append(waterBeanStr);
            sb.append(",");
        }
        // 配音数据转为json
        String dubBeanStr = list2json(dubBeanList);
        if (!TextUtils.isEmpty(dubBeanStr)) {
            sb.append(dubBeanStr);
            sb.append(",");
        }
        // 贴纸转为json
        String stickerBeanStr = list2json(stickerBeanList);
        if (!TextUtils.isEmpty(stickerBeanStr)) {
            sb.append(stickerBeanStr);
            sb.append(",");
        }
        // 画中画转为json
        String pipBeanStr = list2json(pipBeanList);
        if (!TextUtils.isEmpty(pipBeanStr)) {
            sb.append(pipBeanStr);
            sb.append(",");
        }
        String frameBeanStr = bean2json(frameBean);
        if (!TextUtils.isEmpty(frameBeanStr)) {
            sb.append(frameBeanStr);
            sb.append(",");
        }

        // Turns the trailing comma into the closing brace: with one clip and nothing else,
        // {"SimpleEditBean":[{...}], becomes {"SimpleEditBean":[{...}]}.
        int index = sb.length() - 1;
        sb.setCharAt(index, '}');
        jsonStr = sb.toString();
        // 存到数据库
        VideoEditDraftBean draftBean = new VideoEditDraftBean(initTime, System.currentTimeMillis(), (long) mWholeDuration, 0, jsonStr);
        // A draft that was opened from storage is replaced rather than duplicated. The where
        // clause compares init_time as text.
        if (initTime > 0) {
            fdb.deleteByWhere(VideoEditDraftBean.class, "init_time='" + initTime + "'");
        }
        fdb.save(draftBean);
        LogUtil.e("jsonStr: " + jsonStr);
        showToast("已保存为草稿", 0);
        draftSaved = true;
    }

    /**
     * Renders a list as "Name":[item,item], with the key taken from the first element's simple
     * class name, so two DubBean items give "DubBean":[{...},{...}]. A null or empty list gives an
     * empty string, which callers use to skip that part.
     */
    private String list2json(List<?> list) {
        if (list == null || list.size() == 0) {
            return "";
        }
        String fieldName = list.get(0).getClass().getSimpleName();
        StringBuilder sb = new StringBuilder();
        sb.append("\"" + fieldName + "\":[");
        for (Object o : list) {
            sb.append(CoreJsonUtil.getJsonString(o));
            sb.append(",");
        }
        sb.setCharAt(sb.length() - 1, ']');
        return sb.toString();
    }

    /**
     * Renders one bean as "Name":{...} under its simple class name, or returns an empty string for
     * null.
     */
    private String bean2json(Object o) {
        if (o == null) {
            return "";
        }
        return "\"" + o.getClass().getSimpleName() + "\":" + CoreJsonUtil.getJsonString(o);
    }

    /**
     * 预览结束后调用 释放native资源 不可多次调用
     */
    private void destroyRes() {
        // 释放视频片段
        for (int i = 0; i < videos.size(); i++) {
            // Demuxer ids are reset to 0, so a later startPreview would create new ones. The
            // overlay items below keep their ids after being destroyed.
            if (videos.get(i).getDemuxer() != 0) {
                VideoEditCore.destroyDemuxer(videos.get(i).getDemuxer());
                videos.get(i).setDemuxer(0);
            }
        }
        // 释放配音
        if (dubBeanList != null && dubBeanList.size() > 0) {
            for (DubBean bean : dubBeanList) {
                VideoEditCore.destroyDub(bean.getItemId());
            }
        }
        // 释放画中画
        if (pipBeanList != null && pipBeanList.size() > 0) {
            for (PipBean bean : pipBeanList) {
                if (bean.isImage()) {
                    VideoEditCore.destroyPipByImage(bean.getItemId());
                } else {
                    VideoEditCore.destroyPipByVideo(bean.getItemId());
                }
            }
        }
        // 释放图片贴纸
        if (stickerBeanList != null && stickerBeanList.size() > 0) {
            for (StickerBean bean : stickerBeanList) {
                VideoEditCore.destroySticker(bean.getItemId());
            }
        }
        // 释放字幕
        if (captionView != null) {
            for (CaptionObject o : captionView.getCaptionObjectList()) {
                VideoEditCore.destroyCaption(o.getItemId());
            }
        }
    }

    /**
     * 主要方法，开始预览，首次进入和暂停后重新开始都会调用
     */
    public void startPreview() {
        LogUtil.e("mVideoComposer: " + mVideoComposer);
        // Runs on mThreadPool. Any exception inside is caught and printed.
        try {
            final int len = videos.size();
            // With no clips left, for example when every draft clip's file was deleted, the screen
            // closes.
            if (len == 0) {
                finish();
                return;
            }
            LogUtil.d("createDemuxer start");
            for (int i = 0; i < len; i++) {
                SimpleEditBean bean = videos.get(i);
                int demuxer = bean.getDemuxer();
                // Only clips without a demuxer get one, so after stopPreview(false) the existing
                // demuxers are reused. A failed create leaves the id at 0, and that clip is
                // skipped when items are added.
                if (demuxer == 0) {
                    try {
                        demuxer = VideoEditCore.createDemuxer(bean.getVideoPath(), (double) bean.getStartTick() / (double) bean.getVideoDuration(), (double) bean.getEndTick() / (double) bean.getVideoDuration(), 1, false, false, false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    bean.setDemuxer(demuxer);
                    if (demuxer == 0) {
                        LogUtil.e("VideoEditCore.createDemuxer fail");
                    } else {
                        LogUtil.e("VideoEditCore.createDemuxer success");
                    }
                    VideoEditCore.setVideoBkgEffect(demuxer, 2);
                    VideoEditCore.setPosition(demuxer, 0, 1, bean.getRotateAngle(), 0, 0);
                }
            }
            LogUtil.d("createDemuxer end");

            LogUtil.d("createComposer start");
            // The preview composer renders at WIDTH × HEIGHT directly into the SurfaceView's
            // surface, with no recorder.
            mVideoComposer = VideoEditCore.createComposer(WIDTH, HEIGHT,
                    333333, this, CALLBACK_PERIOD, mSurfaceHolder.getSurface(), null);
            LogUtil.d("createComposer end");
            if (mVideoComposer == 0) {
                LogUtil.d("createComposer fail");
            } else {
                LogUtil.d("createComposer success");
            }

            LogUtil.d("addItem start");
            for (int i = 0; i < videos.size(); i++) {
                if (videos.get(i).getDemuxer() != 0) {
                    VideoEditCore.addItem(mVideoComposer, videos.get(i).getDemuxer());
                }
            }
            LogUtil.d("addItem end");
            // When playIndex is past the end, nothing is restored or played.
            if (playIndex >= videos.size()) {
                return;
            }

            // The first run builds the draft overlays. A later run after the surface returns
            // attaches the existing overlays and restarts at the current clip. A run after onPause
            // also returns to the saved position. In the first branch, restoreDraftCaptionShow
            // must come before restoreDraftCaptionControl so that the view objects see the new
            // native ids.
            if (initial) {
                restoreDraftTransfer(mVideoComposer);
                restoreDraftCaptionShow(mVideoComposer);
                restoreDraftCaptionControl(WIDTH, HEIGHT);
                restoreDraftSticker(mVideoComposer);
                restoreDraftPip(mVideoComposer);
                restoreDraftDub(mVideoComposer);
                initial = false;
                // resetPlaySeekBar posts its own UI work, and seekToPlay is posted here, because
                // this method runs on the worker.
                resetPlaySeekBar();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        seekToPlay(playIndex, 0);
                    }
                });
            } else if (!needRestoreState) {
                restoreVideoState(mVideoComposer);
                resetPlaySeekBar();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        seekToPlay(playIndex, 0);
                    }
                });
            } else {
                restoreVideoState(mVideoComposer);
                resetPlaySeekBar();
                // The seek is issued here on the worker, before the UI update is posted.
                VideoEditCore.seek(mVideoComposer, exitPlayerTime, false);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingHide();
                        currentPlayTime = exitPlayerTime;
                        updatePlayProgress(currentPlayTime);
                        updateStatus(exitPlayerTime, false, currentBottomPosition == CAPTION_POSITION, true);
                        // Handles work flagged before the pause: an insert replays from the
                        // inserted clip, and a cut replays from the current clip.
                        if (insertVideo) {
                            playWithIndex(tempInsertIndex, true, true);
                            insertVideo = false;
                        }
                        if (cutVideo) {
                            seekToPlay(playIndex, 0);
                            cutVideo = false;
                        }
                        needRestoreState = false;
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hands every caption not yet marked as an overlay to the caption fragment for the preview
     * composer, so the composer draws it during playback.
     */
    private void addCaptionsToVideo() {
        for (CaptionObject object : captionView.getCaptionObjectList()) {
            if (!object.isOverlay()) {
                captionFragment.addCaption(object, mVideoComposer);
            }
        }
    }

    /**
     * Attaches the whole edit to a freshly built composer, preview or export: clip rotations,
     * transitions, all captions, the volume gain, dubs, pips and stickers. The frame and watermark
     * are added only while isExporting is 1, which happens only while the export composer is being
     * built; in preview they are shown as image views instead.
     */
    private void restoreVideoState(int composerId) {
        // 还原视频片段
        int len = videos.size();
        for (int i = 0; i < len; i++) {
            SimpleEditBean bean = videos.get(i);
            if (bean.getDemuxer() == 0) {
                continue;
            }
            // Rotation 0 is skipped; any nonzero angle is applied to the demuxer again.
            if (bean.getRotateAngle() != 0) {
                VideoEditCore.setPosition(bean.getDemuxer(), 0, 1, bean.getRotateAngle(), 0, 0);
            }
        }
        // 还原转场
        len = videos.size() - 1;
        // Every clip but the last can carry a transition. A transition whose index was set back to
        // 0 is cleared by putting id 0 in that slot.
        for (int i = 0; i < len; i++) {
            SimpleEditBean bean = videos.get(i);
            if (bean.getTransferId() == 0) {
                continue;
            }
            if (bean.getTransferIndex() != 0) {
                VideoEditCore.setTransitionMode(bean.getTransferId(), DataFactory.IMG_TRANSFER_MODULE[bean.getTransferIndex()]);
                VideoEditCore.setTransition(composerId, i, bean.getTransferId());
            } else {
                VideoEditCore.setTransition(composerId, i, 0);
            }
        }
        // 还原字幕
        List<CaptionObject> list = captionView.getCaptionObjectList();
        if (captionView != null) {
            // Every caption is added, overlay or not, because the new composer holds none yet.
            for (CaptionObject object : list) {
                captionFragment.addCaption(object, composerId);
            }
        }
        // 还原视频音量
        VideoEditCore.setOutputVolumeGain(composerId, currentVolume * 1.0f / maxVolume);
        // 还原配音
        if (dubBeanList != null && dubBeanList.size() > 0) {
            for (DubBean bean : dubBeanList) {
                VideoEditCore.addOverlay(composerId, bean.getItemId());
            }
        }
        // 还原画中画
        if (pipBeanList != null && pipBeanList.size() > 0) {
            for (PipBean bean : pipBeanList) {
                int itemId = bean.getItemId();
                VideoEditCore.setLevel(itemId, OverlayEnum.Pip.getLevel());
                VideoEditCore.addOverlay(composerId, itemId);
            }
        }
        // 还原贴纸
        if (stickerBeanList != null && stickerBeanList.size() > 0) {
            for (StickerBean bean : stickerBeanList) {
                int itemId = bean.getItemId();
                VideoEditCore.setLevel(itemId, OverlayEnum.Sticker.getLevel());
                VideoEditCore.addOverlay(composerId, itemId);
            }
        }
        // 还原动态相框
        if (frameBean != null && frameBean.getIndex() != 0 && isExporting == 1) {
            // The frame is created fresh for each export and spans the whole composer duration.
            // Index 0 means no frame.
            long duration = VideoEditCore.getComposerDuration(composerId);
            String path = frameBean.getPath().replace("s.png", "_16x9.png");
            int frameId = VideoEditCore.createFrame(path);
            VideoEditCore.setStartTick(frameId, 0);
            VideoEditCore.setDuration(frameId, duration);
            VideoEditCore.setPosition(frameId, 0, 1, 0, 0, 0);
            VideoEditCore.setLevel(frameId, OverlayEnum.Frame.getLevel());
            VideoEditCore.addOverlay(composerId, frameId);
        }
        // 还原图片水印
        if (watermarkLayout.getChildCount() > 0 && isExporting == 1) {
            // The watermark's scale and centre come from the live control view, so the export
            // matches what was placed on screen. It also spans the whole duration.
            long duration = VideoEditCore.getComposerDuration(composerId);
            int waterMarkId = VideoEditCore.createWatermark(waterMarkBean.getImagePath());
            VideoEditCore.setStartTick(waterMarkId, 0);
            VideoEditCore.setDuration(waterMarkId, duration);
            VideoEditCore.setPosition(waterMarkId, 0, imageControlView.getScale(), 0, imageControlView.getCenterX(), imageControlView.getCenterY());
            VideoEditCore.setLevel(waterMarkId, OverlayEnum.WaterMark.getLevel());
            VideoEditCore.addOverlay(composerId, waterMarkId);
        }
    }

    /**
     * Updates the playback UI on the main thread from a tick: the seek bar (unless it is being
     * dragged), the timeline scroll, both time labels, the playing icons and the caption
     * fragment's preview.
     */
    private void updatePlayProgress(final long tick) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!m_isSeeking) {
                    mPlayerSeekbar.setProgress((int) tick);
                }
                if (getSectionView() != null) {
                    getSectionView().scrollAuto(tick);
                }
                String leftTime = HogeVideoUtil.getPlayTime((int) tick);
                String leftTime2 = HogeVideoUtil.getPlayTime((int) tick, "mm:ss.S");
                String rightTime2 = HogeVideoUtil.getPlayTime((int) mWholeDuration, "mm:ss.S");
                seekbar_left_tv.setText(leftTime);
                if (captionFragment.captionTotalTimeTv != null) {
                    captionFragment.captionTotalTimeTv.setText(leftTime2 + "/" + rightTime2);
                }
                if (player_state == PLAYING) {
                    seekbar_to_pause.getDrawable().setLevel(2);
                    if (captionFragment.playStatusIv != null) {
                        captionFragment.playStatusIv.getDrawable().setLevel(2);
                    }
                    ResourceUtils.setVisibility(captionFragment.captionInputIv, View.GONE);
                    ResourceUtils.setVisibility(captionFragment.chooseStyleTv, View.GONE);
                }
                captionFragment.checkCaptionPreview();
            }
        });
    }

    /**
     * Runs on the main thread. The state is checked again because END may arrive more than once,
     * or the export may have been stopped, before the post runs.
     */
    private void updateExportProgress(final int status, final long tick) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isExporting != 2) {
                    return;
                }
                // END finishes the export. State 3 makes the dialog's button deliver the result
                // and close the screen.
                if (status == END) {
                    isExporting = 3;
                    hideExportDialog(true, true);
                } else {
                    if (mExportProgressDialog == null) {
                        return;
                    }
                    mExportProgressDialog.setProgress((int) tick);
                }
            }
        });
    }

    /**
     * Shows the progress dialog, creating it only once, and moves the export to state 1. Its
     * button either delivers a finished file or asks whether to cancel a running export.
     */
    private void showExportDialog() {
        if (mExportProgressDialog == null) {
            mExportProgressDialog = new ExportProgressDialog(mContext);
            mExportProgressDialog.setListener(new ExportProgressDialog.OnExportProgressListener() {
                @Override
                public void onClick() {
                    if (isExporting == 3) {
                        Log.i("alexdoe", "合成");
                        // Both events carry the output path before the screen closes.
                        EventUtil.getInstance().post("edit", "EDIT_FINISH", mComposerPath);
                        EventUtil.getInstance().post("edit", "EXPORT_COMPLETED", mComposerPath);
                        finish();
                    } else {
                        mExportProgressDialog.cancel();
                        DialogUtil.showCustomDialog(mContext, "", "确定取消视频合成？",
                                "确定", new DialogUtil.OnDialogClickListener() {
                                    @Override
                                    public void onClick(Dialog dialog) {
                                        // Confirming cancels the export without the failure toast.
                                        hideExportDialog(false, false);
                                    }
                                }, true, "取消", new DialogUtil.OnDialogClickListener() {
                                    @Override
                                    public void onClick(Dialog dialog) {
                                        // Declining reopens the progress dialog.
                                        mExportProgressDialog.show();
                                    }
                                }, 0);
                    }
                }
            });
            mExportProgressDialog.setMaxProgress((int) mWholeDuration);
        }
        mExportProgressDialog.show();

        isExporting = 1;
    }

    /**
     * Ends an export on the UI thread. Success keeps state 3 and marks the dialog done. Failure or
     * cancel stops the export before setting state 0, because stopExport skips when the state is
     * 0. It then deletes the partial file, shows a toast if asked, and rebuilds the preview on
     * mThreadPool behind the loading layer.
     */
    private void hideExportDialog(final boolean success, final boolean showTip) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                stopExport();
                if (success) {
                    if (mExportProgressDialog != null) {
                        mExportProgressDialog.setProgressState(true);
                    }
                } else {
                    isExporting = 0;
                    if (mExportProgressDialog != null) {
                        mExportProgressDialog.setProgressState(false);
                    }
                    FileUtils.deleteFile(mComposerPath);
                    if (showTip) {
                        showToast("视频合成失败", 0);
                    }
                    loadingShow();
                    mThreadPool.submit(new Runnable() {
                        @Override
                        public void run() {
                            startPreview();
                        }
                    });
                }
            }
        });
    }

    /**
     * The loading layer doubles as a busy flag: play toggling and seeking are ignored while it
     * shows.
     */
    public boolean isLoading() {
        return loadingLayout.getVisibility() == View.VISIBLE;
    }

    public void loadingShow() {
        ResourceUtils.setVisibility(loadingLayout, View.VISIBLE);
    }

    /**
     * Posts to the UI thread, so startPreview on the worker can reach it through seekToPlay.
     */
    private void loadingHide() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ResourceUtils.setVisibility(loadingLayout, View.GONE);
            }
        });
    }

    /**
     * Pauses the preview composer and the section timeline preview. The paused icons follow when
     * onStatus reports PAUSED.
     */
    public void pause() {
        isPlaying = false;
        VideoEditCore.pause(mVideoComposer);
        getSectionView().stopPreview();
    }

    /**
     * Inserts a clip at tempInsertIndex, or appends it when the index is past the end. Overlays
     * after the insertion point are shifted only for an insert in the middle with isTransfer set.
     * The clip at tempInsertIndex then becomes current.
     */
    public void insertVideo(SimpleEditBean bean, boolean play, boolean isTransfer) {
        if (bean == null) {
            return;
        }
        if (tempInsertIndex < videos.size()) {
            videos.add(tempInsertIndex, bean);
            if (isTransfer) {
                updateDuration(bean);
            }
        } else {
            videos.add(bean);
        }
        captionFragment.updateLeftRightStatus();
        playWithIndex(tempInsertIndex, true, play);
    }

    /**
     * After confirmation, removes the current clip from the list and from the preview composer,
     * then refreshes the duration. It shifts or drops overlays that fell in the clip's range and
     * plays from the first clip.
     */
    public void removeVideo() {
        DialogUtil.showCustomDialog(mContext, "", "确定移除此片段视频？",
                "确定", new DialogUtil.OnDialogClickListener() {
                    @Override
                    public void onClick(Dialog dialog) {
                        int demuxer = videos.get(playIndex).getDemuxer();
                        // The clip leaves the list before updateDuration runs. That method only
                        // sums the clips before playIndex, and those are unchanged.
                        SimpleEditBean removedBean = videos.remove(playIndex);
                        VideoEditCore.removeItem(mVideoComposer, demuxer);
                        VideoEditCore.update(mVideoComposer);
                        resetPlaySeekBar();
                        updateDuration(removedBean, true);
                        playWithIndex(0, true, true);
                    }
                }, true, "取消", null, 0);
    }

    /**
     * Makes index the current clip when it is in range. It can also play from that clip's start
     * and refresh the cut and transition adapters.
     */
    public void playWithIndex(int index, boolean isUpdateAdapter, boolean isPlay) {
        playIndex = index;
        if (playIndex < videos.size()) {
            currentVideo = videos.get(playIndex);
            if (isPlay) {
                seekToPlay(index, 0);
            }
        }
        if (isUpdateAdapter) {
            updateAdapterData();
        }
    }

    /**
     * Syncs the UI to tick. With refreshCaption, it also decides which captions are on screen: a
     * caption shows when start ≤ tick ≤ end. Shown captions that the composer was drawing are
     * pulled out of it on mThreadPool and drawn by the view again, so they can be edited.
     */
    public void updateStatus(long tick, boolean isScroll, boolean refreshCaption, boolean isFirst) {
        mPlayerSeekbar.setProgress((int) tick);
        SectionSeekLayout sectionView = getSectionView();
        if (isScroll) {
            sectionView.scrollAuto(tick);
        }
        String leftTime = HogeVideoUtil.getPlayTime((int) tick);
        String totalTimeStr = HogeVideoUtil.getPlayTime((int) tick, "mm:ss.S");
        String wholeTimeStr = HogeVideoUtil.getPlayTime((int) mWholeDuration, "mm:ss.S");
        seekbar_left_tv.setText(leftTime);
        captionFragment.captionTotalTimeTv.setText(totalTimeStr + "/" + wholeTimeStr);
        if (player_state == PAUSED) {
            seekbar_to_pause.getDrawable().setLevel(1);
            captionFragment.playStatusIv.getDrawable().setLevel(1);
            ResourceUtils.setVisibility(captionFragment.captionInputIv, View.VISIBLE);
        }
        if (!refreshCaption) {
            return;
        }
        if (captionView == null) {
            return;
        }
        List<CaptionObject> captionObjectList = captionView.getCaptionObjectList();
        int show = 0;
        CaptionObject showObject = null;
        for (int i = 0; i < captionObjectList.size(); i++) {
            CaptionObject captionObject = captionObjectList.get(i);
            float start = captionObject.getStartTime();
            float end = captionObject.getEndTime();
            if (start <= tick && end >= tick) {
                show++;
                captionObject.setShow(true);
                showObject = captionObject;
                if (captionObject.isOverlay()) {
                    HogeVideoUtil.asyncRemoveOverlay(mVideoComposer, captionObject.getItemId(), mThreadPool);
                    captionObject.setOverlay(false);
                }
            } else {
                captionObject.setShow(false);
            }
            captionObject.setSelected(false);
        }
        // While paused and with isFirst set, a single visible caption is selected and its range
        // opened on the timeline. With captions at 1000–3000 and 2500–5000 and a tick of 2800, two
        // show and neither is selected.
        if (player_state == PAUSED) {
            if (show == 1 && isFirst) {
                showObject.setSelected(true);
                sectionView.startSeek(showObject.getSectionId());
            }
        }
        captionView.invalidate();
        LogUtil.e("updateCaptionsState");
        // The style button follows the visibility of the timeline's tool bar.
        ResourceUtils.setVisibility(captionFragment.chooseStyleTv, sectionView.mSectionTools.getVisibility() != View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    /**
     * Shifts overlays after a clip of length end − start ms is inserted at tempInsertIndex; the
     * insertion time is the summed length of the clips before it. Items ending before that time
     * stay, items spanning it are lengthened, and items starting at or after it move later. With
     * clips of 5000 and 4000 ms and a 3000 ms clip inserted at index 1, a caption at 4000–6000
     * becomes 4000–9000 and one at 7000–8000 becomes 10000–11000.
     */
    private void updateDuration(SimpleEditBean bean) {
        List<CaptionObject> captionObjectList = captionView.getCaptionObjectList();
        int startTime = bean.getStartTick();
        int endTime = bean.getEndTick();
        int duration = endTime - startTime; // 子视频时长
        long captionStartTime = 0; // 当前位置时间
        for (int i = 0; i < tempInsertIndex; i++) {
            SimpleEditBean simpleEditBean = videos.get(i);
            captionStartTime += (simpleEditBean.getEndTick() - simpleEditBean.getStartTick());
        }
        SectionSeekLayout sectionView = getSectionView();
        // 字幕移动
        for (CaptionObject object : captionObjectList) {
            float captionStart = object.getStartTime();
            float captionEnd = object.getEndTime();
            if (captionStart < captionStartTime) { // 目标字幕在当前字幕前面
                if (captionEnd < captionStartTime) {
                    continue;
                }
                float end = captionEnd + duration;
                object.setEndTime(end);
                // The section timeline and the native caption follow the new end.
                sectionView.setCaptionEndTime(object.getSectionId(), (long) (end));
                resetCaptionTime(object);
            } else { // 在当前字幕之后
                float start = captionStart + duration;
                float end = captionEnd + duration;
                object.setStartTime(start);
                object.setEndTime(end);
                sectionView.setCaptionTime(object.getSectionId(), (long) (start), (long) (end));
                resetCaptionTime(object);
            }
        }
        // 画中画移动
        if (pipBeanList != null && pipBeanList.size() > 0) {
            for (PipBean pipBean : pipBeanList) {
                long pipStart = pipBean.getStartTime();
                long pipEnd = pipBean.getEndTime();
                if (pipStart < captionStartTime) { // 目标字幕在当前字幕前面
                    if (pipEnd < captionStartTime) {
                        continue;
                    }
                    pipEnd += duration;
                    pipBean.setEndTime(pipEnd); // 添加子视频起始时间
                    resetPipTime(pipBean);
                } else { // 在当前字幕之后
                    pipStart += duration;
                    pipEnd += duration;
                    pipBean.setStartTime(pipStart);
                    pipBean.setEndTime(pipEnd);
                    resetPipTime(pipBean);
                }
            }
        }
        // 贴纸移动
        if (stickerBeanList != null && stickerBeanList.size() > 0) {
            for (StickerBean stickerBean : stickerBeanList) {
                long stickerStart = stickerBean.getStartTime();
                long stickerEnd = stickerBean.getEndTime();
                if (stickerStart < captionStartTime) { // 目标字幕在当前字幕前面
                    if (stickerEnd < captionStartTime) {
                        continue;
                    }
                    stickerEnd += duration;
                    stickerBean.setEndTime(stickerEnd); // 添加子视频起始时间
                    resetStickerTime(stickerBean);
                } else { // 在当前字幕之后
                    stickerStart += duration;
                    stickerEnd += duration;
                    stickerBean.setStartTime(stickerStart);
                    stickerBean.setEndTime(stickerEnd);
                    resetStickerTime(stickerBean);
                }
            }
        }
        // 配音移动
        if (dubBeanList != null && dubBeanList.size() > 0) {
            for (DubBean dubBean : dubBeanList) {
                long dubStart = dubBean.getStartTime();
                long dubEnd = dubBean.getEndTime();
                if (dubStart < captionStartTime) { // 目标字幕在当前字幕前面
                    if (dubEnd < captionStartTime) {
                        continue;
                    }
                    dubEnd += duration;
                    dubBean.setEndTime(dubEnd); // 添加子视频起始时间
                    resetDubTime(dubBean);
                } else { // 在当前字幕之后
                    dubStart += duration;
                    dubEnd += duration;
                    dubBean.setStartTime(dubStart);
                    dubBean.setEndTime(dubEnd);
                    resetDubTime(dubBean);
                }
            }
        }
    }

    /**
     * Fixes overlays after the clip at playIndex, of length end − start, has been removed; the
     * removed range starts at the summed length of the clips before it. Items wholly before the
     * range stay, and items wholly inside it are deleted. Items crossing either edge are clipped
     * to that edge and closed up, and items after the range move earlier by its length. An item
     * left too short is deleted. For a removed range of 5000–9000, a sticker at 8000–12000 becomes
     * 5000–8000, one at 6000–8500 is deleted, and one at 10000–11500 becomes 6000–7500.
     */
    private void updateDuration(SimpleEditBean bean, boolean isDelete) {
        if (!isDelete) {
            return;
        }
        int startTime = bean.getStartTick();
        int endTime = bean.getEndTick();
        int duration = endTime - startTime; // 子视频时长
        long captionStartTime = 0;
        // 获取当前位置时间
        for (int i = 0; i < playIndex; i++) {
            SimpleEditBean simpleEditBean = videos.get(i);
            captionStartTime += (simpleEditBean.getEndTick() - simpleEditBean.getStartTick());
        }

        List<CaptionObject> captionObjectList = captionView.getCaptionObjectList();
        SectionSeekLayout sectionView = getSectionView();
        // 字幕移动
        for (int i = captionObjectList.size() - 1; i >= 0; i--) {
            CaptionObject object = captionObjectList.get(i);
            float captionStart = object.getStartTime();
            float captionEnd = object.getEndTime();
            if (captionStart < captionStartTime) { // 目标字幕在当前字幕前面
                if (captionEnd < captionStartTime) { // 目标字幕在当前字幕前面
                    continue;
                }
                // The caption ends inside the removed range, so it is cut back to the range's
                // start.
                if (captionEnd < captionStartTime + duration) {
                    if (isDeleteCaption(object.getStartTime(), captionStartTime, object)) {
                        deleteCaption(object);
                    } else {
                        object.setEndTime(captionStartTime);
                        sectionView.setCaptionEndTime(object.getSectionId(), captionStartTime);
                        resetCaptionTime(object);
                    }
                } else {
                    // The caption spans the whole removed range, so its end closes up by the
                    // range's length.
                    captionEnd -= duration;
                    if (isDeleteCaption(object.getStartTime(), captionEnd, object)) {
                        deleteCaption(object);
                    } else {
                        object.setEndTime(captionEnd);
                        sectionView.setCaptionEndTime(object.getSectionId(), (long) (captionEnd));
                        resetCaptionTime(object);
                    }

                }
            } else { // 在当前字幕之后
                // The caption starts after the removed range, so it moves earlier with its length
                // unchanged.
                if (captionStart >= captionStartTime + duration) { // 在当前字幕之后
                    captionStart -= duration;
                    captionEnd -= duration;
                    if (isDeleteCaption(captionStart, captionEnd, object)) {
                        deleteCaption(object);
                    } else {
                        object.setStartTime(captionStart);
                        object.setEndTime(captionEnd);
                        sectionView.setCaptionTime(object.getSectionId(), (long) (captionStart), (long) (captionEnd));
                        resetCaptionTime(object);
                    }
                } else if (captionEnd < captionStartTime + duration) {
                    deleteCaption(object);
                } else {
                    // The caption starts inside the range and ends after it. It now starts at the
                    // removal point and keeps only the part that lay after the range.
                    captionEnd -= duration; // 剪辑视频掐头去尾
                    if (isDeleteCaption(captionStartTime, captionEnd, object)) {
                        deleteCaption(object);
                    } else {
                        object.setStartTime(captionStartTime);
                        object.setEndTime(captionEnd);
                        sectionView.setCaptionTime(object.getSectionId(), captionStartTime, (long) (captionEnd));
                        resetCaptionTime(object);
                    }
                }
            }
        }
        // 画中画移动
        if (pipBeanList != null && pipBeanList.size() > 0) {
            // Pips, stickers and dubs follow the same cases with the one-second minimum. Each list
            // is walked backwards because the delete helpers remove from it.
            for (int i = pipBeanList.size() - 1; i >= 0; i--) {
                PipBean pipBean = pipBeanList.get(i);
                long pipStart = pipBean.getStartTime();
                long pipEnd = pipBean.getEndTime();

                if (pipStart < captionStartTime) { // 目标字幕在当前字幕前面
                    if (pipEnd < captionStartTime) { // 目标字幕在当前字幕前面
                        continue;
                    }
                    if (pipEnd < captionStartTime + duration) {
                        if (isNeedDelete(pipBean.getStartTime(), captionStartTime)) {
                            deletePip(pipBean);
                        } else {
                            pipBean.setEndTime(captionStartTime);
                            resetPipTime(pipBean);
                        }
                    } else {
                        pipEnd -= duration;
                        if (isNeedDelete(pipBean.getStartTime(), pipEnd)) {
                            deletePip(pipBean);
                        } else {
                            pipBean.setEndTime(pipEnd);
                            resetPipTime(pipBean);
                        }

                    }
                } else { // 在当前字幕之后
                    if (pipStart >= captionStartTime + duration) { // 在当前字幕之后
                        pipStart -= duration;
                        pipEnd -= duration;
                        if (isNeedDelete(pipStart, pipEnd)) {
                            deletePip(pipBean);
                        } else {
                            pipBean.setStartTime(pipStart);
                            pipBean.setEndTime(pipEnd);
                            resetPipTime(pipBean);
                        }
                    } else if (pipEnd < captionStartTime + duration) {
                        deletePip(pipBean);
                    } else {
                        pipEnd -= duration;
                        if (isNeedDelete(captionStartTime, pipEnd)) {
                            deletePip(pipBean);
                        } else {
                            pipBean.setStartTime(captionStartTime);
                            pipBean.setEndTime(pipEnd);
                            resetPipTime(pipBean);
                        }
                    }
                }
            }
        }

        // 贴纸移动
        if (stickerBeanList != null && stickerBeanList.size() > 0) {
            for (int i = stickerBeanList.size() - 1; i >= 0; i--) {
                StickerBean stickerBean = stickerBeanList.get(i);
                long stickerStart = stickerBean.getStartTime();
                long stickerEnd = stickerBean.getEndTime();

                if (stickerStart < captionStartTime) { // 目标字幕在当前字幕前面
                    if (stickerEnd < captionStartTime) { // 目标字幕在当前字幕前面
                        continue;
                    }
                    if (stickerEnd < captionStartTime + duration) {
                        if (isNeedDelete(stickerBean.getStartTime(), captionStartTime)) {
                            deleteSticker(stickerBean);
                        } else {
                            stickerBean.setEndTime(captionStartTime);
                            resetStickerTime(stickerBean);
                        }
                    } else {
                        stickerEnd -= duration;
                        if (isNeedDelete(stickerBean.getStartTime(), stickerEnd)) {
                            deleteSticker(stickerBean);
                        } else {
                            stickerBean.setEndTime(stickerEnd);
                            resetStickerTime(stickerBean);
                        }
                    }
                } else { // 在当前字幕之后
                    if (stickerStart >= captionStartTime + duration) { // 在当前字幕之后
                        stickerStart -= duration;
                        stickerEnd -= duration;
                        if (isNeedDelete(stickerStart, stickerEnd)) {
                            deleteSticker(stickerBean);
                        } else {
                            stickerBean.setStartTime(stickerStart);
                            stickerBean.setEndTime(stickerEnd);
                            resetStickerTime(stickerBean);
                        }
                    } else if (stickerEnd < captionStartTime + duration) {
                        deleteSticker(stickerBean);
                    } else {
                        stickerEnd -= duration; // 剪辑视频掐头去尾
                        if (isNeedDelete(captionStartTime, stickerEnd)) {
                            deleteSticker(stickerBean);
                        } else {
                            stickerBean.setStartTime(captionStartTime);
                            stickerBean.setEndTime(stickerEnd);
                            resetStickerTime(stickerBean);
                        }
                    }
                }
            }
        }

        // 配音移动
        if (dubBeanList != null && dubBeanList.size() > 0) {
            for (int i = dubBeanList.size() - 1; i >= 0; i--) {
                DubBean dubBean = dubBeanList.get(i);
                long dubStart = dubBean.getStartTime();
                long dubEnd = dubBean.getEndTime();

                if (dubStart < captionStartTime) { // 目标字幕在当前字幕前面
                    if (dubEnd < captionStartTime) { // 目标字幕在当前字幕前面
                        continue;
                    }
                    if (dubEnd < captionStartTime + duration) {
                        if (isNeedDelete(dubBean.getStartTime(), captionStartTime)) {
                            deleteDub(dubBean);
                        } else {
                            dubBean.setEndTime(captionStartTime);
                            resetDubTime(dubBean);
                        }
                    } else {
                        dubEnd -= duration;
                        if (isNeedDelete(dubBean.getStartTime(), dubEnd)) {
                            deleteDub(dubBean);
                        } else {
                            dubBean.setEndTime(dubEnd);
                            resetDubTime(dubBean);
                        }

                    }
                } else { // 在当前字幕之后
                    if (dubStart >= captionStartTime + duration) { // 在当前字幕之后
                        dubStart -= duration;
                        dubEnd -= duration;
                        if (isNeedDelete(dubStart, dubEnd)) {
                            deleteDub(dubBean);
                        } else {
                            dubBean.setStartTime(dubStart);
                            dubBean.setEndTime(dubEnd);
                            resetDubTime(dubBean);
                        }
                    } else if (dubEnd < captionStartTime + duration) {
                        deleteDub(dubBean);
                    } else {
                        dubEnd -= duration; // 剪辑视频掐头去尾
                        if (isNeedDelete(captionStartTime, dubEnd)) {
                            deleteDub(dubBean);
                        } else {
                            dubBean.setStartTime(captionStartTime);
                            dubBean.setEndTime(dubEnd);
                            resetDubTime(dubBean);
                        }
                    }
                }
            }
        }
    }

    /**
     * Adjusts overlays when the current clip's trim changes to startTime–endTime. It reads the
     * current trim from currentVideo, so it has to be called before that bean takes the new ticks;
     * with equal ticks nothing changes. oldNewDuration is how much shorter the clip becomes, and
     * start is how far the trim start moved earlier. For a clip at 5000 whose trim goes from
     * 2000–8000 to 3000–7000: duration is 6000, newDuration 4000, oldNewDuration 2000 and start
     * −1000.
     */
    public void updateCaptionsDuration(int startTime, int endTime) {
        int now_startTick = currentVideo.getStartTick();
        int now_endTick = currentVideo.getEndTick();
        int duration = now_endTick - now_startTick; // 当前截取时长
        int newDuration = endTime - startTime; // 新截取时长
        int oldNewDuration = duration - newDuration; // 截取前后差值
        int start = now_startTick - startTime; // 截取起点的偏移
        long captionStartTime = 0; // 当前位置时间
        for (int i = 0; i < playIndex; i++) {
            SimpleEditBean simpleEditBean = videos.get(i);
            captionStartTime += (simpleEditBean.getEndTick() - simpleEditBean.getStartTick());
        }
        // An unchanged trim leaves every overlay as it is.
        if (now_startTick != startTime || now_endTick != endTime) { // 截取范围有变化
            List<CaptionObject> captionObjectList = captionView.getCaptionObjectList();
            // 遍历字幕
            SectionSeekLayout sectionView = getSectionView();
            for (int i = captionObjectList.size() - 1; i >= 0; i--) {
                CaptionObject object = captionObjectList.get(i);
                float captionStart = object.getStartTime();
                float captionEnd = object.getEndTime();

                if (captionStart < captionStartTime) {// 字幕在当前片段前面开始
                    if (captionEnd < captionStartTime) {
                        continue;
                    }
                    // The caption starts before the clip and ends inside it, so it is cut back to
                    // the clip's start.
                    if (captionEnd < duration + captionStartTime) { // 字幕在当前片段内结束
                        if (isDeleteCaption(captionStart, captionStartTime, object)) {
                            deleteCaption(object);
                        } else {
                            object.setEndTime(captionStartTime);
                            sectionView.setCaptionEndTime(object.getSectionId(), captionStartTime);
                            resetCaptionTime(object);
                        }
                    } else {
                        // The caption starts before the clip and ends after it, so it is shortened
                        // by the trim difference.
                        captionEnd -= oldNewDuration;
                        if (isDeleteCaption(captionStart, captionEnd, object)) {
                            deleteCaption(object);
                        } else {
                            object.setEndTime((captionEnd));
                            sectionView.setCaptionEndTime(object.getSectionId(), (long) (captionEnd));
                            resetCaptionTime(object);
                        }
                    }
                } else { // 字幕在当前片段开始之后
                    // The caption starts after the old clip end, so it moves earlier by the
                    // difference; in the example, 12000–13000 becomes 10000–11000.
                    if (captionStart > duration + captionStartTime) { // 字幕在当前片段之后
                        captionStart -= oldNewDuration;
                        object.setStartTime(captionStart);
                        captionEnd -= oldNewDuration;
                        object.setEndTime(captionEnd);
                        sectionView.setCaptionTime(object.getSectionId(), (long) (captionStart), (long) (captionEnd));
                        resetCaptionTime(object);
                    } else {
                        // The caption lies inside the clip, so it is shifted by start and clamped
                        // to the new clip span. In the example, 6000–8000 becomes max(5000, 5000)
                        // to min(7000, 9000), that is 5000–7000.
                        if (captionEnd < duration + captionStartTime) { // 字幕完全在当前片段内
                            captionStart = Math.max(captionStart + start, captionStartTime);
                            captionEnd = Math.min(captionEnd + start, newDuration + captionStartTime);
                            if (isDeleteCaption(captionStart, captionEnd, object)) {
                                deleteCaption(object);
                            } else {
                                object.setStartTime(captionStart);
                                object.setEndTime(captionEnd);
                                sectionView.setCaptionTime(object.getSectionId(), (long) (captionStart), (long) (captionEnd));
                                resetCaptionTime(object);
                            }

                        } else {
                            // The caption starts inside the old clip and ends after it, so it is
                            // pinned to the new clip end and shortened. In the example,
                            // 10000–12000 becomes 9000–10000, and a caption keeps that only if
                            // 1000 ms covers its head, its tail and 250 ms.
                            captionStart = newDuration + captionStartTime;
                            captionEnd -= oldNewDuration;
                            if (isDeleteCaption(captionStart, captionEnd, object)) {
                                deleteCaption(object);
                            } else {
                                object.setStartTime(captionStart);
                                object.setEndTime(captionEnd);
                                sectionView.setCaptionTime(object.getSectionId(), newDuration + captionStartTime, (long) (captionEnd));
                                resetCaptionTime(object);
                            }
                        }
                    }
                }
            }
            // 画中画移动
            if (pipBeanList != null && pipBeanList.size() > 0) {
                for (int i = pipBeanList.size() - 1; i >= 0; i--) {
                    PipBean pipBean = pipBeanList.get(i);
                    long pipStart = pipBean.getStartTime();
                    long pipEnd = pipBean.getEndTime();

                    if (pipStart < captionStartTime) { // 目标字幕在当前字幕前面
                        if (pipEnd < captionStartTime) { // 目标字幕在当前字幕前面
                            continue;
                        }
                        if (pipEnd < captionStartTime + duration) {
                            if (isNeedDelete(pipBean.getStartTime(), captionStartTime)) {
                                deletePip(pipBean);
                            } else {
                                pipBean.setEndTime(captionStartTime);
                                resetPipTime(pipBean);
                            }
                        } else {
                            pipEnd -= oldNewDuration;
                            if (isNeedDelete(pipBean.getStartTime(), pipEnd)) {
                                deletePip(pipBean);
                            } else {
                                pipBean.setEndTime(pipEnd);
                                resetPipTime(pipBean);
                            }
                        }
                    } else { // 在当前字幕之后
                        if (pipStart > duration + captionStartTime) { // 在当前字幕之后
                            pipStart -= oldNewDuration;
                            pipBean.setStartTime(pipStart);
                            pipEnd -= oldNewDuration;
                            pipBean.setEndTime(pipEnd);
                            resetPipTime(pipBean);
                        } else {
                            if (pipEnd < captionStartTime + duration) {
                                pipStart = Math.max(pipStart + start, captionStartTime);
                                pipEnd = Math.min(pipEnd + start, newDuration + captionStartTime);
                                if (isNeedDelete(pipStart, pipEnd)) {
                                    deletePip(pipBean);
                                } else {
                                    pipBean.setStartTime(pipStart);
                                    pipBean.setEndTime(pipEnd);
                                    resetPipTime(pipBean);
                                }
                            } else {
                                pipStart = newDuration + captionStartTime;
                                pipEnd -= oldNewDuration;
                                if (isNeedDelete(pipStart, pipEnd)) {
                                    deletePip(pipBean);
                                } else {
                                    pipBean.setStartTime(pipStart);
                                    pipBean.setEndTime(pipEnd);
                                    resetPipTime(pipBean);
                                }
                            }
                        }
                    }
                }
            }
            // 贴纸移动
            if (stickerBeanList != null && stickerBeanList.size() > 0) {
                for (int i = stickerBeanList.size() - 1; i >= 0; i--) {
                    StickerBean stickerBean = stickerBeanList.get(i);
                    long stickerStart = stickerBean.getStartTime();
                    long stickerEnd = stickerBean.getEndTime();

                    if (stickerStart < captionStartTime) { // 目标字幕在当前字幕前面
                        if (stickerEnd < captionStartTime) { // 目标字幕在当前字幕前面
                            continue;
                        }
                        if (stickerEnd < captionStartTime + duration) {
                            if (isNeedDelete(stickerBean.getStartTime(), captionStartTime)) {
                                deleteSticker(stickerBean);
                            } else {
                                stickerBean.setEndTime(captionStartTime);
                                resetStickerTime(stickerBean);
                            }
                        } else {
                            stickerEnd -= oldNewDuration;
                            if (isNeedDelete(stickerBean.getStartTime(), stickerEnd)) {
                                deleteSticker(stickerBean);
                            } else {
                                stickerBean.setEndTime(stickerEnd);
                                resetStickerTime(stickerBean);
                            }
                        }
                    } else { // 在当前字幕之后
                        if (stickerStart > duration + captionStartTime) { // 在当前字幕之后
                            stickerStart -= oldNewDuration;
                            stickerBean.setStartTime(stickerStart);
                            stickerEnd -= oldNewDuration;
                            stickerBean.setEndTime(stickerEnd);
                            resetStickerTime(stickerBean);
                        } else {
                            if (stickerEnd < captionStartTime + duration) {
                                stickerStart = Math.max(stickerStart + start, captionStartTime);
                                stickerEnd = Math.min(stickerEnd + start, newDuration + captionStartTime);
                                if (isNeedDelete(stickerStart, stickerEnd)) {
                                    deleteSticker(stickerBean);
                                } else {
                                    stickerBean.setStartTime(stickerStart);
                                    stickerBean.setEndTime(stickerEnd);
                                    resetStickerTime(stickerBean);
                                }
                            } else {
                                stickerStart = newDuration + captionStartTime;
                                stickerEnd -= oldNewDuration;
                                if (isNeedDelete(stickerStart, stickerEnd)) {
                                    deleteSticker(stickerBean);
                                } else {
                                    stickerBean.setStartTime(stickerStart);
                                    stickerBean.setEndTime(stickerEnd);
                                    resetStickerTime(stickerBean);
                                }
                            }
                        }
                    }
                }
            }
            // 配音移动
            if (dubBeanList != null && dubBeanList.size() > 0) {
                for (int i = dubBeanList.size() - 1; i >= 0; i--) {
                    DubBean dubBean = dubBeanList.get(i);
                    long dubStart = dubBean.getStartTime();
                    long dubEnd = dubBean.getEndTime();

                    if (dubStart < captionStartTime) { // 目标字幕在当前字幕前面
                        if (dubEnd < captionStartTime) { // 目标字幕在当前字幕前面
                            continue;
                        }
                        if (dubEnd < captionStartTime + duration) {
                            if (isNeedDelete(dubBean.getStartTime(), captionStartTime)) {
                                deleteDub(dubBean);
                            } else {
                                dubBean.setEndTime(captionStartTime);
                                resetDubTime(dubBean);
                            }
                        } else {
                            dubEnd -= oldNewDuration;
                            if (isNeedDelete(dubBean.getStartTime(), dubEnd)) {
                                deleteDub(dubBean);
                            } else {
                                dubBean.setEndTime(dubEnd);
                                resetDubTime(dubBean);
                            }
                        }
                    } else { // 在当前字幕之后
                        if (dubStart > duration + captionStartTime) { // 在当前字幕之后
                            dubStart -= oldNewDuration;
                            dubBean.setStartTime(dubStart);
                            dubEnd -= oldNewDuration;
                            dubBean.setEndTime(dubEnd);
                            resetDubTime(dubBean);
                        } else {
                            if (dubEnd < captionStartTime + duration) {
                                dubStart = Math.max(dubStart + start, captionStartTime);
                                dubEnd = Math.min(dubEnd + start, newDuration + captionStartTime);
                                if (isNeedDelete(dubStart, dubEnd)) {
                                    deleteDub(dubBean);
                                } else {
                                    dubBean.setStartTime(dubStart);
                                    dubBean.setEndTime(dubEnd);
                                    resetDubTime(dubBean);
                                }
                            } else {
                                dubStart = newDuration + captionStartTime;
                                dubEnd -= oldNewDuration;
                                if (isNeedDelete(dubStart, dubEnd)) {
                                    deleteDub(dubBean);
                                } else {
                                    dubBean.setStartTime(dubStart);
                                    dubBean.setEndTime(dubEnd);
                                    resetDubTime(dubBean);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 不足一秒需要删除
     */
    private boolean isNeedDelete(long startTime, long endTime) {
        // Items under 1000 ms are dropped; exactly 1000 ms stays.
        return endTime - startTime < 1000;
    }

    /**
     * 字幕时间不够删除
     */
    private boolean isDeleteCaption(float captionStart, float captionEnd, CaptionObject object) {
        // A caption must last at least its head time plus its tail time plus 250 ms. With 500 ms
        // each, it must last at least 1250 ms.
        return captionEnd - captionStart < object.getHeadTime() + object.getTailTime() + 250;
    }

    /**
     * Removes a caption everywhere: the timeline section, the view list, the preview composer
     * overlay, and then the native caption itself. Unlike onDelete, these native calls run on the
     * calling thread.
     */
    private void deleteCaption(CaptionObject object) {
        int itemId = object.getItemId();
        SectionSeekLayout sectionView = getSectionView();
        sectionView.delete(object.getSectionId());
        captionView.getCaptionObjectList().remove(object);
        VideoEditCore.removeOverlay(mVideoComposer, itemId);
        VideoEditCore.destroyCaption(itemId);
    }

    /**
     * Removes the pip from its list and from the preview composer, then destroys it with the image
     * or video call that matches its type.
     */
    private void deletePip(PipBean pipBean) {
        int itemId = pipBean.getItemId();
        pipBeanList.remove(pipBean);
        VideoEditCore.removeOverlay(mVideoComposer, itemId);
        if (pipBean.isImage()) {
            VideoEditCore.destroyPipByImage(itemId);
        } else {
            VideoEditCore.destroyPipByVideo(itemId);
        }
    }

    /**
     * Removes the sticker from its list and the preview composer, then destroys the native
     * sticker.
     */
    private void deleteSticker(StickerBean stickerBean) {
        int itemId = stickerBean.getItemId();
        stickerBeanList.remove(stickerBean);
        VideoEditCore.removeOverlay(mVideoComposer, itemId);
        VideoEditCore.destroySticker(itemId);
    }

    /**
     * Removes the dub from its list and the preview composer, then destroys the native dub.
     */
    private void deleteDub(DubBean dubBean) {
        int itemId = dubBean.getItemId();
        dubBeanList.remove(dubBean);
        VideoEditCore.removeOverlay(mVideoComposer, itemId);
        VideoEditCore.destroyDub(itemId);
    }

    /**
     * Pushes the caption's start and length to its native item, truncating the float times. A
     * caption at 1500.7–3200.2 gets start 1500 and duration 1699.
     */
    private void resetCaptionTime(CaptionObject object) {
        int itemId = object.getItemId();
        VideoEditCore.setStartTick(itemId, (long) (object.getStartTime()));
        VideoEditCore.setDuration(itemId, (long) (object.getEndTime() - object.getStartTime()));
    }

    /**
     * Does the same for pips, stickers and dubs, whose times are already whole milliseconds.
     */
    private void resetPipTime(PipBean pipBean) {
        int itemId = pipBean.getItemId();
        VideoEditCore.setStartTick(itemId, pipBean.getStartTime());
        VideoEditCore.setDuration(itemId, pipBean.getEndTime() - pipBean.getStartTime());
    }

    private void resetStickerTime(StickerBean stickerBean) {
        int itemId = stickerBean.getItemId();
        VideoEditCore.setStartTick(itemId, stickerBean.getStartTime());
        VideoEditCore.setDuration(itemId, stickerBean.getEndTime() - stickerBean.getStartTime());
    }

    private void resetDubTime(DubBean dubBean) {
        int itemId = dubBean.getItemId();
        VideoEditCore.setStartTick(itemId, dubBean.getStartTime());
        VideoEditCore.setDuration(itemId, dubBean.getEndTime() - dubBean.getStartTime());
    }

    /**
     * Refreshes the two fragments that list clips.
     */
    public void updateAdapterData() {
        cutFragment.updateAdapterData();
        transferFragment.updateAdapterData();
    }

    /**
     * In transition preview mode, reaching transferPlayEnd pauses playback, shows the replay
     * button and returns true, so onStatus skips its own updates. Before the end it hides the
     * replay area. Outside the mode it returns false.
     */
    private boolean transferPreviewStateCheck(long tick) {
        if (showTransferSelector) {
            if (tick >= transferPlayEnd) {
                if (isPlaying) {
                    pause();
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ResourceUtils.setVisibility(transferReplayRl, View.VISIBLE);
                        ResourceUtils.setVisibility(transferReplayIv, View.VISIBLE);
                    }
                });
                return true;
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ResourceUtils.setVisibility(transferReplayRl, View.GONE);
                    }
                });
            }
        }
        return false;
    }

    /**
     * Confirms the watermark view so that it leaves edit mode when another tab is chosen.
     */
    private void dismissWaterEditState() {
        if (imageControlView != null) {
            imageControlView.confirm();
        }
    }

    /**
     * Switches the editing tab. Any caption drag is committed and the captions go back into the
     * composer. The main seek row hides on the caption tab, and every tab except the watermark tab
     * ends watermark editing.
     */
    private void showBottomContent(int position) {
        SectionSeekLayout sectionView = getSectionView();
        if (sectionView != null && sectionView.isSeeking()) {
            sectionView.calculateRange();
        }
        if (captionView != null) {
            addCaptionsToVideo();
            captionView.hideAllCaptionObject();
        }
        ResourceUtils.setVisibility(mSeekRl, position == CAPTION_POSITION ? View.INVISIBLE : View.VISIBLE);
        switch (position) {
            case CUT_POSITION:
                dismissWaterEditState();
                currentBottomPosition = CUT_POSITION;
                break;
            case CAPTION_POSITION:
                dismissWaterEditState();
                currentBottomPosition = CAPTION_POSITION;
                break;
            case TRANSFER_POSITION:
                dismissWaterEditState();
                currentBottomPosition = TRANSFER_POSITION;
                break;
            case WATERMARK_POSITION:
                currentBottomPosition = WATERMARK_POSITION;
                break;
            case ADVANCED_POSITION:
                dismissWaterEditState();
                currentBottomPosition = ADVANCED_POSITION;
                break;

        }

        if (currentBottomPosition != CAPTION_POSITION) {
            return;
        }
        // The caption tab hides the volume slider and jumps, paused, to the start of the first
        // clip.
        ResourceUtils.setVisibility(soundControlLayout, View.GONE);
        seekTo(0, 0);
        if (captionTransBeanList == null || captionTransBeanList.size() == 0) {
            return;
        }
        // Draft captions are laid onto the timeline 100 ms later, and only once, since the list is
        // cleared afterwards.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Each 40 dp section covers 2000 ms, and the track starts half of Variable.WIDTH
                // in. For 10000 ms in total, sectionLength is 7 and the track is 5 sections long.
                // If 40 dp is 120 px, a caption at 2000–4000 starts 120 px into the track and is
                // 120 px wide.
                int unitMs = 2000;
                int sectionWidth = SizeUtils.dp2px(40);
                int sectionLength = (int) (mWholeDuration / unitMs + 2);
                int w = Variable.WIDTH;
                int left = w / 2;
                int i = 0;
                for (CaptionTransBean transBean : captionTransBeanList) {
                    int sectionId = transBean.getSectionId();
                    long captionStart = transBean.getStartTime();
                    long captionEnd = transBean.getEndTime();
                    int start = left + (int) (captionStart * ((sectionLength - 2) * sectionWidth) / mWholeDuration);
                    int captionWidth = (int) ((captionEnd - captionStart) * ((sectionLength - 2) * sectionWidth) / mWholeDuration);
                    getSectionView().restoreInfo(sectionId, start, captionWidth, captionStart, captionEnd);
                    i++;
                }
                // New caption sections are numbered after the last restored one.
                captionFragment.captionIndex = captionTransBeanList.get(i - 1).getSectionId() + 1;
                captionTransBeanList.clear();
            }
        }, 100);
    }

    private SectionSeekLayout getSectionView() {
        return captionFragment.mSectionView;
    }

    /**
     * Ties the preview composer to the surface. It is created when the surface appears and
     * destroyed, without freeing clips or overlays, when the surface goes. Both steps run on
     * mThreadPool.
     */
    public SurfaceHolder.Callback surfaceviewCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            mSurfaceHolder = holder;
            loadingShow();
            mThreadPool.submit(new Runnable() {
                @Override
                public void run() {
                    startPreview();
                }
            });
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            mSurfaceHolder = holder;
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            mSurfaceHolder = null;
            // Once onPause has shut the executor down, nothing more is submitted, and the queued
            // release tears everything down.
            if (mThreadPool.isShutdown()) {
                return;
            }
            mThreadPool.submit(new Runnable() {
                @Override
                public void run() {
                    stopPreview(false);
                }
            });
        }
    };

    /**
     * Seeks the preview as the user drags. Touch start pauses playback and freezes progress
     * updates. Release clears m_isSeeking and resumes the composer only if isPlaying is true at
     * that moment.
     */
    public SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        public void onStartTrackingTouch(SeekBar sb) {
            if (sb == mPlayerSeekbar) {
                m_isSeeking = true;
                if (isPlaying) {
                    pause();
                }
            }
        }

        public void onStopTrackingTouch(SeekBar sb) {
            if (sb == mPlayerSeekbar) {
                if (isLoading()) {
                    return;
                }
                m_isSeeking = false;
                if (isPlaying) {
                    seekbar_to_pause.getDrawable().setLevel(2);
                    captionFragment.playStatusIv.getDrawable().setLevel(2);
                    VideoEditCore.play(mVideoComposer);
                    getSectionView().startPreview();
                }
            }
        }

        public void onProgressChanged(SeekBar sb, int progress,
                                      boolean fromUser) {
            if (sb == mPlayerSeekbar) {
                if (isLoading()) {
                    return;
                }
                // currentPlayTime follows every change, including those set from code. Only user
                // drags seek the composer and refresh the labels, and they leave the captions
                // alone.
                currentPlayTime = progress;
                if (fromUser) {
                    if (isLoading()) {
                        return;
                    }
                    HogeVideoUtil.asyncSeek(mVideoComposer, currentPlayTime, true, mThreadPool);
                    updateStatus(currentPlayTime, true, false, false);
                }
            }
        }
    };

    /*回调--------------------------------------------------------------------------------------*/
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent dataIntent) {
        super.onActivityResult(requestCode, resultCode, dataIntent);
        // A cancelled editor leaves the edit unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == START_STICKER) {
            Bundle extra = dataIntent.getBundleExtra("extra");
            if (extra == null) {
                return;
            }
            // The returned list replaces the current one entirely. A missing list becomes an empty
            // one, which clears the stickers.
            stickerBeanList = extra.getParcelableArrayList("STICKER_LIST");
            if (stickerBeanList == null) {
                stickerBeanList = new ArrayList<>();
            }
        } else if (requestCode == START_PIP) {
            Bundle extra = dataIntent.getBundleExtra("extra");
            if (extra == null) {
                return;
            }
            pipBeanList = extra.getParcelableArrayList("PIP_LIST");
            if (pipBeanList == null) {
                pipBeanList = new ArrayList<>();
            }
        } else if (requestCode == START_DUB) {
            Bundle extra = dataIntent.getBundleExtra("extra");
            if (extra == null) {
                return;
            }
            dubBeanList = extra.getParcelableArrayList("DUB_LIST");
            if (dubBeanList == null) {
                dubBeanList = new ArrayList<>();
            }
        } else if (requestCode == START_FRAME) {
            Bundle extra = dataIntent.getBundleExtra("extra");
            if (extra == null) {
                return;
            }
            // A missing frame, or a frame with index 0, hides the frame preview. Otherwise the
            // 16:9 image is shown, as in restoreDraftFrame.
            frameBean = extra.getParcelable("FRAME");
            if (frameBean != null) {
                if (frameBean.getIndex() == 0) {
                    ResourceUtils.setVisibility(frameIv, View.GONE);
                } else {
                    String path = frameBean.getPath();
                    path = path.replace("s.png", "_16x9.png");
                    ImageLoaderUtil.loadingImg(mContext, new File(path), frameIv, R.color.transparent);
                    ResourceUtils.setVisibility(frameIv, View.VISIBLE);
                }
            } else {
                ResourceUtils.setVisibility(frameIv, View.GONE);
            }
        }
    }

    public long getCurVideoDuration() {
        // Native length of the current clip's demuxer.
        return VideoEditCore.getDuration(currentVideo.getDemuxer());
    }

    @Override
    public void onBackPressed() {
        // Back is ignored during an export, including one that has already finished.
        if (isExporting == 0) {
            back();
        }
    }
    /*DIALOG--------------------------------------------------------------------------------------*/

    private void back() {
        // Asks before leaving. EDIT_FINISH, with no payload, is posted only if a draft was saved.
        DialogUtil.showCustomDialog(mContext, "", "退出视频编辑后，当前已编辑内容将会丢失，是否继续？", "确定", new DialogUtil.OnDialogClickListener() {
                    @Override
                    public void onClick(Dialog dialog) {
                        if (draftSaved) {
                            EventUtil.getInstance().post("edit", "EDIT_FINISH", null);
                        }
                        finish();
                    }
                }
                , true, "取消", null, 0);
    }

    /**
     * Lets other classes queue native work on the same worker.
     */
    public ExecutorService getThreadPool() {
        return mThreadPool;
    }


    /*LISTENER CLASS------------------------------------------------------------------------------*/
    public class ButtonObserver implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // One listener serves the top bar and the seek row buttons, dispatched by view id.
            int id = v.getId();
            if (id == R.id.top_left_back) { // 回退
                back();
            } else if (id == R.id.top_right_draft) { // 草稿
                if (isPlaying) {
                    pause();
                }
                DialogUtil.showCustomDialog(mContext, "提示", "是否将当前制作保存为草稿？", "确定", new DialogUtil.OnDialogClickListener() {
                            @Override
                            public void onClick(Dialog dialog) {
                                saveDraft();
                            }
                        }
                        , true, "取消", null, 0);
            } else if (id == R.id.top_right_next) { // 编辑完成，下一步
                // Next pauses playback first, then offers the export sizes.
                if (isPlaying) {
                    pauseOrPlaying();
                }
                showRatioSelectorDialog();
            } else if (id == R.id.hoge_seekbar_click_to_pause) { // 底部状态
                pauseOrPlaying();
            } else if (id == R.id.hoge_seekbar_sound_iv) { // 声音
                if (soundControlLayout.getVisibility() == View.VISIBLE) {
                    ResourceUtils.setVisibility(soundControlLayout, View.GONE);
                } else {
                    ResourceUtils.setVisibility(soundControlLayout, View.VISIBLE);
                }
                // The slider is reset to the current volume each time the panel toggles.
                soundControlSeekBar.setProgress(currentVolume);
            }
        }
    }
}
