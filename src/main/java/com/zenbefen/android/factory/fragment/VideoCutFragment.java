/*
 * Gives the clip editor host screen its bottom-panel tools for the current clip: trim through a
 * separate activity, split with a drag bar, rotate in 90-degree steps, delete, and insert from a
 * picker. The clip list, play index, current clip, composer handle and preview surface all live on
 * the host SimpleEditActivity, reached through the small accessors at the end. The fragment
 * changes SimpleEditBean fields and asks the activity to insert, remove, seek or pause. onAttach
 * must store the activity before onCreate reads its thread pool. Split thumbnails are built off
 * the main thread and arrive through mainHandler.
 */
package com.zenbefen.android.factory.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.flyco.tablayout.CommonTabLayout;
import com.zenbefen.android.app.qpd.R;
import com.zenbefen.android.factory.SimpleEditActivity;
import com.zenbefen.android.factory.adapter.SimpleCutThumbnailAdapter;
import com.zenbefen.android.factory.adapter.SimpleEditCutAdapter;
import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.bean.MediaTransmitBean;
import com.zenbefen.android.factory.bean.SimpleEditBean;
import com.zenbefen.android.factory.media.MediaStorage;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.utils.HogeVideoUtil;
import com.zenbefen.android.factory.utils.SimpleVideoThumbUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.view.SimpleCutSelectBar;
import com.zenbefen.android.factory.view.videorange.HorizontalListView;
import com.zenbefen.android.factory.view.videorange.VideoThumbnailInfo;
import com.zenbefen.android.util.LogUtil;
import com.zenbefen.android.util.ResourceUtils;
import com.zenbefen.android.util.SizeUtils;
import com.zenbefen.mediaedit.VideoEditCore;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;

import lombok.SneakyThrows;

public class VideoCutFragment extends BaseSimpleFragment implements View.OnClickListener {

    /**
     * Request codes for startActivityForResult; onActivityResult branches on them. GET_VIDEO
     * returns a picked clip to insert, CUT_VIDEO returns a trim range.
     */
    private static final int GET_VIDEO = 100, CUT_VIDEO = 101;
    private SimpleEditActivity mActivity;
    private ExecutorService mThreadPool;   // Activity 的线程池

    /* bottomCutParent 剪辑 start */
    private View bottomCutParent;
    private RecyclerView cutRv;
    private TextView cutTv, splitTv, rotateTv, deleteTv;
    private SimpleEditCutAdapter cutAdapter;
    /**
     * Latest trim range from the cut activity, on a 0 to 3599 scale of the file duration.
     * onActivityResult turns it into ticks as range / 3599 * duration, so 1799.5 on a 10000-tick
     * file gives 5000.
     */
    private float cutRangeStart = 0.0f;
    private float cutRangeEnd = 3599.0f;
    /* bottomCutParent 剪辑 end */

    /* bottomSplitParent 分割 start */
    private View bottomSplitParent, splitSureView, splitCancelView;
    private TextView splitTimeLeftTv, splitTimeRightTv;
    private HorizontalListView mSplitThumbnailList;
    private SimpleCutThumbnailAdapter splitThumbnailAdapter;
    private SimpleCutSelectBar cutSplitSelectBar;
    private int rangeBarWidth;
    private int rangeBarLeftMargin;
    private int rangeBarRightMargin;
    /**
     * Pixel length of the split bar track, the screen width minus 23dp on each side. Bar offsets
     * are divided by it to get the fraction of the clip.
     */
    private final int splitTotal = Variable.WIDTH - SizeUtils.dp2px(46);   // 左、右各23dp
    /**
     * Set in splitShow as endTick - startTick of the clip being split; onMove and splitHide scale
     * bar offsets by it.
     */
    private long splitDuration = 0;              // 视频分割片段的时长
    /**
     * Split point as a tick offset from the clip start, computed from tempSplitIndex only when the
     * split is confirmed.
     */
    private int tempSplitTick = 0;               // 分割位置
    /**
     * Last bar offset in pixels. It starts at the middle, so confirming without dragging splits
     * the clip at about half its length.
     */
    private int tempSplitIndex = splitTotal / 2; // SelectBar中间起始位置
    private SimpleVideoThumbUtil thumbUtil;      // 视频分割 缩略图

