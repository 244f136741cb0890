/*
 * Hosts a video trim screen: it previews a clip on a SurfaceView and lets the user pick a start
 * and end on a range bar, then returns that range to the caller. The selection is held in
 * range-bar units and is changed by dragging thumbs or by the step arrows. Playback runs through
 * native demuxer and composer handles. These are created and destroyed on a single-thread executor
 * as the surface appears and goes, so the two steps never overlap. The composer reports progress
 * through onStatus, which pushes time and icon state to the UI thread. A main-thread handler fills
 * the thumbnail strip once the thumbnails are loaded.
 */
package com.zenbefen.android.factory.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.didiglobal.booster.instrument.ShadowExecutors;
import com.zenbefen.android.app.qpd.R;
import com.zenbefen.android.factory.adapter.SimpleCutThumbnailAdapter;
import com.zenbefen.android.factory.base.BaseActivity;
import com.zenbefen.android.factory.bean.SimpleEditBean;
import com.zenbefen.android.factory.utils.HogeVideoUtil;
import com.zenbefen.android.factory.utils.SimpleVideoThumbUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.view.HogeVerticalSeekBar;
import com.zenbefen.android.factory.view.videorange.HorizontalListView;
import com.zenbefen.android.factory.view.videorange.VideoRangeSeekBar;
import com.zenbefen.android.factory.view.videorange.VideoThumbnailInfo;
import com.zenbefen.android.util.LogUtil;
import com.zenbefen.android.util.ResourceUtils;
import com.zenbefen.android.util.SizeUtils;
import com.zenbefen.mediaedit.VideoEditCore;

import java.util.concurrent.ExecutorService;

public class VideoCutActivity extends BaseActivity implements SurfaceHolder.Callback, View.OnClickListener, VideoRangeSeekBar.OnVideoMaskScrollListener, VideoRangeSeekBar.OnRangeBarChangeListener {

    private RelativeLayout operateLayout;
    public RelativeLayout seekRl;
    public ImageView pauseIv;
    public TextView leftTv;
    public SeekBar seekBar;
    public View soundControlLayout;
    private HogeVerticalSeekBar soundControlSeekBar;
    private static final int WIDTH = Variable.WIDTH;
    private ImageView seekbarSoundIv;
    /**
     * Preview height for a 16:9 frame, using integer division; for example, WIDTH 1080 gives 9720
     * / 16 = 607.
     */
    private static final int HEIGHT = WIDTH * 9 / 16;
    private SurfaceHolder mSurfaceHolder;
    private SurfaceView surfaceView;

    private View loadingView;

    /**
     * Status codes compared against the status value the composer passes to onStatus.
     */
    private static final int PAUSED = 0, PLAYING = 1, END = 2;

    private float wholeDuration;
    private TextView rightTv;

    /**
     * Native handles from VideoEditCore; 0 means creation failed, and stopPreview resets composer
     * to 0 after destroying it.
     */
    private int composer, demuxer;

    private static final int FRAME_RATE = 30;
    /**
     * Passed to createComposer as the period for its status callbacks.
     */
    private static final int CALLBACK_PERIOD = 50;

    private SimpleEditBean videoBean;

    /**
     * Play position saved in onPause; startPreview seeks back to it when the surface is recreated.
     */
    private long exitPlayTime;

    private TextView cutTv;

