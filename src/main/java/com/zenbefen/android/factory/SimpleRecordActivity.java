/*
 * Records a short video as a series of segment files with the KSY record kit and hands the list of
 * segment paths to an editing screen. onCreate builds the views, configures the kit from the
 * static constants, adds touch focus and zoom, and starts the preview after a permission check.
 * ButtonObserver routes toolbar clicks to recording, torch, camera switch, filter, delete and next
 * actions. Recording state is split between mIsFileRecording, the videos list and the kit's own
 * recorded-file count: startRecord appends a path, the kit's stopped event clears the flag and
 * refreshes the UI, and the error handler trims videos and the progress bar back to the kit's
 * count. A popup menu sets the preview and target resolution and the exposure compensation.
 */
package com.zenbefen.android.factory;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Chronometer;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenbefen.android.dialog.HGDialog;
import com.zenbefen.android.factory.adapter.SimpleRecordExposureAdapter;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.modvideoeditpro.R;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.utils.DataFactory;
import com.zenbefen.android.factory.utils.HogeVideoUtil;
import com.zenbefen.android.factory.view.CameraHintView;
import com.zenbefen.android.factory.view.RecordProgressController;
import com.zenbefen.android.factory.view.RecordProgressView;
import com.zenbefen.android.factory.views.SwitchButton;
import com.zenbefen.android.library.EventUtil;
import com.zenbefen.android.library.bean.EventBean;
import com.zenbefen.android.util.LogUtil;
import com.zenbefen.android.util.ResourceUtils;
import com.ksyun.media.shortvideo.kit.KSYRecordKit;
import com.ksyun.media.shortvideo.utils.FileUtils;
import com.ksyun.media.streamer.capture.camera.CameraTouchHelper;
import com.ksyun.media.streamer.filter.imgtex.ImgBeautyProFilter;
import com.ksyun.media.streamer.filter.imgtex.ImgFilterBase;
import com.ksyun.media.streamer.filter.imgtex.ImgTexFilterBase;
import com.ksyun.media.streamer.kit.KSYStreamer;
import com.ksyun.media.streamer.logstats.StatsLogReport;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Implements the permission callback so that onRequestPermissionsResult can start the camera
 * preview once the user grants access.
 */
public class SimpleRecordActivity extends BaseSimpleActivity implements ActivityCompat.OnRequestPermissionsResultCallback {
    private static String TAG = "VideoRecord";
    /**
     * Request code passed to requestPermissions; onRequestPermissionsResult acts only when this
     * value comes back.
     */
    private static final int PERMISSION_REQUEST_CAMERA_AUDIOREC = 1;
    //----------------const---------------//
    // camera param
    public final static int resolution= 3;
    /**
     * These capture and encode constants are pushed into the kit once, in initKSYKit; the
     * resolution is later replaced by whatever the popup's ratio rows select.
     */
    public final static int fps = 20;
    public final static int videoBitrate = 2000;

    // encode param
    public final static int encodeMethod = 3;
    public final static int encodeType = 1;
    public final static int encodeProfile = 2;
    public final static int audioBitrate = 64;
public final static int MIN_DURATION = 5000; //视频最小时长5s
public final static int MAX_DURATION = 60000; //视频最大时长1min

    //----------------const---------------//
    //录制相关
    private RecordProgressController mRecordProgressCtl;
    private RecordProgressView mRecordProgressView;
    private Chronometer mChronometer;
    /**
     * Set by handleEncodeError and never cleared, so a failure stays remembered for the activity's
     * lifetime; once both flags are true the next encoder error selects method 1.
     */
    private boolean mHWEncoderUnsupported;
    private boolean mSWEncoderUnsupported;
    private ImgBeautyProFilter mImgBeautyProFilter;

    //UI相关
    private CameraHintView mCameraHintView;
    private GLSurfaceView mCameraPreviewView;
    private ImageView btn_menu, btn_delete, btn_next, btn_close, btn_record, btn_change_oritention, btn_filter;
    private ImageView btn_flash;//闪光灯
    private ImageView btn_switch_cam;//切换前后摄像头
    private TextView btn_record_tv, change_oritention_tv;
    private View top_function_rl, bottom_rl;
    private RelativeLayout change_oritention_rl;
    private PopupWindow pop;
    private LinearLayout father_layout, ratio_ll, exposure_ll;
    private ImageView ratio1_selected, ratio2_selected, ratio3_selected;
    private RelativeLayout exposure_rl, exposure_rl_child, ratio_rl_child, ratio_rl, ratio1_selected_rl, ratio2_selected_rl, ratio3_selected_rl;
    private SwitchButton anti_shake_mode_rb, auxiliary_focus_rb;
    private ListView exposure_list;
    private SimpleRecordExposureAdapter exposureAdapter;

