/*
 * Hosts a picture-in-picture editor over a video preview. It reads clips, captions, dubs,
 * stickers, a watermark, a frame and existing PiP items from the launching intent, builds a native
 * composer on a SurfaceView, and lets the user add, place, time and delete PiP images or videos.
 * Composer work (build, destroy, seeks, overlay removal) is queued on one single-thread executor,
 * and UI changes go through runOnUiThread. While editing, a PiP is drawn by PipView and kept out
 * of the composer; play() pushes it in as an overlay, and updateStatus pulls visible ones back
 * out. The confirm button returns every PiP as a PIP_LIST bundle.
 */
package com.zenbefen.android.factory.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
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

import com.didiglobal.booster.instrument.ShadowExecutors;
import com.zenbefen.android.app.qpd.R;
import com.zenbefen.android.core.dialog.DialogUtil;
import com.zenbefen.android.factory.base.BaseActivity;
import com.zenbefen.android.factory.bean.CaptionTransBean;
import com.zenbefen.android.factory.bean.DubBean;
import com.zenbefen.android.factory.bean.FrameBean;
import com.zenbefen.android.factory.bean.MediaTransmitBean;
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
import com.zenbefen.android.factory.view.pip.PipObject;
import com.zenbefen.android.factory.view.pip.PipView;
import com.zenbefen.android.util.LogUtil;
import com.zenbefen.android.util.ResourceUtils;
import com.zenbefen.android.util.SizeUtils;
import com.zenbefen.mediaedit.VideoEditCore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

public class VideoPipActivity extends BaseActivity implements SurfaceHolder.Callback, View.OnClickListener {

    private static final String TAG = "appplant";
    private static final int WIDTH = Variable.WIDTH;
    /**
     * Keeps the preview at 16:9 with integer division, so a width of 1080 gives 607.
     */
    private static final int HEIGHT = Variable.WIDTH * 9 / 16;
    private static final int FRAME_RATE = 30;

    /**
     * Status callback period handed to the composer; also used as the tolerance, in the composer's
     * time units, for deciding whether playback sits at a clip start.
     */
    private static final int CALLBACK_PERIOD = 50;

    private ArrayList<SimpleEditBean> videoList;

    private ArrayList<CaptionTransBean> captionList;

    private WaterMarkBean waterMarkBean;

    private ArrayList<DubBean> dubBeanList;

    private ArrayList<PipBean> pipBeanList;

    private ArrayList<StickerBean> stickerBeanList;

    private FrameBean frameBean;

    private RelativeLayout operateLayout;
    private SurfaceView surfaceView;
    private View loadingView;

    private RelativeLayout overlayLayout;
    private PipView pipView;

    private ImageView frameIv;

    private RelativeLayout watermarkLayout;

    private ImageView topLeftIv;

    private ImageView topRightIv;

    private ImageView playStatusIv;

    private SectionSeekLayout sectionView;

    private TextView totalTimeTv;

    private ImageView bottomLeftIv;
    private ImageView bottomRightIv;
    private ImageView bottomCenterIv;

    /**
     * Request code for the media picker started from the bottom centre button and handled in
     * onActivityResult.
     */
    private static final int GET_PIP = 301;
    /**
     * Last status reported by the composer through onStatus, compared against PAUSED, PLAYING and
     * END below.
     */
    private int playState;
    /**
     * The play button drawable's level is state + 1, so level 1 shows the paused look and level 2
     * the playing look.
     */
    private static final int PAUSED = 0;
    private static final int PLAYING = 1;
    private static final int END = 2;

    /**
     * Kept in step with playState by onStatus, but also set directly by play() and pause() so
     * clicks respond before the next callback.
     */
    private boolean isPlaying = false;
    /**
     * Updated by onStatus ticks and by seekTo; read by updateStatus, getCurrentVideoIndex and
     * onPause.
     */
    private long currentPlayTime = 0;
    private SurfaceHolder mSurfaceHolder;
    private long wholeDuration;
    /**
     * True until the first startPreview finishes its UI setup; later surface re-creations only
     * seek back to exitPlayTime.
     */
    private boolean initial = true;
    /**
     * Section id to give the next PiP added through setPip; after a restore it continues from the
     * last restored bean's id.
     */
    private int pipIndex;

