/*
 * Records up to nine video clips in a row with a CameraView, then hands them to SimpleEditActivity
 * for editing. A tap on the record button goes through prepareRecord, which calls startRecord or
 * stopRecord. Each start adds a new timestamped .mp4 path to videos and posts a runnable that
 * stops the clip after MAX_DURATION. The isRecording flag and the videos list are shared by the
 * record, delete, next and back paths, and updateBottomState must run after either changes so the
 * delete, next and counter views match them. A popup menu picks one of three resolutions, and an
 * orientation listener tints a level line green or red as the phone tilts.
 */
package com.zenbefen.android.factory.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.SensorManager;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenbefen.android.app.qpd.R;
import com.zenbefen.android.core.dialog.DialogUtil;
import com.zenbefen.android.factory.SimpleEditActivity;
import com.zenbefen.android.factory.base.BaseActivity;
import com.zenbefen.android.factory.bean.MediaTransmitBean;
import com.zenbefen.android.factory.camera.view.CameraView;
import com.zenbefen.android.factory.camera.view.DetectionLineView;
import com.zenbefen.android.factory.camera.view.FocusImageView;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.utils.HogeVideoUtil;
import com.zenbefen.android.util.LogUtil;
import com.zenbefen.android.util.ResourceUtils;
import com.zenbefen.android.util.file.FileUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description MP视频录制类
 */
public class SimpleRecordActivity extends BaseActivity implements View.OnClickListener, CameraView.OnZoomChangeListener {

    /**
     * Index values for mResolution: setRatioSelectedState maps 0, 1 and 2 to 540, 720 and 1080 for
     * changeResolution, and setRatioSelectedIndex maps them to the first, second and third check
     * marks.
     */
    private static final int VIDEO_RESOLUTION_540P = 0;
    private static final int VIDEO_RESOLUTION_720P = 1;
    private static final int VIDEO_RESOLUTION_1080P = 2;

    /**
     * Limits in milliseconds: a clip stops itself after 60000 ms through mStopRecordRunnable, and
     * prepareRecord refuses a manual stop before 4000 ms.
     */
    public static final int MAX_DURATION = 60 * 1000;
    public static final int MIN_DURATION = 4 * 1000;
    /**
     * 最多录制9段视频
     */
    private static final int MAX_PART_NUM = 9;
    private CameraView mCameraView;
    private FocusImageView mFocusView;
    private DetectionLineView mDetectionLineView;
    // 检测手机倾斜角度
    private MyOrientationEventListener mOrientationEventListener;

    // 顶部按钮
    private LinearLayout mTopFunLayout;
    private ImageView mCloseIv, mFlashIv, mSwitchIv, mMenuIv;
    // 录制时间
    private Chronometer mChronometer;
    // 弹出设置菜单
    private PopupWindow mPop;
    private LinearLayout mPopRootLayout;
    private RelativeLayout mResolutionLayout;
    private LinearLayout mResolutionExpandLayout;
    private RelativeLayout mResolutionChildLayout;
    /**
     * Check marks for the three resolution rows; after setRatioSelectedIndex with 0, 1 or 2,
     * exactly one of them is visible.
     */
    private ImageView mResolutionSelectedIv, mResolutionSelectedIv2, mResolutionSelectedIv3;
    private RelativeLayout mResolutionSelectedLayout, mResolutionSelectedLayout2, mResolutionSelectedLayout3;
    // 底部按钮
    private RelativeLayout mBottomLayout;
    private ImageView mBeautyIv, mDeleteIv, mNextIv;
    private ImageView mRecordIv;
    private TextView mRecordTv;
    // 录制结束跳转到下一个页面集
    private ArrayList<String> videos = new ArrayList<>();

    /**
     * Mirrors the torch state sent to the camera; toggleTorch and switchCamera keep it false while
     * the front camera is active.
     */
    private boolean isTorchOn = false;
    /**
     * Starts true, so the first tap on the beauty button turns the filter off and sets beauty
     * level 0.
     */
    private boolean isBeautyFilterOn = true;

