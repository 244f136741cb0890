/*
 * Records voice-over takes against a live preview of an edited video composition and returns the
 * resulting dub list to the caller. The composition is rebuilt from beans in the launching
 * intent's "extra" bundle on a single-thread executor once the surface exists. VideoEditCore then
 * reports play status back through onStatus, because the activity passes itself to createComposer.
 * A long press on the center button runs a two-second countdown through the main-thread handler.
 * startRecord then plays the video muted while a second executor writes microphone PCM to a file.
 * stopRecord converts that file to WAV, and the handler's RECORD_SUCCESS case turns it into a dub
 * overlay. Back asks for confirmation, and only a confirmed exit destroys the dubs when the
 * preview is torn down.
 */
package com.zenbefen.android.factory.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.didiglobal.booster.instrument.ShadowExecutors;
import com.zenbefen.android.app.qpd.R;
import com.zenbefen.android.core.dialog.DialogUtil;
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
import com.zenbefen.android.util.LogUtil;
import com.zenbefen.android.util.ResourceUtils;
import com.zenbefen.android.util.SizeUtils;
import com.zenbefen.android.util.file.FileUtils;
import com.zenbefen.android.util.rom.PermissionUtil;
import com.zenbefen.mediaedit.VideoEditCore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;

public class VideoDubActivity extends BaseActivity implements SurfaceHolder.Callback, View.OnClickListener {
    private static final String TAG = "appplant";

    /**
     * Countdown tick message; the three RECORD_* codes go through the same handler, so the values
     * must stay distinct.
     */
    private final static int MSG_INT = 1000;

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
    private TextView bottomTv;
    private TextView promptTv;

    private SurfaceHolder mSurfaceHolder;

    private static final int WIDTH = Variable.WIDTH;
    /**
     * 16:9 height derived from the shared width with integer division, e.g. WIDTH 1080 gives 9720
     * / 16 = 607.
     */
    private static final int HEIGHT = Variable.WIDTH * 9 / 16;
    /**
     * Passed to createComposer as its callback period and reused as the tolerance when comparing
     * play times below.
     */
    private static final int CALLBACK_PERIOD = 50;
    /**
     * Only used to build the composer's frame interval: 10 * 1000 * 1000 / 30 truncates to 333333.
     */
    private static final int FRAME_RATE = 30;
    /**
     * Composer handle; 0 means none exists yet. startPreview sets it and stopPreview resets it to
     * 0.
     */
    private int composer = 0;
    /**
     * Single-thread executor for composer creation, teardown and seeks, so these run off the main
     * thread in the order they were submitted.
     */
    private ExecutorService mThreadPool;

    /**
     * Status codes matched against the status value delivered to onStatus.
     */
    private static final int PAUSED = 0;
    private static final int PLAYING = 1;
    private static final int END = 2;
    /**
     * Last status reported by onStatus; updateStatus reads it to decide whether to show the paused
     * controls.
     */
    private int playState;
    private boolean isPlaying = false;
    private long currentPlayTime = 0;
    /**
     * True until the first startPreview finishes its UI step. Later surface recreations seek back
     * to exitPlayTime instead of reinitialising the sections.
     */
    private boolean initial = true;

    private long wholeDuration;

    /**
     * Dub under the playhead as found by updateStatus. Releasing the center button deletes it
     * while the icon is at level 2.
     */
    private DubBean currentBean;
    /**
     * Section id of the most recent take. startRecord increments it, and it is restored from the
     * last bean when existing dubs are loaded.
     */
    private int dubIndex;

    /**
     * Runs the blocking recordOperation loop. It is kept apart from mThreadPool so seeks and
     * composer work are not stuck behind it.
     */
    private ExecutorService mExecutorService;
    private AudioRecord mAudioRecord;
    private final static int RECORD_FAIL = 1001;
    private final static int RECORD_SUCCESS = 1002;
    private final static int RECORD_TOO_SHORT = 1003;
    /**
     * Buffer size chosen in recordOperation and reused by pcmToWav in stopRecord.
     */
    private int minBufferSize;
    private String mFilePath;
    private boolean isRecording;
    private static final int SAMPLE_RATE = 44100;
    /**
     * The PCM and WAV files share one timestamped path prefix chosen per take.
     */
    private File mPcmFile;
    private File mWavFile;
    /**
     * Play time at which the current take began; it becomes the dub's start tick.
     */
    private long startTime;
    private boolean isCancel;

    /**
     * Seconds shown by the countdown; reset to 2 on each long press.
     */
    private int countdownTime = 2;

