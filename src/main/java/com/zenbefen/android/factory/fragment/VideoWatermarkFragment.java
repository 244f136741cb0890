/*
 * Lets the user pick a watermark image for a video edit and places it on the host activity's
 * overlay. A horizontal list shows recently used image paths behind a blank first entry that opens
 * the gallery picker. The paths are read from SPUtils when the fragment is created and written
 * back when it is destroyed. Choosing a list entry or a freshly picked photo sets watermarkIndex
 * and calls addWaterMark, which pauses playback and puts a SimpleImageControlView into the
 * activity's watermark layout. All edit state (playback flag, overlay layout, control view,
 * WaterMarkBean) lives on the SimpleEditActivity captured in onAttach, so the fragment only works
 * inside that activity.
 */
package com.zenbefen.android.factory.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.guoxiaoxing.phoenix.core.model.MediaEntity;
import com.zenbefen.android.app.qpd.R;
import com.zenbefen.android.factory.SimpleEditActivity;
import com.zenbefen.android.factory.adapter.SimpleWaterMarkAdapter;
import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.bean.WaterMarkBean;
import com.zenbefen.android.factory.view.SimpleImageControlView;
import com.zenbefen.android.library.MediaSelectorUtil;
import com.zenbefen.android.util.ResourceUtils;
import com.zenbefen.android.util.SPUtils;
import com.zenbefen.android.util.file.FileUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class VideoWatermarkFragment extends BaseSimpleFragment implements SimpleImageControlView.ImageControlCallBack {
    private RecyclerView watermarkRv;
    private SimpleWaterMarkAdapter watermarkAdapter;
    private MediaSelectorUtil mediaSelectorUtil;

    /**
     * Position in recentPaths of the active watermark, passed to the adapter on every refresh; 0
     * is the gallery entry and is also the value it falls back to when a chosen file is missing.
     */
    private int watermarkIndex;
    private SimpleEditActivity mActivity;

    /**
     * Preferences key under which the set of recent watermark image paths is stored.
     */
    private static final String RECENTPATHS = "recentWaterMarkLogos";
    /**
     * Index 0 holds the empty placeholder added in getRecentLocalPaths, so a list index equals the
     * adapter position handed to the click listener.
     */
    private ArrayList<String> recentPaths = new ArrayList<>();
    private List<MediaEntity> imagePathList = new ArrayList<>();

    public static VideoWatermarkFragment newInstance(Bundle bundle) {
        VideoWatermarkFragment fragment = new VideoWatermarkFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the fragment is attached to any other activity;
        // every accessor at the bottom of the class reads through this reference.
        mActivity = (SimpleEditActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loaded before the view exists, so the first refresh in onResume already has the saved
        // paths.
        getRecentLocalPaths();
    }

    @Override
    protected View getContentView(LayoutInflater inflater) {
        // initViews needs mContentView assigned first because it looks up the RecyclerView inside
        // it.
        mContentView = (ViewGroup) inflater.inflate(R.layout.simple_edit_water, null);
        initViews();
        return mContentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-pushes recentPaths and watermarkIndex to the adapter each time the fragment resumes.
        checkWaterMarkData();
    }

    private void initViews() {
        mediaSelectorUtil = new MediaSelectorUtil.Builder()
                .with(this)
                .build();
        watermarkRv = mContentView.findViewById(R.id.water_recycler);
        watermarkRv.setLayoutManager(getLayoutManager());
        watermarkAdapter = new SimpleWaterMarkAdapter(mContext, new SimpleWaterMarkAdapter.WaterMarkAdapterClickListener() {
            @Override
            public void onClick(int position, String waterMarkPath) {
                // Position 0 is the blank placeholder entry, which acts as the pick-from-gallery
                // button.
                if (position == 0) {
                    //选择图片
                    pickImageFromGallery();
                } else {
                    // A saved path whose file no longer exists is dropped from the list and the
                    // selection falls back to the placeholder instead of trying to load it.
                    if (!FileUtils.isFileExist(waterMarkPath)) {
                        showToast("无效水印地址，请重新选择");
                        watermarkIndex = 0;
                        recentPaths.remove(waterMarkPath);
                        checkWaterMarkData();
                        return;
                    }
                    watermarkIndex = position;
                    addWaterMark(waterMarkPath);
                }
            }
        });
        watermarkRv.setAdapter(watermarkAdapter);
        // The shared action bar from the base fragment is hidden while this panel is shown.
        actionBar.setHide_actionBar(true);
        ResourceUtils.setVisibility(actionBar, View.GONE);

    }

    /**
     * 从相册选择图片
     */
    private void pickImageFromGallery() {
        // Normally built in initViews with the fragment; this fallback builds one against the
        // activity instead.
        if (mediaSelectorUtil == null) {
            mediaSelectorUtil = new MediaSelectorUtil.Builder()
                    .with(mActivity)
                    .build();
        }
        mediaSelectorUtil.pickOnePhoto(false);
    }

    private RecyclerView.LayoutManager getLayoutManager() {
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(RecyclerView.HORIZONTAL);
        return manager;
    }

    //刷新水印列表
    private void checkWaterMarkData() {
        watermarkAdapter.appendData(recentPaths, watermarkIndex);
    }

    /**
     * Starts the list with the empty placeholder, then appends each saved path whose file still
     * exists, so stale entries never reach the adapter.
     */
    private void getRecentLocalPaths() {
        Set<String> paths = SPUtils.getInstance().getStringSet(RECENTPATHS);
        recentPaths.add("");
        Iterator<String> iterator = paths.iterator();
        if (iterator != null) {
            while (iterator.hasNext()) {
                String recentPath = iterator.next();
                if (FileUtils.isFileExist(recentPath)) {
                    this.recentPaths.add(recentPath);
                }
            }
        }
    }

    /**
     * Examines at most the first five entries of the list, index 0 being the placeholder, and
     * keeps those that point to existing files; the LinkedHashSet drops repeated paths while
     * keeping first-seen order. With seven entries, for example, indexes 5 and 6 are never saved.
     */
    private void setRecentLocalPaths(ArrayList<String> waterMarkPaths) {
        Set<String> paths = new LinkedHashSet<>();
        if (waterMarkPaths != null) {
            int length = waterMarkPaths.size() > 5 ? 5 : waterMarkPaths.size();
            for (int i = 0; i < length; i++) {
                String path = waterMarkPaths.get(i);
                if (FileUtils.isFileExist(path)) {
                    paths.add(path);
                }
            }
        }
        SPUtils.getInstance().put(RECENTPATHS, paths);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled or failed pick leaves the list and the current watermark unchanged.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // Only results for request code PICK_PHOTO are handled; anything else is ignored.
        if (requestCode == MediaSelectorUtil.PICK_PHOTO) {
            ArrayList<String> imagePaths = handleChooseImageResult(data);
            if (imagePaths != null && imagePaths.size() > 0) {
                String path = imagePaths.get(0);
                // The new photo goes to index 1, right after the placeholder, so the newest pick
                // leads the list; when only the placeholder is present, appending lands at that
                // same index. Picking a path already in the list adds a second copy, which
                // setRecentLocalPaths later collapses.
                if (recentPaths.size() > 1) {
                    recentPaths.add(1, path);
                } else {
                    recentPaths.add(path);
                }
                watermarkIndex = 1;
                addWaterMark(path);
            }
        }
    }

    private ArrayList<String> handleChooseImageResult(Intent data) {
        // Returns null for a missing intent and an empty list when the selector returned nothing;
        // only the first result's final path is used, matching the single-photo pick.
        if (data == null) return null;
        ArrayList<String> photos = new ArrayList<>();
        imagePathList = MediaSelectorUtil.getResult(data);
        if (imagePathList != null && imagePathList.size() > 0) {
            photos.add(imagePathList.get(0).getFinalPath());
        }
        return photos;
    }

    @Override
    public void onDestroy() {
        mActivity = null;
        // The recent list is persisted before the selector cleanup and before super.onDestroy.
        setRecentLocalPaths(recentPaths);
        mediaSelectorUtil.cleanTakePhotoTmpFile();

        super.onDestroy();
    }

    /**
     * 添加水印
     *
     * @param path 水印图片路径
     */
    private void addWaterMark(String path) {
        // Only one watermark is shown at a time: the layout is cleared and the single control view
        // stored on the activity is reused, created on first use with the layout's measured size
        // as its bounds.
        if (isPlaying())
            pause();

        RelativeLayout mImagesRl = getImageLayout();
        SimpleImageControlView mImageControlView = getImageControlView();
        mImagesRl.removeAllViews();
        if (mImageControlView == null) {
            setImageControlView(new SimpleImageControlView(mContext));
            mImageControlView = getImageControlView();
            mImageControlView.setEnableTouch(true);
            mImageControlView.setParentParam(mImagesRl.getMeasuredWidth(), mImagesRl.getMeasuredHeight());
        }
        mImagesRl.addView(mImageControlView);
        // When the image loads, the control view is reset to its initial placement and its size
        // and translation are recorded in a WaterMarkBean on the activity; otherwise the view is
        // taken back out so no empty overlay remains.
        boolean result = mImageControlView.setImagePath(path);
        if (result) {
            mImageControlView.setOnActionListener(this);
            mImageControlView.setInitStatus();
            int mywidth = mImageControlView.getWidth();
            int myheight = mImageControlView.getHeight();
            int orignalX = (int) mImageControlView.getTranslationX();
            int orignalY = (int) mImageControlView.getTranslationY();

            WaterMarkBean waterMarkBean = new WaterMarkBean(path, mywidth, myheight, orignalX, orignalY);
            setWatermarkBean(waterMarkBean);
        } else {
            mImagesRl.removeView(mImageControlView);
        }
    }

    @Override
    public void onConfirm() {
    }

    @Override
    public void onCancel(SimpleImageControlView view) {
        // Removes only the cancelled control view, and only when the overlay layout has any
        // children.
        if (getImageLayout().getChildCount() > 0) {
            getImageLayout().removeView(view);
        }
    }

    @Override
    public boolean canEdit() {
        // The control view accepts edits only while the activity's bottom position is 3.
        return mActivity.currentBottomPosition == 3;
    }

    private boolean isPlaying() {
        return mActivity.isPlaying;
    }

    private void pause() {
        mActivity.pause();
    }

    private void setWatermarkBean(WaterMarkBean waterMarkBean) {
        mActivity.waterMarkBean = waterMarkBean;
    }

    private WaterMarkBean getWatermarkBean() {
        return mActivity.waterMarkBean;
    }

    private RelativeLayout getImageLayout() {
        return mActivity.watermarkLayout;
    }

    private SimpleImageControlView getImageControlView() {
        return mActivity.imageControlView;
    }

    private void setImageControlView(SimpleImageControlView imageControlView) {
        mActivity.imageControlView = imageControlView;
    }
}
