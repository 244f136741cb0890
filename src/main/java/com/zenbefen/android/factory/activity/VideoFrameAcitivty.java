/*
 * Lets the user pick a decorative border for a 16:9 preview of the videos passed in, then returns
 * the choice to the caller. onCreate reads the video list and any earlier FrameBean from the
 * "extra" bundle, builds the frame list and redraws a saved border. When the surface is created, a
 * single worker thread opens a demuxer per clip and a composer that draws onto the surface;
 * destroying the surface tears the composer down on that same thread. Tapping a frame changes the
 * shared frameBean and the overlay image; the confirm button sends frameBean back.
 */
package com.zenbefen.android.factory.activity;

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
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.didiglobal.booster.instrument.ShadowExecutors;
import com.zenbefen.android.app.qpd.R;
import com.zenbefen.android.core.dialog.DialogUtil;
import com.zenbefen.android.factory.adapter.VideoEditFrameAdapter;
import com.zenbefen.android.factory.base.BaseActivity;
import com.zenbefen.android.factory.bean.FrameBean;
import com.zenbefen.android.factory.bean.SimpleEditBean;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.utils.HogeVideoUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.util.LogUtil;
import com.zenbefen.android.util.ResourceUtils;
import com.zenbefen.mediaedit.VideoEditCore;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;

/**
 * 视频加边框
 */
@SuppressWarnings("deprecation")
public class VideoFrameAcitivty extends BaseActivity implements SurfaceHolder.Callback, View.OnClickListener{

    private final static String TAG = "appplant";
    private RelativeLayout operateLayout;
    private RelativeLayout overlayLayout;
    private ImageView topLeftIv, topRightIv;
    private SurfaceView surfaceView;
    private SurfaceHolder mSurfaceHolder;
    private View loadingView;

    private final static int WIDTH = Variable.WIDTH;
    /**
     * Height gives a 16:9 box for the width; for example, a width of 720 yields 720 * 9 / 16 = 405
     * (integer division).
     */
    private final static int HEIGHT = WIDTH * 9 / 16;
    private final static int FRAME_RATE = 30;


    /**
     * Set in startPreview from the composer once all clips have been added.
     */
    private long wholeDuration; //整个视频总时长
    private final static int CALLBACK_PERIOD = 50;  //播放进度回调间隔时长
    private final static int PAUSED = 0;
    private final static int PLAYING = 1;
    private final static int END = 2;


    /**
     * Native composer handle from VideoEditCore, where 0 means none exists; it is written on the
     * worker thread and checked in stopPreview.
     */
    private int composer;

    private VideoEditFrameAdapter frameAdapter;
    private RecyclerView frameRv;
    private ImageView frameIv;

