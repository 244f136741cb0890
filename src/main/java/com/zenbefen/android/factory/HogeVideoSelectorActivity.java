/*
 * Lets the user pick local videos from a three-column grid and passes their file paths on to an
 * editing screen. onCreate starts a background HandlerThread. Once storage read permission is
 * held, loadVideoList queries all videos on that thread, hands the list to mMainHandler for the
 * adapter, and briefly slides in a preview tip. Without the permission it asks for it and reloads
 * when it is granted. The OK button checks the selected videos for damage, then shows an error
 * dialog or opens the "SimpleEdit" screen with a "videos" path list.
 */
package com.zenbefen.android.factory;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.HogeVideoFileInfoBean;
import com.zenbefen.android.factory.modvideoeditpro.R;
import com.zenbefen.android.factory.selector.HogeVideoEditerListAdapter;
import com.zenbefen.android.factory.selector.HogeVideoEditerMgr;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.utils.HogeVideoUtil;
import com.zenbefen.android.library.EventUtil;
import com.zenbefen.android.library.bean.EventBean;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HogeVideoSelectorActivity extends BaseSimpleActivity implements View.OnClickListener, ActivityCompat.OnRequestPermissionsResultCallback {

    private HogeVideoEditerMgr mTCVideoEditerMgr;
    private RecyclerView mRecyclerView;
    private HogeVideoEditerListAdapter mAdapter;

    private TextView btn_ok;

    private Handler mHandler;
    private HandlerThread mHandlerThread;

    private TextView preview_tip;

    /**
     * Set on the first onPause and never reset, so after any pause the delayed show and hide steps
     * of the tip are skipped.
     */
    private boolean clearAnim = false;

    /**
     * The NEW_TASK flag lets this start from a context that is not an activity.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, HogeVideoSelectorActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setBackgroundColor(getResources().getColor(R.color.hoge_color_button_bg));
        actionBar.setTitle("视频选择");
        actionBar.setTitleColor(Color.WHITE);
        actionBar.setDividerVisible(false);
    }

    /**
     * Receives events through the EventUtil registration made in onCreate and undone in onDestroy;
     * the body does nothing with them.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBean event) {

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);


        EventUtil.getInstance().register(this);

        setContentView(R.layout.hoge_local_video_list);
        mTCVideoEditerMgr = HogeVideoEditerMgr.getInstance(this);
        // The video query runs on this thread's looper so the scan stays off the main thread. The
        // thread must be started before the Handler is built on its looper.
        mHandlerThread = new HandlerThread("LoadList");
        mHandlerThread.start();
        mHandler = new Handler(mHandlerThread.getLooper());
        init();
        // init must come first, because the posted work uses mAdapter and preview_tip.
        loadVideoList();
    }

    @Override
    protected void onPause() {
        super.onPause();
        clearAnim = true;
        preview_tip.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        EventUtil.getInstance().unregister(this);
        // Quitting stops the background looper, and queued work that has not yet run is dropped.
        mHandlerThread.getLooper().quit();
        mHandlerThread.quit();
        super.onDestroy();
    }

    private void loadVideoList() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            // Runs on the LoadList thread, and the result reaches the main thread as a Message.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    ArrayList<HogeVideoFileInfoBean> fileInfoArrayList = mTCVideoEditerMgr.getAllVideo();
                    Message msg = new Message();
                    msg.obj = fileInfoArrayList;
                    mMainHandler.sendMessage(msg);

                    // The tip slides in 500 ms after the list is sent and slides out 2500 ms
                    // later, about 3 seconds after loading. Each step first checks clearAnim.
                    Util.getHandler(mContext).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!clearAnim) {
                                preview_tip.startAnimation(HogeVideoUtil.getTopInAnim(800));
                                preview_tip.setVisibility(View.VISIBLE);
                                Util.getHandler(mContext).postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (!clearAnim) {
                                            preview_tip.startAnimation(HogeVideoUtil.getTopOutAnim(800));
                                            preview_tip.setVisibility(View.GONE);
                                        }
                                    }
                                }, 2500);
                            }
                        }
                    }, 500);
                }
            });
        } else {
            // Below Android M, a missing permission leads to no request, so the grid stays empty.
            // The request uses code 1.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // requestCode is not checked, so any grant in the first slot reloads the list. A denial
        // leaves the grid empty.
        if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadVideoList();
        }
    }

    /**
     * Built in a field initializer with no looper argument, so it binds to the thread that
     * constructs the activity, and handleMessage updates the adapter there.
     */
    private Handler mMainHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            ArrayList<HogeVideoFileInfoBean> fileInfoArrayList = (ArrayList<HogeVideoFileInfoBean>) msg.obj;
            mAdapter.addAll(fileInfoArrayList);
        }
    };

    private void init() {
        preview_tip = (TextView) findViewById(R.id.preview_tip);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // Three columns per row.
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));

        btn_ok = (TextView) findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(this);

        mAdapter = new HogeVideoEditerListAdapter(this);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_ok) {
            doSelect();
        }
    }

    /**
     * A null or empty selection does nothing.
     */
    private void doSelect() {
        ArrayList<HogeVideoFileInfoBean> videoFileInfos = mAdapter.getMultiSelected();
        if (videoFileInfos == null || videoFileInfos.size() == 0) {
            return;
        }

        // One damaged file blocks the whole selection, and none of the paths are sent.
        if (isVideoDamaged(videoFileInfos)) {    //检测下是否包含已经损坏的视频
            showErrorDialog("包含已经损坏的视频文件");
        } else {
            ArrayList<String> videos = new ArrayList<>();
            int size = videoFileInfos.size();
            for (int i = 0; i < size; i++) {
                videos.add(videoFileInfos.get(i).getFilePath());
            }

            // The paths go under the key "videos" in selection order.
            Bundle bundle = new Bundle();
            bundle.putStringArrayList("videos", videos);
            Go2Util.startDetailActivity(mContext, "SimpleEdit", "SimpleEdit", null,
                    bundle);
        }
    }

    /**
     * A nonzero stored duration counts as undamaged without opening the file. For zero, the
     * duration is read from the file's metadata. An unreadable source, a missing duration or "0"
     * counts as damaged, while "4200" does not.
     */
    private boolean isVideoDamaged(HogeVideoFileInfoBean info) {
        boolean result = true;
        long duration = info.getDuration();

        if (duration == 0) {
            MediaMetadataRetriever retr = new MediaMetadataRetriever();
            try {
                retr.setDataSource(info.getFilePath());
            } catch (Exception e) {
                return result;
            }
            String str_duration = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (TextUtils.isEmpty(str_duration) || Integer.valueOf(str_duration) == 0)
                return true;
            else
                return false;
        } else {
            return false;
        }
    }


    /**
     * Stops at the first damaged entry, and an empty list gives false.
     */
    private boolean isVideoDamaged(List<HogeVideoFileInfoBean> list) {
        boolean result = false;
        for (HogeVideoFileInfoBean bean : list) {
            result = isVideoDamaged(bean);
            if (result)
                return result;
        }
        return result;
    }

    /**
     * The dialog cannot be cancelled by back or an outside tap, so only its single button closes
     * it.
     */
    private void showErrorDialog(String err_info) {
        AlertDialog.Builder normalDialog = new AlertDialog.Builder(this, R.style.ConfirmDialogStyle);
        normalDialog.setMessage(err_info);
        normalDialog.setCancelable(false);
        normalDialog.setPositiveButton("知道了",
                null);
        normalDialog.show();
    }
}
