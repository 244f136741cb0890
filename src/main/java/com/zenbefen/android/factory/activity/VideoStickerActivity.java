/*
 * Lets the user place image stickers on a preview of a multi-clip video and return their timing
 * and placement. When the surface opens, startPreview is submitted to a single-thread executor. It
 * builds demuxers and a composer through VideoEditCore, re-adds the transitions, captions, dubs,
 * picture-in-picture items and stickers passed in the "extra" bundle, and then initialises the
 * timeline on the UI thread. The composer reports back through onStatus, which drives the timeline
 * scroll, the time label and the end-of-preview check. Each sticker is owned either by the
 * composer (isOverlay true) or by StickerView, which draws it editable; updateStatus hands
 * stickers at the current time to the view, and play() hands every view sticker back to the
 * composer.
 */
package com.zenbefen.android.factory.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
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
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.didiglobal.booster.instrument.ShadowExecutors;
import com.zenbefen.android.app.qpd.R;
import com.zenbefen.android.core.dialog.DialogUtil;
import com.zenbefen.android.factory.adapter.VideoEditStickerAdapter;
import com.zenbefen.android.factory.base.BaseActivity;
import com.zenbefen.android.factory.bean.CaptionTransBean;
import com.zenbefen.android.factory.bean.DubBean;
import com.zenbefen.android.factory.bean.FrameBean;
import com.zenbefen.android.factory.bean.PipBean;
import com.zenbefen.android.factory.bean.SimpleEditBean;
import com.zenbefen.android.factory.bean.StickerBean;
import com.zenbefen.android.factory.bean.WaterMarkBean;
import com.zenbefen.android.factory.constants.OverlayEnum;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.utils.DataFactory;
import com.zenbefen.android.factory.utils.HogeVideoUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.view.SectionSeekLayout;
import com.zenbefen.android.factory.view.SimpleImageControlView;
import com.zenbefen.android.factory.view.sticker.StickerObject;
import com.zenbefen.android.factory.view.sticker.StickerView;
import com.zenbefen.android.util.LogUtil;
import com.zenbefen.android.util.ResourceUtils;
import com.zenbefen.android.util.SizeUtils;
import com.zenbefen.mediaedit.VideoEditCore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * Registered as its own SurfaceHolder callback and click listener, and passed to createComposer,
 * which reports back through onStatus.
 */