    /* bottomSplitParent 分割 end */

    /* bottomRotateParent 旋转 start */
    private View bottomRotateParent, rotateConfirmView;
    private TextView rotateCcwTv, rotateCwTv;
    /* bottomRotateParent 旋转 end */

    public static VideoCutFragment newInstance(Bundle bundle) {
        VideoCutFragment fragment = new VideoCutFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Runs on the main looper, so thumbnail batches posted by thumbUtil from worker threads can
     * touch the adapter. Messages with any other what value are ignored.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                /* 裁剪缩略图 */
                case 91: {
                    // The sender must put a VideoThumbnailInfo array in obj, or this cast throws.
                    // Each batch replaces the adapter content instead of adding to it.
                    VideoThumbnailInfo[] thumb = (VideoThumbnailInfo[]) msg.obj;
                    splitThumbnailAdapter.clear();
                    splitThumbnailAdapter.appendData(thumb);
                }
                break;
            }
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a SimpleEditActivity, or this cast throws. Every accessor below
        // dereferences mActivity.
        mActivity = (SimpleEditActivity)context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Depends on onAttach having already set mActivity. The pool is used later by asyncSeek
        // while the split bar is dragged.
        mThreadPool = mActivity.getThreadPool();

        /* bottomSplitParent 分割 start */
        rangeBarLeftMargin = Util.dip2px(23);
        rangeBarRightMargin = rangeBarLeftMargin;
        // Same span as splitTotal, but built with Util.dip2px instead of SizeUtils.dp2px. It sets
        // the strip width handed to the thumbnail loader.
        rangeBarWidth = Variable.WIDTH - rangeBarRightMargin - rangeBarLeftMargin;