    /**
     * True between ACTION_DOWN and ACTION_UP. The long-click handler only starts a countdown while
     * the finger is still down.
     */
    private boolean isTouch;
    /**
     * Set only by confirming the exit dialog. It makes stopPreview destroy the native dub items.
     */
    private boolean destroyDubs;
    /**
     * Play position captured in onPause. A recreated surface seeks back to it.
     */
    private long exitPlayTime;

    /**
     * Bound to the main looper because every case updates views or the section layout.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_INT:
                    // An ACTION_UP during the countdown hides the prompt, so a pending tick finds
                    // it hidden and stops here.
                    if (!isCountdowning()) {
                        return;
                    }
                    // Trace from countdownTime 2: the ticks show "2s", "1s", then "0s". After the
                    // third tick the value is -1, so recording starts about two seconds after the
                    // long press.
                    promptTv.setText("即将开始配音\n" + countdownTime-- + "s");
                    if (countdownTime >= 0) {
                        handler.sendEmptyMessageDelayed(MSG_INT, 1000);
                    } else {
                        ResourceUtils.setVisibility(promptTv, View.GONE);
                        ResourceUtils.setVisibility(bottomLeftIv, View.GONE);
                        ResourceUtils.setVisibility(bottomRightIv, View.GONE);
                        ResourceUtils.setVisibility(bottomTv, View.VISIBLE);
                        // Resets the text for the next countdown. The prompt is now hidden, so
                        // isCountdowning turns false.
                        promptTv.setText("即将开始配音\n2s");
                        startRecord();
                    }
                    break;
                // Sent from the recording thread when the PCM file cannot be opened. It rolls back
                // the take: removes its section, deletes both files and seeks back to where it
                // began.
                case RECORD_FAIL:
                    showToast("配音失败", Toast.LENGTH_SHORT);
                    isCancel = true;
                    isRecording = false;
                    setMute(false);
                    if (mAudioRecord != null) {
                        mAudioRecord.stop();
                    }
                    ResourceUtils.setVisibility(bottomLeftIv, View.VISIBLE);
                    ResourceUtils.setVisibility(bottomRightIv, View.VISIBLE);
                    ResourceUtils.setVisibility(bottomTv, View.GONE);
                    pause();
                    sectionView.delete(dubIndex);
                    FileUtils.deleteFile(mPcmFile);
                    FileUtils.deleteFile(mWavFile);
                    HogeVideoUtil.asyncSeek(composer, startTime, false, mThreadPool);
                    updateStatus(startTime, true, false);
                    break;
                // Registers the WAV as a native dub starting at startTime. The bean's end is
                // currentPlayTime at the moment this message is handled.
                case RECORD_SUCCESS:
                    showToast("配音完成", Toast.LENGTH_SHORT);
                    int itemId = VideoEditCore.createDub(mWavFile.getAbsolutePath(), 0, 1);
                    VideoEditCore.setStartTick(itemId, startTime);
                    VideoEditCore.addOverlay(composer, itemId);
                    DubBean bean = new DubBean(mWavFile.getAbsolutePath(), startTime, currentPlayTime, dubIndex, itemId);
                    dubBeanList.add(bean);
                    break;
                // The take was 1000 ms or shorter; its section and files are discarded and the
                // playhead returns to its start.
                case RECORD_TOO_SHORT:
                    showToast("配音时长必须大于1s", Toast.LENGTH_SHORT);
                    isCancel = true;
                    sectionView.delete(dubIndex);
                    FileUtils.deleteFile(mPcmFile);
                    FileUtils.deleteFile(mWavFile);
                    HogeVideoUtil.asyncSeek(composer, startTime, false, mThreadPool);
                    updateStatus(startTime, true, false);
                    break;
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.videoedit_dub_layout);

        // The bundle carries all composition data, so without it the screen closes immediately.
        Bundle bundle = getIntent().getBundleExtra("extra");
        if (bundle == null) {
            finish();
            return;
        }
        // Two separate single-thread executors are needed because the recording loop occupies its
        // thread until isRecording is cleared.
        mExecutorService = ShadowExecutors.newOptimizedSingleThreadExecutor("\u200bcom.hoge.android.factory.activity.VideoDubActivity");
        mThreadPool = ShadowExecutors.newOptimizedSingleThreadExecutor("\u200bcom.hoge.android.factory.activity.VideoDubActivity");

        mFilePath = HogeVideoUtil.getEditResFolder("AudioRecord");

        // Only dubBeanList is defaulted when absent. The caption, pip and sticker lists are
        // null-checked where they are used, while videoList is used directly.
        videoList = bundle.getParcelableArrayList("VIDEO_LIST");
        captionList = bundle.getParcelableArrayList("CAPTION_LIST");
        waterMarkBean = (WaterMarkBean) bundle.getSerializable("WATERMARK");
        dubBeanList = bundle.getParcelableArrayList("DUB_LIST");
        if (dubBeanList == null) {
            dubBeanList = new ArrayList<>();
        }
        pipBeanList = bundle.getParcelableArrayList("PIP_LIST");
        stickerBeanList = bundle.getParcelableArrayList("STICKER_LIST");
        frameBean = bundle.getParcelable("FRAME");

        keepScreenOn();
        initView();
        setListener();
        restoreFrame();

        // Recording needs the microphone, so denying the audio permission closes the screen.
        requestPermission(1, PermissionUtil.getAudioPermission(), new PermissionUtil.IPermissionCallBack() {

            @Override
            public void permissionsGranted() {
            }

            @Override
            public void permissionsDenied() {
                finish();
            }
        });
    }

    protected void keepScreenOn() {
        // 不锁屏幕
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void left2Right() {
        super.left2Right();
    }

    private void initView() {
        operateLayout = (RelativeLayout) findViewById(R.id.operate_layout);
        surfaceView = (SurfaceView) findViewById(R.id.surfaceview);
        // Sizes the preview container to WIDTH x HEIGHT so the video area is 16:9.
        ViewGroup.LayoutParams layoutParams = operateLayout.getLayoutParams();
        layoutParams.width = WIDTH;
        layoutParams.height = HEIGHT;
        operateLayout.setLayoutParams(layoutParams);
        loadingView = findViewById(R.id.loading_layout);
        frameIv = (ImageView) findViewById(R.id.frame_iv);

        watermarkLayout = (RelativeLayout) findViewById(R.id.watermark_layout);
        // Posted so that watermarkLayout has been measured before restoreWatermark passes its size
        // to the control view.
        watermarkLayout.post(new Runnable() {
            @Override
            public void run() {
                restoreWatermark();
            }
        });

        topLeftIv = (ImageView) findViewById(R.id.top_left_iv);
        topRightIv = (ImageView) findViewById(R.id.top_right_iv);
        playStatusIv = (ImageView) findViewById(R.id.play_status_iv);
        // Drawable levels encode state: the play icon shows level 1 when paused and level 2 while
        // playing. The center button's level 2 means the playhead is inside a dub, which puts it
        // in delete mode.
        playStatusIv.getDrawable().setLevel(1);
        sectionView = (SectionSeekLayout) findViewById(R.id.session_layout);
        totalTimeTv = (TextView) findViewById(R.id.total_time_tv);
        bottomLeftIv = (ImageView) findViewById(R.id.bottom_left_iv);
        bottomRightIv = (ImageView) findViewById(R.id.bottom_right_iv);
        bottomCenterIv = (ImageView) findViewById(R.id.bottom_center_iv);
        bottomCenterIv.getDrawable().setLevel(1);
        bottomTv = (TextView) findViewById(R.id.bottom_tv);
        promptTv = (TextView) findViewById(R.id.dub_prompt_tv);
    }

    private void setListener() {
        surfaceView.getHolder().addCallback(this);
        topLeftIv.setOnClickListener(this);
        topRightIv.setOnClickListener(this);
        playStatusIv.setOnClickListener(this);
        bottomLeftIv.setOnClickListener(this);
        bottomRightIv.setOnClickListener(this);

        sectionView.setOnSectionSeekListener(new SectionSeekLayout.OnSectionSeekListener() {
            @Override
            public void removeSticker(int id) {
            }

            @Override
            public void onRangeChanged(int id, long startTime, long endTime) {

            }

            @Override
            public void onStartSeek() {
                LogUtil.e("onStartSeek");
            }

            // A reset seek refreshes the current dub without auto-scrolling; any other seek
            // auto-scrolls and leaves the dub selection untouched.
            @Override
            public void onSeekTo(long time, boolean isReset) {
                HogeVideoUtil.asyncSeek(composer, time, false, mThreadPool);
                updateStatus(time, !isReset, isReset);
                LogUtil.e("onSeekTo");
            }

            @Override
            public void onSeekFrontChange(long time) {
                LogUtil.e("onSeekFrontChange");
                // Drag callbacks pass true to asyncSeek, unlike the final onSeekTo which passes
                // false.
                HogeVideoUtil.asyncSeek(composer, time, true, mThreadPool);
                updateStatus(time, false, false);
            }

            @Override
            public void onSeekRearChange(long time) {
                LogUtil.e("onSeekRearChange");
                HogeVideoUtil.asyncSeek(composer, time, true, mThreadPool);
                updateStatus(time, false, false);
            }

            @Override
            public void onSeekBodyChange(long time) {
                LogUtil.e("onSeekBodyChange");
                HogeVideoUtil.asyncSeek(composer, time, true, mThreadPool);
                updateStatus(time, false, true);
            }

            // Ends a take if one is in progress, otherwise just pauses playback.
            @Override
            public void onPausePreview() {
                if (isRecording) {
                    stopRecord();
                } else if (isPlaying) {
                    LogUtil.e("onPausePreview");
                    pause();
                }
            }
        });

        bottomCenterIv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returns false so the view still gets its long-click, which starts the countdown.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        isTouch = true;
                        LogUtil.e("ACTION_DOWN: " + event.getRawX());
                        break;
                    case MotionEvent.ACTION_MOVE:
                        LogUtil.e("ACTION_MOVE: rawx: " + event.getRawX() + " x: " + event.getX());
                        break;
                    case MotionEvent.ACTION_UP:
                        LogUtil.e("ACTION_UP: " + event.getRawX());
                        isTouch = false;
                        // In delete mode a release removes the dub under the playhead from the
                        // composer, native memory, disk, the section layout and the list.
                        if (bottomCenterIv.getDrawable().getLevel() == 2 && currentBean != null) {
                            int itemId = currentBean.getItemId();
                            VideoEditCore.removeOverlay(composer, itemId);
                            VideoEditCore.destroyDub(itemId);
                            File file = new File(currentBean.getAudioPath());
                            if (file.exists()) {
                                file.delete();
                            }
                            sectionView.delete(currentBean.getSectionId());
                            bottomCenterIv.getDrawable().setLevel(1);
                            dubBeanList.remove(currentBean);
                        } else {
                            // Releasing during the countdown hides the prompt, which cancels the
                            // pending tick.
                            if (isCountdowning()) {
                                ResourceUtils.setVisibility(promptTv, View.GONE);
                                promptTv.setText("即将开始配音\n2s");
                            } else if (isRecording && event.getRawX() > SizeUtils.dp2px(20) && event.getX() < -SizeUtils.dp2px(50) && event.getY() > -SizeUtils.dp2px(20) && event.getY() < SizeUtils.dp2px(70)) {
                                cancelRecord();
                            } else if (isRecording) {
                                stopRecord();
                            }
                        }
                        break;
                }
                return false;
            }
        });
        bottomCenterIv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Starts the countdown only if the finger is still down and the button is not in
                // delete mode. Returning true consumes the long click.
                if (isTouch && bottomCenterIv.getDrawable().getLevel() != 2) {
                    LogUtil.e("onLongClick");
                    countdownTime = 2;
                    ResourceUtils.setVisibility(promptTv, View.VISIBLE);
                    handler.sendEmptyMessage(MSG_INT);
                }
                return true;
            }
        });
    }

    private void restoreFrame() {
        if (frameBean == null) {
            return;
        }

        String resPath = frameBean.getPath();
        if (TextUtils.isEmpty(resPath)) {
            return;
        }
        // Swaps the stored thumbnail suffix for the 16:9 variant, e.g. "frame_1s.png" becomes
        // "frame_1_16x9.png".
        resPath = resPath.replace("s.png", "_16x9.png");

        ImageLoaderUtil.loadingImg(mContext, new File(resPath), frameIv, R.color.transparent);

        ResourceUtils.setVisibility(frameIv, View.VISIBLE);
    }

    private void restoreWatermark() {
        if (waterMarkBean == null) {
            return;
        }
        String imagePath = waterMarkBean.getImagePath();
        watermarkLayout.removeAllViews();
        final SimpleImageControlView view = new SimpleImageControlView(mContext);
        view.setEnableEdit(false);
        view.setParentParam(watermarkLayout.getMeasuredWidth(), watermarkLayout.getMeasuredHeight());
        watermarkLayout.addView(view);
        // setImagePath returns false when the image cannot be shown, and the control view is then
        // removed again.
        boolean viewAnable = view.setImagePath(imagePath);
        if (viewAnable) {
            view.restoreStatus(waterMarkBean.getWidth(), waterMarkBean.getHeight(), waterMarkBean.getTranslationX(), waterMarkBean.getTranslationY());
            view.confirm();
        } else {
            watermarkLayout.removeView(view);
        }
    }

    /**
     * Prompt visibility doubles as the countdown-running flag.
     */
    private boolean isCountdowning() {
        return promptTv.getVisibility() == View.VISIBLE;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (isRecording) {
            stopRecord();
        } else if (isPlaying) {
            pause();
        }
        // Remembered so startPreview can seek back here when the surface is recreated.
        exitPlayTime = currentPlayTime;
    }

