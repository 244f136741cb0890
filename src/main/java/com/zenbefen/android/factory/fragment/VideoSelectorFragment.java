/*
 * Lets the user pick local videos or images from a three-column grid grouped by date, then hands
 * the choice to an editor or back to the caller. Options arrive in the argument bundle and are
 * read when the view is built. The grid then starts loading through MediaStorage, whose per-date
 * callbacks insert rows into MediaGalleryAdapter, while the span lookup and DateItemDecoration
 * share the adapter's list. In short-video mode a tap opens a single-item editor for a result, and
 * a successful result clears the selection. Otherwise taps toggle selection, and the confirm
 * button either returns the list to the caller (single mode) or opens SimpleEditActivity, after
 * checking video sizes against the hardware decoder limit.
 */
package com.zenbefen.android.factory.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.app.qpd.R;
import com.zenbefen.android.factory.SimpleEditActivity;
import com.zenbefen.android.factory.activity.ImageSimpleEditActivity;
import com.zenbefen.android.factory.activity.SimpleCameraActivity;
import com.zenbefen.android.factory.activity.SimpleRecordActivity;
import com.zenbefen.android.factory.activity.VideoSimpleEditActivity;
import com.zenbefen.android.factory.adapter.MediaGalleryAdapter;
import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.bean.MediaTransmitBean;
import com.zenbefen.android.factory.media.MediaInfo;
import com.zenbefen.android.factory.media.MediaStorage;
import com.zenbefen.android.factory.media.ThumbnailGenerator;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.utils.HogeVideoUtil;
import com.zenbefen.android.factory.view.DateItemDecoration;
import com.zenbefen.android.util.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

public class VideoSelectorFragment extends BaseSimpleFragment implements View.OnClickListener {
    /**
     * Request code for the single-item editor; only a RESULT_OK reply carrying it clears the
     * grid's selection.
     */
    private static final int START_EDIT = 100;
    private RecyclerView mRecyclerView;
    private TextView mConfirmTv;
    private MediaStorage mMediaStorage;
    /**
     * Obtained from the adapter and given to both the span lookup and DateItemDecoration; the span
     * lookup also writes delta positions into its items.
     */
    private List<MediaInfo> mMediaInfoList;
    private DateItemDecoration mDateItemDecoration;
    private ThumbnailGenerator mThumbGenerator;
    /**
     * Media type to list, read from the "tag" argument and compared with MediaStorage.TYPE_VIDEO
     * and TYPE_IMAGE.
     */
    private int showContent;
    /**
     * The fragment's argument bundle, or an empty one. In short-video mode the edit extras are put
     * into it and it is forwarded whole to the editor, so keys written by earlier taps stay in it.
     */
    private Bundle bundle;
    /**
     * In single mode confirm returns the selection as this activity's result, long click is off
     * and the tip animation is skipped.
     */
    private boolean isSingle;
    private boolean isShortVideo;
    private ImageView mFloatingIv;
    private MediaGalleryAdapter mMediaGalleryAdapter;

    private int ratioWidth;
    private int ratioHeight;
    private int exportWidth;
    private int exportHeight;
    private int durationMin;
    private int durationMax;
    private TextView mTipTv;
    /**
     * Decoder size limit from HogeVideoUtil; doSelect treats index 0 as the limit for a clip's
     * longer side and index 1 for its shorter side.
     */
    private int[] limitSize;