    private HorizontalListView horizontalListView;
    private SimpleCutThumbnailAdapter thumbnailAdapter;
    private VideoRangeSeekBar videoRangeSeekBar;
    private long currentPlayTime;
    public boolean isPlaying = false;
    private ImageView sliderEndRightIv, sliderEndLeftIv;
    private ImageView sliderStartLeftIv, sliderStartRightIv;
    private TextView sliderStartTv, sliderEndTv;
    private View sliderStartLayout, sliderEndLayout;
    private View confirmView;
    private ExecutorService mThreadPool;
    /**
     * Shortest allowed trimmed length, in the same millisecond scale as the video duration;
     * confirm rejects anything shorter.
     */
    private static final int MIN_DURATION = 2000;
    /**
     * True until the first startPreview sets up the seek bar; later surface recreations restore
     * exitPlayTime instead.
     */
    private boolean initial = true;
    private SimpleVideoThumbUtil thumbUtil;
    /**
     * Selection bounds in range-bar units, not milliseconds; position / getTotalRange() * video
     * duration converts them to time.
     */
    private float cutRangeStart, cutRangeEnd;
    /**
     * While the user drags the play seek bar, updatePlayProgress leaves the bar alone so status
     * ticks do not pull the thumb back.
     */
    private boolean isSeeking = false;
    private int playerState;
    private int maxVolume = 100;
    private int currentVolume = maxVolume;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The intent must carry a bundle under "extra" that holds a parcelable "CUT_VIDEO";
        // without either, the screen closes at once.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.videoedit_cut_layout);
        Bundle bundle = getIntent().getBundleExtra("extra");
        if (bundle == null) {
            finish();
            return;
        }
        videoBean = bundle.getParcelable("CUT_VIDEO");
        if (videoBean == null) {
            finish();
            return;
        }
        // One worker thread, so startPreview, stopPreview and async seeks run in the order they
        // were submitted.
        mThreadPool = ShadowExecutors.newOptimizedSingleThreadExecutor("\u200bcom.hoge.android.factory.activity.VideoCutActivity");
        thumbUtil = new SimpleVideoThumbUtil();
        keepScreenOn();
        initView();
        setListener();
        // Views must exist before this runs, because the thumbnail width comes from the range bar;
        // the strip width leaves 20dp on each side.
        thumbUtil.init((int) videoRangeSeekBar.getRangeThumbWidth(),
                WIDTH - SizeUtils.dp2px(20.0F) * 2).setHandler(mainHandler);
        // Runs last, because it needs thumbUtil, the adapter and the range bar all initialised.
        cutShow();
    }

    protected void keepScreenOn() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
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
        // Kept so that playback resumes from this point when the surface is rebuilt.
        exitPlayTime = currentPlayTime;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        if (mThreadPool != null) {
            mThreadPool.shutdown();
        }
        if (thumbUtil != null) {
            // Releases the thumbnail loader after the executor is told to stop taking work.
            thumbUtil.onDestory();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back goes through the same check as the confirm button, so a too-short trim cannot be
        // left this way.
        confirm();
    }

    private void initView() {
        operateLayout = findViewById(R.id.operate_layout);
        seekRl = findViewById(R.id.seek_rl);
        pauseIv = findViewById(R.id.hoge_seekbar_click_to_pause);
        // Level 1 is the paused icon and level 2 the playing icon, as set by onStatus,
        // updatePlayProgress and replay.
        pauseIv.getDrawable().setLevel(1);
        leftTv = findViewById(R.id.hoge_seekbar_left_tv);
        seekBar = findViewById(R.id.hoge_seekbar_video_seekbar);

        rightTv = findViewById(R.id.hoge_seekbar_right_tv);
        soundControlLayout = findViewById(R.id.sound_control_layout);
        soundControlSeekBar = findViewById(R.id.sound_control_seekbar);
        soundControlSeekBar.setMax(maxVolume);
        seekbarSoundIv = findViewById(R.id.hoge_seekbar_sound_iv);

        surfaceView = findViewById(R.id.surfaceview);
        ViewGroup.LayoutParams params = operateLayout.getLayoutParams();
        params.width = WIDTH;
        params.height = HEIGHT;
        // Forces the preview area to WIDTH by HEIGHT to match the size given to createComposer.
        operateLayout.setLayoutParams(params);
        loadingView = findViewById(R.id.loading_layout);

        cutTv = findViewById(R.id.cut_tv);

        horizontalListView = findViewById(R.id.hlistview);
        thumbnailAdapter = new SimpleCutThumbnailAdapter(mContext);
        horizontalListView.setAdapter(thumbnailAdapter);

        videoRangeSeekBar = findViewById(R.id.seekbar);
        sliderEndLayout = findViewById(R.id.slider_end_layout);
        sliderStartLayout = findViewById(R.id.slider_start_layout);
        sliderEndLeftIv = findViewById(R.id.slider_end_left_iv);
        sliderEndRightIv = findViewById(R.id.slider_end_right_iv);
        sliderStartLeftIv = findViewById(R.id.slider_start_left_iv);
        sliderStartRightIv = findViewById(R.id.slider_start_right_iv);
        sliderStartTv = findViewById(R.id.slider_start_tv);
        sliderEndTv = findViewById(R.id.slider_end_tv);
        confirmView = findViewById(R.id.bottom_cut_confirm);
    }

    private void setListener() {
        surfaceView.getHolder().addCallback(this);
        sliderStartLeftIv.setOnClickListener(this);
        sliderStartRightIv.setOnClickListener(this);
        sliderEndLeftIv.setOnClickListener(this);
        sliderEndRightIv.setOnClickListener(this);
        confirmView.setOnClickListener(this);

        videoRangeSeekBar.setOnVideoMaskScrollListener(this);
        videoRangeSeekBar.setOnRangeBarChangeListener(this);
        pauseIv.setOnClickListener(this);
        seekbarSoundIv.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(onSeekBarChangeListener);
        soundControlSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                currentVolume = progress;
                // Maps the 0..100 slider to a gain factor; progress 50 gives 50 / 100 = 0.5.
                VideoEditCore.setOutputVolumeGain(composer, currentVolume * 1F / maxVolume);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        mSurfaceHolder = surfaceHolder;
        // The loading view stays up until startPreview finishes; while it is visible, play/pause
        // and seeks from the seek bar are ignored.
        loadingShow();
        mThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                // Native setup is done off the UI thread because it opens and prepares the video.
                startPreview();
            }
        });
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {
        mSurfaceHolder = surfaceHolder;
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        // Cleared at once so that nothing uses a dead surface, while the teardown is queued behind
        // any pending work.
        mSurfaceHolder = null;
        mThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                stopPreview();
            }
        });
    }

    /**
     * videoEditCore方法回调
     *
     * @param status 播放状态
     * @param pts 当前播放时间
     */
    public void onStatus(int status, long pts) {
        // Called by the composer at the callback period; UI changes are posted to the UI thread so
        // the call may come from any thread.
        int state = status;
        playerState = state;
        currentPlayTime = pts;
        LogUtil.e("status: " + state);
        LogUtil.e("tick: " + pts);
        if (playerState == PLAYING) {
            isPlaying = true;
            updatePlayProgress(currentPlayTime);
        } else if (playerState == PAUSED) {
            isPlaying = false;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    pauseIv.getDrawable().setLevel(1);
                }
            });
        } else if (playerState == END) {
            isPlaying = false;
            // On END, progress and time are shown as 0, and isPlaying is false, so the next replay
            // starts from currentPlayTime.
            updatePlayProgress(0);
        }
    }

    /**
     * Runs on the UI thread. Sets the seek bar (unless the user is dragging it) and the
     * elapsed-time text, and shows the playing icon only while the state is PLAYING.
     */
    private void updatePlayProgress(final long time) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isSeeking) {
                    seekBar.setProgress((int) time);
                }
                String curtime = HogeVideoUtil.getPlayTime(time);
                leftTv.setText(curtime);
                if (playerState == PLAYING) {
                    pauseIv.getDrawable().setLevel(2);
                }
            }
        });
    }

    private void loadingShow() {
        ResourceUtils.setVisibility(loadingView, View.VISIBLE);
    }

    private void loadingHide() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ResourceUtils.setVisibility(loadingView, View.GONE);
            }
        });
    }

    /**
     * Restores a saved selection from the bean. An end of 0 means none was saved, so the end
     * defaults to the full range. It then sets the thumbs, time labels, arrow states and the
     * trimmed-length text.
     */
    private void cutShow() {
        thumbnailAdapter.setVideo(videoBean);
        cutRangeStart = videoBean.getCutRangeStart();
        cutRangeEnd = videoBean.getCutRangeEnd() == 0 ? videoRangeSeekBar.getMaxRange() : videoBean.getCutRangeEnd();

        thumbUtil.loadThumbnailData(videoBean, true);
        videoRangeSeekBar.setRangeStart(cutRangeStart);
        videoRangeSeekBar.setRangeEnd(cutRangeEnd);
        videoRangeSeekBar.setLeftThumbWidth();
        videoRangeSeekBar.setRightThumbWidth();
        // Worked example: start 250 with total range 1000 on an 8000 ms video gives 250 / 1000 *
        // 8000 = 2000 ms.
        int startDuration = (int) (cutRangeStart / videoRangeSeekBar.getTotalRange() * videoBean.getVideoDuration());
        String startTime = HogeVideoUtil.getPlayTime(startDuration, "mm:ss.S");
        sliderStartTv.setText(startTime);
        // Level 2 marks an arrow as disabled (onClick ignores it); the start cannot go further
        // left once it is at 0.
        if (cutRangeStart != 0) {
            sliderStartLeftIv.getDrawable().setLevel(1);
        } else {
            sliderStartLeftIv.getDrawable().setLevel(2);
        }
        int endDuration = (int) (cutRangeEnd / videoRangeSeekBar.getTotalRange() * videoBean.getVideoDuration());
        String endTime = HogeVideoUtil.getPlayTime(endDuration, "mm:ss.S");
        sliderEndTv.setText(endTime);

        // Posted so the label positions are read after the range bar has been laid out.
        videoRangeSeekBar.post(new Runnable() {
            @Override
            public void run() {
                float x = videoRangeSeekBar.getMaxRangeWidth(cutRangeStart);
                sliderStartLayout.setX(x);
                sliderStartTv.setX(x);
                x = videoRangeSeekBar.getRangeEndX();
                sliderEndLayout.setX(x);
                sliderEndTv.setX(x);
            }
        });

        String cutTime = HogeVideoUtil.getPlayTime(endDuration - startDuration, "mm:ss.S");
        cutTv.setText("\u88c1\u526a\u540e\u65f6\u957f\uff1a" + cutTime);
        // The end's right arrow is disabled only when the end sits at the maximum range.
        if (cutRangeEnd != videoRangeSeekBar.getMaxRange()) {
            sliderEndRightIv.getDrawable().setLevel(1);
        } else {
            sliderEndRightIv.getDrawable().setLevel(2);
        }
        // Both floating labels start hidden and appear only when a thumb is touched or moved.
        ResourceUtils.setVisibility(sliderEndLayout, View.GONE);
        ResourceUtils.setVisibility(sliderStartLayout, View.GONE);
    }

    /**
     * 通过按钮控制微调
     *
     * @param isStart 是否调整起始滑块
     * @param isLeft 是否向左移动
     */
    private void moveByStep(boolean isStart, boolean isLeft) {
        // One tap moves 500 ms in range units; for example, total range 1000 on a 10000 ms video
        // gives a step of 50. The target is clamped to 0..getMaxRange(), and tweak then applies it
        // to the chosen thumb.
        float step = 500 * videoRangeSeekBar.getTotalRange() / (float) videoBean.getVideoDuration();
        if (isLeft) {
            step = -step;
        }
        float targetPos = (isStart ? videoRangeSeekBar.getRangeStart() : videoRangeSeekBar.getRangeEnd()) + step;
        if (targetPos < 0) {
            targetPos = 0;
        } else if (targetPos > videoRangeSeekBar.getMaxRange()) {
            targetPos = videoRangeSeekBar.getMaxRange();
        }
        videoRangeSeekBar.tweak(isStart, targetPos);
    }

    private void startPreview() {
        // Opens the clip for decoding; a 0 handle is only logged, and the later calls still
        // receive it.
        demuxer = VideoEditCore.createDemuxer(videoBean.getVideoPath(), 0, 1.0, 1.0, false, false, false);
        if (demuxer == 0) {
            LogUtil.e("m_nve.createDemuxer fail");
        } else {
            LogUtil.e("m_nve.createDemuxer success");
        }
        VideoEditCore.setVideoBkgEffect(demuxer, 2);
        // Renders to the current surface at WIDTH by HEIGHT and calls onStatus on this activity
        // every CALLBACK_PERIOD.
        composer = VideoEditCore.createComposer(WIDTH,
                HEIGHT,
                333333,
                this,
                CALLBACK_PERIOD,
                mSurfaceHolder.getSurface(), null);
        if (composer == 0) {
            LogUtil.d("run: VideoEditCore.createComposer fail");
        } else {
            LogUtil.d("run: VideoEditCore.createComposer success");
        }
        VideoEditCore.addItem(composer, demuxer);
        // Total playable length; it sets the seek bar's maximum, so seek-bar progress and pts
        // share its unit.
        wholeDuration = VideoEditCore.getComposerDuration(composer);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Turns MIN_DURATION into range units; for example, with 20000 duration and total
                // range 1000, the minimum span is 2000 / 20000 * 1000 = 100.
                videoRangeSeekBar.setMinRange(MIN_DURATION / wholeDuration * videoRangeSeekBar.getTotalRange());
                if (initial) {
                    String mRightTime = HogeVideoUtil.getPlayTime((int) wholeDuration);
                    seekBar.setMax((int) wholeDuration);
                    seekBar.setSecondaryProgress((int) wholeDuration);
                    leftTv.setText("00:00");
                    rightTv.setText(mRightTime);
                    initial = false;
                } else {
                    // When the surface is rebuilt, playback position returns to where onPause left
                    // it.
                    HogeVideoUtil.asyncSeek(composer, exitPlayTime, false, mThreadPool);
                }
                // Hiding the loading view is what enables play/pause and seeking.
                loadingHide();
            }
        });
    }

    /**
     * Runs on the executor after any pending startPreview, so the handles it frees are the ones
     * just created.
     */
    private void stopPreview() {
        if (composer != 0) {
            VideoEditCore.destroyComposer(composer);
            composer = 0;
        }
        VideoEditCore.destroyDemuxer(demuxer);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.slider_start_left_iv) {
            // A drawable level of 2 marks an arrow as disabled, so taps on it do nothing.
            if (sliderStartLeftIv.getDrawable().getLevel() == 2) {
                return;
            }
            moveByStep(true, true);
        } else if (id == R.id.slider_start_right_iv) {
            if (sliderStartRightIv.getDrawable().getLevel() == 2) {
                return;
            }
            moveByStep(true, false);
        } else if (id == R.id.slider_end_left_iv) {
            if (sliderEndLeftIv.getDrawable().getLevel() == 2) {
                return;
            }
            moveByStep(false, true);
        } else if (id == R.id.slider_end_right_iv) {
            if (sliderEndRightIv.getDrawable().getLevel() == 2) {
                return;
            }
            moveByStep(false, false);
        } else if (id == R.id.bottom_cut_confirm) {
            confirm();
        } else if (id == R.id.hoge_seekbar_click_to_pause) {
            pauseOrPlaying();
        } else if (id == R.id.hoge_seekbar_sound_iv) {
            if (soundControlLayout.getVisibility() == View.VISIBLE) {
                ResourceUtils.setVisibility(soundControlLayout, View.GONE);
            } else {
                ResourceUtils.setVisibility(soundControlLayout, View.VISIBLE);
            }
            // Syncs the volume slider with the stored volume each time the panel is toggled.
            soundControlSeekBar.setProgress(currentVolume);
        }
    }

    /**
     * Converts the selection to milliseconds to enforce MIN_DURATION, then returns the raw
     * range-bar positions (not milliseconds) under "CUT_START" and "CUT_END" inside an "extra"
     * bundle.
     */
    private void confirm() {
        int startDuration = (int) (cutRangeStart / videoRangeSeekBar.getTotalRange() * videoBean.getVideoDuration());
        int endDuration =  (int) (cutRangeEnd / videoRangeSeekBar.getTotalRange() * videoBean.getVideoDuration());
        if (endDuration - startDuration < MIN_DURATION) {
            // Shows a toast and keeps the screen open when the span is too short.
            showToast("\u88c1\u526a\u540e\u7684\u89c6\u9891\u4e0d\u53ef\u4f4e\u4e8e2\u79d2", Toast.LENGTH_SHORT);
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putFloat("CUT_START", cutRangeStart);
        bundle.putFloat("CUT_END", cutRangeEnd);
        Intent intent = new Intent();
        intent.putExtra("extra", bundle);
        setResult(RESULT_OK, intent);
        finish();
        // Passing 0, 0 turns off the close animation.
        overridePendingTransition(0, 0);
    }

    public void pauseOrPlaying() {
        // Ignored until startPreview has finished and hidden the loading view.
        if (isLoading()) {
            return;
        }
        if (isPlaying) {
            pause();
        } else {
            replay();
        }
    }

    public void pause() {
        isPlaying = false;
        VideoEditCore.pause(composer);
    }

    public void replay() {
        isPlaying = true;
        pauseIv.getDrawable().setLevel(2);
        // Seeks to the last known position first, so play resumes where the bar or thumbs left it.
        VideoEditCore.seek(composer, currentPlayTime, false);
        VideoEditCore.play(composer);
        LogUtil.e("VideoEditCore.play");
    }

    public boolean isLoading() {
        // Visibility of the loading view doubles as the "preview not ready" flag.
        return loadingView.getVisibility() == View.VISIBLE;
    }

    @Override
    public void left2Right() {

    }

    /**
     * 滑条滑动
     *
     * @param left 滑条开始位置
     * @param right 滑条结束位置
     * @param which 1左 2右
     * @param whichX 左滑块的坐标
     * @param progressX 右滑块的坐标
     */
    @Override
    public void onIndexChangeListener(VideoRangeSeekBar bar, float left, float right, int which, float whichX, float progressX) {
        // Any thumb move pauses playback so the preview can show the frame at the moved edge.
        if (isPlaying) {
            pause();
        }
        int startTime = (int) (left / videoRangeSeekBar.getTotalRange() * videoBean.getVideoDuration());
        int endTime = (int) (right / videoRangeSeekBar.getTotalRange() * videoBean.getVideoDuration());
        String rangeStartTime = HogeVideoUtil.getPlayTime((long) startTime, "mm:ss.S");
        String rangeEndTime = HogeVideoUtil.getPlayTime((long) endTime, "mm:ss.S");

        // which is 1 for the start thumb, 2 for the end thumb, and anything else updates both
        // bounds, with both labels left hidden.
        if (which == 1) {
            cutRangeStart = left;
            ResourceUtils.setVisibility(sliderEndLayout, View.GONE);
            ResourceUtils.setVisibility(sliderStartLayout, View.VISIBLE);
            sliderStartLayout.setX(whichX);
            sliderStartTv.setText(rangeStartTime);
            sliderStartTv.setX(whichX);
            if (cutRangeStart != 0) {
                sliderStartLeftIv.getDrawable().setLevel(1);
            } else {
                sliderStartLeftIv.getDrawable().setLevel(2);
            }
            // The start's right arrow is enabled only while the span exceeds MIN_DURATION, so
            // stepping it cannot shrink the trim below the minimum.
            if (endTime - startTime > MIN_DURATION) {
                sliderStartRightIv.getDrawable().setLevel(1);
            } else {
                sliderStartRightIv.getDrawable().setLevel(2);
            }
            // Seeks the preview to the new start so the frame at the cut point is shown.
            HogeVideoUtil.asyncSeek(composer, startTime, true, mThreadPool);
            updatePlayProgress(startTime);
            LogUtil.e("rangeStart: " + cutRangeStart);
        } else if (which == 2) {
            cutRangeEnd = right;
            ResourceUtils.setVisibility(sliderEndLayout, View.VISIBLE);
            ResourceUtils.setVisibility(sliderStartLayout, View.GONE);
            sliderEndLayout.setX(progressX);
            sliderEndTv.setText(rangeEndTime);
            sliderEndTv.setX(progressX);
            // The end's right arrow is disabled only when the end sits at the maximum range.
            if (cutRangeEnd != videoRangeSeekBar.getMaxRange()) {
                sliderEndRightIv.getDrawable().setLevel(1);
            } else {
                sliderEndRightIv.getDrawable().setLevel(2);
            }
            // The end's left arrow is enabled only while the span exceeds MIN_DURATION.
            if (endTime - startTime > MIN_DURATION) {
                sliderEndLeftIv.getDrawable().setLevel(1);
            } else {
                sliderEndLeftIv.getDrawable().setLevel(2);
            }
            // Seeks the preview to the new end so the frame at the cut point is shown.
            HogeVideoUtil.asyncSeek(composer, endTime, true, mThreadPool);
            updatePlayProgress(endTime);
            LogUtil.e("rangeEnd: " + cutRangeEnd);
        } else {
            cutRangeStart = left;
            ResourceUtils.setVisibility(sliderEndLayout, View.GONE);
            sliderStartLayout.setX(whichX);
            sliderStartTv.setText(rangeStartTime);
            sliderStartTv.setX(whichX);

            cutRangeEnd = right;
            ResourceUtils.setVisibility(sliderStartLayout, View.GONE);
            sliderEndLayout.setX(progressX);
            sliderEndTv.setText(rangeEndTime);
            sliderEndTv.setX(progressX);
        }
        // Shows the trimmed length, end minus start in milliseconds, in the same label that
        // cutShow sets.
        String cutTime = HogeVideoUtil.getPlayTime(endTime - startTime, "mm:ss.S");
        cutTv.setText("\u88c1\u526a\u540e\u65f6\u957f\uff1a" + cutTime);
    }

    @Override
    public void onActionUp() {
    }

    @Override
    public void onVideoMaskScrollListener(VideoRangeSeekBar bar, MotionEvent event) {
        // Forwards the gesture to the thumbnail list, so dragging on the range bar's mask scrolls
        // the thumbnails.
        horizontalListView.dispatchTouchEvent(event);
    }

    @Override
    public void onStartDown() {
        // Only the label of the thumb being touched is shown.
        ResourceUtils.setVisibility(sliderEndLayout, View.GONE);
        ResourceUtils.setVisibility(sliderStartLayout, View.VISIBLE);
    }

    @Override
    public void onEndDown() {
        ResourceUtils.setVisibility(sliderEndLayout, View.VISIBLE);
        ResourceUtils.setVisibility(sliderStartLayout, View.GONE);
    }

    /**
     * Bound to the main looper, so adapter updates happen on the UI thread even when posted by the
     * thumbnail loader's thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // 缩略图全部加载完成
            if (msg.what == 90) {
                VideoThumbnailInfo[] infoArray = (VideoThumbnailInfo[]) msg.obj;
                // Clears the adapter first so a repeated load replaces the thumbnails instead of
                // adding to them.
                thumbnailAdapter.clear();
                thumbnailAdapter.appendData(infoArray);
            }
        }
    };

    private SeekBar.OnSeekBarChangeListener onSeekBarChangeListener =
            new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress,
                                              boolean fromUser) {
                    // Progress equals play time because the bar's maximum is the composer
                    // duration; updates are ignored while loading.
                    if (!isLoading()) {
                        currentPlayTime = progress;
                        if (fromUser) {
                            if (isLoading()) {
                                return;
                            }
                            updatePlayProgress(currentPlayTime);
                            // Only user drags seek the composer; changes made by
                            // updatePlayProgress come in with fromUser false and do not seek.
                            HogeVideoUtil.asyncSeek(composer, currentPlayTime, true, mThreadPool);
                        }
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    // Pauses during the drag and sets isSeeking so status ticks don't move the
                    // bar.
                    isSeeking = true;
                    if (isPlaying) {
                        pause();
                    }
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    isSeeking = false;
                    // Playback resumes only if isPlaying is true when the drag ends.
                    if (isPlaying) {
                        pauseIv.getDrawable().setLevel(2);
                        VideoEditCore.play(composer);
                    }
                }
            };
}
