/*
 * Lets the user pick a time range of a video on a seek bar, preview it on a SurfaceView, and
 * export that range as an MP4 clip. Paths, durations and the export size come from the intent's
 * "extra" bundle. Preview uses a native demuxer/composer pair that is created and destroyed on a
 * single-thread executor in step with the surface callbacks. Export builds a second
 * demuxer/composer that feeds a JRecorder. Status reports arrive through onStatus and are sent
 * either to playback handling or to export completion, depending on isExporting.
 */
package com.zenbefen.android.factory.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.didiglobal.booster.instrument.ShadowExecutors;
import com.zenbefen.android.app.qpd.R;
import com.zenbefen.android.core.dialog.DialogUtil;
import com.zenbefen.android.factory.adapter.SimpleCutThumbnailAdapter;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.SimpleEditBean;
import com.zenbefen.android.factory.utils.HogeVideoUtil;
import com.zenbefen.android.factory.utils.SimpleVideoThumbUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.view.videorange.HorizontalListView;
import com.zenbefen.android.factory.view.videorange.VideoRangeSeekBar;
import com.zenbefen.android.factory.view.videorange.VideoThumbnailInfo;
import com.zenbefen.android.library.EventUtil;
import com.zenbefen.android.util.LogUtil;
import com.zenbefen.android.util.ResourceUtils;
import com.zenbefen.android.util.SizeUtils;
import com.zenbefen.android.util.file.FileUtils;
import com.zenbefen.mediaedit.JRecorder;
import com.zenbefen.mediaedit.VideoEditCore;

import java.io.File;
import java.util.concurrent.ExecutorService;