    public static VideoSelectorFragment newInstance(Bundle bundle) {
        VideoSelectorFragment fragment = new VideoSelectorFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            bundle = getArguments();
        } else {
            bundle = new Bundle();
        }
    }

    @Override
    protected View getContentView(LayoutInflater mInflater) {
        if(bundle != null) {
            showContent = bundle.getInt("tag");
            isSingle = bundle.getBoolean("add", false);
            isShortVideo = bundle.getBoolean("IS_SHORT_VIDEO", false);
            // When the caller leaves these out, the ratio defaults to 1:1 and the export size and
            // durations default to 0.
            ratioWidth = bundle.getInt("RATIO_W", 1);
            ratioHeight = bundle.getInt("RATIO_H", 1);
            exportWidth = bundle.getInt("EXPORT_W", 0);
            exportHeight = bundle.getInt("EXPORT_H", 0);
            durationMin = bundle.getInt("DURATION_MIN", 0);
            durationMax = bundle.getInt("DURATION_MAX", 0);
        }

        mContentView = (ViewGroup) mInflater.inflate(R.layout.hoge_local_video_list, null);
        initViews();
        setListener();
        // The slide-in tip is shown only for multi-select video lists.
        if (!isSingle && showContent == MediaStorage.TYPE_VIDEO) {
            playAnimation();
        }
        limitSize = HogeVideoUtil.getMediaCodecLimitSize();
        return mContentView;
    }

    /**
     * Slides the tip in over 500 ms, then about 1.5 s after posting slides it out and hides it.
     */
    private void playAnimation() {
        mTipTv.startAnimation(HogeVideoUtil.getTopInAnim(500));
        ResourceUtils.setVisibility(mTipTv, View.VISIBLE);
        Util.getHandler(mContext).postDelayed(new Runnable() {
            @Override
            public void run() {
                mTipTv.startAnimation(HogeVideoUtil.getTopOutAnim(500));
                ResourceUtils.setVisibility(mTipTv, View.GONE);
            }
        }, 1500L);
    }

    private void initViews() {
        mConfirmTv = mContentView.findViewById(R.id.btn_ok);
        mTipTv = mContentView.findViewById(R.id.preview_tip);
        mRecyclerView = mContentView.findViewById(R.id.recycler_view);
        mFloatingIv = mContentView.findViewById(R.id.floating_iv);
        mMediaStorage = new MediaStorage(mContext);
        mThumbGenerator = new ThumbnailGenerator(mContext);
        initMediaGalleryView();
        ResourceUtils.setVisibility(actionBar, View.GONE);
        ResourceUtils.setVisibility(mConfirmTv, View.GONE);
        // The floating capture button appears only when picking images in short-video mode.
        ResourceUtils.setVisibility(mFloatingIv, isShortVideo && showContent == MediaStorage.TYPE_IMAGE ? View.VISIBLE : View.GONE);
    }

    private void setListener() {
        mConfirmTv.setOnClickListener(this);
        mFloatingIv.setOnClickListener(this);
    }

    private void initMediaGalleryView() {
        // Three columns; the span lookup lets a date group end its row early so the next date
        // starts on a fresh row.
        final GridLayoutManager layoutManager = new GridLayoutManager(mContext, 3, GridLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {//3列时:
                return getSpanSizeByDate(position, mMediaInfoList);
            }
        });
        mMediaGalleryAdapter = new MediaGalleryAdapter(mMediaStorage, mThumbGenerator, mContext);
        mMediaGalleryAdapter.setShortVideo(isShortVideo);
        mMediaGalleryAdapter.setSingle(isSingle);
        // Long click is enabled only outside single mode, and durationMin is handed to the adapter
        // as its duration limit.
        mMediaGalleryAdapter.setSupportLongClick(!isSingle);
        mMediaGalleryAdapter.setDurationLimit(durationMin);
        mMediaGalleryAdapter.setOnItemClickListener(new MediaGalleryAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(MediaInfo mediaInfo, int SelectedPos) {
                if(!isShortVideo) {
                    if(SelectedPos == 0) {
                        ResourceUtils.setVisibility(mConfirmTv, View.GONE);
                    } else {
                        ResourceUtils.setVisibility(mConfirmTv, View.VISIBLE);
                    }
                } else {
                    Intent intent = new Intent();
                    if(showContent == MediaStorage.TYPE_IMAGE) {
                        intent.setClass(mContext, ImageSimpleEditActivity.class);
                        bundle.putString("IMAGE_PATH", mediaInfo.getFilePath());
                    } else {
                        intent.setClass(mContext, VideoSimpleEditActivity.class);
                        bundle.putString("VIDEO_PATH", mediaInfo.getFilePath());
                        bundle.putString("THUMB_PATH", mediaInfo.getThumbPath());
                        // The MediaInfo duration is narrowed to int here.
                        bundle.putInt("DURATION", (int) mediaInfo.getDuration());
                        bundle.putInt("DURATION_MIN", durationMin);
                        bundle.putInt("DURATION_MAX", durationMax);
                    }
                    bundle.putInt("RATIO_W", ratioWidth);
                    bundle.putInt("RATIO_H", ratioHeight);
                    bundle.putInt("EXPORT_W", exportWidth);
                    bundle.putInt("EXPORT_H", exportHeight);
                    intent.putExtra("extra", bundle);
                    startActivityForResult(intent, START_EDIT);
                }
            }
        });
        mMediaInfoList = mMediaGalleryAdapter.getMediaList();
        mMediaStorage.setOnMediaDataUpdateListener(new MediaStorage.OnMediaDataUpdateListener() {
            @Override
            public void onDateUpdate(List<MediaInfo> dateMedias) {
                int startPos = mMediaGalleryAdapter.getItemCount();
                int mediaCount = dateMedias.size();
                mMediaGalleryAdapter.notifyItemRangeInserted(startPos - mediaCount, mediaCount);
            }

            @Override
            public void onLoadFinished() {

            }
        });


        mDateItemDecoration = new DateItemDecoration(mContext, mMediaInfoList);
        mRecyclerView.addItemDecoration(mDateItemDecoration);
        mRecyclerView.setAdapter(mMediaGalleryAdapter);
        // Loading starts only after the adapter and decoration are attached, so the insert
        // callbacks update a bound view.
        mMediaStorage.startCaptureMedias(showContent);
    }

    /**
     * Returns how many of the three columns an item takes. As a side effect it stores on the next
     * item its delta position, the count of cells left empty before it by earlier date breaks.
     * Within a date group each item takes 1, and a group's last item fills the rest of its row.
     * Example: position 4 with delta 0 sits in column 4 % 3 = 1, so deltaP = 2 - 1 = 1 and the
     * span is 2; item 5 gets delta 1, landing at (5 + 1) % 3 = 0, a fresh row. Each call writes
     * the next item's delta, so a result relies on its predecessor having been computed first.
     */
    private int getSpanSizeByDate(int position, List<MediaInfo> mMediaInfoList) {
        if (position + 1 < mMediaInfoList.size() && position > 0) {
            if (TextUtils.equals(mMediaInfoList.get(position).getDate(), mMediaInfoList.get(position + 1).getDate())) {
                mMediaInfoList.get(position + 1).setDeltaPosition(mMediaInfoList.get(position).getDeltaPosition());
                return 1;
            } else {
                int deltaP = (3 - 1) - (((position + mMediaInfoList.get(position).getDeltaPosition())) % 3);
                mMediaInfoList.get(position + 1).setDeltaPosition(mMediaInfoList.get(position).getDeltaPosition() + deltaP);
                // The span is deltaP + 1: the item's own cell plus the empty cells to the end of
                // its row.
                if (deltaP == 2){
                    return 3;
                } else if (deltaP == 1) {
                    return 2;
                } else {
                    return 1;
                }

            }
        } else if (position == 0 && mMediaInfoList.size() > 1){
            if (TextUtils.equals(mMediaInfoList.get(position).getDate(), mMediaInfoList.get(position + 1).getDate())) {
                mMediaInfoList.get(position+1).setDeltaPosition(0);
                return 1;
            } else {
                mMediaInfoList.get(1).setDeltaPosition(2);
                return 3;
            }
        }
        // The last item, or the only item, takes one cell and writes no delta.
        return 1;
    }

    @Override
    public void onPause() {
        super.onPause();
        mTipTv.clearAnimation();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mTipTv.clearAnimation();
        ResourceUtils.setVisibility(mTipTv, View.GONE);
        // Cancels the media scan and thumbnail work started in initViews.
        mMediaStorage.cancelTask();
        mThumbGenerator.cancelAllTask();
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == mConfirmTv.getId()) {
            doSelect();
        } else if(view.getId() == mFloatingIv.getId()) {
            Intent intent;
            // The image branch opens the camera with the crop ratio and export size; the video
            // branch opens the recorder with no extras.
            if(showContent == MediaStorage.TYPE_IMAGE) {
                intent = new Intent(mContext, SimpleCameraActivity.class);
                Bundle extra = new Bundle();
                extra.putInt("RATIO_W", ratioWidth);
                extra.putInt("RATIO_H", ratioHeight);
                extra.putInt("EXPORT_W", exportWidth);
                extra.putInt("EXPORT_H", exportHeight);
                intent.putExtra("extra", extra);
            } else {
                intent = new Intent(mContext, SimpleRecordActivity.class);
            }
            startActivity(intent);
        }
    }

    /**
     * Builds transfer beans from the adapter's selection and does nothing when the selection is
     * null or empty. A video clip wider than tall must fit within limitSize[0] by limitSize[1];
     * otherwise the two limits are swapped. With limits 1920 and 1080, a 1080x1920 portrait clip
     * passes but a 3840x2160 clip fails. The first oversize clip shows a toast saying its
     * resolution is too high for hardware decoding, and the whole selection is abandoned.
     */
    private void doSelect() {
        List<MediaInfo> selectedInfoList = mMediaGalleryAdapter.getmSelectedInfoList();
        if(selectedInfoList != null && !selectedInfoList.isEmpty()) {
            List<MediaTransmitBean> mediaList = new ArrayList<>();
            for(MediaInfo mediaInfo : selectedInfoList) {
                if(showContent == MediaStorage.TYPE_VIDEO) {
                    if(mediaInfo.getWidth() > mediaInfo.getHeight()) {
                        if(mediaInfo.getWidth() > limitSize[0] || mediaInfo.getHeight() > limitSize[1]) {
                            showToast("所选视频分辨率过高，无法使用硬件解码");
                            return;
                        }
                    } else {
                        if(mediaInfo.getWidth() > limitSize[1] || mediaInfo.getHeight() > limitSize[0]) {
                            showToast("所选视频分辨率过高，无法使用硬件解码");
                            return;
                        }
                    }
                }
                MediaTransmitBean bean;
                bean = new MediaTransmitBean(mediaInfo.getFilePath(), mediaInfo.getThumbPath(), showContent == MediaStorage.TYPE_IMAGE, mediaInfo.getWidth(), mediaInfo.getHeight(), mediaInfo.getDuration());
                mediaList.add(bean);
            }
            Bundle extra = new Bundle();
            // The cast holds because mediaList is built above as an ArrayList.
            extra.putParcelableArrayList("MEDIA_LIST", (ArrayList<? extends Parcelable>) mediaList);
            // Single mode hands the list back as the activity result and closes the activity;
            // otherwise SimpleEditActivity is started and this screen stays open.
            if(isSingle) {
                Intent intent = new Intent();
                intent.putExtra("extra", extra);
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            } else {
                Intent intent = new Intent(getActivity(), SimpleEditActivity.class);
                intent.putExtra("extra", extra);
                startActivity(intent);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results count; a cancelled edit keeps the selection.
        if (resultCode != Activity.RESULT_OK)
            return;
        if (requestCode == START_EDIT) {
            mMediaGalleryAdapter.clearSelectedList();
        }
    }
}