public class VideoStickerActivity extends BaseActivity implements SurfaceHolder.Callback, View.OnClickListener {
    private final static String TAG = "appplant";
    /**
     * Passed to createComposer with the callback, and reused as a time tolerance. seekTo lands
     * this far past a clip start, updateLeftRightStatus accepts this error at clip boundaries, and
     * the preview stop check allows twice this value.
     */
    private static final int CALLBACK_PERIOD = 50;
    private static final int WIDTH = Variable.WIDTH;
    /**
     * Integer division truncates, so a WIDTH of 1080 gives a HEIGHT of 607. Both sizes go to
     * createComposer and to the operate layout.
     */
    private static final int HEIGHT = WIDTH * 9 / 16;
    private static final int FRAME_RATE = 30;
    /**
     * Handle returned by createComposer. It is 0 before startPreview, after stopPreview, or when
     * creation failed. Every VideoEditCore call that takes a composer reads this field.
     */
    private int composer;
    private SurfaceView surfaceView;
    private View loadingView;
    private SurfaceHolder mSurfaceHolder;
    private ArrayList<SimpleEditBean> videoList;
    private ArrayList<CaptionTransBean> captionList;
    private WaterMarkBean waterMarkBean;
    private FrameBean frameBean;
    private ArrayList<PipBean> pipBeanList;
    private ArrayList<DubBean> dubBeanList;
    private ArrayList<StickerBean> stickerBeanList;
    private RelativeLayout operateLayout;
    private RelativeLayout overlayLayout;
    private StickerView stickerView;
    private ImageView frameIv;
    private ImageView topLeftIv, topRightIv;
    private TextView topCenterTv;
    private ImageView playStatusIv;
    private SectionSeekLayout sectionView;
    private TextView totalTimeTv;
    private ImageView bottomLeftIv, bottomCenterIv, bottomRightIv;
    private View stickerBottom;
    private RecyclerView stickerShowRv;
    private View stickerBottomShow;
    private ImageView stickerConfirmIv;
    private VideoEditStickerAdapter stickerAdapter;
    private boolean isPlaying = false;
    /**
     * Status codes delivered to onStatus and stored in playState.
     */
    private final static int PAUSED = 0;
    private final static int PLAYING = 1;
    private final static int END = 2;
    private int playState;
    /**
     * Last tick reported by onStatus or set by seekTo, on the composed timeline.
     */
    private long currentPlayTime = 0;
    private RelativeLayout watermarkLayout;
    private long wholeDuration;
    private ExecutorService mThreadPool;
    /**
     * startPlayTime and endPlayTime bound the span of the sticker added in setSticker, and picker
     * previews replay that span. exitPlayTime holds the position saved in onPause, so a rebuilt
     * composer can seek back to it.
     */
    private long startPlayTime, endPlayTime, exitPlayTime;
    /**
     * Next section id for a new sticker. setSticker post-increments it, and startPreview restores
     * it from the incoming list.
     */
    private int stickerIndex;
    /**
     * True while the picker is open and no sticker has been tapped yet. The first tap creates a
     * sticker; later taps replace its image.
     */
    private boolean firstShow;
    /**
     * Set while a picker preview plays from startPlayTime. updatePlayProgress stops playback when
     * the tick nears endPlayTime.
     */
    private boolean mPreviewing = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.videoedit_sticker_layout);
        // initial tells startPreview that the timeline still needs its first setup. It also tells
        // restoreVideoState to take stickers from the bundle rather than from StickerView.
        initial = true;
        firstShow = true;
        Bundle bundle = getIntent().getBundleExtra("extra");
        // Without the bundle there is nothing to edit, so the activity closes before any view or
        // executor is set up.
        if (bundle == null) {
            finish();
            return;
        }
        videoList = bundle.getParcelableArrayList("VIDEO_LIST");
        captionList = bundle.getParcelableArrayList("CAPTION_LIST");
        waterMarkBean = (WaterMarkBean) bundle.getSerializable("WATERMARK");
        dubBeanList = bundle.getParcelableArrayList("DUB_LIST");
        pipBeanList = bundle.getParcelableArrayList("PIP_LIST");
        stickerBeanList = bundle.getParcelableArrayList("STICKER_LIST");
        frameBean = bundle.getParcelable("FRAME");
        // A single worker thread, so startPreview, stopPreview and sticker destruction submitted
        // here run one at a time in submission order. The HogeVideoUtil async helpers also receive
        // this executor.
        mThreadPool = ShadowExecutors.newOptimizedSingleThreadExecutor("\u200bcom.hoge.android.factory.activity.VideoStickerActivity");
        keepScreenOn();
        initView();
        setListener();
        restoreFrame();
    }

    protected void keepScreenOn() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    private void initView() {
        operateLayout = (RelativeLayout) findViewById(R.id.operate_layout);
        surfaceView = (SurfaceView) findViewById(R.id.surfaceview);
        // Sizes the edit area to the same WIDTH x HEIGHT the composer renders at.
        ViewGroup.LayoutParams layoutParams = operateLayout.getLayoutParams();
        layoutParams.width = WIDTH;
        layoutParams.height = HEIGHT;
        operateLayout.setLayoutParams(layoutParams);

        loadingView = findViewById(R.id.loading_layout);

        overlayLayout = (RelativeLayout) findViewById(R.id.overlay_layout);
        // Posted so StickerView is built after layout, when the overlay layout's measured size is
        // known. That size becomes the sticker canvas.
        overlayLayout.post(new Runnable() {
            @Override
            public void run() {
                initStickerView();
            }
        });

        frameIv = (ImageView) findViewById(R.id.frame_iv);
        watermarkLayout = (RelativeLayout) findViewById(R.id.watermark_layout);
        // Posted for the same reason: the watermark control needs the layout's measured size.
        watermarkLayout.post(new Runnable() {
            @Override
            public void run() {
                restoreWatermark();
            }
        });

        topLeftIv = (ImageView) findViewById(R.id.top_left_iv);
        topRightIv = (ImageView) findViewById(R.id.top_right_iv);
        topCenterTv = (TextView) findViewById(R.id.top_center_tv);
        playStatusIv = (ImageView) findViewById(R.id.play_status_iv);
        // Level 1 is the play button's state while paused; play() and updatePlayProgress set level
        // 2.
        playStatusIv.getDrawable().setLevel(1);
        sectionView = (SectionSeekLayout) findViewById(R.id.session_layout);
        totalTimeTv = (TextView) findViewById(R.id.total_time_tv);
        bottomLeftIv = (ImageView) findViewById(R.id.bottom_left_iv);
        bottomRightIv = (ImageView) findViewById(R.id.bottom_right_iv);
        bottomCenterIv = (ImageView) findViewById(R.id.bottom_center_iv);
        stickerBottom = findViewById(R.id.sticker_bottom);
        stickerBottomShow = findViewById(R.id.sticker_bottom_show);
        stickerShowRv = (RecyclerView) findViewById(R.id.sticker_show_rv);
        stickerShowRv.setLayoutManager(getLayoutManager());
        stickerAdapter = new VideoEditStickerAdapter(mContext);
        //获取贴纸资源
        stickerAdapter.initStickers(HogeVideoUtil.getEditResFolder("Stickers"));
        stickerShowRv.setAdapter(stickerAdapter);
        stickerConfirmIv = (ImageView) findViewById(R.id.sticker_confirm_iv);
    }

    /**
     * Runs from the post in initView. Until it has run, stickerView is null, which updateStatus
     * and play() check for.
     */
    private void initStickerView() {
        int width = overlayLayout.getMeasuredWidth();
        int height = overlayLayout.getMeasuredHeight();
        //创建StickerView
        stickerView = new StickerView(this, width, height);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
        stickerView.setLayoutParams(layoutParams);
        overlayLayout.addView(stickerView);

        stickerView.setMultiAdd(true);
        //设置监听
        stickerView.setOnStickerListener(new StickerView.OnStickerListener() {
            @Override
            public void onSelect(StickerObject stickerObject) {
                stickerView.invalidate();
                //选中后设置显示时长
                long segment = Math.min(wholeDuration, 1000);
                long min = Math.min(wholeDuration, 1000 * 2);
                long max = wholeDuration;
                sectionView.setBodyWidth(segment, min, max);
                sectionView.startSeek(stickerObject.getSectionId());
            }

            @Override
            public void onClick(StickerObject stickerObject) {

            }

            @Override
            public void onDelete(StickerObject stickerObject) {
                // A sticker still owned by the composer must be removed from it by item id. One
                // drawn only by the view has no composer overlay to remove.
                int id = stickerObject.getItemId();
                if (stickerObject.isOverlay()) {
                    HogeVideoUtil.asyncRemoveOverlay(composer, id, mThreadPool);
                }
                sectionView.delete(stickerObject.getSectionId());
                // Refreshes the remaining stickers at this time without scrolling. If playback is
                // paused and exactly one sticker is left there, that sticker is selected.
                updateStatus(currentPlayTime, false, true, true);
                if (stickerBottomShow.getVisibility() == View.VISIBLE) {
                    stickerAdapter.resetIndex();
                }
            }

            @Override
            public void onConfirm(StickerObject stickerObject) {
                // Commits the range being dragged on the timeline into the sticker's times.
                if (sectionView.isSeeking()) {
                    sectionView.calculateRange();
                }
            }

            @Override
            public void onScale(StickerObject stickerObject, float scale) {

            }
        });

        // Rebuilds the view stickers from the incoming beans. A non-zero item id means the
        // composer sticker already exists, so the sticker starts as an overlay; restoreVideoState
        // adds those ids to the composer on the first build.
        if (stickerBeanList != null && stickerBeanList.size() > 0) {
            List<StickerObject> stickerObjectList = stickerView.getStickerObjectList();
            for (StickerBean stickerBean : stickerBeanList) {
                StickerObject stickerObject = stickerView.getStickerObject(stickerBean.getPath(), width, height, 5, 0, 0);
                stickerObject.setSectionId(stickerBean.getSectionId());
                stickerObject.setItemId(stickerBean.getItemId());
                stickerObject.setOverlay(stickerBean.getItemId() != 0);
                stickerObject.setTime(stickerBean.getStartTime(), stickerBean.getEndTime());
                stickerObject.setPointXY(stickerBean.getPointX(), stickerBean.getPointY());
                stickerObject.setRotation(stickerBean.getRotation());
                stickerObject.setScale(stickerBean.getScale());
                stickerObjectList.add(stickerObject);
            }
        }
    }

    private void setListener() {
        surfaceView.getHolder().addCallback(this);

        topLeftIv.setOnClickListener(this);
        topRightIv.setOnClickListener(this);
        playStatusIv.setOnClickListener(this);
        bottomLeftIv.setOnClickListener(this);
        bottomRightIv.setOnClickListener(this);
        bottomCenterIv.setOnClickListener(this);
        stickerConfirmIv.setOnClickListener(this);

        stickerAdapter.setOnClickStickerListener(new VideoEditStickerAdapter.OnClickStickerListener() {
            @Override
            public void onClickSticker(int position) {
                LogUtil.e("onClickSticker");
                // Tapping a sticker during playback pauses and rewinds to startPlayTime, then
                // refreshes with stickers shown.
                if (playState == PLAYING) {
                    pause();
                    mPreviewing = false;
                    HogeVideoUtil.asyncSeek(composer, startPlayTime, false, mThreadPool);
                    updateStatus(startPlayTime, true, true, true);
                }
                // firstShow is reset to true each time bottom_center_iv opens the picker. Each
                // picker session therefore adds one sticker, and later taps only swap its image.
                if (firstShow) {
                    firstShow = false;
                    //第一次添加 - 设置贴纸
                    setSticker(position);
                } else {
                    //更换贴纸
                    updateSticker(position);
                }
            }

            @Override
            public void onClickStickerState(int position, boolean play) {
                LogUtil.e("onClickStickerState");
                // Preview plays from startPlayTime with stickers not refreshed into the view.
                // updatePlayProgress ends it near endPlayTime; stopping it by hand rewinds and
                // shows stickers again.
                if (play) {
                    mPreviewing = true;
                    //回到当前贴纸起点
                    HogeVideoUtil.asyncSeek(composer, startPlayTime, false, mThreadPool);
                    updateStatus(startPlayTime, true, false, false);
                    //开始播放
                    play();
                } else {
                    pause();
                    mPreviewing = false;
                    HogeVideoUtil.asyncSeek(composer, startPlayTime, false, mThreadPool);
                    updateStatus(startPlayTime, true, true, true);
                }
            }
        });
        sectionView.setOnSectionSeekListener(new SectionSeekLayout.OnSectionSeekListener() {
            @Override
            public void onRangeChanged(int id, long start, long end) {
                // Clamps the dragged range to [0, wholeDuration] before applying it. If no sticker
                // is selected, the range is dropped.
                if (start < 0) {
                    start = 0;
                }
                if (end > wholeDuration) {
                    end = wholeDuration;
                }
                StickerObject selected = stickerView.getSelected();
                if (selected == null) {
                    return;
                }
                LogUtil.d("startTime: " + start + ", endTime: " + end);
                selected.setTime(start, end);
                selected.setSelected(false);
                stickerView.invalidate();
            }

            @Override
            public void onSeekTo(long time, boolean canBlink) {
                // Exact seek; the timeline scrolls only when canBlink is false, and stickers are
                // always refreshed.
                HogeVideoUtil.asyncSeek(composer, time, false, mThreadPool);
                updateStatus(time, !canBlink, canBlink, true);
                LogUtil.e("onSeekTo");
            }

            @Override
            public void onSeekFrontChange(long time) {
                LogUtil.e("onSeekFrontChange");
                // The three drag callbacks pass true as the third asyncSeek argument and refresh
                // only the time. Only the body drag also refreshes which stickers are shown.
                HogeVideoUtil.asyncSeek(composer, time, true, mThreadPool);
                updateStatus(time, false, false, false);
            }

            @Override
            public void onSeekRearChange(long time) {
                LogUtil.e("onSeekRearChange");
                HogeVideoUtil.asyncSeek(composer, time, true, mThreadPool);
                updateStatus(time, false, false, false);
            }

            @Override
            public void onSeekBodyChange(long time) {
                LogUtil.e("onSeekBodyChange");
                HogeVideoUtil.asyncSeek(composer, time, true, mThreadPool);
                updateStatus(time, false, true, false);
            }

            @Override
            public void onStartSeek() {
                if (sectionView.isSeeking()) {
                    sectionView.calculateRange();
                }
                LogUtil.e("onStartSeek");
            }

            @Override
            public void onPausePreview() {
                // Does nothing when already paused.
                if (!isPlaying) return;
                LogUtil.e("onPausePreview");
                pause();
            }

            @Override
            public void removeSticker(int sectionId) {

            }
        });
    }
    //恢复边框
    private void restoreFrame() {
        // With no frame or an empty path, frameIv stays as laid out. Otherwise "s.png" in the
        // stored path is replaced with "_16x9.png", and that file is loaded.
        if (frameBean == null) {
            return;
        }
        String path = frameBean.getPath();
        if (TextUtils.isEmpty(path))
            return;
        String portPath = path.replace("s.png", "_16x9.png");
        ImageLoaderUtil.loadingImg(mContext, new File(portPath), frameIv, R.color.transparent);
        ResourceUtils.setVisibility(frameIv, View.VISIBLE);
    }

    private void restoreWatermark() {
        if (waterMarkBean == null) {
            return;
        }
        // Rebuilt from scratch as a non-editable control sized to the measured layout. If the
        // image cannot be set, the control is removed again, leaving the layout empty.
        String filePath = waterMarkBean.getImagePath();
        watermarkLayout.removeAllViews();
        SimpleImageControlView controlView = new SimpleImageControlView(mContext);
        controlView.setEnableEdit(false);
        controlView.setParentParam(watermarkLayout.getMeasuredWidth(), watermarkLayout.getMeasuredHeight());
        watermarkLayout.addView(controlView);
        if (controlView.setImagePath(filePath)) {
            controlView.restoreStatus(waterMarkBean.getWidth(), waterMarkBean.getHeight(),
                    waterMarkBean.getTranslationX(), waterMarkBean.getTranslationY());
            controlView.confirm();
        } else {
            watermarkLayout.removeView(controlView);
        }
    }

    //设置贴纸
    private void setSticker(int position) {
        // The new sticker starts at the current tick and spans at most 2000. Tick 3000 with
        // wholeDuration 10000 gives 3000..5000; with wholeDuration 1500 it gives 3000..4500.
        if (isPlaying) pause();
        startPlayTime = currentPlayTime;
        endPlayTime = startPlayTime + Math.min(wholeDuration, 2000);
        LogUtil.d("startPlayTime: " + startPlayTime);
        LogUtil.d("endPlayTime: " + endPlayTime);
        //获取文件路径
        String filePath = stickerAdapter.getStickerList().get(position);
        // The composer sticker is created from the path with "s.png" replaced by ".png", while the
        // view keeps the listed path. The returned id links the two.
        int itemId = VideoEditCore.createSticker(filePath.replace("s.png", ".png"), 0.0, 1.0);
        StickerObject stickerObject = stickerView.getStickerObject(filePath, 5, 0, 0);
        stickerObject.setSectionId(stickerIndex);
        stickerObject.setItemId(itemId);
        stickerObject.setTime(startPlayTime, endPlayTime);

        long segment = Math.min(wholeDuration, 1000);
        long min = Math.min(wholeDuration, 1000 * 2);
        long max = wholeDuration;
        sectionView.setBodyWidth(segment, min, max);

        // stickerIndex becomes this sticker's section id and is then advanced, so stickers added
        // in one session get distinct ids.
        sectionView.startSeek(stickerIndex++);
        stickerView.addItem(stickerObject);
    }

    private void updateSticker(int position) {
        //更换贴纸
        StickerObject stickerObject = stickerView.getShowing();
        StickerObject selected = stickerView.getSelected();
        if (selected != null) {
            stickerObject = selected;
        }
        if (stickerObject == null)
            return;
        if (isPlaying) pause();
        String filePath = stickerAdapter.getStickerList().get(position);
        final int id = stickerObject.getItemId();
        // The old composer sticker is removed as an overlay and the object is flagged as
        // view-owned. Its id is copied into a final so the worker can destroy it after
        // stickerObject gets a new id below.
        if (stickerObject.isOverlay()) {
            HogeVideoUtil.asyncRemoveOverlay(composer, id, mThreadPool);
            stickerObject.setOverlay(false);
        }
        mThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                VideoEditCore.destroySticker(id);
            }
        });

        int width = overlayLayout.getMeasuredWidth();
        int height = overlayLayout.getMeasuredHeight();
        // The replacement composer sticker is created on the calling thread, and the view bitmap
        // is reloaded at the overlay size. The section id and time range are not touched here.
        int itemId = VideoEditCore.createSticker(filePath.replace("s.png", ".png"), 0.0, 1.0);
        stickerObject.setItemId(itemId);
        stickerObject.updateSrcBm(filePath, width, height);
        stickerView.invalidate();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saves the position so startPreview can seek back to it after the surface is recreated
        // and the composer rebuilt.
        if (isPlaying) pause();
        exitPlayTime = currentPlayTime;
    }

    @Override
    protected void onDestroy() {
        // shutdown lets already-submitted tasks, such as a queued stopPreview, finish but rejects
        // new ones.
        if (mThreadPool != null) {
            mThreadPool.shutdown();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        back();
    }

    private void loadingShow() {
        ResourceUtils.setVisibility(loadingView, View.VISIBLE);
    }

    private void loadingHide() {
        // Goes through runOnUiThread, so it can be called from any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ResourceUtils.setVisibility(loadingView, View.GONE);
            }
        });
    }

    private RecyclerView.LayoutManager getLayoutManager() {
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(RecyclerView.HORIZONTAL);
        return manager;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.top_left_iv) {
            back();
        } else if (id == R.id.top_right_iv) {
            // Commits any range still being dragged before sticker times are read.
            if (sectionView != null && sectionView.isSeeking()) {
                sectionView.calculateRange();
            }

            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            List<StickerObject> stickerObjectList = stickerView.getStickerObjectList();
            stickerBeanList = new ArrayList<>();
            for (StickerObject stickerObject : stickerObjectList) {
                // View-owned stickers get their time and transform written to their composer item
                // and are flagged as overlays, but are not added to this composer. A later run
                // given this list adds them by item id in restoreVideoState.
                if (!stickerObject.isOverlay()) {
                    int itemId = stickerObject.getItemId();
                    VideoEditCore.setStartTick(itemId, (long) stickerObject.getStartTime());
                    // Duration is end minus start, so 3000..5000 gives 2000.
                    VideoEditCore.setDuration(itemId, (long) (stickerObject.getEndTime() - stickerObject.getStartTime()));
                    VideoEditCore.setPosition(itemId, 0,
                            stickerObject.getRealScale(), stickerObject.getRealRotation(), stickerObject.getTranslateX(), stickerObject.getTranslateY());
                    stickerObject.setOverlay(true);
                }
                // Each bean keeps both sets of values. The view-side scale, rotation and point are
                // what initStickerView redraws from; the real scale, rotation and translation are
                // what was written to the composer.
                StickerBean stickerBean = new StickerBean(stickerObject.getMediaPath(), stickerObject.getSectionId(),
                        stickerObject.getItemId(), (long) stickerObject.getStartTime(), (long) stickerObject.getEndTime(), stickerObject.getScale(),
                        stickerObject.getRotation(), stickerObject.getPoint().x, stickerObject.getPoint().y,
                        stickerObject.getRealScale(), stickerObject.getRealRotation(), stickerObject.getTranslateX(), stickerObject.getTranslateY());
                stickerBeanList.add(stickerBean);
            }

            bundle.putParcelableArrayList("STICKER_LIST", stickerBeanList);

            intent.putExtra("extra", bundle);
            setResult(RESULT_OK, intent);
            finish();
        } else if (id == R.id.play_status_iv) {
            if (isPlaying) {
                pause();
                updateStatus(currentPlayTime, true, true, true);
            } else {
                play();
            }
        } else if (id == R.id.bottom_left_iv) {
            // With one clip there is nowhere to step. Otherwise the neighbouring index is clamped
            // to the list bounds, and seekTo jumps to that clip's start.
            if (videoList.size() == 1) return;
            int currIndex = getCurrentVideoIndex() - 1;
            currIndex = currIndex < 0 ? 0 : currIndex;
            seekTo(currIndex, 0);
        } else if (id == R.id.bottom_right_iv) {
            if (videoList.size() == 1) return;
            int currIndex = getCurrentVideoIndex() + 1;
            currIndex = currIndex > (videoList.size() - 1) ? (videoList.size() - 1) : currIndex;
            seekTo(currIndex, 0);
        } else if (id == R.id.bottom_center_iv) {
            // Opens picker mode: resets the adapter's selection, re-arms firstShow, swaps the
            // bottom bars and hides the top buttons.
            stickerAdapter.resetIndex();
            firstShow = true;
            ResourceUtils.setVisibility(stickerBottomShow, View.VISIBLE);
            ResourceUtils.setVisibility(stickerBottom, View.GONE);
            ResourceUtils.setVisibility(topLeftIv, View.GONE);
            ResourceUtils.setVisibility(topRightIv, View.GONE);
            topCenterTv.setText("选择贴纸");
        } else if (id == R.id.sticker_confirm_iv) {
            // Returns to edit mode by reversing the picker's visibility changes.
            ResourceUtils.setVisibility(stickerBottom, View.VISIBLE);
            ResourceUtils.setVisibility(stickerBottomShow, View.GONE);
            ResourceUtils.setVisibility(topLeftIv, View.VISIBLE);
            ResourceUtils.setVisibility(topRightIv, View.VISIBLE);
            topCenterTv.setText("编辑贴纸");
        }
    }
    //视频跳跃
    private void seekTo(int currIndex, int offset) {
        // Pauses and commits any pending range, then seeks to the clip's start tick plus
        // CALLBACK_PERIOD minus offset, floored at 0. A start tick of 5000 with offset 0 gives
        // 5050, strictly past the boundary, so getCurrentVideoIndex then reports that clip.
        if (isPlaying) pause();
        if (sectionView.isSeeking()) {
            sectionView.calculateRange();
        }
        long startTick = VideoEditCore.getStartTick(videoList.get(currIndex).getDemuxer());
        currentPlayTime = startTick + CALLBACK_PERIOD - offset;
        if (currentPlayTime < 0) {
            currentPlayTime = 0;
        }
        HogeVideoUtil.asyncSeek(composer, currentPlayTime, false, mThreadPool);
        updateStatus(currentPlayTime, true, true, true);
    }


    /**
     * Returns the first clip whose successor starts at or after currentPlayTime, else the last
     * clip. With start ticks 0, 5000 and 9000: time 6000 gives 1, time 5000 gives 0 because the
     * test is <=, and time 9500 gives 2.
     */
    private int getCurrentVideoIndex() {
        int currIndex = 0;
        int videoListCount = videoList.size();
        for (int i = 0; i < videoListCount; i++) {
            if (i == videoListCount - 1) {
                currIndex = i;
                break;
            }
            if (currentPlayTime <= VideoEditCore.getStartTick(videoList.get(i + 1).getDemuxer())) {
                currIndex = i;
                break;
            }
        }
        return currIndex;
    }

    /**
     * Refreshes the timeline and the time label. When showSticker is set, it also decides which
     * stickers the view draws at that time; the stickers' own time ranges are what is checked.
     */
    private void updateStatus(long currentPlayTime, boolean needScroll, boolean showSticker, boolean canBlink) {
        if (needScroll) {
            sectionView.scrollAuto(currentPlayTime);
        }
        String currentTime = HogeVideoUtil.getPlayTime((int) currentPlayTime, "mm:ss.S");
        String totalTime = HogeVideoUtil.getPlayTime((int) wholeDuration, "mm:ss.S");
        totalTimeTv.setText(currentTime + "/" + totalTime);
        if (playState == PAUSED) {
            playStatusIv.getDrawable().setLevel(1);
        }
        if (!showSticker) {
            return;
        }
        if (stickerView == null) {
            return;
        }
        //设置当前贴纸显示
        List<StickerObject> stickerObjectList = stickerView.getStickerObjectList();
        StickerObject stickerObject = null;
        int count = 0;
        for (int i = 0; i < stickerObjectList.size(); i++) {
            StickerObject object = stickerObjectList.get(i);
            float start = object.getStartTime();
            float end = object.getEndTime();
            // Bounds are inclusive, so a sticker from 3000 to 5000 shows at both ends. A shown
            // sticker the composer still owned is removed from it, so only the view draws it;
            // every sticker is then deselected.
            if (start <= currentPlayTime && end >= currentPlayTime) {
                count++;
                stickerObject = object;
                object.setShow(true);
                if (object.isOverlay()) {
                    HogeVideoUtil.asyncRemoveOverlay(composer, object.getItemId(), mThreadPool);
                    object.setOverlay(false);
                }
            } else {
                object.setShow(false);
            }
            object.setSelected(false);
        }
        // Auto-selection needs a pause, canBlink, and exactly one sticker at this time. With two
        // overlapping stickers none is selected; with none, the count check fails before
        // stickerObject is used.
        if (playState == PAUSED && count == 1 && canBlink) {
            stickerObject.setSelected(true);
            long segment = Math.min(wholeDuration, 1000);
            long min = Math.min(wholeDuration, 1000 * 2);
            long max = wholeDuration;
            sectionView.setBodyWidth(segment, min, max);
            sectionView.startSeek(stickerObject.getSectionId());
        }
        stickerView.invalidate();
    }

    /**
     * Stops the composer and the timeline animation, and sets the button level at once rather than
     * waiting for onStatus.
     */
    private void pause() {
        isPlaying = false;
        VideoEditCore.pause(composer);
        sectionView.stopPreview();//UI停止

        LogUtil.e("VideoEditCore.pause");
        //更新UI界面
        playStatusIv.getDrawable().setLevel(1);
    }

    /**
     * Commits a pending range only while the edit bar is visible. If stickerView is not built yet,
     * the method returns before VideoEditCore.play.
     */
    private void play() {
        if (stickerBottom.getVisibility() == View.VISIBLE && sectionView != null && sectionView.isSeeking()) {
            sectionView.calculateRange();
        }
        isPlaying = true;
        playStatusIv.getDrawable().setLevel(2);
        if (stickerView == null) return;
        List<StickerObject> stickerObjectList = stickerView.getStickerObjectList();
        for (StickerObject stickerObject : stickerObjectList) {
            // Each view-owned sticker is configured and added to the composer as an overlay. If
            // its id is 0, its composer sticker is created first. The view then hides all stickers
            // while the composer draws them.
            if (!stickerObject.isOverlay()) {
                int itemId = stickerObject.getItemId();
                if (itemId == 0) {
                    itemId = VideoEditCore.createSticker(stickerObject.getMediaPath().replace("s.png", ".png"), 0.0, 1.0);
                    stickerObject.setItemId(itemId);
                }
                VideoEditCore.setStartTick(itemId, (long) stickerObject.getStartTime());
                VideoEditCore.setDuration(itemId, (long) (stickerObject.getEndTime() - stickerObject.getStartTime()));
                VideoEditCore.setPosition(itemId, 0,
                        stickerObject.getRealScale(), stickerObject.getRealRotation(), stickerObject.getTranslateX(), stickerObject.getTranslateY());
                VideoEditCore.setLevel(itemId, OverlayEnum.Sticker.getLevel());
                VideoEditCore.addOverlay(composer, itemId);
                stickerObject.setOverlay(true);
            }
        }
        stickerView.hideAllStickerObject();
        VideoEditCore.play(composer);
        LogUtil.e("VideoEditCore.play");
        sectionView.startPreview();//UI开始动画
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Builds the composer off the UI thread. The loading view stays until startPreview's UI
        // task hides it.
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
        // Destroys the composer on the worker thread, queued after any earlier task such as a
        // pending startPreview.
        mThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                stopPreview();
            }
        });
    }

    /**
     * Composer callback, since this activity is passed to createComposer. Status and tick are
     * stored before branching, so the UI runnables read the latest tick. At END the label and
     * timeline reset to 0, while currentPlayTime keeps the reported tick.
     */
    public void onStatus(int status, long tick) {
        playState = status;
        currentPlayTime = tick;
        LogUtil.d("status: " + playState);
        LogUtil.d("tick: " + tick);
        if (playState == PLAYING) {
            isPlaying = true;
            updatePlayProgress();
        } else if (playState == PAUSED) {
            isPlaying = false;
            updateLeftRightStatus();
        } else if (playState == END) {
            isPlaying = false;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    playStatusIv.getDrawable().setLevel(1);
                    sectionView.scrollAuto(0);
                    //结束时间为初始状态
                    String currentTime = HogeVideoUtil.getPlayTime(0L, "mm:ss.S");
                    String totalTime = HogeVideoUtil.getPlayTime((int) wholeDuration, "mm:ss.S");
                    totalTimeTv.setText(currentTime + "/" + totalTime);
                }
            });
        }
    }

    private void updatePlayProgress() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sectionView.scrollAuto(currentPlayTime);
                String currentTime = HogeVideoUtil.getPlayTime((int) currentPlayTime, "mm:ss.S");
                String totalTime = HogeVideoUtil.getPlayTime((int) wholeDuration, "mm:ss.S");
                totalTimeTv.setText(currentTime + "/" + totalTime);
                playStatusIv.getDrawable().setLevel(2);
                ResourceUtils.setVisibility(bottomCenterIv, View.GONE);
                //视频播放结束
                if (mPreviewing && Math.abs(currentPlayTime - endPlayTime) <= CALLBACK_PERIOD << 1) {
                    //暂停
                    pause();
                    mPreviewing = false;
                    //回到当前贴纸起点
                    HogeVideoUtil.asyncSeek(composer, startPlayTime, false, mThreadPool);
                    updateStatus(startPlayTime, true, true, true);
                    //更新列表状态
                    stickerAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Sets drawable levels on the clip-step buttons. Right gets level 2 when the tick is within
     * CALLBACK_PERIOD of the last clip's start tick; left gets level 2 when the tick is at most
     * CALLBACK_PERIOD. A single clip gives both level 2; for example, last start 9000 and tick
     * 9050 gives right level 2.
     */
    private void updateLeftRightStatus() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ResourceUtils.setVisibility(bottomCenterIv, View.VISIBLE);
                int videoCount = videoList.size();
                long endTime = 0;
                if (videoCount > 1) {
                    endTime = VideoEditCore.getStartTick(videoList.get(videoCount - 1).getDemuxer());
                }
                if (videoCount == 1 || Math.abs(currentPlayTime - endTime) <= CALLBACK_PERIOD) {//误差产生，需要偏差处理
                    bottomRightIv.getDrawable().setLevel(2);
                } else {
                    bottomRightIv.getDrawable().setLevel(1);
                }
                if (videoCount == 1 || currentPlayTime <= CALLBACK_PERIOD) {
                    bottomLeftIv.getDrawable().setLevel(2);
                } else {
                    bottomLeftIv.getDrawable().setLevel(1);
                }
            }
        });
    }

    /**
     * Reapplies earlier edits to a freshly built composer: clip transitions first, then captions,
     * dubs, picture-in-picture items and stickers as overlays by item id. Runs on the worker
     * thread inside startPreview, before initial is cleared.
     */
    private void restoreVideoState() {
        int itemCount = videoList.size();
        // Clips 0..n-2 are checked. A non-zero transfer index picks a mode from
        // DataFactory.IMG_TRANSFER_MODULE and applies transition i; index 0 sets transition 0 on
        // that slot.
        for (int i = 0, length = itemCount - 1; i < length; i++) {
            SimpleEditBean videoBo = videoList.get(i);

            if (videoBo.getTransferId() != 0) {
                if (videoBo.getTransferIndex() != 0) {//不为无
                    VideoEditCore.setTransitionMode(videoBo.getTransferId(), DataFactory.IMG_TRANSFER_MODULE[videoBo.getTransferIndex()]);
                    //手动应用
                    VideoEditCore.setTransition(composer, i, videoBo.getTransferId());
                } else {
                    VideoEditCore.setTransition(composer, i, 0);
                }
            }
        }
        //字幕
        if (captionList != null && captionList.size() > 0) {
            for (CaptionTransBean bean : captionList) {
                int itemId = bean.getItemId();
                VideoEditCore.setLevel(itemId, OverlayEnum.Caption.getLevel());
                VideoEditCore.addOverlay(composer, itemId);
            }
        }
        //音频
        if (dubBeanList != null && dubBeanList.size() > 0) {
            // Dubs are added without a level.
            for (DubBean bean : dubBeanList) {
                int itemId = bean.getItemId();
                VideoEditCore.addOverlay(composer, itemId);
            }
        }
        //画中画
        if (pipBeanList != null && pipBeanList.size() > 0) {
            for (PipBean bean : pipBeanList) {
                int itemId = bean.getItemId();
                VideoEditCore.setLevel(itemId, OverlayEnum.Pip.getLevel());
                VideoEditCore.addOverlay(composer, itemId);
            }
        }
        //贴纸
        if (!initial && stickerView != null) {
            for (StickerObject stickerObject : stickerView.getStickerObjectList()) {
                if (stickerObject.isOverlay()) {
                    int itemId = stickerObject.getItemId();
                    VideoEditCore.setLevel(itemId, OverlayEnum.Sticker.getLevel());
                    VideoEditCore.addOverlay(composer, itemId);
                }
            }
        } else if (stickerBeanList != null && stickerBeanList.size() > 0) {
            for (StickerBean bean : stickerBeanList) {
                int itemId = bean.getItemId();
                VideoEditCore.setLevel(itemId, OverlayEnum.Sticker.getLevel());
                VideoEditCore.addOverlay(composer, itemId);
            }
        }
    }

    /**
     * Cleared by startPreview's UI task after the first build. After that, a rebuilt composer
     * restores stickers from StickerView and seeks back to exitPlayTime instead of reinitialising
     * the timeline.
     */
    private boolean initial = true;

    private void startPreview() {

        LogUtil.e("m_composer: " + composer);

        for (int i = 0; i < videoList.size(); i++) {
            // Only clips without a demuxer get one, so a rebuild reuses existing ones. The trim is
            // passed as fractions of the clip length: startTick 1000 and endTick 4000 of an 8000
            // clip give 0.125 and 0.5. A failed creation stores 0, so addItem below skips the
            // clip.
            if (videoList.get(i).getDemuxer() == 0) {
                int itemId = VideoEditCore.createDemuxer(videoList.get(i).getVideoPath(),
                        (double) videoList.get(i).getStartTick() / videoList.get(i).getVideoDuration(),
                        (double) videoList.get(i).getEndTick() / videoList.get(i).getVideoDuration(),
                        1, false, false, false);
                videoList.get(i).setDemuxer(itemId);
                if (itemId == 0) {
                    Log.e(TAG, "VideoEditCore.createDemuxer fail");
                } else {
                    Log.e(TAG, "VideoEditCore.createDemuxer success");
                }
                VideoEditCore.setVideoBkgEffect(itemId, 2);
            }
        }

        // Renders WIDTH x HEIGHT onto the current surface; this activity and CALLBACK_PERIOD are
        // passed for status callbacks.
        composer = VideoEditCore.createComposer(WIDTH, HEIGHT, 333333, this, CALLBACK_PERIOD, mSurfaceHolder.getSurface(), null);
        if (composer == 0) {
            Log.e(TAG, "run: VideoEditCore.createComposer fail");
        } else {
            Log.e(TAG, "run: VideoEditCore.createComposer success");
        }

        for (int i = 0; i < videoList.size(); i++) {
            if (videoList.get(i).getDemuxer() != 0) {
                VideoEditCore.addItem(composer, videoList.get(i).getDemuxer());
            }
        }
        restoreVideoState();
        // Duration is read only after all clips and overlays are added.
        wholeDuration = VideoEditCore.getComposerDuration(composer);

        //主线程更新
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (initial) {
                    sectionView.init(wholeDuration, videoList);
                    if (stickerBeanList != null && stickerBeanList.size() > 0) {
                        int dp40 = SizeUtils.dp2px(40);
                        // Timeline width is dp40 for each whole 2000 of duration (integer
                        // division), and a section's x is half of Variable.WIDTH plus its scaled
                        // start. wholeDuration 10000 with dp40 at 120 px gives width 600; a
                        // sticker from 2000 to 4000 gets x = Variable.WIDTH/2 + 120 and body
                        // length 120.
                        int pointCount = (int) (wholeDuration / 2000) + 2;
                        int width = (pointCount - 2) * dp40;
                        int index = 0;
                        for (StickerBean bean : stickerBeanList) {
                            int sectionId = bean.getSectionId();
                            long startTime = bean.getStartTime();
                            long endTime = bean.getEndTime();
                            int x = Variable.WIDTH / 2 + (int) (startTime * width / wholeDuration);
                            int bodyLength = (int) ((endTime - startTime) * width / wholeDuration);
                            sectionView.restoreInfo(sectionId, x, bodyLength, startTime, endTime);
                            index++;
                        }
                        // stickerIndex continues after the last bean's section id.
                        StickerBean stickerBean = stickerBeanList.get(index - 1);
                        stickerIndex = stickerBean.getSectionId() + 1;
                    }

                    String currentTime = HogeVideoUtil.getPlayTime((int) currentPlayTime, "mm:ss.S");
                    String totalTime = HogeVideoUtil.getPlayTime((int) wholeDuration, "mm:ss.S");
                    totalTimeTv.setText(currentTime + "/" + totalTime);
                    initial = false;
                } else {
                    // On a rebuild the timeline is kept, and playback returns to the position
                    // saved in onPause.
                    HogeVideoUtil.asyncSeek(composer, exitPlayTime, false, mThreadPool);
                }
                loadingHide();
            }
        });
    }

    private void stopPreview() {
        // Logs how long destruction took in uptime milliseconds. Zeroing the handle makes a second
        // call do nothing.
        if (composer != 0) {
            long currentTime = SystemClock.uptimeMillis();
            VideoEditCore.destroyComposer(composer);
            LogUtil.d("destroyComposer duration: " + (SystemClock.uptimeMillis() - currentTime));
            composer = 0;
        }
    }

    private void back() {
        // Both back paths ask for confirmation. Confirming finishes without setting a result, so
        // the caller receives RESULT_CANCELED and the sticker edits are dropped.
        DialogUtil.showCustomDialog(mContext, "退出确认", "确定放弃此次编辑的贴纸？", "确定", new DialogUtil.OnDialogClickListener() {

            @Override
            public void onClick(Dialog dialog) {
                finish();
            }
        }, true, "取消", null, 0);
    }

    @Override
    public void left2Right() {

    }
}