public class VideoSimpleEditActivity extends BaseSimpleActivity implements SurfaceHolder.Callback,
        View.OnClickListener, VideoRangeSeekBar.OnVideoMaskScrollListener, VideoRangeSeekBar.OnRangeBarChangeListener {
    private static final int WIDTH = Variable.WIDTH;
    /**
     * The preview height is 16:9 of the width, using integer division; for example a WIDTH of 1080
     * gives 9720 / 16 = 607.
     */
    private static final int HEIGHT = Variable.WIDTH * 9 / 16;
    private static final int PAUSED = 0;
    private static final int PLAYING = 1;
    private static final int END = 2;
    private ImageView topLeftIv;
    private TextView topRightTv;
    private RelativeLayout operateLayout;
    private SurfaceView surfaceView;
    private ProgressBar progressBar;
    private HorizontalListView horizontalListView;
    private TextView bottomTv;
    private VideoRangeSeekBar videoRangeSeekBar;
    private TextView sliderStartTv, sliderEndTv;
    private ImageView playStatusIv;
    private ExecutorService mThreadPool;
    private SimpleEditBean videoBean;
    private SimpleCutThumbnailAdapter thumbnailAdapter;
    private SimpleVideoThumbUtil thumbUtil;
    private boolean isPlaying = false;
    /**
     * State changes: showExportDialog sets 1, startExport sets 2 once the recorder has started,
     * updateExportProgress sets 3 on END, and a failure in hideExportDialog or an interrupted
     * onPause resets it to 0.
     */
    private int isExporting = 0;// 0：正常，1：正在保存，2：开始导出，3：导出完成
    /**
     * Takes the PAUSED, PLAYING or END values reported to onStatus.
     */
    private int playState;// paused, playing, end
    private long currentPlayTime = 0;
    /**
     * The first preview starts at the beginning. Any later preview, such as after the surface is
     * recreated or an export fails, seeks to exitPlayTime instead.
     */
    private boolean initial = true;
    /**
     * Captured in onPause from currentPlayTime, so a rebuilt preview resumes where the user left.
     */
    private long exitPlayTime;
    private long startPlayTime;// ms
    private long endPlayTime;// ms
    private String mVideoPath;
    private String mThumbPath;
    private int mVideoDemuxer;
    private int mDuration;// ms 视频总时长
    private int mDurationMin;// ms 最短时长
    private int mDurationMax;// ms 最长时长
    private SurfaceHolder mSurfaceHolder;
    private boolean mPreviewing = false;
    /**
     * Native composer handle; 0 means none exists, and stopPreview relies on this to skip
     * destruction.
     */
    public int mVideoComposer = 0;
    public int mRecoderComposer = 0;
    private int RATIO_WIDTH;
    private int RATIO_HEIGHT;
    private JRecorder mRecoder;
    private int mRecordDemuxer;
    private String mComposerPath;
    /**
     * 4 * 1024 * 1024 = 4194304, passed to JRecorder.create as the video bit rate.
     */
    private static int VIDEO_BIT_RATE = 4 * 1024 * 1024;
    private static final int FRAME_RATE = 30;
    private static final int IFRAME_INTERVAL = 2;
    private static final int SAMPLERATE = 44100;
    private static final int AUDIO_BIT_RATE = 64 * 1024;
    /**
     * Stored in seek-bar units on the same scale as cutShow (3599 for the full duration), not in
     * milliseconds.
     */
    private float cutRangeStart;// 记录选择开始时间点
    private float cutRangeEnd;
    /**
     * Used both as the composer callback period and as the tolerance when updatePlayProgress
     * decides that playback has reached endPlayTime.
     */
    private static final int CALLBACK_PERIOD = 50;// in ms

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VideoEditCore.setLog(0);
        // A failed initialization is only logged; the activity carries on and later native calls
        // get whatever handles the core returns.
        if (!VideoEditCore.initialize(mContext)) {
            LogUtil.e("VideoEditCore.initialize fail");
        }
        setContentView(R.layout.video_simple_edit_layout);
        actionBar.setHide_actionBar(true);
        actionBar.setVisibility(View.GONE);
        // initData may call finish and leave mThreadPool null, so the early return skips view
        // setup that needs the bundle data; onDestroy checks the same null.
        initData();
        if (mThreadPool == null) {
            return;
        }
        initViews();
        setListener();
        // The thumbnail strip width is the screen width minus 20 dp on each side. Thumbnails come
        // back through mainHandler as message 90.
        thumbUtil.init((int) videoRangeSeekBar.getRangeThumbWidth(), WIDTH - 2 * SizeUtils.dp2px(20.0F))
                .setHandler(mainHandler);
        cutShow();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (isPlaying) {
            pause();
        }
        // An export in any state is torn down. Only when it has not reached 3 (done) is the state
        // reset, the dialog closed and the partial output file deleted.
        if (isExporting != 0) {
            stopExport();
            if (isExporting != 3) {
                isExporting = 0;
                DialogUtil.dismissWithoutAnimation();
                FileUtils.deleteFile(mComposerPath);
            }
        }
        exitPlayTime = currentPlayTime;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Nothing was set up, so only the core is uninitialized.
        if (mThreadPool == null) {
            VideoEditCore.uninitialize();
            super.onDestroy();
            return;
        }
        // Native handles are released before VideoEditCore.uninitialize. Both run on the executor,
        // after any queued preview tasks.
        mThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                stopPreview();
                VideoEditCore.uninitialize();
            }
        });
        // shutdown still lets the just-submitted task and any queued preview tasks run before the
        // executor ends.
        mThreadPool.shutdown();
        thumbUtil.onDestory();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while an export is saving, running or finishing, so the recorder is not
        // abandoned halfway.
        if (isExporting != 0) {
            return;
        }
        back();
    }

    private void back() {
        // Posts EDIT_FINISH with a null payload. A successful export posts the same event with the
        // clip path instead.
        EventUtil.getInstance().post("edit", "EDIT_FINISH", null);
        finish();
    }

    private void initData() {
        Bundle bundle = getIntent().getBundleExtra("extra");
        if (bundle == null) {
            finish();
            return;
        }
        // A single thread runs the start and stop preview work in submission order, so creating
        // and destroying the preview handles never overlap.
        mThreadPool = ShadowExecutors.newOptimizedSingleThreadExecutor("\u200bcom.hoge.android.factory.activity.VideoSimpleEditActivity");
        mRecoder = new JRecorder();
        mVideoPath = bundle.getString("VIDEO_PATH");
        mThumbPath = bundle.getString("THUMB_PATH");
        RATIO_WIDTH = bundle.getInt("EXPORT_W");
        RATIO_HEIGHT = bundle.getInt("EXPORT_H");
        mDuration = bundle.getInt("DURATION", 0);
        mDurationMin = bundle.getInt("DURATION_MIN", 0);
        mDurationMax = bundle.getInt("DURATION_MAX", 0);
        // The bean spans the whole video, from 0 to mDuration.
        videoBean = new SimpleEditBean(mVideoPath, mThumbPath, mDuration, 0, mDuration, 0);
        if (videoBean == null) {
            finish();
        }
        thumbUtil = new SimpleVideoThumbUtil();
    }

    private void initViews() {
        topLeftIv = (ImageView) findViewById(R.id.top_left_iv);
        topRightTv = (TextView) findViewById(R.id.top_right_tv);
        operateLayout = (RelativeLayout) findViewById(R.id.operate_layout);
        surfaceView = (SurfaceView) findViewById(R.id.surfaceview);
        // The preview container is sized to the same WIDTH x HEIGHT as the preview composer.
        ViewGroup.LayoutParams layoutParams = operateLayout.getLayoutParams();
        layoutParams.width = WIDTH;
        layoutParams.height = HEIGHT;
        operateLayout.setLayoutParams(layoutParams);
        progressBar = (ProgressBar) findViewById(R.id.loading_progress);
        thumbnailAdapter = new SimpleCutThumbnailAdapter(mContext);
        horizontalListView = (HorizontalListView) findViewById(R.id.hlistview);
        horizontalListView.setAdapter(thumbnailAdapter);
        bottomTv = (TextView) findViewById(R.id.bottom_tv);
        videoRangeSeekBar = (VideoRangeSeekBar) findViewById(R.id.range_seekbar);
        sliderStartTv = (TextView) findViewById(R.id.slider_start_tv);
        sliderEndTv = (TextView) findViewById(R.id.slider_end_tv);
        playStatusIv = (ImageView) findViewById(R.id.play_state_iv);
    }

    private void setListener() {
        surfaceView.getHolder().addCallback(this);
        topLeftIv.setOnClickListener(this);
        topRightTv.setOnClickListener(this);
        bottomTv.setOnClickListener(this);
        videoRangeSeekBar.setOnVideoMaskScrollListener(this);
        videoRangeSeekBar.setOnRangeBarChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.top_left_iv) {
            back();
        } else if (v.getId() == R.id.top_right_tv) {
            startExport();
        } else if (v.getId() == R.id.bottom_tv) {
            // Finishes with RESULT_OK without exporting anything.
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Sets visibility directly, so it must be called on the UI thread. loadingHide posts itself
     * instead.
     */
    private void loadingShow() {
        ResourceUtils.setVisibility(progressBar, View.VISIBLE);
    }

    private void loadingHide() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ResourceUtils.setVisibility(progressBar, View.GONE);
            }
        });
    }

    private void cutShow() {
        thumbnailAdapter.setVideo(videoBean);
        cutRangeStart = 0;
        // The seek bar maps the whole duration to 3599 units. For example, mDuration 60000 and
        // mDurationMax 15000 give 15000 * 3599 / 60000 = 899.75, and a video shorter than the
        // maximum gives 3599.
        cutRangeEnd = Math.min(mDuration, mDurationMax) * 3599.0F / mDuration;
        thumbUtil.loadThumbnailData(videoBean, true);
        videoRangeSeekBar.setRangeStart(cutRangeStart);
        videoRangeSeekBar.setRangeEnd(cutRangeEnd);
        videoRangeSeekBar.setLeftThumbWidth();
        videoRangeSeekBar.setRightThumbWidth();
        // The minimum and maximum selectable ranges are converted to seek-bar units by the same
        // ratio.
        videoRangeSeekBar.setMinRange(mDurationMin * 3599.0F / mDuration);
        videoRangeSeekBar.setMaxRange(mDurationMax * 3599.0F / mDuration);
        startPlayTime = 0;
        String timeStart = HogeVideoUtil.getPlayTime(startPlayTime, "mm:ss.S");
        sliderStartTv.setText(timeStart);
        // The initial end time is clamped to the maximum allowed duration, in ms.
        endPlayTime = Math.min(mDuration, mDurationMax);
        String timeEnd = HogeVideoUtil.getPlayTime(endPlayTime, "mm:ss.S");
        sliderEndTv.setText(timeEnd);
        // Posted so the labels are placed after the seek bar has been laid out and its thumb
        // positions are valid.
        videoRangeSeekBar.post(new Runnable() {
            @Override
            public void run() {
                float startMaxRangeWidth = videoRangeSeekBar.getMaxRangeWidth(cutRangeStart);
                sliderStartTv.setX(startMaxRangeWidth);
                float endMinRangeWidth = videoRangeSeekBar.getRangeEndX();
                sliderEndTv.setX(endMinRangeWidth);
            }
        });
    }

    private void startPreview() {
        // The range arguments are fractions of the duration (startExport passes start/mDuration),
        // so 0 to 1 loads the whole file.
        mVideoDemuxer = VideoEditCore.createDemuxer(mVideoPath, 0, 1, 1, false, false,
                false);
        // A failure is only logged; the following calls still receive the 0 handle.
        if (mVideoDemuxer == 0) {
            LogUtil.e("m_nve.createDemuxer fail");
        } else {
            LogUtil.e("m_nve.createDemuxer success");
        }
        VideoEditCore.setVideoBkgEffect(mVideoDemuxer, 2);
        // Renders into the current surface at WIDTH x HEIGHT, and passes this activity with the 50
        // ms callback period.
        mVideoComposer = VideoEditCore.createComposer(WIDTH, HEIGHT, 333333, VideoSimpleEditActivity.this, CALLBACK_PERIOD, mSurfaceHolder.getSurface(), null);
        if (mVideoComposer == 0) {
            LogUtil.d("VideoEditCore.createComposer fail");
        } else {
            LogUtil.d("VideoEditCore.createComposer success");
        }
        VideoEditCore.addItem(mVideoComposer, mVideoDemuxer);
        // Hands back to the UI thread, because this method runs on the executor and reads and
        // writes the initial flag.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadingHide();
                if (initial) {
                    initial = false;
                } else {
                    HogeVideoUtil.asyncSeek(mVideoComposer, exitPlayTime, false, mThreadPool);
                }
            }
        });
    }

    /**
     * Zeroing each handle after it is destroyed makes repeated calls harmless. surfaceDestroyed,
     * onDestroy and an export failure can all call it.
     */
    private void stopPreview() {
        if (mVideoComposer != 0) {
            VideoEditCore.destroyComposer(mVideoComposer);
            mVideoComposer = 0;
        }
        if (mVideoDemuxer != 0) {
            VideoEditCore.destroyDemuxer(mVideoDemuxer);
            mVideoDemuxer = 0;
        }
    }

    @Override
    public void surfaceCreated(final SurfaceHolder holder) {
        mSurfaceHolder = holder;
        loadingShow();
        // Native setup runs on the executor, queued after any earlier stopPreview from a previous
        // surface.
        mThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                startPreview();
            }
        });
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Only the holder reference is refreshed; the composer is not rebuilt for a new size.
        mSurfaceHolder = holder;
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Cleared at once so later code cannot use a dead surface; the native teardown is queued
        // behind earlier tasks.
        mSurfaceHolder = null;
        mThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                stopPreview();
            }
        });
    }

    /**
     * Reports reach here for preview and export alike. While saving (1) or finished (3) they are
     * dropped. During an export (2) they only drive completion. Otherwise they update the playback
     * state and position.
     */
    public void onStatus(int status, long tick) {
        if (isExporting == 1 || isExporting == 3) {
            // 正在保存或已完成
            return;
        }
        if (isExporting == 2) {
            // 开始导出
            updateExportProgress(status, tick);
            return;
        }
        playState = status;
        currentPlayTime = tick;
        LogUtil.e("status: " + status);
        LogUtil.e("tick: " + tick);
        if (playState == PLAYING) {
            // 播放
            isPlaying = true;
            updatePlayProgress();
        } else if (playState == PAUSED) {
            // 暂停
            isPlaying = false;
        }
    }

    /**
     * Acts only when mPreviewing is set. For example, with endPlayTime 15000 and tick 14960 the
     * difference is 40, which is within 50, so playback pauses and seeks back to startPlayTime.
     */
    private synchronized void updatePlayProgress() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mPreviewing) {
                    // 时间足够接近
                    if (Math.abs(currentPlayTime - endPlayTime) <= CALLBACK_PERIOD) {
                        pause();
                        mPreviewing = false;
                        VideoEditCore.seek(mVideoComposer, startPlayTime, false);
                    }
                }
            }
        });
    }

    private void pause() {
        isPlaying = false;
        VideoEditCore.pause(mVideoComposer);
        LogUtil.d("VideoEditCore.videoedit_pause");
    }

    private void play() {
        isPlaying = true;
        VideoEditCore.play(mVideoComposer);
        LogUtil.d("VideoEditCore.play");
    }

    /**
     * Runs on the UI thread from the click handler.
     */
    private void startExport() {
        String VDir = HogeVideoUtil.getClipVideoFolder();
        LogUtil.e("合成路径：" + VDir);
        File videoDir = new File(VDir);
        if (!videoDir.exists())
            videoDir.mkdirs();
        mComposerPath = new StringBuilder(VDir).append("/").append("CLIP_").append(System.currentTimeMillis())
                .append(".mp4").toString();
        // The bounds are fractions. For example, start 5000, end 20000 and a duration of 60000
        // give 0.0833 to 0.3333.
        mRecordDemuxer = VideoEditCore.createDemuxer(mVideoPath, (double) startPlayTime / mDuration,
                (double) endPlayTime / mDuration, 1, false, false, false);
        VideoEditCore.setVideoBkgEffect(mRecordDemuxer, 2);
        VideoEditCore.setPosition(mRecordDemuxer, 0, 1, 0, 0, 0);
        // State 1 is set before the recorder exists, so status reports arriving during setup are
        // ignored.
        showExportDialog();
        // Every failure below goes through hideExportDialog(false, true), which tears down,
        // deletes the file, shows a toast and rebuilds the preview.
        if (!mRecoder.create(mComposerPath, RATIO_WIDTH, RATIO_HEIGHT, VIDEO_BIT_RATE, FRAME_RATE, IFRAME_INTERVAL, SAMPLERATE, AUDIO_BIT_RATE)) {
            hideExportDialog(false, true);
            return;
        }
        mRecoderComposer = VideoEditCore.createComposer(RATIO_WIDTH, RATIO_HEIGHT, 333333, VideoSimpleEditActivity.this,
                CALLBACK_PERIOD, mRecoder.getInputSurface(), mRecoder);
        if (mRecoderComposer == 0) {
            hideExportDialog(false, true);
            return;
        }
        VideoEditCore.addItem(mRecoderComposer, mRecordDemuxer);
        if (!mRecoder.start()) {
            LogUtil.e("start recoder fail");
            hideExportDialog(false, true);
            return;
        }
        // Set before the export starts, so that its first callbacks are sent to
        // updateExportProgress.
        isExporting = 2;
        VideoEditCore.startExport(mRecoderComposer);
    }

    private void stopExport() {
        // The guard stops teardown from running twice. The order is: stop the composer, destroy it
        // and its demuxer, then stop and destroy the recorder.
        if (isExporting != 0) {
            VideoEditCore.stopExport(mRecoderComposer);
            VideoEditCore.destroyComposer(mRecoderComposer);
            VideoEditCore.destroyDemuxer(mRecordDemuxer);
            mRecordDemuxer = 0;
            mRecoderComposer = 0;
            mRecoder.stop();
            mRecoder.destroy();
        }
    }

    private void updateExportProgress(final int status, final long tick) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Checked again on the UI thread because the state may have changed after posting,
                // for example when onPause resets it to 0.
                if (isExporting != 2) {
                    return;
                }
                if (status == END) {
                    isExporting = 3;
                    hideExportDialog(true, true);
                }
            }
        });
    }

    private void showExportDialog() {
        DialogUtil.showProgress(mContext, "正在保存", false);
        isExporting = 1;
    }

    private void hideExportDialog(final boolean success, final boolean showTip) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Recording is always torn down first, whether the export succeeded or failed.
                stopExport();
                if (success) {
                    DialogUtil.dismissWithoutAnimation();
                    // The payload joins the clip path and the source name without its extension
                    // using "-", e.g. ".../CLIP_123.mp4-myvideo".
                    EventUtil.getInstance().post("edit", "EDIT_FINISH", mComposerPath + "-" + FileUtils.getFileNameNoExtension(mVideoPath));
                    finish();
                } else {
                    isExporting = 0;
                    DialogUtil.dismissWithoutAnimation();
                    FileUtils.deleteFile(mComposerPath);
                    if (showTip) {
                        showToast("视频合成失败");
                    }
                    loadingShow();
                    // The preview is rebuilt on the executor. Because initial is already false, it
                    // seeks back to exitPlayTime.
                    mThreadPool.submit(new Runnable() {
                        @Override
                        public void run() {
                            stopPreview();
                            startPreview();
                        }
                    });
                }
            }
        });
    }

    /**
     * Bound to the main looper, so adapter updates from thumbUtil run on the UI thread. The whole
     * thumbnail list is replaced each time.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // 90: thumbnails ready
            if (msg.what == 90) {
                VideoThumbnailInfo[] videoThumbnailInits = (VideoThumbnailInfo[]) msg.obj;
                thumbnailAdapter.clear();
                thumbnailAdapter.appendData(videoThumbnailInits);
            }
        }
    };

    @Override
    public void onVideoMaskScrollListener(VideoRangeSeekBar seekBar, MotionEvent event) {
        // Forwards drags on the seek-bar mask so that they scroll the thumbnail strip underneath.
        horizontalListView.dispatchTouchEvent(event);
    }

    /**
     * Press and release events need no handling here; only onIndexChangeListener reacts to the
     * range bar.
     */
    @Override
    public void onStartDown() {

    }

    @Override
    public void onEndDown() {

    }

    @Override
    public void onActionUp() {

    }

    @Override
    public void left2Right() {

    }

    @Override
    public void onIndexChangeListener(VideoRangeSeekBar rangeSeekBar, float rangeStart, float rangeEnd, int moveDirection, float startX, float endX) {
        // Playback is paused before the range moves so that it does not run past the new bounds.
        if (isPlaying) {
            pause();
        }
        // Converts seek-bar units to ms. With a total range of 3599 and a duration of 60000,
        // rangeStart 899.75 becomes 15000.
        startPlayTime = (int) (rangeStart / videoRangeSeekBar.getTotalRange() * mDuration);
        endPlayTime = (int) (rangeEnd / videoRangeSeekBar.getTotalRange() * mDuration);
        String timeStart = HogeVideoUtil.getPlayTime(startPlayTime, "mm:ss.S");
        String timeEnd = HogeVideoUtil.getPlayTime(endPlayTime, "mm:ss.S");
        // Direction 1 updates only the start side and 2 only the end side, and each seeks the
        // preview to the edge that moved. Any other value updates both labels without seeking.
        if (moveDirection == 1) {
            cutRangeStart = rangeStart;
            sliderStartTv.setText(timeStart);
            sliderStartTv.setX(startX);
            HogeVideoUtil.asyncSeek(mVideoComposer, startPlayTime, true, mThreadPool);
            updatePlayProgress();
            LogUtil.e("rangeStart: " + rangeStart);
        } else if (moveDirection == 2) {
            cutRangeEnd = rangeEnd;
            sliderEndTv.setText(timeEnd);
            sliderEndTv.setX(endX);
            HogeVideoUtil.asyncSeek(mVideoComposer, endPlayTime, true, mThreadPool);
            updatePlayProgress();
            LogUtil.e("rangeEnd: " + rangeEnd);
        } else {
            cutRangeStart = rangeStart;
            sliderStartTv.setText(timeStart);
            sliderStartTv.setX(startX);
            cutRangeEnd = rangeEnd;
            sliderEndTv.setText(timeEnd);
            sliderEndTv.setX(endX);
        }
    }
}