    @Override
    protected void onDestroy() {
        // shutdown still lets already queued tasks run, such as stopPreview. shutdownNow attempts
        // to stop the recording loop.
        if (mThreadPool != null) {
            mThreadPool.shutdown();
        }
        if (mExecutorService != null) {
            mExecutorService.shutdownNow();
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
        // Posted to the UI thread so it can be called off the main thread.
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
            // Returns the dubs under the same "extra" / "DUB_LIST" keys that onCreate reads.
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("DUB_LIST", dubBeanList);
            intent.putExtra("extra", bundle);
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else if (id == R.id.play_status_iv) {
            if (isRecording) {
                stopRecord();
            } else if (isPlaying) {
                pause();
                updateStatus(currentPlayTime, true, true);
            } else {
                play();
            }
        } else if (id == R.id.bottom_left_iv) {
            // With a single clip there is no previous or next clip to jump to.
            if (videoList.size() == 1) {
                return;
            }
            // Clamped at 0, so on the first clip this seeks to that clip's own start.
            int left = getCurrentVideoIndex() - 1;
            if (left < 0) {
                left = 0;
            }
            seekTo(left, 0);
        } else if (id == R.id.bottom_right_iv) {
            if (videoList.size() == 1) {
                return;
            }
            // Clamped to the last index, so on the last clip this seeks to that clip's own start.
            int right = getCurrentVideoIndex() + 1;
            if (right > videoList.size() - 1) {
                right = videoList.size() - 1;
            }
            seekTo(right, 0);
        }
    }

    private void seekTo(int index, int minus) {
        if (isPlaying) {
            pause();
        }
        // Lands CALLBACK_PERIOD past the clip's start so getCurrentVideoIndex resolves to this
        // clip. With a start tick of 5000 and minus 0, the target is 5050, which is greater than
        // 5000, so the previous clip is skipped. Exactly 5000 would resolve to the previous clip.
        currentPlayTime = VideoEditCore.getStartTick(videoList.get(index).getDemuxer()) + CALLBACK_PERIOD - minus;
        currentPlayTime = Math.max(0, currentPlayTime);
        HogeVideoUtil.asyncSeek(composer, currentPlayTime, false, mThreadPool);
        updateStatus(currentPlayTime, true, true);
    }

    /**
     * Returns the first clip whose successor starts at or after currentPlayTime, or the last clip.
     * With starts 0, 4000, 9000: time 4000 gives 0, 4001 gives 1 and 9500 gives 2. An empty list
     * gives 0.
     */
    private int getCurrentVideoIndex() {
        int size = videoList.size();
        int index = 0;
        for (int i = 0; i < size; i++) {
            if (i == size - 1) {
                index = i;
                break;
            } else {
                long time = VideoEditCore.getStartTick(videoList.get(i + 1).getDemuxer());
                if (!(currentPlayTime > time)) {
                    index = i;
                    break;
                }
            }
        }
        return index;
    }

    private void updateStatus(long time, boolean isAutoScroll, boolean isUpdateDub) {
        if (isAutoScroll) {
            sectionView.scrollAuto(time);
        }
        // Times are cast to int before formatting.
        String current = HogeVideoUtil.getPlayTime((int) time, "mm:ss.S");
        String duration = HogeVideoUtil.getPlayTime((int) wholeDuration, "mm:ss.S");
        totalTimeTv.setText(current + "/" + duration);

        // Shows the play icon and the center button while paused.
        if (playState == PAUSED) {
            playStatusIv.getDrawable().setLevel(1);
            ResourceUtils.setVisibility(bottomCenterIv, View.VISIBLE);
        }

        if (!isUpdateDub) {
            return;
        }

        // Selects the first dub whose range contains the time and switches the center button to
        // delete mode. Each non-matching bean before it resets the level to 1. With an empty list
        // the level is left as it was.
        for (DubBean bean : dubBeanList) {
            long startTime = bean.getStartTime();
            long endTime = bean.getEndTime();
            if (startTime <= time && endTime >= time) {
                currentBean = bean;
                bottomCenterIv.getDrawable().setLevel(2);
                break;
            }
            bottomCenterIv.getDrawable().setLevel(1);
        }
    }

    /**
     * Does not touch playState; that field only changes through onStatus.
     */
    private void pause() {
        isPlaying = false;
        VideoEditCore.pause(composer);
        sectionView.stopPreview();
        LogUtil.e("VideoEditCore.videoedit_pause");
        playStatusIv.getDrawable().setLevel(1);
    }

    private void play() {
        isPlaying = true;
        playStatusIv.getDrawable().setLevel(2);
        // Dubs whose item id is 0 have no native dub yet, so one is created, timed and attached to
        // the composer before playback starts.
        for (DubBean bean : dubBeanList) {
            if (bean.getItemId() == 0) {
                int itemId = VideoEditCore.createDub(bean.getAudioPath(), 0, 1);
                bean.setItemId(itemId);
                VideoEditCore.setStartTick(itemId, bean.getStartTime());
                VideoEditCore.addOverlay(composer, itemId);
            }
        }
        VideoEditCore.play(composer);
        LogUtil.e("VideoEditCore.play");
        sectionView.startPreview();
    }

    private void releaseRecorder() {
        // Releases the previous take's recorder before a new one is built.
        if (null != mAudioRecord) {
            mAudioRecord.release();
            mAudioRecord = null;
        }
    }

    private void recordOperation() {
        // Mono 16-bit PCM at 44100 Hz, read in chunks of the platform minimum buffer size.
        minBufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        mAudioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT, minBufferSize);
        byte[] buffer = new byte[minBufferSize];
        // Each take's file name comes from the current time, so takes within the same second share
        // a name.
        String path = mFilePath + "/" + HogeVideoUtil.getPlayTime(System.currentTimeMillis(), "yyyyMMdd_HHmmss", false);
        mPcmFile = new File(path + ".pcm");
        mWavFile = new File(path + ".wav");
        File file = mPcmFile.getParentFile();
        file.mkdirs();
        FileOutputStream fos = null;
        // If the PCM file cannot be opened, mPcmFile is cleared so stopRecord skips conversion,
        // and the handler rolls the take back.
        mAudioRecord.startRecording();
        try {
            fos = new FileOutputStream(mPcmFile);
        } catch (FileNotFoundException e) {
            LogUtil.e(e.getMessage());
            mPcmFile = null;
            handler.sendEmptyMessage(RECORD_FAIL);
            return;
        }
        // Runs until stopRecord or cancelRecord clears isRecording on the main thread. Reads that
        // return ERROR_INVALID_OPERATION are not written.
        while (isRecording) {
            int recordSize = mAudioRecord.read(buffer, 0, buffer.length);
            if (AudioRecord.ERROR_INVALID_OPERATION != recordSize) {
                try {
                    fos.write(buffer);
                } catch (IOException e) {
                    LogUtil.e(e.getMessage());
                }
            }
        }
        try {
            fos.close();
        } catch (IOException e) {
            LogUtil.e(e.getMessage());
        }
    }