    /**
     * Native composer handle; 0 means none exists (before surfaceCreated's task runs or after
     * stopPreview).
     */
    private int composer;
    /**
     * Single worker thread, so composer creation, seeks and teardown run strictly in submission
     * order.
     */
    private ExecutorService mThreadPool;
    /**
     * Play position saved in onPause and sought to when the surface comes back and the composer is
     * rebuilt.
     */
    private long exitPlayTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.videoedit_pip_layout);
        // All inputs arrive under the "extra" bundle, the same key used for the result in onClick;
        // without it there is nothing to edit.
        Bundle bundle = getIntent().getBundleExtra("extra");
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
        mThreadPool = ShadowExecutors.newOptimizedSingleThreadExecutor("\u200bcom.hoge.android.factory.activity.VideoPipActivity");
        keepScreenOn();
        initView();
        setListener();
        // Runs directly, not posted, because it only needs the frame bean and the ImageView, not
        // measured sizes.
        restoreFrame();
    }

    protected void keepScreenOn() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    private void initView() {
        operateLayout = (RelativeLayout) findViewById(R.id.operate_layout);
        surfaceView = (SurfaceView) findViewById(R.id.surfaceview);
        ViewGroup.LayoutParams params = operateLayout.getLayoutParams();
        params.width = WIDTH;
        params.height = HEIGHT;
        operateLayout.setLayoutParams(params);
        loadingView = findViewById(R.id.loading_layout);
        overlayLayout = (RelativeLayout) findViewById(R.id.overlay_layout);
        // Posted so it runs after layout, when overlayLayout has measured width and height for the
        // PipView canvas.
        overlayLayout.post(new Runnable() {
            @Override
            public void run() {
                initPipView();
            }
        });

        frameIv = (ImageView) findViewById(R.id.frame_iv);
        watermarkLayout = (RelativeLayout) findViewById(R.id.watermark_layout);
        // Posted for the same reason: the watermark view is sized from the layout's measured
        // dimensions.
        watermarkLayout.post(new Runnable() {
            @Override
            public void run() {
                restoreWatermark();
            }
        });

        topLeftIv = (ImageView) findViewById(R.id.top_left_iv);
        topRightIv = (ImageView) findViewById(R.id.top_right_iv);
        playStatusIv = (ImageView) findViewById(R.id.play_status_iv);
        // Starts the play button in the paused look (level PAUSED + 1).
        playStatusIv.getDrawable().setLevel(PAUSED + 1);
        sectionView = (SectionSeekLayout) findViewById(R.id.session_layout);
        totalTimeTv = (TextView) findViewById(R.id.total_time_tv);
        bottomLeftIv = (ImageView) findViewById(R.id.bottom_left_iv);
        bottomRightIv = (ImageView) findViewById(R.id.bottom_right_iv);
        bottomCenterIv = (ImageView) findViewById(R.id.bottom_center_iv);
    }

    /**
     * Creates the PipView to the overlay's measured size, wires its callbacks to the section
     * timeline and the composer, and rebuilds PipObjects from the incoming beans.
     */
    private void initPipView() {
        int width = overlayLayout.getMeasuredWidth();
        int height = overlayLayout.getMeasuredHeight();
        pipView = new PipView(this, width, height);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
        pipView.setLayoutParams(params);
        overlayLayout.addView(pipView);
        pipView.setMultiAdd(true);

        pipView.setOnPipListener(new PipView.OnPipListener() {
            @Override
            public void onScale(PipObject object, float realScale) {
            }

            @Override
            public void onDelete(PipObject object) {
                // A PiP that is currently an overlay is also in the composer, so it must be
                // removed there as well as from the view and the timeline.
                int overlayId = object.getItemId();
                if (object.isOverlay()) {
                    HogeVideoUtil.asyncRemoveOverlay(composer, overlayId, mThreadPool);
                }
                sectionView.delete(object.getSectionId());
                // Refreshes the timeline text and PiP visibility at the current time, with
                // auto-select allowed.
                updateStatus(currentPlayTime, false, true, true);
            }

            @Override
            public void onSelect(PipObject object) {
                pipView.invalidate();
                // Timeline bounds for the section body: at least 1000 (capped by total length),
                // default 4000 for an image or the clip length for a video, and at most the whole
                // length for an image or the clip length for a video. With wholeDuration 20000 and
                // an 8000 clip the bounds are 1000, 8000, 8000; with wholeDuration 3000 and an
                // image they are 1000, 3000, 3000.
                long minDuration = Math.min(wholeDuration, 1000);
                long defaultDuration = Math.min(wholeDuration, object.isImage() ? 4000 : object.getDuration());
                long maxDuration = Math.min(wholeDuration, object.isImage() ? wholeDuration : object.getDuration());
                sectionView.setBodyWidth(minDuration, defaultDuration, maxDuration);
                sectionView.startSeek(object.getSectionId());
            }

            @Override
            public void onClick(PipObject object) {
            }

            @Override
            public void onConfirm(PipObject object) {
                // Confirming a PiP closes any open range edit so its new start and end reach
                // onRangeChanged.
                if (sectionView.isSeeking()) {
                    sectionView.calculateRange();
                }
            }
        });

        if (pipBeanList != null && pipBeanList.size() > 0) {
            List<PipObject> pipObjectList = pipView.getPipObjectList();
            for (PipBean pipBean : pipBeanList) {
                // A nonzero item id means the composer item already exists, so the object starts
                // flagged as an overlay; id 0 items are created lazily in play().
                PipObject object = pipView.getPipObject(pipBean.getMediaPath(), pipBean.getThumbPath(), pipBean.isImage(), width, height, 5, 0, 0);
                object.setSectionId(pipBean.getSectionId());
                object.setItemId(pipBean.getItemId());
                object.setDuration(pipBean.getDuration());
                object.setOverlay(pipBean.getItemId() != 0);
                object.setTime(pipBean.getStartTime(), pipBean.getEndTime());
                object.setPointXY(pipBean.getPointX(), pipBean.getPointY());
                object.setScale(pipBean.getScale());
                pipObjectList.add(object);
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

        // Timeline callbacks: each drag seeks the composer and refreshes the UI, passing the flags
        // that suit the gesture.
        sectionView.setOnSectionSeekListener(new SectionSeekLayout.OnSectionSeekListener() {
            @Override
            public void onSeekTo(long timestamp, boolean end) {
                // A final seek (precise flag false) scrolls the layout only while dragging (end
                // false) and re-evaluates PiPs only at the end of the drag.
                HogeVideoUtil.asyncSeek(composer, timestamp, false, mThreadPool);
                updateStatus(timestamp, !end, end, true);
                LogUtil.e("onSeekTo");
            }

            @Override
            public void onStartSeek() {
                if (sectionView.isSeeking()) {
                    sectionView.calculateRange();
                }
                LogUtil.e("onStartSeek");
            }

            @Override
            public void onSeekBodyChange(long timestamp) {
                LogUtil.e("onSeekBodyChange");
                HogeVideoUtil.asyncSeek(composer, timestamp, true, mThreadPool);
                // Body drags do not scroll the timeline but re-evaluate PiP visibility without
                // auto-selecting.
                updateStatus(timestamp, false, true, false);
            }

            @Override
            public void onSeekFrontChange(long timestamp) {
                LogUtil.e("onSeekFrontChange");
                HogeVideoUtil.asyncSeek(composer, timestamp, true, mThreadPool);
                updateStatus(timestamp, false, false, false);
            }

            @Override
            public void onSeekRearChange(long timestamp) {
                LogUtil.e("onSeekRearChange");
                HogeVideoUtil.asyncSeek(composer, timestamp, true, mThreadPool);
                updateStatus(timestamp, false, false, false);
            }

            @Override
            public void onRangeChanged(int sectionId, long startTime, long endTime) {
                // Clamps the edited range to [0, wholeDuration] before applying it to the selected
                // PiP.
                if (startTime < 0){
                    startTime = 0;
                }
                if (endTime > wholeDuration) {
                    endTime = wholeDuration;
                }

                PipObject object = pipView.getSelected();
                if (object == null) {
                    return;
                }

                // Applies the range and deselects, which ends the edit for this PiP; with nothing
                // selected the change is dropped.
                object.setTime(startTime, endTime);
                object.setSelected(false);
                pipView.invalidate();
            }

            @Override
            public void onPausePreview() {
                if (isPlaying) {
                    LogUtil.e("onPausePreview");
                    pause();
                }
            }

            @Override
            public void removeSticker(int id) {

            }
        });
    }

    /**
     * Shows the stored frame overlay, switching its image path to the 16:9 variant; e.g.
     * "frame1s.png" becomes "frame1_16x9.png".
     */
    private void restoreFrame() {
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
     * Rebuilds the watermark as a non-editable image view placed at the saved size and
     * translation; if the image cannot be opened the view is removed again.
     */
    private void restoreWatermark() {
        if (waterMarkBean == null) {
            return;
        }
        String path = waterMarkBean.getImagePath();
        watermarkLayout.removeAllViews();
        SimpleImageControlView scv = new SimpleImageControlView(mContext);
        scv.setEnableEdit(false);
        scv.setParentParam(watermarkLayout.getMeasuredWidth(), watermarkLayout.getMeasuredHeight());
        watermarkLayout.addView(scv);
        boolean canOpen = scv.setImagePath(path);
        if (canOpen) {
            scv.restoreStatus(waterMarkBean.getWidth(), waterMarkBean.getHeight(), waterMarkBean.getTranslationX(), waterMarkBean.getTranslationY());
            scv.confirm();
        } else {
            watermarkLayout.removeView(scv);
        }
    }

    /**
     * Adds a newly picked image or video as a PiP. Playback is paused and any open range edit is
     * closed first, the composer item is created at once, and the timeline starts a range edit for
     * it under the next section id.
     */
    private void setPip(String path, String coverPath, boolean isImage, long duration) {
        if (isPlaying) {
            pause();
        }
        if (sectionView != null && sectionView.isSeeking()) {
            sectionView.calculateRange();
        }

        int itemId;
        if (isImage) {
            itemId = VideoEditCore.createPipByImage(path);
        } else {
            itemId = VideoEditCore.createPipByVideo(path, 0, 1, 1, false, false, false);
        }
        PipObject object = pipView.getPipObject(path, coverPath, isImage, 5, 0, 0);
        object.setSectionId(pipIndex);
        object.setItemId(itemId);
        object.setDuration(duration);
        long minDuration = Math.min(wholeDuration, 1000);
        long defaultDuration = Math.min(wholeDuration, isImage ? 4000 : duration);
        long maxDuration = Math.min(wholeDuration, isImage ? wholeDuration : duration);
        sectionView.setBodyWidth(minDuration, defaultDuration, maxDuration);
        // Post-increment: this PiP takes the current id and the next one gets id + 1.
        sectionView.startSeek(pipIndex++);
        pipView.addItem(object);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(isPlaying){
            pause();
        }
        // Remembered so that, when the surface is recreated and startPreview runs with initial
        // false, playback resumes here.
        exitPlayTime = currentPlayTime;
    }

    @Override
    protected void onDestroy() {
        // shutdown() still lets queued tasks run, so a stopPreview queued by surfaceDestroyed
        // still releases the composer.
        if (mThreadPool != null) {
            mThreadPool.shutdown();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        back();
    }

    @Override
    public void left2Right() {

    }

    private void loadingShow() {
        ResourceUtils.setVisibility(loadingView, View.VISIBLE);
    }

    private void loadingHide() {
        // Posted to the UI thread so it can be called from the worker that runs startPreview.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ResourceUtils.setVisibility(loadingView, View.GONE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.top_left_iv) {
            back();
        } else if (id == R.id.top_right_iv) {
            // Closes any open range edit so the last drag is included in what is saved.
            if (sectionView != null && sectionView.isSeeking()){
                sectionView.calculateRange();
            }
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            List<PipObject> pipObjectList = pipView.getPipObjectList();
            pipBeanList = new ArrayList<>();
            // Writes timing and position of each PiP not yet in the composer onto its item and
            // flags it, then packs every PiP, overlay or not, into a bean for the caller.
            for (PipObject po : pipObjectList) {
                if (!po.isOverlay()) {
                    int itemId = po.getItemId();
                    VideoEditCore.setStartTick(itemId, (long) po.getStartTime());
                    VideoEditCore.setDuration(itemId, (long) (po.getEndTime() - po.getStartTime()));
                    VideoEditCore.setPosition(itemId, 0, po.getRealScale(), 0, po.getTranslateX(), po.getTranslateY());
                    po.setOverlay(true);
                }
                PipBean pipBean = new PipBean(po.getMediaPath(), po.getThumbPath(), po.getSectionId(), po.getItemId(),
                        po.isImage(), (long) po.getStartTime(), (long) po.getEndTime(), po.getDuration(), po.getScale(),
                        po.getPoint().x, po.getPoint().y, po.getRealScale(), po.getTranslateX(), po.getTranslateY());
                pipBeanList.add(pipBean);
            }
            bundle.putParcelableArrayList("PIP_LIST", pipBeanList);
            intent.putExtra("extra", bundle);
            this.setResult(Activity.RESULT_OK, intent);
            finish();
        } else if (id == R.id.play_status_iv) {
            if (isPlaying) {
                pause();
                // Pausing by hand re-evaluates PiPs and may auto-select one, unlike the pause from
                // onPausePreview.
                updateStatus(currentPlayTime, true, true, true);
            } else {
                play();
            }
        } else if (id == R.id.bottom_left_iv) {
            // With a single clip there is no previous or next clip to jump to.
            if (videoList.size() == 1) {
                return;
            }
            // Steps to the previous clip, clamped at the first; e.g. from index 0 it seeks to the
            // start of clip 0 again.
            int index = getCurrentVideoIndex() - 1;
            index = index < 0 ? 0 : index;
            seekTo(index, 0);
        } else if (id == R.id.bottom_right_iv) {
            if (videoList.size() == 1) {
                return;
            }
            // Steps to the next clip, clamped at the last index.
            int index = getCurrentVideoIndex() + 1;
            index = index > videoList.size() - 1 ? videoList.size() - 1 : index;
            seekTo(index, 0);
        } else if (id == R.id.bottom_center_iv) {
             Intent intent = new Intent().setClassName(this, "com.zenbefen.android.factory.activity.VideoSelectorActivity");
             intent.putExtra("ADD_MEDIA", true);
             // Starts the media picker for one PiP source; the result comes back under GET_PIP.
             intent.putExtra("SHOW_CONTENT", 102);
             startActivityForResult(intent, GET_PIP);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == GET_PIP) {
            Bundle bundle = data.getBundleExtra("extra");
            // Only the first picked item is used; a video also needs a cover path, while an image
            // may lack one.
            ArrayList<MediaTransmitBean> list = bundle.getParcelableArrayList("MEDIA_LIST");
            if (list.size() == 0) {
                return;
            }
            MediaTransmitBean transmitBean = list.get(0);
            String path = transmitBean.getMediaPath();
            String coverPath = transmitBean.getThumbPath();
            boolean isImage = transmitBean.isImage();
            long duration = transmitBean.getDuration();
            if (!TextUtils.isEmpty(path) && (!TextUtils.isEmpty(coverPath) || isImage)) {
                LogUtil.e("MediaPath: " + path + ", image: " + isImage + ", width: " + transmitBean.getWidth() + ", height: " + transmitBean.getHeight() + ", duration: " + transmitBean.getDuration());
                setPip(path, coverPath, isImage, duration);
            }
        }
    }

    /**
     * Seeks to the start of a clip. The composer start tick gets 50 added so getCurrentVideoIndex,
     * which compares with a strict greater-than, puts the new time inside that clip; the offset is
     * then subtracted and the result clamped at 0.
     */
    private void seekTo(int videoIndex, int offset) {
        if (isPlaying) {
            pause();
        }
        if (sectionView.isSeeking()) {
            sectionView.calculateRange();
        }
        currentPlayTime = VideoEditCore.getStartTick(videoList.get(videoIndex).getDemuxer()) + 50 - offset;
        currentPlayTime = currentPlayTime < 0 ? 0 : currentPlayTime;
        HogeVideoUtil.asyncSeek(composer, currentPlayTime, false, mThreadPool);
        updateStatus(currentPlayTime, true, true, true);
    }

    /**
     * Finds the clip holding currentPlayTime by comparing with the next clip's start. With starts
     * 0, 5000, 9000 and time 6000: i=0 sees 5000 and continues, i=1 sees 9000 and returns 1. A
     * time equal to a start belongs to the earlier clip, and the last clip is returned for any
     * time past the final boundary.
     */
    private int getCurrentVideoIndex() {
        int length = videoList.size();
        int currentIndex = 0;
        for (int i = 0; i < length; i++) {
            if (i == length - 1) {
                currentIndex = i;
                break;
            }
            long start = VideoEditCore.getStartTick(videoList.get(i + 1).getDemuxer());
            if (currentPlayTime > start) {
                continue;
            }
            currentIndex = i;
            break;
        }
        return currentIndex;
    }

    /**
     * Refreshes the time label and, when updatePip is set, chooses which PiPs show at timestamp.
     * Visible ones are taken out of the composer so PipView can draw and edit them; if paused with
     * exactly one visible and showProgressDialog set, that PiP is selected and its range edit
     * opens.
     */
    private void updateStatus(long timestamp, boolean scrollLayout, boolean updatePip, boolean showProgressDialog) {
        if (scrollLayout) {
            sectionView.scrollAuto(timestamp);
        }
        String curTime = HogeVideoUtil.getPlayTime((int) timestamp, "mm:ss.S");
        // Timestamps are cast to int for formatting, so values beyond Integer.MAX_VALUE would
        // wrap.
        String totalTime = HogeVideoUtil.getPlayTime((int) wholeDuration, "mm:ss.S");
        totalTimeTv.setText(curTime + "/" + totalTime);

        if (playState == PAUSED) {
            playStatusIv.getDrawable().setLevel(PAUSED + 1);
        }

        if (!updatePip) {
            return;
        }
        if (null == pipView) {
            return;
        }

        List<PipObject> pipObjectList = pipView.getPipObjectList();
        //用于统计pipObject显示的个数和取pipObject对象
        int showCount = 0;
        PipObject showObject = null;
        for (int i = 0; i < pipObjectList.size(); i++) {
            PipObject object = pipObjectList.get(i);
            float start = object.getStartTime();
            float end = object.getEndTime();
            // Inclusive at both ends, so a PiP ending exactly at timestamp still counts as
            // visible.
            if (start <= timestamp && end >= timestamp) {
                showCount++;
                object.setShow(true);
                if (object.isOverlay()) {
                    //从画轨中移除画中画
                    HogeVideoUtil.asyncRemoveOverlay(composer, object.getItemId(), mThreadPool);
                    object.setOverlay(false);
                }
                showObject = object;
            } else {
                object.setShow(false);
            }
            //有唯一画中画选中的前提，所有画中画非选中状态
            object.setSelected(false);
        }
        //有唯一画中画时选中，并展示裁剪框
        if (playState == PAUSED && showCount == 1 && showProgressDialog) {
            showObject.setSelected(true);
            long minDuration = Math.min(wholeDuration, 1000);
            long defaultDuration = Math.min(wholeDuration, showObject.isImage() ? 4000 : showObject.getDuration());
            long maxDuration = Math.min(wholeDuration, showObject.isImage() ? wholeDuration : showObject.getDuration());
            sectionView.setBodyWidth(minDuration, defaultDuration, maxDuration);
            sectionView.startSeek(showObject.getSectionId());
        }

        pipView.invalidate();
        LogUtil.e("updateCaptionsState");
    }

    /**
     * Stops playback and the timeline preview, and sets the button to level 1, the paused look.
     */
    private void pause() {
        isPlaying = false;
        VideoEditCore.pause(composer);
        sectionView.stopPreview();
        LogUtil.e("VideoEditCore.pause");
        playStatusIv.getDrawable().setLevel(PLAYING);
    }

    /**
     * Starts playback after pushing every PiP that is not yet an overlay into the composer: its
     * item is created if missing, then given start, duration, position and PiP level and added.
     * PipView then hides its own drawings, because the composer renders the PiPs during playback.
     */
    private void play() {
        if (sectionView != null && sectionView.isSeeking()){
            sectionView.calculateRange();
        }
        isPlaying = true;
        playStatusIv.getDrawable().setLevel(PLAYING + 1);
        if (pipView == null) {
            return;
        }
        List<PipObject> objects = pipView.getPipObjectList();
        for (PipObject po : objects) {
            if (!po.isOverlay()) {
                int itemId = po.getItemId();
                if (itemId == 0) {
                    if (po.isImage()) {
                        itemId = VideoEditCore.createPipByImage(po.getMediaPath());
                    } else {
                        itemId = VideoEditCore.createPipByVideo(po.getMediaPath(), 0, 1, 1, false, false, false);
                    }
                    po.setItemId(itemId);
                }
                VideoEditCore.setStartTick(itemId, (long) po.getStartTime());
                // Duration is end minus start, both cast from float; e.g. 1500.0 to 4500.0 gives
                // 3000.
                VideoEditCore.setDuration(itemId, (long) (po.getEndTime() - po.getStartTime()));
                VideoEditCore.setPosition(itemId, 0, po.getRealScale(), 0, po.getTranslateX(), po.getTranslateY());
                VideoEditCore.setLevel(itemId, OverlayEnum.Pip.getLevel());
                VideoEditCore.addOverlay(composer, itemId);
                po.setOverlay(true);
            }
        }
        pipView.hideAllPipObject();
        VideoEditCore.play(composer);
        LogUtil.e("VideoEditCore.play");
        sectionView.startPreview();
    }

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
        mThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                stopPreview();
            }
        });
    }

    /**
     * Composer status callback; the composer is created with this activity as its callback target.
     * UI work is posted with runOnUiThread, so the callback may arrive on a non-UI thread.
     */
    public void onStatus(final int status, final long timestamp) {
        playState = status;
        currentPlayTime = timestamp;
        LogUtil.e("status: " + status);
        LogUtil.e("tick: " + timestamp);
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
                    // At END the display goes back to 0 and the paused look, but currentPlayTime
                    // keeps the timestamp passed with this status.
                    playStatusIv.getDrawable().setLevel(PAUSED + 1);
                    sectionView.scrollAuto(0);
                    String startTime = HogeVideoUtil.getPlayTime(0, "mm:ss.S");
                    String totalTime = HogeVideoUtil.getPlayTime((int) wholeDuration, "mm:ss.S");
                    totalTimeTv.setText(startTime + "/" + totalTime);
                }
            });
        }
    }

    private void updatePlayProgress() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sectionView.scrollAuto(currentPlayTime);
                String curTime = HogeVideoUtil.getPlayTime((int) currentPlayTime, "mm:ss.S");
                String totalTime = HogeVideoUtil.getPlayTime((int) wholeDuration, "mm:ss.S");
                totalTimeTv.setText(curTime + "/" + totalTime);
                if (playState == PLAYING) {
                    playStatusIv.getDrawable().setLevel(PLAYING + 1);
                }
            }
        });
    }

    /**
     * Sets the next/previous button levels: 1 when there is room to move, 2 otherwise. Next uses
     * level 1 only with more than one clip and the time more than CALLBACK_PERIOD away from the
     * last clip's start; previous uses level 1 only with more than one clip and the time past
     * CALLBACK_PERIOD.
     */
    private void updateLeftRightStatus() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int count = videoList.size();
                long lastStartToSecond = 0;
                if (count > 1) {
                    lastStartToSecond = VideoEditCore.getStartTick(videoList.get(count - 1).getDemuxer());
                }

                if (count != 1 && Math.abs(currentPlayTime - lastStartToSecond) > CALLBACK_PERIOD) {
                    bottomRightIv.getDrawable().setLevel(1);
                } else {
                    bottomRightIv.getDrawable().setLevel(2);
                }

                if (count != 1 && currentPlayTime > CALLBACK_PERIOD) {
                    bottomLeftIv.getDrawable().setLevel(1);
                } else {
                    bottomLeftIv.getDrawable().setLevel(2);
                }
            }
        });
    }

    /**
     * Re-applies editing state to a freshly built composer: transitions, then caption, dub, PiP
     * and sticker overlays. Caption, PiP and sticker items get their layer level before being
     * added; dubs are added without one.
     */
    private void restoreVideoState() {
        int count = videoList.size() - 1;
        // One transition slot sits between each pair of adjacent clips, so the loop stops one
        // short of the clip count.
        for (int i = 0; i < count; ++i) {
            SimpleEditBean bean = videoList.get(i);
            if (bean.getTransferId() != 0) {
                // Transition index 0 clears the transition at boundary i; any other index picks a
                // mode from the table.
                if (bean.getTransferIndex() != 0) {
                    VideoEditCore.setTransitionMode(bean.getTransferId(), DataFactory.IMG_TRANSFER_MODULE[bean.getTransferIndex()]);
                    VideoEditCore.setTransition(composer, i, bean.getTransferId());
                } else {
                    VideoEditCore.setTransition(composer, i, 0);
                }
            }
        }

        if (captionList != null && captionList.size() > 0) {
            for (CaptionTransBean bean : captionList) {
                int itemId = bean.getItemId();
                VideoEditCore.setLevel(itemId, OverlayEnum.Caption.getLevel());
                VideoEditCore.addOverlay(composer, itemId);
            }
        }

        if (dubBeanList != null && dubBeanList.size() > 0) {
            for (DubBean bean : dubBeanList) {
                int itemId = bean.getItemId();
                VideoEditCore.addOverlay(composer, itemId);
            }
        }

        // On the first build the saved beans are the source; on later rebuilds the live PipObjects
        // are used, and only those currently flagged as overlays.
        if (!initial) {
            for (PipObject po : pipView.getPipObjectList()) {
                if (po.isOverlay()) {
                    int itemId = po.getItemId();
                    VideoEditCore.setLevel(itemId, OverlayEnum.Pip.getLevel());
                    VideoEditCore.addOverlay(composer, itemId);
                }
            }
        } else if (pipBeanList != null && pipBeanList.size() > 0) {
            for (PipBean bean : pipBeanList) {
                int itemId = bean.getItemId();
                VideoEditCore.setLevel(itemId, OverlayEnum.Pip.getLevel());
                VideoEditCore.addOverlay(composer, itemId);
            }
        }

        if (stickerBeanList != null && stickerBeanList.size() > 0) {
            for (StickerBean bean : stickerBeanList) {
                int itemId = bean.getItemId();
                VideoEditCore.setLevel(itemId, OverlayEnum.Sticker.getLevel());
                VideoEditCore.addOverlay(composer, itemId);
            }
        }
    }

    /**
     * Runs on the worker. It creates demuxers only for clips that have none, builds the composer
     * on the current surface, adds each clip with a demuxer, restores overlays and reads the total
     * length, then finishes on the UI thread.
     */
    private void startPreview() {
        LogUtil.e("m_composer: " + composer);
        for (int i = 0; i < videoList.size(); ++i) {
            if (videoList.get(i).getDemuxer() != 0) {
                continue;
            }
            // Trim points are passed as fractions of the source length: startTick 2000 and endTick
            // 8000 of a 10000 clip give 0.2 and 0.8.
            int id = VideoEditCore.createDemuxer(videoList.get(i).getVideoPath(),
                    (double) videoList.get(i).getStartTick() / videoList.get(i).getVideoDuration(),
                    (double) videoList.get(i).getEndTick() / videoList.get(i).getVideoDuration(),
                    1, false, false, false);
            // The id is stored even when it is 0, so a later startPreview retries that clip and
            // the add loop below skips it.
            videoList.get(i).setDemuxer(id);
            if (id == 0) {
                Log.e(TAG, "VideoEditCore.createDemuxer fail");
            } else {
                Log.e(TAG, "VideoEditCore.createDemuxer success");
            }
            VideoEditCore.setVideoBkgEffect(id, 2);
        }
        // The frame interval argument is 10000000 / FRAME_RATE, 333333 at 30.
        composer = VideoEditCore.createComposer(WIDTH, HEIGHT, 10000000 / FRAME_RATE, this, CALLBACK_PERIOD, mSurfaceHolder.getSurface(), null);
        if (composer == 0) {
            Log.e(TAG, "run: VideoEditCore.createComposer fail");
        } else {
            Log.e(TAG, "run: VideoEditCore.createComposer success");
        }

        for (int i = 0; i < videoList.size(); ++i) {
            if (videoList.get(i).getDemuxer() != 0) {
                VideoEditCore.addItem(composer, videoList.get(i).getDemuxer());
            }
        }

        restoreVideoState();
        // Read after all clips and transitions are set, because it feeds every duration cap and
        // the timeline.
        wholeDuration = VideoEditCore.getComposerDuration(composer);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (initial) {
                    sectionView.init(wholeDuration, videoList);

                    if (pipBeanList != null && pipBeanList.size() > 0) {
                        long total = wholeDuration;
                        int width = Variable.WIDTH;
                        // Timeline width in pixels is one 40dp cell per 2000 of length, i.e.
                        // (total / 2000) * cw. With total 10000 and cw 120 that is 600, so a PiP
                        // from 2000 to 6000 gets left = width / 2 + 120 and width 240, with half
                        // the screen width as the timeline's leading offset.
                        int videoSize = (int) (total / 2000) + 2;
                        int cw = SizeUtils.dp2px(40);
                        int containerWidth = (videoSize - 2) * cw;
                        for (PipBean bean : pipBeanList) {
                            int sectionId = bean.getSectionId();
                            long startTime = bean.getStartTime();
                            long endTime = bean.getEndTime();
                            int left = width / 2 + (int) (startTime * containerWidth / total);
                            int pipWidth = (int) ((endTime - startTime) * containerWidth / total);
                            sectionView.restoreInfo(sectionId, left, pipWidth, startTime, endTime);
                        }
                        pipIndex = pipBeanList.get(pipBeanList.size() - 1).getSectionId() + 1;
                    }

                    String curTime = HogeVideoUtil.getPlayTime((int) currentPlayTime, "mm:ss.S");
                    String totalTime = HogeVideoUtil.getPlayTime((int) wholeDuration, "mm:ss.S");
                    totalTimeTv.setText(curTime + "/" + totalTime);
                    initial = false;
                } else {
                    // On rebuilds the timeline already exists; only the position saved in onPause
                    // is restored.
                    HogeVideoUtil.asyncSeek(composer, exitPlayTime, false, mThreadPool);
                }
                loadingHide();
            }
        });
    }

    /**
     * Releases the composer and zeroes the handle, so a second call does nothing and later
     * rebuilds see no composer.
     */
    private void stopPreview() {
        if (composer != 0) {
            VideoEditCore.destroyComposer(composer);
            composer = 0;
        }
    }

    /**
     * Asks for confirmation and, on confirm, finishes without setting a result, discarding this
     * session's PiP edits.
     */
    private void back() {
        DialogUtil.showCustomDialog(mContext, "退出确认", "确定放弃此次编辑的画中画？", "确定", new DialogUtil.OnDialogClickListener() {
            @Override
            public void onClick(Dialog dialog) {
                finish();
            }
        }, true, "取消", null, 0);
    }
}