        thumbUtil = new SimpleVideoThumbUtil();
        // Thumbnails are 13.5dp tall and sized to the bar width. Results are posted to
        // mainHandler.
        thumbUtil.init(SizeUtils.dp2px(13.5f), rangeBarWidth).setHandler(mainHandler);
        /* bottomSplitParent 分割 end */
    }

    @Override
    protected View getContentView(LayoutInflater inflater) {
        // Inflated without a parent. initViews and setListener must run after this because they
        // look up views inside mContentView.
        mContentView = (ViewGroup) inflater.inflate(R.layout.simple_edit_cut, null);
        actionBar.setHide_actionBar(true);
        actionBar.setVisibility(View.GONE);
        initViews();
        setListener();
        return mContentView;
    }

    private void initViews() {
        /* bottomCutParent 剪辑 start */
        bottomCutParent = mContentView.findViewById(R.id.bottom_cut_parent);
        cutRv = (RecyclerView) mContentView.findViewById(R.id.cut_recycler);
        cutRv.setLayoutManager(getLayoutManager());
        // insert stores the target index on the activity first. When enableAdd is false it opens
        // the video picker, and the chosen clip comes back to onActivityResult under GET_VIDEO.
        // play switches the preview to the tapped clip.
        cutAdapter = new SimpleEditCutAdapter(mContext, false, new SimpleEditCutAdapter.CutAdapterClickListener() {

            @Override
            public void insert(boolean enableAdd, int index) {
                setTempInsertIndex(index);
                if(!enableAdd){
                    Intent intent = new Intent().setClassName(mContext, "com.zenbefen.android.factory.activity.VideoSelectorActivity");
                    intent.putExtra("ADD_MEDIA", true);
                    intent.putExtra("SHOW_CONTENT", MediaStorage.TYPE_VIDEO);
                    startActivityForResult(intent, GET_VIDEO);
                }
            }

            @Override
            public void play(int position, SimpleEditBean bean) {
                playWithIndex(position, false, true);
            }
        });
        // Fills the adapter before it is attached. From here on cutAdapter is non-null, which the
        // guard in updateAdapterData checks.
        updateAdapterData();
        cutRv.setAdapter(cutAdapter);

        cutTv = (TextView) mContentView.findViewById(R.id.cut_caijian);
        splitTv = (TextView) mContentView.findViewById(R.id.cut_split);
        rotateTv = (TextView) mContentView.findViewById(R.id.cut_rotate);
        deleteTv = (TextView) mContentView.findViewById(R.id.cut_delete);

        ResourceUtils.setCompoundDrawables(cutTv, SizeUtils.dp2px(22), SizeUtils.dp2px(22), 1);
        ResourceUtils.setCompoundDrawables(splitTv, SizeUtils.dp2px(22), SizeUtils.dp2px(22), 1);
        ResourceUtils.setCompoundDrawables(rotateTv, SizeUtils.dp2px(22), SizeUtils.dp2px(22), 1);
        ResourceUtils.setCompoundDrawables(deleteTv, SizeUtils.dp2px(22), SizeUtils.dp2px(22), 1);
        /* bottomCutParent 剪辑 end */

        /* bottomSplitParent 分割 start */
        // 分割
        bottomSplitParent = mContentView.findViewById(R.id.bottom_split_parent);
        mSplitThumbnailList = (HorizontalListView) mContentView.findViewById(R.id.cut_split_hlistview);
        splitThumbnailAdapter = new SimpleCutThumbnailAdapter(mContext);
        mSplitThumbnailList.setAdapter(splitThumbnailAdapter);
        splitSureView = mContentView.findViewById(R.id.cut_split_btn_sure);
        splitCancelView = mContentView.findViewById(R.id.cut_split_btn_cancel);
        splitTimeRightTv = (TextView) mContentView.findViewById(R.id.split_time_right);
        splitTimeLeftTv = (TextView) mContentView.findViewById(R.id.split_time_left);
        cutSplitSelectBar = (SimpleCutSelectBar) mContentView.findViewById(R.id.cut_split_selectBar);
        /* bottomSplitParent 分割 end */

        /* bottomRotateParent 旋转 start */
        bottomRotateParent = mContentView.findViewById(R.id.bottom_rotate_parent);
        rotateConfirmView = mContentView.findViewById(R.id.cut_rotate_confirm);
        rotateCcwTv = (TextView) mContentView.findViewById(R.id.cut_rotate_anticlockwise);
        ResourceUtils.setCompoundDrawables(rotateCcwTv, Util.dip2px(15), Util.dip2px(15), 0);
        rotateCwTv = (TextView) mContentView.findViewById(R.id.cut_rotate_clockwise);
        ResourceUtils.setCompoundDrawables(rotateCwTv, Util.dip2px(15), Util.dip2px(15), 0);
        /* bottomRotateParent 旋转 end*/


    }

    private RecyclerView.LayoutManager getLayoutManager() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        return layoutManager;
    }

    private void setListener() {
        cutTv.setOnClickListener(this);
        splitTv.setOnClickListener(this);
        rotateTv.setOnClickListener(this);
        deleteTv.setOnClickListener(this);

        splitSureView.setOnClickListener(this);
        splitCancelView.setOnClickListener(this);

        rotateConfirmView.setOnClickListener(this);
        rotateCcwTv.setOnClickListener(this);
        rotateCwTv.setOnClickListener(this);

        /* bottomSplitParent 分割 start */
        cutSplitSelectBar.setOnMoveListener(new SimpleCutSelectBar.OnMoveLisener() {
            @Override
            public void onMove(int offset) {
                long startTick = VideoEditCore.getStartTick(getVideos().get(getPlayIndex()).getDemuxer());
                // splitDuration is a long, so the product is computed in long arithmetic before
                // the division and cast back to int.
                int videoOffset = (int) (offset * splitDuration / splitTotal);
                videoOffset = videoOffset < 0 ? 0 : videoOffset;
                int composer = getComposer();
                HogeVideoUtil.asyncSeek(composer, startTick + videoOffset, true, mThreadPool);
                mActivity.updateStatus(startTick + videoOffset, false, false, false);
                splitTimeLeftTv.setText(HogeVideoUtil.getPlayTime((long) videoOffset, "mm:ss.S"));
                splitTimeRightTv.setText(HogeVideoUtil.getPlayTime((int) (splitDuration - videoOffset), "mm:ss.S"));
                tempSplitIndex = offset;
            }
        });
        /* bottomSplitParent 分割 end */


    }

    /**
     * 分割按钮点击
     */
    public void splitShow() {
        if (isPlaying()) {
            pause();
        }

        // Thumbnails come from currentVideo, while the duration comes from the clip at the play
        // index. Both are read from the activity.
        SimpleEditBean bean = getCurrentVideo();
        splitThumbnailAdapter.setVideo(bean);
        SimpleEditBean splitBean = getVideos().get(getPlayIndex());
        splitDuration = splitBean.getEndTick() - splitBean.getStartTick();
        // Same pixel-to-tick mapping as onMove, at the track midpoint. splitTotal / 2 is integer
        // division, so on an odd width the half pixel is dropped. For a 9000-tick clip this gives
        // about 4500.
        int videoOffset = (int) (splitTotal / 2 * splitDuration / splitTotal);
        videoOffset = videoOffset < 0 ? 0 : videoOffset;
        splitTimeLeftTv.setText(HogeVideoUtil.getPlayTime((long) videoOffset, "mm:ss.S"));
        splitTimeRightTv.setText(HogeVideoUtil.getPlayTime((int) (splitDuration - videoOffset), "mm:ss.S"));

        // Loads thumbnails asynchronously; they reach splitThumbnailAdapter through mainHandler
        // with what 91.
        thumbUtil.loadThumbnailData(bean, false);

        ResourceUtils.setVisibility(bottomCutParent, View.GONE);
        ResourceUtils.setVisibility(bottomSplitParent, View.VISIBLE);
        ResourceUtils.setVisibility(getTopRl(), View.INVISIBLE);
        ResourceUtils.setVisibility(getSoundControlLayout(), View.GONE);
        ResourceUtils.setVisibility(getSlideLayout(), View.GONE);
        // The bar and tempSplitIndex go back to the middle together, so they match the labels set
        // above.
        cutSplitSelectBar.resetPostion();
        tempSplitIndex = splitTotal / 2;
    }

    /**
     * 分割完成
     */
    private void splitHide(boolean cutConfirm) {
        if (cutConfirm) {
            SimpleEditBean splitBean = getCurrentVideo();
            int endTick = splitBean.getEndTick();
            // Turns the stored pixel offset into a tick offset. On a 10000-tick clip, only offsets
            // from 2000 to 8000 pass the check below.
            tempSplitTick = (int) (tempSplitIndex * splitDuration / splitTotal);
            LogUtil.e("时间 ： " + HogeVideoUtil.getPlayTime(tempSplitTick));
            // 分割位置是相对片段起点的偏移，与片段时长比较
            if (tempSplitTick < 2000 || tempSplitTick > splitDuration - 2000) {
                // 分割后的视频片段不可低于2秒
                showToast("分割后的视频片段不可低于2秒，请重新选取分割位置");
                return;
            }

            if (isPlaying()) {
                pause();
            }

            String path = splitBean.getVideoPath();
            String thumb = splitBean.getThumbPath();
            int duration = splitBean.getVideoDuration();
            int rotate = splitBean.getRotateAngle();
            // Absolute split point: the clip's own start tick plus the offset.
            int splitEndTick = splitBean.getStartTick() + tempSplitTick;
            // 取消之前的Demuxer
            int decodeHandle = splitBean.getDemuxer();
            splitBean.setDemuxer(0);
            splitBean.setEndTick(splitEndTick);
            splitBean.setCutRangeStart(0);
            // Puts the split point on the 0 to 3599 scale of the whole file. Split tick 5000 in a
            // 10000-tick file gives 1799.5, which ends the first half and starts the second.
            float cutEnd = splitEndTick * 3599.0f / duration;
            splitBean.setCutRangeEnd(cutEnd);
            // Must run before insertVideo so the second half lands right after the clip being
            // split.
            setTempInsertIndex(getPlayIndex() + 1);
            // The second half runs from the split point to the original end tick. That end tick
            // was saved before setEndTick shortened the first half.
            SimpleEditBean bean = new SimpleEditBean(path, thumb, duration, splitEndTick, endTick, rotate);
            bean.setCutRangeStart(cutEnd);
            bean.setCutRangeEnd(3599);
            insertVideo(bean, false, false);
            // 释放之前Demuxer，屏蔽Surface
            getSurfaceView().setVisibility(View.GONE);
            VideoEditCore.destroyDemuxer(decodeHandle);
            loadingShow();
            getSurfaceView().setVisibility(View.VISIBLE);
        }
        // Runs on both confirm and cancel, putting the cut panel and the shared activity layouts
        // back.
        ResourceUtils.setVisibility(bottomCutParent, View.VISIBLE);
        ResourceUtils.setVisibility(getSlideLayout(), View.VISIBLE);
        ResourceUtils.setVisibility(bottomSplitParent, View.GONE);
        ResourceUtils.setVisibility(getTopRl(), View.VISIBLE);
    }

    /**
     * 旋转点击
     */
    public void rotateShow() {
        if (isPlaying()) {
            pause();
        }
        // Seeds the working angle from the saved one, so button presses add to the clip's current
        // rotation.
        rotateAngle = getCurrentVideo().getRotateAngle();
        ResourceUtils.setVisibility(bottomRotateParent, View.VISIBLE);
        ResourceUtils.setVisibility(bottomCutParent, View.GONE);
        ResourceUtils.setVisibility(getTopRl(), View.INVISIBLE);
        ResourceUtils.setVisibility(getSlideLayout(), View.GONE);
        ResourceUtils.setVisibility(getSeekRl(), View.GONE);
    }

    private int rotateAngle = 0;
    private void rotate(int angle) {
        // Steps are plus or minus 90. Only exactly 360 or -360 wraps to 0, so the angle stays
        // between -270 and 270. For example 270 + 90 becomes 0, and 0 - 90 stays -90.
        rotateAngle += angle;
        if (rotateAngle == 360 || rotateAngle == -360) {
            rotateAngle = 0;
        }
        // Applies the angle to the demuxer for preview only; the bean is unchanged until
        // rotateHide(true). Seeking to tick 0 of the current clip redraws the frame.
        VideoEditCore.setPosition(getCurrentVideo().getDemuxer(), 0, 1.0f, rotateAngle, 0, 0);
        seekTo(getPlayIndex(), 0);
    }

    /**
     * 旋转完成
     */
    private void rotateHide(boolean confirm) {
        SimpleEditBean bean = getCurrentVideo();
        // On cancel the demuxer goes back to the bean's saved angle. On confirm the working angle
        // is stored in the bean. In both cases the working angle is then reset to 0.
        if (!confirm) {
            VideoEditCore.setPosition(bean.getDemuxer(), 0, 1.0f, bean.getRotateAngle(), 0, 0);
        } else {
            bean.setRotateAngle(rotateAngle);
        }
        ResourceUtils.setVisibility(bottomCutParent, View.VISIBLE);
        ResourceUtils.setVisibility(bottomRotateParent, View.GONE);
        ResourceUtils.setVisibility(getTopRl(), View.VISIBLE);
        ResourceUtils.setVisibility(getSeekRl(), View.VISIBLE);
        ResourceUtils.setVisibility(getSlideLayout(), View.VISIBLE);
        rotateAngle = 0;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed child activity leaves all state as it was.
        if (resultCode != Activity.RESULT_OK) return;
        if (requestCode == GET_VIDEO) {
            setInsertVideo(true);
            Bundle bundle = data.getBundleExtra("extra");
            ArrayList<MediaTransmitBean> mediaList = bundle.getParcelableArrayList("MEDIA_LIST");
            // An empty selection does nothing, and only the first picked item is used.
            if (mediaList.size() == 0) return;
            String videoUrl = mediaList.get(0).getMediaPath();
            String videoThumb = mediaList.get(0).getThumbPath();
            if (!TextUtils.isEmpty(videoUrl) || !TextUtils.isEmpty(videoThumb)) {
                int duration = HogeVideoUtil.getVideoTime(videoUrl);
                // The new clip spans the whole file, from tick 0 to its duration, with no
                // rotation. It goes to the index that the adapter's insert callback stored.
                SimpleEditBean bean = new SimpleEditBean(videoUrl, videoThumb, duration, 0, duration, 0);
                insertVideo(bean, false, true);
            }
        } else if (requestCode == CUT_VIDEO) {
            SimpleEditBean bean = getCurrentVideo();
            setCutVideo(true);
            Bundle bundle = data.getBundleExtra("extra");
            if (bundle == null) {
                return;
            }
            cutRangeStart = bundle.getFloat("CUT_START");
            cutRangeEnd = bundle.getFloat("CUT_END");

            // Converts the returned range to ticks of the file. The int cast truncates, so 1799.5
            // / 3599 * 10001 gives 5000.
            int cutStartTick = (int) (cutRangeStart / 3599 * bean.getVideoDuration());
            int cutEndTick = (int) (cutRangeEnd / 3599 * bean.getVideoDuration());
            loadingShow();
            ResourceUtils.setVisibility(getTopRl(), View.VISIBLE);
            // Captions are told the new tick bounds before the bean is changed.
            mActivity.updateCaptionsDuration(cutStartTick, cutEndTick);
            // 取消之前的Demuxer
            int decodeHandle = bean.getDemuxer();
            bean.setDemuxer(0);
            // 释放之前Demuxer，屏蔽Surface
            getSurfaceView().setVisibility(View.GONE);
            VideoEditCore.destroyDemuxer(decodeHandle);
            getSurfaceView().setVisibility(View.VISIBLE);
            // 裁剪后，只保留该段
            bean.setStartTick(cutStartTick);
            bean.setEndTick(cutEndTick);
            bean.setCutRangeStart(cutRangeStart);
            bean.setCutRangeEnd(cutRangeEnd);
            // The list and seek bar are refreshed after the bean changes, so they show the trimmed
            // length.
            updateAdapterData();
            resetPlaySeekBar();
        }
    }

    @SneakyThrows
    @Override
    public void onDestroy() {
        // Cleared first; the rest of this method does not use it. After this point any accessor
        // below would throw.
        mActivity = null;
        thumbUtil.onDestory();
        for (MediaMetadataRetriever retrieval : cutAdapter.getRetrieverList()) {
            retrieval.release();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.cut_caijian) {
            // Trimming needs more than 2000 ticks of clip.
            if (getCurVideoDuration() <= 2000) {
                showToast("当前视频时长过短无法裁剪");
                return;
            }
            SimpleEditBean bean = getCurrentVideo();
            Bundle bundle = new Bundle();
            // A new bean with the same fields is sent, so the cut activity works on its own
            // object. Its result is applied to the live bean in onActivityResult.
            SimpleEditBean enBean = new SimpleEditBean(bean.getVideoPath(), bean.getThumbPath(), bean.getVideoDuration(),
                    bean.getStartTick(), bean.getEndTick(), bean.getRotateAngle());
            enBean.setCutRangeStart(bean.getCutRangeStart());
            enBean.setCutRangeEnd(bean.getCutRangeEnd());
            bundle.putParcelable("CUT_VIDEO", enBean);
            Intent intent = new Intent().setClassName(mContext, "com.zenbefen.android.factory.activity.VideoCutActivity");
            intent.putExtra("extra", bundle);
            startActivityForResult(intent, CUT_VIDEO);
            // Passing 0 for both animations turns off the transition into the cut activity.
            mActivity.overridePendingTransition(0, 0);
        } else if (v.getId() == R.id.cut_split) {
            // 最少需要4秒的视频时长
            if (getCurVideoDuration() <= 4000) {
                showToast("当前视频时长过短无法分割");
                return;
            }
            splitShow();
        } else if (v.getId() == R.id.cut_rotate) {
            rotateShow();
        } else if (v.getId() == R.id.cut_delete) {
            // Deleting is refused while fewer than two clips remain; otherwise the activity
            // removes the current one.
            if (getVideos().size() < 2) {
                showToast("至少保留一个素材");
            } else {
                mActivity.removeVideo();
            }

        } else if (v.getId() == R.id.cut_split_btn_sure) {
            splitHide(true);
        } else if (v.getId() == R.id.cut_split_btn_cancel) {
            splitHide(false);
        } else if (v.getId() == R.id.cut_rotate_confirm) {
            rotateHide(true);
        } else if (v.getId() == R.id.cut_rotate_clockwise) { // 顺时针
            // Clockwise sends -90 and anticlockwise +90, following the sign that setPosition
            // expects here.
            rotate(-90);
        } else if (v.getId() == R.id.cut_rotate_anticlockwise) { // 逆时针
            rotate(90);
        }
    }

    /**
     * 刷新剪辑列表数据
     */
    public void updateAdapterData() {
        // Guards calls that arrive before initViews has built the adapter.
        if(cutAdapter == null) return;
        cutAdapter.setData(getVideos(), getPlayIndex());
    }

    /* mSimpleVideoComposer */
    private int getComposer() {
        // The composer handle belongs to the activity; onMove passes it to asyncSeek.
        return mActivity.mVideoComposer;
    }

    /**
     * surfaceView
     */
    private SurfaceView getSurfaceView() {
        return mActivity.surfaceView;
    }

    /* 音量 start */

    // 控制音量布局
    private View getSoundControlLayout() {
        return mActivity.soundControlLayout;
    }

    // 控制转场layout
    private CommonTabLayout getSlideLayout() {
        return mActivity.slideLayout;
    }

    /* 音量 end */

    /* 播放进度条 start */
    private RelativeLayout getSeekRl() {
        return mActivity.mSeekRl;
    }

    /* 播放进度条 end */

    // 所有布局的 原生控制布局
    private RelativeLayout getTopRl() {
        return mActivity.topRl;
    }

    /**
     * Like every accessor here, this reads activity state directly, so what it returns can change
     * between calls as the activity plays or switches clips.
     */
    private boolean isPlaying() {
        return mActivity.isPlaying;
    }

    private void setCutVideo(boolean cutVideo) {
        // Set before the CUT_VIDEO result is applied; the flag itself is read on the activity
        // side.
        mActivity.cutVideo = cutVideo;
    }

    private void setInsertVideo(boolean insertVideo) {
        // Set as soon as a GET_VIDEO result arrives, even if the selection then turns out empty.
        mActivity.insertVideo = insertVideo;
    }

    private void seekTo(int index, int tick) {
        mActivity.seekTo(index, tick);
    }

    private void resetPlaySeekBar() {
        mActivity.resetPlaySeekBar();
    }

    private void startPreview() {
        mActivity.startPreview();
    }

    private void pause() {
        mActivity.pause();
    }

    private void loadingShow() {
        mActivity.loadingShow();
    }

    private int getPlayIndex() { return mActivity.playIndex; }

    private void playWithIndex(int position, boolean isFirst, boolean isCutNotify) {
        mActivity.playWithIndex(position, isFirst, isCutNotify);
    }

    private ArrayList<SimpleEditBean> getVideos() { return mActivity.videos; }

    private SimpleEditBean getCurrentVideo() {
        return mActivity.currentVideo;
    }

    /**
     * Gets the current clip's length from the activity, as a float. Both the 2000 trim threshold
     * and the 4000 split threshold are checked against it.
     */
    private float getCurVideoDuration() {
        return mActivity.getCurVideoDuration();
    }

    private void insertVideo(SimpleEditBean videoBean, boolean isMove, boolean isPlay) {
        mActivity.insertVideo(videoBean, isMove, isPlay);
    }

    private void setTempInsertIndex(int index) {
        // Written before each insertVideo call in this fragment and before the video picker opens,
        // so the next insert goes to that position.
        mActivity.tempInsertIndex = index;
    }


}
