/*
 * Drives the transition step of the simple editor: a horizontal strip of clips where tapping a gap
 * opens a panel of transition styles for the join after the previous clip. The fragment keeps no
 * edit data of its own. The clip list, composer handle, play index and player controls live on the
 * host SimpleEditActivity and are reached through the small forwarding helpers. A transition id is
 * created per clip with VideoEditCore on first use, and each style pick is applied to the composer
 * at once and previewed. Confirming stores the style index on the clip, optionally applies it to
 * every join, and restarts playback from the first clip.
 */
package com.zenbefen.android.factory.fragment;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.flyco.tablayout.CommonTabLayout;
import com.zenbefen.android.app.qpd.R;
import com.zenbefen.android.factory.SimpleEditActivity;
import com.zenbefen.android.factory.adapter.SimpleEditCutAdapter;
import com.zenbefen.android.factory.adapter.SimpleTransferAdapter;
import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.bean.SimpleEditBean;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.utils.DataFactory;
import com.zenbefen.android.util.ResourceUtils;
import com.zenbefen.mediaedit.VideoEditCore;

import java.util.ArrayList;

import lombok.SneakyThrows;

public class VideoTransferFragment extends BaseSimpleFragment implements View.OnClickListener {
    /**
     * Set in onAttach and cleared in onDestroy; every forwarding helper dereferences it, so none
     * of them may run after onDestroy.
     */
    private SimpleEditActivity mActivity;

    private RecyclerView transferRv;
    public SimpleEditCutAdapter transferAdapter;

    private View bottomTransferParent;
    private RecyclerView transferChildRv;
    private SimpleTransferAdapter transferChildAdapter;
    private CheckBox transferChildCb;
    private View transferConfirmView;

    /**
     * Index of the clip whose following join is being edited; it is also the transition slot
     * passed to the composer.
     */
    private int tempTransferInsertIndex;
    /**
     * Transition id of that clip, created on first use.
     */
    private int tempTransitionId;
    /**
     * Style picked in the panel, where 0 means no transition; it is written to the clip only on
     * confirm.
     */
    private int tempTransitionIndex;

    private int getComposer() {
        return mActivity.mVideoComposer;
    }

    private ArrayList<SimpleEditBean> getVideos() {
        return mActivity.videos;
    }

    private void setTempInsertIndex(int index) {
        mActivity.tempInsertIndex = index;
    }

    private void resetPlaySeekBar() {
        mActivity.resetPlaySeekBar();
    }

    private void playWithIndex(int index, boolean multiple, boolean updatePlayer) {
        mActivity.playWithIndex(index, multiple, updatePlayer);
    }

    private boolean isPlaying() {
        return mActivity.isPlaying;
    }

    private void pause() {
        mActivity.pause();
    }

    private void loadingShow() {
        mActivity.loadingShow();
    }

    private void seekToPlay(int index, int delay) {
        mActivity.seekToPlay(index, delay);
    }

    private void setShowTransferSelector(boolean show) {
        mActivity.showTransferSelector = show;
    }

    private int getPlayIndex() {
        return mActivity.playIndex;
    }

    private RelativeLayout getSeekRl() {
        return mActivity.mSeekRl;
    }

    private RelativeLayout getTransferReplayRl() {
        return mActivity.transferReplayRl;
    }

    private CommonTabLayout getSlideLayout() {
        return mActivity.slideLayout;
    }