    /**
     * A single-thread executor, so startPreview and stopPreview run one at a time, in the order
     * the surface callbacks queued them.
     */
    private ExecutorService mThreadPool;
    private ArrayList<SimpleEditBean> videoList;
    /**
     * Border chosen so far, shared by the click listener, restoreFrame and the result intent; an
     * empty path means no border.
     */
    private FrameBean frameBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.videoedit_frame_layout);

        // Without the "extra" bundle there is no video list to preview, so the screen closes at
        // once.
        Bundle bundle = getIntent().getBundleExtra("extra");
        if(bundle == null){
            finish();
            return;
        }
        videoList = bundle.getParcelableArrayList("VIDEO_LIST");
        frameBean = bundle.getParcelable("FRAME");
        // Starting with an empty FrameBean means the click listener and the result intent never
        // meet a null frameBean.
        if(frameBean == null){
            frameBean = new FrameBean("", 0);
        }

        mThreadPool = ShadowExecutors.newOptimizedSingleThreadExecutor("\u200bcom.hoge.android.factory.activity.VideoFrameAcitivty");
        keepScreenOn();
        initView();
        setListener();
        // Must run after initView and setListener, because it uses frameAdapter and frameIv.
        restoreFrame();
    }

    protected void keepScreenOn() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    private void initView() {
        operateLayout = findViewById(R.id.operate_layout);
        surfaceView = findViewById(R.id.surfaceview);

        //预览框
        ViewGroup.LayoutParams params = operateLayout.getLayoutParams();
        // The preview box is fixed to the same WIDTH x HEIGHT that startPreview hands to
        // createComposer.
        params.width = WIDTH;
        params.height = HEIGHT;
        operateLayout.setLayoutParams(params);

        loadingView = findViewById(R.id.loading_layout);
        overlayLayout = findViewById(R.id.overlay_layout);
        topLeftIv = findViewById(R.id.top_left_iv);
        topRightIv = findViewById(R.id.top_right_iv);

        frameIv = findViewById(R.id.frame_iv);
        frameRv = findViewById(R.id.videoedit_frame_rv);
        frameRv.setLayoutManager(getLayoutManager());

        frameAdapter = new VideoEditFrameAdapter(mContext);
        frameAdapter.initFrames(HogeVideoUtil.getEditResFolder("Frames"));
        frameRv.setAdapter(frameAdapter);
    }

    private void setListener() {
        surfaceView.getHolder().addCallback(this);

        topLeftIv.setOnClickListener(this);
        topRightIv.setOnClickListener(this);

        frameAdapter.setOnClickFrameListener(new VideoEditFrameAdapter.OnClickFrameListener() {
            @Override
            public void onClickFrame(int position) {
                // Position 0 in the adapter means "no border", which clears the path and hides the
                // overlay.
                if(position == 0){
                    ResourceUtils.setVisibility(frameIv, View.GONE);
                    frameBean.setPath("");
                }else{
                    String path = frameAdapter.getFrameList().get(position);
                    frameBean.setPath(path);

                    // The list holds thumbnail paths; the full overlay image swaps every "s.png"
                    // for "_16x9.png", so ".../f1s.png" becomes ".../f1_16x9.png".
                    String framePath = path.replace("s.png", "_16x9.png");
                    ImageLoaderUtil.loadingImg(mContext, new File(framePath), frameIv, R.color.transparent);
                    ResourceUtils.setVisibility(frameIv, View.VISIBLE);
                }
                // The index is saved in both branches, so a later restoreFrame can reselect the
                // same item in the adapter.
                frameBean.setIndex(position);
            }
        });
    }

    private void restoreFrame() {
        String path = frameBean.getPath();
        // A missing or empty path means no border was picked before, and the adapter keeps its
        // default selection.
        if(TextUtils.isEmpty(path)) return;

        frameAdapter.setIndex(frameBean.getIndex());
        String framePath = path.replace("s.png", "_16x9.png");
        ImageLoaderUtil.loadingImg(mContext, new File(framePath), frameIv, R.color.transparent);
        ResourceUtils.setVisibility(frameIv, View.VISIBLE);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // shutdown lets queued tasks, such as a pending stopPreview, finish but refuses new ones.
        if (mThreadPool != null) {
            mThreadPool.shutdown();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back goes through the confirm dialog rather than closing the screen at once.
        back();
    }

    private void loadingShow() {
        ResourceUtils.setVisibility(loadingView, View.VISIBLE);
    }

    private void loadingHide() {
        // Posts to the main thread, so startPreview can call it from the worker thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ResourceUtils.setVisibility(loadingView, View.GONE);
            }
        });
    }

    private RecyclerView.LayoutManager getLayoutManager() {
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        return  manager;
    }

    @Override
    public void left2Right() {
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The top-left button acts like back; the top-right button confirms and returns the
        // current frameBean under the same "extra"/"FRAME" keys that onCreate reads.
        if (id == R.id.top_left_iv) {
            back();
        } else if (id == R.id.top_right_iv) {
            Intent intent = new Intent();
            Bundle data = new Bundle();
            data.putParcelable("FRAME", frameBean);
            intent.putExtra("extra", data);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Kept so startPreview can take the Surface from it on the worker thread.
        mSurfaceHolder = holder;
        loadingShow();
        // Opening demuxers and the composer is heavy work, so it runs on the worker thread while
        // the loading overlay shows.
        mThreadPool.submit(new Runnable() { //耗时需要放到异步线程中处理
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
        // Cleared so this activity keeps no reference to a surface that has been destroyed; the
        // composer itself is freed later on the worker thread.
        mSurfaceHolder = null;
        mThreadPool.submit(new Runnable() { //耗时需要放到异步线程中处理
            @Override
            public void run() {
                stopPreview();
            }
        });
    }

    private void startPreview(){
        LogUtil.e("m_composer: " + composer);

        // Only clips whose demuxer is still 0 are opened, so demuxers kept in the beans are reused
        // when the surface is created again.
        for (int i = 0; i < videoList.size(); i++) {
            if(videoList.get(i).getDemuxer() == 0) {
                // The trim range is given as fractions of the clip; startTick 2000 and endTick
                // 8000 of a 10000 duration give 0.2 and 0.8.
                int demuxer = VideoEditCore.createDemuxer(videoList.get(i).getVideoPath(),
                        (double) videoList.get(i).getStartTick() / videoList.get(i).getVideoDuration(), (double) videoList.get(i).getEndTick() / videoList.get(i).getVideoDuration(),
                        1.0, false, false, false);
                // The handle is stored even when it is 0, so a clip that failed is tried again on
                // the next startPreview.
                videoList.get(i).setDemuxer(demuxer);

                if (demuxer == 0) {
                    Log.e(TAG, "VideoEditCore.createDemuxer fail");
                } else {
                    Log.e(TAG, "VideoEditCore.createDemuxer success");
                }
                //设置背景模式
                VideoEditCore.setVideoBkgEffect(demuxer, 2);
            }
        }

        //创建合成器
        composer = VideoEditCore.createComposer(WIDTH, HEIGHT, 333333, VideoFrameAcitivty.this, CALLBACK_PERIOD, mSurfaceHolder.getSurface(), null);
        // On failure composer stays 0, so stopPreview skips destroyComposer.
        if(composer == 0) {
            Log.e(TAG, "run: VideoEditCore.createComposer fail");
        }else {
            Log.e(TAG, "run: VideoEditCore.createComposer success");

        }

        // Clips whose demuxer failed are left out of the composer.
        for (int i = 0; i < videoList.size(); i++) {
            if(videoList.get(i).getDemuxer() != 0) {
                VideoEditCore.addItem(composer, videoList.get(i).getDemuxer());
            }
        }
        wholeDuration = VideoEditCore.getComposerDuration(composer);

        // Runs only after the composer and its items are set up, so the loading overlay stays
        // until the preview is ready.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadingHide();
            }
        });
    }

    private void stopPreview() {
        // The guard and the reset to 0 mean repeated surface teardowns destroy a composer only
        // once.
        if (composer != 0) {
            VideoEditCore.destroyComposer(composer);
            composer = 0;
        }
    }

    /**
     * The body is empty, so no status value or timestamp passed here changes this screen.
     */
    public void onStatus(int nStatus, long nCurrentTimestamp) {
    }

    private void back() {
        // Confirming finishes without setResult, so the caller gets RESULT_CANCELED and the
        // earlier frame is kept; the cancel button has no listener and only closes the dialog.
        DialogUtil.showCustomDialog(mContext, "退出确认", "确定放弃此次选择的边框？", "确定", new DialogUtil.OnDialogClickListener() {
            @Override
            public void onClick(Dialog dialog) {
                finish();
            }
        },true, "取消", null, 0);
    }

}