    //控制变量
    private boolean mIsBeautyOpened = false;
    /**
     * True only after the kit's startRecord returned true; cleared by the kit's stopped event
     * (info code 2) or by confirming the exit dialog.
     */
    private boolean mIsFileRecording = false;
    private boolean mIsFlashOpened = false;
    private boolean mIsOritention = false;
    /**
     * When true, the stopped event in mOnInfoListener opens the editor, so "next" pressed
     * mid-recording waits for the file to close first.
     */
    private boolean mIsFinish = false;
    private String mRecordUrl;
    /**
     * Ordered paths of the segments, one per successful startRecord; the last entry is removed by
     * delete or trimmed by the error handler so the list matches the kit's recorded-file count.
     */
    private ArrayList<String> videos = new ArrayList<String>();

    private KSYRecordKit mKSYRecordKit;
    private ButtonObserver mObserverButton;
    private PopWindowClickListener popWindowClickListener;
    /**
     * Starts at -1 so the first ratio choice always reaches the kit, even when it equals the
     * resolution constant shown as selected at startup.
     */
    private int videoResolution = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: ButtonObserver must exist before initView attaches it, and initView
        // must find the preview, chronometer and progress views before initKSYKit hands them to
        // the kit and the progress controller.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.simple_record);
        enabledActionBar(false);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN); // 全屏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // 竖屏模式

        mObserverButton = new ButtonObserver();
        EventUtil.getInstance().register(this);
        //界面初始化
        initView();
        //录制初始化
        initKSYKit();
        //触屏聚焦、缩放
        CameraTouchHelper cameraTouchHelper = new CameraTouchHelper();
        // The touch helper needs the kit's camera capture, so it can only be created after
        // initKSYKit.
        cameraTouchHelper.setCameraCapture(mKSYRecordKit.getCameraCapture());
        mCameraPreviewView.setOnTouchListener(cameraTouchHelper);
        cameraTouchHelper.setCameraHintView(mCameraHintView);
        //打开预览
        startCameraPreviewWithPermCheck();
        initPopWindow();
    }


    /**
     * Builds the settings popup with a transparent background and outside-touch enabled, so
     * tapping outside it dismisses it and fires the dismiss listener set in setPopListener.
     */
    private void initPopWindow() {
        popWindowClickListener = new PopWindowClickListener();
        View view = mLayoutInflater.inflate(R.layout.simple_record_settings, null, false);
        pop = new PopupWindow(mContext);
        pop.setContentView(view);
        pop.setTouchable(true);
        pop.setOutsideTouchable(true);
        pop.setBackgroundDrawable(new ColorDrawable(0x00000000));

        initPopViews(view);
        setPopListener();
    }

    private void initKSYKit() {
        mKSYRecordKit = new KSYRecordKit(this);

        // The controller drives both the progress bar and the chronometer, and it reports when
        // recording reaches its minimum and maximum lengths through mRecordLengthChangedListener.
        mRecordProgressCtl = new RecordProgressController(mRecordProgressView, mChronometer);
        mRecordProgressCtl.setRecordingLengthChangedListener(mRecordLengthChangedListener);
        mRecordProgressCtl.start();

        mKSYRecordKit.setPreviewFps(fps);
        mKSYRecordKit.setTargetFps(fps);
        mKSYRecordKit.setVideoKBitrate(videoBitrate);
        mKSYRecordKit.setAudioKBitrate(audioBitrate);
        mKSYRecordKit.setPreviewResolution(resolution);
        mKSYRecordKit.setTargetResolution(resolution);
        mKSYRecordKit.setVideoCodecId(encodeType);
        mKSYRecordKit.setEncodeMethod(encodeMethod);
        mKSYRecordKit.setVideoEncodeProfile(encodeProfile);
        mKSYRecordKit.setRotateDegrees(0);
        mKSYRecordKit.setDisplayPreview(mCameraPreviewView);
        mKSYRecordKit.setEnableRepeatLastFrame(false);
        //前置摄像头设置镜像
        mKSYRecordKit.setCameraFacing(1);
        mKSYRecordKit.setFrontCameraMirror(true);
        // The info, error and log listeners are set here, before any preview or recording starts,
        // so the first camera-ready event reaches setCameraAntiBanding50Hz.
        mKSYRecordKit.setOnInfoListener(mOnInfoListener);
        mKSYRecordKit.setOnErrorListener(mOnErrorListener);
        mKSYRecordKit.setOnLogEventListener(mOnLogEventListener);     //日志监听
    }

    private void initView() {
        top_function_rl = findViewById(R.id.top_function_rl);
        top_function_rl.setOnClickListener(mObserverButton);
        bottom_rl = findViewById(R.id.bottom_rl);
        bottom_rl.setOnClickListener(mObserverButton);

        mCameraHintView = (CameraHintView)findViewById(R.id.camera_hint);
        mCameraPreviewView = (GLSurfaceView)findViewById(R.id.camera_preview);
        mChronometer = (Chronometer)findViewById(R.id.chronometer);
        mRecordProgressView = (RecordProgressView)findViewById(R.id.record_progress);

        btn_close = (ImageView) findViewById(R.id.btn_close);
        btn_close.setOnClickListener(mObserverButton);
        btn_flash = (ImageView) findViewById(R.id.btn_flash);
        btn_flash.setOnClickListener(mObserverButton);
        btn_switch_cam = (ImageView) findViewById(R.id.btn_switch_cam);
        btn_switch_cam.setOnClickListener(mObserverButton);
        btn_menu = (ImageView) findViewById(R.id.btn_menu);
        btn_menu.setOnClickListener(mObserverButton);
        btn_record = (ImageView) findViewById(R.id.btn_record);
        btn_record.setOnClickListener(mObserverButton);
        btn_change_oritention = (ImageView) findViewById(R.id.btn_change_oritention);
        btn_change_oritention.setOnClickListener(mObserverButton);
        btn_delete = (ImageView) findViewById(R.id.btn_delete);
        btn_delete.setOnClickListener(mObserverButton);
        btn_next = (ImageView) findViewById(R.id.btn_next);
        btn_next.setOnClickListener(mObserverButton);
        btn_filter = (ImageView) findViewById(R.id.record_filter);
        btn_filter.setOnClickListener(mObserverButton);
        btn_record_tv = (TextView) findViewById(R.id.btn_record_tv);
        change_oritention_rl = (RelativeLayout) findViewById(R.id.change_oritention_rl);
        change_oritention_tv = (TextView) findViewById(R.id.change_oritention_tv);
        // Drawable level 1 is the idle record image and level 2 is the pause image set in
        // startRecord; updateRecordUI puts it back to 1.
        btn_record.getDrawable().setLevel(1);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed and sent to back(), which asks for confirmation before
        // finishing; every other key goes to the superclass.
        boolean ret = false;
        switch (keyCode)
        {
            case KeyEvent.KEYCODE_BACK:
                back();
                ret = true;
                break;
            default:
                ret = super.onKeyDown(keyCode, event);
                break;
        }
        return ret;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The preview view is attached again and the permission check is repeated on each resume,
        // so a permission granted from system settings while paused starts the preview.
        mKSYRecordKit.setDisplayPreview(mCameraPreviewView);
        mKSYRecordKit.onResume();
        mCameraHintView.hideAll();
        // 需要动态申请CAMERA权限
        startCameraPreviewWithPermCheck();
    }

    @Override
    public void onPause() {
        super.onPause();
        mKSYRecordKit.onPause();
        // The camera preview is stopped only when the kit is neither streaming nor writing a file,
        // so a recording in progress keeps its camera while the activity is paused.
        if (!mKSYRecordKit.isRecording() && !mKSYRecordKit.isFileRecording()) {
            mKSYRecordKit.stopCameraPreview();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventUtil.getInstance().unregister(this);

        // The progress controller is stopped and its listener cleared before the kit is released,
        // so passMaxPoint cannot call stopRecord on a released kit.
        mRecordProgressCtl.stop();
        mRecordProgressCtl.setRecordingLengthChangedListener(null);
        mRecordProgressCtl.release();
        mKSYRecordKit.setOnLogEventListener(null);
        mKSYRecordKit.release();

        // Every path left in videos is deleted here, including the ones handed to the edit
        // screen by onNextClick. Those files therefore last only as long as this activity.
        for (int i = 0; i < videos.size(); i++) {
            FileUtils.deleteFile(videos.get(i));
        }

    }

    @Override
    public void onEventMainThread(EventBean event) {
        super.onEventMainThread(event);
        // The editor's "EDIT_FINISH" event closes this screen, which then deletes the segment files
        // in onDestroy.
        if (event != null && TextUtils.equals("EDIT_FINISH", event.action)) {
            finish();
        }
    }

    @Override
    public void left2Right() {

    }

    /**
     * Any recording in progress is stopped first, with the finish flag false, so the stopped event
     * only refreshes the UI instead of opening the editor; the dialog then lets the user leave or
     * stay.
     */
    private void back() {
        if (mIsFileRecording) {
            stopRecord(false);
        }

        new HGDialog.Builder(mContext).setTitle("退出视频录制？")
                .addPositiveBtn("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mChronometer.stop();
                        mIsFileRecording = false;
                        finish();
                    }
                }).addNegativeBtn("取消", null).setCancelable(true).build().showMessageDialog();
    }

    /**
     * 将摄像头的防频闪设置为50Hz
     */
    private void setCameraAntiBanding50Hz() {
        // Parameters are read, changed and written back as a whole; when the capture has no
        // parameters yet, nothing is changed.
        Camera.Parameters parameters = mKSYRecordKit.getCameraCapture().getCameraParameters();
        if (parameters != null) {
            parameters.setAntibanding(Camera.Parameters.ANTIBANDING_50HZ);
            mKSYRecordKit.getCameraCapture().setCameraParameters(parameters);
        }
    }

    private KSYStreamer.OnInfoListener mOnInfoListener = new KSYStreamer.OnInfoListener() {
        @Override
        public void onInfo(int what, int msg1, int msg2) {
            switch (what)
            {
                case 1000: // KSY_STREAMER_CAMERA_INIT_DONE
                    Log.d(TAG, "KSY_STREAMER_CAMERA_INIT_DONE");
                    // Runs when the kit reports the camera is ready, because camera parameters
                    // cannot be set before the camera is open.
                    setCameraAntiBanding50Hz();
                    break;
                case 1: // KSY_STREAMER_OPEN_FILE_SUCCESS
                    Log.d(TAG, "KSY_STREAMER_OPEN_FILE_SUCCESS");
                    // The chronometer base is reset to now, so each segment's timer counts from
                    // zero once the file has actually opened rather than when the button was
                    // pressed.
                    mChronometer.setBase(SystemClock.elapsedRealtime());
                    mChronometer.start();
                    mRecordProgressCtl.startRecording();
                    break;
                case 2: // KSY_STREAMER_FILE_RECORD_STOPPED
                    Log.d(TAG, "KSY_STREAMER_FILE_RECORD_STOPPED");
                    mIsFileRecording = false;
                    // This is the only place btn_record is enabled again after stopRecord disabled
                    // it.
                    updateRecordUI();
                    if (mIsFinish) {
                        onNextClick();
                    }
                    break;
                case 1002:
                    break;
                default:
                    Log.d(TAG, "OnInfo: " + what + " msg1: " + msg1 + " msg2: " + msg2);
                    break;
            }
        }
    };


    /**
     * Resets the record button, progress bar, chronometer and bottom bar to the idle state after
     * the kit reports a stopped file.
     */
    private void updateRecordUI() {
        btn_record.setEnabled(true);
        mRecordProgressCtl.stopRecording();
        btn_record.getDrawable().setLevel(1);
        stopChronometer();
        updateBottomState();
    }

    private void stopChronometer() {
        // The chronometer is reset and stopped only when no file is recording, so a late call
        // cannot stop a timer that belongs to a new segment.
        if (!mIsFileRecording) {
            mChronometer.setBase(SystemClock.elapsedRealtime());
            mChronometer.stop();
        }
    }

    /**
     * With isfinished true and nothing recording, the editor opens at once; in every other case
     * the kit is told to stop and the record button is disabled until the stopped event arrives,
     * and that event opens the editor if mIsFinish is true.
     */
    private void stopRecord(boolean isfinished) {
        mIsFinish = isfinished;
        if (isfinished && !mIsFileRecording) {
            onNextClick();
        }else {
            btn_record.setEnabled(false);
            mKSYRecordKit.stopRecord();
        }
    }

    private KSYStreamer.OnErrorListener mOnErrorListener = new KSYStreamer.OnErrorListener() {
        @Override
        public void onError(int what, int msg1, int msg2) {
            // The first switch only logs each error code; the second switch below decides what to
            // do, and codes it does not list are only logged.
            switch (what) {
                case -2001:
                    Log.d(TAG, "KSY_STREAMER_CAMERA_ERROR_UNKNOWN");
                    break;
                case -2002:
                    Log.d(TAG, "KSY_STREAMER_CAMERA_ERROR_START_FAILED");
                    break;
                case -2006:
                    Log.d(TAG, "KSY_STREAMER_CAMERA_ERROR_SERVER_DIED");
                    break;
                case -2007:
                    Log.d(TAG, "KSY_STREAMER_CAMERA_ERROR_EVICTED");
                    break;
                case -2003:
                    Log.d(TAG, "KSY_STREAMER_AUDIO_RECORDER_ERROR_START_FAILED");
                    break;
                case -2005:
                    Log.d(TAG, "KSY_STREAMER_AUDIO_RECORDER_ERROR_UNKNOWN");
                    break;
                case -1004:
                    Log.d(TAG, "KSY_STREAMER_VIDEO_ENCODER_ERROR_UNSUPPORTED");
                    break;
                case -1003:
                    Log.d(TAG, "KSY_STREAMER_VIDEO_ENCODER_ERROR_UNKNOWN");
                    break;
                case -1008:
                    Log.d(TAG, "KSY_STREAMER_AUDIO_ENCODER_ERROR_UNSUPPORTED");
                    break;
                case -1011:
                    Log.d(TAG, "KSY_STREAMER_AUDIO_ENCODER_ERROR_UNKNOWN");
                    break;
                case -2004:
                    Log.d(TAG, "KSY_STREAMER_ERROR_AV_ASYNC " + msg1 + "ms");
                    break;
                default:
                    Log.d(TAG, "what=" + what + " msg1=" + msg1 + " msg2=" + msg2);
                    break;
            }
            switch (what) {
                case -4000:
                case -4001:
                case -4002:
                case -4003:
                case -4004:
                    //录制出错，停止录制并回退进度条片段
                    stopRecord(false);
                    rollBackClipForError();
                    while (videos.size() > mKSYRecordKit.getRecordedFilesCount()) {
                        FileUtils.deleteFile(videos.remove(videos.size() - 1));
                    }
                    break;
                case -2002:
                case -2001:
                case -2007:
                case -2006:
                    // Camera failures stop the preview only; segments already recorded are kept.
                    mKSYRecordKit.stopCameraPreview();
                    break;
                case -1004:
                case -1003:
                    //切换编码方式后重新录制
                    handleEncodeError();
                    stopRecord(false);
                    rollBackClipForError();
                    while (videos.size() > mKSYRecordKit.getRecordedFilesCount()) {
                        FileUtils.deleteFile(videos.remove(videos.size() - 1));
                    }
                    Util.getHandler(mContext).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            startRecord();
                        }
                    }, 3000);
                    break;
            }
        }
    };

    /**
     * Removes progress-bar clips until their count matches the kit's recorded-file count. For
     * example, 4 clips and 2 files give two rollbacks, and no rollback happens when the clip count
     * is equal or smaller.
     */
    private void rollBackClipForError() {
        int clipSize = mRecordProgressCtl.getClipListSize();
        int fileSize = mKSYRecordKit.getRecordedFilesCount();
        if (clipSize > fileSize) {
            int index = clipSize - fileSize;
            for (int i = 0; i < index; i++) {
                mRecordProgressCtl.rollback();
            }
        }
    }

    /**
     * Each segment gets a new file named by the current millisecond time in the record folder; the
     * path is added to videos only when the kit accepts it, so a failed start leaves the list
     * unchanged.
     */
    private void startRecord() {
        if (!mIsFileRecording) {
            String fileFolder = HogeVideoUtil.getRecordFileFolder();
            mRecordUrl = fileFolder + "/" + System.currentTimeMillis() + ".mp4";
            Log.d(TAG,"record url:" + mRecordUrl);
            // The kit's current voice volume is read and set again just before recording starts.
            mKSYRecordKit.setVoiceVolume(mKSYRecordKit.getVoiceVolume());
            if (mKSYRecordKit.startRecord(mRecordUrl)) {
                mIsFileRecording = true;
                videos.add(mRecordUrl);
                //录制按钮换成暂停图片
                btn_record.getDrawable().setLevel(2);
                updateBottomState();
            }
        }
    }

    /**
     * While recording, the counter, delete and next controls are hidden. When idle they show only
     * if at least one segment exists, and the counter shows the segment count, e.g. "2" after two
     * segments.
     */
    private void updateBottomState() {
        if (mIsFileRecording) {
            ResourceUtils.setVisibility(btn_record_tv, View.GONE);
            ResourceUtils.setVisibility(btn_delete, View.GONE);
            ResourceUtils.setVisibility(btn_next, View.GONE);
        } else {
            if (videos.size() > 0) {
                ResourceUtils.setVisibility(btn_delete, View.VISIBLE);
                ResourceUtils.setVisibility(btn_next, View.VISIBLE);
                btn_record_tv.setText("" + videos.size());
                ResourceUtils.setVisibility(btn_record_tv, View.VISIBLE);
            } else {
                ResourceUtils.setVisibility(btn_record_tv, View.GONE);
                ResourceUtils.setVisibility(btn_delete, View.GONE);
                ResourceUtils.setVisibility(btn_next, View.GONE);
            }
        }

    }

    /**
     * The menu button is dimmed and made unclickable while recording, so the resolution and
     * exposure popup cannot be opened in the middle of a segment.
     */
    private void onRecordClick() {
        if (mIsFileRecording) {
            stopRecord(false);
            btn_menu.setClickable(true);
            btn_menu.setAlpha(1.0f);
        } else {
            startRecord();
            btn_menu.setClickable(false);
            btn_menu.setAlpha(0.5f);
        }
    }

    /**
     * The same button toggles the popup; the menu icon switches to its pressed form here and is
     * restored by the dismiss listener.
     */
    private void showPopView() {
        if (pop.isShowing()) {
            pop.dismiss();
        } else {
            pop.showAsDropDown(btn_menu);
            btn_menu.setImageResource(R.drawable.record_icon_menu_pre);
        }
    }

    private void onSwitchCamera() {
        // If the torch was on and the switch landed on the front camera, it is turned off and the
        // flag is cleared, so mIsFlashOpened stays in step with the hardware.
        mKSYRecordKit.switchCamera();
        //前置摄像头时，不能打开闪光灯
        if (mIsFlashOpened && mKSYRecordKit.isFrontCamera()) {
            mKSYRecordKit.toggleTorch(false);
            mIsFlashOpened = false;
        }
    }

    private void onFlashClick() {
        // Torch clicks are ignored on the front camera; on the back camera each click flips both
        // the torch and mIsFlashOpened.
        if (!mKSYRecordKit.isFrontCamera()) {
            if (mIsFlashOpened) {
                mKSYRecordKit.toggleTorch(false);
                mIsFlashOpened = false;
            } else {
                mKSYRecordKit.toggleTorch(true);
                mIsFlashOpened = true;
            }
        }
    }

    private void onNextClick() {
        Bundle bundle = new Bundle();
        // The live videos list is handed over under the key "videos" to the route built from
        // "videoEdit" and "SimpleEdit"; the activity stays open, and the editor's EDIT_FINISH
        // event closes it.
        bundle.putStringArrayList("videos", videos);
        LogUtil.i(videos.toString());
        Go2Util.goTo(mContext, Go2Util.join("videoEdit", "SimpleEdit", null), "", "", bundle);
    }

    /**
     * Switches between portrait and landscape mode and updates the hint text;
     * AlbumOrientationEventListener reads mIsOritention to decide whether the rotate hint is
     * shown.
     */
    private void changeOritention() {
        if (mIsOritention) {
           mIsOritention = false;
            change_oritention_tv.setText("竖屏模式，请旋转手机进行拍摄");
        } else {
            mIsOritention = true;
            change_oritention_tv.setText("横屏模式，请旋转手机进行拍摄");
        }
    }

    private void initPopViews(View view) {
        father_layout = (LinearLayout) view.findViewById(R.id.father_layout);
        ratio_rl = (RelativeLayout) view.findViewById(R.id.ratio_rl);
        exposure_rl = (RelativeLayout) view.findViewById(R.id.exposure_rl);
        anti_shake_mode_rb = (SwitchButton) view.findViewById(R.id.anti_shake_mode_rb);
        auxiliary_focus_rb = (SwitchButton) view.findViewById(R.id.auxiliary_focus_rb);

        ratio_ll = (LinearLayout) view.findViewById(R.id.ratio_ll);
        ratio_rl_child = (RelativeLayout) view.findViewById(R.id.ratio_rl_child);
        ratio1_selected_rl = (RelativeLayout) view.findViewById(R.id.ratio1_selected_rl);
        ratio1_selected = (ImageView) view.findViewById(R.id.ratio1_selected);
        ratio2_selected_rl = (RelativeLayout) view.findViewById(R.id.ratio2_selected_rl);
        ratio2_selected = (ImageView) view.findViewById(R.id.ratio2_selected);
        ratio3_selected_rl = (RelativeLayout) view.findViewById(R.id.ratio3_selected_rl);
        ratio3_selected = (ImageView) view.findViewById(R.id.ratio3_selected);

        exposure_ll = (LinearLayout) view.findViewById(R.id.exposure_ll);
        exposure_rl_child = (RelativeLayout) view.findViewById(R.id.exposure_rl_child);
        exposure_list = (ListView) view.findViewById(R.id.exposure_list);
        // The exposure rows come from DataFactory, and a row's list position is what the item
        // click handler turns into a compensation value.
        exposureAdapter = new SimpleRecordExposureAdapter(mContext, DataFactory.getExposureData());
        exposure_list.setAdapter(exposureAdapter);

        // The popup opens on its main panel, with the middle ratio row marked to match the
        // resolution constant used in initKSYKit.
        setShowPopView(0);
        setRatioSelectedIndex(3);

    }
    private void setPopListener() {
        ratio_rl.setOnClickListener(popWindowClickListener);
        exposure_rl.setOnClickListener(popWindowClickListener);
        ratio_rl_child.setOnClickListener(popWindowClickListener);
        ratio1_selected_rl.setOnClickListener(popWindowClickListener);
        ratio2_selected_rl.setOnClickListener(popWindowClickListener);
        ratio3_selected_rl.setOnClickListener(popWindowClickListener);
        exposure_rl_child.setOnClickListener(popWindowClickListener);

        // Every dismissal, including a tap outside, resets the popup to its main panel and
        // restores the normal menu icon, so it never reopens on a sub-panel.
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setShowPopView(0);
                btn_menu.setImageResource(R.drawable.record_icon_menu);
            }
        });
        anti_shake_mode_rb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            }
        });

        auxiliary_focus_rb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            }
        });

        // Row 6 is highlighted at startup. With a symmetric range such as -12..12 that row gives
        // 12 - 6*24/13 ≈ 0.92, which truncates to 0.
        exposureAdapter.update(6);
        exposure_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                exposureAdapter.update(position);
                Camera.Parameters params = mKSYRecordKit.getCameraCapture().getCameraParameters();
                if (params != null) {
                    // 按列表位置从最大曝光补偿向最小值线性插值
                    int exposureCompensationMin = params.getMinExposureCompensation();
                    int exposureCompensationMax = params.getMaxExposureCompensation();
                    // The range is split into 13 equal steps counted down from the maximum. For
                    // example, with min -12 and max 12 each step is about 1.846, so position 0
                    // gives 12, position 3 gives 6.46 truncated to 6, and position 13 reaches -12.
                    float perInsert = (exposureCompensationMax - exposureCompensationMin) * 1.0f/ 13;
                    float ff = exposureCompensationMax - position * perInsert;
                    params.setExposureCompensation((int) ff);

                }
                // This write is outside the null check, so the kit receives the parameters even
                // when the read returned null.
                mKSYRecordKit.getCameraCapture().setCameraParameters(params);
            }
        });

    }

    /**
     * Applies a ratio only when it differs from the last one applied, setting both preview and
     * target resolution to the row's value (2, 3 or 4) and moving the check mark.
     */
    private void setRatioSelectedState(int index) {
        if(videoResolution != index) {
            setRatioSelectedIndex(index);
            videoResolution = index;
            mKSYRecordKit.setPreviewResolution(videoResolution);
            mKSYRecordKit.setTargetResolution(videoResolution);

        }
    }

    /**
     * Only moves the check marks: value 2 marks the first row, 3 the second and 4 the third, and
     * any other value leaves them as they are.
     */
    private void setRatioSelectedIndex(int index) {
        switch (index) {
            case 2:
                ratio1_selected.setVisibility(View.VISIBLE);
                ratio2_selected.setVisibility(View.INVISIBLE);
                ratio3_selected.setVisibility(View.INVISIBLE);
                break;

            case 3:
                ratio2_selected.setVisibility(View.VISIBLE);
                ratio1_selected.setVisibility(View.INVISIBLE);
                ratio3_selected.setVisibility(View.INVISIBLE);
                break;

            case 4:
                ratio3_selected.setVisibility(View.VISIBLE);
                ratio2_selected.setVisibility(View.INVISIBLE);
                ratio1_selected.setVisibility(View.INVISIBLE);
                break;
        }
    }

    /**
     * Shows exactly one popup panel: 0 is the main menu, 1 is the ratio list and 2 is the exposure
     * list; other values change nothing.
     */
    private void setShowPopView(int index) {
        switch (index) {
            case 0:
                ResourceUtils.setVisibility(father_layout, View.VISIBLE);
                ResourceUtils.setVisibility(ratio_ll, View.GONE);
                ResourceUtils.setVisibility(exposure_ll, View.GONE);
                break;

            case 1:
                ResourceUtils.setVisibility(ratio_ll, View.VISIBLE);
                ResourceUtils.setVisibility(father_layout, View.GONE);
                ResourceUtils.setVisibility(exposure_ll, View.GONE);
                break;

            case 2:
                ResourceUtils.setVisibility(exposure_ll, View.VISIBLE);
                ResourceUtils.setVisibility(father_layout, View.GONE);
                ResourceUtils.setVisibility(ratio_ll, View.GONE);
                break;

        }
    }

    /**
     * Clicks on a section row open its sub-panel, clicks on a sub-panel's header go back to the
     * main panel, and the three ratio rows pass the values 2, 3 and 4 to setRatioSelectedState.
     */
    private class PopWindowClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.ratio_rl) {
                setShowPopView(1);
            } else if (id == R.id.exposure_rl) {
                setShowPopView(2);
            } else if (id == R.id.exposure_rl_child) {
                setShowPopView(0);
            } else if (id == R.id.ratio_rl_child) {
                setShowPopView(0);
            } else if (id == R.id.ratio1_selected_rl) {
                setRatioSelectedState(2);
            } else if (id == R.id.ratio2_selected_rl) {
                setRatioSelectedState(3);
            } else if (id == R.id.ratio3_selected_rl) {
                setRatioSelectedState(4);
            }
        }
    }


    /**
     * Toggles a beauty filter: turning it on builds a new filter on the kit's GL renderer with
     * grind and whiten at 0.5 and ruddy at 0, and turning it off clears the filter manager. The
     * button icon shows the current state.
     */
    private void addImgFilter() {
        List<ImgFilterBase> filters = new LinkedList<ImgFilterBase>();
        if (!mIsBeautyOpened) {
            btn_filter.setImageResource(R.drawable.record_icon_filter_pre);
            ImgBeautyProFilter beauty = new ImgBeautyProFilter(mKSYRecordKit.getGLRender(), getApplicationContext());
            beauty.setGrindRatio(0.5f);
            beauty.setWhitenRatio(0.5f);
            beauty.setRuddyRatio(0f);
            filters.add(beauty);
            mKSYRecordKit.getImgTexFilterMgt().setFilter(filters);
            mIsBeautyOpened = true;
        } else {
            btn_filter.setImageResource(R.drawable.record_icon_filter);
            mKSYRecordKit.getImgTexFilterMgt().setFilter((ImgTexFilterBase)null);
            mIsBeautyOpened = false;
        }

    }

    private class ButtonObserver implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.btn_close) {
                back();
            } else if (id == R.id.btn_record) {
                onRecordClick();
            } else if (id == R.id.btn_menu) {
                showPopView();
            } else if (id == R.id.btn_flash) {
                onFlashClick();
            } else if (id == R.id.btn_switch_cam) {
                onSwitchCamera();
            } else if (id == R.id.btn_change_oritention) {
                changeOritention();
            } else if (id == R.id.btn_delete) {
                deleteLastVideo();
            } else if (id == R.id.btn_next) {
                // Next always goes through stopRecord(true), so a segment still recording is
                // closed before the editor opens.
                stopRecord(true);
            } else if (id == R.id.record_filter) {
                addImgFilter();
            }
        }
    }

    /**
     * Reacts to the progress controller's length limits; reaching the minimum does nothing here,
     * and reaching the maximum ends the current segment.
     */
    private RecordProgressController.RecordingLengthChangedListener mRecordLengthChangedListener = new RecordProgressController.RecordingLengthChangedListener() {
        @Override
        public void passMinPoint(final boolean fromRb) {
        }

        @Override
        public void passMaxPoint() {
            // The stop runs on the UI thread because it changes the record button and shows a
            // toast. The button stays disabled until the stopped event runs updateRecordUI.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    stopRecord(false);
                    btn_record.getDrawable().setLevel(1);
                    btn_record.setEnabled(false);
                    showToast("录制结束，请继续操作");
                }
            });
        }
    };

    /**
     * After confirmation, the kit deletes its last recorded file and the progress bar and videos
     * each drop their last entry. With an empty list, nothing happens.
     */
    private void deleteLastVideo() {
        new HGDialog.Builder(mContext).setTitle("确定删除此片段视频？")
                .addPositiveBtn("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (videos.size() > 0) {
                    mKSYRecordKit.deleteRecordFile(mKSYRecordKit.getLastRecordedFiles());
                    mRecordProgressCtl.rollback();
                    videos.remove(videos.size() - 1);
                    updateBottomState();
                }
            }
        }).addNegativeBtn("取消", null).setCancelable(true).build().showMessageDialog();
    }

    private StatsLogReport.OnLogEventListener mOnLogEventListener = new StatsLogReport.OnLogEventListener(){
        @Override
        public void onLogEvent(StringBuilder singleLogContent) {
            Log.i(TAG, "***onLogEvent : " + singleLogContent.toString());
        }
    };

    /**
     * CAMERA and RECORD_AUDIO must both be granted before the preview starts. On Android M and
     * later the missing permissions are requested together with READ_EXTERNAL_STORAGE; on older
     * versions the app only logs and shows a toast.
     */
    private void startCameraPreviewWithPermCheck() {
        int cameraPerm = ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        int audioPerm = ActivityCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO);
        if (cameraPerm != PackageManager.PERMISSION_GRANTED ||
                audioPerm != PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                String[] perms = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE};
                ActivityCompat.requestPermissions(this, perms, PERMISSION_REQUEST_CAMERA_AUDIOREC);
            } else {
                Log.e(TAG, "No CAMERA or AudioRecord permission, please check");
                Toast.makeText(this, "No CAMERA or AudioRecord permission, please check",
                        Toast.LENGTH_LONG).show();
            }
        } else {
            mKSYRecordKit.startCameraPreview();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CAMERA_AUDIOREC: {
                // The preview starts when the first result, CAMERA in the order requested, is
                // granted; the other results are not checked.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    mKSYRecordKit.startCameraPreview();
                }
                else {
                    Log.e(TAG, "No CAMERA or AudioRecord permission");
                    Toast.makeText(this, "No CAMERA or AudioRecord permission",
                            Toast.LENGTH_LONG).show();
                }
                break;
            }
        }
    }

    // 编码出错时在硬编(2)、软编(3)、软编兼容(1)之间切换
    private void handleEncodeError() {
        // This local variable hides the static encodeMethod constant and holds the kit's current
        // method. For example, starting on 3, a software error marks software as failed and moves
        // to 2; a later hardware error finds both flags set and moves to 1. Any other current
        // method changes nothing.
        int encodeMethod = mKSYRecordKit.getVideoEncodeMethod();
        if (encodeMethod == 2) {
            mHWEncoderUnsupported = true;
            if (mSWEncoderUnsupported) {
                mKSYRecordKit.setEncodeMethod(1);
                Log.e(TAG, "Got HW encoder error, switch to SOFTWARE_COMPAT mode");
            } else {
                mKSYRecordKit.setEncodeMethod(3);
                Log.e(TAG, "Got HW encoder error, switch to SOFTWARE mode");
            }
        } else if (encodeMethod == 3) {
            mSWEncoderUnsupported = true;
            if (mHWEncoderUnsupported) {
                mKSYRecordKit.setEncodeMethod(1);
                Log.e(TAG, "Got SW encoder error, switch to SOFTWARE_COMPAT mode");
            } else {
                mKSYRecordKit.setEncodeMethod(2);
                Log.e(TAG, "Got SW encoder error, switch to HARDWARE mode");
            }
        }
    }

    /**
     * Maps the device angle to the closest right angle and shows the rotate hint whenever the
     * phone is not held the way the selected mode expects.
     */
    private  class AlbumOrientationEventListener extends OrientationEventListener {

        public AlbumOrientationEventListener(Context context) {
            super(context);
        }

        public AlbumOrientationEventListener(Context context, int rate) {
            super(context, rate);
        }

        @Override
        public void onOrientationChanged(int orientation) {
            if (orientation == ORIENTATION_UNKNOWN) return;
            // Rounds to the nearest multiple of 90, and the modulo turns 360 into 0. For example,
            // 130 becomes 175/90*90 = 90, and 320 becomes 365/90*90 = 360, then 0.
            orientation = (orientation + 45) / 90 * 90;
            orientation = orientation % 360;
            if(mIsOritention) {
                // In landscape mode the hint is hidden at 90 or 270; in portrait mode, below, it
                // is hidden at 0 or 180.
                if(orientation == 90 || orientation == 270) {
                    ResourceUtils.setVisibility(change_oritention_rl,View.GONE);
                }else {
                    ResourceUtils.setVisibility(change_oritention_rl,View.VISIBLE);
                }
            } else if(!mIsOritention) {
                if(orientation == 0 || orientation == 180) {
                    ResourceUtils.setVisibility(change_oritention_rl,View.GONE);
                }else {
                    ResourceUtils.setVisibility(change_oritention_rl,View.VISIBLE);
                }
            }
        }
    }

}