    /**
     * Path of the clip being recorded, built in startRecord from the record folder and the current
     * time in milliseconds.
     */
    private String mRecordPath;
    // 放大显示
    private TextView mZoomTv;
    // 默认使用720p分辨率
    private int mResolution = VIDEO_RESOLUTION_720P;
    // 是否正在录制
    private boolean isRecording = false;
    // 是否全屏
    private boolean enableFullScreen;
    /**
     * Wall-clock start of the current clip, compared against MIN_DURATION in prepareRecord.
     */
    private long mStartRecordTime;

    // 录制时长runnable，最大60秒触发
    private Runnable mStopRecordRunnable = new Runnable() {
        @Override
        public void run() {
            // The runnable is posted with a MAX_DURATION delay in startRecord and removed in
            // stopRecord; this check keeps it from stopping again once recording has already
            // ended.
            if (isRecording) {
                stopRecord();
            }
        }
    };

    /**
     * The popup must be built after initView and before setPopupListener, because that listener
     * attaches to views inflated by initPopupWindow; the orientation listener is created here but
     * only enabled in onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.simple_record_layout);
        setFullScreen(true);
        keepScreenOn();
        initView();
        setListener();
        initPopupWindow();
        setPopupListener();

        mOrientationEventListener = new MyOrientationEventListener(mContext, SensorManager.SENSOR_DELAY_UI);
    }

    /**
     * Keeps the display on while this window is visible, so the screen timeout does not interrupt
     * a long take.
     */
    protected void keepScreenOn() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    // 设置是否全屏
    protected void setFullScreen(boolean fullScreen) {
        enableFullScreen = fullScreen;
        // Hides the status bar and lets the layout extend past the screen decorations, so the
        // preview fills the display.
        if (enableFullScreen) {
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(attrs);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    /**
     * Looks up views from simple_record_layout, so it must run after setContentView. The camera
     * view is given the focus view so it can show where a touch focuses.
     */
    private void initView() {
        mCameraView = (CameraView) findViewById(R.id.camera_view);
        mFocusView = (FocusImageView) findViewById(R.id.focus_view);
        mCameraView.setFocusView(mFocusView);
        mDetectionLineView = (DetectionLineView) findViewById(R.id.orientation_line);
        // 顶部功能区
        mTopFunLayout = (LinearLayout) findViewById(R.id.top_function_rl);
        mCloseIv = (ImageView) findViewById(R.id.btn_close);
        mFlashIv = (ImageView) findViewById(R.id.btn_flash);
        mSwitchIv = (ImageView) findViewById(R.id.btn_switch_cam);
        mMenuIv = (ImageView) findViewById(R.id.btn_menu);

        // 录制时间显示
        mChronometer = (Chronometer) findViewById(R.id.chronometer);

        // 底部功能区域
        mBottomLayout = (RelativeLayout) findViewById(R.id.bottom_rl);
        mBeautyIv = (ImageView) findViewById(R.id.record_beauty);
        mDeleteIv = (ImageView) findViewById(R.id.btn_delete);
        mRecordIv = (ImageView) findViewById(R.id.btn_record);
        mRecordTv = (TextView) findViewById(R.id.btn_record_tv);
        mNextIv = (ImageView) findViewById(R.id.btn_next);
        // 放大显示
        mZoomTv = (TextView) findViewById(R.id.tv_zoom);
    }

    /**
     * Routes every button to onClick in this activity and registers for zoom callbacks, which
     * drive mZoomTv.
     */
    private void setListener() {
        mCloseIv.setOnClickListener(this);
        mFlashIv.setOnClickListener(this);
        mSwitchIv.setOnClickListener(this);
        mMenuIv.setOnClickListener(this);
        mBeautyIv.setOnClickListener(this);

        mDeleteIv.setOnClickListener(this);
        mRecordIv.setOnClickListener(this);
        mNextIv.setOnClickListener(this);

        mCameraView.setZoomChangeListener(this);
    }

    /**
     * 设置PopupWindow
     */
    private void initPopupWindow() {
        // The layout is inflated without a parent, and the popup sizes itself to that content
        // through WRAP_CONTENT.
        View popView = LayoutInflater.from(mContext).inflate(R.layout.simple_record_settings, null, false);
        mPop = new PopupWindow(mContext);
        mPop.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPop.setContentView(popView);
        mPop.setTouchable(true);
        mPop.setOutsideTouchable(true);
        mPop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopRootLayout = (LinearLayout) popView.findViewById(R.id.pop_root_layout);
        mResolutionLayout = (RelativeLayout) popView.findViewById(R.id.ratio_rl);
        mResolutionExpandLayout = (LinearLayout) popView.findViewById(R.id.ratio_ll);
        mResolutionChildLayout = (RelativeLayout) popView.findViewById(R.id.ratio_rl_child);
        mResolutionSelectedLayout = (RelativeLayout) popView.findViewById(R.id.ratio1_selected_rl);
        mResolutionSelectedLayout2 = (RelativeLayout) popView.findViewById(R.id.ratio2_selected_rl);
        mResolutionSelectedLayout3 = (RelativeLayout) popView.findViewById(R.id.ratio3_selected_rl);
        mResolutionSelectedIv = (ImageView) popView.findViewById(R.id.ratio1_selected);
        mResolutionSelectedIv2 = (ImageView) popView.findViewById(R.id.ratio2_selected);
        mResolutionSelectedIv3 = (ImageView) popView.findViewById(R.id.ratio3_selected);

        // The popup opens on its main list with the resolution sublist hidden, and the check mark
        // starts on the default 720p entry.
        hideResolutionPopView();
        setRatioSelectedIndex(mResolution);
    }

    private void setPopupListener() {
        mResolutionLayout.setOnClickListener(this);
        mResolutionChildLayout.setOnClickListener(this);
        mResolutionSelectedLayout.setOnClickListener(this);
        mResolutionSelectedLayout2.setOnClickListener(this);
        mResolutionSelectedLayout3.setOnClickListener(this);

        mPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Whenever the popup closes, by an outside touch or a second tap on the menu, it
                // resets to the main list and restores the normal menu icon, so the next open
                // never starts on the resolution list.
                hideResolutionPopView();
                ThemeUtil.setImageResource(mMenuIv, R.drawable.record_icon_menu);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The camera preview follows the activity lifecycle, and orientation sensing is only
        // turned on when the device can report it.
        mCameraView.onResume();

        // 检测方向
        if (mOrientationEventListener.canDetectOrientation()) {
            mOrientationEventListener.enable();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mCameraView.onPause();
        mOrientationEventListener.disable();
        // An active clip is stopped when the activity pauses; this path skips the MIN_DURATION
        // check in prepareRecord.
        if (isRecording) {
            stopRecord();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // The camera view is released before the superclass teardown.
        mCameraView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id because one listener serves the top bar, the bottom bar and the
        // popup rows.
        int id = v.getId();
        if (id == R.id.btn_close) {//退出录制
            back();
        } else if (id == R.id.btn_record) {//开始/结束录制
            prepareRecord();
        } else if (id == R.id.btn_menu) {//点击设置
            showPopView();
        } else if (id == R.id.btn_flash) {//点击手电筒
            toggleTorch();
        } else if (id == R.id.btn_switch_cam) {//点击前后置摄像头切换
            switchCamera();
        } else if (id == R.id.btn_delete) {//点击删除按钮
            deleteLastVideo();
        } else if (id == R.id.btn_next) {//点击下一步
            doNext();
        } else if (id == R.id.record_beauty) {//点击美颜
            toggleBeautyFilter();
        } else if (id == R.id.ratio_rl) {//点击分辨率模块
            showResolutionPopView();
        } else if (id == R.id.ratio_rl_child) {//再次隐藏分辨率模块
            hideResolutionPopView();
        } else if (id == R.id.ratio1_selected_rl) {//选择分辨率1
            setRatioSelectedState(0);
        } else if (id == R.id.ratio2_selected_rl) {//选择分辨率2
            setRatioSelectedState(1);
        } else if (id == R.id.ratio3_selected_rl) {//选择分辨率3
            setRatioSelectedState(2);
        }
    }

    /**
     * Reads the width, height and duration of every recorded clip and bundles them as
     * MediaTransmitBean entries under MEDIA_LIST for SimpleEditActivity. If any clip cannot be
     * opened or lacks one of the three values, a toast is shown and nothing is sent, so a single
     * bad file blocks the whole hand-off until it is deleted.
     */
    private void doNext() {
        Bundle b = new Bundle();
        List<MediaTransmitBean> bList = new ArrayList<>();
        for (String path : videos) {
            int bWidth, bHeight;
            long bDuration;
            //检验视频大小等数据
            MediaMetadataRetriever retr = new MediaMetadataRetriever();
            try {
                retr.setDataSource(path);
            } catch (Exception e) {
                LogUtil.e(e.getMessage());
                showToast("视频录制异常，请删除后重新录制", Toast.LENGTH_SHORT);
                return;
            }
            String width = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String height = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            String time = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // Metadata comes back as strings: for example, width "1280", height "720" and duration
            // "5034" become 1280, 720 and 5034 ms.
            if (width != null && height != null && time != null) {
                bWidth = Integer.valueOf(width);
                bHeight = Integer.valueOf(height);
                bDuration = Long.valueOf(time);
                LogUtil.e("width: " + bWidth + ", height: " + bHeight + ", duration: " + bDuration);
                bList.add(new MediaTransmitBean(path, "", false, bWidth, bHeight, bDuration));
            } else {
                showToast("视频录制异常，请删除后重新录制", Toast.LENGTH_SHORT);
                return;
            }
        }
        // bList is created as an ArrayList above, so the cast to the Parcelable list type holds.
        b.putParcelableArrayList("MEDIA_LIST", (ArrayList<? extends Parcelable>) bList);

        Intent intent = new Intent(SimpleRecordActivity.this, SimpleEditActivity.class);
        intent.putExtra("extra", b);
        startActivity(intent);
        // This activity finishes after starting the editor, so pressing back in the editor does
        // not return to recording.
        finish();
    }

    @Override
    public void onBackPressed() {
        // System back goes through the same stop, confirm and exit path as the close button.
        back();
    }

    /**
     * 开始/结束录制
     */
    private void prepareRecord() {
        // 录制，判断是否够最小时长4秒
        if (isRecording) {
            // For example, a tap 3200 ms after the start is below 4000, so it only shows a toast
            // and recording continues; at 4500 ms the clip stops.
            long duration = System.currentTimeMillis() - mStartRecordTime;
            //上一段视频如果拍摄时间小于4秒
            if (duration < MIN_DURATION) {
                showToast("每段视频不少于4秒", Toast.LENGTH_SHORT);
                return;
            }
            stopRecord();
            // The menu is disabled and dimmed while recording, so the resolution cannot change
            // mid-clip, and it is enabled again after a manual stop.
            mMenuIv.setClickable(true);
            mMenuIv.setAlpha(1f);
        } else {
            startRecord();
            mMenuIv.setClickable(false);
            mMenuIv.setAlpha(0.5f);
        }
    }

    private void startRecord() {
        if (isRecording) {
            return;
        }
        // A tenth clip is refused once videos holds nine entries; the equality test is enough
        // because each start adds exactly one entry and is refused here first.
        if (videos.size() == MAX_PART_NUM) {
            showToast("最多录制9段视频", Toast.LENGTH_SHORT);
            return;
        }
        // A millisecond timestamp in the file name keeps each clip's file separate.
        mRecordPath = HogeVideoUtil.getRecordFileFolder() + "/" + System.currentTimeMillis() + ".mp4";
        mCameraView.setSavePath(mRecordPath);
        mCameraView.startRecord();
        mStartRecordTime = System.currentTimeMillis();
        // 到时间后自动停止
        mHandler.postDelayed(mStopRecordRunnable, MAX_DURATION);
        isRecording = true;

        // The path is added at start rather than at stop, so videos includes the clip in progress;
        // updateBottomState hides delete and next while recording, so that clip cannot be removed
        // or sent before it ends.
        videos.add(mRecordPath);

        // 切换录制按钮状态
        mRecordIv.getDrawable().setLevel(2);
        updateBottomState();

        // Setting the base to now makes the chronometer count from zero for each clip.
        mChronometer.setBase(SystemClock.elapsedRealtime());
        mChronometer.start();
        mChronometer.setTextColor(Color.RED);
    }

    /**
     * 停止录制
     */
    private void stopRecord() {
        // The pending timeout is removed first, so it cannot fire later and stop the next clip
        // early.
        mHandler.removeCallbacks(mStopRecordRunnable);
        isRecording = false;

        // The record button is disabled during the camera stop call to block a repeated tap, then
        // enabled again right after.
        mRecordIv.setEnabled(false);

        mCameraView.stopRecord();

        mRecordIv.setEnabled(true);
        mRecordIv.getDrawable().setLevel(1);

        // Resetting the base to now leaves the stopped chronometer showing zero.
        mChronometer.setBase(SystemClock.elapsedRealtime());
        mChronometer.stop();
        mChronometer.setTextColor(Color.WHITE);

        updateBottomState();
    }

    // 弹出设置窗口
    private void showPopView() {
        // The menu button toggles the popup: a tap while it is open dismisses it, which fires the
        // dismiss listener that restores the icon.
        if (mPop.isShowing()) {
            mPop.dismiss();
            return;
        }
        mPop.showAsDropDown(mMenuIv);
        ThemeUtil.setImageResource(mMenuIv, R.drawable.record_icon_menu_pre);
    }


    // 选择尺寸的时候隐藏其他布局
    private void showResolutionPopView() {
        // The main list and the resolution list replace each other inside the same popup.
        ResourceUtils.setVisibility(mResolutionExpandLayout, View.VISIBLE);
        ResourceUtils.setVisibility(mPopRootLayout, View.GONE);
    }

    private void hideResolutionPopView() {
        ResourceUtils.setVisibility(mPopRootLayout, View.VISIBLE);
        ResourceUtils.setVisibility(mResolutionExpandLayout, View.GONE);
    }

    private void setRatioSelectedState(int index) {
        // Picking the resolution that is already active does nothing, so the camera is not
        // reconfigured. An unknown index sends 720 to the camera but leaves the check marks
        // unchanged.
        if (mResolution == index) {
            return;
        }
        mResolution = index;
        switch (index) {
            case 0:
                mCameraView.changeResolution(540);
                break;
            case 1:
                mCameraView.changeResolution(720);
                break;
            case 2:
                mCameraView.changeResolution(1080);
                break;
            default:
                mCameraView.changeResolution(720);
                break;
        }
        setRatioSelectedIndex(index);
    }

    private void setRatioSelectedIndex(int index) {
        switch (index) {
            case 0:
                mResolutionSelectedIv.setVisibility(View.VISIBLE);
                mResolutionSelectedIv2.setVisibility(View.INVISIBLE);
                mResolutionSelectedIv3.setVisibility(View.INVISIBLE);
                break;
            case 1:
                mResolutionSelectedIv2.setVisibility(View.VISIBLE);
                mResolutionSelectedIv.setVisibility(View.INVISIBLE);
                mResolutionSelectedIv3.setVisibility(View.INVISIBLE);
                break;
            case 2:
                mResolutionSelectedIv3.setVisibility(View.VISIBLE);
                mResolutionSelectedIv.setVisibility(View.INVISIBLE);
                mResolutionSelectedIv2.setVisibility(View.INVISIBLE);
                break;
            default:
                break;
        }
    }


    /**
     * 闪光灯
     */
    private void toggleTorch() {
        // On the front camera the flag is forced off and no torch call is made.
        if (mCameraView.isFrontCamera()) {
            isTorchOn = false;
            return;
        }
        // 修改闪光灯状态
        isTorchOn = !isTorchOn;
        mCameraView.toggleTorch(isTorchOn);
    }

    /**
     * 前后置摄像头切换
     */
    private void switchCamera() {
        mCameraView.switchCamera();
        // 打开后置闪光灯，并切换前置，则关闭闪光灯显示
        if (isTorchOn && mCameraView.isFrontCamera()) {
            isTorchOn = false;
        }
    }

    private void deleteLastVideo() {
        // 删除最后一段视频
        DialogUtil.showCustomDialog(mContext, "", "您确定删除最后拍摄的视频？", "确定", new DialogUtil.OnDialogClickListener() {
                    @Override
                    public void onClick(Dialog dialog) {
                        if (videos.size() > 0) {
                            int i = videos.size() - 1;
                            FileUtils.deleteFile(videos.get(i));
                            videos.remove(i);
                        }
                        updateBottomState();
                    }
                }, true, "取消", null, 0
        );
    }

    // 更新底部状态
    private void updateBottomState() {
        // While recording, all three views are hidden; otherwise they show only when at least one
        // clip exists, and mRecordTv shows the clip count.
        if (isRecording) {
            ResourceUtils.setVisibility(mRecordTv, View.GONE);
            ResourceUtils.setVisibility(mDeleteIv, View.GONE);
            ResourceUtils.setVisibility(mNextIv, View.GONE);
        } else {
            if (videos.size() > 0) {
                ResourceUtils.setVisibility(mDeleteIv, View.VISIBLE);
                ResourceUtils.setVisibility(mNextIv, View.VISIBLE);
                mRecordTv.setText(videos.size() + "");
                ResourceUtils.setVisibility(mRecordTv, View.VISIBLE);
            } else {
                ResourceUtils.setVisibility(mRecordTv, View.GONE);
                ResourceUtils.setVisibility(mDeleteIv, View.GONE);
                ResourceUtils.setVisibility(mNextIv, View.GONE);
            }
        }
    }

    /**
     * 切换滤镜
     */
    private void toggleBeautyFilter() {
        // Beauty level 3 when the filter is on and 0 when it is off, with the icon updated to
        // match.
        isBeautyFilterOn = !isBeautyFilterOn;
        if (isBeautyFilterOn) {
            ThemeUtil.setImageResource(mBeautyIv, R.drawable.record_icon_filter_on);
            mCameraView.changeBeautyLevel(3);
        } else {
            ThemeUtil.setImageResource(mBeautyIv, R.drawable.record_icon_filter_off);
            mCameraView.changeBeautyLevel(0);
        }
    }

    private void back() {
        // Any active clip is stopped before the confirm dialog. Confirming finishes the activity
        // without deleting recorded files, and cancelling leaves the stopped clips in videos.
        if (isRecording) {
            stopRecord();
        }
        // 响应用户点击退出
        DialogUtil.showCustomDialog(mContext, "", "视频未制作，是否确定返回？", "确认", new DialogUtil.OnDialogClickListener() {
            @Override
            public void onClick(Dialog dialog) {
                mChronometer.stop();
                mChronometer.setTextColor(Color.WHITE);
                isRecording = false;
                finish();
            }
        }, true, "取消", null, 0);
    }

    @Override
    public void left2Right() {

    }

    @Override
    public void onZoomChange(float zoomLevel) {
        // Shown on each zoom step with the level formatted into the resource string, and hidden by
        // onZoomChangeEnd when the gesture ends.
        ResourceUtils.setVisibility(mZoomTv, View.VISIBLE);
        mZoomTv.setText(String.format(getString(R.string.video_edit_record_settings_zoom), zoomLevel));
    }

    @Override
    public void onZoomChangeEnd() {
        ResourceUtils.setVisibility(mZoomTv, View.GONE);
    }

    /**
     * Passes the device tilt to mDetectionLineView; it is created in onCreate and enabled and
     * disabled with onResume and onPause.
     */
    private class MyOrientationEventListener extends OrientationEventListener {

        public MyOrientationEventListener(Context context, int rate) {
            super(context, rate);
        }

        @Override
        public void onOrientationChanged(int orientation) {
            // No angle is available, so the line keeps its last color and angle.
            if (orientation == ORIENTATION_UNKNOWN) {
                return;
            }
            // 允许手机倾斜角度为[-10,10]
            if (orientation > 350 || orientation < 10) {
                mDetectionLineView.setLineColor(Color.GREEN);
            } else {
                mDetectionLineView.setLineColor(Color.RED);
            }
            // The angle is negated so the line turns the opposite way to the phone, so a reading
            // of 5 is drawn at -5.
            mDetectionLineView.setAngle(-orientation);
        }
    }
}