    private void startRecord() {
        // Silences the composer's output so only the microphone is captured while the video plays.
        setMute(true);
        // Gives the new take the next section id.
        dubIndex++;
        showToast("开始录音...", Toast.LENGTH_SHORT);
        isRecording = true;

        // Runs on mExecutorService because recordOperation blocks until recording stops.
        mExecutorService.submit(new Runnable() {
            public void run() {
                releaseRecorder();
                recordOperation();
            }
        });
        // The take starts where the playhead is now, and play() then advances it.
        startTime = currentPlayTime;
        play();
    }

    private void cancelRecord() {
        setMute(false);
        showToast("配音取消", Toast.LENGTH_SHORT);
        // Stopping the recorder ends the recording; isRecording is cleared after pause.
        if (mAudioRecord != null) {
            mAudioRecord.stop();
        }

        isCancel = true;
        ResourceUtils.setVisibility(bottomLeftIv, View.VISIBLE);
        ResourceUtils.setVisibility(bottomRightIv, View.VISIBLE);
        ResourceUtils.setVisibility(bottomTv, View.GONE);
        pause();
        isRecording = false;
        sectionView.delete(dubIndex);
        if (mPcmFile != null && mPcmFile.exists()) {
            mPcmFile.delete();
        }
    }

    private void stopRecord() {
        setMute(false);
        isRecording = false;
        if (mAudioRecord != null) {
            mAudioRecord.stop();
        }
        // A null PCM file means RECORD_FAIL already handled this take.
        if (mPcmFile == null) {
            // The take is already rolled back through RECORD_FAIL.
        } else if (currentPlayTime - startTime > 1000) {
            // The conversion runs on the calling thread. The PCM file is deleted once the WAV is
            // written.
            HogeVideoUtil.pcmToWav(mPcmFile.getAbsolutePath(), mWavFile.getAbsolutePath(), SAMPLE_RATE, 1, minBufferSize);
            FileUtils.deleteFile(mPcmFile);
            handler.sendEmptyMessage(RECORD_SUCCESS);
        } else {
            handler.sendEmptyMessage(RECORD_TOO_SHORT);
        }

        ResourceUtils.setVisibility(bottomLeftIv, View.VISIBLE);
        ResourceUtils.setVisibility(bottomRightIv, View.VISIBLE);
        ResourceUtils.setVisibility(bottomTv, View.GONE);
        pause();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // startPreview reads this holder's surface, so it must be stored before the task is
        // queued.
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
        // Teardown is queued behind any pending composer work on the same executor.
        mThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                stopPreview();
            }
        });
    }

    /**
     * Status callback from VideoEditCore, which received this activity in createComposer. It
     * records state first, and all view updates are posted with runOnUiThread.
     */
    public void onStatus(int status, long tick) {
        playState = status;
        currentPlayTime = tick;
        LogUtil.e("status: " + status);
        LogUtil.e("tick: " + tick);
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
                    String current = HogeVideoUtil.getPlayTime(0L, "mm:ss.S");
                    String duration = HogeVideoUtil.getPlayTime((int) wholeDuration, "mm:ss.S");
                    totalTimeTv.setText(current + "/" + duration);
                }
            });
        }
    }

    private void updatePlayProgress() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isRecording) {
                    boolean isStop = false;
                    // Stops a take within three periods (150) of the end, e.g. duration 10000
                    // stops it at 9850.
                    if (currentPlayTime + 3 * CALLBACK_PERIOD >= wholeDuration) {
                        isStop = true;
                    } else {
                        // Stops a take when it reaches the start of an existing dub, so takes do
                        // not overlap. The current take is only added on RECORD_SUCCESS, so it
                        // never triggers this itself.
                        for (DubBean bean : dubBeanList) {
                            long startTime = bean.getStartTime();
                            long endTime = bean.getEndTime();
                            if (Math.abs(currentPlayTime - startTime) <= CALLBACK_PERIOD && currentPlayTime < endTime) {
                                isStop = true;
                                break;
                            }
                        }
                    }
                    if (isStop) {
                        stopRecord();
                    } else {
                        // Grows the current take's section to the new playhead.
                        sectionView.updateRange(dubIndex);
                    }
                }
                sectionView.scrollAuto(currentPlayTime);
                String current = HogeVideoUtil.getPlayTime((int) currentPlayTime, "mm:ss.S");
                String duration = HogeVideoUtil.getPlayTime((int) wholeDuration, "mm:ss.S");
                totalTimeTv.setText(current + "/" + duration);

                if (playState == PLAYING) {
                    // Plain playback hides the center button; during a take it stays visible so
                    // the release can stop or cancel.
                    if (!isRecording) {
                        ResourceUtils.setVisibility(bottomCenterIv, View.GONE);
                    }
                    playStatusIv.getDrawable().setLevel(2);
                }
            }
        });
    }

    private void updateLeftRightStatus() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int count = videoList.size();
                long startTime = 0;
                // With several clips, the playhead counts as at the last clip when it is within
                // CALLBACK_PERIOD of that clip's start.
                if (count > 1) {
                    startTime = VideoEditCore.getStartTick(videoList.get(count - 1).getDemuxer());
                }
                if (count == 1 || Math.abs(currentPlayTime - startTime) <= CALLBACK_PERIOD) {
                    bottomRightIv.getDrawable().setLevel(2);
                } else {
                    bottomRightIv.getDrawable().setLevel(1);
                }

                // Level 2 marks the playhead at the first or last clip; a single clip sets both.
                if (count == 1 || currentPlayTime <= CALLBACK_PERIOD) {
                    bottomLeftIv.getDrawable().setLevel(2);
                } else {
                    bottomLeftIv.getDrawable().setLevel(1);
                }
            }
        });

    }

    private void restoreVideoState() {
        // Transitions sit between neighbouring clips, so the last clip is skipped.
        int count = videoList.size() - 1;
        for (int i = 0; i < count; i++) {
            SimpleEditBean bean = videoList.get(i);
            int transId = bean.getTransferId();
            if (transId == 0) {
                continue;
            }
            int transIndex = bean.getTransferIndex();
            // A nonzero index selects the mode from DataFactory's table; index 0 clears the
            // transition at that position.
            if (transIndex != 0) {
                VideoEditCore.setTransitionMode(transId, DataFactory.IMG_TRANSFER_MODULE[transIndex]);
                VideoEditCore.setTransition(composer, i, transId);
            } else {
                VideoEditCore.setTransition(composer, i, 0);
            }
        }

        // Overlays are re-attached to the new composer with their layer levels; dubs are added
        // without setting a level.
        if (captionList != null && captionList.size() > 0) {
            for (CaptionTransBean bean : captionList) {
                int itemId = bean.getItemId();
                VideoEditCore.setLevel(itemId, OverlayEnum.Caption.getLevel());
                VideoEditCore.addOverlay(composer, itemId);
            }
        }

        for (DubBean bean : dubBeanList) {
            int itemId = bean.getItemId();
            VideoEditCore.addOverlay(composer, itemId);
        }

        if (pipBeanList != null && pipBeanList.size() > 0) {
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

    private void startPreview() {
        LogUtil.e("m_composer: " + composer);
        for (int i = 0; i < videoList.size(); i++) {
            // A demuxer handle of 0 means none has been created for the clip yet. Trim points
            // become fractions of the clip, e.g. a start of 2000 in 10000 gives 0.2.
            if (videoList.get(i).getDemuxer() == 0) {
                // 裁减的时间点
                double startPosition, endPosition;
                startPosition = (double) videoList.get(i).getStartTick() / videoList.get(i).getVideoDuration();
                endPosition = (double) videoList.get(i).getEndTick() / videoList.get(i).getVideoDuration();
                int demuxer = VideoEditCore.createDemuxer(videoList.get(i).getVideoPath(),
                        startPosition, endPosition, 1.0, false, false, false);
                videoList.get(i).setDemuxer(demuxer);
                if (demuxer == 0) {
                    Log.e(TAG, "VideoEditCore.createDemuxer fail");
                } else {
                    Log.e(TAG, "VideoEditCore.createDemuxer success");
                }

                VideoEditCore.setVideoBkgEffect(demuxer, 2);
            }
        }

        // Needs mSurfaceHolder, which surfaceCreated sets before queueing this task.
        composer = VideoEditCore.createComposer(WIDTH, HEIGHT, 10 * 1000 * 1000 / FRAME_RATE, VideoDubActivity.this, CALLBACK_PERIOD, mSurfaceHolder.getSurface(), null);
        if (composer == 0) {
            Log.e(TAG, "run: VideoEditCore.createComposer fail");
        } else {
            Log.e(TAG, "run: VideoEditCore.createComposer success");
        }

        // Only clips with a created demuxer join the composition.
        for (int i = 0; i < videoList.size(); i++) {
            if (videoList.get(i).getDemuxer() != 0) {
                VideoEditCore.addItem(composer, videoList.get(i).getDemuxer());
            }
        }

        restoreVideoState();
        // Duration is read after all items and transitions are in place.
        wholeDuration = VideoEditCore.getComposerDuration(composer);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 首次创建时初始化配音区段，之后重建时回到退出前的播放位置
                if (initial) {
                    sectionView.init(wholeDuration, videoList);
                    if (null != dubBeanList && dubBeanList.size() > 0) {
                        // The track spans 40dp per 2000 ms, since the +2 - 2 cancels. For 10000 ms
                        // that is 5 * dp40; a dub at 2000 then starts at Variable.WIDTH / 2 plus
                        // one dp40 step.
                        int width = ((int) (wholeDuration / 2000) + 2 - 2) * SizeUtils.dp2px(40);
                        int index = 0;
                        for (DubBean bean : dubBeanList) {
                            int sectionId = bean.getSectionId();
                            long startTime = bean.getStartTime();
                            long endTime = bean.getEndTime();
                            int start = Variable.WIDTH / 2 + (int) (startTime * width / wholeDuration);
                            int w1 = (int) ((endTime - startTime) * width / wholeDuration);
                            sectionView.restoreInfo(sectionId, start, w1, startTime, endTime);
                            index++;
                        }
                        // The next take's id continues from the last restored bean's section id.
                        dubIndex = dubBeanList.get(index - 1).getSectionId();
                    }

                    String current = HogeVideoUtil.getPlayTime((int) currentPlayTime, "mm:ss.S");
                    String duration = HogeVideoUtil.getPlayTime((int) wholeDuration, "mm:ss.S");
                    totalTimeTv.setText(current + "/" + duration);
                    initial = false;
                } else {
                    // A recreated surface gets a fresh composer, so playback returns to where
                    // onPause left it.
                    HogeVideoUtil.asyncSeek(composer, exitPlayTime, false, mThreadPool);
                }

                loadingHide();
            }
        });
    }

    private void stopPreview() {
        // Without a confirmed exit, the native dubs survive teardown. A later startPreview
        // re-attaches them through restoreVideoState, and the confirm button returns them.
        if (destroyDubs) {
            if (null != dubBeanList && dubBeanList.size() > 0) {
                for (DubBean bean : dubBeanList) {
                    VideoEditCore.removeOverlay(composer, bean.getItemId());
                    VideoEditCore.destroyDub(bean.getItemId());
                }
            }
        }
        if (composer != 0) {
            VideoEditCore.destroyComposer(composer);
            composer = 0;
        }
    }

    /**
     * Only the confirm button finishes the screen; cancel just closes the dialog.
     */
    private void back() {
        // 提示用户确认放弃配音
        DialogUtil.showCustomDialog(mContext, "退出确认", "确定放弃此次编辑的配音？",
                "确定", new DialogUtil.OnDialogClickListener() {
                    @Override
                    public void onClick(Dialog dialog) {
                        destroyDubs = true;
                        finish();
                    }
                }, true, "取消", null, 0);
    }

    private void setMute(boolean isMute) {
        // Gain 0 mutes the preview and 1 restores it.
        VideoEditCore.setOutputVolumeGain(composer, isMute ? 0 : 1);
    }
}