    public static VideoTransferFragment newInstance(Bundle bundle) {
        VideoTransferFragment fragment = new VideoTransferFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host is any other activity.
        mActivity = (SimpleEditActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected View getContentView(LayoutInflater mInflater) {
        mContentView = (ViewGroup) mInflater.inflate(R.layout.simple_edit_transfer, null);
        initViews();
        setListener();
        return mContentView;
    }

    private void initViews() {
        transferRv = mContentView.findViewById(R.id.transfer_recycler);
        transferRv.setLayoutManager(getLayoutManager());
        transferAdapter = new SimpleEditCutAdapter(mContext, true, new SimpleEditCutAdapter.CutAdapterClickListener() {
            @Override
            public void insert(boolean goCut, int pos) {
                // pos is the gap position, so the join follows clip pos - 1 and pos must be at
                // least 1; for example, pos 2 edits the join between clips 1 and 2. An id of 0
                // means the clip has no transition yet, so one is created, stored on the clip, and
                // the strip is refreshed.
                setTempInsertIndex(pos);
                tempTransferInsertIndex = pos - 1;
                int transferId = getVideos().get(tempTransferInsertIndex).getTransferId();
                if (transferId == 0) {
                    transferId = VideoEditCore.createTransition();
                    getVideos().get(tempTransferInsertIndex).setTransferId(transferId);
                    updateAdapterData();
                }
                tempTransitionId = transferId;
                transferShow();
            }

            @Override
            public void play(int pos, SimpleEditBean bean) {
                playWithIndex(pos, false, true);
            }
        });
        // Filled from the activity's clip list before the adapter is attached.
        updateAdapterData();
        transferRv.setAdapter(transferAdapter);

        bottomTransferParent = mContentView.findViewById(R.id.bottom_transfer_parent);
        transferChildCb = mContentView.findViewById(R.id.transfer_child_switchbutton);
        ResourceUtils.setCompoundDrawables(transferChildCb, Util.dip2px(13.0F), Util.dip2px(13.0F), 2);
        transferChildCb.setChecked(false);
        transferChildRv = mContentView.findViewById(R.id.transfer_child_recycler);
        transferChildRv.setLayoutManager(getLayoutManager());
        transferChildAdapter = new SimpleTransferAdapter(mContext);
        transferChildRv.setAdapter(transferChildAdapter);

        transferConfirmView = mContentView.findViewById(R.id.transfer_confirm);

        // Hides the base fragment's action bar for this step.
        actionBar.setHide_actionBar(true);
        ResourceUtils.setVisibility(actionBar, View.GONE);
    }

    private void setListener() {
        bottomTransferParent.setOnClickListener(this);
        transferConfirmView.setOnClickListener(this);
        transferChildAdapter.setOnImageItemClick(new SimpleTransferAdapter.OnImageItemClickListener() {
            @Override
            public void onClick(int position) {
                // Applies the pick to the composer at once for preview. Index 0 detaches any
                // transition from the slot; any other index sets the style from
                // DataFactory.IMG_TRANSFER_MODULE on the clip's id and attaches it. Playback then
                // seeks to the clip after the join, with a delay of 1500.
                tempTransitionIndex = position;
                if (position == 0) {
                    VideoEditCore.setTransition(getComposer(), tempTransferInsertIndex, 0);
                } else {
                    VideoEditCore.setTransitionMode(tempTransitionId,
                            DataFactory.IMG_TRANSFER_MODULE[position]);
                    VideoEditCore.setTransition(getComposer(), tempTransferInsertIndex, tempTransitionId);
                }
                resetPlaySeekBar();
                seekToPlay(tempTransferInsertIndex + 1, 1500);
            }
        });
    }

    /**
     * Opens the picker: it flags the activity, hides the seek bar, pauses playback, preselects the
     * clip's stored style, and swaps the clip strip and tabs for the panel.
     */
    private void transferShow() {
        setShowTransferSelector(true);
        ResourceUtils.setVisibility(getSeekRl(), View.INVISIBLE);
        if (isPlaying()) {
            pause();
        }
        int selectedIndex = getVideos().get(tempTransferInsertIndex).getTransferIndex();
        transferChildAdapter.setSelected(selectedIndex);
        tempTransitionIndex = selectedIndex;
        ResourceUtils.setVisibility(bottomTransferParent, View.VISIBLE);
        ResourceUtils.setVisibility(transferRv, View.GONE);
        ResourceUtils.setVisibility(getSlideLayout(), View.GONE);
    }

    /**
     * Closes the picker. Without confirm only the views are restored, while picks made in the
     * panel were already applied to the composer.
     */
    private void transferHide(boolean confirm) {
        setShowTransferSelector(false);
        ResourceUtils.setVisibility(getSeekRl(), View.VISIBLE);
        ResourceUtils.setVisibility(getTransferReplayRl(), View.GONE);
        if (confirm) {
            getVideos().get(tempTransferInsertIndex).setTransferIndex(tempTransitionIndex);
            if (transferChildCb.isChecked()) {
                loadingShow();
                // With n clips there are n - 1 joins; with 4 clips, clips 0 to 2 each get the
                // transition into the next clip and the last clip gets none.
                int count = getVideos().size() - 1;
                for (int i = 0; i < count; i++) {
                    SimpleEditBean previewBean = getVideos().get(i);
                    // Clips already at the chosen style are skipped, including the one just
                    // confirmed.
                    if (tempTransitionIndex != previewBean.getTransferIndex()) {
                        if (getVideos().get(i).getTransferId() == 0) {
                            int transferId = VideoEditCore.createTransition();
                            getVideos().get(i).setTransferId(transferId);
                        }
                        getVideos().get(i).setTransferIndex(tempTransitionIndex);
                        if (tempTransitionIndex == 0) {
                            VideoEditCore.setTransition(getComposer(), i, 0);
                        } else {
                            VideoEditCore.setTransitionMode(getVideos().get(i).getTransferId(),
                                    DataFactory.IMG_TRANSFER_MODULE[tempTransitionIndex]);
                            VideoEditCore.setTransition(getComposer(), i, getVideos().get(i).getTransferId());
                        }
                    }
                }
            }
            resetPlaySeekBar();
            // Playback restarts from clip 0.
            playWithIndex(0, true, true);
        }
        ResourceUtils.setVisibility(transferRv, View.VISIBLE);
        ResourceUtils.setVisibility(bottomTransferParent, View.GONE);
        ResourceUtils.setVisibility(getSlideLayout(), View.VISIBLE);
    }

    private RecyclerView.LayoutManager getLayoutManager() {
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        return manager;
    }

    /**
     * SneakyThrows lets a checked exception from release() pass without a throws clause. The
     * activity reference is dropped first, then each retriever held by the clip adapter is
     * released.
     */
    @SneakyThrows
    @Override
    public void onDestroy() {
        mActivity = null;
        for (MediaMetadataRetriever retriever : transferAdapter.getRetrieverList()) {
            retriever.release();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        // Only the confirm button reacts; a tap on the panel background is caught without effect.
        if(view.getId() == R.id.transfer_confirm) {
            transferHide(true);
        }
    }

    public void updateAdapterData() {
        // Public so the host can refresh the strip. It does nothing before the view is built,
        // because the adapter is created in initViews.
        if(transferAdapter == null) return;
        transferAdapter.setData(getVideos(), getPlayIndex());
    }
}
